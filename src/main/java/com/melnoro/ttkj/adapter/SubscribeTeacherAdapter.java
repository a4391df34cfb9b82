/*
 * Binds subscribed-teacher entries into rows of a load-more list. createItemViewHolder inflates
 * the row layout for each holder, and bindItem fills the avatar and three text fields from one
 * model. The avatar options are built once in the constructor and shared across all rows.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.SubscribeTeacherModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Subscribed teachers: avatar, name, level and the subscription time left.
 */
public class SubscribeTeacherAdapter extends LoadMoreAdapter<SubscribeTeacherModel, ItemViewHolder> {
    private final Context context;
    private final ImageOptions imageOptions;

    /**
     * The item list goes to LoadMoreAdapter, and the context is kept for inflating rows.
     */
    public SubscribeTeacherAdapter(List<SubscribeTeacherModel> items, Context context) {
        super(items);
        this.context = context;
        // Round avatars, with teacher_null while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(true)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .build();
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the list adds the row itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subscribe_teacher, parent, false));
    }

    @Override
    public void bindItem(ItemViewHolder holder, SubscribeTeacherModel teacher, int position) {
        // Each bind sets all four views, so a recycled holder keeps nothing from the previous
        // teacher.
        x.image().bind((ImageView) holder.findView(R.id.subscribe_teacher_avatar), teacher.teacherAvattarUrl, imageOptions);
        holder.setText(R.id.subscribe_teacher_name, teacher.teacherName);
        holder.setText(R.id.subscribe_teacher_desc, teacher.teacherDesc);
        holder.setText(R.id.subscribe_teacher_time, teacher.timeStr);
    }
}
