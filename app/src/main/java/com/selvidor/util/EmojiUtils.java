/*
 * Turns emoji codes in a text into image spans sized in dp. getInstace keeps one shared instance,
 * replaced whenever another size is asked for. getExpressionString scans the text with
 * EMOJI_PATTERN and swaps each code that maps to a known image.
 */
package com.selvidor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.selvidor.TheLConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: the code "[e<n>]" in a text (n from 1) is drawn as the n-th of TheLConstants.emojiImags.
 */
public class EmojiUtils {
    /**
     * dp
     */
    public static final int DEFAULT_SIZE = 20;

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[e(\\d+)\\]");

    private static EmojiUtils instance;

    private int size;

    private EmojiUtils(int size) {
        this.size = size;
    }

    public static synchronized EmojiUtils getInstace(int size) {
        if (instance == null || instance.size != size) {
            instance = new EmojiUtils(size);
        }
        return instance;
    }

    public SpannableString getExpressionString(Context context, String text) {
        SpannableString sp = new SpannableString(text == null ? "" : text);
        Matcher matcher = EMOJI_PATTERN.matcher(sp);
        int px = Utils.dip2px(context, size);
        while (matcher.find()) {
            int index;
            try {
                // Codes count from 1, so "[e1]" is index 0; a number too long for an int fails to
                // parse, and that code stays as text.
                index = Integer.parseInt(matcher.group(1)) - 1;
            } catch (NumberFormatException e) {
                continue;
            }
            // "[e0]" and codes past the end of the image table stay as plain text.
            if (index < 0 || index >= TheLConstants.emojiImags.length) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(TheLConstants.emojiImags[index]);
            // Square bounds of px on each side; without setBounds the drawable would have zero
            // size and draw nothing.
            drawable.setBounds(0, 0, px, px);
            sp.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
