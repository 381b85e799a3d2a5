/*
 * Lets the user write an optional note of up to 100 characters for a friend, then opens
 * GiveVipActivity in give mode, passing the friend and the trimmed note. The friend arrives under
 * the "contact" extra and fills the avatar, name, background and hint. A broadcast receiver is
 * registered in onCreate so that GiveVipActivity can close this screen after a successful gift,
 * and it is unregistered in onDestroy. Page analytics start and end in onResume and onPause.
 */
package com.selvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class GiveVipRequestActivity extends BaseActivity implements View.OnClickListener {
	
    private LinearLayout lin_back;
    private TextView txt_title;
    private EditText edt_say_something;
    private SimpleDraweeView img_background;
    private TextWatcher textWatcher;
    private TextView txt_limit;
    private Button btn_send;
    private TextView txt_nickname;
    private SimpleDraweeView img_avatar_left;
    private ContactBean friend;
    /**
     * Registered in onCreate and unregistered in onDestroy; it finishes this screen when
     * GiveVipActivity reports a completed gift.
     */
    private CloseActivityReceiver closeReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	registerReceiver();
    	// Must run before initUI, which dereferences friend without a null check.
    	getIntentData();
    	setListener();
    	initUI();
    }

    private void registerReceiver() {
    	closeReceiver = new CloseActivityReceiver();
    	// The action must equal the one sent by GiveVipActivity.closeBeforeActivity, character for
    	// character.
    	registerReceiver(closeReceiver, new IntentFilter("com.selvidor.ui.activity.BuyVipActivity.closeBeforeActivity()."));
    }
    
    @Override
    protected void setLayout() {
    	setContentView(R.layout.give_vip_request_layout);
    }

    private void initUI() {
    	img_avatar_left.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friend.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
    	txt_nickname.setText(friend.nickName);
    	// 背景
    	img_background.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friend.bgImage, AppInit.displayMetrics.widthPixels, getResources().getDimension(R.dimen.bg_height))));
    	
    	// The friend's nickname is inserted into the hint's format string.
    	edt_say_something.setHint(String.format(getString(R.string.send_circle_request_act_hint), friend.nickName));
    	
    	txt_title.setText(getString(R.string.gift_card));
    }
    
    private void getIntentData() {
	    // Read under "contact" here but passed on under "friend"; the two keys differ.
	    friend = (ContactBean) getIntent().getSerializableExtra("contact");
    }

    @Override
    protected void findViewById() {
    	// Makes the title bar transparent so the friend's background image shows behind it.
    	findViewById(R.id.title_layout).setBackgroundColor(Color.TRANSPARENT);
    	lin_back = (LinearLayout) findViewById(R.id.lin_back);
    	txt_title = (TextView) findViewById(R.id.txt_title);
    	img_background = (SimpleDraweeView) findViewById(R.id.img_background);
	    img_avatar_left = (SimpleDraweeView) findViewById(R.id.img_avatar_left);
	    txt_nickname = (TextView) findViewById(R.id.txt_nickname);
    	txt_limit = (TextView) findViewById(R.id.txt_limit);
    	edt_say_something = (EditText) findViewById(R.id.edt_say_something);
    	btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void processBusiness() {
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart(getClass().getName());
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(getClass().getName());
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (textWatcher != null && edt_say_something != null) {
    		edt_say_something.removeTextChangedListener(textWatcher);
    	}
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered, so that case is swallowed here.
    	try {
			unregisterReceiver(closeReceiver);
		} catch (IllegalArgumentException ignored) {
		}
    }

    @Override
    protected void setListener() {
    	lin_back.setOnClickListener(this);
    	btn_send.setOnClickListener(this);

    	textWatcher = new TextWatcher() {

    		@Override
    		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    		}

    		@Override
    		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    			// Shows how many characters remain out of 100. For example, 37 typed characters
    			// display "63", and a toast appears from 100 characters on.
    			txt_limit.setText("" + (100 - charSequence.length()));
    			if (charSequence.length() >= 100) {
    				DialogUtil.showToastShort(GiveVipRequestActivity.this, String.format(getString(R.string.info_words_length_limit), 100));
    			}
    		}

    		@Override
    		public void afterTextChanged(Editable editable) {

    		}
    	};

    	edt_say_something.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {

    	// Runs before the switch so both buttons get the 2000 ms multiple-click guard.
    	ViewUtils.preventViewMultipleClick(view, 2000);

    	switch (view.getId()) {
    	case R.id.lin_back:
    		finish();
    		break;
    		
    	case R.id.btn_send:
    		MobclickAgent.onEvent(this, "click_gift_card_next");
    		gotoBuyVip();
    		break;
    			
    	default:
    		break;
    	}
    }
    
    private void gotoBuyVip() {
    	Intent intent = new Intent(this, GiveVipActivity.class);
    	Bundle bd = new Bundle();
    	bd.putBoolean("give_vip", true);
	    bd.putSerializable("friend", friend);
    	// The trimmed text is sent, so a note of only spaces arrives as an empty string.
    	bd.putString("say_something", edt_say_something.getText().toString().trim());
    	intent.putExtras(bd);
    	// This screen is not finished here; it stays behind GiveVipActivity until the close
    	// broadcast arrives, so Back from the package list returns to it.
    	startActivity(intent);
    }

    class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean closeActivity = intent.getBooleanExtra("colse_before_activity", false);
                // Finishes only when the extra is explicitly true, and the default of false
                // ignores any other broadcast on the action.
                if (closeActivity) {
                    finish();
                }
            }
        }
    }
}
