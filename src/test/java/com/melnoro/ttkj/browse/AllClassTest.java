package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassRoomActivity;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.fragment.AllClassFragment;
import com.melnoro.ttkj.fragment.RecommendFragment;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

import static com.melnoro.ttkj.config.AppGlobals.PREFERENCES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AllClassTest extends AppTestBase {

    private static MultiStateView.ViewState state(View page, int id) {
        return ((MultiStateView) page.findViewById(id)).getViewState();
    }

    private static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Before
    public void middleLevel() {
        // the level a user picked last (AppGlobals keeps the first test's preferences), and no
        // subject left pending by an earlier test in this process
        PREFERENCES.edit().putInt("level", 1).commit();
        MainTabActivity.clearPendingData();
    }

    // J20: recommended courses: today's lives, the subject cards and the package grid, each opening its screen
    @Test
    public void recommended() throws Exception {
        Activity room = start(ClassRoomActivity.class);
        final View rec = page(room, RecommendFragment.class);
        runUntil("recommended", () -> find(rec, "视频课程包") != null);
        tap(card(rec, "今日直播"), "中级会计考前冲刺直播班 重点章节串讲");
        assertEquals("zj_l1", nextStarted(room).getStringExtra("message_data"));
        tap(card(rec, "财务管理"), "财务管理公式串讲");
        assertEquals("zj_v3", nextStarted(room).getStringExtra("message_data"));
        tap(card(rec, "视频课程包"), "中级会计精品录播包");
        assertEquals("zj_p2", nextStarted(room).getStringExtra("message_data"));
    }

    // J20: offline the recommended tab shows the error view; its retry loads once back online
    @Test
    public void recommendedOffline() throws Exception {
        online(false);
        Activity room = start(ClassRoomActivity.class);
        final View rec = page(room, RecommendFragment.class);
        assertEquals(MultiStateView.ViewState.ERROR, state(rec, R.id.multiStateView));
        online(true);
        rec.findViewById(R.id.multiStateView).findViewById(R.id.textView).performClick();
        runUntil("recommended", () -> find(rec, "视频课程包") != null);
    }

    // J21: all classes open on the first folder and sub-folder; a folder and a sub-folder filter the list
    @Test
    public void allClassesByFolder() throws Exception {
        Activity room = start(ClassRoomActivity.class);
        tap(room.getWindow().getDecorView(), "全部课程");
        final View all = page(room, AllClassFragment.class);
        runUntil("first page", () -> find(all, "长期股权投资专题") != null);
        assertNotNull(find(all, "2 课时"));
        assertNotNull(find(all, "20 学生"));
        tap(all, "财务管理");
        runUntil("folder", () -> find(all, "财务管理公式串讲") != null && find(all, "长期股权投资专题") == null);
        tap(all, "投资管理");
        runUntil("empty sub-folder", () -> state(all, R.id.multiStateView2) == MultiStateView.ViewState.EMPTY);
        tap(all, "筹资管理");
        runUntil("sub-folder", () -> find(all, "财务管理公式串讲") != null);
        tap(all, "财务管理公式串讲");
        assertEquals("zj_v3", nextStarted(room).getStringExtra("message_data"));
    }

    // J21: a subject's "more" on Home, then on Recommend, opens All classes on that subject
    @Test
    public void moreOpensSubject() throws Exception {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity home = start(MainActivity.class);
        tap(card(home.getWindow().getDecorView(), "财务管理"), "更多");
        // the tab screen is already running: Android hands it the intent
        tabs.newIntent(nextStarted(home));
        Intent tab = shadowOf(shadowOf(tabs.get().getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity room = start(ClassRoomActivity.class, tab);
        final View all = page(room, AllClassFragment.class);
        runUntil("subject", () -> find(all, "财务管理公式串讲") != null && find(all, "筹资管理") != null);
        // back on the tab, the subject's first page is asked for again
        tap(room.getWindow().getDecorView(), "推荐课程");
        tap(room.getWindow().getDecorView(), "全部课程");
        runUntil("subject again", () -> find(all, "财务管理公式串讲") != null);

        tap(room.getWindow().getDecorView(), "推荐课程");
        tap(card(page(room, RecommendFragment.class), "经济法"), "更多");
        runUntil("other subject", () -> find(all, "合同法") != null
                && state(all, R.id.multiStateView2) == MultiStateView.ViewState.EMPTY);
        // a sub-folder whose request failed loads when tapped again
        server.stop();
        tap(all, "合同法");
        expectToast(app.getString(R.string.net_fail));
        server.start(BackendServer.DEFAULT_PORT);
        tap(all, "合同法");
        runUntil("its course", () -> find(all, "经济法高频考点") != null);
        // its list, asked for twice, comes back from the cache once
        tap(all, "财务管理");
        runUntil("first subject", () -> find(all, "财务管理公式串讲") != null);
        assertEquals(1, texts(all).split("财务管理公式串讲", -1).length - 1);
    }
}
