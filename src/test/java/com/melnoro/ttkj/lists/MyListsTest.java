package com.melnoro.ttkj.lists;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.FavoriteAdapter;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.activity.TeachersOrInstitutionsDescActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.fragment.FocusTeacherFragment;
import com.melnoro.ttkj.fragment.SubscribeTeacherFragment;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;

import org.junit.Test;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (J35, J36, J49), my teachers (J50, J51), learning history (J52-J54) and messages (J55). */
public class MyListsTest extends AppTestBase {

    // J35, J36: the package's star adds it to the favourites and takes it out; Mine's count follows
    @Test
    public void packageFavouriteOnAndOff() throws Exception {
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        click(pkg, R.id.toolbar_collect);
        expectToast("收藏成功");
        assertTrue(call("favorite/lstft", "").contains("\"cy_p1\""));
        assertEquals(R.mipmap.delete_collection, icon(pkg, R.id.toolbar_collect));
        assertEquals("1", text(mine, R.id.mine_activity_mycollection));
        click(pkg, R.id.toolbar_collect);
        expectToast("取消收藏成功");
        assertFalse(call("favorite/lstft", "").contains("\"cy_p1\""));
        assertEquals(R.drawable.btn_collect, icon(pkg, R.id.toolbar_collect));
        assertEquals("0", text(mine, R.id.mine_activity_mycollection));
    }

    // J35, J36: a guest is sent to login; a refused add (status 1) or remove (not 2) shows its failure, icon put back
    @Test
    public void favouriteRefusals() throws Exception {
        Activity guest = open(AppGlobals.JUMPER.gotoClassPackage("cy_p2", null));
        click(guest, R.id.toolbar_collect);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000000", "123456");
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p2", null));
        call("favorite/addft", "targetId=cy_p2"); // added elsewhere meanwhile: the stand-in refuses a second add
        click(pkg, R.id.toolbar_collect);
        expectToast("收藏失败");
        assertEquals(R.drawable.btn_collect, icon(pkg, R.id.toolbar_collect));
        pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p2", null));
        call("favorite/delft", "targetId=cy_p2");
        click(pkg, R.id.toolbar_collect);
        expectToast("取消收藏失败");
        assertEquals(R.mipmap.delete_collection, icon(pkg, R.id.toolbar_collect));
    }

    // J54, J35, J36: opening a lesson records it in the history (Mine's count +1); its star works the same way
    @Test
    public void lessonRecordsHistoryAndFavourite() throws Exception {
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", null, "0"));
        runUntil("history", () -> call("history/lstsh", "").contains("\"cy_v2\""));
        assertEquals("1", text(mine, R.id.mine_activity_record));
        click(vd, R.id.video_collect_iv);
        expectToast("收藏成功");
        assertTrue(call("favorite/lstft", "").contains("\"cy_v2\""));
        click(vd, R.id.video_collect_iv);
        expectToast("取消收藏成功");
        assertFalse(call("favorite/lstft", "").contains("\"cy_v2\""));
    }

    // J49: favourites grouped by type; a row opens its package or lesson; unstarring there reloads the list
    @Test
    public void favouritesList() throws Exception {
        loginAs("13800000000", "123456");
        call("favorite/addft", "targetId=cy_v2");
        call("favorite/addft", "targetId=cy_p1");
        Activity list = fromMine(R.id.mine_activity_collection);
        assertEquals(2, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals("课程包", rowText(list, 0, R.id.collection_sort));
        assertEquals("会计从业全程班", rowText(list, 0, R.id.Collection_title));
        assertEquals("视频", rowText(list, 1, R.id.collection_sort));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_collection_title_ll).getVisibility());
        row(list, 1).performClick();
        Intent vd = shadowOf(list).getNextStartedActivity();
        assertEquals(VDVideoPlayActivity.class.getName(), vd.getComponent().getClassName());
        assertEquals("cy_v2", vd.getStringExtra("message_data"));
        row(list, 0).performClick();
        Activity pkg = startNext(list);
        assertEquals(ClassPackageActivity.class, pkg.getClass());
        click(pkg, R.id.toolbar_collect);
        expectToast("取消收藏成功");
        runUntil("reload", () -> rows(list.getWindow().getDecorView()).getAdapter().getItemCount() == 1);
        assertEquals("借贷记账法入门", rowText(list, 0, R.id.Collection_title));
    }

    // J49: empty list, error view with retry, and a second page when the first is full
    @Test
    public void favouritesEmptyErrorAndPaging() throws Exception {
        loginAs("13800000000", "123456");
        Activity empty = fromMine(R.id.mine_activity_collection);
        assertEquals(MultiStateView.ViewState.EMPTY, state(empty));
        String[] ids = {"cy_v1", "cy_v2", "cy_v3", "cy_v4", "zj_v1", "zj_v2", "zj_v3", "zj_v4", "cj_v1", "cj_v2", "cj_v3", "cy_p1"};
        for (String id : ids) call("favorite/addft", "targetId=" + id);
        server.stop();
        final Activity list = fromMine(R.id.mine_activity_collection);
        runUntil("error view", () -> state(list) == MultiStateView.ViewState.ERROR);
        server.start(BackendServer.DEFAULT_PORT);
        retry(list);
        runUntil("first page", () -> state(list) == MultiStateView.ViewState.CONTENT);
        RecyclerView rv = rows(list.getWindow().getDecorView());
        assertEquals(10, ((FavoriteAdapter) rv.getAdapter()).getDataCount());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        runUntil("second page", () -> ((FavoriteAdapter) rv.getAdapter()).getDataCount() == 12);
        assertEquals("会计基础精讲", rowText(list, 11, R.id.Collection_title)); // the oldest
    }

    // J50: a running subscription shows the teacher, title and days left, and opens the teacher page
    @Test
    public void subscribedTeachers() throws Exception {
        loginAs("13800000000", "123456");
        call("order/add", "goodsId=t1&licence=90");
        markOrdersPaid();
        Activity my = fromMine(R.id.mine_activity_myteacher_layout);
        View tab = page(my, SubscribeTeacherFragment.class);
        runUntil("subscriptions", () -> rows(tab).getAdapter().getItemCount() > 0);
        View first = row(rows(tab), 0);
        assertEquals("王立新", ((TextView) first.findViewById(R.id.subscribe_teacher_name)).getText().toString());
        assertEquals("90天", ((TextView) first.findViewById(R.id.subscribe_teacher_time)).getText().toString());
        first.performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(TeachersOrInstitutionsDescActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("teacher_id"));
    }

    // J50: with more than a page of subscriptions, a row of the second page opens its own teacher
    @Test
    public void subscribedTeachersSecondPage() throws Exception {
        StringBuilder subscriptions = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            subscriptions.append(i == 0 ? "" : ",").append("{\"userid\":\"s").append(i).append("\",\"name\":\"老师").append(i).append("\",\"licence\":30}");
        }
        answer(server, "student/subscibe", "{\"status\":0,\"subscibe\":[" + subscriptions + "]}");
        loginAs("13800000000", "123456");
        Activity my = fromMine(R.id.mine_activity_myteacher_layout);
        View tab = page(my, SubscribeTeacherFragment.class);
        runUntil("first page", () -> rows(tab) != null && rows(tab).getAdapter().getItemCount() >= 10);
        RecyclerView rv = rows(tab);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        runUntil("second page", () -> ((LoadMoreAdapter<?, ?>) rv.getAdapter()).getDataCount() >= 20);
        row(rv, 12).performClick();
        assertEquals("s2", shadowOf(my).getNextStartedActivity().getStringExtra("teacher_id"));
    }

    // J51, J50: followed teachers in a grid, opening the teacher, where unfollowing empties the list; no subscription: the other tab is empty
    @Test
    public void followedTeachers() throws Exception {
        loginAs("13800000000", "123456");
        call("ta/addta", "targetId=t2");
        Activity my = fromMine(R.id.mine_activity_myteacher_layout);
        View subscribed = page(my, SubscribeTeacherFragment.class);
        View followed = page(my, FocusTeacherFragment.class);
        runUntil("follows", () -> rows(followed).getAdapter().getItemCount() > 0);
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) subscribed.findViewById(R.id.multiStateView)).getViewState());
        View first = row(rows(followed), 0);
        assertEquals("李晓梅", ((TextView) first.findViewById(R.id.teacher_name)).getText().toString());
        first.performClick();
        Activity teacher = startNext(my);
        assertEquals("t2", teacher.getIntent().getStringExtra("teacher_id"));
        runFor(500);
        click(teacher, R.id.focus_imageview);
        runUntil("reload", () -> ((MultiStateView) followed.findViewById(R.id.multiStateView)).getViewState() == MultiStateView.ViewState.EMPTY);
    }

    // J52, J53: history grouped by type, a row opens its lesson; delete asks, clears it here, on the stand-in and in Mine
    @Test
    public void historyListAndClear() throws Exception {
        loginAs("13800000000", "123456");
        call("history/addsh", "targetId=cy_p2");
        call("history/addsh", "targetId=zj_v1");
        Activity mine = start(MineActivity.class);
        Activity list = fromMine(R.id.mine_activity_record_layout);
        assertEquals("视频", rowText(list, 0, R.id.record_title_tv));
        assertEquals("长期股权投资专题", rowText(list, 0, R.id.record_name_tv));
        assertEquals("课程包", rowText(list, 1, R.id.record_title_tv));
        row(list, 0).performClick();
        assertEquals("zj_v1", shadowOf(app).getNextStartedActivity().getStringExtra("message_data"));
        list.findViewById(R.id.right_text).performClick();
        answer("确认删除学习记录吗?", "确定");
        runUntil("cleared", () -> state(list) == MultiStateView.ViewState.EMPTY);
        assertEquals("学无止境,上点心学习吧", text(list, R.id.empty_message));
        assertEquals("0", text(mine, R.id.mine_activity_record));
        assertFalse(call("history/lstsh", "").contains("nodeid"));
    }

    // J52, J53: offline the history shows the error view; its retry finds it empty, and delete refuses
    @Test
    public void historyOfflineThenEmpty() throws Exception {
        loginAs("13800000000", "123456");
        online(false);
        final Activity list = fromMine(R.id.mine_activity_record_layout);
        assertEquals(MultiStateView.ViewState.ERROR, state(list));
        online(true);
        retry(list);
        runUntil("empty", () -> state(list) == MultiStateView.ViewState.EMPTY);
        assertEquals("学无止境,上点心学习吧", text(list, R.id.empty_message));
        assertFalse(list.findViewById(R.id.right_text).isShown()); // hidden; were it tapped, it refuses
        list.findViewById(R.id.right_text).performClick();
        expectToast(app.getString(R.string.can_not_delete_notice));
    }

    // J55: no backend for messages: the empty view shows; delete-all asks first and leaves the list empty
    @Test
    public void messagesEmpty() throws Exception {
        loginAs("13800000000", "123456");
        Activity msgs = fromMine(R.id.mine_activity_message);
        assertEquals(MultiStateView.ViewState.EMPTY, state(msgs));
        assertEquals(View.GONE, msgs.findViewById(R.id.right_text).getVisibility()); // hidden; were it tapped, it asks
        msgs.findViewById(R.id.right_text).performClick();
        answer("确认删除所有消息吗", "确认");
        assertEquals(MultiStateView.ViewState.EMPTY, state(msgs));
    }
}
