/*
 * Shows teacher team entries as rows built on BaseAdapter2, with level text, title, a logo image
 * and a student count whose number is highlighted. The image options are built once in the
 * constructor and shared by every row. Taps report the position with type value 7 to the
 * CourseCardView.ItemClickListener when one is given.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.TeacherTeamItemModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherTeamAdapter extends BaseAdapter2<TeacherTeamItemModel, ItemViewHolder> {

    Context context;
    private CourseCardView.ItemClickListener listener;
    ImageOptions imageOptions;
    public TeacherTeamAdapter(List<TeacherTeamItemModel> items, Context context, CourseCardView.ItemClickListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
        // Built once here rather than per bind. Logos stretch with FIT_XY, show course_null while
        // loading and on failure, and use the memory cache.
        imageOptions = new ImageOptions.Builder()
                .setCrop( false ). setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.course_null)
                .setFailureDrawableId(R.drawable.course_null).setUseMemCache(true)
                .build();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_team, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        TeacherTeamItemModel model = getItems().get(position);
        holder.setText(R.id.course_introduce, model.level);
        // An empty or null stucount is stored back into the model as "0".
        if (TextUtils.isEmpty(model.stucount)) {
            model.stucount = "0";
        }
        // The count gets the literal suffix with a space. For example, stucount "25" gives "25
        // 学生", where indexOf(" ") is 2, so characters 0 to 2, "25", are highlighted at size 11.
        String studyNum = model.stucount + " 学生";
        TextView studyText = (TextView) holder.itemView.findViewById(R.id.course_details_people);
        studyText.setText(AppInfoUtil.highlightText(studyNum, 0, studyNum.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23),
                11, false));
        holder.setText(R.id.course_title, model.title);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.course_image);
        // The logo URL is bound with the shared options built in the constructor.
        x.image().bind(imageView,
                model.logo,imageOptions);
        // The listener is attached only when one was given. A new handler per bind keeps the
        // captured position current for recycled rows.
        if (listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position, 7);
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
