/*
 * Runs the broadcaster side of a live room. It opens a camera preview and a KSYStreamer push to
 * the room's publish URL, and once the streamer reports that streaming has started it connects a
 * message client to the room's chat channel. Streamer status codes pass through mOnErrorListener
 * into mHandler, while chat, audience, close and gift events from the message client become
 * mUIEventHandler messages, so views are updated on the main thread. A 30-second ping chain and a
 * 2-second reconnect timer keep the chat link alive. Closing the show notifies the server, stops
 * the stream and finishes the activity.
 */
package com.selvidor.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.tencent.connect.common.AssistActivity;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.GiftSendMsgBean;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.data.LiveRoomMsgBean;
import com.selvidor.data.SimpleUserBean;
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
import com.selvidor.ui.fragment.LiveGiftRankingListFragment;
import com.selvidor.ui.listener.TencentBaseUIListener;
import com.selvidor.ui.view.GiftMsgCtrl;
import com.selvidor.ui.view.SoftGiftMsgLayout;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.heartLayout.HeartLayout;
import com.selvidor.ui.widget.liveBigGiftAnimLayout.LiveBigGiftAnimLayout;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowCaptureActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int MSG_HISTORY_LIMIT = 15;

	private static final String TAG = LiveShowCaptureActivity.class.getName();

	/**
	 * Message codes for mUIEventHandler. Callbacks on other threads send these codes, and the
	 * handler's switch acts on them on the main thread.
	 */
	private static final int UI_EVENT_UPDATE_AUDIENCE_COUNT = 10;

	private static final int UI_EVENT_REFRESH_MSGS = 11;
	private static final int UI_EVENT_SCROLL_TO_BOTTOM = 12;
	private static final int UI_EVENT_RESET_IS_BOTTOM = 13;

	/**
	 * Sent 30 s after a successful init reply or a successful ping. Handling it calls
	 * autoPingServer, which schedules the next one, so pings form a chain rather than running on a
	 * fixed timer.
	 */
	private static final int UI_EVENT_AUTO_PING = 14;

	/**
	 * Drives the emoji burst loop. The handler re-sends this code every 200 to 599 ms until
	 * commingEmojiCount reaches zero.
	 */
	private static final int UI_EVENT_SHOW_WINK = 15;

	/**
	 * BAD shows the slow-network banner and, if the banner was hidden, schedules GOOD 5 s later to
	 * hide it again.
	 */
	private static final int UI_EVENT_UPDATE_MY_NET_STATUS_BAD = 16;
	/**
	 * Shows an alert whose only action closes the show. It is sent when the channel is closed or
	 * missing, or when frame encoding fails.
	 */
	private static final int UI_EVENT_STOP_SHOW = 17;
	private static final int UI_EVENT_UPDATE_MY_NET_STATUS_GOOD = 18;

	/**
	 * States of the video push, shown in txt_my_status. Only CONNECT_SUCCESS (or GOOD) hides the
	 * banner again.
	 */
	private static final int UI_EVENT_LIVE_CONNECTING = 21;
	private static final int UI_EVENT_LIVE_CONNECT_BREAK = 22;
	private static final int UI_EVENT_LIVE_CONNECT_FAILED = 23;
	private static final int UI_EVENT_LIVE_CONNECT_SUCCESS = 24;
	/**
	 * Carries the raw gift JSON payload in msg.obj, so that parsing and the view changes happen on
	 * the main thread.
	 */
	private static final int UI_EVENT_GIFT_RECEIVE_MSG=25;

	private LiveRoomBean liveRoomBean;
	private SimpleDraweeView avatar;
	private TextView txt_nickname;
	private TextView txt_audience;
	private TextView txt_my_status;
	private ImageView img_share;
	private ImageView img_switch;
	private ImageView img_close;
	private HeartLayout heartLayout;
	private ListView listview_chat;
	private RequestBussiness requestBussiness;

	/**
	 * Chat rows backing the adapter. This code only appends to the list, through addMsgOnUiThread
	 * or addSmallGiftMsg, both of which run on the main thread.
	 */
	private List<LiveRoomMsgBean> msgs = new ArrayList<>();
	private LiveRoomChatAdapter adapter;
	/**
	 * Keeps a refresh from running again while a refresh is already running.
	 */
	private volatile boolean isRefreshingMsgList = false;

	/**
	 * True while a SHOW_WINK chain is running. Incoming emoji counts are then only added to
	 * commingEmojiCount instead of starting a second chain.
	 */
	private boolean isShowingCommingEmojis = false;
	/**
	 * Decides whether a refresh scrolls the list to its end. It is set from the last visible row
	 * whenever scrolling stops, and it is forced back to true 2 s after a refresh that found the
	 * user scrolled up.
	 */
	private boolean isBottom = true;
	/**
	 * Created lazily by createClient and reused across reconnects. onDestroy closes it and then
	 * sets it to null.
	 */
	public IMsgClient client;

	/**
	 * connected is true only between an OK init reply and the next failure, close or disconnect.
	 * isReconnect is sent in every init request and turns true after the first successful init, so
	 * later inits are flagged as reconnects.
	 */
	private boolean connected = false;
	private boolean isReconnect = false;


	/**
	 * Mirrors the beauty filter state. The image button toggles it, and it starts true because
	 * initStreamer turns the filter on.
	 */
	private volatile boolean isBeatyOn = true;

	private LinearLayout progress_bar;
	/**
	 * Keeps gift-list requests from overlapping. The gift-list response clears it, and so does an
	 * 8 s timer in getgiftListNetData.
	 */
	private boolean isGettingGiftData=false;
	/**
	 * Holds gift messages whose gift id was not found in softEnjoyBean. They stay here until a
	 * gift list arrives and the id can be matched.
	 */
	private List<GiftSendMsgBean> giftMsgWaitList=new ArrayList<GiftSendMsgBean>();
	/**
	 * First-in, first-out queue of gifts that have a non-empty mark. Only the head is played, and
	 * only while isShowBigAnim is false.
	 */
	private List<GiftSendMsgBean> bigAnimGiftList=new ArrayList<GiftSendMsgBean>();
	private boolean isShowBigAnim=false;
	private SoftGiftMsgLayout giftMsgView;
	private GiftMsgCtrl giftMsgCtrl;
	/**
	 * Gift catalogue (softGiftBeens) and gold total. It comes first from the live room bean and is
	 * replaced by each /v1/gift/list response.
	 */
	private SoftEnjoyBean softEnjoyBean;

	private TextView txt_soft_money;
	private ImageView img_beauty;
	private LiveBigGiftAnimLayout liveBigGiftAnimLayout;
	private LinearLayout lin_big_gift_msg;
	private SimpleDraweeView big_gift_avatar;
	private TextView big_gift_text;


	private RelativeLayout rel_ranking_list;
	private ViewPager rankingViewPager;
	private MyViewPagerAdapter rankingListViewPagerAdapter;
	private RelativeLayout rel_daily;
	private RelativeLayout rel_weekly;
	private RelativeLayout rel_total;
	private LinearLayout soft_money_layout;
	private ImageView btn_rank;
	private TextView txt_daily_tab;
	private TextView txt_weekly_tab;
	private TextView txt_total_tab;
	private ImageView img_daily_buttomline;
	private ImageView img_weekly_buttomline;
	private ImageView img_total_buttomline;
	private FrameLayout close_layout;
	/**
	 * Set by getFragments, either found by tag in the fragment manager or newly created for the
	 * broadcaster's id.
	 */
	private LiveGiftRankingListFragment tagDetailFragmentDaily;
	private LiveGiftRankingListFragment tagDetailFragmentWeekly;
	private LiveGiftRankingListFragment tagDetailFragmentTotal;


	/**
	 * Main-thread handler for streamer status. initStreamer creates it before it attaches the
	 * status listener, so status callbacks always find it set.
	 */
	private Handler mHandler;
	private OnStatusListener mOnErrorListener;

	/**
	 * Streaming parameters are static and set once per process. paramsInitSucceed turns false only
	 * if the static block throws, and then onCreate finishes.
	 */
	private static boolean paramsInitSucceed = true;
    private GLSurfaceView mCameraPreview;
    private KSYStreamer mStreamer;
	private static int mFrameRate;
	private static int mBitrate;
	private static int mAudioBitrate;


	private LiveShowCaptureReceiver liveShowReceiver;

	private UMSocialService mShareController;
	private Tencent mTencent;
	private TencentBaseUIListener mTencentBaseUIListener;
	private CallbackManager callbackManager;
	private DialogUtils dialogUtils;

	static {

		// initStreamer applies each of these values only when it is positive: 15 as the frame
		// rate, 1000 as the top video bitrate and 32 as the audio bitrate.
		try {
			mFrameRate = 15;
			mBitrate = 1000;
			mAudioBitrate = 32;

		} catch (Exception e) {
			e.printStackTrace();
			paramsInitSucceed = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!paramsInitSucceed) {
			finish();
		}
		// Keeps the display awake for the whole broadcast, since a sleeping screen would pause the
		// activity and with it the camera.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTranslucentStatus(true);
		setLayout();
		findViewById();

		dialogUtils = new DialogUtils();

		// Sets up the share targets: one chat target, one timeline target (setToCircle(true)) and
		// single sign-on for the third provider. Their results come back through onActivityResult.
		mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMWXHandler wxHandler = new UMWXHandler(TheLApp.getContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(TheLApp.getContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//移动分享sso授权。
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		mShareController.getConfig().setSsoHandler(sinaSsoHandler);

		// Receives share results from the Facebook SDK, fed to it in onActivityResult.
		callbackManager = CallbackManager.Factory.create();

		// Only onComplete counts a share_succeeded event. Errors and cancels are ignored.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencentBaseUIListener = new TencentBaseUIListener() {
			@Override
			public void onComplete(Object o) {
				MobclickAgent.onEvent(LiveShowCaptureActivity.this, "share_succeeded");
			}

			@Override
			public void onError(UiError uiError) {

			}

			@Override
			public void onCancel() {

			}
		};

		// Everything below depends on the room bean taken from the "live_room" extra. Without it
		// the activity finishes and no views or streamer are set up.
		liveRoomBean = (LiveRoomBean) getIntent().getSerializableExtra("live_room");
		if (liveRoomBean == null) {
			finish();
		} else {

			// Must be set before initStreamer, which only passes a non-empty URL to the config
			// builder.
			mStreamingUrl = liveRoomBean.pubUrl;

		softEnjoyBean=liveRoomBean.softEnjoyBean;


			// The order matters. refreshUI needs the views bound in findViewById, the adapter must
			// exist before any chat row is posted, and setListener and later callbacks use
			// requestBussiness, which processBusiness creates.
			refreshUI();

			adapter = new LiveRoomChatAdapter(this, msgs);
			listview_chat.setAdapter(adapter);


			setListener();
			processBusiness();
			registerReceiver();//注册广播

			// initStateListener must run first, because initStreamer hands mOnErrorListener to the
			// streamer. The streamer's status codes are what start the stream push and the chat
			// connection.
			initStateListener();
			initStreamer();
		}
	}

	/**
	 * Listens for connectivity changes, follow broadcasts from the ranking fragments and chat-app
	 * share results. onDestroy unregisters it.
	 */
	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.selvidor.live.gift.follow.user");
		intentFilter.addAction("com.selvidor.wx.share");
		liveShowReceiver = new LiveShowCaptureReceiver();
		registerReceiver(liveShowReceiver,intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		if (mStreamer != null) {
			mStreamer.onResume();
		}
		mAcitivityResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		if (mStreamer != null) {
			mStreamer.onPause();
		}
		mAcitivityResumed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialogUtils != null && dialogUtils.isDialogShowing()){
				dialogUtils.closeDialog();
			}else if(rel_ranking_list!=null&&rel_ranking_list.getVisibility()==View.VISIBLE){
				closeRankingList();
			}else {
				DialogUtil.showConfirmDialog(this, "", getString(R.string.end_live_confirm), getString(R.string.end_live_yes), getString(R.string.end_live_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						closeLiveShow();//通知服务器结束直播
					}

				});
			}
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private boolean destroyed = false;

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy:页面被销毁了");
		destroyed = true;
		mUIEventHandler.removeCallbacksAndMessages(null);
		if (mStreamer != null) {
			mStreamer.onDestroy();
		}
		// shutdownNow interrupts a reconnect loop sleeping in Thread.sleep, and its
		// InterruptedException breaks the loop. It also makes isShutdown true, so the status
		// listener stops submitting new loops.
		executorService.shutdownNow();
		autoPingEcutorService.shutdownNow();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		disconnect();
		client = null;
		try {
			unregisterReceiver(liveShowReceiver);
		}catch (IllegalArgumentException e) {
		}
		super.onDestroy();

	}

	/**
	 * Init reply code meaning the channel does not exist. It leads to the stop-show alert.
	 */
	static final String NO_SUCH_CHANNEL = "no_such_channel";


	/**
	 * The progress bar stays visible until the streamer reports init done (status 1000) in
	 * mHandler.
	 */
	protected void processBusiness() {
		requestBussiness = new RequestBussiness();
		progress_bar.setVisibility(View.VISIBLE);
	}

	protected void setListener() {
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				DialogUtil.showConfirmDialog(LiveShowCaptureActivity.this, "", getString(R.string.end_live_confirm), getString(R.string.end_live_yes), getString(R.string.end_live_no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						closeLiveShow();//通知服务器结束直播
					}

				});
			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				// With no share data the button does nothing, because every share field below
				// comes from shareBean.
				if(liveRoomBean.shareBean==null){
					return;
				}
				MobclickAgent.onEvent(LiveShowCaptureActivity.this, "broadcaster_click_share_button");
				dialogUtils.showShareDialog(LiveShowCaptureActivity.this,getString(R.string.share_live),
						liveRoomBean.shareBean.title,liveRoomBean.shareBean.text,
						liveRoomBean.shareBean.title,
						mShareController,
						mTencent,
						mTencentBaseUIListener,
						liveRoomBean.shareBean.link,
						liveRoomBean.user.avatar,
						false,false,callbackManager,new FacebookCallback() {
							@Override
							public void onSuccess(Object o) {
								MobclickAgent.onEvent(LiveShowCaptureActivity.this, "share_succeeded");
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onError(FacebookException e) {

							}
						});
			}

		});

		img_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				mStreamer.switchCamera();
			}
		});

		img_beauty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mStreamer != null){
					// Filter 0 turns beauty off. Turning it back on uses 19, the same id
					// initStreamer sets, so the toggle restores the starting look.
					if(isBeatyOn) {
						img_beauty.setImageResource(R.drawable.btn_live_makeup_normal);
						mStreamer.setBeautyFilter(0);
					}else {
						img_beauty.setImageResource(R.drawable.btn_live_makeup_press);
						mStreamer.setBeautyFilter(19);
					}
					isBeatyOn = !isBeatyOn;
				}
			}
		});

		listview_chat.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Counts as bottom only when the last row is visible. For example, with 20
					// rows the last visible position must be 19.
					if (view.getLastVisiblePosition() + 1 == view.getCount()) {
						isBottom = true;
					} else {
						isBottom = false;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 设置礼物item的回调监听
		giftMsgView.setOnGiftItemClickListener(new SoftGiftMsgLayout.OnGiftItemClickListener() {

			@Override
			public void showUserMsg(View v, String userId) {
				// 点击头像事件,按条件判断是否请求个人信息
				if (!ShareFileUtils.getString("id", "").equals(userId)) {
					requestBussiness.getLiveRoomUserCard(new DefaultNetworkHelper(LiveShowCaptureActivity.this), userId);
				}
			}
		});

		// Both the gold counter and the rank button open the same ranking panel.
		soft_money_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,1000);
				showRankingList();
			}
		});

		btn_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,1000);
				showRankingList();
			}
		});
	}

	protected void setLayout() {
		setContentView(R.layout.live_show_capture_activity);
	}

	protected void findViewById() {
		// Sizes a spacer to the status bar height, because setTranslucentStatus lets content draw
		// under the status bar.
		findViewById(R.id.lin_status_bar).getLayoutParams().height = DeviceUtils.getStatusBarHeight(TheLApp.getContext());
		txt_my_status = (TextView) findViewById(R.id.txt_my_status);
		avatar = (SimpleDraweeView) findViewById(R.id.avatar);
		btn_rank=(ImageView) findView(R.id.btn_rank);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);
		txt_audience = (TextView) findViewById(R.id.txt_audience);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_switch = (ImageView) findViewById(R.id.img_switch);
		img_beauty = (ImageView) findViewById(R.id.img_beauty);
		img_close = (ImageView) findViewById(R.id.img_close);
		listview_chat = (ListView) findViewById(R.id.listview_chat);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview_chat.getLayoutParams();
		// The chat list takes a quarter of the screen height. For example, 1920 px tall gives 480
		// px.
		params.height = (int) (AppInit.displayMetrics.heightPixels * 0.25);
		heartLayout = (HeartLayout) findViewById(R.id.heart);
        mCameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
		progress_bar=(LinearLayout)findViewById(R.id.progress_bar);
		giftMsgView=(SoftGiftMsgLayout)findViewById(R.id.gift_msg_view);
		giftMsgCtrl = new GiftMsgCtrl(giftMsgView);
		txt_soft_money=(TextView)findViewById(R.id.txt_soft_money);
		liveBigGiftAnimLayout = (LiveBigGiftAnimLayout) findView(R.id.big_gift_layout);
		lin_big_gift_msg = (LinearLayout) findView(R.id.lin_big_gift_msg);
		big_gift_avatar = (SimpleDraweeView) findView(R.id.big_gift_avatar);
		big_gift_text = (TextView) findView(R.id.big_gift_text);
		soft_money_layout=(LinearLayout)findView(R.id.soft_money_layout);

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/user/card".equals(rcb.requestType)) {
			final SimpleUserBean simpleUserBean = (SimpleUserBean) rcb.responseDataObj;
			if(liveRoomBean.shareBean != null && !dialogUtils.isDialogShowing()) {
				// The third argument is true when the card belongs to the broadcaster, so the
				// dialog can tell the owner's own card from an audience member's.
				dialogUtils.showLiveRoomDetailDialog(this, simpleUserBean, liveRoomBean.user.id == simpleUserBean.id ? true : false,
						liveRoomBean.shareBean.title,liveRoomBean.shareBean.text,
						liveRoomBean.shareBean.title,
						mShareController,
						mTencent,
						mTencentBaseUIListener,
						liveRoomBean.shareBean.link,
                        true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogUtils.closeDialog();
								banHer(simpleUserBean.id + "");
							}
						});
			}
		}else if(rcb.requestType.equals("/v1/gift/list")){
			// Clears the request gate before pushGiftMsgWaitList, so an id that is still unknown
			// can start a new request at once instead of waiting for the 8 s timer.
			softEnjoyBean=(SoftEnjoyBean) rcb.responseDataObj;
			isGettingGiftData=false;
			pushGiftMsgWaitList();
		}
	}

	// 没有请求的接口数据，不处理
	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
	}

	/**
	 * Ends the show in two ways: an HTTP request to close the room, and a close message on the
	 * chat channel. The activity finishes from the sender thread in sendCloseMsg, whatever either
	 * result is.
	 */
	private void closeLiveShow(){
		requestBussiness.closeLiveRoom(new DefaultNetworkHelper(this));
		sendCloseMsg();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = mShareController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		callbackManager.onActivityResult(requestCode, resultCode, data);
		if(data != null && data.getComponent() != null && AssistActivity.class.getName().equals(data.getComponent().getClassName())){
			Tencent.onActivityResultData(requestCode, resultCode, data, mTencentBaseUIListener);
		}
	}

	// 数据刷新
	private void refreshUI() {
		// The avatar is requested at the thumbnail dimension. The gold line is set only when a
		// gift catalogue is already known.
		avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar, getResources().getDimension(R.dimen.moment_msg_thumbnail), getResources().getDimension(R.dimen.moment_msg_thumbnail))));
		txt_nickname.setText(liveRoomBean.user.nickName);
		txt_audience.setText(liveRoomBean.liveUsersCount+getString(R.string.now_watching));
		if (softEnjoyBean != null) {
			txt_soft_money.setText(getString(R.string.money_soft,softEnjoyBean.gold));
		}
	}

	/**
	 * Builds the client and its listener only once. Every call ends in connect(), so later calls
	 * just reconnect the same client. If construction throws, the method returns without
	 * connecting and client stays null.
	 */
	public void createClient(String host, int port) {
		if (client == null) {
			try {
				client = new MsgClient(host, port);
				client.setMsgListener(new MsgListener() {

					@Override
					public void onConnect(IMsgClient client) {
						// client.request发送请求
						// ResponseCallback处理接收到的响应
						try {
							// 发送请求，处理接收到的响应
							client.request("init", new JSONObject().put("version", TheLConstants.MSG_CLIENT_VERSION)// 版本号
                                    .put("os", "Android")// 操作系统信息
                                    .put("appver", DeviceUtils.getVersionName(TheLApp.getContext()))// 应用版本号
                                    .put("deviceId", ShareFileUtils.getString("device_id", UUID.randomUUID().toString()))// 设备id
                                    .put("lat", ShareFileUtils.getString("latitude", "0.0"))// 纬度
                                    .put("lng", ShareFileUtils.getString("longitude", "0.0"))// 经度
                                    .put("lang", DeviceUtils.getLanguage())// 语言，语言代码
                                    .put("channel", liveRoomBean.liveChatBean.channel)// 频道
                                    .put("token", liveRoomBean.liveChatBean.token)// token
                                    .put("userId", ShareFileUtils.getString("id", ""))// 用户id
                                    .put("nickName", ShareFileUtils.getString("name", ""))// 用户昵称
                                    .put("avatar", ShareFileUtils.getString("avatar", ""))// 用户头像
                                    .put("isOwner", true)// 是否用户是主播
                                    .put("reconnect", isReconnect)// 当前是否是重连channel
									.toString())
									.enqueue(new ResponseCallback() {
										@Override
										public void onError(Throwable error) {
											connected = false;
											isConnecting = false;
											isReconnecting = false;
											if (error != null) {
												error.printStackTrace();
											}
											postConnectionFailed();
											reconnect();
										}

										@Override
										public void onResponse(MsgPacket packet) {
											// On "OK" the link is marked connected, the ping chain
											// starts and later inits become reconnects.
											// NO_SUCH_CHANNEL shows the stop alert. Any other code
											// only clears the connecting flags.
											isConnecting = false;
											isReconnecting = false;
											if ("OK".equals(packet.getCode())) {
												connected = true;
												Log.i(TAG, "消息服务连接成功");
												postConnectSucceed();
												// 注册定时ping事件
												mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_AUTO_PING, 30 * 1000);
												isReconnect = true;
											}else if(NO_SUCH_CHANNEL.equals(packet.getCode())){//频道关闭了，提示用户退出直播
												mUIEventHandler.sendEmptyMessage(UI_EVENT_STOP_SHOW);
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onRemoteRequest(RemoteRequest message) {
						// 接收到远程发送过来的请求
						if (!TextUtils.isEmpty(message.getCode())) {
							try {
								// Any incoming request counts as proof of life. autoPingServer's
								// ping error path compares its time against pingTimeout.
								lastReceivedMsgTime = System.currentTimeMillis();
								if ("msg".equals(message.getCode())) {//收到聊天消息
									LiveRoomMsgBean liveRoomMsgBean = JSON.parseObject(message.getPayload(), LiveRoomMsgBean.class);
									if ("emoji".equals(liveRoomMsgBean.type)) {
										// Emoji content is a count, so "3" adds three pending
										// emojis. A non-numeric value throws and is caught below,
										// and the message is dropped.
										commingEmojiCount += Integer.valueOf(liveRoomMsgBean.content).intValue();
										if (!isShowingCommingEmojis) {
											isShowingCommingEmojis = true;
											mUIEventHandler.sendEmptyMessage(UI_EVENT_SHOW_WINK);
										}
									} else if ("msg".equals(liveRoomMsgBean.type) || "notice".equals(liveRoomMsgBean.type)) {
										addMsgOnUiThread(liveRoomMsgBean);
									}
								} else if ("sysmsg".equals(message.getCode())) {//收到系统消息
									LiveRoomMsgBean liveRoomMsgBean = JSON.parseObject(message.getPayload(), LiveRoomMsgBean.class);
                                    if ("join".equals(liveRoomMsgBean.type) || "baned".equals(liveRoomMsgBean.type) || "leave".equals(liveRoomMsgBean.type)) {
                                        addMsgOnUiThread(liveRoomMsgBean);
									}
								} else if ("update".equals(message.getCode())) {//收到更新在线人数事件
									// The payload is parsed three times. userCount is required, so
									// if it is missing getInt throws and the whole update is
									// dropped. rank defaults to 0 and gem defaults to "0".
									liveRoomBean.liveUsersCount = new JSONObject(message.getPayload()).getInt("userCount");
									liveRoomBean.rank=new JSONObject(message.getPayload()).optInt("rank",0);
									liveRoomBean.gem=new JSONObject(message.getPayload()).optString("gem","0");
									mUIEventHandler.sendEmptyMessage(UI_EVENT_UPDATE_AUDIENCE_COUNT);
								} else if ("close".equals(message.getCode())) {//收到直播被关闭了的消息
									mUIEventHandler.sendEmptyMessage(UI_EVENT_STOP_SHOW);
								} else if("giftmsg".equals(message.getCode())) {//收到礼物消息
									// Forwarded raw because parseGiftMsg changes views and the
									// gift queues, which must happen on the main thread.
									Message msg = Message.obtain();
									msg.what = UI_EVENT_GIFT_RECEIVE_MSG;
									msg.obj = message.getPayload();
									mUIEventHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onClosed(IMsgClient client) {
						// channel被关闭回调
						Log.e(TAG, "连接被关闭了");
						connected = false;
						isConnecting = false;
						isReconnecting = false;
						postConnectionInterrupted();
					}

					@Override
					public void onError(Exception ex) {
						// channel出错回调
						connected = false;
						isConnecting = false;
						isReconnecting = false;
						Log.e(TAG, "连接出错了");
						if (ex != null) {
							ex.printStackTrace();
						}
						postConnectionInterrupted();
						reconnect();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		connect();
	}

	/**
	 * Keeps client.connect calls from overlapping. The init reply or error, onClosed and onError
	 * clear it.
	 */
	private boolean isConnecting = false;
	/**
	 * Created during field setup on the main thread, so the reconnect timer runs on the main
	 * looper.
	 */
	private Handler mMainHandler = new Handler();

	/**
	 * With no network (type -1) it posts a failure and schedules a retry instead of connecting.
	 * Otherwise it connects only when no attempt is in progress.
	 */
	public void connect() {
		if (PhoneUtils.getNetWorkType() == -1) {// 没有网络，稍后重连
			isConnecting = false;
			postConnectionFailed();
			reconnect();
		} else {
			// 连接逻辑
			if (!isConnecting) {
				isConnecting = true;
				postConnecting();
				try {
					client.connect();
				} catch (Exception e) {
					e.printStackTrace();
					postConnectionFailed();
					reconnect();
				}
			}
		}
	}

	private boolean isReconnecting = false;

	/**
	 * Merges the several failure callbacks of one outage into a single connect after 2000 ms.
	 * isReconnecting stays true until the timer fires or an init reply, init error, onClosed or
	 * onError clears it, so no second timer is queued meanwhile.
	 */
	private void reconnect() {
		connected = false;
		if (!isReconnecting) {
			isReconnecting = true;
			// Closing the old channel first lets the delayed connect() reuse the same client
			// object.
			disconnect();
			Log.i(TAG, "2s后开始重新连接");
			mMainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "开始重新连接");
					// Cleared before connect() so that a failure inside it can schedule the next
					// retry.
					isReconnecting = false;
					connect();
				}
			}, 2000);
		}
	}

	/**
	 * Keeps the client reference so that connect() can reuse it. Close errors are only printed.
	 */
	private void disconnect() {
		connected = false;
		try {
			if (client != null) {
				client.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread. The finally block stops the push and finishes the activity even when
	 * client is null or the request throws, without waiting for the close reply.
	 */
	private void sendCloseMsg() {
		Log.e(TAG, "发close消息");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (client != null) {
						client.request("close", "").enqueue(new ResponseCallback() {
							@Override
							public void onError(Throwable error) {
								error.printStackTrace();
							}

							@Override
							public void onResponse(MsgPacket packet) {
								Log.e(TAG, "主播关闭了直播");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mStreamer.stopStream(true);
					finish();
				}
			}
		}).start();
	}

	/**
	 * Asks the channel to ban the user whose id is given as a string. Both outcomes are only
	 * logged.
	 */
	private void banHer(final String userId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (client != null) {
						client.request(
								"ban",//屏蔽此人
								new JSONObject()
                                        .put("userId", userId)// 用户id
                                        .toString())
								.enqueue(new ResponseCallback() {
									@Override
									public void onError(Throwable error) {
										error.printStackTrace();
									}

									@Override
									public void onResponse(MsgPacket packet) {
										Log.e(TAG, "屏蔽成功");
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * isAutoPinging guards ping submission. autoPingEcutorService runs ping requests one at a time
	 * off the main thread.
	 */
	private boolean isAutoPinging = false;
	private ExecutorService autoPingEcutorService = Executors.newSingleThreadExecutor();

	/**
	 * Worked case for the 5000 ms window. If a ping fails and the last message came 3000 ms ago,
	 * the link counts as alive and the next ping is scheduled. If it came 8000 ms ago, a reconnect
	 * follows.
	 */
	private long lastReceivedMsgTime = 0;
	private long pingTimeout = 5000;

	/**
	 * With no network it reconnects at once. Otherwise it sends one ping with a 5 s timeout, and
	 * each outcome either schedules the next ping in 30 s or reconnects. After a reconnect, the
	 * chain starts again only with the next OK init reply.
	 */
	public void autoPingServer() {
		if (PhoneUtils.getNetWorkType() == -1) {
			isAutoPinging = false;
			postConnectionFailed();
			reconnect();
		} else if (!isAutoPinging) {
			if (client != null) {
				isAutoPinging = true;
				autoPingEcutorService.execute(new Runnable() {
					@Override
					public void run() {
						isAutoPinging = false;
						client.request("ping", "", pingTimeout).enqueue(new ResponseCallback() {
							@Override
							public void onError(Throwable error) {
								if (System.currentTimeMillis() - lastReceivedMsgTime > pingTimeout) {//如果pingTimeout以上的这么长时间里没有新消息进来，则重连
									Log.e(TAG, "ping不通，重连");
									isAutoPinging = false;
									isConnecting = false;
									isReconnecting = false;
									postConnectionInterrupted();
									reconnect();
									if (error != null) {
										error.printStackTrace();
									}
								} else {
									Log.i(TAG, "ping不成功，但是5秒内收到了消息");
									mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_AUTO_PING, 30 * 1000);
								}
							}

							@Override
							public void onResponse(MsgPacket packet) {
								isAutoPinging = false;
								// Any reply code other than "pong" is treated as a dead link.
								if (!"pong".equals(packet.getCode())) {
									Log.e(TAG, "ping不通，重连");
									isConnecting = false;
									isReconnecting = false;
									postConnectionInterrupted();
									reconnect();
								} else {
									Log.i(TAG, "ping成功");
									mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_AUTO_PING, 30 * 1000);
								}
							}
						});
					}
				});
			} else {
				isAutoPinging = false;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * volatile because the reconnect loop reads it on the executor thread.
	 */
	volatile private boolean mAcitivityResumed = false;
	/**
	 * Stays empty when no room bean is given, and initStreamer then leaves the URL unset.
	 */
	private String mStreamingUrl = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text://点击@后面的名字，跳转到相应的用户信息界面
				requestBussiness.getLiveRoomUserCard(new DefaultNetworkHelper(this), (String)v.getTag());
				break;
		}
	}

	/**
	 * Connection states appear in the chat list as rows with special types: connect_succeed,
	 * connecting, connect_failed and connect_interrupted.
	 */
	private void postConnectSucceed() {
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_succeed";
		addMsgOnUiThread(liveRoomMsgBean);
	}

	/**
	 * Both the add and the refresh run on the main thread, so msgs is never changed while the
	 * adapter is reading it.
	 */
	private void addMsgOnUiThread(final LiveRoomMsgBean liveRoomMsgBean) {
		mUIEventHandler.post(new Runnable() {
			@Override
			public void run() {
				msgs.add(liveRoomMsgBean);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_REFRESH_MSGS);
			}
		});
	}

	private void postConnecting() {
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connecting";
		addMsgOnUiThread(liveRoomMsgBean);
	}

	private void postConnectionFailed() {
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_failed";
		addMsgOnUiThread(liveRoomMsgBean);
	}

	private void postConnectionInterrupted() {
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_interrupted";//连接中断了
		addMsgOnUiThread(liveRoomMsgBean);
	}

	/**
	 * Emojis received but not yet drawn. The SHOW_WINK loop draws them down in small random
	 * batches.
	 */
	private int commingEmojiCount = 0;
	private Random mRandom = new Random();

	private int[] emojis ={
			R.drawable.icn_live_wink00,
			R.drawable.icn_live_wink01,
			R.drawable.icn_live_wink02,
			R.drawable.icn_live_wink03,
			R.drawable.icn_live_wink04,
			R.drawable.icn_live_wink05,
			R.drawable.icn_live_wink06,
			R.drawable.icn_live_wink07,
			R.drawable.icn_live_wink08,
	};
	/**
	 * A single thread, so streamer reconnect loops run one after another rather than in parallel.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Each channel gets a value from 0 to 254, because nextInt(255) excludes 255.
	 */
	private int randomColor() {
		return Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
	}

	private void randomEmoji() {
		// Picks index 0 to 8 of the nine drawables and passes the same resource twice to addHeart.
		int res = emojis[mRandom.nextInt(emojis.length)];
		heartLayout.addHeart(0, res, res);
	}

	private void initStateListener() {
		// Maps streamer status codes to actions. 0 and 1000 go to mHandler to start the push and
		// the chat connection. -1003 stops the show and 3001 shows the slow-network banner. Every
		// code not listed starts a push-reconnect loop and is forwarded.
		mOnErrorListener = new OnStatusListener() {
			@Override
			public void onStatus(int what, int arg1, int arg2, String msg) {
				Log.i("kvs_msg", "what=" + what + ",arg1=" + arg1 + ",arg2=" + arg2 + ",msg=" + msg);
				switch (what) {
					// These codes are only logged.
					case -1008:
					case 3002://历史状态缓存上传开始
					case 3003://历史状态缓存上传结束
						break;
					case 0:
						Log.d("TAG", "KSYVIDEO_OPEN_STREAM_SUCC");
						mHandler.obtainMessage(what, "start stream succ").sendToTarget();
						break;
					case 1000:
						mHandler.obtainMessage(what, "init done").sendToTarget();
						break;
					case -1002:
						Log.d(TAG, "KSYVIDEO_ENCODED_FRAME_THRESHOLD");
						mHandler.obtainMessage(what, "KSYVIDEO_ENCODED_FRAME_THRESHOLD").sendToTarget();
						break;
					case -1001:
						Log.d(TAG, "KSYVIDEO_AUTH_ERROR");
						break;
					case -1003:
						Log.e(TAG, "---------KSYVIDEO_ENCODED_FRAMES_FAILED");
						mUIEventHandler.sendEmptyMessage(UI_EVENT_STOP_SHOW);
						break;
					case 3001://网络状况不佳
						if (mUIEventHandler != null) {
							mUIEventHandler.sendEmptyMessage(UI_EVENT_UPDATE_MY_NET_STATUS_BAD);
						}
						break;
					default:
						// The loop sleeps 3 s, shows the connecting banner, and calls startStream
						// only while the activity is resumed, until startStream returns true or
						// the thread is interrupted. For example, 10 s in the background gives
						// three banner updates and no startStream call.
						if (msg != null && !executorService.isShutdown()) {
							executorService.submit(new Runnable() {
								@Override
								public void run() {
                                    boolean needReconnect = true;
									while (needReconnect) {
										try {
											Thread.sleep(3 * 1000);
											mUIEventHandler.sendEmptyMessage(UI_EVENT_LIVE_CONNECTING);
											if (mAcitivityResumed && mStreamer.startStream()) { // 尝试重连
												needReconnect = false;
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
											break;
										}
									}
								}
							});
						}

						// mHandler then shows a failed or broken banner for the codes it knows,
						// and a short toast for the rest.
						if (mHandler != null) {
							mHandler.obtainMessage(what, msg).sendToTarget();
						}
						break;
				}
			}
		};
	}
	private void initStreamer() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message sent here carries a string in obj, so in practice the check drops
				// messages that arrive after onDestroy.
				if (!destroyed && msg != null && msg.obj != null) {
					String content = msg.obj.toString();
					switch (msg.what) {
						case -1002:
							Toast.makeText(LiveShowCaptureActivity.this, content, Toast.LENGTH_LONG).show();
							break;
						case -1003:
							Log.e(TAG, content);
							break;
						case -1004:
						case -1005:
						case -1006:
						case -1009:
						case -1010:
							mUIEventHandler.sendEmptyMessage(UI_EVENT_LIVE_CONNECT_FAILED);
							break;
						case -1007:
							mUIEventHandler.sendEmptyMessage(UI_EVENT_LIVE_CONNECT_BREAK);
							break;
						case 1000:
							// 初始化完成后开始推流
							Log.e(TAG, "---------KSYVIDEO_INIT_DONE");
							// Init done (1000) hides the progress bar shown by processBusiness and
							// starts the push. A false return from startStream is only logged.
							progress_bar.setVisibility(View.GONE);
							boolean isSucc = mStreamer.startStream();
							if (!isSucc) {
								Log.e(TAG, "startStream操作太频繁");
							}
							break;
						case 0:
							// Stream started (0) hides the status banner and connects the chat
							// client, but only while it is not connected, so a push reconnect does
							// not open a second handshake.
							mUIEventHandler.sendEmptyMessage(UI_EVENT_LIVE_CONNECT_SUCCESS);
							// 推流连接成功，连接消息服务
							if (!connected) {
								createClient(liveRoomBean.liveChatBean.host, liveRoomBean.liveChatBean.port);
							}
							break;
						default:
							Toast.makeText(LiveShowCaptureActivity.this, content, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		};
		KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();
		if (!TextUtils.isEmpty(mStreamingUrl)) {
			builder.setmUrl(mStreamingUrl);
		}

		if (mFrameRate > 0) {
			builder.setFrameRate(mFrameRate);
		}

		// Three bitrate tiers come from one value. With 1000, max is 1000, min is 1000*2/8 = 250
		// and the initial rate is 1000*5/8 = 625.
		if (mBitrate > 0) {
			// 这里码率分三档 max最大码率，min最小码率，init初始码率
			builder.setMaxAverageVideoBitrate(mBitrate);
			builder.setMinAverageVideoBitrate(mBitrate * 2 / 8);
			builder.setInitAverageVideoBitrate(mBitrate * 5 / 8);

		}

		if (mAudioBitrate > 0) {
			builder.setAudioBitrate(mAudioBitrate);
		}

		builder.setVideoResolution(2);

		// Below API 19 encoding uses software, and from API 19 on it uses hardware.
		if (Build.VERSION.SDK_INT < 19) {
			builder.setEncodeMethod(KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
		} else {
			builder.setEncodeMethod(KSYStreamerConfig.ENCODE_METHOD.HARDWARE);
		}

		builder.setSampleAudioRateInHz(44100);
		mStreamer = new KSYStreamer(this);
		mStreamer.setConfig(builder.build());

		// The camera preview is drawn into the GLSurfaceView from the layout.
		mStreamer.setDisplayPreview(mCameraPreview);

		mStreamer.setOnStatusListener(mOnErrorListener);

		// 设置用于测试的log接口
		mStreamer.setOnLogListener(new OnLogEventListener() {
			@Override
			public void onLogEvent(StringBuffer singleLogContent) {
				Log.d(TAG, "金山***onLogEvent : " + singleLogContent.toString());
			}
		});
		// 设置开启调试
		mStreamer.enableDebugLog(true);
        // 设置开始的美颜滤镜id
		mStreamer.setBeautyFilter(19);
	}

	/**
	 * At most one gift-list request every 8 s. An earlier response clears the gate sooner through
	 * handlerDataCallBack.
	 */
	private void getgiftListNetData(){
		if(!isGettingGiftData){
			isGettingGiftData=true;
			requestBussiness.getGiftList(new DefaultNetworkHelper(this));
			mUIEventHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isGettingGiftData =false;
				}
			},8*1000);

		}
	}

	private void parseGiftMsg(String payload) {
		// Missing fields fall back to id 0, combo 1 and ownerGem "0". A payload that is not JSON
		// is printed and dropped.
		try {
			JSONObject obj = new JSONObject(payload);
			GiftSendMsgBean msgBean = new GiftSendMsgBean();
			msgBean.id = obj.optInt("id", 0);
			msgBean.userId = obj.optString("userId", "");
			msgBean.nickName = obj.optString("nickName", "");
			msgBean.avatar = obj.optString("avatar", "");
			msgBean.combo = obj.optInt("combo", 1);
			msgBean.ownerGem = obj.optString("ownerGem", "0");
			// The broadcaster's total is updated before the lookup, so it changes even when the
			// gift itself has to wait for catalogue data.
			txt_soft_money.setText(getString(R.string.money_soft,msgBean.ownerGem));
			// When no catalogue is known yet, or the id is not in it, the message waits and a
			// gift-list fetch is requested. Otherwise it is shown at once.
			if(softEnjoyBean==null){
				putGiftMsgIntoWaitList(msgBean);
				getgiftListNetData();
			}else {
				// 内存中找不到礼物数据时放入等待列表，等礼物列表返回后再显示
				boolean isExist = getGiftMsgDataFromMemory(msgBean);
				if (isExist) {
					showGiftMsgData(msgBean);
				} else {
					putGiftMsgIntoWaitList(msgBean);
					getgiftListNetData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean getGiftMsgDataFromMemory(GiftSendMsgBean msgBean){
		// Scans the catalogue in order and copies the display fields from the first entry with the
		// same id. Callers make sure softEnjoyBean is not null first.
		boolean isExist=false;
		for(int i=0;i<softEnjoyBean.softGiftBeens.size();i++){
			SoftGiftBean bean=(SoftGiftBean)softEnjoyBean.softGiftBeens.get(i);
			if(msgBean.id==bean.id){
				msgBean.img=bean.img;
				msgBean.icon=bean.icon;
				msgBean.action=bean.action;
				msgBean.giftName=bean.title;
				msgBean.mark=bean.mark;
				isExist=true;
				break;
			}
		}
		return isExist;
	}

	private void putGiftMsgIntoWaitList(GiftSendMsgBean msgBean){
		giftMsgWaitList.add(msgBean);
	}

	private void pushGiftMsgWaitList(){
		// Removes matched entries while walking by index. Stepping i back keeps the next entry
		// from being skipped. For example, with [A, B], A matches at i=0, i becomes -1, then 0,
		// and B is checked next.
		for(int i=0;i<giftMsgWaitList.size();i++){
			GiftSendMsgBean msgBean=(GiftSendMsgBean)giftMsgWaitList.get(i);
			boolean isExist = getGiftMsgDataFromMemory(msgBean);
			if(isExist){
				giftMsgWaitList.remove(i);
				i--;
				showGiftMsgData(msgBean);
			}else {
				// Unmatched entries stay queued and ask for another fetch. The isGettingGiftData
				// gate keeps this to one request at a time.
				getgiftListNetData();
			}
		}
	}

	private void showGiftMsgData(GiftSendMsgBean msgBean) {
		// A gift with a non-empty mark joins the full-screen queue. Any other gift goes to the
		// gift strip and also appears as a chat row.
		if (!TextUtils.isEmpty(msgBean.mark)) {
			// 全屏大动画
			putGiftMsgIntoBitAnimList(msgBean);
		} else {
			giftMsgCtrl.receiveGiftMsg(msgBean);
			addSmallGiftMsg(msgBean);
		}
	}

	private void putGiftMsgIntoBitAnimList(GiftSendMsgBean msgBean) {
		bigAnimGiftList.add(msgBean);
		tryToPlayBigAnim();
	}

	private void tryToPlayBigAnim() {
		// Starts the head of the queue only when nothing is playing. The 9 s timer in
		// showBigGiftAnim calls this again to move on to the next gift.
		if (!isShowBigAnim && bigAnimGiftList.size() > 0) {
			showBigGiftAnim(bigAnimGiftList.get(0));
		}
	}

	public void showBigGiftAnim(final GiftSendMsgBean giftSendMsgBean) {
		// Picks one of four animations by mark. An unknown mark plays nothing but still shows the
		// banner and holds the queue for 9000 ms. For example, three queued gifts start at 0, 9
		// and 18 s.
		isShowBigAnim = true;
		if (giftSendMsgBean.mark.equals("animBalloon")) {
		liveBigGiftAnimLayout.playBalloon();
		} else if (giftSendMsgBean.mark.equals("animCrown")) {
		liveBigGiftAnimLayout.playCrown();
		} else if (giftSendMsgBean.mark.equals("animStarShower")) {
		liveBigGiftAnimLayout.playStarShower();
		} else if (giftSendMsgBean.mark.equals("animCoinDrop")) {
		liveBigGiftAnimLayout.playCoinDrop();
		}
		bigAnimGiftList.remove(0);
		showBigGiftMsg(giftSendMsgBean);
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			isShowBigAnim = false;
			hideBigGiftMsg();
			tryToPlayBigAnim();
			}
		}, 9000);
	}

	private void showBigGiftMsg (final GiftSendMsgBean giftSendMsgBean){
		lin_big_gift_msg.setVisibility(View.VISIBLE);
		big_gift_avatar
				.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(giftSendMsgBean.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
		big_gift_text.setText(giftSendMsgBean.buildBigGiftAction());
		// Taps open the sender's card only for gifts from other users. hideBigGiftMsg removes
		// these listeners again.
		if (!ShareFileUtils.getString("id", "").equals(giftSendMsgBean.userId)) {// 不是自己
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestBussiness.getLiveRoomUserCard(new DefaultNetworkHelper(LiveShowCaptureActivity.this), giftSendMsgBean.userId);
				}
			};
			big_gift_avatar.setOnClickListener(onClickListener);
			big_gift_text.setOnClickListener(onClickListener);
		}
	}
	private void hideBigGiftMsg(){
		lin_big_gift_msg.setVisibility(View.GONE);
		// Clearing the image controller and the click listeners keeps the next banner from showing
		// the previous sender.
		big_gift_avatar.setController(null);
		big_gift_text.setText("");
		big_gift_avatar.setOnClickListener(null);
		big_gift_text.setOnClickListener(null);
	}

	// 显示小礼物消息
	private void addSmallGiftMsg(GiftSendMsgBean giftSendMsgBean) {
		// Runs on the main thread through the gift handler, so it can change msgs directly. The
		// chat text is the gift's action.
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.userId = giftSendMsgBean.userId;
		liveRoomMsgBean.content = giftSendMsgBean.action;
		liveRoomMsgBean.nickName = giftSendMsgBean.nickName;
		liveRoomMsgBean.avatar = giftSendMsgBean.avatar;
		liveRoomMsgBean.type = "giftmsg";
		msgs.add(liveRoomMsgBean);
		mUIEventHandler.sendEmptyMessage(UI_EVENT_REFRESH_MSGS);
	}

	private void showRankingList(){
		// The panel's views and listeners are bound on the first open only. Later opens just show
		// the panel and rebuild the adapter that closeRankingList dropped.
		if(rel_ranking_list==null) {
			// 初始化
			rel_ranking_list=(RelativeLayout)findView(R.id.rel_ranking_list);
			close_layout = (FrameLayout) findView(R.id.close_layout);
			// Full width (-1) and 40% of the screen height. For example, 1920 px tall gives 768
			// px.
			close_layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (AppInit.displayMetrics.heightPixels * 0.4)));
			rankingViewPager = (ViewPager) findView(R.id.view_pager_ranking_list);
			rel_daily = (RelativeLayout) findView(R.id.rel_daily);
			rel_weekly = (RelativeLayout) findView(R.id.rel_weekly);
			rel_total = (RelativeLayout) findView(R.id.rel_total);
			txt_daily_tab = (TextView) findView(R.id.txt_daily_tab);
			txt_weekly_tab = (TextView) findView(R.id.txt_weekly_tab);
			txt_total_tab = (TextView) findView(R.id.txt_total_tab);
			img_daily_buttomline = (ImageView) findView(R.id.img_daily_buttomline);
			img_weekly_buttomline = (ImageView) findView(R.id.img_weekly_buttomline);
			img_total_buttomline = (ImageView) findView(R.id.img_total_buttomline);
			rankingViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					setTabStatus(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			rel_daily.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current tab scrolls its list to the top. Tapping another tab
					// switches to it.
					if(currentTab!=0){
						currentTab=0;
						setTabStatus(currentTab);
					}else if(tagDetailFragmentDaily!=null){
						tagDetailFragmentDaily.scrollToTop();
					}
				}
			});
			rel_weekly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentTab!=1){
						currentTab=1;
						setTabStatus(currentTab);
					}else if(tagDetailFragmentWeekly!=null){
						tagDetailFragmentWeekly.scrollToTop();
					}

				}
			});
			rel_total.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentTab!=2){
						currentTab=2;
						setTabStatus(currentTab);
					}else if(tagDetailFragmentTotal!=null){
						tagDetailFragmentTotal.scrollToTop();
					}

				}
			});

			// Any touch on the area outside the panel closes it, and returning true consumes the
			// touch.
			close_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeRankingList();
                return true;
            }
        });
		}
		if(rel_ranking_list.getVisibility()!=View.VISIBLE) {
			rel_ranking_list.setVisibility(View.VISIBLE);
			if(rankingListViewPagerAdapter == null) {
				rankingListViewPagerAdapter = new MyViewPagerAdapter(getFragments());
				rankingViewPager.setAdapter(rankingListViewPagerAdapter);
				// A limit of 2 keeps all three pages alive while swiping.
				rankingViewPager.setOffscreenPageLimit(2);
			}
		}
	}

	private void closeRankingList(){
		// Resets the tab, hides the panel and drops the adapter. Clearing the list means the next
		// open fills it again with exactly three fragments.
		setTabStatus(0);
		rel_ranking_list.setVisibility(View.GONE);

		rankingViewPager.setAdapter(null);
		rankingListViewPagerAdapter = null;
		list.clear();
	}
	private int currentTab = 0;

	private List<LiveGiftRankingListFragment> list = new ArrayList<LiveGiftRankingListFragment>();

	/**
	 * Reuses fragments that the manager still holds under the tags "today", "week" and "all", and
	 * creates missing ones for the broadcaster's id. It appends them in tab order and returns the
	 * manager for the adapter's constructor.
	 */
	private FragmentManager getFragments() {
		FragmentManager manager = getSupportFragmentManager();
		tagDetailFragmentDaily =(LiveGiftRankingListFragment) manager.findFragmentByTag("today");
		if (tagDetailFragmentDaily == null) {
			tagDetailFragmentDaily = LiveGiftRankingListFragment.newInstance("today");
			tagDetailFragmentDaily.setUserId(liveRoomBean.user.id+"");
		}
		tagDetailFragmentWeekly =(LiveGiftRankingListFragment)manager.findFragmentByTag("week");
		if (tagDetailFragmentWeekly == null) {
			tagDetailFragmentWeekly = LiveGiftRankingListFragment.newInstance("week");
			tagDetailFragmentWeekly.setUserId(liveRoomBean.user.id+"");
		}
		tagDetailFragmentTotal = (LiveGiftRankingListFragment)manager.findFragmentByTag("all");
		if (tagDetailFragmentTotal == null) {
			tagDetailFragmentTotal = LiveGiftRankingListFragment.newInstance("all");
			tagDetailFragmentTotal.setUserId(liveRoomBean.user.id+"");
		}
		Collections.addAll(list, tagDetailFragmentDaily, tagDetailFragmentWeekly,tagDetailFragmentTotal);
		return manager;
	}

	/**
	 * Pages come from the shared list, so positions 0, 1 and 2 match the daily, weekly and total
	 * tabs.
	 */
	public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public LiveGiftRankingListFragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		boolean canScrollVertically(int position,int direction){
			return getItem(position).canScrollVertically(direction);
		}
	}

	public void setTabStatus(int currentTab){
		// Stores the tab, styles the three headers and moves the pager. Page swipes call it
		// through onPageSelected. A value outside 0 to 2 only stores the number.
		this.currentTab=currentTab;
		switch (currentTab){
			case 0:
				img_daily_buttomline.setVisibility(View.VISIBLE);
				img_weekly_buttomline.setVisibility(View.INVISIBLE);
				img_total_buttomline.setVisibility(View.INVISIBLE);
				txt_daily_tab.setTextColor(getResources().getColor(R.color.text_color_green));
				txt_weekly_tab.setTextColor(getResources().getColor(R.color.text_color_gray));
				txt_total_tab.setTextColor(getResources().getColor(R.color.text_color_gray));

				txt_daily_tab.setTypeface(null, Typeface.BOLD);
				txt_weekly_tab.setTypeface(null, Typeface.NORMAL);
				txt_total_tab.setTypeface(null, Typeface.NORMAL);

				rankingViewPager.setCurrentItem(0);
				break;
			case 1:
				img_daily_buttomline.setVisibility(View.INVISIBLE);
				img_weekly_buttomline.setVisibility(View.VISIBLE);
				img_total_buttomline.setVisibility(View.INVISIBLE);
				txt_daily_tab.setTextColor(getResources().getColor(R.color.text_color_gray));
				txt_weekly_tab.setTextColor(getResources().getColor(R.color.text_color_green));
				txt_total_tab.setTextColor(getResources().getColor(R.color.text_color_gray));

				txt_daily_tab.setTypeface(null, Typeface.NORMAL);
				txt_weekly_tab.setTypeface(null, Typeface.BOLD);
				txt_total_tab.setTypeface(null, Typeface.NORMAL);

				rankingViewPager.setCurrentItem(1);
				break;
			case 2:
				img_daily_buttomline.setVisibility(View.INVISIBLE);
				img_weekly_buttomline.setVisibility(View.INVISIBLE);
				img_total_buttomline.setVisibility(View.VISIBLE);
				txt_daily_tab.setTextColor(getResources().getColor(R.color.text_color_gray));
				txt_weekly_tab.setTextColor(getResources().getColor(R.color.text_color_gray));
				txt_total_tab.setTextColor(getResources().getColor(R.color.text_color_green));

				txt_daily_tab.setTypeface(null, Typeface.NORMAL);
				txt_weekly_tab.setTypeface(null, Typeface.NORMAL);
				txt_total_tab.setTypeface(null, Typeface.BOLD);

				rankingViewPager.setCurrentItem(2);
				break;
		}
	}

	public void updateFragmentAfterFollowUser(String tag,long userId){
		// Notifies every ranking fragment except the one whose tag came with the broadcast, so the
		// lists that did not send the follow are refreshed.
		for (LiveGiftRankingListFragment fragment : list) {
			if (!fragment.getFragmentTag().equals(tag)) {
				fragment.updateFragmentAfterFollowUser(userId);
			}
		}
	}

	private class LiveShowCaptureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {
			if (i != null) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(i.getAction())) {
					ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = manager.getActiveNetworkInfo();
					if (info != null) {
						if (info.isConnected()) {
							int netType = info.getType();
							// Asks whether to keep broadcasting only when the active network is
							// connected and is not Wi-Fi. "Yes" ends the show and "no" just
							// dismisses the dialog.
							if (netType != ConnectivityManager.TYPE_WIFI) {// 如果切到了非wifi环境，提示用户是否继续直播
								DialogUtil.showConfirmDialog(LiveShowCaptureActivity.this, "", getString(R.string.live_net_changed), getString(R.string.end_live_yes),
                                        getString(R.string.end_live_no), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												closeLiveShow();//通知服务器结束直播
											}

										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
								);
							}
						}
					}
				}else if("com.selvidor.live.gift.follow.user".equals(i.getAction())){
					//点击关注时候通知对应的tag像对应的fragment刷新其他列表
					String tag = i.getStringExtra("tag");
					// A missing userId extra becomes 0.
					long userId = i.getLongExtra("userId",0);
					updateFragmentAfterFollowUser(tag,userId);
				}else if("com.selvidor.wx.share".equals(i.getAction())){
					String result = i.getStringExtra("result");
					if("succeed".equals(result)){
						MobclickAgent.onEvent(LiveShowCaptureActivity.this, "share_succeeded");
					}
				}
			}
		}
	}

	/**
	 * Created during field setup, so it runs on the main looper. After onDestroy every message is
	 * ignored.
	 */
	private Handler mUIEventHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(destroyed || msg == null){
				return;
			}
			switch (msg.what){
				case UI_EVENT_UPDATE_AUDIENCE_COUNT:
					// Rank 0 shows only the audience count. Ranks 1 to 3 have their own strings,
					// and any other rank uses the generic one. For example, rank 5 with 40 viewers
					// gives the rank text, then " | 40", then the watching label.
					if (liveRoomBean.rank == 0) {
						txt_audience.setText(liveRoomBean.liveUsersCount + LiveShowCaptureActivity.this.getString(R.string.now_watching));
					}else if(liveRoomBean.rank==1){
						txt_audience.setText(getString(R.string.rank1,liveRoomBean.rank)+ " | " + liveRoomBean.liveUsersCount + LiveShowCaptureActivity.this.getString(R.string.now_watching));
					}else if(liveRoomBean.rank==2){
						txt_audience.setText(getString(R.string.rank2,liveRoomBean.rank)+ " | " + liveRoomBean.liveUsersCount + LiveShowCaptureActivity.this.getString(R.string.now_watching));
					}else if(liveRoomBean.rank==3){
						txt_audience.setText(getString(R.string.rank3,liveRoomBean.rank)+ " | " + liveRoomBean.liveUsersCount + LiveShowCaptureActivity.this.getString(R.string.now_watching));
					}else {
						txt_audience.setText(getString(R.string.rank,liveRoomBean.rank)+ " | " + liveRoomBean.liveUsersCount + LiveShowCaptureActivity.this.getString(R.string.now_watching));
					}
					txt_soft_money.setText(getString(R.string.money_soft,liveRoomBean.gem));
					break;
				case UI_EVENT_REFRESH_MSGS:
					if (!isRefreshingMsgList) {
						isRefreshingMsgList = true;
						adapter.refreshAdapter(msgs);
						adapter.notifyDataSetChanged();
						// When the user has scrolled up, the list is left in place, but isBottom
						// turns true 2 s later. The next refresh after that scrolls to the end.
						if (isBottom) {
							sendEmptyMessage(UI_EVENT_SCROLL_TO_BOTTOM);
						} else {
							sendEmptyMessageDelayed(UI_EVENT_RESET_IS_BOTTOM, 2 * 1000);
						}
						isRefreshingMsgList = false;
					}
					break;
				case UI_EVENT_SCROLL_TO_BOTTOM:
					listview_chat.smoothScrollToPosition(listview_chat.getCount() - 1);
					break;
				case UI_EVENT_RESET_IS_BOTTOM:
					isBottom = true;
					break;
				case UI_EVENT_AUTO_PING:
					autoPingServer();
					break;
				case UI_EVENT_SHOW_WINK:
					if (commingEmojiCount > 0) {
						int showCount = 0;
						// Draws at most three per step and never more than are pending. For
						// example, with 2 pending, nextInt(2)+1 draws 1 or 2. The next step
						// follows after 200 to 599 ms.
						if (commingEmojiCount >= 3) {
							showCount = mRandom.nextInt(3) + 1;
						}else{
							showCount = mRandom.nextInt(commingEmojiCount) + 1;
						}
						for (int i = 0; i < showCount; i++) {
							randomEmoji();
						}
						commingEmojiCount -= showCount;
						sendEmptyMessageDelayed(UI_EVENT_SHOW_WINK, mRandom.nextInt(400) + 200);
					} else {
						isShowingCommingEmojis = false;
					}
					break;
				case UI_EVENT_STOP_SHOW:
					DialogUtil.showAlert(LiveShowCaptureActivity.this, "", getString(R.string.live_error), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeLiveShow();
						}
					});
					break;
				case UI_EVENT_UPDATE_MY_NET_STATUS_BAD:
					txt_my_status.setText(getString(R.string.network_slow));
					// Only the first BAD while the banner is hidden schedules the GOOD message, so
					// the banner hides 5 s after it first appeared, even if more BAD messages
					// arrive.
					if (txt_my_status.getVisibility() == View.GONE) {
						txt_my_status.setVisibility(View.VISIBLE);
						sendEmptyMessageDelayed(UI_EVENT_UPDATE_MY_NET_STATUS_GOOD, 5 * 1000);
					}
					break;
				case UI_EVENT_UPDATE_MY_NET_STATUS_GOOD:
					txt_my_status.setVisibility(View.GONE);
					break;
				case UI_EVENT_LIVE_CONNECTING:
					txt_my_status.setText(getString(R.string.livestream_connecting));
					if (txt_my_status.getVisibility() == View.GONE) {
						txt_my_status.setVisibility(View.VISIBLE);
					}
					break;
				case UI_EVENT_LIVE_CONNECT_BREAK:
					txt_my_status.setText(getString(R.string.livestream_disconnected));
					if (txt_my_status.getVisibility() == View.GONE) {
						txt_my_status.setVisibility(View.VISIBLE);
					}
					break;
				case UI_EVENT_LIVE_CONNECT_FAILED:
					txt_my_status.setText(getString(R.string.livestream_failed));
					if (txt_my_status.getVisibility() == View.GONE) {
						txt_my_status.setVisibility(View.VISIBLE);
					}
					break;
				case UI_EVENT_LIVE_CONNECT_SUCCESS:
					txt_my_status.setVisibility(View.GONE);
					break;
				case UI_EVENT_GIFT_RECEIVE_MSG:
					String payload = (String) msg.obj;
					parseGiftMsg(payload);
					break;
			}
		}
	};
}
