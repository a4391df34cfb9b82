/*
 * A fixed-size, centered text cell whose text and colors are set from a label and a style code
 * given at construction.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.TextView;

import com.melnoro.ttkj.R;

import org.xutils.common.util.DensityUtil;

public class AnswerTabTextView extends TextView {
    int style = 2;
    String label = "";
    Context context;
    public AnswerTabTextView(Context context, int type, String num) {
        super(context);
        style = type;
        label = num;
        this.context = context;
        // Gallery.LayoutParams sizes the cell to 43 by 30 dp, converted to pixels by DensityUtil.
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(DensityUtil
                .dip2px(43),DensityUtil.dip2px(30));

        this.setLayoutParams(layoutParams);
        // 14 is in sp, the unit TextView.setTextSize uses by default.
        this.setTextSize(14);
        this.setGravity(Gravity.CENTER);
        this.setText(num);
        applyStyle();

    }

    /**
     * Inflation constructors leave style at 2 and context null and never call applyStyle, so such
     * views keep their XML appearance.
     */
    public AnswerTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyStyle() {
        // Codes 0 and 1 give white text on a solid color, 2 gives colored text over a drawable,
        // and any other code leaves the default look untouched.
        switch (style) {
            case 0:
                setTextColor(context.getResources().getColor(R.color.white));
                setBackgroundColor(context.getResources().getColor(R.color.color_40c6a0));
                break;
            case 1:
                setTextColor(context.getResources().getColor(R.color.white));
                setBackgroundColor(context.getResources().getColor(R.color.color_fa5d5e));
                break;
            case 2:
                setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                setBackgroundResource(R.drawable.answer_tab_undo_bg);
                break;
        }
    }
}
