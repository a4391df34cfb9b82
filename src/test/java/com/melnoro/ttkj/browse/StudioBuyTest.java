/*
 * Robolectric tests of the live-course purchase screen opened with gotoStudioBuy(id, type). With
 * type 1 the screen shows a buy header, and with type 0 it shows a booking header with a second
 * price. The tests check the header texts and the teacher tab. They also check what each catalog
 * tap does: start VODVideoPlayActivity with extras, start LoginActivity for a result, or show a
 * notice toast.
 */
package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.VODVideoPlayActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StudioBuyTest extends DetailTestBase {

    /**
     * Robolectric removes the intent it returns here, so each call sees the next activity started
     * for a result.
     */
    private static String startedFor(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    // J29, J31: a live course to buy: header, teacher tab, catalog taps (replay, live needs login, coming)
    @Test
    public void liveCourseToBuy() throws Exception {
        Activity buy = open(AppGlobals.JUMPER.gotoStudioBuy("cy_l1", 1));
        waitText(buy, "考点总览");
        assertEquals("会计从业考前冲刺直播班", text(buy, R.id.studio_order_title));
        assertEquals("直播价： ￥199", text(buy, R.id.studio_order_price));
        assertEquals("剩余席位:64", text(buy, R.id.studio_order_status_limit));
        assertEquals("立即购买", text(buy, R.id.studio_order_order));
        waitText(buy, "考前两周直播冲刺，逐章串讲高频考点。");
        assertEquals("王立新", text(buy, R.id.fragment_handout_teacher_name));
        tap(buy, "考点总览");
        // The replay entry is started with a plain start, so it is read with
        // getNextStartedActivity, not the for-result variant.
        Intent vod = shadowOf(buy).getNextStartedActivity();
        assertEquals(VODVideoPlayActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("cy_l1_1", vod.getStringExtra("message_data"));
        assertEquals(1, vod.getIntExtra("type", 0));
        // The default true makes this fail if the live_ispaid extra is missing, not only if it is
        // true.
        assertFalse(vod.getBooleanExtra("live_ispaid", true));
        assertEquals("199", vod.getStringExtra("live_price"));
        tap(buy, "重点章节串讲");
        // A live entry for a guest asks for login through a start for result.
        assertEquals(LoginActivity.class.getName(), startedFor(buy));
        tap(buy, "第一阶段");
        tap(buy, "第二阶段");
        tap(buy, "真题答疑");
        // Only the last tap, on a coming lesson, is checked; its toast is the not-paid subscribe
        // notice.
        expectToast(buy.getString(R.string.subscribe_notice_no_pay));
        // The buy button, for a guest, also asks for login.
        click(buy, R.id.studio_order_order);
        assertEquals(LoginActivity.class.getName(), startedFor(buy));
    }

    // J29: booking mode (type 0) for a logged-in student; an unpaid live lesson stays closed, a free course counts as paid
    @Test
    public void bookingAndFreeCourse() throws Exception {
        loginAs("13800000000", "123456");
        Activity buy = open(AppGlobals.JUMPER.gotoStudioBuy("cy_l1", 0));
        waitText(buy, "重点章节串讲");
        // Type 0 makes the order button a booking and shows two prices, 199 and a live price of
        // 299.
        assertEquals("预订", text(buy, R.id.studio_order_order));
        assertEquals("价格： ￥199", text(buy, R.id.studio_order_price));
        assertEquals("直播价： ￥299", text(buy, R.id.now_price));
        assertEquals("限定席位:100", text(buy, R.id.studio_order_status_limit));
        tap(buy, "重点章节串讲");
        // Logged in but unpaid, a live lesson gives a notice instead of a login.
        expectToast(buy.getString(R.string.living_notice_no_pay));
        Activity free = open(AppGlobals.JUMPER.gotoStudioBuy("cy_l2", 0));
        tap(free, "专题二");
        // cy_l2 is free, so the notice is the already-paid one.
        expectToast(free.getString(R.string.subscribe_notice_have_pay));
    }

    // J29: an unknown course or no network shows the error view
    @Test
    public void errorView() throws Exception {
        Activity failed = open(AppGlobals.JUMPER.gotoStudioBuy("nope", 1));
        waitText(failed, "加载失败，点击重试");
        // there is nothing to share yet
        click(failed, R.id.button_share);
        // This also passes when no dialog has opened at all, since a null dialog is not an
        // instance of ShareDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Once offline, even the known course cy_l1 shows the same error view.
        online(false);
        waitText(open(AppGlobals.JUMPER.gotoStudioBuy("cy_l1", 1)), "加载失败，点击重试");
    }
}
