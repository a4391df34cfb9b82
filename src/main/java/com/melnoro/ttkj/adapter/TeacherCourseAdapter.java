/*
 * Renders a teacher's courses as rows on top of LoadMoreAdapter. Each row shows the course title,
 * a single summary shared by every row, a class count with its leading number highlighted, a cover
 * image loaded through xUtils, and a divider. bindItem reads the model from getItems() by position
 * and uses the list size to decide whether that row's divider shows.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.modle.TeacherClassListModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherCourseAdapter extends LoadMoreAdapter<TeacherClassListModel, ItemViewHolder> {

    Context context;
    /**
     * Set once at construction and shown unchanged on every row.
     */
    private String summary;
    public TeacherCourseAdapter(List<TeacherClassListModel> items, String summary, Context context) {
        super(items);
        this.context = context;
        this.summary = summary;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_course, parent, false));
    }

    @Override
    public void bindItem(ItemViewHolder holder, TeacherClassListModel item, int position) {
        // The model is looked up by position in getItems(), so the position must index that list.
        TeacherClassListModel model = getItems().get(position);
        holder.setText(R.id.teacher_course_title, model.title);
        holder.setText(R.id.teacher_course_summary, summary);
        // course_time_details is formatted with classcount. The text from index 0 up to the first
        // space is then highlighted in color_fb7e23 at size 11; for example, a formatted "12
        // lessons" would highlight "12".
        String classTime = String.format(context.getString(R.string.course_time_details), model.classcount);
        TextView classTimeText = (TextView) holder.itemView.findViewById(R.id.class_time);
        classTimeText.setText(AppInfoUtil.highlightText(classTime, 0, classTime.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23),
                11, false));

        ImageView image = (ImageView) holder.itemView.findViewById(R.id.teacher_cousrse_icon);
        // Image options come from the application instance, so all course icons share one option
        // set.
        ImageOptions imageOptions = AccountApplication.getInstance().getImageOptions();
        x.image().bind(image, model.image, imageOptions);

        // the divider is hidden below the last item
        if (position < getItems().size() - 1){
            // With three items, positions 0 and 1 get VISIBLE and position 2 gets GONE. Both
            // branches set visibility because rows are recycled.
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.VISIBLE);
        }else {
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.GONE);
        }
    }
}
