package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.OffLineActivity;
import com.melnoro.ttkj.download.DownloadDBManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.widget.DownloadItemTextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device with mounted storage and free space, media it can play, and on which binding
 * DownloadService reaches the service, as Android does; and the ways a user reaches and works the
 * watching screens.
 */
abstract class WatchTestBase extends AppTestBase {

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    /** The window system gives the screen's video surfaces their surface, as a shown screen gets. */
    static void surfacesReady(View v) {
        if (v instanceof android.view.SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfacesReady(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The offline tab (as MainTab hosts it) on the given page: 0 done, 1 downloading. */
    static Activity offlineTab(int page) throws Exception {
        Activity offline = start(OffLineActivity.class);
        tap(offline.getWindow().getDecorView(), page == 0 ? "已完成" : "正在下载");
        runFor(500);
        return offline;
    }

    static void waitEnabled(final Activity activity, final int id) throws Exception {
        runUntil("enabled " + id, () -> activity.findViewById(id).isEnabled());
    }

    /** Taps the player's download icon once the lessons are known; returns the popup's cells. */
    static List<View> openDownloadPopup(Activity player) throws Exception {
        waitEnabled(player, R.id.video_download_iv);
        click(player, R.id.video_download_iv);
        List<View> cells = new ArrayList<>();
        collect(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), cells);
        return cells;
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof DownloadItemTextView) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The download row the app keeps for a url, or null. */
    static DownloadItem stored(String url) {
        return DownloadDBManager.getInstance().findByUrl(url);
    }

    /** The texts the screen shows, each followed by '|'. */
    static String texts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    private static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Presses the dialog's button with this text. */
    static void press(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }
}
