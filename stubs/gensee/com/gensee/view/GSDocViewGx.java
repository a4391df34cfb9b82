// Stand-in for the Gensee SDK (com.gensee.view.GSDocViewGx), not the real library: the view the
// SDK draws the room's documents into. No document arrives in the stand-in, so it stays empty.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the shown document; with none shown it only redraws the empty view.
     */
    public void closeDoc() {
        invalidate();
    }
}
