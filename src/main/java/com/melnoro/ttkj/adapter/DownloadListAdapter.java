/*
 * Fills SelectableListAdapter rows with download entries. Each bind inflates a fresh chapter_item
 * view holding the item's label, its image and its file length formatted for display. That view is
 * then placed in the row's content layout.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.utils.AppInfoUtil;

import org.xutils.x;

public class DownloadListAdapter extends SelectableListAdapter<DownloadItem> {


    public DownloadListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(DownloadItem downloadItem, ItemViewHolder holder, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.img);
        TextView size = (TextView) inflate.findViewById(R.id.size);
        title.setText(downloadItem.getLabel());
        // Loaded with xUtils' default image options, since none are passed.
        x.image().bind(imageView, downloadItem.getImage());
        size.setText(AppInfoUtil.formatFileSize(x.app(), downloadItem.getFileLength()));
        // setContentView removes whatever the row held before adding this view.
        holder.setContentView(inflate);

    }

}
