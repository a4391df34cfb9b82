package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.activity.TeacherTeamActivity;
import com.melnoro.ttkj.activity.TeachersOrInstitutionsDescActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.modle.ClassTypeModel;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;

import static com.melnoro.ttkj.config.AppGlobals.JUMPER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TeacherTest extends AppTestBase {

    // J23: the teacher team from the home teacher card; only mentors open a profile
    @Test
    public void teacherTeam() throws Exception {
        Activity home = start(MainActivity.class);
        tap(card(home, "名师推荐"), "更多");
        final Activity team = startNext(home);
        runUntil("team", () -> shows(team, "导师团队"));
        tap(card(team, "金牌讲师"), "王立新");
        assertNull(shadowOf(team).getNextStartedActivity());
        tap(card(team, "导师团队"), "李晓梅");
        Intent next = shadowOf(team).getNextStartedActivity();
        assertEquals(TeachersOrInstitutionsDescActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("teacher_id"));
    }

    // J23: offline the team shows no_net and the error view; retry loads it once back online
    @Test
    public void teacherTeamOffline() throws Exception {
        online(false);
        final Activity team = start(TeacherTeamActivity.class);
        assertEquals(app.getString(R.string.no_net), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText());
        assertEquals(MultiStateView.ViewState.ERROR, state(team));
        online(true);
        retry(team);
        runUntil("team", () -> shows(team, "李晓梅"));
    }

    // J24: a profile shows the teacher, a card per course type and his recommendations; a course opens in teacher mode
    @Test
    public void teacherProfile() throws Exception {
        final Activity desc = open(JUMPER.gotoTeachersOrInstitutionsDesc("t2"));
        runUntil("profile", () -> shows(desc, "他的推荐"));
        assertEquals("李晓梅", text(desc, R.id.studio_order_title));
        assertEquals("注册会计师，主讲财务管理与经济法。", text(desc, R.id.teacher_or_institution_desc_text));
        assertEquals("860 学员", text(desc, R.id.studio_order_status_limit));
        assertEquals("3 课时", text(desc, R.id.studio_order_status_left));
        assertEquals("50", text(desc, R.id.priceText));
        assertEquals("立即订阅", text(desc, R.id.order));
        assertNotNull(find(card(desc, "他的推荐"), "会计从业全程班"));
        tap(card(desc, "经济法"), "经济法高频考点");
        Intent next = shadowOf(desc).getNextStartedActivity();
        assertEquals(VDVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zj_v4", next.getStringExtra("message_data"));
        assertEquals("t2", next.getStringExtra("teacher_id"));
        assertEquals(1, next.getIntExtra("interface_type", 0));
    }

    // J24: a failed load shows the error view; retry loads the profile
    @Test
    public void teacherProfileError() throws Exception {
        server.stop();
        final Activity desc = open(JUMPER.gotoTeachersOrInstitutionsDesc("t2"));
        runUntil("error view", () -> state(desc) == MultiStateView.ViewState.ERROR);
        server.start(BackendServer.DEFAULT_PORT);
        retry(desc);
        runUntil("profile", () -> shows(desc, "他的推荐"));
    }

    // J25: from a type card's "more", his courses of that type; a type tab switches the list; an item opens the course
    @Test
    public void coursesByType() throws Exception {
        final Activity desc = open(JUMPER.gotoTeachersOrInstitutionsDesc("t2"));
        runUntil("profile", () -> shows(desc, "他的推荐"));
        tap(card(desc, "中级会计实务"), "更多");
        final Activity more = startNext(desc);
        runUntil("courses", () -> shows(more, "金融资产分类与计量"));
        tap(more.getWindow().getDecorView(), "经济法");
        runUntil("other type", () -> shows(more, "经济法高频考点") && !shows(more, "金融资产分类与计量"));
        tap(more.getWindow().getDecorView(), "经济法高频考点");
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals("zj_v4", next.getStringExtra("message_data"));
        assertEquals("t2", next.getStringExtra("teacher_id"));
    }

    // J25: a type without courses shows the empty view, a failed answer (unknown teacher) the error view
    @Test
    public void coursesByTypeEmptyOrFailed() throws Exception {
        ArrayList<ClassTypeModel> types = new ArrayList<>();
        types.add(new ClassTypeModel());
        types.get(0).teachtypeId = "1";
        final Activity empty = open(JUMPER.gotoTeacherMoreClass("t2", types, "1"));
        runUntil("empty view", () -> state(empty) == MultiStateView.ViewState.EMPTY);
        final Activity failed = open(JUMPER.gotoTeacherMoreClass("nobody", types, "1"));
        runUntil("error view", () -> state(failed) == MultiStateView.ViewState.ERROR);
    }

    // J26, J27: follow asks for a login first; follow and unfollow toast and move the Mine teacher count
    @Test
    public void followAndUnfollow() throws Exception {
        ActivityController<Activity> profile = build(JUMPER.gotoTeachersOrInstitutionsDesc("t2"));
        final Activity desc = profile.get();
        runUntil("profile", () -> shows(desc, "他的推荐"));
        click(desc, R.id.focus_imageview);
        assertEquals(LoginActivity.class.getName(), shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000000", "123456");
        final Activity mine = start(MineActivity.class);
        runUntil("mine", () -> "0".equals(text(mine, R.id.mine_activity_myteacher)));
        profile.pause().resume();
        runUntil("reload", () -> state(desc) == MultiStateView.ViewState.CONTENT);

        click(desc, R.id.focus_imageview);
        expectToast("关注成功");
        assertEquals("1", text(mine, R.id.mine_activity_myteacher));
        final Activity mine2 = start(MineActivity.class);
        runUntil("count from server", () -> "1".equals(text(mine2, R.id.mine_activity_myteacher)));

        click(desc, R.id.focus_imageview);
        expectToast("取消关注成功");
        assertEquals("0", text(mine, R.id.mine_activity_myteacher));

        // a second profile still showing "not followed" fails to follow once the first has followed
        final Activity stale = open(JUMPER.gotoTeachersOrInstitutionsDesc("t2"));
        runUntil("second profile", () -> shows(stale, "他的推荐"));
        click(desc, R.id.focus_imageview);
        expectToast("关注成功");
        click(stale, R.id.focus_imageview);
        expectToast("关注失败");
        assertEquals("1", text(mine, R.id.mine_activity_myteacher));
    }
}
