/*
 * A card with a title row, an optional "more" link, a grid list and three divider lines, inflated
 * from a layout into itself. Callers set the title, adapter and column count through the setters.
 * Taps on the more link go to a MoreClickListener registered with setIMoreClick.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;

/**
 * 课程整合布局
 */
public class CourseCardView extends LinearLayout {

    private Context context;

    private TextView courseTitleView = null;

    private TextView moreTitleView = null;

    private RecyclerView itemList = null;

    private View spandLine = null;
    private View buttomLine = null;
    private View spandLineTop = null;
    private LinearLayout titleLayout = null;

    public CourseCardView(Context context) {
        super(context);
        initView(context);
    }

    public CourseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_course_card, this);
        courseTitleView = (TextView) findViewById(R.id.course_type);
        itemList = (RecyclerView) findViewById(R.id.item_list);
        // Nested scrolling is off so the list scrolls with an enclosing container rather than by
        // itself.
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        spandLine = findViewById(R.id.spand_line_view);
        moreTitleView = (TextView) findViewById(R.id.more);
        spandLineTop = findViewById(R.id.spand_line_top);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        buttomLine = findViewById(R.id.buttom_line);
        moreTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the view is built;
                // until then taps do nothing.
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick(v);
                }
            }
        });
    }

    /**
     * Passes a View.OVER_SCROLL_* mode straight to the list, for example to turn off its edge
     * glow.
     */
    public void setRecycleViewOverScrollMode(int mode){
        itemList.setOverScrollMode(mode);
    }

    public void setSpandView(boolean isHas) {
        spandLine.setVisibility(isHas ? VISIBLE : GONE);
    }

    public void setCourseTitle(String title) {
        courseTitleView.setText(title);
    }

    public void setCourseTitle(SpannableString title) {
        courseTitleView.setText(title);
    }


    public void setCourseTitleSize(float size) {
        // Size is in sp, TextView's default unit.
        courseTitleView.setTextSize(size);
    }

    public void setMoreTitle(String title) {
        moreTitleView.setText(title);
    }

    public void setMoreTitleShow(boolean isShow) {
        // GONE takes the link out of the row's layout rather than leaving a blank gap.
        moreTitleView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setCourseListAdapter(RecyclerView.Adapter adapter) {
        itemList.setAdapter(adapter);
    }

    public ItemClickListener itemClickListener;

    public void setOnItemClickLitener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public MoreClickListener moreClickListener;

    public void setIMoreClick(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setGradViewColumns(final int spanCount) {
        // Each call replaces the layout manager; the list lays out nothing until it has one.
        itemList.setLayoutManager(new AutoMeasureGridLayoutManager(context, spanCount));
    }

    /**
     * 上方分割线
     *
     * @param isShow 是否显示
     */
    public void setTopSpandLine(boolean isShow) {
        spandLineTop.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setMoreTitleTextSize(int size) {
        moreTitleView.setTextSize(size);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        // Values are in pixels, as View.setPadding takes them.
        titleLayout.setPadding(left, top, right, bottom);
    }

    public void setButtomspandView(boolean isHas) {
        // GONE, so a hidden line takes no space.
        buttomLine.setVisibility(isHas ? VISIBLE : GONE);
    }

    //item点击接口
    public interface ItemClickListener {
        void onItemClick(View view, int adapterType, int position);
    }

    //more点击接口
    public interface MoreClickListener {
        void onMoreClick(View view);
    }
}
