/*
 * Lists teacher packages as rows with a title and a logo, backed by the item list of BaseAdapter2.
 * Taps go to a CourseCardView.ItemClickListener with the row position and the fixed type value 7.
 * That is the same value the recommend and team adapters pass.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.modle.TeacherTeamItemModel;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherPackageAdapter extends BaseAdapter2<TeacherTeamItemModel, ItemViewHolder> {

    Context context;
    /**
     * May be null, and then no click listener is attached to rows.
     */
    private CourseCardView.ItemClickListener listener;

    public TeacherPackageAdapter(List<TeacherTeamItemModel> items, Context context, CourseCardView.ItemClickListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calss_package_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        TeacherTeamItemModel model = getItems().get(position);
        holder.setText(R.id.name, model.title);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.teacher_image);
        ImageOptions imageOptions = AccountApplication.getInstance().getImageOptions();
        // The logo is bound through xUtils using the application-wide option set.
        x.image().bind(imageView, model.logo, imageOptions);

        // A new listener is made on each bind so the captured position matches the row now shown.
        if(listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, 7);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the base class's item list.
        return getItems().size();
    }
}
