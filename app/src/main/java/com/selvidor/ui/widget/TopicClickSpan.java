/*
 * Marks a topic inside a moment's text. The span recolours its run of text with no underline and,
 * when tapped, starts the topic page with the name passed as the "topic_name" extra.
 */
package com.selvidor.ui.widget;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.ui.activity.TagDetailActivity;

/**
 * 话题: a topic in a moment's text, drawn in the topic colour; a tap opens the topic's page.
 */
public class TopicClickSpan extends ClickableSpan {
    private final String topicName;

    public TopicClickSpan(CharSequence topicName) {
        this.topicName = topicName.toString();
    }

    @Override
    public void onClick(View widget) {
        // 点击话题时不再进入动态详情
        TheLConstants.setMomentContentClickable(false);
        Intent intent = new Intent(TheLApp.getContext(), TagDetailActivity.class);
        intent.putExtra("topic_name", topicName);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TheLApp.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(TheLApp.getContext().getResources().getColor(R.color.topic_text));
        ds.setUnderlineText(false);
    }
}
