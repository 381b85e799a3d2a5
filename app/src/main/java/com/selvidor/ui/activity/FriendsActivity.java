/*
 * Shows the signed-in user's friend list below a header of liked, following and fans counts, first
 * from the local database cache and then from paged network requests. processBusiness fills the
 * list from the cache, then refreshFriends asks for page 1. handlerDataCallBack parses each reply,
 * appends it to friendsListPlus, stores the counts in shared preferences and saves the page's rows
 * to the database. The scroll listener, the refresh path and the reply handler share
 * needRefreshFriends, canLoadNextFriends, friends_curPage and friendsCountForOnce, which decide
 * when the list is cleared and whether another page may be requested. Each network callback except
 * handlerMultiCallBack ends in requestFinished, which re-enables paging and hides the loading
 * indicators.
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
import android.widget.RelativeLayout;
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

/**
 * 友圈好友
 * 
 */
public class FriendsActivity extends BaseActivity {

	private FriendsListAdapter friendsListAdapter;// 好友adapter
	private ListView listview_friends;// 好友列表
	private SwipeRefreshLayout swipe_container_friends;// 下拉刷新
	/**
	 * Next page number to request. It is reset to 1 on refresh, advanced by one after each friend
	 * reply, and derived from the cached row count in getCacheData.
	 */
	private int friends_curPage = 1;// 好友分页
	/**
	 * Number of rows in friendsListPlus, kept in step after the cache load, after clearing and
	 * after each appended page.
	 */
	private int currentCount = 0;// 好友列表大小
	/**
	 * Sent as a string in the request, and parsed to an int when the next page is computed from
	 * cached rows.
	 */
	private final String PAGE_SIZE = "20";
	/**
	 * The adapter is given this same list instance, so clearing or appending to it changes what is
	 * shown once notifyDataSetChanged runs.
	 */
	private ArrayList<FriendsBean> friendsListPlus;// 界面显示的友圈好友数据
	private FriendsListBean friendsListBean; // json解析后的友圈好友数据
	/**
	 * Set by refreshFriends and used once by clearFriendsData when the next friend reply arrives,
	 * so old rows are dropped only when new data is in hand.
	 */
	private boolean needRefreshFriends = false;// 是否需要清空好友数据后重新加载
	/**
	 * False while a request is in flight. The scroll listener only asks for another page when this
	 * is true.
	 */
	private boolean canLoadNextFriends = false;// 是否可以加载下一页好友
	/**
	 * Size of the last page received. A value of 0 is what makes the scroll listener show the
	 * no-more toast.
	 */
	private int friendsCountForOnce = 0;// 每页好友数据量，不是全部好友数据量
	private TextView txt_title;// 标题
	private LinearLayout lin_back;// 返回
	private RelativeLayout rel_go_to_liked;
	private TextView txt_liked;
	private RelativeLayout rel_go_to_following;
	private TextView txt_following;
	private RelativeLayout rel_go_to_fans;
	private TextView txt_fans;
	private LinearLayout header;
	private RequestBussiness requestBussiness;
	/**
	 * Total from the server or from the stored preference. A value of 0 makes setDefaultPage show
	 * the empty-state view.
	 */
	private int friendsTotal;
	private LinearLayout bg_friends_default;//缺省界面
	private LinearLayout lin_search_entrance;// 搜索入口
	private long lastClickTime = 0L;// 上次点击标题的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener dereferences the view fields directly, so they must already be bound before
		// this call.
		setListener();// 设置监听接口
		processBusiness();// 业务处理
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
		// Closed by requestFinished once the first request returns, whether or not it succeeds.
		DialogUtil.showLoading(this);
		requestBussiness = new RequestBussiness();
		friendsListPlus = new ArrayList<>();
		// The cache is loaded first so stored friends show while page 1 loads. It also attaches
		// the header, which must happen before the adapter is set.
		getCacheData();// 如果有缓存数据,显示出来
		// friendsTotal is still 0 here when the cache is empty, so the empty-state view shows
		// until a reply arrives.
		setDefaultPage();
		refreshFriends();// 从第一页重新加载好友
	}

	/**
	 * 加载好友网络请求
	 */
	private void loadNetData(String pageSize, String curPage) {
		// The user id comes from shared preferences under "id". The result arrives later in one of
		// the handler callbacks, not as a return value.
		requestBussiness.getFriendsList(new DefaultNetworkHelper(this), ShareFileUtils.getString("id", ""), pageSize, curPage);
	}

	/**
	 * 下拉刷新好友
	 */
	private void refreshFriends() {
		// The list is not cleared here. Old rows stay visible until the page-1 reply arrives and
		// clearFriendsData drops them.
		this.needRefreshFriends = true;// 需要刷新好友（清空好友数据再刷新）
		canLoadNextFriends = false;// 正在加载数据
		friends_curPage = 1;
		loadNetData(PAGE_SIZE, "" + friends_curPage);
		listview_friends.setSelection(0);
	}

	@Override
	protected void setListener() {
		txt_title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touch-down events count. Two downs less than 300 ms apart jump to the top:
				// downs at 1000 and 1250 ms differ by 250 and jump, while 1000 and 1400 ms do not.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 双击标题回到列表顶部
					if (System.currentTimeMillis() - lastClickTime < 300) {
						// Blocks further touches on the title for 2000 ms after a double tap.
						ViewUtils.preventViewMultipleTouch(v, 2000);
						if (listview_friends != null) {
							listview_friends.setSelection(0);
						}
					}
					// Updated on every down, so a third quick tap pairs with the second one.
					lastClickTime = System.currentTimeMillis();
				}
				// Returning true consumes every touch event on the title.
				return true;
			}
		});
		lin_search_entrance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				final Intent intent = new Intent(FriendsActivity.this, SearchMyFriendsActivity.class);
				startActivity(intent);
			}
		});
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipe_container_friends.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFriends();// 下拉刷新好友
			}
		});
		listview_friends.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list counts as scrolled to its end only when it is idle, the last position
				// is visible and that row's bottom fits within the list height.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// This count includes the header row, so it matches the positions returned by
					// getLastVisiblePosition.
					int totalSize = view.getCount();
					if (view.getLastVisiblePosition() + 1 == totalSize) {
						if (view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
							// Needs no request in flight and a non-empty last page. The flag is
							// cleared first so that repeated idle events cannot send a second
							// request.
							if (canLoadNextFriends && friendsCountForOnce > 0) {
								canLoadNextFriends = false;// 正在加载
								DialogUtil.showLoading(FriendsActivity.this);
								loadNetData(PAGE_SIZE, "" + friends_curPage);// 加载下页数据
							} else if (friendsCountForOnce == 0) {
								// Shown only when the last page held no rows. A full page of 20
								// still allows one more request, even if it held the last friends.
								DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listview_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// 去掉headerview后的位置需在数据范围内
				if (position - listview_friends.getHeaderViewsCount() >= 0 && position - listview_friends.getHeaderViewsCount() < friendsListPlus.size()) {
					// Positions include the header rows, so subtracting getHeaderViewsCount maps a
					// position to friendsListPlus. A tap on the header gives a negative index,
					// which the check above rejects.
					FriendsBean temp = friendsListPlus.get(position - listview_friends.getHeaderViewsCount());
					jumpToUserInfoPage(temp.userId);
				}
			}
		});
		rel_go_to_liked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each header entry ignores repeat clicks for 2000 ms so the target screen is not
				// opened twice.
				ViewUtils.preventViewMultipleClick(v, 2000);
				final Intent intent = new Intent(FriendsActivity.this, LikedActivity.class);
				startActivity(intent);
			}
		});
		rel_go_to_following.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				final Intent intent = new Intent(FriendsActivity.this, FollowingAndFansActivity.class);
				// The "type" extra selects the following or fans mode of the same screen.
				intent.putExtra("type", "following");
				startActivity(intent);
			}
		});
		rel_go_to_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				final Intent intent = new Intent(FriendsActivity.this, FollowingAndFansActivity.class);
				intent.putExtra("type", "fans");
				startActivity(intent);
			}
		});
	}

	/**
	 * 进入用户详情页
	 *
	 * @param userId
	 */
	private void jumpToUserInfoPage(String userId) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.setClass(FriendsActivity.this, UserInfoActivity.class);
		// Passes this class name so the user page knows which screen opened it.
		intent.putExtra("fromPage", this.getClass().getName());
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.friends_activity);
	}

	@Override
	protected void findViewById() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		// Inflated without a parent. getCacheData attaches it to the list with addHeaderView.
		header = (LinearLayout) LinearLayout.inflate(this, R.layout.friends_header, null);
		lin_search_entrance = (LinearLayout) header.findViewById(R.id.lin_search_entrance);
		((TextView) lin_search_entrance.findViewById(R.id.txt)).setText(getString(R.string.friends_activity_search_hint));
		rel_go_to_liked = (RelativeLayout) header.findViewById(R.id.rel_go_to_liked);
		txt_liked = (TextView) header.findViewById(R.id.txt_liked);
		rel_go_to_following = (RelativeLayout) header.findViewById(R.id.rel_go_to_following);
		txt_following = (TextView) header.findViewById(R.id.txt_following);
		rel_go_to_fans = (RelativeLayout) header.findViewById(R.id.rel_go_to_fans);
		txt_fans = (TextView) header.findViewById(R.id.txt_fans);
		bg_friends_default = (LinearLayout) header.findViewById(R.id.bg_friends_default);
		// The empty-state view lives inside the header and stays hidden until setDefaultPage
		// decides.
		bg_friends_default.setVisibility(View.GONE);
		// Fills the header counts from stored preferences so they show before any reply.
		refreshHeader();
		swipe_container_friends = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container_friends);
		listview_friends = (ListView) swipe_container_friends.findViewById(R.id.listView);
		listview_friends.setHeaderDividersEnabled(false);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
	}

	/**
	 * 网络请求返回处理
	 */
	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Only the friend-list reply is processed here. Replies of any other type still reach
		// setDefaultPage and requestFinished below.
		if ("/interface/stay/appUserFollower!getNewFriendUser.do".equals(rcb.requestType)) {
			// 如果需要刷新数据，则清空好友数据
			clearFriendsData();
			friendsListBean = (FriendsListBean) rcb.responseDataObj;
			friendsTotal = friendsListBean.friendTotal;
			if (friendsTotal <= 1) {
				// Totals of 0 or 1 use the singular string, while a total of 5, for example, uses
				// the plural one.
				txt_title.setText(friendsTotal + getString(R.string.friends_activity_friends_odd));
			} else {
				txt_title.setText(friendsTotal + getString(R.string.friends_activity_friends_even));
			}
			// The counts are stored so that refreshHeader and the next cache load can show them
			// without a network request.
			ShareFileUtils.setInt("friends_friends_total", friendsTotal);
			ShareFileUtils.setInt("friends_follow_total", friendsListBean.followersTotal);
			ShareFileUtils.setInt("friends_fans_total", friendsListBean.fansTotal);
			ShareFileUtils.setInt("friends_liked_total", friendsListBean.likeTotal);
			refreshHeader();
			ArrayList<FriendsBean> list = new ArrayList<FriendsBean>();
			friendsCountForOnce = friendsListBean.map_list.size();
			for (int i = 0; i < friendsCountForOnce; i++) {
				FriendsBean tempBean = friendsListBean.map_list.get(i);
				// The type is set to 0 because getCacheData keeps only type-0 rows when it
				// restores the cache.
				tempBean.friendType = 0;
				list.add(tempBean);
			}
			// Because clearFriendsData ran first, page 1 replaces the list and later pages extend
			// it.
			friendsListPlus.addAll(list);
			currentCount = friendsListPlus.size();
			if (friendsListAdapter == null) {
				friendsListAdapter = new FriendsListAdapter(friendsListPlus);
				listview_friends.setAdapter(friendsListAdapter);
			} else {
				friendsListAdapter.refreshAdapter(friendsListPlus);
				friendsListAdapter.notifyDataSetChanged();
			}
			// After the page-1 reply, the next scroll to the end requests page "2".
			friends_curPage++;
			canLoadNextFriends = true;
			DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
			// Only this page's rows are saved here. Rows from earlier pages were saved by earlier
			// replies, and clearFriendsData calls deleteFriends on refresh.
			dbAdatper.saveFriendList(list);
		}
		// Runs for every reply type, so the empty-state view follows the latest friendsTotal.
		setDefaultPage();
		requestFinished();
	}

	private void refreshHeader() {
		// Counts default to 0 until a reply has stored them. Only the liked label has no plural
		// variant.
		int liked = ShareFileUtils.getInt("friends_liked_total", 0);
		txt_liked.setText(liked + getString(R.string.friends_activity_liked_odd));
		int following = ShareFileUtils.getInt("friends_follow_total", 0);
		if (following <= 1) {
			txt_following.setText(following + getString(R.string.friends_activity_follow_odd));
		} else {
			txt_following.setText(following + getString(R.string.friends_activity_follow_even));
		}
		int fans = ShareFileUtils.getInt("friends_fans_total", 0);
		if (fans <= 1) {
			txt_fans.setText(fans + getString(R.string.friends_activity_fans_odd));
		} else {
			txt_fans.setText(fans + getString(R.string.friends_activity_fans_even));
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		// Timeouts, errors, no-network and exception callbacks all end here, so paging is
		// re-enabled and the spinners stop even when no data arrives.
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

	/*** 清除好友数据 **/
	private void clearFriendsData() {
		// Runs only once per refresh because the flag is reset at the end. Later page replies
		// therefore append.
		if (needRefreshFriends) {
			friendsListPlus.clear();
			currentCount = 0;
			// The stored total is reset here and then overwritten by the same reply in
			// handlerDataCallBack.
			ShareFileUtils.setInt("friends_friends_total", 0);
			DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
			dbAdatper.deleteFriends(0);
			needRefreshFriends = false;
		}
	}

	/*** 如果有缓存数据，则显示出来 **/
	private void getCacheData() {
		DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
		ArrayList<FriendsBean> list = dbAdatper.getAllFriends();
		int listSize = list.size();
		// Cleared before filling so that another call does not duplicate rows.
		friendsListPlus.clear();
		for (int i = 0; i < listSize; i++) {
			FriendsBean bean = list.get(i);
			if (bean.friendType == 0) {
				friendsListPlus.add(bean);
			}
		}
		currentCount = friendsListPlus.size();
		if (currentCount > 0) {
			// The total is read only when cached rows exist. Otherwise friendsTotal keeps its
			// current value.
			friendsTotal = ShareFileUtils.getInt("friends_friends_total", 0);
			// With 45 cached rows, ceil(45 / 20) is 3, so the next page is 4.
			friends_curPage = (int) Math.ceil((double) currentCount / Integer.parseInt(PAGE_SIZE)) + 1;
			if (friendsTotal <= 1) {
				txt_title.setText(friendsTotal + getString(R.string.friends_activity_friends_odd));
			} else {
				txt_title.setText(friendsTotal + getString(R.string.friends_activity_friends_even));
			}
		}
		if (friendsListAdapter == null) {
			friendsListAdapter = new FriendsListAdapter(friendsListPlus);
			// The header is added only here, and only before the first adapter is set on the list.
			listview_friends.addHeaderView(header);
			listview_friends.setAdapter(friendsListAdapter);
		} else {
			friendsListAdapter.refreshAdapter(friendsListPlus);
			friendsListAdapter.notifyDataSetChanged();
		}
	}

	private void setDefaultPage() {
		// A total of 0 shows the empty-state view, and any other total hides it.
		bg_friends_default.setVisibility(friendsTotal == 0 ? View.VISIBLE : View.GONE);
	}

	/*** 返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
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

	/*** 请求完成，停止刷新 **/
	private void requestFinished() {
		// Set to true even after a failure so the user can retry by scrolling to the end again.
		canLoadNextFriends = true;
		// 加载完成进度条消失
		if (listview_friends != null && swipe_container_friends != null) {
			// Stops the pull-to-refresh spinner only when it is showing.
			if (swipe_container_friends.isRefreshing())
				swipe_container_friends.setRefreshing(false);
		}
		// Closes the loading dialog opened by processBusiness or by the scroll listener.
		DialogUtil.closeLoading();
	}
}
