/*
 * Lets a user request a password-reset email for a typed address. A click validates the address,
 * then refuses a repeat request for the same address within timeLimit (30 minutes) of the last
 * successful one, using a timestamp stored in ShareFileUtils under the address itself. Otherwise
 * findBackPassword sends the request, and handlerDataCallBack records the time and shows a success
 * toast.
 */
package com.selvidor.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.CheckUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText et_email;
	private TextView txt_sendemail;
	/**
	 * <PRE>
	 * 按钮，接口，数据，状态定义
	 * </PRE>
	 */
	private RequestBussiness requestBussiness;
	private String email;
	/**
	 * 限制的时间 半小时
	 */
	private long timeLimit = 1800000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// processBusiness runs first so requestBussiness exists before any click can reach
		// sendFindPasswordEmail.
		processBusiness();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(ForgetPasswordActivity.this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(ForgetPasswordActivity.this);
	}

	@Override
	protected void processBusiness() {
		requestBussiness = new RequestBussiness(uiHandler);
	}

	@Override
	protected void setListener() {
		txt_sendemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);


				// The dialog is shown before validation; each rejecting branch of
				// sendFindPasswordEmail closes it, and a successful response closes it in
				// handlerDataCallBack.
				DialogUtil.showLoadingNoBack(ForgetPasswordActivity.this);
				sendFindPasswordEmail();
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.forgetpassword_activity);
	}

	@Override
	protected void findViewById() {
		et_email = (EditText) findViewById(R.id.forgetPW_email_et);
		txt_sendemail = (TextView) findViewById(R.id.txt_sendemail);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// The stamp is written only on a successful response, so a failed request does not start
		// the cooldown; the key is the address captured when the request was sent.
		ShareFileUtils.setLong(email, System.currentTimeMillis());
		
		DialogUtil.closeLoading();
		DialogUtil.showToastShort(ForgetPasswordActivity.this, getString(R.string.forgetpassword_activity_success));

	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	private void sendFindPasswordEmail() {
		email = et_email.getText().toString().trim();
		if (!CheckUtils.isEmail(email)) {
			DialogUtil.showToastShort(ForgetPasswordActivity.this, getString(R.string.register_activity_wrong_email));
			DialogUtil.closeLoading();
		} else {
			// An address never used before reads back 0, so the difference is far beyond the limit
			// and the request goes out.
			long time = ShareFileUtils.getLong(email, 0);
			// For example, a retry 10 minutes after a success gives 600000 < 1800000, so the tip
			// toast is shown and nothing is sent.
			if (System.currentTimeMillis() - time < timeLimit) {
				DialogUtil.showToastShort(ForgetPasswordActivity.this, getString(R.string.forgetpassword_activity_tip));
				DialogUtil.closeLoading();
			}else {
				requestBussiness.findBackPassword(email);
			}
		}

	}

}
