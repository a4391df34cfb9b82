package com.melnoro.ttkj.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.PayResultActivity;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.TeachersOrInstitutionsDescActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying (J37, J38), paying (J39, J40) and the order lists (J41-J44). */
@Config(shadows = PaidPayManager.class)
public class OrdersTest extends AppTestBase {

    /** Billing back to unpaid, and the screens of this test gone (the app keeps a static list of them). */
    @After
    public void cleanUp() {
        PaidPayManager.paid = false;
        AccountCacheManager.getInstance().finishAllActivities();
    }

    // J37, J39: "buy now" on a package opens the pay screen for a new order; neither pay app is installed, so it stays unpaid
    @Test
    public void buyPackageThenPaymentFails() throws Exception {
        loginAs("13800000000", "123456");
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p2", null));
        click(pkg, R.id.order_now);
        Activity pay = next(pkg);
        assertEquals("课程： 会计从业精品录播包", text(pay, R.id.pay_course_name));
        assertEquals("有效期： 180天", text(pay, R.id.pay_course_teacher_name));
        assertEquals("价格： ￥299", text(pay, R.id.pay_course_price));
        assertTrue(call("order/lstOrder", "state=0").contains("\"cy_p2\""));
        click(pay, R.id.pay_commit);
        expectToast("您未安装微信");
        click(pay, R.id.ali_pay_radioBtn);
        click(pay, R.id.pay_commit);
        expectToast("您未安装支付宝客户端");
        assertTrue(call("order/lstOrder", "state=0").contains("\"cy_p2\""));
        assertFalse(call("order/lstOrder", "state=1").contains("cy_p2"));
        online(false);
        click(pay, R.id.pay_commit);
        expectToast(app.getString(R.string.no_net));
        online(true);
        pay.onBackPressed();
        expectToast(app.getString(R.string.pay_orderid_created));
        assertTrue(pay.isFinishing());
    }

    // J37: a live course's "buy now" and a locked lesson's price notice order the same way, with licence 0
    @Test
    public void buyLiveCourseAndLesson() throws Exception {
        loginAs("13800000000", "123456");
        Activity live = open(AppGlobals.JUMPER.gotoStudioBuy("cy_l1", 1));
        click(live, R.id.studio_order_order);
        Activity pay = next(live);
        assertEquals("课程： 会计从业考前冲刺直播班", text(pay, R.id.pay_course_name));
        assertEquals("价格： ￥199", text(pay, R.id.pay_course_price));
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", null, "0"));
        row(rows(vd.getWindow().getDecorView()), 1).performClick(); // the second lesson is locked
        runFor(300);
        assertTrue(vd.findViewById(R.id.buy_now_tv).isShown());
        click(vd, R.id.buy_now_tv);
        pay = next(vd);
        assertEquals("课程： 借贷记账法入门", text(pay, R.id.pay_course_name));
        String unpaid = call("order/lstOrder", "state=0");
        assertTrue(unpaid.contains("\"cy_l1\"") && unpaid.contains("\"cy_v2\""));
    }

    // J37: a guest is sent to login; offline or a failed order/add say so; a bought package offers no "buy now"
    @Test
    public void orderRefusals() throws Exception {
        Activity guest = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        click(guest, R.id.order_now);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000000", "123456");
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        online(false);
        click(pkg, R.id.order_now);
        expectToast(app.getString(R.string.no_net));
        online(true);
        server.stop();
        click(pkg, R.id.order_now);
        expectToast(app.getString(R.string.create_order_fail));
        assertNull(shadowOf(pkg).getNextStartedActivity());
        server.start(BackendServer.DEFAULT_PORT);
        call("order/add", "goodsId=cy_p1&licence=365");
        markOrdersPaid();
        pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        assertEquals("已购买", text(pkg, R.id.order_now));
        assertFalse(pkg.findViewById(R.id.order_now).isEnabled());
    }

    // J37, J39: "buy now" on a package's teacher orders the package; once paid, that teacher page closes
    @Test
    public void buyPackageFromItsTeacher() throws Exception {
        loginAs("13800000000", "123456");
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        row(rows(pkg.getWindow().getDecorView()), 0).performClick();
        Activity teacher = startNext(pkg);
        assertEquals("立即购买", text(teacher, R.id.order));
        click(teacher, R.id.order);
        Activity pay = next(pkg);
        assertEquals("课程： 会计从业全程班", text(pay, R.id.pay_course_name));
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        assertEquals(PayResultActivity.class, next(pay).getClass());
        assertTrue(teacher.isFinishing());
    }

    // J38, J40: subscribe from the teacher page: plans (30 days preselected), 90 days chosen, paid; the result shows the teacher
    @Test
    public void subscribeToTeacher() throws Exception {
        loginAs("13800000000", "123456");
        Activity teacher = open(AppGlobals.JUMPER.gotoTeachersOrInstitutionsDesc("t1"));
        click(teacher, R.id.order);
        Activity meal = startNext(teacher);
        RecyclerView plans = (RecyclerView) meal.findViewById(R.id.meal_list);
        assertEquals(4, plans.getAdapter().getItemCount());
        assertEquals("￥81", ((TextView) row(plans, 1).findViewById(R.id.teacher_meal_price)).getText().toString());
        row(plans, 1).performClick();
        click(meal, R.id.goto_pay);
        Activity pay = next(meal);
        assertEquals("老师： 王立新 90天订阅", text(pay, R.id.pay_course_name));
        assertEquals("订阅期限： 90天", text(pay, R.id.pay_course_teacher_name));
        assertTrue(call("order/lstOrder", "state=0").contains("\"licence\":\"90\""));
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        Activity result = next(pay);
        assertTrue(meal.isFinishing() && pay.isFinishing());
        assertEquals("订阅期限： 90天", text(result, R.id.pay_course_teacher_name));
        assertEquals(app.getString(R.string.goto_teacher), text(result, R.id.goto_learn));
    }

    // J38: plans that fail to load give the network message and the error view, whose retry loads them
    @Test
    public void planLoadError() throws Exception {
        loginAs("13800000000", "123456");
        server.stop();
        Activity meal = open(AppGlobals.JUMPER.gotoSelectMeal("t2"));
        expectToast("网络错误, 请检查网络");
        assertEquals(MultiStateView.ViewState.ERROR, state(meal));
        server.start(BackendServer.DEFAULT_PORT);
        retry(meal);
        runFor(1000);
        assertEquals(MultiStateView.ViewState.CONTENT, state(meal));
        assertEquals("主讲： 李晓梅", text(meal, R.id.teacher_name_tv));
    }

    // J40: a WeChat payment that succeeds opens the result, whose button just closes; an Alipay one is checked
    // with the backend, which (the stand-in never being paid) says unpaid: the app says so and closes the pay screen
    @Test
    public void paymentResult() throws Exception {
        loginAs("13800000000", "123456");
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p2", null));
        click(pkg, R.id.order_now);
        Activity pay = next(pkg);
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        Activity result = next(pay);
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("课程： 会计从业精品录播包", text(result, R.id.pay_course_name));
        assertEquals("支付金额： ￥299", text(result, R.id.pay_course_price));
        assertEquals("微信支付", text(result, R.id.pay_course_trade_way));
        assertEquals("去学习", text(result, R.id.goto_learn));
        click(result, R.id.goto_learn);
        assertTrue(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());
        click(pkg, R.id.order_now);
        pay = next(pkg);
        click(pay, R.id.ali_pay_radioBtn);
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        expectToast(app.getString(R.string.pay_error_no_reason));
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    // J41: paid orders; each row opens its goods by type; none shows the empty text; a failed load the error view
    @Test
    public void paidOrders() throws Exception {
        loginAs("13800000000", "123456");
        Activity list = fromMine(R.id.mine_activity_pay);
        assertEquals("您还没有相关订单", text(list, R.id.empty_message));
        for (String id : new String[]{"cy_p2", "cy_v3", "cy_l1", "t2"}) call("order/add", "licence=30&goodsId=" + id);
        markOrdersPaid();
        server.stop();
        Activity paid = fromMine(R.id.mine_activity_pay);
        assertEquals(MultiStateView.ViewState.ERROR, state(paid));
        server.start(BackendServer.DEFAULT_PORT);
        retry(paid);
        runFor(1000);
        assertEquals("订单状态:已支付", rowText(paid, 0, R.id.order_status));
        Class<?>[] opens = {TeachersOrInstitutionsDescActivity.class, StudioBuyActivity.class, VDVideoPlayActivity.class, ClassPackageActivity.class};
        for (int i = 0; i < 4; i++) {
            row(paid, i).performClick();
            assertEquals(opens[i].getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // J42: unpaid orders; a live order counts down its 30 minutes and leaves the list when time is up
    @Test
    public void unpaidOrdersCountdown() throws Exception {
        loginAs("13800000000", "123456");
        call("order/add", "licence=0&goodsId=cy_p2");
        call("order/add", "licence=0&goodsId=cy_l1");
        Activity list = fromMine(R.id.mine_activity_unpay);
        assertEquals(2, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals("订单编号2", rowText(list, 0, R.id.order_title_tv));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.order_wait_pay_time).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_time).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.order_time).getVisibility());
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        runFor(200);
        assertEquals(1, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals("会计从业精品录播包", rowText(list, 0, R.id.order_name_tv));
        // a live order whose 30 minutes ran out before the list showed leaves it once it is laid out
        answer(server, "order/lstOrder", "{\"status\":\"0\",\"lstClass\":["
                + "{\"orderId\":\"7\",\"goodsType\":\"3\",\"subject\":\"直播\",\"ordertime\":\"2020-01-01 08:00:00\",\"activetime\":30},"
                + "{\"orderId\":\"8\",\"goodsType\":\"1\",\"subject\":\"录播包\",\"ordertime\":\"2020-01-01 08:00:00\",\"activetime\":0}]}");
        list = fromMine(R.id.mine_activity_unpay);
        runFor(200);
        assertEquals(1, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals("录播包", rowText(list, 0, R.id.order_name_tv));
    }

    // J43: "去支付" on an unpaid order: no reminder on leaving unpaid; once paid the row leaves the list and the result opens the goods
    @Test
    public void payFromUnpaidList() throws Exception {
        loginAs("13800000000", "123456");
        call("order/add", "licence=0&goodsId=cy_p2");
        Activity list = fromMine(R.id.mine_activity_unpay);
        row(list, 0).findViewById(R.id.btn_goto_pay).performClick();
        Activity pay = startNext(list);
        assertEquals("价格： ￥299", text(pay, R.id.pay_course_price));
        pay.onBackPressed();
        runFor(200);
        assertFalse(app.getString(R.string.pay_orderid_created).equals(lastToast()));
        row(list, 0).findViewById(R.id.btn_goto_pay).performClick();
        pay = startNext(list);
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        Activity result = next(pay);
        assertEquals(MultiStateView.ViewState.EMPTY, state(list));
        assertTrue(call("order/lstOrder", "state=0").contains("cy_p2")); // the stand-in never learns of the payment
        click(result, R.id.goto_learn);
        Intent goods = shadowOf(result).getNextStartedActivity();
        assertEquals(ClassPackageActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("cy_p2", goods.getStringExtra("message_data"));
    }

    // J43: after paying the last row, a later payment made elsewhere leaves the list's remaining unpaid rows as they are
    @Test
    public void laterPaymentKeepsUnpaidRows() throws Exception {
        loginAs("13800000000", "123456");
        for (String id : new String[]{"cy_v2", "cy_v3", "cy_p2"}) call("order/add", "licence=0&goodsId=" + id);
        Activity list = fromMine(R.id.mine_activity_unpay);
        String first = rowText(list, 0, R.id.order_name_tv), second = rowText(list, 1, R.id.order_name_tv);
        row(list, 2).findViewById(R.id.btn_goto_pay).performClick();
        Activity pay = startNext(list);
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        next(pay);
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", null));
        click(pkg, R.id.order_now);
        pay = next(pkg);
        PaidPayManager.paid = true;
        click(pay, R.id.pay_commit);
        next(pay);
        assertEquals(2, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals(first, rowText(list, 0, R.id.order_name_tv));
        assertEquals(second, rowText(list, 1, R.id.order_name_tv));
    }

    // J44: edit, check, delete with a confirm: order/cancel drops the checked orders here and on the stand-in, with its checks
    @Test
    public void deleteUnpaidOrders() throws Exception {
        loginAs("13800000000", "123456");
        Activity empty = fromMine(R.id.mine_activity_unpay);
        assertFalse(empty.findViewById(R.id.right_text).isShown()); // hidden; were it tapped, it refuses
        empty.findViewById(R.id.right_text).performClick();
        expectToast("当前没有数据");
        call("order/add", "licence=0&goodsId=cy_p2");
        call("order/add", "licence=0&goodsId=cy_v3");
        Activity list = fromMine(R.id.mine_activity_unpay);
        list.findViewById(R.id.right_text).performClick();
        runFor(100);
        assertEquals("完成", text(list, R.id.right_text));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.wait_pay_checkbox).getVisibility());
        click(list, R.id.edit_delete_btn);
        expectToast("请选中要删除的条目");
        row(list, 0).findViewById(R.id.wait_pay_checkbox).performClick();
        server.stop();
        click(list, R.id.edit_delete_btn);
        answer("确定要删除选中的而条目?", "确定");
        shown("删除订单失败");
        assertEquals(2, rows(list.getWindow().getDecorView()).getAdapter().getItemCount());
        server.start(BackendServer.DEFAULT_PORT);
        click(list, R.id.edit_select_all_checkBox_ll);
        click(list, R.id.edit_delete_btn);
        answer("确定要删除选中的而条目?", "确定");
        runFor(500);
        assertEquals(MultiStateView.ViewState.EMPTY, state(list));
        assertFalse(call("order/lstOrder", "state=0").contains("orderId"));
    }
}
