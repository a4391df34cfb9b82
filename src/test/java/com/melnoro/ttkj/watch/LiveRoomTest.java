package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.gensee.entity.InitParam;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.StudioActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live room: entering it through the live SDK stand-in, its chat, and the app leaving the screen. */
public class LiveRoomTest extends WatchTestBase {

    // J32, J33, J69
    @Test
    public void enterChatAndPutAwayLiveRooms() throws Exception {
        // the rooms as the live site keeps them
        System.setProperty("gensee.room.room-cy-l1-2.pwd", "1112");
        System.setProperty("gensee.room.room-cy-l2-1.pwd", "2221");
        System.setProperty("gensee.room.room-cy-l2-1.limit", "1");
        loginAs("13800000000", "123456");

        // entered with no network: the error view's retry loads and joins the room once online
        online(false);
        ActivityController<Activity> refused = build(AppGlobals.JUMPER.gotoStudio("cy_l1_2"));
        MultiStateView state = refused.get().findViewById(R.id.multiStateView);
        View retry = state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView);
        assertEquals(MultiStateView.ViewState.ERROR, state.getViewState());
        retry.performClick();
        runFor(700);
        assertEquals(MultiStateView.ViewState.ERROR, state.getViewState());
        network(true, false);
        retry.performClick();
        // a paid lesson not bought: the backend gives no password and the room refuses it; there
        // is no one to chat as
        runUntil("refused", () -> texts(refused.get()).contains("口令错误"));
        assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
        send(refused.get(), "你好");
        expectToast("当前不可发送消息!");
        leave(refused);

        // the free lesson's room with its one seat taken
        final List<String> heard = new CopyOnWriteArrayList<>();
        Player teacher = teacher("room-cy-l2-1", heard);
        ActivityController<Activity> full = build(AppGlobals.JUMPER.gotoStudio("cy_l2_1"));
        runUntil("full", () -> texts(full.get()).contains("直播间人数已满"));
        leave(full);

        // with a seat free it joins with the backend's password; the video beginning records the visit
        System.setProperty("gensee.room.room-cy-l2-1.limit", "2");
        ActivityController<Activity> room = build(AppGlobals.JUMPER.gotoStudio("cy_l2_1"));
        final StudioActivity studio = (StudioActivity) room.get();
        runUntil("joined", () -> studio.getPlayer().getSelfInfo() != null);
        runUntil("history", () -> call("history/lstsh", "").contains("\"nodeid\":\"cy_l2\""));
        assertTrue(texts(studio).contains("专题一"));

        // J33: public chat both ways; an empty message is not sent
        send(studio, "大家好");
        runUntil("sent", () -> heard.contains("138****0000:大家好") && texts(studio).contains("大家好"));
        assertTrue(texts(studio).contains("138****0000"));
        send(studio, "");
        runFor(300);
        assertEquals(1, heard.size());
        teacher.chatToPublic("欢迎", "欢迎", (ok, code, text) -> { });
        runUntil("heard", () -> texts(studio).contains("欢迎"));

        // J69: the app going to the background mutes the room, coming back turns it on again
        room.pause().stop();
        runUntil("muted", () -> muted(studio.getPlayer()));
        room.restart().resume();
        runUntil("on again", () -> !muted(studio.getPlayer()));
        leave(room);
        teacher.leave();
    }

    // J32: when the backend fails to give the room, the error view shows, and its retry joins once it answers
    @Test
    public void roomLoadFailsThenRetries() throws Exception {
        System.setProperty("gensee.room.room-cy-l2-1.pwd", "2221");
        System.setProperty("gensee.room.room-cy-l2-1.limit", "2");
        loginAs("13800000000", "123456");
        server.stop();
        ActivityController<Activity> room = build(AppGlobals.JUMPER.gotoStudio("cy_l2_1"));
        runUntil("error", () -> state(room.get()) == MultiStateView.ViewState.ERROR);
        server.start(BackendServer.DEFAULT_PORT);
        retry(room.get());
        runUntil("joined", () -> ((StudioActivity) room.get()).getPlayer().getSelfInfo() != null);
        leave(room);
    }

    /** Types a chat message in the input the chat pane opens, and sends it. */
    private static void send(Activity studio, String text) {
        click(studio, R.id.send_message);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_edit_text)).setText(text);
        input.findViewById(R.id.chat_send_message).performClick();
        runFor(200);
    }

    /** Back, as the user leaves the room; the screen then goes away. */
    private static void leave(ActivityController<Activity> room) {
        room.get().onBackPressed();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        runFor(200);
    }

    /** Another user in the room; what it hears is kept as "sender:text". */
    private Player teacher(String roomId, final List<String> heard) throws Exception {
        Player teacher = new Player();
        teacher.setOnChatListener((OnChatListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnChatListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onChatWithPublic")) heard.add(args[1] + ":" + args[2]);
                    return null;
                }));
        InitParam param = new InitParam();
        param.setLiveId(roomId);
        param.setJoinPwd(System.getProperty("gensee.room." + roomId + ".pwd"));
        param.setNickName("李晓梅");
        teacher.join(app, param, (OnPlayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnPlayListener.class}, (proxy, method, args) -> null));
        runUntil("teacher in", () -> teacher.getSelfInfo() != null);
        return teacher;
    }

    /** Whether the room's audio and video are both turned off for this player. */
    private static boolean muted(Player player) throws Exception {
        Field audio = Player.class.getDeclaredField("audioMuted"), video = Player.class.getDeclaredField("videoClosed");
        audio.setAccessible(true);
        video.setAccessible(true);
        return audio.getBoolean(player) && video.getBoolean(player);
    }
}
