/*
 * Shows the four VIP switches and sends each change to the server on its own. processBusiness
 * enables the switches and loads their state only for a VIP, meaning a level above 0, while other
 * users get a link to BuyVipActivity instead. showConfig sets the boxes from the loaded state and
 * only then attaches the change listener. A failed change reloads that state, so the boxes match
 * the server again.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.VipConfigBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;

/**
 * 会员设置: the VIP switches (hide the badge, hide me, incognito visits, follow reminder). A user who
 * is no VIP sees them off and is offered to become one.
 */
public class VipConfigActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cb_vip_hiding, cb_hiding, cb_incognito, cb_follow_remind;
	private TextView txt_buy_vip;
	private RequestBussiness requestBussiness = new RequestBussiness();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListener();
		processBusiness();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.vip_config_activity);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.vip_config_activity_title);
		cb_vip_hiding = findView(R.id.cb_vip_hiding);
		cb_hiding = findView(R.id.cb_hiding);
		cb_incognito = findView(R.id.cb_incognito);
		cb_follow_remind = findView(R.id.cb_follow_remind);
		txt_buy_vip = findView(R.id.txt_buy_vip);
	}

	@Override
	protected void setListener() {
		txt_buy_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VipConfigActivity.this, BuyVipActivity.class));
			}
		});
	}

	@Override
	protected void processBusiness() {
		// Any level of 0 or below counts as no VIP: the switches stay disabled and are never
		// loaded, so their listener is never attached.
		boolean isVip = TheLConstants.level > 0;
		txt_buy_vip.setVisibility(isVip ? View.GONE : View.VISIBLE);
		cb_vip_hiding.setEnabled(isVip);
		cb_hiding.setEnabled(isVip);
		cb_incognito.setEnabled(isVip);
		cb_follow_remind.setEnabled(isVip);
		if (isVip) {
			DialogUtil.showLoading(this);
			requestBussiness.getVipConfig(new DefaultNetworkHelper(this));
		}
	}

	/**
	 * Sends the one switch that changed; -1 leaves the others as they are.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For example, checking incognito sends vipConfig(helper, -1, -1, 1, -1, "incognito"),
		// with that box's key as the last argument.
		int value = isChecked ? 1 : 0;
		DefaultNetworkHelper helper = new DefaultNetworkHelper(this);
		if (buttonView == cb_vip_hiding) {
			requestBussiness.vipConfig(helper, value, -1, -1, -1, "vipHiding");
		} else if (buttonView == cb_hiding) {
			requestBussiness.vipConfig(helper, -1, value, -1, -1, "hiding");
		} else if (buttonView == cb_incognito) {
			requestBussiness.vipConfig(helper, -1, -1, value, -1, "incognito");
		} else if (buttonView == cb_follow_remind) {
			requestBussiness.vipConfig(helper, -1, -1, -1, value, "followRemind");
		}
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
		// Only the settings load is handled here; a successful change needs no follow-up, since
		// the box already shows the new state.
		if ("/interface/stay/vip/getVipSet".equals(rcb.requestType)) {
			VipConfigBean config = (VipConfigBean) rcb.responseDataObj;
			showConfig(config);
		}
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		// 设置失败: 重新读取, 开关回到服务器上的状态
		if ("/interface/stay/vip/vipSet".equals(rcb.requestType)) {
			// The reload goes through handlerDataCallBack and showConfig, which sets every box
			// back to the server's state.
			requestBussiness.getVipConfig(new DefaultNetworkHelper(this));
		}
	}

	private void showConfig(VipConfigBean config) {
		CheckBox[] boxes = {cb_vip_hiding, cb_hiding, cb_incognito, cb_follow_remind};
		int[] values = {config.vipHiding, config.hiding, config.incognito, config.followRemind};
		for (int i = 0; i < boxes.length; i++) {
			// The listener is removed while each box is set, so filling the boxes from the server
			// sends no change back; this first load is also what attaches the listener.
			boxes[i].setOnCheckedChangeListener(null);
			boxes[i].setChecked(values[i] == 1);
			boxes[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}
}
