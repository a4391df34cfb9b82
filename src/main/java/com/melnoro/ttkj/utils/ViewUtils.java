/*
 * Static view helpers for activities: enlarging a touch area, showing a custom toast, hiding the
 * keyboard, finishing with a slide animation, hiding views after a delay and keeping the screen
 * bright. The toast, the hide timer with its pending task, and the wake lock are static fields
 * shared by every caller. As a result, both toast methods configure one Toast object and a new
 * hide request replaces the pending one. A wake lock is created only when none is stored.
 */
package com.melnoro.ttkj.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;

public class ViewUtils {

	public static void expandTouchArea(final View view, final int top,final int bottom,final int left,final int right) {
		View parent = (View) view.getParent();
		// Posted to the parent so the hit rectangle is read after layout; e.g. a rect spanning 100
		// to 140 vertically, with top 20 and bottom 20, becomes 80 to 160. The view is also
		// enabled, and any earlier touch delegate on the parent is replaced.
		parent.post(new Runnable() {

			@Override
			public void run() {
				Rect rect = new Rect();
				view.setEnabled(true);
				view.getHitRect(rect);
				rect.top -= top;
				rect.bottom += bottom;
				rect.left -= left;
				rect.right += right;
				TouchDelegate touchDelegate = new TouchDelegate(rect, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * Single Toast instance configured by both show methods.
	 */
	static Toast toast = null;

	public static void showToast(Context context, String message) {
		try {
			LayoutInflater inflater =  LayoutInflater.from(context.getApplicationContext());
			View layout = inflater.inflate(R.layout.custom_toast, null);
			TextView text = (TextView)layout.findViewById(R.id.tvTextToast);
			// A null or empty message shows nothing.
			if(!TextUtils.isEmpty(message)){
				text.setText(message);

				if (toast == null) {
					toast = new Toast(context.getApplicationContext());
				}
				int height = DensityUtil.getScreenHeight();
				// Anchored at the bottom and raised by a quarter of the screen height, e.g. 480 px
				// on a 1920 px screen.
				toast.setGravity(Gravity.BOTTOM, 0, height/4);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		} catch (Exception e) {
			// Any exception during inflation or display cancels the shared toast.
			if (null != toast) {
				toast.cancel();
			}
		}
	}

	public static void showToastRes(Context context, int messageId) {
		try {
			LayoutInflater inflater =  LayoutInflater.from(context.getApplicationContext());
			View layout = inflater.inflate(R.layout.custom_toast, null);
			TextView text = (TextView)layout.findViewById(R.id.tvTextToast);
			if(!TextUtils.isEmpty(String.valueOf(messageId))){
				// An unknown id makes getString throw, which is handled by the catch below.
				text.setText(context.getResources().getString(messageId));

				if (toast == null) {
					toast = new Toast(context.getApplicationContext());
				}
				int height = DensityUtil.getScreenHeight();
				toast.setGravity(Gravity.BOTTOM, 0, height/4);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		} catch (Exception e) {
			if (null != toast) {
				toast.cancel();
			}
		}
	}
	public static void hideKeyboard(final Activity activity) {
		if (activity == null) {
			return;
		}

		// The decor view supplies a window token even when no child view has focus; if it is null
		// the window has no decor yet and nothing is done.
		View focusedView = activity.getWindow().peekDecorView();
		if (focusedView != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) AccountApplication.getGlobalContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	public static void finishWithSlideAnim(Activity activity) {
		finishWithAnimation(activity, R.anim.slide_from_left, R.anim.slide_to_right);
	}

	public static void finishWithAnimation(Activity activity, int enterAnim, int exitAnim) {
		activity.finish();
		// Must follow finish() so that the given animations replace the default close transition.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static boolean isActivityAlive(Activity activity) {
		return activity != null && !activity.isFinishing();
	}

	static Timer timer;

	static TimerTask timerTask;

	/**
	 * 隐藏UI元素
	 */
	public static void hideViewsAfterDelay(final Activity activity, int delay, final View... views) {
		// A daemon Timer is created lazily and shared. Only one hide task is pending at a time,
		// because a new request cancels the previous one.
		if (timer == null) {
			timer = new Timer(true);
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Clears the shared field only if it still points to this task, so a newer request
				// scheduled in the meantime stays cancelable.
				final TimerTask task = this;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (timerTask == task) {
							timerTask = null;
						}
						for (View view : views) {
							if (view.getVisibility() == View.VISIBLE) {
								view.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		};
		// delay is in seconds, e.g. 3 schedules the hide 3000 ms later.
		timer.schedule(timerTask, delay * 1000);
	}

	public static void cancelHideTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so the field is nulled and the next hide
			// request builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	public static void setViewsEnabled(boolean shouldEnable, View... views) {
		for (View view : views) {
			view.setEnabled(shouldEnable);
		}
	}

	public static void setViewsVisible(boolean shouldVisible, View... views) {
		for (View view : views) {
			view.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
		}
	}

	static PowerManager.WakeLock wakeLock;

	/**
	 * 屏幕不熄灭
	 */
	public static void acquireWakeLock(@NonNull Activity activity) {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// Tagged with the activity's class name; the lock keeps the screen on and bright until
			// releaseWakeLock.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, activity.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared only after a release, so the next acquire creates a fresh lock.
			wakeLock = null;
		}
	}
}
