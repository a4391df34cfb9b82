/*
 * Inflates a section with a title text, a RecyclerView and two divider lines, and exposes a setter
 * for each. The caller supplies the list's adapter, its column count through setGradViewColumns
 * and its margins, and the dividers are shown or removed by a flag.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;

public class FeedBackView extends LinearLayout {
    private Context context;

    private TextView dateView = null;
    private RecyclerView itemList = null;
    private View expandLine = null;
    private View topExpandLine = null;

    public OnItemClickListener itemClickListener;

    public FeedBackView(Context context) {
        super(context);
        initViews(context);
    }

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors run this, and the views below are looked up only after the layout is
     * inflated into this view.
     */
    public void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_studnet, this);

        dateView = (TextView) findViewById(R.id.date);
        itemList = (RecyclerView) findViewById(R.id.item_list);

        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent, and setHasFixedSize tells it that adapter changes do not resize it.
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);

        expandLine = findViewById(R.id.spand_line_view);
        topExpandLine = findViewById(R.id.spand_line_top);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden line takes no space.
     */
    public void setSpandView(boolean isExpand) {
        expandLine.setVisibility(isExpand ? VISIBLE : GONE);
    }

    public void setNumTitle(String title) {
        dateView.setText(title);
    }

    public void setContentListAdapter(RecyclerView.Adapter adapter) {
        itemList.setAdapter(adapter);
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
    }

    public void setTopSpandLine(boolean isExpand) {
        topExpandLine.setVisibility(isExpand ? VISIBLE : GONE);
    }

    /**
     * Installs a new grid layout manager on each call, replacing the old one.
     */
    public void setGradViewColumns(int column) {
        AutoMeasureGridLayoutManager layoutManager = new AutoMeasureGridLayoutManager(context, column);
        itemList.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the list's layout params with full width, wrapped height and margins given in
     * pixels.
     */
    public void setListMargin(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        itemList.setLayoutParams(layoutParams);
    }
}
