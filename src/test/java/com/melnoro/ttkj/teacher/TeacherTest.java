/*
 * Covers the teacher side of the app against the stub backend: a student applying to become a
 * teacher, the teacher home with income and student lists built from seeded sales, the reward
 * policy and feedback screens, and the empty, offline and failure states. Several helpers reach
 * into the stub server by reflection: user finds a stored user by mobile, sell appends paid orders
 * for goods t1, and the apply test swaps one route's handler and then restores it. Screens that
 * load asynchronously are awaited through the text they show or through their MultiStateView
 * state.
 */
package com.melnoro.ttkj.teacher;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ApplyTeacherActivity;
import com.melnoro.ttkj.activity.FeedBackActivity;
import com.melnoro.ttkj.activity.IncomeActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.activity.MineDaydaysActivity;
import com.melnoro.ttkj.activity.MineStudentActivity;
import com.melnoro.ttkj.activity.RewardPolicyActivity;
import com.melnoro.ttkj.config.StorageSchema;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView.ViewState;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher side: apply, teacher home, income, reward policy, students, feedback. */
public class TeacherTest extends AppTestBase {

    /**
     * One day in milliseconds, 86,400,000. The 1000L literal makes the product long, so multiples
     * used in sell do not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    // J56: the student applies from mine, through the name and phone checks; the institution entry has its own title
    @Test
    @SuppressWarnings("unchecked")
    public void applyToBecomeTeacher() throws Exception {
        loginAs("13800000000", "123456");
        MineActivity mine = mine("申请成为老师");
        click(mine, R.id.mine_activity_apply_teacher);
        Activity apply = startNext(mine);
        assertTrue(apply instanceof ApplyTeacherActivity);
        assertEquals("申请成为老师", text(apply, R.id.middle_title));
        // Each submit pairs the input with the toast it must produce: an empty name, a Latin name
        // and a five-character name are refused before the phone is checked, and then an empty
        // phone and a number starting with 2 are refused.
        submit(apply, "", "", R.string.apply_teacher_user_not_empty);
        submit(apply, "Tom", "", R.string.name_format_error);
        submit(apply, "欧阳小明明", "", R.string.name_format_error);
        submit(apply, "张三", "", R.string.apply_teacher_error_phone_null);
        submit(apply, "张三", "2381234567", R.string.eeror_phone_no_exisit);
        // Offline, the submit shows the no-network toast, keeps the button enabled and leaves the
        // server user without an applyName, so no request was stored.
        online(false);
        submit(apply, "张三", "13812345678", R.string.no_net);
        assertTrue(apply.findViewById(R.id.submit).isEnabled());
        assertEquals(null, field(user("13800000000"), "applyName"));
        online(true);
        // a refused application leaves the screen open
        Map<String, Object> routes = (Map<String, Object>) field(server, "routes");
        Object verify = routes.get("student/verify");
        answer(server, "student/verify", "{\"status\":1}");
        submit(apply, "张三", "13812345678", R.string.net_fail);
        assertFalse(apply.isFinishing());
        routes.put("student/verify", verify);
        // With the handler restored, success closes the form, and the server user now holds both
        // the applied name and phone.
        submit(apply, "张三", "13812345678", R.string.submit_success);
        assertTrue(apply.isFinishing());
        assertEquals("张三", field(user("13800000000"), "applyName"));
        assertEquals("13812345678", field(user("13800000000"), "applyTel"));

        click(mine, R.id.mine_activity_apply_body);
        assertEquals("申请成为机构", text(startNext(mine), R.id.middle_title));
    }

    // J57, J58, J60, J61: the teacher's home, income and students from the teacher's sales; the feedback screen
    @Test
    public void teacherHomeIncomeAndStudents() throws Exception {
        // Sales are seeded before login. Twelve orders at 100 each give the ¥1200 income, and
        // twelve distinct buyers give the 12 students.
        sell(12);
        loginAs("13900000001", "123456");
        MineActivity mine = mine("我是老师");
        click(mine, R.id.mine_activity_apply_teacher);
        final Activity home = startNext(mine);
        assertTrue(home instanceof MineDaydaysActivity);
        runUntil("teacher info", new Callable<Boolean>() {
            public Boolean call() {
                return "王立新".equals(text(home, R.id.tv_activity_mine_daydays_name));
            }
        });
        assertEquals("¥1200", text(home, R.id.tv_activity_mine_daydays_income));
        assertEquals("12", text(home, R.id.tv_activity_mine_daydays_studnet));
        assertEquals("王立新", StorageSchema.MINE_DAYDAYS_TEACHER_STORAGE.get().mineDaydaysResponse.getName());

        click(home, R.id.activity_mine_daydays_income);
        final Activity income = startNext(home);
        assertTrue(income instanceof IncomeActivity);
        waitState(income, ViewState.CONTENT);
        // three sales in the last 7 days; the balance shows the total
        assertEquals("300", text(income, R.id.tv_activity_income_week));
        assertEquals("1200", text(income, R.id.tv_activity_income_totle));
        assertEquals("1200", text(income, R.id.tv_activity_income_balance));
        // The newest order, subject 订阅11, is expected as the first row after the pull-to-refresh
        // header.
        assertTrue(texts(income.findViewById(R.id.activity_income_refersh)).startsWith("下拉刷新|订阅11|20"));
        assertTrue(texts(income.findViewById(R.id.activity_income_refersh)).contains("|¥100|订阅10|"));

        click(home, R.id.activity_mine_daydays_students);
        final Activity students = startNext(home);
        assertTrue(students instanceof MineStudentActivity);
        waitState(students, ViewState.CONTENT);
        // The first page holds 10 of the 12 buyers. Mobile 13700001011 belongs to order i = 11,
        // since "1370000" + (1000 + 11).
        assertEquals("一共10位学生", text(students, R.id.tv_activity_teacher_students_count));
        assertTrue(texts(students.findViewById(R.id.activity_mine_students_refresh)).contains("|13700001011|"));
        // the end of the first page loads the second, from start=10
        RecyclerView list = ((RecycleViewCommonRefresh) students.findViewById(R.id.activity_mine_students_refresh))
                .getmPullToRefreshRecyclerView().getRefreshableView();
        // Scrolling to position 10 reaches the end of the 10-row first page, which should request
        // the next page from start=10 and raise the count to 12.
        list.scrollToPosition(10);
        runUntil("second page", new Callable<Boolean>() {
            public Boolean call() {
                return "一共12位学生".equals(text(students, R.id.tv_activity_teacher_students_count));
            }
        });

        click(home, R.id.feedback);
        Activity feedback = startNext(home);
        assertTrue(feedback instanceof FeedBackActivity);
        assertEquals("问题反馈", text(feedback, R.id.middle_title));
        click(feedback, R.id.right_text);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    // J57-J60: no sales yet, offline, backend down
    @Test
    public void teacherEmptyAndErrors() throws Exception {
        loginAs("13900000001", "123456");
        // This teacher has no sales here, so income shows the empty state with a total of 0.
        Activity income = start(IncomeActivity.class);
        waitState(income, ViewState.EMPTY);
        assertEquals("0", text(income, R.id.tv_activity_income_totle));
        // J59: the empty income page links to the reward policy
        income.findViewById(R.id.view_reward).performClick();
        Activity policy = startNext(income);
        assertTrue(policy instanceof RewardPolicyActivity);
        assertEquals("奖励政策", text(policy, R.id.middle_title));
        assertEquals("file:///android_asset/RewardPolicy.html",
                shadowOf((WebView) policy.findViewById(R.id.activity_reward_policy_wv)).getLastLoadedUrl());

        Activity students = start(MineStudentActivity.class);
        waitState(students, ViewState.EMPTY);
        assertEquals("暂无学生", text(students, R.id.empty_message));

        // The teacher info is loaded once while online so that the offline start below has a
        // cached teacher to show.
        final Activity home = start(MineDaydaysActivity.class);
        runUntil("teacher info", () -> "王立新".equals(text(home, R.id.tv_activity_mine_daydays_name)));

        // offline: the cached teacher with a toast, error pages without a request
        online(false);
        // Toasts are reset first so that the no-network toast checked next can only come from the
        // cached start.
        ShadowToast.reset();
        Activity cached = start(MineDaydaysActivity.class);
        assertEquals("王立新", text(cached, R.id.tv_activity_mine_daydays_name));
        expectToast(app.getString(R.string.no_net));
        // Offline, the income and students screens are expected to reach their error state without
        // a request.
        waitState(start(IncomeActivity.class), ViewState.ERROR);
        waitState(start(MineStudentActivity.class), ViewState.ERROR);

        // backend down: teacher info fails
        online(true);
        // Back online but with the backend stopped, the teacher info request fails and shows the
        // check-network toast.
        server.stop();
        start(MineDaydaysActivity.class);
        expectToast(app.getString(R.string.net_error_check_net));
    }

    private static MineActivity mine(final String label) throws Exception {
        // The apply-teacher label comes from the user info request, so waiting for the expected
        // label means the summary has loaded and decided the role.
        final MineActivity mine = start(MineActivity.class);
        runUntil("user info", new Callable<Boolean>() {
            public Boolean call() {
                return label.equals(text(mine, R.id.mine_activity_apply_teacher));
            }
        });
        return mine;
    }

    private void submit(Activity apply, String name, String tel, int message) throws Exception {
        // Resetting toasts makes expectToast match only the toast from this submit. Both fields
        // are retyped every time, so one call's values do not carry into the next.
        ShadowToast.reset();
        type(apply, R.id.name, name);
        type(apply, R.id.telephone, tel);
        click(apply, R.id.submit);
        expectToast(app.getString(message));
    }

    private static void waitState(final Activity a, final ViewState state) throws Exception {
        runUntil(state + " page", new Callable<Boolean>() {
            public Boolean call() {
                // Compares the MultiStateView state reported by the base class's state helper with
                // the wanted enum constant, using identity.
                return state(a) == state;
            }
        });
    }

    private Object user(String mobile) throws Exception {
        // Walks the stub server's users.users list by reflection and returns the first entry whose
        // mobile field matches, or null if there is none.
        for (Object u : (List<?>) field(field(server, "users"), "users")) {
            if (mobile.equals(field(u, "mobile"))) return u;
        }
        return null;
    }

    /** Gives teacher t1 n paid subscriptions, each by a new buyer, the newest today and 3 days apart. */
    @SuppressWarnings("unchecked")
    private void sell(int n) throws Exception {
        // newUser and the nested Order constructor are private in the stub server, hence
        // setAccessible. Each order gets a fresh buyer with mobile 1370000 + (1000 + i), the
        // subject 订阅i, price 100 and paid set to true.
        Object users = field(server, "users");
        Method newUser = users.getClass().getDeclaredMethod("newUser", String.class, String.class);
        newUser.setAccessible(true);
        Constructor<?> order = Class.forName("stub.server.UserApi$Order").getDeclaredConstructor();
        order.setAccessible(true);
        for (int i = 0; i < n; i++) {
            Object o = order.newInstance();
            field(o, "user", newUser.invoke(users, "1370000" + (1000 + i), "x"));
            field(o, "goodsId", "t1");
            field(o, "subject", "订阅" + i);
            field(o, "price", 100);
            field(o, "paid", true);
            // paidAt is now minus (n - 1 - i) times 3 days. For n = 12, order 11 is stamped now
            // and order 0 is stamped 33 days ago.
            field(o, "paidAt", System.currentTimeMillis() - (n - 1 - i) * 3 * DAY);
            ((List<Object>) field(users, "orders")).add(o);
        }
    }
}
