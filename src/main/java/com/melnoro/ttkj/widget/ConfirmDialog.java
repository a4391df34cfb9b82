/*
 * Builds the whole panel in the constructor: a rounded white background holding the title, the
 * content, a hairline and a row with the two buttons, then sizes the dialog window. The setters
 * only change text, gravity or the listener afterwards. Both buttons use this dialog as their
 * click handler, and onClick turns the clicked view into a DialogButton. Once a listener is set,
 * it takes over dismissing: the dialog stays open unless the listener calls dismiss itself.
 */
package com.melnoro.ttkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog with an optional title, a content text and one or two buttons. Each button
 * reports LEFT or RIGHT to the listener; without a listener a button just dismisses the dialog.
 * The view is built in code, so it needs no layout resource.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;
    /**
     * Null until setOnButtonClickListener is called; while it is null, a click on either button
     * only dismisses the dialog.
     */
    private ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onButtonClick(Dialog dialog, DialogButton which);
    }

    public enum DialogButton {
        LEFT, RIGHT
    }

    /**
     * buttonCount 1 shows only the right button; any other value shows both.
     */
    public ConfirmDialog(Context context, int buttonCount) {
        super(context);
        // Must come before setContentView further down, because the platform rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        // The title stays hidden until setTitleText is called.
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(18), dp(16), 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xff666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(dp(20), dp(22), dp(20), dp(22));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        // The height is 1 raw pixel, not dp, so the line stays a hairline at any screen density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = createButton(context, 0xff666666);
        rightButton = createButton(context, 0xfffb7e23);
        // A width of 0 with weight 1 on both buttons splits the row evenly. When the left button
        // and the divider are GONE, the right button takes the full width.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        // Only exactly 1 hides the left button; 0, 2 or any other count shows both buttons.
        if (buttonCount == 1) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // These are only the default labels; setLeftText and setRightText replace them.
        leftButton.setText("取消");
        rightButton.setText("确定");
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        setContentView(root);
        Window window = getWindow();
        // Without a transparent window background, the theme's own box would show around the
        // rounded corners of root.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 80% of the screen width.
        WindowManager.LayoutParams params = window.getAttributes();
        // On a screen 1080 px wide this gives 864 px; the height is left to the window's existing
        // parameters.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setAttributes(params);
    }

    private TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, dp(46) is 126.5 +
     * 0.5 = 127 and dp(8) is 22 + 0.5 = 22.5, which becomes 22.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title row again, so a title can also be cleared this
        // way.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this handler, so any view that is not
        // leftButton is the right button.
        DialogButton which = v == leftButton ? DialogButton.LEFT : DialogButton.RIGHT;
        if (listener != null) {
            listener.onButtonClick(this, which);
        } else {
            dismiss();
        }
    }
}
