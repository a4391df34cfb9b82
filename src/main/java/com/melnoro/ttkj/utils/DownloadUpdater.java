/*
 * Downloads an APK through the system DownloadManager and, once that download finishes, installs
 * it only if it carries this app's package name and the same signatures as the installed app.
 * downloadApk enqueues the request into the public Downloads folder and registers a receiver for
 * completion broadcasts. The receiver matches the broadcast's ID, finds where the file really
 * landed, runs isSignedLikeApp, then opens the package installer.
 */
package com.melnoro.ttkj.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class DownloadUpdater {


    public static void downloadApk(final Context context, String url) {
//返回DownloadManager系统服务
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
//根据下载链接返回下载请求对象
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
//设置允许在2种环境下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setTitle("ttkj");
//在公共下载目录创建apk文件
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ttkj_V" +
                ".apk");
        request.setMimeType("application/vnd.android.package-archive");
//获取下载ID
        final long downloadId = downloadManager.enqueue(request);

//下载完成后触发
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
//获取完成的下载ID
                long completedId = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (completedId == downloadId) {
                    // Default location, kept when the query yields no row or no local URI.
                    File apk = new File(Environment
                            .getExternalStoragePublicDirectory
                                    (Environment.DIRECTORY_DOWNLOADS), "ttkj_V.apk");
                    // The download manager renames the file when that name is taken, so the
                    // saved location is read back from it.
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (localUri != null) {
                                apk = new File(Uri.parse(localUri).getPath());
                            }
                        }
                        cursor.close();
                    }
//安装
                    if (isSignedLikeApp(c, apk)) {
                    c.startActivity(
//Intent.setDataAndType:打开一个设置了数据的Activity：
// ACTION_VIEW：显示用户所提供数据，它会根据所提供的 scheme 和数据显示最佳的Activity
                            new Intent(Intent.ACTION_VIEW)
// FLAG_ACTIVITY_NEW_TASK:将要启动的 Activity 在新任务(task)里开始运行(run)。
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    .setDataAndType(
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                                    ? downloadManager.getUriForDownloadedFile(downloadId)
                                                    : Uri.fromFile(apk),
                                            "application/vnd.android.package-archive"
                                    )
                    );
                    }
                    // Unregistered only after the matching download has been handled, whether or
                    // not the APK passed the check, so each call installs at most once.
                    c.unregisterReceiver(this);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns true only when the archive parses, has at least one signature, names this app's
     * package, and its signature array equals the installed app's element by element in the same
     * order; a failed lookup of the installed package returns false.
     */
    private static boolean isSignedLikeApp(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
