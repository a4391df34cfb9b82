/*
 * Robolectric tests of commenting on a video lesson and on a course package. Each test opens a
 * screen through AppGlobals.JUMPER and drives it with taps. It checks the outcome through toasts,
 * visible text and the activity that gets started. call(...) talks to the backend directly, to
 * seed reviews or to read them back.
 */
package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.config.AppGlobals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends DetailTestBase {

    // Comments of a video lesson: a free course may be reviewed; empty text is refused; the new review is listed
    @Test
    public void reviewAFreeCourse() throws Exception {
        loginAs("13800000000", "123456");
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        waitText(vd, "第2节 核心知识点");
        tap(vd, "课程评论");
        tap(vd, "我要评论");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting before any text is typed must give the empty-text toast; the same dialog
        // reference is then filled in and submitted again.
        dialog.findViewById(R.id.submit).performClick();
        expectToast("评论内容不能为空!");
        ((EditText) dialog.findViewById(R.id.comment_text)).setText("讲得清楚");
        ((RatingBar) dialog.findViewById(R.id.comment_starts)).setRating(3);
        dialog.findViewById(R.id.submit).performClick();
        expectToast("评论成功");
        waitText(vd, "讲得清楚");
        // Reading the review back from the backend checks that the RatingBar's 3 was sent as the
        // score, which the visible list text alone would not show.
        String stored = call("review/lst", "targetId=cy_v1");
        // The whole response is passed as the assert message, so a failure prints what was
        // actually stored.
        assertTrue(stored, stored.contains("\"review\":\"讲得清楚\",\"score\":3"));
    }

    // Comments of a package: pages of 10 by start/len; commenting needs login, network and a purchase
    @Test
    public void packageReviewsAndTheirChecks() throws Exception {
        loginAs("13800000000", "123456");
        // Twelve reviews, two more than a page of 10, so the last two only appear after a second
        // load.
        for (int i = 1; i <= 12; i++) call("review/add", "targetId=cy_p1&score=5&review=r" + i);
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", ""));
        tap(pkg, "评价");
        waitText(pkg, "r12");
        // Walks up the view tree from the r12 row to the enclosing RecyclerView.
        View row = find(pkg, "r12");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        final RecyclerView list = (RecyclerView) row;
        assertEquals(10, itemsOf(list));
        // Scrolling to the last item requests the next page; runUntil waits until the list holds
        // 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runUntil("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemsOf(list) == 12;
            }
        });
        // Logged in but not a buyer of cy_p1, so the purchase notice shows; going offline then
        // gives the no-network notice instead.
        tap(pkg, "我要评论");
        expectToast("需购买后才可以评论哦！");
        online(false);
        tap(pkg, "我要评论");
        expectToast(pkg.getString(R.string.comment_no_net_notice));
    }

    /**
     * Counts the CommentAdapter's own item list; the cast throws if the list has another adapter.
     */
    private static int itemsOf(RecyclerView list) {
        return ((com.melnoro.ttkj.adapter.CommentAdapter) list.getAdapter()).getItems().size();
    }

    // Comments need a login first
    @Test
    public void loggedOutGoesToLogin() throws Exception {
        // No loginAs here, so tapping comment must start LoginActivity.
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        tap(vd, "我要评论");
        assertEquals(LoginActivity.class.getName(), shadowOf(vd).getNextStartedActivity().getComponent().getClassName());
    }
}
