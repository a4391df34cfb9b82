/*
 * Drives three app features through Robolectric: the share panel of a class package, JPush
 * notification broadcasts that open content screens, and network changes that reach the video
 * player. Each test opens or starts a screen, waits on a visible condition, then drives views and
 * checks toasts, dialogs and the queue of started activities. An opened notification is expected
 * to queue two intents, so the push helpers take them in pairs: the content screen first, then the
 * main tab. The test instance subscribes itself to EventBus only around the network steps, and the
 * integer events it receives collect in the shared events list.
 */
package com.melnoro.ttkj.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.IntHolder;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.PlatformActionListener;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharePushNetworkTest extends AppTestBase {

    // J65: the package's share button opens the share panel; a WeChat share reports its result
    @Test
    public void sharePackage() throws Exception {
        // The share button is clicked only after the polled condition sees it enabled, so the
        // click lands after the package has loaded.
        final Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", "files/img/cy_p1.png"));
        runUntil("package", new Callable<Boolean>() {
            public Boolean call() {
                return pkg.findViewById(R.id.toolbar_share).isEnabled();
            }
        });
        click(pkg, R.id.toolbar_share);
        // The panel that appears is some Dialog other than ShareDialog; finding both the QQ and
        // Sina buttons in it identifies it as the share panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertFalse(panel instanceof ShareDialog);
        assertTrue(panel.isShowing() && panel.findViewById(R.id.share_QQ) != null && panel.findViewById(R.id.share_sina) != null);
        // In this environment a WeChat click is expected to close the panel and report success
        // straight away.
        panel.findViewById(R.id.share_wechat).performClick();
        assertFalse(panel.isShowing());
        expectToast("分享成功");

        // the messages for the other results
        PlatformActionListener listener = (PlatformActionListener) field(new ShareDialog(pkg), "shareListener");
        // The listener is expected to choose the not-installed message for an exception of this
        // class and the generic failure message for any other exception, such as the
        // RuntimeException below.
        listener.onError(null, 9, new WechatClientNotExistException());
        expectToast("微信客户端未安装");
        listener.onError(null, 9, new RuntimeException("net"));
        expectToast("分享失败");
        listener.onCancel(null, 9);
        expectToast("取消分享");
    }

    /** Named as the SDK's exception for a missing WeChat client. */
    private static class WechatClientNotExistException extends Exception {
    }

    // J67: an opened notification brings up the main tab, then what its extras name
    @Test
    public void openPushedContent() throws Exception {
        assertEquals("1.0", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        // The three arrays line up by index. For example, i = 1 pairs type "package" and nodeid
        // "cy_p1" with ClassPackageActivity.
        Class<?>[] screens = {VDVideoPlayActivity.class, ClassPackageActivity.class, StudioBuyActivity.class};
        String[] types = {"video", "package", "live"}, ids = {"cy_v1", "cy_p1", "cy_l1"};
        for (int i = 0; i < 3; i++) {
            // The JSON extra carries type, nodeid and url. For i = 0 it reads
            // {"type":"video","nodeid":"cy_v1","url":"u0"}.
            push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"" + types[i] + "\",\"nodeid\":\"" + ids[i] + "\",\"url\":\"u" + i + "\"}");
            Intent content = shadowOf(app).getNextStartedActivity();
            assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
            assertEquals(ids[i], content.getStringExtra("message_data"));
            // Only the video and package screens are checked for image_url. The live case (i = 2)
            // checks just its nodeid.
            if (i < 2) assertEquals("u" + i, content.getStringExtra("image_url"));
        }
        // the package screen loads the pushed package
        final Activity pkg = start(ClassPackageActivity.class, pushIntent("package", "cy_p1"));
        runUntil("package title", new Callable<Boolean>() {
            public Boolean call() {
                return "会计从业全程班".equals(text(pkg, R.id.toolbar_title));
            }
        });
        // an unknown type opens only the main tab; a received (not opened) notification opens nothing
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"news\"}");
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A null here shows that the main tab was the only activity this push started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // so does one without extras
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the NOTIFICATION_OPENED action leads to activities. A received notification with a
        // valid payload leaves the queue empty.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"video\",\"nodeid\":\"cy_v1\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Holds every IntHolder value delivered while the test is registered on EventBus, in arrival
     * order.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * greenrobot EventBus 2 finds subscribers by the method name onEvent and routes each post by
     * its parameter type, so only IntHolder posts land here.
     */
    public void onEvent(IntHolder holder) {
        events.add(holder.getValue());
    }

    // J68: network changes reach the video player as Wi-Fi (1), mobile (2) and none (0), the last only once
    @Test
    public void reactToNetworkChanges() throws Exception {
        final Activity video = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", "files/img/cy_v2.png"));
        runUntil("video", new Callable<Boolean>() {
            public Boolean call() {
                return "借贷记账法入门".equals(text(video, R.id.video_title));
            }
        });
        // Registration happens after the video has loaded, so only the network changes below are
        // recorded.
        EventBus.getDefault().register(this);
        network(true, false);
        expectToast(app.getString(R.string.wifi_net_notice));
        network(false, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        network(false, false);
        assertEquals(View.VISIBLE, video.findViewById(R.id.audition_no_net_notice_rl).getVisibility());
        // A second no-network change is expected to post nothing, so the list stays at three
        // entries: [1, 2, 0].
        network(false, false);
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(1, 2, 0), events);
    }

    /**
     * Drains both queued intents. It returns the content screen's intent and drops the main-tab
     * intent so that later queue checks start empty.
     */
    private Intent pushIntent(String type, String id) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"" + type + "\",\"nodeid\":\"" + id + "\"}");
        Intent content = shadowOf(app).getNextStartedActivity();
        shadowOf(app).getNextStartedActivity();
        return content;
    }

    private void push(String action, String extra) {
        // The JSON payload travels under the extra key the receiver reads. A null extra is passed
        // through unchanged, to test the payload-less case.
        app.sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        // The 100 ms of run time lets the broadcast receiver act and start its activities before
        // the caller inspects the queue.
        runFor(100);
    }
}
