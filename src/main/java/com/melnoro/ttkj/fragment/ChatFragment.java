/*
 * Shows the public chat of a live session and sends the user's own messages to it. The Player
 * comes from the hosting StudioActivity, and this fragment registers as its chat listener.
 * Incoming public messages are wrapped as PublicChatMessage objects and added to the
 * PublicChatManager store. Sent messages are added there too before Player.chatToPublic runs.
 * After each change, refreshHandler gives lastMessageId to the adapter and scrolls to the newest
 * row. Sending and refreshing are gated on lastMessageId still holding -1000, which is the only
 * value this class gives it.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.emoji.EmojiKeyboard;
import com.gensee.demo.chat.PublicChatManager;
import com.gensee.demo.chat.PublicChatMessage;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.StudioActivity;
import com.melnoro.ttkj.adapter.ChatMessageAdapter;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.ChatInputDialog;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment implements OnChatListener {


    @ViewInject(R.id.chat_list_view)
    private RecyclerView recyclerView;

    private ChatMessageAdapter chatAdapter;

    private ChatInputDialog sendDialog;

    private LinearLayoutManager layoutManager;

    private Player player;

    /**
     * Sentinel value that the send and refresh checks compare against. It is also the id passed to
     * the adapter on every refresh.
     */
    private long lastMessageId = -1000;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Posting
     * to it moves refresh work, including work started from the chatToPublic callback, onto that
     * thread.
     */
    private Handler refreshHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            chatAdapter.setChatId(lastMessageId);
            // The guard avoids scrolling to position -1 when the message list is empty (size 0
            // gives 0 - 1).
            if (chatAdapter.getMessages() != null && layoutManager != null && chatAdapter.getMessages().size() > 0) {
                layoutManager.scrollToPosition(chatAdapter.getMessages().size() - 1);
            }
        }
    };


    /**
     * The input box, the emoji button and the send button all open the same input dialog.
     */
    @Event(value = {R.id.chat_edittext, R.id.choose_emoji, R.id.send_message})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.choose_emoji:
            case R.id.send_message:
            case R.id.chat_edittext:
                // The first tap builds the dialog with its send listener. Later taps clear the
                // previous text and reshow the same instance.
                if (sendDialog == null) {

                    sendDialog = new ChatInputDialog(getActivity(), R.style.dialog, new ChatInputDialog.OnSendListener() {
                        @Override
                        public void onSend(String txt, String richText) {

                            // A message whose plain text and rich text are both empty or null is
                            // dropped silently.
                            if (StringUtils.isEmptyOrNull(txt) && StringUtils.isEmptyOrNull(richText)) {
                                return;
                            }
                            if (lastMessageId != -1000) {
                                return;
                            }
                            // The local copy needs the user's name from getSelfInfo(). Without a
                            // player or self info, a toast is shown and nothing is stored or sent.
                            if (player != null && player.getSelfInfo() != null) {

                                sendChatMessage(txt, richText);

                            } else {
                                ToastUtil.showMessage("当前不可发送消息!");
                                return;
                            }


                            // The callback ignores the success flag b, so a refresh is posted
                            // whether the send succeeded or failed.
                            player.chatToPublic(txt, richText, new OnTaskRet() {
                                @Override
                                public void onTaskRet(boolean b, int i, String s) {
                                    refreshHandler.sendEmptyMessage(0);
                                }
                            });


                            L.e("send_message: %s", txt + "::::::" + richText);

                        }
                    });
                    sendDialog.show();

                } else {
                    sendDialog.clearInput();
                    sendDialog.show();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // The player is taken only when the host is a StudioActivity. Otherwise it stays null and
        // every send attempt ends at the toast.
        if(getActivity() != null && getActivity() instanceof StudioActivity){
            player = ((StudioActivity)getActivity()).getPlayer();
            player.setOnChatListener(this);
        }


        EmojiKeyboard.init(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter(getActivity());
        // Each new view starts the adapter with an empty message list.
        chatAdapter.getMessages().clear();
        recyclerView.setAdapter(chatAdapter);

        // Posts an initial refresh so the adapter receives the id and scrolls once the list
        // exists.
        if(lastMessageId == -1000){
            refreshHandler.sendEmptyMessage(0);
        }



    }




    /**
     * Builds the sender's own message, stamped with the current device time in milliseconds. It
     * dereferences getSelfInfo(), so the caller must have checked that it is not null.
     */
    private void sendChatMessage(String txt, String richText) {
        PublicChatMessage chatMessage = new PublicChatMessage();
        chatMessage.setText(txt);
        chatMessage.setRich(richText);
        chatMessage.setSendUserName(player.getSelfInfo().getName());
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        PublicChatManager.getIns().addMsg(chatMessage);

    }

    /**
     * Private chat messages are ignored; only public ones reach the list.
     */
    @Override
    public void onChatWithPerson(long userId, String sender, String text, String rich, int senderRole) {

    }

    /**
     * The callback carries no time, so the stored time is the moment of local receipt. userId and
     * senderRole are not kept.
     */
    @Override
    public void onChatWithPublic(long userId, String sender, String text, String rich, int senderRole) {

        PublicChatMessage chatMessage = new PublicChatMessage();
        chatMessage.setText(text);
        chatMessage.setRich(rich);
        chatMessage.setSendUserName(sender);
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        L.e("public_message : %s", text + rich);

        PublicChatManager.getIns().addMsg(chatMessage);
        if (lastMessageId == -1000) {
            refreshHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Mute, room mute, reconnection and publish events do not change the chat view.
     */
    @Override
    public void onMute(boolean b) {

    }

    @Override
    public void onRoomMute(boolean b) {

    }

    @Override
    public void onReconnection() {

    }

    @Override
    public void onPublish(boolean b) {

    }
}
