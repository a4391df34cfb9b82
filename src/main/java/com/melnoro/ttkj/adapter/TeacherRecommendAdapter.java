/*
 * Shows recommended teachers in a RecyclerView built on BaseAdapter2. Each row binds an avatar
 * through xUtils, the name, the level as the intro text, and a student count whose leading number
 * is highlighted. A missing student count is written back into the model as "0" before formatting.
 * Taps go to the CourseCardView.ItemClickListener with the position and type value 7.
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
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherRecommendAdapter extends BaseAdapter2<MainItemModel, TeacherRecommendAdapter.TeacherViewHolder> {

    Context context;
    private CourseCardView.ItemClickListener listener;

    public TeacherRecommendAdapter(ArrayList<MainItemModel> items, Context context, CourseCardView.ItemClickListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, final int position) {
        final MainItemModel model = getItems().get(position);
        // buildImageOptions() runs on every bind, so a new option set is built per row.
        x.image().bind(holder.avatar, model.logo, buildImageOptions());
        holder.nameText.setText(model.title);
        // An empty or null stucount is replaced by "0" in the model itself. The row then shows 0,
        // and the model keeps that value afterwards.
        if (TextUtils.isEmpty(model.stucount)) {
            model.stucount = "0";
        }
        // course_people_details is formatted with the count, and the text before the first space
        // is highlighted in color_fb7e23 at size 11. For example, a text starting "0 " would
        // highlight just "0".
        String studyNum = String.format(context.getString(R.string.course_people_details), model.stucount);
        holder.studyNumText.setText(AppInfoUtil.highlightText(studyNum, 0, studyNum.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23),
                11, false));
        // The level field is what fills the introduction text.
        holder.introduceText.setText(model.level);

        // Rows get a tap handler only when a listener was given.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, 7);
                }
            });
        }

    }

    /**
     * Turns cropping off and shows teacher_null when loading fails. No loading drawable is set.
     */
    private ImageOptions buildImageOptions() {
        return new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.drawable.teacher_null)
                .build();
    }

    /**
     * Caches the avatar, name, intro and student-count views once per inflated row.
     */
    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView introduceText;
        TextView studyNumText;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.techer_icon);
            nameText = (TextView) itemView.findViewById(R.id.techer_name);
            introduceText = (TextView) itemView.findViewById(R.id.introduce);
            studyNumText = (TextView) itemView.findViewById(R.id.study_num);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the base class's item list.
        return getItems().size();
    }
}
