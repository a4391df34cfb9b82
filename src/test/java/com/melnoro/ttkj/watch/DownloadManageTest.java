package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.DownloadState;
import com.melnoro.ttkj.fragment.DownloadFragment;
import com.melnoro.ttkj.widget.DownloadItemView;

import org.junit.Test;
import stub.server.BackendServer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Downloads in progress: the downloading page and the service that runs them. */
public class DownloadManageTest extends WatchTestBase {

    // J45 (from a replay), J46, J70
    @Test
    public void manageDownloadsInProgress() throws Exception {
        loginAs("13800000000", "123456");
        Activity vod = open(AppGlobals.JUMPER.gotoVideoPlay("cy_l1", "", 2));
        List<View> cells = openDownloadPopup(vod);
        assertEquals(3, cells.size());
        cells.get(0).performClick();
        runUntil("started", () -> stored("cw-cy-l1-1") != null && stored("cw-cy-l1-1").getState() == DownloadState.STARTED);

        Activity offline = offlineTab(1);
        assertTrue(texts(offline).contains("考点总览"));
        // pause, then resume
        statusOf(offline, "考点总览").performClick();
        runUntil("paused", () -> stored("cw-cy-l1-1").getState() == DownloadState.STOPPED);
        int progress = stored("cw-cy-l1-1").getProgress();
        runFor(700);
        assertEquals(progress, stored("cw-cy-l1-1").getProgress());
        statusOf(offline, "考点总览").performClick();
        runUntil("resumed", () -> stored("cw-cy-l1-1").getState() == DownloadState.STARTED);

        // J70: the service keeps it running on mobile data while the settings allow it there, and
        // stops it once they allow Wi-Fi only
        network(false, true);
        runFor(700);
        runUntil("progress stored", () -> stored("cw-cy-l1-1").getProgress() > 0); // stored once a second
        assertEquals(DownloadState.STARTED, stored("cw-cy-l1-1").getState());
        AppGlobals.PREFERENCES.edit().putString("wifi", "0").commit();
        runUntil("stopped by the settings", () -> stored("cw-cy-l1-1").getState() == DownloadState.STOPPED);
        // on Wi-Fi it runs again, until the network turns to mobile data
        network(true, false);
        statusOf(offline, "考点总览").performClick();
        runUntil("started on Wi-Fi", () -> stored("cw-cy-l1-1").getState() == DownloadState.STARTED);
        network(false, true);
        runUntil("stopped by the network", () -> stored("cw-cy-l1-1").getState() == DownloadState.STOPPED);

        // a lesson that fails while the backend is away is restarted from its row; on mobile data
        // both ask first
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        View cell = openDownloadPopup(vd).get(0);
        server.stop();
        cell.performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        expectToast("网络不给力，请检查网络设置");
        final String url = "http://127.0.0.1:18080/files/video/cy_v1_1.mp4";
        runUntil("error", () -> stored(url) != null && stored(url).getState() == DownloadState.ERROR);
        server.start(BackendServer.DEFAULT_PORT);
        offline = offlineTab(1);
        statusOf(offline, "第1节 课程导学").performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        runUntil("restarted", () -> stored(url).getState() == DownloadState.FINISHED);

        // delete: edit, check all (none checked only asks for a selection), confirm
        View page = page(offline, DownloadFragment.class);
        click(offline, R.id.right_text);
        page.findViewById(R.id.delete).performClick();
        expectToast("请选择要删除的文件");
        page.findViewById(R.id.check_all).performClick();
        page.findViewById(R.id.delete).performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        final Activity shown = offline;
        runUntil("deleted", () -> stored("cw-cy-l1-1") == null && texts(shown).contains("暂无下载任务"));
    }

    // J45, J70: a replay download paused and resumed is reported finished once, and the next one
    // still stops when the settings allow Wi-Fi only
    @Test
    public void resumedDownloadFinishesOnce() throws Exception {
        loginAs("13800000000", "123456");
        openDownloadPopup(open(AppGlobals.JUMPER.gotoVideoPlay("cy_l1", "", 2))).get(0).performClick();
        runUntil("started", () -> stored("cw-cy-l1-1") != null && stored("cw-cy-l1-1").getState() == DownloadState.STARTED);
        Activity offline = offlineTab(1);
        statusOf(offline, "考点总览").performClick();
        runUntil("paused", () -> stored("cw-cy-l1-1").getState() == DownloadState.STOPPED);
        statusOf(offline, "考点总览").performClick();
        runUntil("finished", () -> stored("cw-cy-l1-1").getState() == DownloadState.FINISHED);
        shown("考点总览已下载完成");
        ShadowToast.reset();
        runFor(2500);
        assertFalse(ShadowToast.showedToast("考点总览已下载完成"));

        // the switch writes AppGlobals.PREFERENCES, which the service listens to; an earlier test in
        // this JVM may have bound it to its own app and left "0" there, so it is set to "1" first
        // and the app's own preferences get the "0" too
        AppGlobals.PREFERENCES.edit().putString("wifi", "1").commit();
        network(false, true);
        openDownloadPopup(open(AppGlobals.JUMPER.gotoVideoPlay("cy_l2", "", 2))).get(0).performClick();
        runUntil("second started", () -> stored("cw-cy-l2-1") != null && stored("cw-cy-l2-1").getState() == DownloadState.STARTED);
        runFor(1200);
        app.getSharedPreferences("default", 0).edit().putString("wifi", "0").commit();
        AppGlobals.PREFERENCES.edit().putString("wifi", "0").commit();
        runFor(3500);
        assertEquals(DownloadState.STOPPED, stored("cw-cy-l2-1").getState());
        assertFalse(ShadowToast.showedToast("考点总览已下载完成"));
    }

    /** The status icon of the downloading row with this title. */
    private static View statusOf(Activity offline, String title) {
        for (View v = find(page(offline, DownloadFragment.class), title); v != null; v = (View) v.getParent()) {
            if (v instanceof DownloadItemView) return v.findViewById(R.id.statu);
        }
        throw new AssertionError("no row " + title);
    }
}
