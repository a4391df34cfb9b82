// Stand-in for the Gensee SDK (com.gensee.view.ChatEditText), not the real library: the chat input.
// Emoji keys are Unicode characters (the set of com.emoji.EmojiKeyboard), so the plain text and the
// rich text are the same string.
package com.gensee.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the emoji key in place of the selection (or at the cursor).
     */
    public void insertAvatar(String key, int flag) {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, key);
    }

    /**
     * The text as typed, emoji included.
     */
    public String getChatText() {
        return getText().toString();
    }

    /**
     * The text in the rich form MyTextViewEx.setRichText shows.
     */
    public String getRichText() {
        return getText().toString();
    }
}
