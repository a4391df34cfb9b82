/*
 * Binds MainItemModel course cards in a RecyclerView. Each row loads the image through xUtils and
 * shows a charge tag only for a positive price. It also renders the student count and class count
 * as formatted strings, with the part before the first space highlighted. The list goes to
 * BaseAdapter2 and is read back with getItems, while the create and bind overrides delegate to
 * inflateViewHolder and bindItem. When a listener exists, tapping a row reports the position with
 * the constant 5.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class CourseAdapter extends BaseAdapter2 {

    private Context context;
    private CourseCardView.ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder always returns an ItemViewHolder from
        // inflateViewHolder.
        bindItem((ItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }

    public CourseAdapter(ArrayList<MainItemModel> list, Context context, CourseCardView.ItemClickListener listener) {

        super(list);
        this.context = context;
        this.listener = listener;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_course_card, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, final int position) {

        // The cast relies on the constructor only accepting MainItemModel lists.
        MainItemModel model = (MainItemModel) getItems().get(position);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.course_image);
        x.image().bind(icon, model.image, AccountApplication.getInstance().getImageOptions());
        // The tag is hidden for an empty or null price, or for one that parses to zero or less:
        // "0" hides it and "199" shows it. A price that is not an integer string, such as "9.9",
        // makes parseInt throw NumberFormatException.
        if (StringUtils.isEmptyOrNull(model.price) || Integer.parseInt(model.price) <= 0) {//免费
            holder.setVisible(R.id.charge_tag, false);
        } else {
            holder.setVisible(R.id.charge_tag, true);
        }
        holder.setText(R.id.course_title, model.title);
        // The highlighted span runs from index 0 up to the first space of the formatted text,
        // drawn in color_fb7e23 with size 11.0f.
        String peopleStr = String.format(context.getString(R.string.course_people_details),
                model.stucount);
        TextView people = (TextView) holder.itemView.findViewById(R.id.course_details_people);
        people.setText(AppInfoUtil.highlightText(peopleStr, 0, peopleStr.indexOf(" "), context.getResources().getColor(R.color.color_fb7e23),
                11.0f, false));
        // The people text is formatted and set before this check, so an empty stucount still
        // produces a string, but the view is then hidden.
        if (TextUtils.isEmpty(model.stucount)) {
            people.setVisibility(View.GONE);
        }
        // The class count is formatted and shown whether or not classcount is empty, since no
        // visibility check follows it.
        String timeStr = String.format(context.getString(R.string.course_time_details),
                model.classcount);
        TextView time = (TextView) holder.itemView.findViewById(R.id.course_details_time);
        time.setText(AppInfoUtil.highlightText(timeStr, 0, timeStr.indexOf(" "), context.getResources().getColor(R.color.color_fb7e23),
                11.0f, false));
        if (listener != null) {
            holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is the one captured when this row was bound.
                    listener.onItemClick(v, position, 5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return getItems().size();
    }

}
