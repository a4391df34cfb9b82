/*
 * Shows followed teachers, each as a name and an avatar, in a load-more RecyclerView list.
 * bindItem and createItemViewHolder pass to bindFocus and createFocusHolder, which use a holder
 * that looks up its two views once.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.FoucsModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FocusTeacherAdapter extends LoadMoreAdapter {


    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object o, int i) {
        bindFocus((FocusTeacherHolder) viewHolder,(FoucsModel) o, i);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createFocusHolder(parent, viewType);
    }

    public class FocusTeacherHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView avatarView;
        public FocusTeacherHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.teacher_icon);
            nameView = (TextView) itemView.findViewById(R.id.teacher_name);
        }
    }

    /**
     * After construction this is the same list object the constructor received, and bindFocus
     * reads items from it by position.
     */
    ArrayList<FoucsModel> focusList = new ArrayList<>();
    ImageOptions imageOptions;

    Context context;
    public FocusTeacherAdapter(List<FoucsModel> items, Context context) {
        super(items);
        this.context = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.focusList = (ArrayList<FoucsModel>) items;
        // Avatars are centre-cropped, and the teacher_null drawable shows both while loading and
        // on failure.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .build();

    }



    public void bindFocus(FocusTeacherHolder holder,FoucsModel modle,int position){
        FoucsModel focus =focusList.get(position);
        holder.nameView.setText(focus.name);
        ImageView avatarView = holder.avatarView;
        x.image().bind(avatarView, focus.photoUrl, imageOptions);
    }
    public FocusTeacherHolder createFocusHolder(ViewGroup parent, int viewType) {

        // Inflated with a null root, so the root layout parameters of the item layout are not
        // resolved against the RecyclerView.
        return new FocusTeacherHolder(LayoutInflater.from(context).inflate(R.layout.item_my_focus_teacher,null));
    }
}
