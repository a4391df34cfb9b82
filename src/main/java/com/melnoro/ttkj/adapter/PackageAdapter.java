/*
 * Binds MainItemModel package cards into rows inflated from item_package_card, keeping the list in
 * BaseAdapter2 and reading it back with getItems. Each row loads the image through xUtils and
 * shows a charge tag only for a positive price. It also shows the title, a student-count line
 * highlighted up to the first space, and the summary in the introduce view, while hiding the time
 * view. When a listener was given, tapping a row reports the position with the constant 9.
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
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import org.xutils.x;

import java.util.ArrayList;

public class PackageAdapter extends BaseAdapter2 {

    Context context;

    private CourseCardView.ItemClickListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder always returns the ItemViewHolder from
        // inflateViewHolder.
        bindItem((ItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }

    public PackageAdapter(ArrayList<MainItemModel> items, Context context,
                          CourseCardView.ItemClickListener listener) {

        super(items);
        this.context = context;
        this.listener = listener;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_package_card, parent, false);

        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, final int position) {

        // The cast relies on the constructor only accepting MainItemModel lists.
        MainItemModel model = (MainItemModel) getItems().get(position);

        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.course_image);
        x.image().bind(icon, model.image, AccountApplication.getInstance().getImageOptions());

        // Integer.valueOf is unboxed for the comparison: "0" or "-1" hides the tag and "50" shows
        // it. A non-integer string such as "9.9" throws NumberFormatException.
        if (StringUtils.isEmptyOrNull(model.price) || Integer.valueOf(model.price) <= 0) {//免费
            holder.setVisible(R.id.charge_tag, false);
        } else {
            holder.setVisible(R.id.charge_tag, true);
        }

        // The introduce view is made visible and the time view hidden on every bind, so a reused
        // row always shows the summary and never the time line.
        holder.setVisible(R.id.course_introduce, true);
        holder.setText(R.id.course_title, model.title);

        // The span from index 0 to the first space of the formatted count is highlighted in
        // color_fb7e23 at size 11.0f.
        String peopleStr = String.format(context.getString(R.string.course_people_details),
                model.stucount);
        TextView people = (TextView) holder.itemView.findViewById(R.id.course_details_people);
        people.setText(AppInfoUtil.highlightText(peopleStr, 0, peopleStr.indexOf(" "), context.getResources().getColor(R.color.color_fb7e23),
                11.0f, false));
        holder.setVisible(R.id.course_details_time, false);
        holder.setText(R.id.course_introduce, model.summary);

        if (listener != null) {
            holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(v, position, 9);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return getItems().size();
    }
}
