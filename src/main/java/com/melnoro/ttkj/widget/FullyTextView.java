package com.melnoro.ttkj.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnoro.ttkj.R;

/**
 * 按文本宽度估算行数来测量高度的TextView
 */
public class FullyTextView extends TextView {

    int defaultMaxLines = 2;
    int maxLineCount;

    Context context;

    public FullyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        computeMaxLines();
    }

    public FullyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        computeMaxLines();
    }

    private void computeMaxLines() {
        // getMaxLines exists from API 16. Below that the count stays 0, and an unlimited setting
        // is not positive either, so both fall back to 2 lines.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            maxLineCount = getMaxLines();
        if (maxLineCount <= 0)
            maxLineCount = defaultMaxLines;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLayout() != null) {
            // The height is only overridden once a layout exists. It is the estimated text height
            // plus the top and bottom padding, rounded up.
            int height = (int) Math.ceil(measureTextHeight(getText()
                    .toString())
                    + getCompoundPaddingTop() + getCompoundPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private float measureTextHeight(String text) {
        // The line count is taken from the text's current layout, which already accounts for the
        // view's own width, line breaks and word wrapping.
        int lineCount = getLayout().getLineCount();
        // The count is only lowered for text shorter than two lines, and only for this measure.
        int lines = lineCount < defaultMaxLines ? lineCount : maxLineCount;
        // Height = lines × (descent − ascent) + dp5 × (lines − 1). For 2 lines with 40px fonts and
        // a 10px dp5, that is 90px.
        return lines
                * (getPaint().getFontMetrics().descent - getPaint()
                .getFontMetrics().ascent)
                + context.getResources().getDimension(R.dimen.dp5)
                * (lines - 1);

    }


}
