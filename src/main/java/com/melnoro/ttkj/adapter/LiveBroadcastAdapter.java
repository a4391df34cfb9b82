/*
 * Binds live course cards in a load-more RecyclerView list. Each item's liveStatus decides the
 * order button's text, background and colour and which seat lines show. createItemViewHolder
 * builds a LiveBroadcastHolder that caches its views, and bindItem passes it to bindCourse. Seat
 * numbers come from the string fields limit and stucount, which are parsed only when both are
 * present, or limit alone for the limit line.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;
import com.qian.re.android_base.log.L;
import com.qian.re.android_base.viewmapping.ViewMapping;

import java.util.List;

import org.xutils.x;

public class LiveBroadcastAdapter extends LoadMoreAdapter {


    private String keyword;
    private Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object o, int position) {
        bindCourse((LiveBroadcastHolder) viewHolder, (MainItemModel) o, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public LiveBroadcastAdapter(List<MainItemModel> items, Context context) {
        super(items);
        this.context = context;
    }

    /**
     * Looks up every view once in the constructor so bindCourse can set them directly.
     */
    public class LiveBroadcastHolder extends ItemViewHolder {
        ImageView coverView;
        TextView teacherView;
        TextView titleView;
        TextView priceView;
        TextView timeView;
        TextView limitView;
        TextView leftView;

        @ViewMapping(R.id.order_button)
        TextView mOrderButton;

        public LiveBroadcastHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.teach_icon);
            teacherView = (TextView) view.findViewById(R.id.techer_name);
            titleView = (TextView) view.findViewById(R.id.course_name);
            priceView = (TextView) view.findViewById(R.id.course_price);
            timeView = (TextView) view.findViewById(R.id.time);
            limitView = (TextView) view.findViewById(R.id.limit_people);
            leftView = (TextView) view.findViewById(R.id.left_people);
            mOrderButton = (TextView) view.findViewById(R.id.order_button);
        }
    }

    /**
     * Reads the item from getItems() by position rather than using the passed model, so position
     * must index that list.
     */
    public void bindCourse(LiveBroadcastHolder holder, MainItemModel modle, int position) {
        MainItemModel item = (MainItemModel) getItems().get(position);
        holder.titleView.setText(item.title);
        // A price gets a yuan sign in front, so "25" shows as "￥25". An empty or null price hides
        // the view.
        if( StringUtils.isEmptyOrNull(item.price) ){
            holder.priceView.setVisibility(View.GONE);
        }else{
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText("￥"+item.price);
        }
        x.image().bind(holder.coverView, item.image, AccountApplication.getInstance().getImageOptions());

        // Starts with the class count text and switches to the teacher text when a teacher name is
        // present. The part from the first space to the end is highlighted.
        String person = String.format(context.getString(R.string.course_count), item.classcount);
        if (!StringUtils.isEmptyOrNull(item.teacher)) {
            person = String.format(context.getString(R.string.course_teacher), item.teacher);
        }
        holder.teacherView.setText(AppInfoUtil.highlightText(person, person.indexOf(" "), person.length(),
                context.getResources().getColor(R.color.color_fb7e23), 11, false));

        // A starttime longer than 10 characters selects the liveStartTime/liveEndTime pair;
        // otherwise starttime and endtime are shown. A null starttime throws here.
        if (item.starttime.length() > 10 ) {
            holder.timeView.setText(item.liveStartTime + " 至 " + item.liveEndTime);
        } else {
            holder.timeView.setText(item.starttime + " 至 " + item.endtime);
        }

        // Reset on every bind so a recycled holder does not keep the previous status's background.
        // Status 1 relies on this value, while statuses 0 and 2 replace it.
        holder.mOrderButton.setBackgroundResource(R.drawable.button_broadcasting);


        // Logs the liveStatus of each bound item at error level.
        L.e("playBackLiveStatus:%s", item.liveStatus + "");
        switch (item.liveStatus) {
            case 0:
                // The course counts as full only when limit minus stucount is exactly 0, for
                // example limit 30 and stucount 30. Both must be integer strings or parseInt
                // throws.
                if (!StringUtils.isEmptyOrNull(item.limit) && !StringUtils.isEmptyOrNull(item.stucount) && Integer.parseInt(item.limit) - Integer.parseInt(item.stucount) == 0) {
                    holder.mOrderButton.setVisibility(View.VISIBLE);
                    holder.mOrderButton.setBackgroundResource(R.drawable.button_full);
                    holder.mOrderButton.setText("已满");
                    holder.mOrderButton.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
                } else {
                    holder.mOrderButton.setVisibility(View.VISIBLE);
                    holder.mOrderButton.setText("未开课");
                    holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                    holder.mOrderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                }
                if (!StringUtils.isEmptyOrNull(item.stucount) && !StringUtils.isEmptyOrNull(item.limit)) {
                    holder.leftView.setVisibility(View.VISIBLE);
                    // Remaining seats are limit minus stucount, so 30 and 25 give 5. A stucount
                    // above limit gives a negative count.
                    String left = String.format(context.getString(R.string.course_left_people), Integer.parseInt(item.limit) - Integer.parseInt(item.stucount));

                    holder.leftView.setText(AppInfoUtil.highlightText(left, left.indexOf(" "), left.length(),
                            context.getResources().getColor(R.color.color_fb7e23), 11, false));
                } else {
                    holder.leftView.setVisibility(View.GONE);
                }

                // The limit line depends only on limit being present, not on stucount.
                if (!StringUtils.isEmptyOrNull(item.limit)) {
                    holder.limitView.setVisibility(View.VISIBLE);
                    String formated = String.format(context.getString(R.string.course_limit_people), item.limit);
                    holder.limitView.setText(AppInfoUtil.highlightText(formated, formated.indexOf(" "), formated.length(),
                            context.getResources().getColor(R.color.color_fb7e23), 11, false));
                } else {
                    holder.limitView.setVisibility(View.GONE);
                }
                break;


            // While live, the limit line is always hidden and only the remaining-seats line may
            // show.
            case 1: //直播中
                holder.mOrderButton.setVisibility(View.VISIBLE);
                holder.mOrderButton.setText("直播中");
                holder.mOrderButton.setTextColor(Color.WHITE);
                holder.limitView.setVisibility(View.GONE);
                if (!StringUtils.isEmptyOrNull(item.stucount) && !StringUtils.isEmptyOrNull(item.limit)) {
                    holder.leftView.setVisibility(View.VISIBLE);
                    String left = String.format(context.getString(R.string.course_left_people), Integer.parseInt(item.limit) - Integer.parseInt(item.stucount));

                    holder.leftView.setText(AppInfoUtil.highlightText(left, left.indexOf(" "), left.length(),
                            context.getResources().getColor(R.color.color_fb7e23), 11, false));
                } else {
                    holder.leftView.setVisibility(View.GONE);
                }

                break;

            // For replay, the remaining-seats line is always hidden and the limit line is reused
            // for an attendance percentage.
            case 2:
                holder.mOrderButton.setVisibility(View.VISIBLE);
                holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                holder.mOrderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                holder.mOrderButton.setText("回放");
                String test;

                if(!StringUtils.isEmptyOrNull(item.stucount) && !StringUtils.isEmptyOrNull(item.limit)) {

                    holder.limitView.setVisibility(View.VISIBLE);
                    holder.leftView.setVisibility(View.GONE);
                    // The percentage is stucount divided by limit times 100 in float, so 25 and 50
                    // give 50.0, and then "%" is appended. A limit of 0 gives infinity or NaN
                    // instead of an exception, while non-numeric strings throw
                    // NumberFormatException.
                    test = String.format(

                            context.getString(R.string.practice_questions_arrive), Float.parseFloat(item.stucount) / Float.parseFloat(item.limit) * 100);
                    test +="%";
                    holder.limitView.setText(AppInfoUtil.highlightText(test, test.indexOf(" "), test.length(),
                            context.getResources().getColor(R.color.color_fb7e23), 11, false));
                } else {
                    holder.limitView.setVisibility(View.GONE);
                    holder.leftView.setVisibility(View.GONE);
                }


                break;


            // Any other status hides the button and both seat lines.
            default:
                holder.mOrderButton.setVisibility(View.GONE);
                holder.limitView.setVisibility(View.GONE);
                holder.leftView.setVisibility(View.GONE);
                break;

        }

    }

    public LiveBroadcastHolder createCourseHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the stored context field.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemmore_living_broadcast_card, parent, false);
        return new LiveBroadcastHolder(view);
    }

}
