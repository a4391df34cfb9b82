/*
 * Binds live-course cards for a RecyclerView from the adapter's own MainItemModel list, which is
 * replaced through setItems. Each row shows the title, price, image, time range, a course-count or
 * teacher line, and an order button. The button's label, background, text colour and click code
 * depend on liveStatus: status 0 reports 1 to the listener, status 1 reports 0, and status 2
 * reports 4. The private show flags are never reassigned in this class, so their initial values
 * decide whether the time layout, progress line and price appear. LiveCourseViewHolder looks up
 * all its views once in its constructor, so bindItem only fills in their contents.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.qian.re.android_base.viewmapping.ViewMapping;

import org.xutils.x;

import java.util.ArrayList;

public class LiveCourseAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setItems supplies data.
     */
    private ArrayList<MainItemModel> items = new ArrayList<>();
    private boolean showCharge = true;
    /**
     * With these values the time text is always set, the fixed progress line is skipped and the
     * price follows model.price.
     */
    private boolean showTimeLayout = true;
    private boolean showProgress = false;
    private boolean showPrice = true;
    Context context;

    private CourseCardView.ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder always returns a LiveCourseViewHolder.
        bindItem((LiveCourseViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }

    public LiveCourseAdapter(Context context, CourseCardView.ItemClickListener listener) {

        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the live list itself, not a copy, so a caller's changes appear once the adapter is
     * notified.
     */
    public ArrayList<MainItemModel> getItems() {

        return items;
    }


    /**
     * clear() empties the old list object in place, including any list a caller got from getItems
     * or passed in earlier, unless that same list is passed again. The new list is adopted by
     * reference, and nothing is redrawn until the caller notifies.
     */
    public void setItems(ArrayList<MainItemModel> items) {

        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
    }

    public LiveCourseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.itemliving_broadcast_card, parent, false);
        return new LiveCourseViewHolder(view);
    }

    public void bindItem(LiveCourseViewHolder holder, final int position) {

        // The position indexes items directly and must be below items.size().
        final MainItemModel model = items.get(position);

        holder.courseName.setText(model.title);
        // A non-empty price is shown prefixed with ￥, while an empty or null price hides the view.
        if (!StringUtils.isEmptyOrNull(model.price)) {
            holder.priceView.setText("￥" + model.price);
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }
        x.image().bind(holder.icon, model.image,
                AccountApplication.getInstance().getImageOptions());
        // When the layout is hidden, the time text is not set at all.
        if (!showTimeLayout) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            // When both live times are "00:00", the card falls back to starttime + " 至 " +
            // endtime, and otherwise shows liveStartTime + " 至 " + liveEndTime.
            if ("00:00".equals(model.liveStartTime) && "00:00".equals(model.liveEndTime)) {
                holder.timeView.setText(model.starttime + " 至 " + model.endtime);
            } else {
                holder.timeView.setText(model.liveStartTime + " 至 " + model.liveEndTime);
            }
        }
        if (showProgress) {
            holder.limitPeopleView.setVisibility(View.VISIBLE);
            // Formats the constant 4 into practice_questions_arrive and appends a percent sign.
            // The highlight runs from the first space to the end of the string.
            String progress = String.format(context.getString(R.string.practice_questions_arrive), 4);
            progress = progress + "%";
            holder.limitPeopleView.setText(AppInfoUtil.highlightText(progress, progress.indexOf(" "),
                    progress.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
        }
        // This runs after the price branch, so it overrides the VISIBLE set there when the price
        // is turned off.
        if (!showPrice) {
            holder.priceView.setVisibility(View.GONE);
        }
        // A non-empty classcount shows the course count, and otherwise the teacher line is shown.
        // Both are highlighted from the first space to the end.
        if (!StringUtils.isEmptyOrNull(model.classcount)) {
            String peopleStr = String.format(context.getString(R.string.course_count),
                    model.classcount);
            holder.teacherName
                    .setText(AppInfoUtil.highlightText(peopleStr, peopleStr.indexOf(" "), peopleStr.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
        } else {
            String peopleStr = String.format(context.getString(R.string.course_teacher),
                    model.teacher);
            holder.teacherName
                    .setText(AppInfoUtil.highlightText(peopleStr, peopleStr.indexOf(" "), peopleStr.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
        }

        // liveStatus values other than 0, 1 and 2 leave the button, click handler and people lines
        // as they were.
        switch (model.liveStatus) {
            case 0://未开始
                holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                holder.mOrderButton.setText("未开课");
                holder.mOrderButton.setTextColor(context.getResources().getColor(R.color
                        .color_fb7e23));
                if (listener != null) {
                    holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            listener.onItemClick(v, position, 1);
                        }
                    });
                }
                if (!StringUtils.isEmptyOrNull(model.stucount) && !StringUtils.isEmptyOrNull(model.limit)) {
                    // Remaining places are limit minus stucount, e.g. "50" and "32" give 18. A
                    // non-numeric limit or stucount makes parseInt throw.
                    String left = String.format(context.getString(R.string.course_left_people), Integer.parseInt(model.limit) - Integer.parseInt(model.stucount));
                    holder.leftPeopleView
                            .setText(AppInfoUtil
                                    .highlightText(left, left.indexOf(" "), left.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
                }
                // A limit alone is enough to fill the limit line, and this branch does not change
                // that view's visibility.
                if (!StringUtils.isEmptyOrNull(model.limit)) {
                    String peopleStr = String.format(context.getString(R.string
                            .course_limit_people), model.limit);
                    holder.limitPeopleView
                            .setText(AppInfoUtil.highlightText(peopleStr, peopleStr.indexOf(" "), peopleStr.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
                }
                break;
            case 1://正在上课
                holder.mOrderButton.setBackgroundResource(R.drawable.button_broadcasting);
                holder.mOrderButton.setText("直播中");
                holder.mOrderButton.setTextColor(Color.WHITE);
                if (listener != null) {
                    holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            listener.onItemClick(v, position, 0);
                        }
                    });
                }

                // During a live session the limit line is hidden. The remaining-places line is
                // shown only when both counts exist, computed as limit minus stucount as in status
                // 0.
                holder.limitPeopleView.setVisibility(View.GONE);
                if (!StringUtils.isEmptyOrNull(model.stucount) && !StringUtils.isEmptyOrNull(model.limit)) {
                    holder.leftPeopleView.setVisibility(View.VISIBLE);
                    String left = String.format(context.getString(R.string.course_left_people), Integer.parseInt(model.limit) - Integer.parseInt(model.stucount));
                    holder.leftPeopleView
                            .setText(AppInfoUtil
                                    .highlightText(left, left.indexOf(" "), left.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
                }
                break;
            case 2://回放
                holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                holder.mOrderButton.setText("回放");
                holder.mOrderButton.setTextColor(context.getResources().getColor(R.color
                        .color_fb7e23));
                if (listener != null) {
                    holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            listener.onItemClick(v, position, 4);
                        }
                    });
                }
                if (!StringUtils.isEmptyOrNull(model.stucount) && !StringUtils.isEmptyOrNull(model
                        .limit)) {
                    // Visibility is set explicitly in each branch that uses these views, because a
                    // holder may have been bound earlier for another status.
                    holder.limitPeopleView.setVisibility(View.VISIBLE);
                    holder.leftPeopleView.setVisibility(View.GONE);
                    // Replay shows enrolment as a percentage: stucount / limit * 100 in float, so
                    // "30" and "40" give 75.0, with a percent sign appended. A limit of "0" yields
                    // Infinity or NaN rather than an exception, while non-numeric strings make
                    // parseFloat throw.
                    String progress = String.format(context.getString(R.string.practice_questions_arrive), Float.parseFloat(model
                            .stucount) / Float.parseFloat(model.limit) * 100);
                    progress = progress + "%";
                    holder.limitPeopleView
                            .setText(AppInfoUtil
                                    .highlightText(progress, progress.indexOf(" "), progress.length(), context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Counts the list last passed to setItems.
        return items.size();
    }

    /**
     * An inner, non-static class, so every holder keeps a reference to the enclosing adapter.
     */
    public class LiveCourseViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView teacherName;
        TextView courseName;
        TextView priceView;
        TextView timeView;
        @ViewMapping(R.id.order_button)
        TextView mOrderButton;
        TextView limitPeopleView;

        TextView leftPeopleView;

        LinearLayout timeLayout;

        /**
         * Each view is looked up once here. findViewById returns null for an id absent from the
         * layout, and the first use of that field in bindItem would then throw.
         */
        public LiveCourseViewHolder(View itemView) {

            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.teach_icon);
            teacherName = (TextView) itemView.findViewById(R.id.techer_name);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            priceView = (TextView) itemView.findViewById(R.id.course_price);
            timeView = (TextView) itemView.findViewById(R.id.time);
            limitPeopleView = (TextView) itemView.findViewById(R.id.limit_people);
            leftPeopleView = (TextView) itemView.findViewById(R.id.left_people);
            mOrderButton = (TextView) itemView.findViewById(R.id.order_button);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
        }
    }
}
