/*
 * Shows the nicknames of my circle and opens SelectContactsActivity to send a partner or
 * best-friend request. processBusiness requests the circle, and handlerDataCallBack fills the
 * shared names list and circleFriendIds from the reply. onClick passes those ids along with the
 * request type. The static needRefresh flag, read in onResume, triggers a reload when this screen
 * comes back.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.MyCircleFriendBean;
import com.selvidor.data.MyCircleFriendListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 我的圈子: my partner and best friends, and the way to send a partner or best-friend request.
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set when a request was sent, so the circle reloads when this screen shows again.
	 */
	public static boolean needRefresh = false;

	private ListView listView;
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * "id," for each friend in my circle, as SelectContactsActivity filters them out.
	 */
	private String circleFriendIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListener();
		processBusiness();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading so each set flag gives one reload; being static, it is shared
		// by every instance.
		if (needRefresh) {
			needRefresh = false;
			processBusiness();
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.my_circle_activity);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.my_circle_activity_title);
		listView = findView(R.id.listView);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.txt_add_partner).setOnClickListener(this);
		findViewById(R.id.txt_add_bbf).setOnClickListener(this);
	}

	@Override
	protected void processBusiness() {
		// Each call makes a new adapter over the same names list, so a reload keeps the earlier
		// names until the reply clears them.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		new RequestBussiness().getMyCircleData(new DefaultNetworkHelper(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SelectContactsActivity.class);
		// Empty until the first circle reply arrives.
		intent.putExtra("circleFriendIds", circleFriendIds);
		// 0 伴侣, 1 闺蜜
		intent.putExtra("requestType", v.getId() == R.id.txt_add_partner ? "0" : "1");
		startActivity(intent);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
		if ("/interface/stay/binding/getBindingList".equals(rcb.requestType)) {
			names.clear();
			StringBuilder ids = new StringBuilder();
			// The reply object is cast, so it must be a MyCircleFriendListBean; users 7 and 9 give
			// "7,9," with a trailing comma.
			for (MyCircleFriendBean friend : ((MyCircleFriendListBean) rcb.responseDataObj).map_list) {
				names.add(friend.nickName);
				ids.append(friend.userId).append(",");
			}
			circleFriendIds = ids.toString();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}
}
