/*
 * Lists VODPlayBean chapters in a RecyclerView on top of LoadMoreAdapter and also serves as a
 * HeaderAdapter for sticky section headers. Rows that return the same parentId from getHeaderId
 * are grouped under one header, which shows the parentName of the item at the given position. Each
 * row shows its title, colored by playStatus. A tap goes to the inherited itemClickListener with
 * the row view, the chapter and the position.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.demo.bean.VODPlayBean;
import com.velvalin.videoplayer.widgets.sticky.HeaderAdapter;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;

import java.util.List;

public class VideoChapterAdapter extends LoadMoreAdapter<VODPlayBean, VideoChapterAdapter.ChapterViewHolder> implements HeaderAdapter {
    private boolean initialized = false;
    Context context;
    public VideoChapterAdapter(List<VODPlayBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public ChapterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_video_chap, parent, false);
        return new ChapterViewHolder(v);
    }

    @Override
    public void bindItem(final ChapterViewHolder holder, final VODPlayBean chapter, final int position) {
        // Every bind sets a top padding of the dp1 dimension and zeroes the other three sides.
        holder.itemView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp1), 0, 0);
        // When the title is reported empty, the text is cleared so a recycled row does not keep an
        // old title.
        if (!StringUtils.isEmptyOrNull(chapter.title)) {
            holder.chapterName.setText(chapter.title);
        } else {
            holder.chapterName.setText("");
        }
        // playStatus 1 colors the title with the fixed "#0078db", parsed on each bind. Every other
        // value uses the white color resource.
        if (chapter.playStatus == 1){
            String hexString = "#0078db";
            int RGB = Color.parseColor(hexString);
            holder.chapterName.setTextColor(RGB);
        }else {
            holder.chapterName.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The chapter and position captured here are what the inherited itemClickListener
        // receives. Taps are dropped while it is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(holder.itemView,chapter,position);
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the chapter's parentId, so chapters sharing a parentId share a section.
        return getItems().get(position).parentId;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The header holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_chap_header, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout uses the same chap_name_tv id. It shows the parentName of the item at
        // the given position.
        TextView textview = (TextView) holder.itemView.findViewById(R.id.chap_name_tv);
        textview.setText(getItems().get(position).parentName);
    }

    @Override
    public int getItemCount() {
        // The count comes from the base class's item list.
        return getItems().size();
    }

    /**
     * Caches the chapter title view once per inflated row.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView chapterName;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterName = (TextView) itemView.findViewById(R.id.chap_name_tv);
        }
    }
}
