package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.utils.AppInfoUtil;

import org.xutils.x;

/**
 * Downloaded chapters. Each row shows the chapter title, its cover, how many videos were
 * downloaded and the size of its folder, inside the selectable row supplied by the base class.
 */
public class OfflineAdapter extends SelectableListAdapter<Chapter> {

    public OfflineAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(Chapter chapter, ItemViewHolder holder, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.img);
        TextView size = (TextView) inflate.findViewById(R.id.size);
        title.setText(chapter.title);
        x.image().bind(imageView, chapter.image);
        // For example "3个视频  120 MB".
        size.setText(chapter.getClassNum() + "个视频  " + AppInfoUtil.formatFileSize(x.app(), chapter.getChapterFileSize()));
        holder.setContentView(inflate);
    }

}
