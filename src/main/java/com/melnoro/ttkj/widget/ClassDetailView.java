/*
 * A view with a title, a grid list of items, and top and bottom divider lines, inflated from a
 * layout into itself. Callers fill it through the setters and must set a column count before the
 * list can lay out any items.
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

public class ClassDetailView extends LinearLayout {

    private Context context;

    private TextView dateView = null;

    private RecyclerView itemList = null;

    private View spandLine = null;
    private View spandLineTop = null;


    public ClassDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_studnet, this);
        dateView = (TextView) findViewById(R.id.date);
        itemList = (RecyclerView) findViewById(R.id.item_list);
        // Nested scrolling is off so the list moves with an enclosing scroll container rather than
        // scrolling by itself.
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        spandLine = findViewById(R.id.spand_line_view);
        spandLineTop = findViewById(R.id.spand_line_top);
    }

    public void setSpandView(boolean isHas) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        spandLine.setVisibility(isHas ? VISIBLE : GONE);
    }

    public void setNumTitle(String title) {
        dateView.setText(title);
    }

    public void setContentListAdapter(RecyclerView.Adapter adapter) {
        itemList.setAdapter(adapter);
    }

    public ItemClickListener itemClickListener;

    public void setOnItemClickLitener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 上方分割线
     *
     * @param isShow 是否显示
     */
    public void setTopSpandLine(boolean isShow) {
        spandLineTop.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setGradViewColumns(final int spanCount) {
        // Each call installs a new grid layout manager, replacing any earlier column count.
        itemList.setLayoutManager(new AutoMeasureGridLayoutManager(context, spanCount));
    }

    public interface ItemClickListener {}
}
