/*
 * Renders one comment line with the commenter's name colored and the comment text passed through
 * the emoji converter, and stores the commenter's id as a view tag for click handlers to read.
 */
package com.selvidor.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.util.EmojiUtils;

/**
 * 最新评论: one line "nickname: text" under a moment; the commenter's id is kept as the
 * R.id.userid_tag tag.
 */
public class LatestCommentView extends TextView {

    public LatestCommentView(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.text_black));
        setTextSize(13);
    }

    public void setText(String nickname, String text, String userId) {
        SpannableStringBuilder sb = new SpannableStringBuilder(nickname + ": ");
        // The color covers only the name, not the ": " after it; for the name "Ann" it spans chars
        // 0 to 3.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_text)), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(getContext(), text));
        setText(sb);
        setTag(R.id.userid_tag, userId);
    }
}
