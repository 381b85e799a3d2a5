/*
 * Shows the following or fans list of the user whose id is stored under "id", chosen by the "type"
 * extra, as a paged ListView with pull-to-refresh. On start it fills the list from the local
 * database cache, then requests page 1. Each response reaches handlerDataCallBack. On the first
 * page after a refresh, that method wipes the cached rows and stored total for this type. It then
 * appends the page to listPlus, the adapter and the database, and advances curPage. Scrolling to
 * the very bottom requests the next page, gated by canLoadNext and countForOnce, and every success
 * or failure callback ends in requestFinished, which re-enables paging and hides the spinner and
 * loading dialog.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.FriendsBean;
import com.selvidor.data.FriendsListBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.FriendsListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FollowingAndFansActivity extends BaseActivity {

	public static final String TYPE_FOLLOW = "following";
	public static final String TYPE_FANS = "fans";
	private LinearLayout bg_fans_default;
	private LinearLayout bg_follow_default;
	private TextView txt_title;
	/**
	 * 返回
	 */
	private LinearLayout lin_back;

	/**
	 * Next 1-based page number to request; refreshData resets it to 1 and it is incremented only
	 * after a page has been received.
	 */
	private int curPage = 1;
	private FriendsListAdapter listAdapter;
	/**
	 * 填入与listview的数据
	 */
	private ArrayList<FriendsBean> listPlus = new ArrayList<FriendsBean>();
	/**
	 * Size of listPlus, updated after the cache load, after clearData and after each appended
	 * page.
	 */
	private int currentCount = 0;
	private ListView listview;
	private SwipeRefreshLayout swipe_container;

	/**
	 * <PRE>
	 * 按钮，接口，数据，状态定义
	 * </PRE>
	 */
	private RequestBussiness requestBussiness;
	/**
	 * Set by refreshData so the next successful response first clears the list, the stored total
	 * and the cached rows of this type; clearData resets it so later pages append instead.
	 */
	private boolean needRefreshAll = false;

	private String type;// 是following还是fans

	/**
	 * Kept as a string because the request methods take it that way; getCacheData parses it back
	 * to 20 for its page arithmetic.
	 */
	private final String PAGE_SIZE = "20";
	private FriendsListBean dataBean;
	/**
	 * 滚动到最下面是否还有下一页
	 */
	private boolean canLoadNext = false;
	/**
	 * 关注或粉丝总数，显示在标题中
	 */
	private int total;
	
	/**
	 * 每次加载的数量
	 */
	private int countForOnce = 0;
	/**
	 * 上次点击标题的时间，用于判断双击
	 */
	private long lastClickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expected to be TYPE_FOLLOW or TYPE_FANS; any other value makes loadNetData send nothing
		// and skips every type-specific branch below.
		type = getIntent().getStringExtra("type");
		// setListener and processBusiness dereference txt_title, listview and swipe_container, so
		// those views must already be bound by this point.
		setListener();
		processBusiness();
		if (TYPE_FOLLOW.equals(type)) {
			MobclickAgent.onEvent(FollowingAndFansActivity.this, "friend_tabs_follow");
		} else if (TYPE_FANS.equals(type)) {
			MobclickAgent.onEvent(FollowingAndFansActivity.this, "friend_tabs_fans");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(FollowingAndFansActivity.this); // 统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(FollowingAndFansActivity.this);
	}

	@Override
	protected void processBusiness() {
		// Closed again in requestFinished, which every response and failure callback reaches.
		DialogUtil.showLoading(this);

		requestBussiness = new RequestBussiness();
		listPlus = new ArrayList<FriendsBean>();
		// Showing the cached rows first keeps the list filled while page 1 loads; setDefaultPage
		// then uses the cached total, which is 0 when the cache is empty, so the placeholder shows
		// until a response arrives.
		getCacheData();
		setDefaultPage();

		refreshData();

	}

	private void loadNetData(String pageSize, String curPage) {

		if (TYPE_FOLLOW.equals(type)) {
			requestBussiness.getFollowList(new DefaultNetworkHelper(this), ShareFileUtils.getString("id", ""), pageSize, curPage);
		} else if (TYPE_FANS.equals(type)) {
			requestBussiness.getFansList(new DefaultNetworkHelper(this), ShareFileUtils.getString("id", ""), pageSize, curPage);
		}

	}

	/**
	 * 刷新重新加载
	 */
	private void refreshData() {
		needRefreshAll = true;
		// Blocks scroll-triggered loads until page 1 succeeds or fails.
		canLoadNext = false;
		curPage = 1;
		loadNetData(PAGE_SIZE, curPage + "");
		listview.setSelection(0);
	}

	@Override
	protected void setListener() {
		txt_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Two ACTION_DOWN events less than 300 ms apart scroll the list to the top;
				// returning true consumes every touch on the title.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (System.currentTimeMillis() - lastClickTime < 300) {
						ViewUtils.preventViewMultipleTouch(v, 2000);
						if (listview != null) {
							listview.setSelection(0);
						}
					}
					lastClickTime = System.currentTimeMillis();
				}
				return true;
			}
		});
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动到底部且最后一条完全显示时，开始加载下页
					int totalSize = view.getCount();
					// Fires only when the list has children, the last adapter position is visible
					// and that row's bottom fits within the list height. For example, with 40
					// items the last visible position must be 39, since 39 + 1 == 40.
					if (view.getChildCount() > 0 && view.getLastVisiblePosition() + 1 == totalSize && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
						// While a request is in flight (canLoadNext false) this returns silently.
						// When countForOnce is 0, meaning the last page or no page has come back
						// yet, it shows the "no more" toast instead of loading.
						if (!canLoadNext || countForOnce <= 0) {
							if (countForOnce == 0) {
								// 数据加载完毕,显示没有更多数据
								DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
							}

							return;
						}
						// Cleared before sending so repeated idle events at the bottom cannot
						// issue duplicate requests for the same page.
						canLoadNext = false;
						DialogUtil.showLoading(FollowingAndFansActivity.this);
						loadNetData(PAGE_SIZE, curPage + "");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions count header views, so the header count is subtracted to index
				// listPlus.
				FriendsBean temp = listPlus.get(position - listview.getHeaderViewsCount());

				jumpToUserInfoPage(temp.userId);
			}
		});
	}

	private void jumpToUserInfoPage(String userId) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.setClass(FollowingAndFansActivity.this, UserInfoActivity.class);
		intent.putExtra("fromPage", getClass().getName());
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.following_and_fans_activity);
	}

	@Override
	protected void findViewById() {
		txt_title = ((TextView) findViewById(R.id.txt_title));

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);

		listview = (ListView) swipe_container.findViewById(R.id.listView);

		bg_follow_default = (LinearLayout) findViewById(R.id.bg_follow_default);
		bg_follow_default.setVisibility(View.GONE);
		bg_fans_default = (LinearLayout) findViewById(R.id.bg_fans_default);
		bg_fans_default.setVisibility(View.GONE);
		findViewById(R.id.bg_liked_default).setVisibility(View.GONE);


		lin_back = (LinearLayout) findViewById(R.id.lin_back);
	}

	/**
	 * 清理数据
	 */
	private void clearData() {
		// Runs once per refresh, on the first successful response. Deferring the wipe until then
		// keeps the cached rows visible during the reload. The deleteFriends argument 1 or 2
		// matches the friendType tag given to following or fans rows below.
		if (needRefreshAll) {
			listPlus.clear();
			currentCount = 0;
			if (TYPE_FOLLOW.equals(type)) {
				ShareFileUtils.setInt("friends_follow_total", 0);
				DataBaseAdapter.getInstance(TheLApp.getContext()).deleteFriends(1);
			} else if (TYPE_FANS.equals(type)) {
				ShareFileUtils.setInt("friends_fans_total", 0);
				DataBaseAdapter.getInstance(TheLApp.getContext()).deleteFriends(2);
			}
			needRefreshAll = false;
		}
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Responses with any other requestType skip straight to setDefaultPage and
		// requestFinished.
		if ("/interface/stay/appUserFollower!getNewFollowUser.do".equals(rcb.requestType) || "/interface/stay/appUserFollower!getNewFansUser.do".equals(rcb.requestType)) {
			clearData();
			dataBean = (FriendsListBean) rcb.responseDataObj;

			if ("/interface/stay/appUserFollower!getNewFollowUser.do".equals(rcb.requestType)) {
				total = dataBean.followersTotal;
				ShareFileUtils.setInt("friends_follow_total", total);
				// A total of 0 or 1 takes the singular string and 2 or more the plural; for
				// example, 1 becomes "1" plus the odd string.
				if (total <= 1) {
					txt_title.setText(total + getString(R.string.friends_activity_follow_odd));
				} else {
					txt_title.setText(total + getString(R.string.friends_activity_follow_even));
				}
			} else if ("/interface/stay/appUserFollower!getNewFansUser.do".equals(rcb.requestType)) {
				total = dataBean.fansTotal;
				ShareFileUtils.setInt("friends_fans_total", total);
				if (total <= 1) {
					txt_title.setText(total + getString(R.string.friends_activity_fans_odd));
				} else {
					txt_title.setText(total + getString(R.string.friends_activity_fans_even));
				}
			}

			ArrayList<FriendsBean> list = new ArrayList<FriendsBean>();
			int size = dataBean.map_list.size();
			// Records how many items this page held; a page with 0 items makes the scroll handler
			// report the end of the list.
			countForOnce = size;
			for (int i = 0; i < size; i++) {
				FriendsBean tempBean = dataBean.map_list.get(i);
				if ("/interface/stay/appUserFollower!getNewFollowUser.do".equals(rcb.requestType)) {
					// The tag lets getCacheData split both lists back out of the single cache
					// table.
					tempBean.friendType = 1;
				} else if ("/interface/stay/appUserFollower!getNewFansUser.do".equals(rcb.requestType)) {
					tempBean.friendType = 2;
				}
				list.add(tempBean);
			}
			listPlus.addAll(list);
			currentCount = listPlus.size();

			if (listAdapter == null) {
				listAdapter = new FriendsListAdapter(listPlus);
				listview.setAdapter(listAdapter);
			} else {
				listAdapter.refreshAdapter(listPlus);
				listAdapter.notifyDataSetChanged();
			}
			// Only a successful page advances curPage, so a failed request is retried with the
			// same page number.
			curPage++;
			canLoadNext = true;

			DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
			// Only this page's rows are saved, so the cache accumulates every loaded page until
			// the next refresh clears it.
			dbAdatper.saveFriendList(list);
		}
		// The placeholder is re-evaluated after every data callback, whatever the request type.
		setDefaultPage();
		requestFinished();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		// Failures leave curPage unchanged; once requestFinished re-enables paging, the next
		// bottom scroll requests the same page again.
		requestFinished();
	}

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

	private void getCacheData() {
		DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
		// Returns rows of both types, which the loop filters by friendType: 1 for following, 2 for
		// fans.
		ArrayList<FriendsBean> list = dbAdatper.getAllFriends();
		int listSize = list.size();
		listPlus.clear();
		for (int i = 0; i < listSize; i++) {
			FriendsBean bean = list.get(i);
			if (TYPE_FOLLOW.equals(type)) {
				if (bean.friendType == 1) {
					listPlus.add(bean);
				}
			} else if (TYPE_FANS.equals(type)) {
				if (bean.friendType == 2) {
					listPlus.add(bean);
				}
			}
		}
		currentCount = listPlus.size();
		// Title and curPage are restored only when cached rows exist; otherwise total keeps its
		// current value, which is 0 on first start.
		if (currentCount > 0) {
			if (TYPE_FOLLOW.equals(type)) {
				total = ShareFileUtils.getInt("friends_follow_total", 0);
				if (total <= 1) {
					txt_title.setText(total + getString(R.string.friends_activity_follow_odd));
				} else {
					txt_title.setText(total + getString(R.string.friends_activity_follow_even));
				}
			} else if (TYPE_FANS.equals(type)) {
				total = ShareFileUtils.getInt("friends_fans_total", 0);
				if (total <= 1) {
					txt_title.setText(total + getString(R.string.friends_activity_fans_odd));
				} else {
					txt_title.setText(total + getString(R.string.friends_activity_fans_even));
				}
			}
			// For example, 45 cached rows give ceil(45 / 20) = 3, so curPage becomes 4;
			// processBusiness then calls refreshData, which resets it to 1.
			curPage = (int) Math.ceil((double) currentCount / (Integer.parseInt(PAGE_SIZE))) + 1;
		}

		if (listAdapter == null) {
			listAdapter = new FriendsListAdapter(listPlus);
			listview.setAdapter(listAdapter);
		} else {
			listAdapter.refreshAdapter(listPlus);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void setDefaultPage() {
		if (TYPE_FOLLOW.equals(type)) {
			// The placeholder shows only when the known total is exactly 0.
			bg_follow_default.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
		} else if (TYPE_FANS.equals(type)) {
			bg_fans_default.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Only Back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		requestFinished();
	}

	private void requestFinished() {
		// Set on success and on every failure path, so paging is never left blocked after a
		// request ends.
		canLoadNext = true;
		if (listview != null && swipe_container != null) {
			if (swipe_container.isRefreshing()) {
				swipe_container.setRefreshing(false);
			}
		}
		DialogUtil.closeLoading();
	}

}
