/*
 * onCreate takes the room from the intent, then processBusiness asks for its detail. The detail
 * reply fills the header and gift panel and, while the room is active, opens one MsgClient to the
 * chat host and port it names. After connecting, an init request joins the channel; pushed
 * requests and connection events are posted to mHandler, where receive and addMsg update the chat
 * list. Gifts are looked up in softEnjoyBean, which is reloaded whenever a gift id is unknown or a
 * gift is sent, and the destroyed flag stops posted work once the page has ended.
 */
package com.selvidor.ui.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.GiftSendMsgBean;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.data.LiveRoomMsgBean;
import com.selvidor.data.SoftEnjoyBean;
import com.selvidor.data.SoftGiftBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.tlmsgclient.IMsgClient;
import com.selvidor.tlmsgclient.MsgClient;
import com.selvidor.tlmsgclient.MsgListener;
import com.selvidor.tlmsgclient.MsgPacket;
import com.selvidor.tlmsgclient.RemoteRequest;
import com.selvidor.tlmsgclient.ResponseCallback;
import com.selvidor.ui.adapter.LiveRoomChatAdapter;
import com.selvidor.ui.view.GiftMsgCtrl;
import com.selvidor.ui.view.SoftGiftMsgLayout;
import com.selvidor.ui.view.TimeTextView;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.heartLayout.HeartLayout;
import com.selvidor.ui.widget.liveBigGiftAnimLayout.LiveBigGiftAnimLayout;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看直播: a viewer joins a room (extra "live_room", a LiveRoomBean, or "id", its id as text). The
 * room's detail gives its live chat; the viewer sees the chat, hearts, gifts and the audience, and
 * sends messages and gifts.
 */
public class LiveShowActivity extends BaseActivity {

    /**
     * Taken from the LiveRoomBean extra or parsed from the "id" extra; the detail request uses it.
     */
    private long roomId;
    private LiveRoomBean liveRoomBean;
    /**
     * Holds the gold balance and the gift list. Each /v1/gift/list reply replaces it, and
     * GiftAdapter, findGift and the grid click handler read it.
     */
    private SoftEnjoyBean softEnjoyBean;
    private RequestBussiness requestBussiness;

    private SimpleDraweeView img_cover;
    private SimpleDraweeView avatar;
    private TextView txt_nickname;
    private TextView txt_audience;
    private ImageView img_close;
    private ListView listview_chat;
    private HeartLayout heartLayout;
    private SoftGiftMsgLayout giftMsgView;
    private GiftMsgCtrl giftMsgCtrl;
    private LiveBigGiftAnimLayout liveBigGiftAnimLayout;
    private EditText edit_msg;
    private TextView txt_send;
    private ImageView img_gift;
    private LinearLayout lin_gift_panel;
    private GridView grid_gifts;
    private TextView txt_gold;
    private TimeTextView txt_send_gift;

    /**
     * Shared with LiveRoomChatAdapter. It holds chat lines, gift lines and connection-state lines;
     * a state line carries only its type.
     */
    private List<LiveRoomMsgBean> msgs = new ArrayList<LiveRoomMsgBean>();
    private LiveRoomChatAdapter adapter;
    private GiftAdapter giftAdapter = new GiftAdapter();
    private SoftGiftBean selectedGift;
    /**
     * Combo count of the last gift sent: it rises by one while the send button still reports a
     * combo, and is reset to 1 otherwise.
     */
    private int combo = 0;
    /**
     * Gift messages whose id was not in the gift list when they arrived. They get one more try
     * after the next gift list reply.
     */
    private List<GiftSendMsgBean> giftMsgWaitList = new ArrayList<GiftSendMsgBean>();

    /**
     * Created at most once per page, on the first detail reply for an active room; reconnect calls
     * connect on this same object.
     */
    private IMsgClient client;
    /**
     * Sent in init as "reconnect": false on the first join, and true for every init after the
     * server has once answered OK.
     */
    private boolean isReconnect = false;
    /**
     * Set in onDestroy and checked by posted work, since client callbacks can post after the page
     * is gone.
     */
    private boolean destroyed = false;
    /**
     * Created with the activity on the main thread, so everything posted to it runs there;
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void setLayout() {
        setContentView(R.layout.live_show_activity);
    }

    @Override
    protected void findViewById() {
        img_cover = (SimpleDraweeView) findViewById(R.id.img_cover);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        txt_audience = (TextView) findViewById(R.id.txt_audience);
        img_close = (ImageView) findViewById(R.id.img_close);
        listview_chat = (ListView) findViewById(R.id.listview_chat);
        heartLayout = (HeartLayout) findViewById(R.id.heart);
        giftMsgView = (SoftGiftMsgLayout) findViewById(R.id.gift_msg_view);
        giftMsgCtrl = new GiftMsgCtrl(giftMsgView);
        liveBigGiftAnimLayout = (LiveBigGiftAnimLayout) findViewById(R.id.big_gift_layout);
        edit_msg = (EditText) findViewById(R.id.edit_msg);
        txt_send = (TextView) findViewById(R.id.txt_send);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        lin_gift_panel = (LinearLayout) findViewById(R.id.lin_gift_panel);
        grid_gifts = (GridView) findViewById(R.id.grid_gifts);
        txt_gold = (TextView) findViewById(R.id.txt_gold);
        txt_send_gift = (TimeTextView) findViewById(R.id.txt_send_gift);
        // 连送: 送出后倒数3秒，其间再送同一礼物算连击
        txt_send_gift.getInstance(3, 1000, 1000);
        txt_send_gift.setContent(getString(R.string.live_send_gift));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are attached before any data arrives; GiftAdapter reports zero items until
        // softEnjoyBean is set.
        adapter = new LiveRoomChatAdapter(this, msgs);
        listview_chat.setAdapter(adapter);
        grid_gifts.setAdapter(giftAdapter);
        liveRoomBean = (LiveRoomBean) getIntent().getSerializableExtra("live_room");
        // A LiveRoomBean extra lets the header show before the detail reply. Without it the "id"
        // extra must parse as a long, e.g. "12345"; otherwise the page finishes before any
        // listener or request is set up.
        if (liveRoomBean != null) {
            roomId = liveRoomBean.id;
            refreshUI();
        } else {
            try {
                roomId = Long.parseLong(getIntent().getStringExtra("id"));
            } catch (Exception e) {
                finish();
                return;
            }
        }
        setListener();
        processBusiness();
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
        DialogUtil.showLoading(this);
        // The loading dialog closes when the /v1/live/detail reply reaches handlerDataCallBack.
        requestBussiness.getLiveRoomDetail(new DefaultNetworkHelper(this), roomId, "");
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 500);
                sendMsg(edit_msg.getText().toString().trim());
            }
        });
        img_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_gift_panel.setVisibility(lin_gift_panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        grid_gifts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into softEnjoyBean.softGiftBeens, the list GiftAdapter
                // draws. The redraw moves the highlight to the new selection.
                selectedGift = softEnjoyBean.softGiftBeens.get(position);
                txt_send_gift.showContent();
                giftAdapter.notifyDataSetChanged();
            }
        });
        txt_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
    }

    /**
     * Reads liveRoomBean and its user, so it runs only after a bean has been set, from the extra
     * or from the detail reply.
     */
    private void refreshUI() {
        img_cover.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.imageUrl)));
        avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        txt_nickname.setText(liveRoomBean.user.nickName);
        txt_audience.setText(liveRoomBean.liveUsersCount + getString(R.string.now_watching));
    }

    private void refreshGifts() {
        txt_gold.setText(getString(R.string.live_my_gold, softEnjoyBean.gold));
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/live/detail".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            liveRoomBean = (LiveRoomBean) rcb.responseDataObj;
            refreshUI();
            softEnjoyBean = liveRoomBean.softEnjoyBean;
            // An empty gift list in the detail triggers a separate /v1/gift/list request.
            // refreshGifts still runs now, to show the gold.
            if (softEnjoyBean.softGiftBeens.isEmpty()) {
                requestBussiness.getGiftList(new DefaultNetworkHelper(this));
            }
            refreshGifts();
            // An ended room (active 0) shows the ended dialog and opens no connection. The null
            // check keeps a later detail reply from opening a second client.
            if (liveRoomBean.active == 0) {
                showLiveEnded();
            } else if (client == null) {
                createClient(liveRoomBean.liveChatBean.host, liveRoomBean.liveChatBean.port);
            }
        } else if ("/v1/gift/list".equals(rcb.requestType)) {
            softEnjoyBean = (SoftEnjoyBean) rcb.responseDataObj;
            refreshGifts();
            // The waiting list is copied and emptied before the loop, so each waiting gift gets
            // exactly one more try. Those now found are shown; any still unknown are dropped,
            // neither queued again nor triggering another reload.
            List<GiftSendMsgBean> waiting = new ArrayList<GiftSendMsgBean>(giftMsgWaitList);
            giftMsgWaitList.clear();
            for (GiftSendMsgBean msgBean : waiting) {
                if (findGift(msgBean.id) != null) {
                    showGiftMsg(msgBean);
                }
            }
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before pending handler work is removed, so runnables that callbacks
        // post later and that check the flag do nothing.
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (client != null) {
            // 观众离开，服务器通知主播
            client.close();
        }
        super.onDestroy();
    }

    private void createClient(String host, int port) {
        // UI work in the callbacks below is posted to mHandler rather than done in place.
        client = new MsgClient(host, port);
        client.setMsgListener(new MsgListener() {
            @Override
            public void onConnect(IMsgClient c) {
                try {
                    // init joins the room's chat channel with the room's token and this user's
                    // stored profile, and isOwner false marks a viewer. With no stored device_id,
                    // a new random UUID is sent each time; missing coordinates are sent as "0.0".
                    c.request("init", new JSONObject().put("version", TheLConstants.MSG_CLIENT_VERSION)
                            .put("os", "Android")
                            .put("appver", DeviceUtils.getVersionName(LiveShowActivity.this))
                            .put("deviceId", ShareFileUtils.getString("device_id", UUID.randomUUID().toString()))
                            .put("lat", ShareFileUtils.getString("latitude", "0.0"))
                            .put("lng", ShareFileUtils.getString("longitude", "0.0"))
                            .put("lang", DeviceUtils.getLanguage())
                            .put("channel", liveRoomBean.liveChatBean.channel)
                            .put("token", liveRoomBean.liveChatBean.token)
                            .put("userId", ShareFileUtils.getString("id", ""))
                            .put("nickName", ShareFileUtils.getString("name", ""))
                            .put("avatar", ShareFileUtils.getString("avatar", ""))
                            .put("isOwner", false)
                            .put("reconnect", isReconnect)
                            .toString()).enqueue(new ResponseCallback() {
                        @Override
                        public void onError(Throwable error) {
                            // A failed init shows connect_failed and schedules another connect in
                            // 2 s.
                            postState("connect_failed");
                            reconnect();
                        }

                        @Override
                        public void onResponse(MsgPacket packet) {
                            if ("OK".equals(packet.getCode())) {
                                // isReconnect becomes true only after an OK, so a first join that
                                // failed and was retried still reports false.
                                isReconnect = true;
                                postState("connect_succeed");
                            } else {
                                // no_such_channel: 直播已结束; ERROR: 被主播屏蔽了
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLiveEnded();
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemoteRequest(final RemoteRequest request) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Payloads are handled on the main thread, in receive.
                        receive(request.getCode(), request.getPayload());
                    }
                });
            }

            @Override
            public void onClosed(IMsgClient c) {
                // A close from the server only shows a state line and does not reconnect, unlike
                // onError.
                postState("connect_interrupted");
            }

            @Override
            public void onError(Exception ex) {
                postState("connect_interrupted");
                reconnect();
            }
        });
        // The connecting line is posted before connect, so it is queued ahead of any state the
        // connection later posts.
        postState("connecting");
        client.connect();
    }

    private void reconnect() {
        // Retries after 2000 ms. The destroyed check, together with removeCallbacksAndMessages in
        // onDestroy, keeps a retry from running after the page ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    postState("connecting");
                    client.connect();
                }
            }
        }, 2000);
    }

    /**
     * Runs on the main thread.
     */
    private void receive(String code, String payload) {
        // Any failure, from bad JSON to a non-numeric emoji count, is caught below and that
        // message is dropped.
        if (destroyed) {
            return;
        }
        try {
            if ("msg".equals(code)) {
                LiveRoomMsgBean msgBean = JSON.parseObject(payload, LiveRoomMsgBean.class);
                if ("emoji".equals(msgBean.type)) {
                    // An emoji message carries a count, e.g. content "3" adds three hearts; it
                    // never enters the chat list.
                    int count = Integer.valueOf(msgBean.content);
                    for (int i = 0; i < count; i++) {
                        heartLayout.addHeart(0, R.drawable.icn_live_wink00, R.drawable.icn_live_wink00);
                    }
                } else {
                    addMsg(msgBean);
                }
            } else if ("sysmsg".equals(code)) {
                addMsg(JSON.parseObject(payload, LiveRoomMsgBean.class));
            } else if ("update".equals(code)) {
                // update carries the new audience size as "userCount", and the header text is
                // rebuilt from it.
                liveRoomBean.liveUsersCount = new JSONObject(payload).getInt("userCount");
                txt_audience.setText(liveRoomBean.liveUsersCount + getString(R.string.now_watching));
            } else if ("close".equals(code)) {
                showLiveEnded();
            } else if ("giftmsg".equals(code)) {
                JSONObject obj = new JSONObject(payload);
                GiftSendMsgBean msgBean = new GiftSendMsgBean();
                // Missing fields take defaults: combo 1, ownerGem "0", and id 0, which matches no
                // gift unless one has id 0.
                msgBean.id = obj.optInt("id", 0);
                msgBean.userId = obj.optString("userId", "");
                msgBean.nickName = obj.optString("nickName", "");
                msgBean.avatar = obj.optString("avatar", "");
                msgBean.combo = obj.optInt("combo", 1);
                msgBean.ownerGem = obj.optString("ownerGem", "0");
                showGiftMsg(msgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMsg(LiveRoomMsgBean msgBean) {
        msgs.add(msgBean);
        // The adapter is given the list again and notified, then the list scrolls to the newest
        // line.
        adapter.refreshAdapter(msgs);
        adapter.notifyDataSetChanged();
        listview_chat.setSelection(adapter.getCount() - 1);
    }

    private void postState(final String type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    // A state line is a LiveRoomMsgBean with only its type set, e.g. "connecting"
                    // or "connect_interrupted".
                    LiveRoomMsgBean msgBean = new LiveRoomMsgBean();
                    msgBean.type = type;
                    addMsg(msgBean);
                }
            }
        });
    }

    /**
     * Shows a gift whose look is in the gift list; otherwise it waits for the list to be reloaded.
     */
    private void showGiftMsg(GiftSendMsgBean msgBean) {
        SoftGiftBean gift = findGift(msgBean.id);
        // Each unknown gift queues its message and asks for the gift list again, so several
        // unknown gifts in a row send several reloads.
        if (gift == null) {
            giftMsgWaitList.add(msgBean);
            requestBussiness.getGiftList(new DefaultNetworkHelper(this));
            return;
        }
        // Copies the image, icon, action, name and mark of the matching gift into the message.
        msgBean.img = gift.img;
        msgBean.icon = gift.icon;
        msgBean.action = gift.action;
        msgBean.giftName = gift.title;
        msgBean.mark = gift.mark;
        // mark picks a full-screen animation for the four named kinds; any other mark goes to the
        // gift message strip through giftMsgCtrl. Either way a chat line is added, with the gift's
        // action as its text.
        if ("animBalloon".equals(gift.mark)) {
            liveBigGiftAnimLayout.playBalloon();
        } else if ("animCrown".equals(gift.mark)) {
            liveBigGiftAnimLayout.playCrown();
        } else if ("animStarShower".equals(gift.mark)) {
            liveBigGiftAnimLayout.playStarShower();
        } else if ("animCoinDrop".equals(gift.mark)) {
            liveBigGiftAnimLayout.playCoinDrop();
        } else {
            giftMsgCtrl.receiveGiftMsg(msgBean);
        }
        LiveRoomMsgBean line = new LiveRoomMsgBean();
        line.type = "giftmsg";
        line.userId = msgBean.userId;
        line.nickName = msgBean.nickName;
        line.avatar = msgBean.avatar;
        line.content = msgBean.action;
        addMsg(line);
    }

    private SoftGiftBean findGift(int id) {
        if (softEnjoyBean != null) {
            for (SoftGiftBean gift : softEnjoyBean.softGiftBeens) {
                if (gift.id == id) {
                    return gift;
                }
            }
        }
        return null;
    }

    private void sendMsg(final String text) {
        // Nothing is sent while the text is blank or before the client exists.
        if (TextUtils.isEmpty(text) || client == null) {
            return;
        }
        try {
            client.request("msg", new JSONObject().put("type", "msg").put("content", text).toString()).enqueue(new ResponseCallback() {
                @Override
                public void onError(Throwable error) {
                    toast(getString(R.string.live_send_failed));
                }

                @Override
                public void onResponse(MsgPacket packet) {
                    // A failed send leaves the text in the box. Only an OK clears it and adds the
                    // message locally, built from the stored profile.
                    if (!"OK".equals(packet.getCode())) {
                        toast(getString(R.string.live_send_failed));
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            edit_msg.setText("");
                            LiveRoomMsgBean msgBean = new LiveRoomMsgBean();
                            msgBean.type = "msg";
                            msgBean.content = text;
                            msgBean.userId = ShareFileUtils.getString("id", "");
                            msgBean.nickName = ShareFileUtils.getString("name", "");
                            msgBean.avatar = ShareFileUtils.getString("avatar", "");
                            addMsg(msgBean);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the selected gift; the same gift again while the countdown runs is the next combo. The
     * server takes its gold, so the balance is reloaded afterwards.
     */
    private void sendGift() {
        if (selectedGift == null || client == null) {
            return;
        }
        // The gift and combo are captured now, so a new selection or another tap before the reply
        // does not change what this reply shows.
        final SoftGiftBean gift = selectedGift;
        // E.g. a first tap sends combo 1, a tap while the countdown from that send still runs
        // sends 2, and a tap after it has ended sends 1 again.
        combo = txt_send_gift.isCombo() ? combo + 1 : 1;
        final int sentCombo = combo;
        try {
            client.request("giftmsg", new JSONObject().put("id", gift.id).put("combo", sentCombo).toString()).enqueue(new ResponseCallback() {
                @Override
                public void onError(Throwable error) {
                    toast(getString(R.string.live_send_failed));
                }

                @Override
                public void onResponse(final MsgPacket packet) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            if ("OK".equals(packet.getCode())) {
                                // count starts the countdown that makes the next tap a combo. The
                                // user's own gift is then shown through showGiftMsg, like a
                                // received one.
                                txt_send_gift.count();
                                GiftSendMsgBean msgBean = new GiftSendMsgBean();
                                msgBean.id = gift.id;
                                msgBean.combo = sentCombo;
                                msgBean.userId = ShareFileUtils.getString("id", "");
                                msgBean.nickName = ShareFileUtils.getString("name", "");
                                msgBean.avatar = ShareFileUtils.getString("avatar", "");
                                showGiftMsg(msgBean);
                            } else {
                                // On refusal the button returns to its plain text;
                                // "not_enough_gold" gets its own message.
                                txt_send_gift.showContent();
                                DialogUtil.showToastShort(LiveShowActivity.this, getString("not_enough_gold".equals(packet.getCode()) ? R.string.live_not_enough_gold : R.string.live_send_failed));
                            }
                            // Reloaded after both OK and refusal, to refresh the gold shown; a
                            // send that gets no answer reloads nothing.
                            requestBussiness.getGiftList(new DefaultNetworkHelper(LiveShowActivity.this));
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the main thread, because the ResponseCallback methods that call it do not
     * run through mHandler.
     */
    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showToastShort(LiveShowActivity.this, text);
            }
        });
    }

    private void showLiveEnded() {
        // Several paths can report an ended room: the detail, a refused init and a close push.
        // These checks keep the dialog off a page that is finishing or destroyed.
        if (destroyed || isFinishing()) {
            return;
        }
        DialogUtil.showAlert(this, "", getString(R.string.live_show_ended), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero items until the first detail or gift list reply sets softEnjoyBean.
            return softEnjoyBean == null ? 0 : softEnjoyBean.softGiftBeens.size();
        }

        @Override
        public Object getItem(int position) {
            return softEnjoyBean.softGiftBeens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LiveShowActivity.this).inflate(R.layout.live_gift_griditem, parent, false);
            }
            SoftGiftBean gift = softEnjoyBean.softGiftBeens.get(position);
            ((SimpleDraweeView) convertView.findViewById(R.id.img_icon)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(gift.icon)));
            ((TextView) convertView.findViewById(R.id.txt_title)).setText(gift.title);
            // Selection is matched by id rather than by object, so the highlight follows the same
            // gift across a reload of the list.
            convertView.setBackgroundResource(selectedGift != null && gift.id == selectedGift.id ? R.color.live_gift_selected : R.color.transparent);
            return convertView;
        }
    }
}
