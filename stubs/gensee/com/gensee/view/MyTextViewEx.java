// Stand-in for the Gensee SDK (com.gensee.view.MyTextViewEx), not the real library: shows a chat
// message's rich text. Emoji keys are Unicode characters, so the rich text is shown as it is.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(rich);
    }
}
