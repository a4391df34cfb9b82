/*
 * Wraps a caller-supplied content view in a shared card layout. setContent inflates the card, sets
 * its MultiStateView to full width and wrap-content height, and adds the content into the inner
 * LinearLayout. findView and getRootView read from that inflated root, so before setContent runs,
 * rootView is null and findView throws.
 */
package com.melnoro.ttkj.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;

public abstract class BaseCard {
    public Activity activity;
    private MultiStateView multiStateView;
    private LinearLayout contentLayout;
    private View rootView;

    public BaseCard(Activity activity) {
        this.activity = activity;

    }

    public void setContent(View contentView) {

        // Each call inflates a fresh root, so calling setContent again drops the previous card and
        // its content.
        rootView = LayoutInflater.from(activity).inflate(R.layout.base_card_view, null, false);
        multiStateView = (MultiStateView) findView(R.id.multiStateView_baseCard);
        setCardSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayout = (LinearLayout) findView(R.id.mLin_card_content);
        contentLayout.addView(contentView);

    }


    public View findView(int id) {
        return rootView.findViewById(id);
    }


    public View getRootView() {
        return rootView;
    }


    private void setCardSize(int width, int height) {
        // The cast needs the MultiStateView's parent in base_card_view to be a LinearLayout; any
        // other parent makes this throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) multiStateView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        multiStateView.setLayoutParams(layoutParams);
    }
}
