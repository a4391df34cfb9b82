/*
 * Arranges registered item views into a vertical stack of horizontal rows of four items each, on a
 * light background. Items are collected with addItem, and nothing appears until layoutRows
 * rebuilds the rows from that list. setSelection then recolors items by list index, so every item
 * must be a TextView. The item list is kept apart from the child rows, so clearing it leaves the
 * current rows on screen until the next layoutRows.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;

import java.util.ArrayList;
import java.util.List;

public class MutiLineLayout extends LinearLayout {

    /**
     * Registered items in display order; the indexes here are the ones setSelection compares
     * against.
     */
    ArrayList<View> views = new ArrayList<>();
    public int selectedIndex = 0;
    Context context;

    public MutiLineLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MutiLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public MutiLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
    }

    public void addItem(View view){
        views.add(view);
    }

    /**
     * Rebuilds from scratch: integer division gives the number of full rows, and the remainder
     * goes into one last row. Example: 10 items give rows 0–3 and 4–7, then a last row of 8–9.
     * With 8 items the last row comes from subList(8, 8) and is added empty.
     */
    public void layoutRows(){
        removeAllViews();
        int i = 0;
        for(; i < views.size() / 4; i++){
            this.addView(createRow(views.subList(i * 4, i * 4 +4)));
        }
        this.addView(createRow(views.subList(i * 4,  views.size())));
    }

    public LinearLayout createRow(List<View> rowViews){
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);

        for(View view : rowViews){
            // A view can have only one parent, so an item still inside a row from an earlier
            // layoutRows is detached first; otherwise addView would throw.
            if(view.getParent() instanceof ViewGroup){
                ((ViewGroup) view.getParent()).removeView(view);
            }
            row.addView(view);
        }

        return row;
    }

    /**
     * A view not in the list gives index -1, so every item gets the unselected color.
     */
    public void setSelection(View view){
        setSelection(views.indexOf(view));
    }

    public void setSelection(int selectedIndex){
        this.selectedIndex = selectedIndex;

        for(int i = 0; i < views.size(); i++){
            // The cast throws ClassCastException for any registered item that is not a TextView.
            TextView child = ((TextView) views.get(i));
            if(i == selectedIndex){
                child.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
            } else {
                child.setTextColor(context.getResources().getColor(R.color.color_text_999999));
            }
        }
    }

    public void clearItems(){
        views.clear();
    }

    public void setSubViewClickEnable(boolean enable){
        for(View view : views){
            view.setClickable(enable);
        }
    }



}
