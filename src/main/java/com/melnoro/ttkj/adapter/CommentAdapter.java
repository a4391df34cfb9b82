/*
 * Renders course comments in a load-more RecyclerView list. The base calls createItemViewHolder
 * and bindItem, which forward to createCommentHolder and bindComment. Each row shows the review
 * text, a star bar set from the score, the student's login name and a round avatar. A login name
 * that looks like a mobile number has its middle digits masked.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.CommentModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentAdapter extends LoadMoreAdapter {
    Context context;
    /**
     * Built once in the constructor and shared by every row: 26dp square, 5dp radius, circular
     * center-crop. The default head image shows while loading and when loading fails.
     */
    private ImageOptions imageOptions;

    public CommentAdapter(List<CommentModel> list, Context context) {
        super(list);
        this.context = context;

        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(26), DensityUtil.dip2px(26))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student_mine_head).setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true).build();


    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public ItemViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_comment, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        bindComment((ItemViewHolder) holder, (CommentModel) data, position);
    }

    public void bindComment(final ItemViewHolder holder, final CommentModel orderDetail, int position) {
        holder.setText(R.id.comment_content, orderDetail.review.review);
        RatingBar ratingBar = (RatingBar) holder.itemView.findViewById(R.id.starts);
        // The score is set as raw progress, so how many stars it fills depends on the bar's max
        // and step settings.
        ratingBar.setProgress(orderDetail.review.score);
        // Matches exactly 11 digits starting 13x, 15x, 177 or 18x. For example 17712345678
        // matches, but 17012345678 does not and is shown in full.
        String phone = "^((13[0-9])|(15[0-9])|(17[7])|(18[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(phone);
        Matcher matcher = pattern.matcher(orderDetail.user.loginname);
        // For a match, the characters at indexes 3 to 6 are replaced. Only that position is
        // masked, for example 13812345678 becomes 138****5678.
        if (!matcher.matches()) {
            holder.setText(R.id.student_name, orderDetail.user.loginname);
        } else {
            // Login names that are phone numbers get their middle digits masked
            String tempLoginName = orderDetail.user.loginname.substring(0, 3) + "****" + orderDetail.user.loginname.substring(7);
            holder.setText(R.id.student_name, tempLoginName);
        }
        // A failed load shows the head placeholder from imageOptions.
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.student_icon), orderDetail.user.logoUrl, imageOptions);
    }

}
