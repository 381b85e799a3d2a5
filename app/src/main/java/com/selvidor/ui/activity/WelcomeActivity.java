/*
 * Splash screen that starts the analytics, push, Facebook and SMS SDKs, requests the advert list,
 * makes sure a device id is stored and then moves on to the main tabs or the default page. An
 * advert image URL and delay saved on an earlier run decide whether the image and skip control
 * show and how long to wait. The skip tap and a background timer race on a flag guarded by the
 * activity's lock, so only one posts message 1 to the handler, which calls startAppActivity.
 * Replies to the advert and blacklist requests are stored in preferences for later use.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.AdBean;
import com.selvidor.data.AdListBean;
import com.selvidor.data.BlackListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.service.CheckMomentsService;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.UUID;

public class WelcomeActivity extends BaseActivity{
	
	private RequestBussiness requestBussiness;
	private RelativeLayout rel_adv;
	private SimpleDraweeView img_adv;
	private TextView txt_skip;
	private String fromPage = "" ;
	/**
	 * Seconds the timer sleeps; stays 3 unless a positive stored advert time replaces it.
	 */
	private int waitTime = 3;
	/**
	 * Set by whichever of the skip tap or the timer runs first, and read and written only under
	 * the activity's lock, so navigation is posted once.
	 */
	private boolean willSkip = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setCatchUncaughtExceptions(false);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		
		requestBussiness = new RequestBussiness();
		// The reply is saved in handlerDataCallBack for later starts.
		requestBussiness.getAd(new DefaultNetworkHelper(this));
		
		this.initDeviceId();
		
		MobclickAgent.onEvent(TheLApp.getContext(), "open_app");
		
		// setListener uses txt_skip, so findViewById must have run before this.
		this.setListener();

		
		String advertURL = SharedPrefUtils.getString("thel_ad", "welcome_page_ad_img", "");
		String time = SharedPrefUtils.getString("thel_ad", "welcome_page_ad_time", "");
		
		if (!TextUtils.isEmpty(advertURL)) {// 如果有图片，显示图片及跳过按钮
			txt_skip.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(time)) {
				try {
					// A non-numeric or non-positive value is ignored and waitTime stays 3; e.g.
					// "5" gives a 5 second wait.
					int i = Integer.parseInt(time);
					if (i > 0) {
						waitTime = i;
					}
				} catch (Exception e) {
				}
			}
				
			// The image is requested at full screen width and 79% of the height; e.g. 1080x1920
			// pixels gives 1080x1516 after integer division.
			img_adv.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(advertURL, AppInit.displayMetrics.widthPixels, AppInit.displayMetrics.heightPixels * 79 / 100)));
		} else {
			txt_skip.setVisibility(View.GONE);
		}
		
		Intent i = this.getIntent();
		if (i != null) {
			String app = i.getStringExtra("startApp");
			fromPage = i.getStringExtra("fromPage");
			// With a startApp extra the timer never starts: "DefaultActivity" forwards at once,
			// "FinishActivity" just closes, any other value leaves the splash open, and in each
			// case CheckMomentsService is told to stop.
			if (app != null) {
				if (app.equals("DefaultActivity")) {
					this.startAppActivity();
				} else if (app.equals("FinishActivity")) {
					finish();
				}
				CheckMomentsService.actionStop(TheLApp.getContext());
			} else {
				waitThread();
			}
		}
	}
	
	@Override
	protected void processBusiness() {
		
	}

	@Override
	protected void setListener() {
		txt_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				synchronized (WelcomeActivity.this) {
					if (willSkip) {
						return;
					}
					willSkip = true;
				}
				handler.sendMessage(handler.obtainMessage(1));
			}
		});
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.welcome_activity);
	}

	@Override
	protected void findViewById() {
		rel_adv = (RelativeLayout) findViewById(R.id.rel_adv);
		img_adv = (SimpleDraweeView)rel_adv.findViewById(R.id.img_adv);
		txt_skip = (TextView)rel_adv.findViewById(R.id.txt_skip);
	}
	
	/**
	 * Stores a device id once: the value from DeviceUtils if non-empty, otherwise a random UUID;
	 * an id already stored is not replaced.
	 */
	private void initDeviceId() {
		
		String deviceId = ShareFileUtils.getString("device_id", "");
		if (TextUtils.isEmpty(deviceId)) {
			String imei = DeviceUtils.getDeviceId(getApplicationContext());
			if(TextUtils.isEmpty(imei)){
				ShareFileUtils.setString("device_id", UUID.randomUUID().toString());;
			} else {
				ShareFileUtils.setString("device_id", imei);;
			}
		}
	}

	private Handler handler =new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                  case 1:
                	  startAppActivity();
						break;
				}
          }		
	};
	
	/**
	 * 判断是跳转登陆，还是首页activity
	 */
	private void startAppActivity() {
		
		// has_logged defaults to true, so login rests on key, message_user and message_password
		// each being longer than one character.
		boolean hasLogged = ShareFileUtils.getBoolean("has_logged", true);
		String key = ShareFileUtils.getString("key", "");
		String messageUser = ShareFileUtils.getString("message_user", "");
		String messagePassword = ShareFileUtils.getString("message_password", "");
		Intent intent;
		if (hasLogged && key.length() > 1 && messageUser.length() > 1 && messagePassword.length() > 1) {
			long curTime = System.currentTimeMillis();
			long lastSyncTime = SharedPrefUtils.getLong("thel_sync", "last_sync_time", 0L);
			// The blacklist is fetched again only when at least 24 hours (86,400,000 ms) have
			// passed since the stored sync; a missing time of 0 always passes.
			if (curTime - lastSyncTime >= 24 * 60 * 60 * 1000) {
				requestBussiness.blackList(new DefaultNetworkHelper(this));
			}
			intent = new Intent(this,TheLTabActivity.class);
			// Only a "notification" fromPage is passed on; null and other values are dropped.
			if (fromPage != null) {
				if (fromPage.equals("notification")) {
					intent.putExtra("fromPage" , "notification");
				}
			}
		} else {
			MobclickAgent.onEvent(this, "enter_default_page");
			intent = new Intent(this, DefaultActivity.class);
		}
		startActivity(intent);
		finish();
		
	}
	
	private void waitThread() {
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// waitTime is turned into milliseconds, e.g. 3 gives 3000; an interrupt just
					// ends the wait early.
					Thread.sleep(waitTime * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (WelcomeActivity.this) {
					if (!willSkip) {
						willSkip = true;
						handler.sendMessage(handler.obtainMessage(1));
					}
				}
			}
		});
		thread.start();
		
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		if ("/v1/blacklist".equals(rcb.requestType)) {
			BlackListBean blackListBean = (BlackListBean) rcb.responseDataObj;
			ShareFileUtils.setString("block_me_list", blackListBean.blackMeList);
			SharedPrefUtils.setString("block_file", "blacklist", blackListBean.blackList);
			SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackListBean.blackMomentsUserList);
			// The sync time is stored only after a blacklist reply, so a failed request is tried
			// again on the next login check.
			SharedPrefUtils.setLong("thel_sync", "last_sync_time", System.currentTimeMillis());
		} else if ("/interface/stay/appSystem!getMainAdvert.do".equals(rcb.requestType)) {
			// The raw reply text is cached under the request path.
			AgeLimitedDiscCache.putAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do", rcb.responseDataStr);
			// The "welcome" advert is kept for the next start, which shows it; a reply without one
			// clears it. The reply gives no time, so the default delay stays.
			String advertURL = "";
			// With several "welcome" entries the last one wins.
			for (AdBean adBean : ((AdListBean) rcb.responseDataObj).adlist) {
				if ("welcome".equals(adBean.advertLocation)) {
					advertURL = adBean.advertURL;
				}
			}
			SharedPrefUtils.setString(SharedPrefUtils.FILE_AD, SharedPrefUtils.WELCOME_PAGE_AD_IMG, advertURL);
			SharedPrefUtils.setString(SharedPrefUtils.FILE_AD, SharedPrefUtils.WELCOME_PAGE_AD_TIME, "");
		}
		
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}
	
	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}
	
	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}
	
	@Override
	public void handlerMultiCallBack(Message msg) {
		DialogUtil.closeLoading();
	}
	
}
