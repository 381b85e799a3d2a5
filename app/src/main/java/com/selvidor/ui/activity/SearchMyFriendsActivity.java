/*
 * Filters the user's friends as they type. Each change to the search box either clears the list
 * (when the box is blank) or starts a new request with the trimmed text. handlerDataCallBack swaps
 * the whole result list for the reply, and tapping a row opens that user's profile.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selvidor.R;
import com.selvidor.data.FriendsBean;
import com.selvidor.data.FriendsListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.FriendsListAdapter;

import java.util.ArrayList;

/**
 * 搜索我的朋友: my friends, follows and fans whose nickname holds the typed text.
 */
public class SearchMyFriendsActivity extends BaseActivity {

	private EditText edit_search;
	private ListView listView;
	private FriendsListAdapter adapter;
	/**
	 * Shared with the adapter and with the row-tap handler, which indexes it by position.
	 */
	private ArrayList<FriendsBean> results = new ArrayList<FriendsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListener();
		processBusiness();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.search_my_friends_activity);
	}

	@Override
	protected void findViewById() {
		edit_search = findView(R.id.edit_search);
		listView = findView(R.id.listView);
	}

	@Override
	protected void processBusiness() {
		adapter = new FriendsListAdapter(results);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// A blank box clears the list locally and sends no request.
				if (TextUtils.isEmpty(keyword)) {
					results.clear();
					adapter.notifyDataSetChanged();
				} else {
					// type 0: 所有朋友 (friends, follows and fans)
					new RequestBussiness().searchMyFriends(new DefaultNetworkHelper(SearchMyFriendsActivity.this), 0, keyword, "1", "50");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchMyFriendsActivity.this, UserInfoActivity.class);
				intent.putExtra("userId", results.get(position).userId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		if ("/interface/stay/search!searchFollowUser.do".equals(rcb.requestType)) {
			// The list is cleared for every reply, so a reply that arrives after the box was
			// emptied leaves the list empty.
			results.clear();
			// 只显示当前关键字的结果
			if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
				results.addAll(((FriendsListBean) rcb.responseDataObj).map_list);
			}
			// Hands the adapter the same list that was just refilled, then redraws it.
			adapter.refreshAdapter(results);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}
}
