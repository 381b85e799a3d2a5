/*
 * Chat screen with one other user. Sending adds the text to the list at once as a local line.
 * Messages that arrive from MsgUtils are shown only when they come from that user. The activity
 * registers itself with the MsgUtils singleton and asks it to connect in processBusiness, and
 * clears that registration in onDestroy.
 */
package com.selvidor.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.MsgBean;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.RequestCoreBean;

/**
 * 私信: the messages exchanged with the user named by "toUserId" while this screen is open, and
 * sending one.
 */
public class ChatActivity extends BaseActivity implements MsgUtils.ConnectionStatusCallback {

    private ListView list_msgs;
    private EditText edit_msg;
    private TextView txt_send;

    private String toUserId, toName, toAvatar;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so the views are bound but no listener is set yet. toUserId
        // must be present, since onMsgReceived calls equals on it.
        toUserId = getIntent().getStringExtra("toUserId");
        toName = getIntent().getStringExtra("toName");
        toAvatar = getIntent().getStringExtra("toAvatar");
        ((TextView) findViewById(R.id.txt_title)).setText(toName);
        // The adapter holds plain display strings of the form "name: text". It must exist before
        // setListener, whose click handler adds to it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list_msgs.setAdapter(adapter);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.chat_activity);
    }

    @Override
    protected void findViewById() {
        list_msgs = findView(R.id.list_msgs);
        edit_msg = findView(R.id.edit_msg);
        txt_send = findView(R.id.txt_send);
    }

    @Override
    protected void setListener() {
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit_msg.getText().toString().trim();
                // Blank or whitespace-only input is ignored, since the text was trimmed above.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("text", text, 1, toUserId, toName, toAvatar));
                // The line is echoed locally right after the message is handed to SendMsgUtils,
                // without waiting for any delivery result.
                adapter.add(getString(R.string.chat_me) + ": " + text);
                edit_msg.setText("");
            }
        });
    }

    @Override
    protected void processBusiness() {
        MsgUtils.getInstance().setConnectionStatusCallback(this);
        MsgUtils.getInstance().connect();
    }

    @Override
    protected void onDestroy() {
        MsgUtils.getInstance().clearConnectionStatusCallback();
        super.onDestroy();
    }

    @Override
    public void onConnectionStatusChanged(boolean connected) {
    }

    /**
     * Arrives on the message client's thread.
     */
    @Override
    public void onMsgReceived(final MsgBean msgBean) {
        // Messages from any other sender are dropped here. The adapter is changed only through
        // runOnUiThread, because this callback runs off the main thread.
        if (toUserId.equals(msgBean.fromUserId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.add(msgBean.fromNickname + ": " + msgBean.msgText);
                }
            });
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
