/*
 * Makes an ExpandableListView measure itself tall enough for all its rows, so it can sit inside a
 * scrolling parent and show every row.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MeasureExpandableListView extends ExpandableListView {

	public MeasureExpandableListView(Context context) {
		super(context);
	}

	public MeasureExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST lets the list
		// size itself to its full content height, while the width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
