/*
 * Shows a short tip message over the player and hides it when tapped anywhere on it. The
 * constructor inflates the tip layout and finds the message text and close button. It then
 * registers this view with the PlayerManager found from the context, so showTip and hideTip calls
 * arrive here. One click handler is set on the button, the text and the whole layout. A tap hides
 * the view and reports closeTip to the manager. onDetach clears and hides the tip the same way
 * hideTip does.
 */
package com.velvalin.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.velvalin.videoplayer.PlayerListeners;
import com.velvalin.videoplayer.PlayerManager;

/**
 * 视频提示布局
 */
public final class VDVideoTipLayout extends RelativeLayout implements PlayerListeners.TipListener, VideoLifecycle {

    // 提示信息
    private TextView tipText;

    // 关闭按钮
    private ImageButton closeButton;

    /**
     * Shared by the button, the text and the layout itself, so a tap on any of them hides the tip
     * locally first. The manager is told only when one is found for this context.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setVisibility(GONE);
            PlayerManager vdVideoController = PlayerManager.fromContext(getContext());
            if (vdVideoController != null) {
                vdVideoController.closeTip();
            }
        }
    };

    public VDVideoTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VDVideoTipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated tree becomes this layout's only child, so the findViewById calls below
        // search it.
        addView(LayoutInflater.from(context).inflate(R.layout.tip_layout, null));
        tipText = (TextView) findViewById(R.id.tipMessage);
        closeButton = (ImageButton) findViewById(R.id.btnCloseTip);
        // Runs after both views are found, because it sets click listeners on them.
        bindListeners();
    }

    public void bindListeners() {
        PlayerManager vdVideoController = PlayerManager.fromContext(getContext());
        if (vdVideoController != null) {
            vdVideoController.addListener(this);
        }

        closeButton.setOnClickListener(closeListener);
        tipText.setOnClickListener(closeListener);
        setOnClickListener(closeListener);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        tipText.setText("");
        setVisibility(GONE);
    }

    @Override
    public void showTip(int tipResId) {
        // tipResId is a string resource id, resolved by TextView's setText(int).
        tipText.setText(tipResId);
        setVisibility(VISIBLE);
    }

    @Override
    public void hideTip() {
        tipText.setText("");
        setVisibility(GONE);
    }

}
