/*
 * Binds class summaries to the rows of a load-more RecyclerView list. The LoadMoreAdapter base
 * calls createItemViewHolder and bindItem, which hand off to the typed createClassHolder and
 * bindClass. Each row shows the title and the first teacher's name. It also shows lesson and
 * student counts with the number highlighted, and a cover image loaded through xUtils with the
 * application's shared image options. A charge tag appears only for a positive price.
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
import com.melnoro.ttkj.modle.AllClassDatasModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import org.xutils.x;

import java.util.List;

public class AllClassAdapter extends LoadMoreAdapter {
    /**
     * Needed in bindClass to read the highlight colour from resources.
     */
    private Context context;

    public AllClassAdapter(List<AllClassDatasModel> list, Context context) {
        super(list);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createClassHolder(parent, viewType);
    }

    public ItemViewHolder createClassHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allclass_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        bindClass((ItemViewHolder) holder, (AllClassDatasModel) data, position);
    }

    public void bindClass(ItemViewHolder holder, AllClassDatasModel data, int position) {
        // The row's model is read again from getItems() by position; the data argument is not
        // used.
        AllClassDatasModel allClass = (AllClassDatasModel) getItems().get(position);
        // A null or empty count shows as "0", so the highlight span below is never empty. For
        // example stucount "25" gives "25 学生", and span 0 to 2 is passed to highlightText.
        String studentCount = TextUtils.isEmpty(allClass.stucount) ? "0" : allClass.stucount;
        String lessonCount = TextUtils.isEmpty(allClass.classcount) ? "0" : allClass.classcount;

        holder.setText(R.id.title, allClass.title);

        // The teacher name is written only when the first teacher exists and has a non-empty
        // title. Otherwise teach_name is cleared.
        if (allClass.teacher != null && !allClass.teacher.isEmpty() && allClass.teacher.get(0) != null && !StringUtils.isEmptyOrNull(allClass.teacher.get(0).title)) {
            holder.setText(R.id.teach_name, allClass.teacher.get(0).title);
        } else {
            holder.setText(R.id.teach_name, "");
        }

        ((TextView) holder.itemView.findViewById(R.id.class_num)).setText(AppInfoUtil.highlightText(lessonCount + " 课时", 0, lessonCount.length(),
                context.getResources().getColor(R.color.color_fb7e23), 12f, false));

        ((TextView) holder.itemView.findViewById(R.id.stu_num)).setText(AppInfoUtil.highlightText(studentCount + " 学生", 0, studentCount.length(),
                context.getResources().getColor(R.color.color_fb7e23), 12f, false));
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.img), allClass.image, AccountApplication.getInstance().getImageOptions());
        // The tag shows only when the price parses to a number above zero. A null or empty price
        // hides it, and so does "0".
        if (!StringUtils.isEmptyOrNull(allClass.price) && Integer.valueOf(allClass.price) > 0) {
            ((TextView) holder.itemView.findViewById(R.id.charge_tag)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.charge_tag)).setVisibility(View.GONE);
        }
    }
}
