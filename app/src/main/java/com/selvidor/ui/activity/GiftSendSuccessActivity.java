/*
 * Shows the outcome of giving VIP to a friend: the friend's avatar and name, the VIP icon, and a
 * result line when a position was passed in. onCreate reads the friend and VIP beans from the
 * intent extras before initUi uses them, then wires the chat and back buttons to onClick. Chat
 * closes this screen and opens a conversation with that friend.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.data.VipBean;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * VIP赠送成功界面
 *
 */
public class GiftSendSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_receive_result;// 赠送VIP结果
	private SimpleDraweeView img_head;// 好友头像
	private SimpleDraweeView img_vip;// VIP头像
	private TextView txt_friendname;// 好友名字
	/**
	 * Only whether this equals -1 matters here: it decides if the result line is filled.
	 */
	private int pos;// 传入的位置，未传时为-1
	private ContactBean friend;// 好友
	private VipBean vipbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUi, which dereferences friend and vipbean. Both must therefore be
		// present in the extras.
		getIntentData();// 获取intent传递过来的值
		initUi();
		setListener();// 设置监听接口
	}

	/*** 获取intent传递过来的值 **/
	private void getIntentData() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			friend = (ContactBean) bd.getSerializable("friend");
			vipbean = (VipBean) bd.getSerializable("vipbean");
			pos = bd.getInt("pos", -1);
		}
	}

	/*** 初始化界面 **/
	private void initUi() {
		// 传入了位置时显示赠送结果
		if (pos != -1) {
			// The friend's nickname is inserted into the friend_received_vip resource string.
			txt_receive_result.setText(String.format(getString(R.string.friend_received_vip), new Object[] { friend.nickName }));
		}
		// The avatar URL is built at the big avatar size for both width and height.
		img_head.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friend.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
		// The VIP icon is requested at 33 dp converted to pixels, and auto-play is turned on so
		// animated icons move.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(vipbean.icon, Utils.dip2px(TheLApp.getContext(), 33), Utils.dip2px(TheLApp.getContext(), 33)))).build()).setAutoPlayAnimations(true).build();
		img_vip.setController(controller);
		txt_friendname.setText(friend.nickName);
	}

	@Override
	protected void processBusiness() {
	}

	@Override
	protected void setListener() {
		// Both buttons are routed to onClick, which picks the action by view id.
		findViewById(R.id.txt_chat).setOnClickListener(this);
		findViewById(R.id.txt_back).setOnClickListener(this);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.gift_send_success_activity);
	}

	@Override
	protected void findViewById() {
		txt_receive_result = (TextView) findViewById(R.id.txt_receive_result);
		img_head = (SimpleDraweeView) findViewById(R.id.img_head);
		img_vip = (SimpleDraweeView) findViewById(R.id.img_vip);
		txt_friendname = (TextView) findViewById(R.id.txt_username);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_chat:
			gotoChat();
			break;
		case R.id.txt_back:
			finish();
			break;
		}
	}

	/*** 进入聊天界面 **/
	private void gotoChat() {
		// Finishing before starting the chat means back from the chat does not return to this
		// screen.
		finish();
		Intent intent = new Intent(GiftSendSuccessActivity.this, ChatActivity.class);
		intent.putExtra("toUserId", friend.userId);
		intent.putExtra("toName", friend.nickName);
		// For user id 42, the extra is "acountuser42".
		intent.putExtra("toMessageUser", "acountuser" + friend.userId);
		intent.putExtra("toAvatar", friend.avatar);// 对方头像
		startActivity(intent);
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
}
