package com.velvalin.videoplayer.widgets.sticky.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalin.videoplayer.widgets.sticky.layout.OrientationProvider;

/**
 * Draws a header view onto the list's canvas at a given offset.
 */
public class HeaderRenderer {

    private final Rect clipRect = new Rect();

    /**
     * The clip is the same for both orientations, so the provider is not kept.
     */
    public HeaderRenderer(OrientationProvider orientation) {
    }

    /**
     * When the list clips to its padding, the header is kept out of the padding as well.
     */
    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        canvas.save();

        if (recyclerView.getLayoutManager().getClipToPadding()) {
            clipRect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
            canvas.clipRect(clipRect);
        }

        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }
}
