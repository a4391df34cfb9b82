/*
 * Shows messages in a load-more RecyclerView list, each with its content, a time and a background
 * that reflects whether it has been read. createMessageHolder inflates the row and fills the
 * holder's public view fields. bindMessage then writes the passed model into those fields.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.MessageModle;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

public class MessageAdapter extends LoadMoreAdapter{

    private Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object o, int position) {
        bindMessage((MessageHolder) viewHolder, (MessageModle) o, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public MessageAdapter(List<MessageModle> items, Context context) {
        super(items);
        this.context = context;


    }

    /**
     * The constructor sets no fields; createMessageHolder assigns the view references right after
     * construction, so a holder made elsewhere has null views.
     */
    public class MessageHolder extends ItemViewHolder {

        /**
         * 消息内容
         */
        public TextView contentView;
        public View layout;
        /**
         * 消息发送时间
         */
        public TextView timeView;

        public MessageHolder(View view) {
            super(view);
        }
    }

    /**
     * Uses the passed model directly instead of looking the item up by position.
     */
    public void bindMessage(MessageHolder holder, MessageModle modle, int position) {
        holder.contentView.setText(modle.content);
        holder.timeView.setText(modle.time);
        // Read messages get the color_background_f2f4f5 background and unread ones get
        // color_e6e6e6.
        if(modle.isReaded){
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_background_f2f4f5));
        }else{
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_e6e6e6));
        }
    }

    public MessageHolder createMessageHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context; the stored context is used only to resolve colours.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messager_item_layout, parent, false);

        MessageHolder vh = new MessageHolder(view);
        vh.contentView = (TextView) view.findViewById(R.id.content);
        vh.timeView = (TextView) view.findViewById(R.id.time);
        vh.layout = view.findViewById(R.id.layout);
        return vh;
    }

}
