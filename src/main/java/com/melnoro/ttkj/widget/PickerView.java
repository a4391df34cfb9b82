/*
 * A vertical wheel picker that draws a list of strings around a center slot, with text size and
 * alpha shrinking with distance from the center. Dragging changes scrollOffset, and whenever the
 * offset passes half a row the list itself is rotated, so the selected slot stays at a fixed index
 * while its neighbors change. On release a Timer ticks every 10 ms, and each tick posts to a
 * Handler that eases the offset two pixels toward zero. Once settled, it reports the centered
 * string to the OnSelectListener. Sizes are derived in onMeasure, and nothing is drawn before
 * that.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * Row pitch as a multiple of minTextSize. drawItem spaces rows by the same 2.2 factor, so one
     * rotation in onTouchMove matches exactly one drawn row.
     */
    public static final float SPEED = 2.2F;

    private List<String> items;
    private int selectedIndex;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private OnSelectListener listener;
    private Timer timer;
    private ScrollTask scrollTask;
    private float lastTouchY;

    private int textColor = 0x333333;


    private float scrollOffset = 0;

    private boolean ready = false;

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public interface OnSelectListener {
        void onItemSelected(String item);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onItemSelected(items.get(selectedIndex));
        }
    }

    /**
     * The list is kept by reference and later rotated in place, so it must be modifiable, and the
     * caller sees its order change. The center slot is index size/4.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;

        invalidate();
    }

    /**
     * Rotates the list until the item at position sits at index size/4, the fixed center slot.
     * Example: 8 items, position 5: p = 2 − 5 = −3, so three shiftUp calls move that item from
     * index 5 to 2, and selectedIndex ends at 2.
     */
    public void setSelected(int position) {
        selectedIndex = position;
        int p = items.size() / 4 - selectedIndex;
        if (p < 0) {
            for (int i = 0; i < -p; i++) {
                shiftUp();
                selectedIndex--;
            }
        } else if (p > 0) {
            for (int i = 0; i < p; i++) {
                shiftDown();
                selectedIndex++;
            }
        }

        invalidate();
    }

    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                return;
            }
        }
    }

    private void shiftUp() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void shiftDown() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //根据view高度自适应出最大的字体
        maxTextSize = viewHeight / 5.5F;
        // Example: a 550 px tall view gives a 100 px maximum and 50 px minimum font, so rows are
        // 110 px apart.
        minTextSize = maxTextSize / 2;

        // Drawing waits for this flag because before the first measure the sizes are still the
        // field defaults.
        ready = true;
        invalidate();
    }


    private void initView() {
        timer = new Timer();
        items = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a fresh one replaces the one dropped on
        // detach.
        if (timer == null) {
            timer = new Timer();
        }
        // Detaching stops a settle midway; reattaching resumes it from the remaining offset.
        // onTouchUp never reads its argument, so null is accepted.
        if (scrollOffset != 0) {
            onTouchUp(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!ready || items.isEmpty()) {
            return;
        }

        drawCenterItem(canvas);
    }

    private void drawCenterItem(Canvas canvas) {
        /**
         * 计算当前scale
         */
        float scale = calcScale(viewHeight / 4f, scrollOffset);
        // Font size and alpha interpolate linearly between their minimum and maximum by scale.
        float fontSize = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(fontSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        /**
         * text水平居中
         */
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);


        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centers the glyph box vertically
        // on y instead of placing the baseline there.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        int i = 1;
        /**
         * 依次画出上方、下方的文本
         */
        while ((selectedIndex - i) >= 0) {
            drawItem(canvas, i, -1);
            i++;
        }
        i = 1;
        while ((selectedIndex + i) < items.size()) {
            drawItem(canvas, i, 1);
            i++;
        }

    }

    private void drawItem(Canvas canvas, int i, int direction) {
        // Distance from the center is i row pitches plus the drag offset on this side. The y below
        // works out to center + direction·pitch·i + scrollOffset, so every row moves with the
        // drag.
        float d = minTextSize * 2.2F * i + scrollOffset * direction;
        float scale = calcScale(viewHeight / 4.0F, d);
        float fontSize = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(fontSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + direction * d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * i), (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * An inverted parabola: 1 at the center, 0 at distance d and beyond. Example with d = 137.5
     * and offset 110: 1 − 0.8² = 0.36, giving 50 + 50·0.36 = 68 px text and alpha 120 + 135·0.36 ≈
     * 168.
     */
    private float calcScale(float d, float offset) {
        float scale = (float) (1 - Math.pow(offset / d, 2));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
        }

        // Always consuming the event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running settle, so the drag continues from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        /**
         * 移动
         */
        float offset = event.getY() - lastTouchY;
        scrollOffset += offset;
        // Past half a row the list rotates, and the offset jumps a whole row the other way.
        // Example: with a 50 px minimum the threshold is 55, so an offset of 60 becomes −50 after
        // shiftDown.
        if (scrollOffset > minTextSize * SPEED / 2) {
            shiftDown();
            scrollOffset -= minTextSize * SPEED;
        } else if (scrollOffset < -minTextSize * SPEED / 2) {
            shiftUp();
            scrollOffset += minTextSize * SPEED;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        /**
         * 释放
         */
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            // ScrollTask only posts a message from the timer thread, so the offset changes and
            // redraws run on the thread whose looper the Handler was created with.
            scrollTask = new ScrollTask(handler);
            /**
             * 重绘
             */
            timer.schedule(scrollTask, 0, 10);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Offsets under 2 px snap to zero and end the ease. Notification happens only while a
            // task still exists, so the listener fires once per settle.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // 每次向0靠近2个像素
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }


            invalidate();
        }
    };

    /**
     * Bridges the Timer thread to the Handler, sending one empty message per tick.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
