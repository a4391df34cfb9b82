/*
 * Binds favourite entries into a load-more RecyclerView list and groups rows visually by their
 * nodetype. createItemViewHolder inflates a generic ItemViewHolder, and bindItem passes it to
 * bindFavorite. bindFavorite fills in the category label, an optional section header, the counts,
 * the cover image, a divider and a paid tag. A header depends on the row before it, so the items
 * need equal nodetype values next to each other.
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
import com.melnoro.ttkj.modle.FavoriteModel;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.x;

public class FavoriteAdapter extends LoadMoreAdapter {


    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object o, int position) {
        bindFavorite((ItemViewHolder) viewHolder, (FavoriteModel) o, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteHolder(parent, viewType);
    }



    /**
     * Used to inflate rows and to resolve strings, colours and other resources while binding.
     */
    Context context;
    public FavoriteAdapter(List<FavoriteModel> items, Context context) {
        super(items);
        this.context = context;
    }


    public ItemViewHolder createFavoriteHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_collection_time_sort, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Reads the item from getItems() by position rather than using the passed model, so position
     * must be a valid index into that list.
     */
    public void bindFavorite(ItemViewHolder holder, FavoriteModel modle, int position) {
        FavoriteModel favoriteModel = (FavoriteModel) getItems().get(position);

        // nodetype is parsed as an integer, so a null or non-numeric value throws here. Codes
        // other than 3, 9 and 7 leave the label text as the recycled holder last had it.
        switch (Integer.valueOf(favoriteModel.nodetype)){
            case 3: //课程
                holder.setText(R.id.collection_sort, context.getResources().getString(R.string.class_video));
                break;
            case 9://课程包
                holder.setText(R.id.collection_sort, context.getResources().getString(R.string.class_package));
                break;
            case 7: //直播
                holder.setText(R.id.collection_sort, context.getResources().getString(R.string.class_live));
                break;
        }

        // A header shows on the first row and wherever the type differs from the row before. For
        // types 3, 3, 9, headers appear at positions 0 and 2 only.
        if(position == 0){
            holder.itemView.findViewById(R.id.item_collection_title_ll).setVisibility(View.VISIBLE);
        }else {
            if(favoriteModel.nodetype.equals( ((FavoriteModel) getItems().get(position-1)).nodetype )){
                holder.itemView.findViewById(R.id.item_collection_title_ll).setVisibility(View.GONE);
            }else{
                holder.itemView.findViewById(R.id.item_collection_title_ll).setVisibility(View.VISIBLE);
            }
        }

        holder.setText(R.id.Collection_title, favoriteModel.title);
        holder.setText(R.id.Collection_subTitle,favoriteModel.summary);
        // The text up to the first space of the formatted student count is highlighted in orange
        // at size 11.
        String student = String.format(context.getString(R.string.teacher_or_institution_student), favoriteModel.stucount);
        ((TextView)holder.itemView.findViewById(R.id.student_num)).setText(AppInfoUtil.highlightText(student, 0, student.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false));

        // Type "9" rows show the summary line instead of the class count. All other types show the
        // class count and hide the summary.
        if(favoriteModel.nodetype.equals("9") ){

            holder.itemView.findViewById(R.id.class_time).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.Collection_subTitle).setVisibility(View.VISIBLE);
        }else{
            holder.itemView.findViewById(R.id.Collection_subTitle).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.class_time).setVisibility(View.VISIBLE);
            String course =  String.format(context.getString(R.string.course_time_details), favoriteModel.classcount);
            ((TextView)holder.itemView.findViewById(R.id.class_time)).setText(AppInfoUtil.highlightText(course,0,course.indexOf(" "),context.getResources().getColor(R.color.color_fb7e23),11,false));
        }

        ImageView coverView = (ImageView) holder.itemView.findViewById(R.id.collection_icon);
        x.image().bind(coverView, favoriteModel.image, AccountApplication.getInstance().getImageOptions());

        // The divider is hidden only on the last item; with 4 items, positions 0 to 2 show it.
        if(position < getItems().size() - 1){
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.VISIBLE);
        }else {
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.GONE);
        }

        // The paid tag shows only for a price that parses to a positive integer. An empty, null,
        // zero or negative price hides it, and a non-integer string such as a decimal throws
        // NumberFormatException.
        if(StringUtils.isEmptyOrNull(favoriteModel.price)){
            holder.itemView.findViewById(R.id.charge_tag).setVisibility(View.GONE);
        }else if(Integer.valueOf(favoriteModel.price)<=0 ){
            holder.itemView.findViewById(R.id.charge_tag).setVisibility(View.GONE);
        }else{
            holder.itemView.findViewById(R.id.charge_tag).setVisibility(View.VISIBLE);
        }
    }
}
