/*
 * Drives the recorded-lesson player through each check its download button makes before any file
 * is fetched: no login, no SD card, too little space, mobile data with its confirm dialog, and a
 * course not bought. One second-lesson cell is reused for the storage and network cases. The
 * shadowed environment changes between its clicks, so those steps must keep their order.
 */
package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.velvalin.videoplayer.VDVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadCheckTest extends WatchTestBase {

    // J45: the checks before a download starts
    @Test
    public void downloadChecks() throws Exception {
        // Not yet logged in, so the download icon must lead to the login screen rather than to the
        // download popup.
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        waitEnabled(vd, R.id.video_download_iv);
        click(vd, R.id.video_download_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(vd).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000000", "123456");
        vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        View cell = openDownloadPopup(vd).get(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        cell.performClick();
        expectToast("SD卡未装载");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only 10 of 1000 blocks are free and available, which the app must reject as too little
        // space; the 500 set later passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        cell.performClick();
        expectToast("存储空间不足，请清理存储");
        // mobile data with downloads not allowed there: asks first, "cancel" starts nothing
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        network(false, true);
        app.getSharedPreferences("default", 0).edit().putString("wifi", "0").commit();
        cell.performClick();
        press(ShadowDialog.getLatestDialog(), "取消");
        // Gives a download started by mistake time to be stored, so the null check below means
        // nothing started.
        runFor(300);
        assertNull(stored(server.baseUrl() + "files/video/cy_v1_2.mp4"));
        cell.performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        runUntil("download", () -> stored(server.baseUrl() + "files/video/cy_v1_2.mp4") != null);

        // a course not bought offers no download: its free lesson stops for the price notice
        Activity paid = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", "", "0"));
        waitEnabled(paid, R.id.video_download_iv);
        VDVideoView player = paid.findViewById(R.id.vd_video_view);
        surfacesReady(player);
        runUntil("playing", () -> player.getIsPlaying());
        // Kept for an identity comparison: the same popup after the click means no download popup
        // opened for the unbought course.
        Object before = shadowOf(app).getLatestPopupWindow();
        click(paid, R.id.video_download_iv);
        assertTrue(before == shadowOf(app).getLatestPopupWindow());
        assertFalse(player.getIsPlaying());
        assertTrue(texts(paid).contains("试看结束，购买后可观看完整视频"));
    }
}
