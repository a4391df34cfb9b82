/*
 * Lists the chat messages of one conversation in a RecyclerView. Each row shows the sender name,
 * the time and the rich content. setChatId picks the source: the public chat manager's list for id
 * -1000, or the private chat manager's list for any other user id. The adapter then holds that
 * list as its own and redraws. Until setChatId is called, the list is the empty one made in the
 * constructor.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.demo.chat.AbsChatMessage;
import com.gensee.demo.chat.PrivateChatManager;
import com.gensee.demo.chat.PublicChatManager;
import com.gensee.view.MyTextViewEx;
import com.melnoro.ttkj.R;
import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        MyTextViewEx contentView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.chat_name);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
            contentView = (MyTextViewEx) itemView.findViewById(R.id.chat_content);
        }
    }

    private Context context;
    private List<AbsChatMessage> messages;
    /**
     * Last id given to setChatId; private chats look up their messages by it.
     */
    private long chatId;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<AbsChatMessage>();
    }

    public List<AbsChatMessage> getMessages() {
        return this.messages;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
        // Makes sure the clear below has a list to act on.
        if (messages == null) {
            messages = new ArrayList<AbsChatMessage>();

        }
        messages.clear();
        // -1000 selects the public chat, any other id a private chat with that user
        if (chatId == -1000) {
            messages = PublicChatManager.getIns().getMsgList();
            L.e("chatMessage: %s", PublicChatManager.getIns().getMsgList());
        } else {
            messages = PrivateChatManager.getIns().getMsgListByUserId(this.chatId);
        }
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatHolder(parent, viewType);
    }


    public ChatViewHolder createChatHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((ChatViewHolder) holder, position);
    }

    public void bindMessage(ChatViewHolder holder, int position) {
        // The message time is passed as a long to TimeUtil.getHoursMinSec for display.
        long timeValue = messages.get(position).getTime();
        holder.nameView.setText(messages.get(position).getSendUserName());
        holder.timeView.setText(TimeUtil.getHoursMinSec(timeValue));
        // setRichText is given the message's rich form, not plain text.
        holder.contentView.setRichText(messages.get(position).getRich());

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }
}
