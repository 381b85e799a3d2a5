/*
 * Sends two requests on open and shows the loading dialog: the like count for the stored user id,
 * and a liked list with the arguments "50" and "1". handlerDataCallBack tells the replies apart by
 * requestType, and the first reply of either kind closes the loading dialog.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.LikeCountBean;
import com.selvidor.data.LikeListBean;
import com.selvidor.data.SimpleUserBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;

/**
 * 喜欢我的人: how many like me, and the users I liked.
 */
public class LikedActivity extends BaseActivity {

	private TextView txt_title;
	private TextView txt_like_count;
	private ListView listView;
	/**
	 * likeList backs the click handler and names backs the adapter. Both are rebuilt together from
	 * one reply, so row i in the list view is likeList.get(i).
	 */
	private ArrayList<SimpleUserBean> likeList = new ArrayList<SimpleUserBean>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListener();
		processBusiness();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.liked_activity);
	}

	@Override
	protected void findViewById() {
		txt_title = findView(R.id.txt_title);
		txt_like_count = findView(R.id.txt_like_count);
		listView = findView(R.id.listView);
	}

	@Override
	protected void processBusiness() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		DialogUtil.showLoading(this);
		// Built without uiHandler; each request gets a DefaultNetworkHelper made from this
		// activity, which is a UIDataListener.
		RequestBussiness requestBussiness = new RequestBussiness();
		requestBussiness.getUserLikesCount(new DefaultNetworkHelper(this), ShareFileUtils.getString("id", ""));
		requestBussiness.getLikedList(new DefaultNetworkHelper(this), "50", "1");
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LikedActivity.this, UserInfoActivity.class);
				intent.putExtra("userId", likeList.get(position).id + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
		if ("/interface/stay/match/likeMeCount".equals(rcb.requestType)) {
			// likeCount is the format argument of the liked_activity_like_me string.
			txt_like_count.setText(getString(R.string.liked_activity_like_me, ((LikeCountBean) rcb.responseDataObj).likeCount));
		} else if ("/interface/stay/match/likeList".equals(rcb.requestType)) {
			LikeListBean bean = (LikeListBean) rcb.responseDataObj;
			txt_title.setText(bean.likeTotal + getString(R.string.friends_activity_liked_odd));
			// The field is pointed at the reply's list. names, which the adapter holds, is cleared
			// and refilled in place, so the adapter keeps its list object.
			likeList = bean.likeList;
			names.clear();
			for (SimpleUserBean user : likeList) {
				names.add(user.nickName);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}
}
