/*
 * A clickable text view that passes taps to the PlayerManager's zan handler. Both constructors end
 * in the two-argument one. It stores the context, makes the view its own click listener and
 * registers it with the manager as a ZanListener. onAttach and onDetach are empty, so nothing here
 * removes that registration.
 */
package com.velvalin.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velvalin.videoplayer.PlayerListeners;
import com.velvalin.videoplayer.PlayerManager;

/**
 * 播放视频赞
 */
public final class VDVideoZanTextView extends TextView implements View.OnClickListener,
        PlayerListeners.ZanListener, VideoLifecycle {

    private Context mContext;

    public VDVideoZanTextView(Context context) {
        // The null AttributeSet routes the code-only constructor through the same setup as
        // inflation.
        this(context, null);
    }

    public VDVideoZanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setClickable(true);
        setOnClickListener(this);
        PlayerManager vdVideoController = PlayerManager.fromContext(mContext);
        if (vdVideoController != null) {
            vdVideoController.addListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The manager is looked up again on each click from the stored context. With no manager
        // the tap does nothing.
        PlayerManager vdVideoController = PlayerManager.fromContext(mContext);
        if (vdVideoController != null) {
            vdVideoController.onZanClick();
        }
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

}
