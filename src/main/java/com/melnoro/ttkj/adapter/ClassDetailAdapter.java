/*
 * Shows the lessons of one class in a RecyclerView and colours each row by its play status. Row
 * clicks go to the item click listener held by BaseAdapter2. onCreateViewHolder and
 * onBindViewHolder delegate to the typed createDetailHolder and bindItem. The item count is the
 * size of getItems().
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.ClassAllDetailModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

public class ClassDetailAdapter extends BaseAdapter2<ClassAllDetailModel, RecyclerView.ViewHolder> {
    Context context;

    public ClassDetailAdapter(List<ClassAllDetailModel> list, Context context) {
        super(list);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }

    public ItemViewHolder createDetailHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.class_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        ClassAllDetailModel classDetailInfo = getItems().get(position);
        // "1" greys the title and status and marks the lesson finished. "2" colours both with
        // color_fb7e23 and marks it now playing. Any other value, for example "0", greys both and
        // leaves the status empty. Every branch sets both colours because reused holders keep the
        // previous row's colours.
        switch (getItems().get(position).playstatus) {
            case "1":
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_text_666666));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_text_666666));
                holder.setText(R.id.play_status, "已学完");
                break;
            case "2":
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_fb7e23));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_fb7e23));
                holder.setText(R.id.play_status, "正在播放");
                break;
            default:
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_text_666666));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_text_666666));
                holder.setText(R.id.play_status, "");
                break;

        }
        holder.setText(R.id.title, classDetailInfo.title);
        // position is captured at bind time, so a click reports the item at that position when the
        // row was bound. Without a listener set, the click does nothing.
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getItems().get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
