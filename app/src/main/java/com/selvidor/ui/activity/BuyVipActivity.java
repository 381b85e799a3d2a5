/*
 * Shows a list of VIP plans fetched from the server and lets the user pay for one, either for
 * themselves or, when the launching intent carries give_vip, as a gift to a friend. onCreate
 * registers a payment-result receiver, starts the list request and wires listeners; the list
 * response fills listPlus and refreshUi binds it through BuyVipListAdapter, while a failed request
 * shows the reload panel if no list has loaded yet. Tapping a row's price button stores its index
 * in pos and opens a payment-method dialog that creates an order. The order response hands off to
 * the Alipay helper, whose result returns through mHandler, or to the WX helper when wxOrder is
 * set. Both mHandler and PayResultReceiver lead to the same success path: a gift opens
 * GiftSendSuccessActivity, and a self purchase sets hasBoughtVip so finish returns RESULT_OK.
 */
package com.selvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.data.PayOrderBean;
import com.selvidor.data.VipBean;
import com.selvidor.data.VipListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.AlipayUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.PayResult;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.WXPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 购买vip
 * 
 */
public class BuyVipActivity extends BaseActivity implements OnClickListener {
	private LinearLayout lin_back;// 返回
	private ListView listView;
	private LinearLayout lin_reload;// 加载失败时使用
	private TextView txt_reload;// 加载失败时使用
	private ImageView img_reload;// 加载时的动画

	private BuyVipListAdapter adapter;

	/**
	 * Set only by a successful list response; refreshUi uses it to choose between showing the list
	 * and the reload panel, and it stays true for all later requests.
	 */
	private boolean hasLoadedData = false;
	/**
	 * Set only on a successful self purchase; finish() reads it to report RESULT_OK to the caller.
	 * Gift purchases leave it false.
	 */
	private boolean hasBoughtVip = false;

	private RequestBussiness requestBussiness;
	/**
	 * Backing list shared with the adapter by reference, so every refresh after the first only
	 * needs notifyDataSetChanged.
	 */
	private ArrayList<VipBean> listPlus = new ArrayList<>();
	private DialogUtils dialogUtils;
	private ContactBean friend;
	private String say_something;
	private String friend_userid;
	private boolean is_give_vip = false;

	/**
	 * Index into listPlus of the plan whose price button was tapped last; read when creating the
	 * order and again on gift success, so it must still point at the same plan when the payment
	 * result returns.
	 */
	private Integer pos = -1;

	private PayResultReceiver payResultReceiver;

	private TextView txt_pay_qa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is made, so a payment result broadcast has a receiver;
		// unregistered in onDestroy.
		registerReceiver();
		dialogUtils = new DialogUtils();
		// Responses come back through uiHandler into the handler*CallBack methods of this
		// activity.
		requestBussiness = new RequestBussiness(uiHandler);
		DialogUtil.showLoading(this);
		processBusiness();
		// setListener depends on lin_back and img_reload already being assigned by findViewById().
		setListener();
		// Runs after findViewById has set the buy_vip title, so in gift mode the title is
		// overwritten with give_vip.
		getIntentData();
	}

	private void getIntentData() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			is_give_vip = bd.getBoolean("give_vip", false);
			// Gift mode expects a serialized friend whose userId is sent with the gift order, plus
			// an optional message.
			if (is_give_vip) {
				friend = (ContactBean) bd.getSerializable("friend");
				say_something = bd.getString("say_something");
				friend_userid = friend.userId;
				TextView txt_title = (TextView) findViewById(R.id.txt_title);
				txt_title.setText(getString(R.string.give_vip));
			}

		}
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
	protected void processBusiness() {
		// Cleared before each request so a reload does not append a second copy of the plans when
		// the response is added with addAll.
		listPlus.clear();
		requestBussiness.getBuyVipList(new DefaultNetworkHelper(this));
	}

	@Override
	protected void setListener() {
		lin_back.setOnClickListener(this);
		img_reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spins the reload icon while the retry is in flight; loadFailed clears the
				// animation if the retry fails again.
				Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
				LinearInterpolator lir = new LinearInterpolator();
				anim.setInterpolator(lir);
				v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				v.startAnimation(anim);
				txt_reload.setText(getString(R.string.info_reloading));
				processBusiness();
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.buy_vip_activity);
	}

	@Override
	protected void findViewById() {

		lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
		img_reload = (ImageView) findViewById(R.id.img_reload);
		txt_reload = (TextView) findViewById(R.id.txt_reload);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.buy_vip));
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		listView = (ListView) findViewById(R.id.listView);

		txt_pay_qa = (TextView) findView(R.id.txt_pay_qa);
		final String text = getString(R.string.pay_qa);
		SpannableString spannableString = new SpannableString(text);
		// The clickable link covers the text from the first occurrence of the rela_account string
		// to the end of pay_qa, and opens a fixed user profile.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				ViewUtils.preventViewMultipleClick(widget, 1500);
				Intent intent = new Intent();
				intent.putExtra("userId", "3568");
				intent.setClass(BuyVipActivity.this, UserInfoActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.text_color_green));
				ds.setUnderlineText(true);
			}
		}, text.indexOf(getString(R.string.rela_account)), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_pay_qa.setText(spannableString);
		// LinkMovementMethod is needed for taps on the ClickableSpan to be delivered.
		txt_pay_qa.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

		// Requests are told apart by their path string; responses for any other path are ignored
		// here.
		if ("/v1/vip/list".equals(rcb.requestType)) {
			hasLoadedData = true;
			VipListBean result = (VipListBean) rcb.responseDataObj;
			listPlus.addAll(result.vipBeans);
			requestFinished();
		} else if ("/v1/payment/order/create".equals(rcb.requestType)) {
			DialogUtil.closeLoading();
			MobclickAgent.onEvent(this, "create_order_succeed");
			PayOrderBean result = (PayOrderBean) rcb.responseDataObj;
			// An empty wxOrder means an Alipay order: its fields are formatted into the Alipay
			// order string and mHandler is passed to receive the result. Otherwise the WX order
			// payload is handed to the WX helper.
			if (TextUtils.isEmpty(result.wxOrder)) {
				MobclickAgent.onEvent(this, "start_alipay");
				AlipayUtils.getInstance().pay(this, AlipayUtils.getInstance().getOrderInfo(result.outTradeNo, result.subject, result.description, result.totalFee, result.alipayNotifyUrl, result.expire), mHandler);

			} else {
				MobclickAgent.onEvent(this, "start_wx_pay");
				WXPayUtils.getInstance().pay(result.wxOrder);
			}
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Mirrors PayResultReceiver: gift mode moves on to the success page, otherwise
					// the flag is set before finish() so the caller gets RESULT_OK.
					MobclickAgent.onEvent(BuyVipActivity.this, "vip_pay_succeed");
					if (is_give_vip) {
						gotoGiftSendSuccessActivity();
					} else {
						hasBoughtVip = true;
						DialogUtil.showToastShort(BuyVipActivity.this, getString(R.string.buy_vip_succeed));
						finish();

					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 支付是否成功不能根据这个字段判断
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 用户取消支付
					DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.pay_canceled));
				} else {
					// 其他值就代表支付失败
					DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes the friend, the bought plan and its index to GiftSendSuccessActivity, then broadcasts
	 * a close request to earlier screens and finishes itself.
	 */
	private void gotoGiftSendSuccessActivity() {
		Intent intent = new Intent(this, GiftSendSuccessActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("friend", friend);
		// Relies on pos still holding the tapped row; with the initial -1 this get would throw.
		bd.putSerializable("vipbean", listPlus.get(pos));
		bd.putInt("pos", pos);
		intent.putExtras(bd);
		startActivity(intent);

		closeBeforeActivity();

		finish();

	}

	/**
	 * 关闭之前的页面
	 */
	private void closeBeforeActivity() {
		Intent intent = new Intent();
		// Receivers must match this exact action string and extra key to react.
		intent.setAction("com.selvidor.ui.activity.BuyVipActivity.closeBeforeActivity().");
		intent.putExtra("colse_before_activity", true);
		TheLApp.getContext().sendBroadcast(intent);
	}

	/**
	 * 注册接收支付结果的广播接收器
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selvidor.pay");
		payResultReceiver = new PayResultReceiver();
		registerReceiver(payResultReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(payResultReceiver);
		} catch (IllegalArgumentException e) {
			// 防止重复解绑出异常
		}
	}

	/**
	 * Each failure callback ends in requestFinished, which closes the loading dialog and, if the
	 * list never loaded, shows the reload panel.
	 */
	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		requestFinished();
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		requestFinished();
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		requestFinished();
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		requestFinished();
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		requestFinished();
	}

	private void refreshUi() {
		// After the first successful load the adapter is null, so it is created over listPlus;
		// after a reload listPlus has been refilled in place and is only notified.
		if (hasLoadedData) {
			lin_reload.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new BuyVipListAdapter(this, listPlus);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			loadFailed();
		}
	}

	private void requestFinished() {
		DialogUtil.closeLoading();
		refreshUi();
	}

	private void loadFailed() {
		// Any exception while updating the reload views is swallowed.
		try {
			lin_reload.setVisibility(View.VISIBLE);
			img_reload.clearAnimation();
			txt_reload.setText(getString(R.string.info_reload));
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		// RESULT_OK is set only when the user bought VIP for themselves; back presses and gift
		// purchases finish without setting a result here.
		if (hasBoughtVip) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Handles both the back button and the price buttons of list rows, which the adapter wires
		// to this activity.
		ViewUtils.preventViewMultipleClick(v, 2000);
		int i = v.getId();
		if (i == R.id.lin_back) {
			finish();
		} else if (i == R.id.txt_operation) {
			// The tag is the position set in refreshItem, so it indexes listPlus directly.
			pos = (Integer) v.getTag();
			dialogUtils.showSelectionDialogWithIcon(this, getString(R.string.pay_options), new String[] { getString(R.string.pay_alipay), getString(R.string.pay_wx) }, new int[] { R.drawable.icon_zhifubao, R.drawable.icon_wechat }, new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					dialogUtils.closeDialog();
					// Dialog position 0 is the Alipay entry and 1 the WX entry, matching the order
					// of the labels and icons passed above. Gift mode sends the friend's id and
					// message with the order and returns early.
					if (is_give_vip) {
						switch (position) {
						case 0:
							DialogUtil.showLoadingNoBack(BuyVipActivity.this);
							MobclickAgent.onEvent(BuyVipActivity.this, "create_alipay_order");
							requestBussiness.createSendVipGiftOrder("vip", listPlus.get(pos).id + "", friend_userid, say_something, "alipay");
							break;
						case 1:
							DialogUtil.showLoadingNoBack(BuyVipActivity.this);
							MobclickAgent.onEvent(BuyVipActivity.this, "create_wx_order");
							requestBussiness.createSendVipGiftOrder("vip", listPlus.get(pos).id + "", friend_userid, say_something, "wxpay");
							break;
						}
						return;
					}

					switch (position) {
					case 0:
						DialogUtil.showLoadingNoBack(BuyVipActivity.this);
						// Self purchases use this order call with product type vip and the plan id
						// turned into a string.
						requestBussiness.createStickerPackOrder("vip", listPlus.get(pos).id + "", "alipay");
						break;
					case 1:
						DialogUtil.showLoadingNoBack(BuyVipActivity.this);
						requestBussiness.createStickerPackOrder("vip", listPlus.get(pos).id + "", "wxpay");
						break;
					}

				}
			}, false, null);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds VipBean rows to buy_vip_list_item views, reusing recycled views through a HoldView
	 * stored as the view tag.
	 */
	private class BuyVipListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private ArrayList<VipBean> vipBeans;

		public BuyVipListAdapter(Context context, ArrayList<VipBean> beans) {
			this.context = context;
			this.mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.vipBeans = beans;
		}

		@Override
		public int getCount() {
			return vipBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return vipBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across list changes.
			return position;
		}

		/**
		 * 刷新listview中的单行显示
		 */
		public void updateSingleRow(ListView listView, int postion) {
			// Only rows on screen are redrawn. Example: with first visible position 3 and postion
			// 5, child 2 is rebound; a postion past the last visible one does nothing.
			int firstPosition = listView.getFirstVisiblePosition();
			int lastPosition = listView.getLastVisiblePosition();
			if (postion >= firstPosition && postion <= lastPosition) {
				View view = listView.getChildAt(postion - firstPosition);
				if (view.getTag() instanceof HoldView) {
					HoldView holdView = (HoldView) view.getTag();
					// Subtracts header views to turn the list position into an index of vipBeans.
					refreshItem(postion - listView.getHeaderViewsCount(), holdView, view);
				}
			}
		}

		private void refreshItem(final int position, final HoldView holdView, final View convertView) {
			VipBean vipBean = vipBeans.get(position);

			// Both branches set visibility and background because recycled views keep the previous
			// row's state.
			if (vipBean.isHot == 1) {
				holdView.img_type.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.light_gold));
			} else {
				holdView.img_type.setVisibility(View.GONE);
				convertView.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
			}
			holdView.txt_name.setText(vipBean.title);

			holdView.txt_desc.setText(vipBean.summary);
			if (!TextUtils.isEmpty(vipBean.icon)) {
				// The icon is requested at AVATAR_BIG_SIZE in both dimensions, and animated images
				// play automatically.
				DraweeController draweeControllerAvatar = Fresco.newDraweeControllerBuilder()
						.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(vipBean.icon, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)))
								.build())
						.setAutoPlayAnimations(true).build();
				holdView.img.setController(draweeControllerAvatar);
			}

			// The adapter's context must be this activity, since it is cast to OnClickListener;
			// the tag carries the position read in onClick.
			holdView.txt_operation.setOnClickListener((OnClickListener) context);
			holdView.txt_operation.setTag(position);
			holdView.txt_operation.setText(vipBean.generatePriceShow());

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// Only new views are inflated and given a holder; recycled views take theirs from the
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.buy_vip_list_item, parent, false);
				holdView = new HoldView();
				holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
				holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holdView.txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
				holdView.img_type = (SimpleDraweeView) convertView.findViewById(R.id.img_type);
				holdView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
				convertView.setTag(holdView);

			} else {
				holdView = (HoldView) convertView.getTag();
			}

			refreshItem(position, holdView, convertView);
			return convertView;
		}

		class HoldView {
			SimpleDraweeView img;
			TextView txt_name;
			TextView txt_desc;
			TextView txt_operation;
			SimpleDraweeView img_type;
		}
	}

	/**
	 * 接受支付返回结果的广播
	 * 
	 * 
	 */
	private class PayResultReceiver extends BroadcastReceiver {

		/**
		 * Handles the com.selvidor.pay broadcast; only a result extra equal to succeed triggers
		 * the success path shared with mHandler, and other results are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String result = intent.getStringExtra("result");
				if (TextUtils.equals(result, "succeed")) {
					MobclickAgent.onEvent(BuyVipActivity.this, "vip_pay_succeed");

					if (is_give_vip) {
						gotoGiftSendSuccessActivity();
					} else {
						hasBoughtVip = true;
						DialogUtil.showToastShort(BuyVipActivity.this, getString(R.string.buy_vip_succeed));
						finish();

					}

				}
			}
		}

	}

}
