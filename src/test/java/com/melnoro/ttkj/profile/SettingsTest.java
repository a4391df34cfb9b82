package com.melnoro.ttkj.profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.NetworkChecker;
import com.qian.re.android_base.log.L;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /** Mine -> settings, as a logged-in user reaches it. */
    private Activity openSettings() throws Exception {
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        click(mine, R.id.mine_activity_set);
        return startNext(mine);
    }

    /** Slides a SlipButton to one end: down on the track, up at the far right (on) or left (off). */
    private static void slide(Activity activity, int id, boolean on) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, on ? 1000 : 1, 1, 0));
        runFor(100);
    }

    // J62: switches write their prefs; the wifi pref decides where downloads may run
    @Test
    public void switchesWritePrefs() throws Exception {
        Activity set = openSettings();
        // unset, downloads run on any network
        assertTrue(NetworkChecker.isDownloadAllowed(app));
        slide(set, R.id.wifi_download, true);
        expectToast("开");
        assertEquals("1", AppGlobals.PREFERENCES.getString("wifi", null));
        assertTrue(NetworkChecker.isDownloadAllowed(app));
        slide(set, R.id.wifi_download, false);
        expectToast("关");
        assertEquals("0", AppGlobals.PREFERENCES.getString("wifi", null));
        // on the mobile network no more, on Wi-Fi yes
        assertFalse(NetworkChecker.isDownloadAllowed(app));
        network(true, false);
        assertTrue(NetworkChecker.isDownloadAllowed(app));

        slide(set, R.id.push_switch, false);
        slide(set, R.id.class_remind_switch, false);
        slide(set, R.id.auto_download, false);
        assertEquals("0", AppGlobals.PREFERENCES.getString("push", null));
        assertEquals("0", AppGlobals.PREFERENCES.getString("class_remind", null));
        assertEquals("0", AppGlobals.PREFERENCES.getString("auto_download", null));
        slide(set, R.id.auto_download, true);
        assertEquals("1", AppGlobals.PREFERENCES.getString("auto_download", null));
    }

    // J63: a newer version offers the update, which goes to the system DownloadManager
    @Test
    public void checkForUpdates() throws Exception {
        Activity set = openSettings();
        assertEquals("V1.0", text(set, R.id.tv_version));
        server.currentVersion = "2.0";
        click(set, R.id.check_update);
        runUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "软件更新") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), "新版本 2.0 已发布") != null);
        find(dialog.getWindow().getDecorView(), "更新").performClick();
        assertFalse(dialog.isShowing());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.baseUrl() + "files/app/ttkj-2.0.apk", shadowOf(downloads.getRequest(0)).getUri().toString());

        server.currentVersion = "1.0";
        click(set, R.id.check_update);
        expectToast(app.getString(R.string.no_upgrade));
        server.stop();
        click(set, R.id.check_update);
        expectToast(app.getString(R.string.no_net));
    }

    // J64: contact us and about, from settings
    @Test
    public void contactAndAbout() throws Exception {
        Activity set = openSettings();
        click(set, R.id.contect_us);
        assertEquals("联系我们", text(startNext(set), R.id.middle_title));
        click(set, R.id.about_jyt);
        Activity about = startNext(set);
        assertEquals("关于天天会计", text(about, R.id.middle_title));
        assertEquals("v1.0", text(about, R.id.version_number_text));
    }

    // J66: two quick taps on the cache row turn logging on; a long press shows the debug info
    @Test
    public void hiddenDebugSwitch() throws Exception {
        Activity set = openSettings();
        L.isLogOpen = false;
        click(set, R.id.ll_cache);
        runFor(500);
        click(set, R.id.ll_cache);
        assertFalse(L.isLogOpen);
        set.findViewById(R.id.ll_cache).performClick(); // within 400 ms: click would first wait 300 ms
        assertTrue(L.isLogOpen);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        set.findViewById(R.id.ll_cache).performLongClick();
        expectToast("{\"device_id\":\"a1b2\"}");
    }
}
