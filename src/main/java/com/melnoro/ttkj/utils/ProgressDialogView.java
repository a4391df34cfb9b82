package com.melnoro.ttkj.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Content of the loading dialog: a spinner with a line of text under it.
 */
public class ProgressDialogView extends LinearLayout {

    private TextView textView;

    public ProgressDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Dark box with white text, whatever the dialog theme's background is.
        setBackgroundColor(0xCC000000);

        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        addView(textView, textParams);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
