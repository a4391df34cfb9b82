/*
 * Binds LearnRecordModel rows for a learning-record list built on LoadMoreAdapter. LoadMoreAdapter
 * calls createItemViewHolder and bindItem(holder, item, position), and these cast and forward to
 * inflateViewHolder and the typed bindItem. Rows are grouped by nodetype: the header chosen from
 * the type is shown only on a row whose nodetype differs from the row before it. As a result,
 * equal types share one header only when they sit next to each other in the list. Each row shows a
 * title, the student and class counts with their first word highlighted, an image loaded with this
 * adapter's own ImageOptions, and a divider on every row except the last.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.LearnRecordModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 学习纪录适配器
 */
public class LearnRecordAdapter extends LoadMoreAdapter {

    /**
     * Built once in the constructor, with cropping off and the memory cache on.
     */
    private ImageOptions imageOptions;

    Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {

        // The cast assumes LoadMoreAdapter passes items from the list given to the constructor,
        // which holds LearnRecordModel.
        bindItem((ItemViewHolder) holder, (LearnRecordModel) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public LearnRecordAdapter(List<LearnRecordModel> items, Context context) {

        super(items);
        this.context = context;
        initImageOptions();
    }

    private void initImageOptions() {

        ImageOptions.Builder builder = new ImageOptions.Builder().setCrop(false).setUseMemCache(true);
        imageOptions = builder.build();
    }

    public void bindItem(ItemViewHolder holder, final LearnRecordModel model, int position) {

        // Integer.valueOf throws on a null or non-numeric nodetype. There is no default case, so
        // types other than 3, 9 and 7 set no header text.
        switch (Integer.valueOf(model.nodetype)) {
            case 3://视频
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string
                        .class_video));
                break;
            case 9://套课
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string
                        .class_package));
                break;
            case 7://直播
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string
                        .class_live));
                break;
        }
        // Header visibility compares each row with the previous item. For types 3, 3, 9 at
        // positions 0 to 2, headers show at 0 and 2 and are hidden at 1.
        if (position == 0) {
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.VISIBLE);
        } else if(model.nodetype.equals(((LearnRecordModel)getItems().get(position-1)).nodetype)){
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.record_name_tv, model.title);
        holder.setText(R.id.record_chap_name_tv, model.summary);
        // The summary text is set, but the view is always made INVISIBLE, so it still occupies its
        // layout space.
        holder.findView(R.id.record_chap_name_tv).setVisibility(View.INVISIBLE);
        holder.findView(R.id.record_stu_num_tv).setVisibility(model.stucount==null?View.GONE:View.VISIBLE);
        // A null classcount hides the class-count view. The statement after this sets that view's
        // left margin to 0 when stucount is null, so it starts at the left edge in place of the
        // hidden student view, and to dp10 otherwise.
        holder.findView(R.id.record_chap_num_tv).setVisibility(model.classcount==null?View.GONE:View.VISIBLE);

        ((RelativeLayout.LayoutParams)holder.findView(R.id.record_chap_num_tv).getLayoutParams())
                .leftMargin = model.stucount==null? 0 : context.getResources().getDimensionPixelSize(R
                .dimen.dp10);
        // The student text is formatted even when stucount is null and the view is hidden.
        String stuNumStr = String.format(context.getString(R.string.teacher_or_institution_student),
                model.stucount);
        TextView stuNumTv = (TextView) holder.itemView.findViewById(R.id.record_stu_num_tv);
        stuNumTv.setText(AppInfoUtil.highlightText(stuNumStr, 0, stuNumStr.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));

        String timeStr = String.format(context.getString(R.string.course_time_details),
                model.classcount);
        TextView timeTv = (TextView) holder.itemView.findViewById(R.id.record_chap_num_tv);
        timeTv.setText(AppInfoUtil.highlightText(timeStr, 0, timeStr.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11.0f, false));

        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.record_pic_iv);
        x.image().bind(icon, model.image, imageOptions);

        // The divider shows below every row except the last item in the list.
        if (position < getItems().size() - 1) {
            holder.itemView.findViewById(R.id.split_Line).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.split_Line).setVisibility(View.GONE);
        }
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_learn_record, parent, false);
        return new ItemViewHolder(view);
    }

}
