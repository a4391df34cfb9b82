/*
 * Process-wide setup. onCreate stores the singleton and initializes the xUtils HTTP and image
 * layer, JPush, the app context proxy, share login, the live SDK, the VOD site, image options and
 * the download records. It then asks the server for init config. The reply sets appleReview, and
 * that flag switches debug mode for xUtils, JPush and the crash handler; the switch is applied
 * when the request ends, whether it succeeds or fails. getInstance, getGson and getImageOptions
 * hand shared objects to other code.
 */
package com.melnoro.ttkj.app;

import cn.jpush.android.api.JPushInterface;

import com.gensee.common.GenseeConfig;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.DownloadDBManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.InitDebugResponse;
import com.melnoro.ttkj.stack.ShareLoginManager;
import com.qian.re.android_base.BaseApplication;
import com.qian.re.android_base.exception.DebugUncaughtExceptionHandler;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AccountApplication extends BaseApplication {

    /**
     * Set first in onCreate so that getInstance, which requestInitConfig and
     * onInitializeCrashHandler call, returns this object.
     */
    private static AccountApplication instance;
    private ImageOptions imageOptions;
    private Gson gson;
    public static boolean useOnlineApi = true;

    /**
     * Stays false unless the init request returns status "0"; the same value is then the debug
     * switch passed to applyDebugMode.
     */
    private boolean appleReview = false;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Must run before requestInitConfig, because that request is sent through x.http().
        x.Ext.init(AccountApplication.this);
        JPushInterface.init(this);
        AppContext.init(getGlobalContext(), AccountAppProxy.class);
        ShareLoginManager.getInstance().init(getGlobalContext());
        GenseeConfig.thirdCertificationAuth = true; // 设置使用第三方认证
        RtSdk.loadLibrarys();//加载RtSdk本地库
        initVodSite();
        initImageOptions();
        initDownloader();
        requestInitConfig();
    }

    public boolean isAppleReview() {
        return appleReview;
    }

    private void applyDebugMode(boolean on) {
        x.Ext.setDebug(on);
        JPushInterface.setDebugMode(on);
        onInitializeCrashHandler(on);
    }

    /**
     * 初始化下载器
     */
    private void initDownloader() {
        final DownloadDBManager manager = DownloadDBManager.getInstance();
        // onLoaded, onSaved and onUpdated only cast their argument to DownloadItem and pass it to
        // empty hooks, so onLoadedList is the callback that changes anything.
        manager.queryTasks(new ResultCallback() {
            @Override
            public void onLoaded(Object o) {
                DownloadItem item = (DownloadItem) o;
                onUpdatedItem(item);
            }

            @Override
            public void onSaved(Object o) {
                DownloadItem item = (DownloadItem) o;
                onSavedItem(item);
            }

            @Override
            public void onUpdated(Object o) {
                DownloadItem item = (DownloadItem) o;
                onLoadedItem(item);
            }

            public void onLoadedItem(DownloadItem item) {
            }

            public void onSavedItem(DownloadItem item) {
            }

            public void onUpdatedItem(DownloadItem item) {
            }

            @Override
            public void onLoadedList(List list) {
                // Each stored item is checked with syncFileState; a null or empty list does
                // nothing.
                if (null != list && !list.isEmpty()) {
                    List<DownloadItem> items = list;
                    for (DownloadItem item : items) {
                        manager.syncFileState(item);
                    }
                }
            }
        });
    }

    private void requestInitConfig() {
        BaseNetParams baseNetParams = new BaseNetParams("users/init");
        // Concatenating with an empty string turns the version name into a String, and gives
        // "null" if it is null.
        baseNetParams.addBodyParameter("version", "" + AccountApplication.getInstance().getVersionName());
        baseNetParams.addBodyParameter("systemType", "android");
        x.http().post(baseNetParams, new NetCommonCallBack<InitDebugResponse>() {
            @Override
            public void onSuccess(InitDebugResponse result) {
                if (result != null) {
                    // getStatus must not be null here; status "0" is the only case in which the
                    // review flag is read.
                    if (result.getStatus().equals("0")) {
                        appleReview = result.isIsAppleReview();
                    }
                }
                // Runs whatever the status, so debug mode is applied with the flag's current
                // value.
                applyDebugMode(appleReview);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the flag keeps its initial false, so debug mode is switched off.
                applyDebugMode(appleReview);
            }


        });
    }

    private void initVodSite() {
        VodSite.init(getApplicationContext(), new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOk, int ret, String msg) {
            }
        });
    }

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public void onInitializeCrashHandler(boolean on) {
        // Installs the debug handler only when on is true; when it is false nothing is done.
        if(on){
            DebugUncaughtExceptionHandler.init(AccountApplication.getInstance(), "1.0.0", "_00006");
        }
    }


    public void initImageOptions() {

        ImageOptions.Builder builder = new ImageOptions.Builder();

        // Images are not cropped, use the memory cache, and show teacher_null when loading fails.
        imageOptions = builder
                .setCrop(false)
                .setFailureDrawableId(R.drawable.teacher_null)
                .setUseMemCache(true)
                .build();

    }

    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    public static AccountApplication getInstance() {
        return instance;
    }


}
