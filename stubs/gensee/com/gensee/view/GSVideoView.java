// Stand-in for the Gensee SDK (com.gensee.view.GSVideoView), not the real library: the surface the
// SDK renders video into. The stand-in decodes no video, so it only shows the default (black)
// frame.
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {

    /**
     * How a frame is fitted: stretched to the view, or scaled to fill it and cropped.
     */
    public enum RenderMode {
        RM_ADPT_XY,
        RM_FILL_CENTER_CROP
    }

    private RenderMode renderMode = RenderMode.RM_ADPT_XY;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Clears the surface to the default black frame, when the surface exists.
     */
    public void renderDefault() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
