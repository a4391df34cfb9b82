/*
 * Lays out VideoDownloadModel entries as a vertical stack of horizontal rows with five items per
 * row, and shows each item as a DownloadItemTextView. setDataList replaces the list and rebuilds
 * every row from scratch.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.modle.VideoDownloadModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 定义的选集的类
 * 继承LinearLayout类
 */
public class DownloadTableLayout extends LinearLayout {
    private Chapter chapterDBModel;
    private ArrayList<VideoDownloadModel> dataList = new ArrayList<>();
    private Context context;

    public DownloadTableLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        // Full width, with the height wrapping the rows.
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
    }

    public DownloadTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
    }

    /**
     * The list itself is kept, not copied, and the rows are rebuilt at once.
     */
    public void setDataList(ArrayList<VideoDownloadModel> dataList) {
        this.dataList = dataList;
        rebuildRows();
    }

    /**
     * 设置章节的Chapter对象
     */
    public void setChapterDBModel(Chapter chapterModel) {
        this.chapterDBModel = chapterModel;
    }

    /**
     * 加载新的视图，即选集
     */
    private void rebuildRows() {
        // Twelve items give two full rows from the loop, items 0 to 4 and 5 to 9, and then the
        // last addView takes items 10 and 11. The loop adds only full rows, and the final call
        // takes whatever remains.
        removeAllViews();
        int row = 0;
        for (; row < dataList.size() / 5; row++) {
            //加载新的视图，即选集
            addView(createRow(dataList.subList(row * 5, row * 5 + 5), row * 5));
        }
        addView(createRow(dataList.subList(row * 5, dataList.size()), row * 5));
    }

    /**
     * start is the index of the row's first item in the whole list. It picks the margins, and
     * start plus each item's offset in the row is passed to that item's DownloadItemTextView as
     * its index.
     */
    private LinearLayout createRow(List<VideoDownloadModel> rowList, int start) {
        LinearLayout row = new LinearLayout(context);
        LayoutParams rowParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The first row sits 10dp from the top, and each later row sits 12dp below the row before
        // it.
        if (start == 0) {
            rowParam.topMargin = DensityUtil.dip2px(10);
        } else {
            rowParam.topMargin = DensityUtil.dip2px(12);
        }

        row.setLayoutParams(rowParam);
        row.setOrientation(HORIZONTAL);
        int index = start;
        for (VideoDownloadModel item : rowList) {
            LayoutParams rowChildParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The first item in a row gets a 15dp left margin, and the rest get 10dp.
            if (index == start) {
                rowChildParam.leftMargin = DensityUtil.dip2px(15);
            } else {
                rowChildParam.leftMargin = DensityUtil.dip2px(10);
            }
            row.addView(new DownloadItemTextView(context, item, index), rowChildParam);
            index++;
        }
        return row;
    }

}
