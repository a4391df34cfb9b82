package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows exactly one of four child views: content, loading, error or empty. The children come from
 * XML and are told apart by android:tag ("content", "loading", "error", "empty"). Starts in
 * CONTENT.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every add goes through here, so each tagged child is recorded as it is inflated.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        Object tag = child.getTag();
        if ("content".equals(tag)) {
            contentView = child;
        } else if ("loading".equals(tag)) {
            loadingView = child;
        } else if ("error".equals(tag)) {
            errorView = child;
        } else if ("empty".equals(tag)) {
            emptyView = child;
        }
        super.addView(child, index, params);
        updateViews();
    }

    public void setViewState(ViewState state) {
        if (state != viewState) {
            viewState = state;
            updateViews();
        }
    }

    public ViewState getViewState() {
        return viewState;
    }

    /**
     * The child for the given state, or null if the layout has none.
     */
    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return loadingView;
            case ERROR:
                return errorView;
            case EMPTY:
                return emptyView;
            case CONTENT:
            default:
                return contentView;
        }
    }

    private void updateViews() {
        setShown(contentView, viewState == ViewState.CONTENT);
        setShown(loadingView, viewState == ViewState.LOADING);
        setShown(errorView, viewState == ViewState.ERROR);
        setShown(emptyView, viewState == ViewState.EMPTY);
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
