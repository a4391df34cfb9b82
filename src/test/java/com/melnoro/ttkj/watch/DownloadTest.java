/*
 * Runs the whole offline path for a recorded lesson. Both lessons of one course are downloaded
 * from the player's popup, and the chapter record and the file size are checked. The popup's list
 * link opens the offline tab, and a lesson is then played from its local file with the network
 * off. Deletion is checked twice: one lesson inside the chapter screen, then the whole chapter
 * from the offline tab, each first with nothing selected. The steps share the downloaded items,
 * their file paths and the chapter screen, so they must run in this order.
 */
package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.download.DownloadState;
import com.melnoro.ttkj.fragment.OfflineFragment;
import com.melnoro.ttkj.fragment.TeacherIntroFragment;
import com.melnoro.ttkj.widget.MultiStateView;
import com.velvalin.videoplayer.VDVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a recorded lesson, then finding, watching and deleting it offline. */
public class DownloadTest extends WatchTestBase {

    // J45, J47, J48: download lessons from their player, watch one from the offline tab, delete them
    @Test
    public void downloadWatchAndDeleteOffline() throws Exception {
        loginAs("13800000000", "123456");
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        List<View> cells = openDownloadPopup(vd);
        assertEquals(2, cells.size());
        final String url1 = server.baseUrl() + "files/video/cy_v1_1.mp4", url2 = server.baseUrl() + "files/video/cy_v1_2.mp4";
        cells.get(0).performClick();
        expectToast("第1节 课程导学已下载完成");
        // the chapter records each finished lesson
        runUntil("recorded", () -> lessonsInChapter() == 1);
        cells.get(1).performClick();
        expectToast("第2节 核心知识点已下载完成");
        runUntil("recorded", () -> lessonsInChapter() == 2);
        final DownloadItem item = stored(url1);
        assertEquals(DownloadState.FINISHED, item.getState());
        // The saved file must hold exactly 65536 bytes (64 * 1024).
        assertEquals(64 * 1024, new File(item.getFileSavePath()).length());
        cells.get(0).performClick();
        // A lesson already downloaded is not fetched again; tapping it only shows this toast.
        expectToast("该视频已经开始下载");
        // "download list" leads to the offline tab
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "查看下载列表");
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), tab.getComponent().getClassName());
        // The extra is read with a default of 0 here, so a missing index fails instead of passing.
        assertEquals(2, tab.getIntExtra("index", 0));

        Activity offline = offlineTab(0);
        assertTrue(texts(offline).contains("2个视频"));
        tap(offline.getWindow().getDecorView(), "会计基础精讲");
        final Activity chapter = startNext(offline);
        // Going offline before the lesson opens forces playback from the stored file and leaves
        // the detail tab in the error view checked below.
        online(false);
        tap(chapter.getWindow().getDecorView(), "第1节 课程导学");
        final Activity local = startNext(chapter);
        final VDVideoView player = local.findViewById(R.id.vd_video_view);
        surfacesReady(player);
        runUntil("local play", () -> player.getListInfo() != null && player.getListInfo().getCurrentVideo() != null
                && item.getFileSavePath().equals(player.getListInfo().getCurrentVideo().localPath) && player.getIsPlaying());
        // offline the lesson's detail tab shows its error view; online, its retry loads the lesson again
        final MultiStateView detail = page(local, TeacherIntroFragment.class).findViewById(R.id.multiStateView2);
        assertEquals(MultiStateView.ViewState.ERROR, detail.getViewState());
        online(true);
        detail.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).performClick();
        runUntil("detail loaded", () -> detail.getViewState() == MultiStateView.ViewState.EMPTY);

        // J47: deleting needs a checked lesson
        click(chapter, R.id.right_text);
        chapter.findViewById(R.id.delete).performClick();
        expectToast("请选择要删除的文件");
        View row = find(chapter.getWindow().getDecorView(), "第1节 课程导学");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.checkbox).performClick();
        chapter.findViewById(R.id.delete).performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        runUntil("deleted", () -> stored(url1) == null && !new File(item.getFileSavePath()).exists());
        assertTrue(texts(chapter).contains("第2节 核心知识点"));
        assertFalse(texts(chapter).contains("第1节 课程导学"));

        // the chapter, deleted from the offline tab, takes its last lesson with it
        offline = offlineTab(0);
        assertTrue(texts(offline).contains("1个视频"));
        // Read before deleting, since stored(url2) returns null afterwards.
        final String path2 = stored(url2).getFileSavePath();
        View page = page(offline, OfflineFragment.class);
        click(offline, R.id.right_text);
        // Clears earlier toasts so the same text shown on the chapter screen cannot satisfy the
        // next check.
        ShadowToast.reset();
        page.findViewById(R.id.delete).performClick();
        expectToast("请选择要删除的文件");
        page.findViewById(R.id.check_all).performClick();
        page.findViewById(R.id.delete).performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        runUntil("chapter deleted", () -> stored(url2) == null && !new File(path2).exists());
        assertFalse(texts(offlineTab(0)).contains("会计基础精讲"));
    }

    /** How many lessons the offline chapters record, as the offline tab reads them. */
    private static int lessonsInChapter() throws Exception {
        // -1 marks no answer yet; an empty chapter list sets 0, so the wait below ends either way.
        final AtomicInteger count = new AtomicInteger(-1);
        // Only onLoadedList is used: it sums each chapter's lesson count, and the other callbacks
        // are left empty.
        ChapterDbManager.getInstance().queryChapters(new ResultCallback<Chapter>() {
            public void onLoaded(Chapter c) { }
            public void onSaved(Chapter c) { }
            public void onUpdated(Chapter c) { }
            public void onLoadedList(List<Chapter> list) {
                int n = 0;
                for (Chapter c : list) n += c.getClassNum();
                count.set(n);
            }
        });
        // Polls until the callback has set the total, then returns it.
        runUntil("chapters", () -> count.get() >= 0);
        return count.get();
    }
}
