/*
 * Shows live room chat events in a ListView, one line per LiveRoomMsgBean, with the text chosen by
 * buildText from the message type. The adapter reads only its own copy made in refreshAdapter, so
 * new messages appear after the next refresh and notify. Lines from a sender become tappable only
 * when the context implements View.OnClickListener; otherwise no line is clickable.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.LiveRoomMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天列表: chat lines, joins and leaves, gifts and the states of the chat connection. A line
 * with a sender carries her id as its tag, and a tap on it goes to the screen's onClick (R.id.text).
 */
public class LiveRoomChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Replaced by refreshAdapter, never changed in place.
     */
    private List<LiveRoomMsgBean> msgs = new ArrayList<LiveRoomMsgBean>();

    public LiveRoomChatAdapter(Context context, List<LiveRoomMsgBean> msgs) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        refreshAdapter(msgs);
    }

    /**
     * Keeps a copy, so the list can grow on other threads until the next refresh.
     */
    public void refreshAdapter(List<LiveRoomMsgBean> msgs) {
        this.msgs = new ArrayList<LiveRoomMsgBean>(msgs);
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the text view is looked up again on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_room_chat_listitem, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        LiveRoomMsgBean msg = msgs.get(position);
        text.setText(buildText(msg));
        // A tappable line needs both a sender id and a context that handles clicks.
        if (!TextUtils.isEmpty(msg.userId) && context instanceof View.OnClickListener) {
            text.setTag(msg.userId);
            text.setOnClickListener((View.OnClickListener) context);
        } else {
            // Cleared because a recycled row may still carry the previous sender's tag and
            // listener. setClickable(false) is needed since setting a listener earlier made the
            // view clickable.
            text.setTag(null);
            text.setOnClickListener(null);
            text.setClickable(false);
        }
        return convertView;
    }

    private String buildText(LiveRoomMsgBean msg) {
        // Types are matched exactly. "msg" and "giftmsg" show sender and content; "join", "leave"
        // and "baned" show only the sender; the four connection states take no arguments. Any
        // other type, notices included, shows the content itself, or an empty line when it is
        // null.
        if ("msg".equals(msg.type)) {
            return context.getString(R.string.live_chat_msg, msg.nickName, msg.content);
        } else if ("join".equals(msg.type)) {
            return context.getString(R.string.live_chat_join, msg.nickName);
        } else if ("leave".equals(msg.type)) {
            return context.getString(R.string.live_chat_leave, msg.nickName);
        } else if ("baned".equals(msg.type)) {
            return context.getString(R.string.live_chat_baned, msg.nickName);
        } else if ("giftmsg".equals(msg.type)) {
            return context.getString(R.string.live_chat_gift, msg.nickName, msg.content);
        } else if ("connecting".equals(msg.type)) {
            return context.getString(R.string.live_chat_connecting);
        } else if ("connect_succeed".equals(msg.type)) {
            return context.getString(R.string.live_chat_connect_succeed);
        } else if ("connect_failed".equals(msg.type)) {
            return context.getString(R.string.live_chat_connect_failed);
        } else if ("connect_interrupted".equals(msg.type)) {
            return context.getString(R.string.live_chat_connect_interrupted);
        }
        // notice
        return msg.content == null ? "" : msg.content;
    }
}
