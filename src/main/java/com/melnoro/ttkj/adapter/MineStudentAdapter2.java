/*
 * Renders each student as a name and an avatar in a load-more RecyclerView list. The constructor
 * builds one ImageOptions instance that every bind reuses. bindItem casts the holder to a generic
 * ItemViewHolder before passing it to bindStudent.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.network.response.TeacherStudentsResponse;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Load-more list of students. Each item must be a TeacherStudentsResponse.
 */
public class MineStudentAdapter2 extends LoadMoreAdapter {

    /**
     * Built once in the constructor, before any row can bind.
     */
    private ImageOptions imageOptions;

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object o, int position) {
        bindStudent((ItemViewHolder) viewHolder, (TeacherStudentsResponse) o, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createStudentHolder(parent, viewType);
    }

    Context context;
    public MineStudentAdapter2(List<TeacherStudentsResponse> items, Context context) {
        super(items);
        this.context = context;
        initImageOptions();
    }

    /**
     * Avatars are loaded at 80 by 80 dp converted to pixels, are not cropped and are cached in
     * memory. The student mipmap shows while loading and on failure.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCrop(false)
                .setLoadingDrawableId(R.mipmap.student)
                .setFailureDrawableId(R.mipmap.student)
                .setUseMemCache(true)
                .build();
    }



    public ItemViewHolder createStudentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_studnet, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Uses the passed model, so the name and image come from the object bindItem supplied for this
     * row.
     */
    public void bindStudent(ItemViewHolder holder, TeacherStudentsResponse modle, int position) {

        holder.setText(R.id.name, modle.getName());
        ImageView headView = (ImageView) holder.itemView.findViewById(R.id.head);
        x.image().bind(headView, modle.getIamge(), imageOptions);
    }

}
