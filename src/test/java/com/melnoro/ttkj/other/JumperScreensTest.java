/*
 * Opens screens that are reachable only through a class or a Jumper route and checks their titles,
 * tabs, lists, dialogs and results. Screens start through start(Class) or open(route) from
 * AppTestBase, and the next screen is read with startNext. Tab and card labels are checked as one
 * string from texts(), where the expected values end each label with "|". The share panel check
 * and the pager-list lookup are shared by several tests in the two private helpers at the end.
 */
package com.melnoro.ttkj.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.AnswerActivity;
import com.melnoro.ttkj.activity.ChatInputActivity;
import com.melnoro.ttkj.activity.LivingBroadCastActivity;
import com.melnoro.ttkj.activity.MorePlayBackActivity;
import com.melnoro.ttkj.activity.MorePlayBackandTrailerActivity;
import com.melnoro.ttkj.activity.MyMessageDetailActivity;
import com.melnoro.ttkj.activity.QuestionActivity;
import com.melnoro.ttkj.activity.StudioOrderActivity;
import com.melnoro.ttkj.activity.StudioPlayBackActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.MyIntentHandler;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView.ViewState;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the app offers only as Jumper routes or intents (JOBS.md section L). */
public class JumperScreensTest extends AppTestBase {

    // Question bank: two tabs of 20 practice items; an item opens the answer screen with its answer card
    @Test
    public void questionBankAndAnswerCard() throws Exception {
        Activity bank = start(QuestionActivity.class);
        assertEquals("题库", text(bank, R.id.middle_title));
        // The bank's two tabs read "分章练习" and "模拟试卷".
        assertEquals("分章练习|模拟试卷|", texts(((ViewPagerWithTabView) bank.findViewById(R.id.ViewPagerWithTabView)).getTabLayout()));
        RecyclerView list = list(bank);
        // Twenty items are counted in the adapter's own data, not in the child views laid out on
        // screen.
        assertEquals(20, ((LoadMoreAdapter<?, ?>) list.getAdapter()).getItems().size());
        list.getChildAt(0).performClick();
        // Tapping the first item starts the answer screen, which must be an AnswerActivity.
        Activity answer = startNext(bank);
        assertTrue(answer instanceof AnswerActivity);
        assertEquals("答题模式", text(answer, R.id.middle_title));
        // The answer card grid has one cell for each of the 20 items shown in the bank.
        assertEquals(20, ((GridView) answer.findViewById(R.id.question_tab_grid)).getAdapter().getCount());
        click(answer, R.id.answer_card_text);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.drawer).getVisibility());
        // back shows the summary instead of leaving
        click(answer, R.id.left_image);
        // The back tap leaves a ConfirmDialog as the latest dialog, and the screen does not
        // finish.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(answer.isFinishing());
    }

    // Live course landing: its four cards; offline it shows the error page; "more" opens all live classes
    @Test
    public void liveCourseLanding() throws Exception {
        // Going offline before start makes the very first load fail, so both the toast and the
        // error state come from that load.
        online(false);
        Activity live = start(LivingBroadCastActivity.class);
        // The toast is read from its view; stripping the "|" separators leaves only its text,
        // which must equal the no_net string.
        assertEquals(app.getString(R.string.no_net), texts(ShadowToast.getLatestToast().getView()).replace("|", ""));
        assertEquals(ViewState.ERROR, state(live));
        ViewGroup cards = (ViewGroup) live.findViewById(R.id.mLin_card_shell);
        // There are four cards, each a title followed by its "更多" link, so index 2 below is the
        // third card, "直播预告".
        assertEquals("今日直播|更多|正在直播|更多|直播预告|更多|直播回顾|更多|", texts(cards));
        cards.getChildAt(2).findViewById(R.id.more).performClick();
        assertTrue(startNext(live) instanceof MorePlayBackandTrailerActivity);
    }

    // More replays and more trailers: five period tabs of lists each
    @Test
    public void moreReplaysAndTrailers() throws Exception {
        // The two routes share one check; the expected title is picked by the class that opened,
        // "更多直播回放" for MorePlayBackActivity and "更多直播预告" otherwise.
        for (MyIntentHandler route : new MyIntentHandler[]{AppGlobals.JUMPER.gotoMorePlayBack(), AppGlobals.JUMPER.gotoMoreTrailer()}) {
            Activity more = open(route);
            assertEquals(more instanceof MorePlayBackActivity ? "更多直播回放" : "更多直播预告", text(more, R.id.middle_title));
            ViewPagerWithTabView pager = (ViewPagerWithTabView) more.findViewById(R.id.ViewPagerWithTabView);
            assertEquals("一周|一个月|三个月|六个月|九个月|", texts(pager.getTabLayout()));
            // Tab 4 is the fifth, "九个月"; runFor lets the pager settle before its current item is
            // read.
            pager.getTabLayout().getTabAt(4).performClick();
            runFor(300);
            assertEquals(4, pager.getViewPager().getCurrentItem());
            // After the switch, the list found on the current page must have an adapter.
            assertTrue(list(more).getAdapter() != null);
        }
    }

    // Replay and live order screens: their tabs, the fixed price, and the share panel
    @Test
    public void studioReplayAndOrder() throws Exception {
        Activity replay = open(AppGlobals.JUMPER.gotoStudioPlayBack());
        assertTrue(replay instanceof StudioPlayBackActivity);
        // The replay screen has two tabs and the order screen below has three, each read from its
        // own pager id.
        assertEquals("课程目录|讲义|", texts(((ViewPagerWithTabView) replay.findViewById(R.id.activity_studio_ViewPagerWithTabView)).getTabLayout()));
        click(replay, R.id.video_share_iv);
        assertSharePanel();

        Activity order = open(AppGlobals.JUMPER.gotoStudioOrder());
        assertTrue(order instanceof StudioOrderActivity);
        assertEquals("课程目录|课程详情|讲义|", texts(((ViewPagerWithTabView) order.findViewById(R.id.studio_order_content_viewpage)).getTabLayout()));
        // Only the end of the label is checked, so the price must read "￥469" whatever text comes
        // before it.
        assertTrue(text(order, R.id.studio_order_price).endsWith("￥469"));
        click(order, R.id.button_share);
        assertSharePanel();
    }

    // Chat input: the emoji grid toggles; send returns the text, a tap outside returns nothing
    @Test
    public void chatInput() throws Exception {
        Activity chat = start(ChatInputActivity.class);
        View emojis = chat.findViewById(R.id.chat_avatar_view);
        assertEquals(View.GONE, emojis.getVisibility());
        click(chat, R.id.chat_choose_emoji);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        click(chat, R.id.chat_choose_emoji);
        assertEquals(View.GONE, emojis.getVisibility());
        // Sending after typing "老师好" must finish the screen with RESULT_OK and hand the text back
        // in the result.
        type(chat, R.id.chat_edit_text, "老师好");
        click(chat, R.id.chat_send_message);
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // The text comes back under the key "chatText" inside a Bundle stored as the "chatInfo"
        // extra.
        Bundle info = shadowOf(chat).getResultIntent().getBundleExtra("chatInfo");
        assertEquals("老师好", info.getString("chatText"));

        Activity other = start(ChatInputActivity.class);
        type(other, R.id.chat_edit_text, "再见");
        // A tap outside finishes with RESULT_CANCELED even though text was typed.
        click(other, R.id.input_outside_view);
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    // Message detail: Jumper.gotoMessageDetail opens the screen that shows its content
    @Test
    public void messageDetail() throws Exception {
        // The string given to the route is the one shown in the content view.
        Activity detail = open(AppGlobals.JUMPER.gotoMessageDetail("您的课程已更新"));
        assertTrue(detail instanceof MyMessageDetailActivity);
        assertEquals("我的消息", text(detail, R.id.middle_title));
        assertEquals("您的课程已更新", text(detail, R.id.content));
    }

    /**
     * Called just after a share tap, so the latest dialog is the panel that tap opened.
     */
    private static void assertSharePanel() {
        Dialog panel = ShadowDialog.getLatestDialog();
        assertFalse(panel instanceof ShareDialog);
        // The panel must be showing and hold a share_wechat view; tapping cancle must then close
        // it.
        assertTrue(panel.isShowing() && panel.findViewById(R.id.share_wechat) != null);
        panel.findViewById(R.id.cancle).performClick();
        assertFalse(panel.isShowing());
    }

    /** The list on the pager's current page. */
    private static RecyclerView list(Activity a) {
        // The list sits inside the refresh widget: the wrapper's pull-to-refresh view holds the
        // RecyclerView.
        return ((RecycleViewCommonRefresh) a.findViewById(R.id.custom_recycleview_layout)).getmPullToRefreshRecyclerView().getRefreshableView();
    }
}
