/*
 * Shows a list of ClassPackageTeacherItemModel entries in a RecyclerView. Each row is inflated
 * from item_calss_package_teacher, with the model's logo loaded by xUtils into teacher_image and
 * its title shown in the name view. The list is handed to BaseAdapter2 in the constructor and read
 * back through getItems for both binding and counting. onCreateViewHolder and onBindViewHolder
 * only delegate to inflateViewHolder and bindItem. When a listener is supplied, tapping a row
 * reports the bound position together with the constant 5.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.modle.ClassPackageTeacherItemModel;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import org.xutils.x;

import java.util.List;

public class ClassPackageTeacherAdapter extends BaseAdapter2 {

    private Context context;
    private CourseCardView.ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder always returns the ItemViewHolder built by
        // inflateViewHolder.
        bindItem((ItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }


    public ClassPackageTeacherAdapter(Context context, List<ClassPackageTeacherItemModel> showItems, CourseCardView.ItemClickListener listener2) {

        super(showItems);
        this.context = context;
        this.listener = listener2;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_calss_package_teacher, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, final int position) {

        // The cast assumes each element of the base list is a ClassPackageTeacherItemModel, as the
        // constructor's parameter type requires.
        ClassPackageTeacherItemModel model = (ClassPackageTeacherItemModel) getItems().get(position);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.teacher_image);
        x.image().bind(icon, model.logo, AccountApplication.getInstance().getImageOptions());
        holder.setText(R.id.name, model.title);
        if (listener != null) {
            holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(v, position, 5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from the list held by BaseAdapter2.
        return getItems().size();
    }

}
