// Stand-in for the emoji keyboard library (com.emoji), not the real library: the emoji set used by
// the chat input and chat views. Each emoji is a Unicode character (also its key) drawn into a
// bitmap drawable.
package com.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiKeyboard {

    // Code points of the emoji set, in keyboard order.
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F609,
            0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E, 0x1F914,
            0x1F610, 0x1F62E, 0x1F622, 0x1F62D, 0x1F621, 0x1F631,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F339, 0x2764
    };

    private static final Map<String, Drawable> EMOJIS = new LinkedHashMap<String, Drawable>();

    /**
     * Builds the emoji set on the first call; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (!EMOJIS.isEmpty()) {
            return;
        }
        Resources res = context.getResources();
        int size = (int) (32 * res.getDisplayMetrics().density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
        for (int codePoint : CODE_POINTS) {
            String key = new String(Character.toChars(codePoint));
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(key, size / 2f, baseline, paint);
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            drawable.setBounds(0, 0, size, size);
            EMOJIS.put(key, drawable);
        }
    }

    /**
     * The emoji set, key to drawable, in keyboard order; empty until init has run.
     */
    public static synchronized Map<String, Drawable> getEmojiMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Drawable>(EMOJIS));
    }
}
