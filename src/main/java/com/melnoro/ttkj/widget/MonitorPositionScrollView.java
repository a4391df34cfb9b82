/*
 * Reports a ScrollView's vertical offset to an OnScrollListener during a drag and keeps reporting
 * after the finger lifts until the offset stops changing. onTouchEvent reports each move and lift,
 * then starts a Handler loop. Each message compares getScrollY with lastScrollY and posts another
 * check 5 ms later while they differ. For example, a lift at 400 that reads 430 twenty ms later
 * stores 430 and checks again; a second 430 ends the loop.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MonitorPositionScrollView extends ScrollView {
	/**
	 * Every message calls the listener, including the last one whose offset matched, so the final
	 * position is reported once more.
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 取得滚动停止时的垂直位置
			int scrollY = getScrollY();

			// 如果滚动的距离有变化，则继续
			if (lastScrollY != scrollY) {
				// 改变滚动位置
				lastScrollY = scrollY;

				// 发信息检测是否滑动中
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}

			// 滚动中 or 滚动事件
			if (scrollListener != null)
				scrollListener.onScrollChanged(scrollY);
		}
	};
	/**
	 * Shared by onTouchEvent and the Handler loop; the loop stops when the newly read offset
	 * equals it.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private OnScrollListener scrollListener;

	/**
	 * onScroll returns true only when the gesture is more vertical than horizontal; distanceY 8
	 * with distanceX 3 gives true.
	 */
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

	/**
	 * Each constructor creates the gesture detector and sets the fading edge length to 0.
	 */
	public MonitorPositionScrollView(Context context) {
		super(context, null);

		gestureDetector = new GestureDetector(context, new ScrollGestureListener());

		// 关闭滚动边框
		this.setFadingEdgeLength(0);
	}

	public MonitorPositionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		gestureDetector = new GestureDetector(context, new ScrollGestureListener());

		// 关闭滚动边框
		this.setFadingEdgeLength(0);
	}

	public MonitorPositionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		gestureDetector = new GestureDetector(context, new ScrollGestureListener());

		// 关闭滚动边框
		this.setFadingEdgeLength(0);
	}

	/**
	 * 设置滚动接口
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	/**
	 * 滚动的回调接口
	 * 
	 */
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回滑动的Y方向距离
		 */
		public void onScrollChanged(int scrollY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only moves and lifts are reported; down and other actions go straight to ScrollView.
		if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
			if (scrollListener != null)
				scrollListener.onScrollChanged(lastScrollY = getScrollY());
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// 手指抬起后继续检测滚动位置
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
				break;
			}

			// Because of the && short-circuit, the gesture detector gets the event only when
			// ScrollView handled it, and both must return true for this to return true.
			return super.onTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
