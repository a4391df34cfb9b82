/*
 * Inflates a layout with a number label, a RecyclerView and two divider views, and offers setters
 * for the label text, the list adapter, the number of grid columns and whether each divider is
 * shown. Focus is kept away from the list from the start.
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

public class MineStudentView extends LinearLayout{

    /**
     * Kept for setGradViewColumns, which needs a Context to build the layout manager.
     */
    private Context context;
    private TextView numView = null;
    private RecyclerView itemList = null;
    private View spandLineView = null;
    private View spandLineTop = null;

    public MineStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_studnet, this);
        numView = (TextView)findViewById(R.id.num);
        itemList = (RecyclerView) findViewById(R.id.item_list);
        // Nested scrolling is off so the list does not take part in an enclosing parent's
        // scrolling; setHasFixedSize tells RecyclerView that adapter changes do not alter its own
        // size.
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        spandLineView = findViewById(R.id.spand_line_view);
        spandLineTop = findViewById(R.id.spand_line_top);
        // The list cannot take focus, and focus is requested on the number label instead, so a
        // scrolling parent is not moved to bring the list into view.
        itemList.setFocusable(false);
        itemList.setFocusableInTouchMode(false);
        numView.requestFocus();
    }
    
    public void setSpandView(boolean hasSpandView){
    	// false uses GONE, so the divider takes no space at all rather than leaving a blank gap.
    	spandLineView.setVisibility(hasSpandView ? View.VISIBLE : View.GONE);
    }
    
    /**
     * @param str 编号数字
     */
    public void setNumTitle(String str){
    	numView.setText(str);
    }
    
    public void setContentListAdapter(RecyclerView.Adapter adapter){
    	itemList.setAdapter(adapter);
    }
    
    /**
     * 设置条目点击事件
     */
    public void setOnItemClickLitener(OnItemClickListener itemClickLitener){
    	this.itemClickListener = itemClickLitener;
    }
    
    /**
     * 设置顶部线是否显示
     */
    public void setTopSpandLine(boolean isVisible){
    	spandLineTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * A new layout manager replaces the old one on each call; RecyclerView lays out no items until
     * one is set, so call this before expecting any rows.
     */
    public void setGradViewColumns(int columns){
    	itemList.setLayoutManager(new AutoMeasureGridLayoutManager(context,columns));
    }
    
    public interface OnItemClickListener{
    	
    }
    
    public OnItemClickListener itemClickListener;
    
}
