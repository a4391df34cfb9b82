// Stand-in for the Gensee SDK (com.gensee.chat.gif.SpanResource), not the real library: the emoji
// ("brow") images of the chat, taken from the set com.emoji.EmojiKeyboard.init loads.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.emoji.EmojiKeyboard;

import java.util.Map;

public class SpanResource {

    /**
     * Emoji key to image, in keyboard order; empty until EmojiKeyboard.init has run.
     */
    public static Map<String, Drawable> getBrowMap(Context context) {
        return EmojiKeyboard.getEmojiMap();
    }
}
