/*
 * Each show call builds the whole bottom dialog in code: a button bar over three WheelView
 * columns, all sized from the display density. The setters only store values that show and its
 * helpers read later, so they take effect on the next show. The year and month wheels report
 * settled index changes, which rebuild the day list to the month's length; confirm turns the three
 * indexes back into a Calendar date. WheelView keeps a pixel scroll position, moves it through
 * GestureDetector drags and Scroller flings, and snaps to the nearest row when motion stops.
 */
package com.melnoro.ttkj.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date picker shown as a dialog at the bottom of the screen: year, month and day wheels with a
 * cancel and a confirm button. Confirm reports the chosen date to the listener and closes.
 */
public class WheelDatePicker {

    public enum Mode {
        YEAR_MONTH_DAY
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private final Context context;
    private final Mode mode;
    /**
     * Both ends are inclusive; year wheel index 0 is startYear.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    /**
     * Starts at the current time and only sets where the wheels begin; the chosen date reaches
     * callers through the listener and is never written back here.
     */
    private final Calendar date = Calendar.getInstance();
    private boolean cyclic = true;
    private boolean labelsShown = true;
    private OnDateSelectedListener listener;

    /**
     * Replaced on every show; updateDayWheel and the confirm handler read these fields, so they
     * refer to the most recent dialog.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public WheelDatePicker(Context context, Mode mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setDate(Date date) {
        this.date.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Shows the 年/月/日 units after the numbers.
     */
    public void setLabelsShown(boolean labelsShown) {
        // Also read by updateDayWheel when it rebuilds the day list, so a change made while the
        // dialog is open affects only that list.
        this.labelsShown = labelsShown;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xfff5f5f5);
        TextView cancel = createButton("取消", 0xff666666);
        TextView confirm = createButton("确定", 0xfffb7e23);
        View space = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        // Zero width with weight 1 makes the spacer take the leftover width, pushing cancel to the
        // left edge and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A date outside the year range starts at the nearest end of the range.
        int year = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        // Calendar months run 0 to 11, matching the month wheel index directly: index 0 shows 1月.
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = new WheelView(context, numbers(startYear, endYear, "年"), cyclic);
        monthWheel = new WheelView(context, numbers(1, 12, "月"), cyclic);
        // The day list length follows the starting year and month, for example 31 entries for
        // March and 28 for February 2023.
        dayWheel = new WheelView(context, numbers(1, daysInMonth(year, month), "日"), cyclic);
        yearWheel.setCurrentIndex(year - startYear);
        monthWheel.setCurrentIndex(month);
        // The clamp matters when the year was clamped: 29 February 2024 with a range ending in
        // 2023 gives 28 days, so index 27.
        dayWheel.setCurrentIndex(Math.min(day, daysInMonth(year, month)) - 1);
        // Only year and month wheels get this listener, since the day count depends on them alone.
        WheelView.OnIndexChangedListener updateDays = new WheelView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                updateDayWheel();
            }
        };
        yearWheel.setOnIndexChangedListener(updateDays);
        monthWheel.setOnIndexChangedListener(updateDays);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = Calendar.getInstance();
                // Clearing drops the time of day, so the reported Date is midnight of the chosen
                // day in the default time zone.
                selected.clear();
                selected.set(startYear + yearWheel.getCurrentIndex(), monthWheel.getCurrentIndex(),
                        dayWheel.getCurrentIndex() + 1);
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateSelected(selected.getTime());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background and MATCH_PARENT width let the white root span the whole
        // screen width at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Keeps the day wheel's length in step with the chosen year and month.
     */
    private void updateDayWheel() {
        // Example: month moves from January to February 2023 with day index 30, so days is 28 and
        // the day becomes index 27.
        int days = daysInMonth(startYear + yearWheel.getCurrentIndex(), monthWheel.getCurrentIndex());
        if (days != dayWheel.getItemCount()) {
            int day = Math.min(dayWheel.getCurrentIndex(), days - 1);
            // setItems keeps the pixel position; setCurrentIndex then moves it and updates
            // lastIndex, so the day wheel reports no change.
            dayWheel.setItems(numbers(1, days, "日"));
            dayWheel.setCurrentIndex(day);
        }
    }

    /**
     * month is zero-based as in Calendar; day 1 is valid in any month, and getActualMaximum then
     * gives 28 to 31 with leap years counted.
     */
    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both ends inclusive; 1 to 12 with labels gives 1月 through 12月.
     */
    private List<String> numbers(int from, int to, String label) {
        List<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            items.add(labelsShown ? i + label : String.valueOf(i));
        }
        return items;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 44 at density 2.625 is 115.5, which
     * becomes 116.
     */
    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One vertical wheel of strings showing five rows; the middle row is the current item. A
     * cyclic wheel wraps around at both ends.
     */
    static class WheelView extends View {

        interface OnIndexChangedListener {
            void onIndexChanged(int index);
        }

        /**
         * onMeasure asks for five rows; onDraw paints eight so rows sliding in at the top and
         * bottom edges are drawn.
         */
        private static final int VISIBLE_ROWS = 5;

        private List<String> items;
        private final boolean cyclic;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int itemHeight;
        private final float textSize;
        private final Scroller scroller;
        private final GestureDetector gestureDetector;
        // Scroll position in pixels; row i is centred when position == i * itemHeight.
        private int position;
        /**
         * Set by onFling until its Scroller run ends; while set, lifting the finger does not
         * settle, because computeScroll settles after the fling.
         */
        private boolean flinging;
        /**
         * notifyIndex reports only when the current index differs from this value.
         */
        private int lastIndex;
        private OnIndexChangedListener indexChangedListener;

        WheelView(Context context, List<String> items, boolean cyclic) {
            super(context);
            this.items = items;
            this.cyclic = cyclic;
            float density = context.getResources().getDisplayMetrics().density;
            itemHeight = (int) (40 * density);
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                    context.getResources().getDisplayMetrics());
            paint.setTextAlign(Paint.Align.CENTER);
            scroller = new Scroller(context);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // A new touch stops any fling or settle in progress at its current position.
                    scroller.forceFinished(true);
                    flinging = false;
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Keeps ancestors from taking the gesture once the wheel is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // distanceY is positive when the finger moves up, which raises position and
                    // brings later rows to the centre.
                    setPosition(position + (int) distanceY);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A cyclic wheel has no end, so only half the int range bounds the fling; a
                    // plain wheel stops at its first and last rows.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : maxPosition();
                    flinging = true;
                    // Velocity is negated because position grows as the content moves up, the
                    // opposite sign to finger velocity.
                    scroller.fling(0, position, 0, (int) -velocityY, 0, 0, min, max);
                    invalidate();
                    return true;
                }
            });
        }

        void setOnIndexChangedListener(OnIndexChangedListener listener) {
            indexChangedListener = listener;
        }

        void setItems(List<String> items) {
            this.items = items;
            // Re-applying the position clamps a non-cyclic wheel to the new, possibly shorter
            // list.
            setPosition(position);
            invalidate();
        }

        int getItemCount() {
            return items.size();
        }

        void setCurrentIndex(int index) {
            scroller.forceFinished(true);
            // Jumps without animation and records the index as already reported, so this call
            // fires no index change.
            position = index * itemHeight;
            lastIndex = getCurrentIndex();
            invalidate();
        }

        int getCurrentIndex() {
            // Example with itemHeight 100: position 250 rounds to row 3; in a cyclic list of 12,
            // position -100 gives row -1 and index 11.
            int row = Math.round((float) position / itemHeight);
            return cyclic ? floorMod(row, items.size()) : Math.max(0, Math.min(row, items.size() - 1));
        }

        private int maxPosition() {
            return (items.size() - 1) * itemHeight;
        }

        private void setPosition(int newPosition) {
            if (!cyclic) {
                newPosition = Math.max(0, Math.min(newPosition, maxPosition()));
            }
            position = newPosition;
            invalidate();
        }

        private static int floorMod(int value, int size) {
            // Java's % keeps the sign of value, so -1 % 12 is -1; adding size turns it into 11.
            int mod = value % size;
            return mod < 0 ? mod + size : mod;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the parent; resolveSize gives five rows of height unless the parent's
            // spec limits it.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int centerY = getHeight() / 2;
            // Covers three rows above the row under the centre and four below it.
            int firstRow = (int) Math.floor((float) position / itemHeight) - VISIBLE_ROWS / 2 - 1;
            int lastRow = firstRow + VISIBLE_ROWS + 2;
            Paint.FontMetrics metrics;
            for (int row = firstRow; row <= lastRow; row++) {
                int index = row;
                if (cyclic) {
                    index = floorMod(row, items.size());
                } else if (row < 0 || row >= items.size()) {
                    continue;
                }
                // Row centre on screen; with position 40 and itemHeight 40, row 1 sits at centerY
                // and row 0 one row above.
                float y = centerY + row * itemHeight - position;
                float distance = Math.abs(y - centerY) / itemHeight;
                boolean center = distance < 0.5f;
                paint.setTextSize(center ? textSize : textSize * 0.88f);
                paint.setColor(center ? 0xff333333 : 0xffaaaaaa);
                metrics = paint.getFontMetrics();
                // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
                canvas.drawText(items.get(index), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
            }
            // Lines above and below the centre row.
            paint.setColor(0xffdddddd);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector runs first, so on the up event that starts a fling flinging is already
            // true and settling is left to computeScroll.
            gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
                settle();
            }
            // Consuming every event keeps the rest of the gesture coming to this view after the
            // down.
            return true;
        }

        /**
         * Scrolls to the nearest row centre.
         */
        private void settle() {
            int target = Math.round((float) position / itemHeight) * itemHeight;
            if (target == position) {
                // Already on a row, so report now; no Scroller run will finish to do it.
                notifyIndex();
            } else {
                scroller.startScroll(0, position, 0, target - position, 200);
                invalidate();
            }
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                // Each frame moves position to the Scroller value; a finished fling starts a
                // settle run, and a finished settle reports the new index.
                setPosition(scroller.getCurrY());
                if (scroller.isFinished()) {
                    if (flinging) {
                        flinging = false;
                        settle();
                    } else {
                        notifyIndex();
                    }
                }
                // Invalidating keeps frames coming so computeScroll runs again until the Scroller
                // stops.
                invalidate();
            }
        }

        private void notifyIndex() {
            int index = getCurrentIndex();
            if (index != lastIndex) {
                lastIndex = index;
                if (indexChangedListener != null) {
                    indexChangedListener.onIndexChanged(index);
                }
            }
        }
    }
}
