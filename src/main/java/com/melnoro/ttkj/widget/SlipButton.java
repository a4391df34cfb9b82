/*
 * Draws an on/off slide switch from three bitmaps, a background for each state plus a thumb, and
 * moves the thumb with the finger. onTouch records the finger position in thumbX. When the finger
 * lifts or the gesture is cancelled, it settles on by which half that position falls in and
 * reports any change. onDraw picks the background and thumb position from thumbX, touching and on,
 * and setCheck sets the state from code.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnoro.ttkj.R;

public class SlipButton extends View implements View.OnTouchListener {
    private boolean on = false;
    private boolean touching = false;
    private float downX, thumbX;
    private OnChangedListener listener;
    private boolean hasListener = false;
    private Bitmap onBitmap, offBitmap, thumbBitmap;
    private Rect leftRect, rightRect;
    public boolean animateToggle;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Each bitmap passes through scaleBitmap at ratio 1, which yields a same-size bitmap.
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.switch_on_bg);
        onBitmap = scaleBitmap(onBitmap, 1, 1);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.switch_off_bg);
        offBitmap = scaleBitmap(offBitmap, 1, 1);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.switch_thumb_bg);
        thumbBitmap = scaleBitmap(thumbBitmap, 1, 1);
        // Thumb-sized areas at the left and right ends of the off background; only their left
        // edges are used when placing the thumb.
        leftRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        rightRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());
        setOnTouchListener(this);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        x = thumbX;
        // The background first follows the thumb: a position left of half the on-bitmap width
        // shows the off image.
        if (x < onBitmap.getWidth() / 2) {
            canvas.drawBitmap(offBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);
        }

        if (touching) { // 手指处于滑动状
            if (x >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth();
            } else if (x < 0) {
                x = 0;
            } else {
                // While dragging, the thumb is centred under the finger and held inside the track.
                x = x - thumbBitmap.getWidth() / 2;
            }
        } else {// 手指没有接触状
            // At rest the background is redrawn from on, covering the one chosen from thumbX. The
            // thumb sits at one end, inset by half the height gap: for a 100x40 track and a 36x36
            // thumb the inset is 2, so x is 62 when on and 2 when off.
            if (on) {
                // 处于 ON 位置
                x = rightRect.left-(onBitmap.getHeight()-thumbBitmap.getHeight())/2;
                canvas.drawBitmap(onBitmap, matrix, paint);

            } else {
                // 处于 OFF 位置

                x = leftRect.left+(onBitmap.getHeight()-thumbBitmap.getHeight())/2;
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }
        // Set by setCheck(true); it forces the on image and right-hand position for a single draw
        // and then clears itself.
        if (animateToggle) {
            canvas.drawBitmap(onBitmap, matrix, paint);
            x = rightRect.left+(onBitmap.getHeight()-thumbBitmap.getHeight())/2;
            animateToggle = !animateToggle;
        }

        // The final clamp keeps the thumb inside the track, with the same inset at both ends.
        if (x < 0) {
            x = (onBitmap.getHeight()-thumbBitmap.getHeight())/2;
        } else if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
            x = onBitmap.getWidth() - thumbBitmap.getWidth()-(onBitmap.getHeight()-thumbBitmap.getHeight())/2;
        }
        canvas.drawBitmap(thumbBitmap, x, (onBitmap.getHeight()-thumbBitmap.getHeight())/2, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Presses beyond the on bitmap's width or height are refused; returning false
                // leaves the press unconsumed and skips the redraw.
                if (event.getX() > onBitmap.getWidth()
                        || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                touching = true;
                downX = event.getX();
                thumbX = downX;
                break;

            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                break;

            // A cancelled gesture settles by the last thumbX, while a lift settles by the finger's
            // x. The half width uses integer division, so 101 px gives 50.
            case MotionEvent.ACTION_CANCEL:

                touching = false;
                boolean lastStatus = on;
                if (thumbX >= onBitmap.getWidth() / 2) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    on = true;
                } else {
                    thumbX = thumbX - thumbBitmap.getWidth() / 2;
                    on = false;
                }
                // The listener is told only when the settled state differs from the state before
                // the gesture.
                if (hasListener) {
                    if (lastStatus != on) {
                        listener.onChanged(on);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                touching = false;
                boolean lastStatus2 = on;
                if (event.getX() >= onBitmap.getWidth() / 2) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    on = true;
                } else {
                    thumbX = thumbX - thumbBitmap.getWidth() / 2;
                    on = false;
                }
                if (hasListener) {
                    if (lastStatus2 != on) {
                        listener.onChanged(on);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Marks a listener as present; onTouch checks this flag rather than the field.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        hasListener = true;
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onChanged(boolean on);
    }

    /**
     * Changes the state without notifying the listener.
     */
    public void setCheck(boolean isChecked) {

        animateToggle = isChecked;
        on = isChecked;
        this.invalidate();
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, float ratioWidth,
                                      float ratioHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratioWidth, ratioHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

}
