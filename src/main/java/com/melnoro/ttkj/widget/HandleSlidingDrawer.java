/*
 * SlidingDrawer that measures itself as its handle stacked on its content.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class HandleSlidingDrawer extends SlidingDrawer {
	private int pendingOffset = 0;
	private int[] childSizes = null;

	public HandleSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HandleSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The handle is measured first, and the content gets the height that is left, in the same
	 * mode. With an 800px AT_MOST height and a 100px handle, the content gets 700px AT_MOST, and
	 * if it measures 500px the drawer is 600px high. The width is the wider of the two children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		content.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight(), heightSpecMode));
		int height = handle.getMeasuredHeight() + content.getMeasuredHeight();
		int width = content.getMeasuredWidth();
		int handleMeasuredWidth = handle.getMeasuredWidth();
		if (handleMeasuredWidth > width) {
			width = handleMeasuredWidth;
		}
		setMeasuredDimension(width, height);
	}
}
