/*
 * Runs the moments feed list inside a MomentsFragment: it builds the list views, fills them from a
 * per-user database cache and then from paged network requests, opens moment details, handles
 * follow clicks and auto-plays the most visible inline video. For the "Follow" filter, while the
 * stored follow count is below followCountLimit, the same ListView instead shows a guide header
 * over recommended users, with its own paging fields; the start button later switches it over to
 * moments. Every network reply comes back through onDataChanged, which routes on responseValue to
 * the data, error-data and failure handlers. The data handler writes into the fragment's shared
 * list and paging fields, then refreshes the adapter.
 */
package com.selvidor.ui.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sprylab.android.widget.TextureVideoView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.BaseDataBean;
import com.selvidor.data.InitRecommendUserBean;
import com.selvidor.data.InitRecommendUserListBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.MomentsListBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.parser.JsonUtils;
import com.selvidor.service.MsgConnectService;
import com.selvidor.ui.activity.MomentCommentActivity;
import com.selvidor.ui.activity.MomentsFragmentActivity;
import com.selvidor.ui.activity.SearchActivity;
import com.selvidor.ui.activity.TheLTabActivity;
import com.selvidor.ui.activity.ThemeDetailActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.adapter.MomentsListAdapter;
import com.selvidor.ui.adapter.RecommendUserListAdapter;
import com.selvidor.ui.fragment.MomentsFragment;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.VideoUtils;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.XiamiSDKUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.ListViewItemPositionGetter;

public class MomentsUIListView implements UIDataListener, OnClickListener {

	private final String TAG = MomentsUIListView.class.getName();
	/**
	 * Full refresh: the data handler replaces the list and sets the next page to 2.
	 */
	public static final int REFRESH_TYPE_ALL = 1;
	/**
	 * Next page: the data handler appends the results and increments the page counter.
	 */
	public static final int REFRESH_TYPE_NEXT_PAGE = 2;
	public ListView listView;
	public MomentsListAdapter listAdapter;
	private LinearLayout newUserGuideHeader;
	private RecommendUserListAdapter recommedUserListAdapter;
	public MomentsFragment fragment;
	public LinearLayout default_tip;
	public TextView go_to_search_friends;
	private MySwipeRefreshLayout swipe_container;
	public LayoutInflater inflater;
	/**
	 * Set just before each request and read when its reply arrives; moment and recommended-user
	 * requests share it, so the most recently sent request decides how a reply is merged.
	 */
	public int refreshType = 0;
	private TextView txt_count, txt_start;
	/**
	 * Mirrors the start button state set by setStartBtnEnabled; taps on the button are ignored
	 * while this is false.
	 */
	private boolean enabled;
	private ArrayList<InitRecommendUserBean> initRecommendUsers = new ArrayList<InitRecommendUserBean>();
	private int followCountLimit = 10;
	/**
	 * Paging state for recommended users only; moment paging uses the fragment's fields of the
	 * same names.
	 */
	private int curPage = 1;
	private boolean canLoadNext = false;
	/**
	 * Size of the last recommended-user page; 0 means the server returned an empty page, so
	 * scrolling to the end shows the no-more toast.
	 */
	private int currentCountForOnce = 0;
	private RequestBussiness requestBussiness;
	/**
	 * Adapter position, headers included, of the row chosen for video playback, or -1 when none is
	 * chosen.
	 */
	private int mostVisibleItem = -1;
	private TextureVideoView player;
	private SimpleDraweeView img_play_video;
	private ProgressBar progressbar_video;
	private ItemsPositionGetter mItemsPositionGetter;
	/**
	 * Follows made during the guide, stored per user id under "init_circle_page_<id>"; it defaults
	 * to 100 when nothing is stored, which is already past the limit.
	 */
	private int initCount;

	public MomentsUIListView(MomentsFragment fragment) {
		this.fragment = fragment;
		inflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		requestBussiness = new RequestBussiness();
		// Reading the count here lets initViews and refreshData pick guide mode or moments mode
		// before any view exists.
		initCount = SharedPrefUtils.getInt("thel_cache", "init_circle_page_" + ShareFileUtils.getString("id", ""), 100);
		if (initCount >= followCountLimit) {
			// hasStarted is a static flag on the activity, read by the refresh and scroll
			// listeners to choose between guide behaviour and moment behaviour.
			MomentsFragmentActivity.hasStarted = true;
		}
	}

	/**
	 * Must run before any method that touches listView, swipe_container or the guide views, since
	 * they are all assigned here.
	 */
	public View initViews(ViewGroup container) {
		View rootView = inflater.inflate(R.layout.moments_listview, container, false);
		newUserGuideHeader = (LinearLayout) LinearLayout.inflate(TheLApp.getContext(), R.layout.new_user_guide_header, null);
		// The header height is 0.456 of the screen width; a screen 1080 px wide gives (int) 492.48
		// = 492 px.
		newUserGuideHeader.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (AppInit.displayMetrics.widthPixels * 0.456f)));
		txt_count = (TextView) newUserGuideHeader.findViewById(R.id.txt_count);
		txt_start = (TextView) newUserGuideHeader.findViewById(R.id.txt_start);
		default_tip = (LinearLayout) rootView.findViewById(R.id.default_tip);
		default_tip.setVisibility(View.INVISIBLE);
		go_to_search_friends = (TextView) rootView.findViewById(R.id.go_to_search_friends);
		swipe_container = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);
		listView = (ListView) rootView.findViewById(R.id.moment_listView);
		mItemsPositionGetter = new ListViewItemPositionGetter(listView);
		setListener();
		// Guide mode shows the header and the recommended-user adapter; otherwise the cached
		// moments are shown straight away.
		if ("Follow".equals(fragment.filter) && initCount < followCountLimit) {
			txt_count.setText(initCount + "/" + followCountLimit);
			setStartBtnEnabled(false);
			if (recommedUserListAdapter == null) {
				recommedUserListAdapter = new RecommendUserListAdapter(this, initRecommendUsers);
				if (fragment.filter.equals("Follow")) {
					listView.addHeaderView(newUserGuideHeader);
				}
				listView.setAdapter(recommedUserListAdapter);
			} else {
				recommedUserListAdapter.notifyDataSetChanged();
			}
		} else {
			initMyMoments();
		}
		return rootView;
	}

	/**
	 * Loads cached moments for the current filter from the database into the fragment's list. For
	 * "Follow", pending sent moments from getSendMoments are inserted in front, and an empty
	 * result shows default_tip.
	 */
	private void initMyMoments() {
		if (fragment.momentsListPlus != null && fragment.filter != null) {
			fragment.momentsListPlus.clear();
			MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
			fragment.momentsListPlus.addAll(dbAdatper.getMomentsByFilterType(fragment.filter));
			if (fragment.filter.equals("Follow")) {
				ArrayList<MomentsBean> sendMoments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getSendMoments();
				fragment.momentsListPlus.addAll(0, sendMoments);
			}
			if (fragment.momentsListPlus.isEmpty() && fragment.filter.equals("Follow")) {
				default_tip.setVisibility(View.VISIBLE);
			} else {
				default_tip.setVisibility(View.INVISIBLE);
			}
		}
		// The adapter is created on the first call; later calls pass the refilled list to the
		// existing adapter.
		if (listAdapter == null) {
			initListView();
		} else {
			listAdapter.freshAdapter(fragment.momentsListPlus);
			listAdapter.notifyDataSetChanged();
		}
	}

	public void setListener() {
		swipe_container.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing canLoadNext stops scroll-end paging from firing while the first page is
				// loading; the reply or an error sets it back to true.
				if (!MomentsFragmentActivity.hasStarted && "Follow".equals(fragment.filter)) {
					canLoadNext = false;
					getInitRecommendUsers();
				} else {
					fragment.canLoadNext = false;
					initData();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The moment is read from the row view's tag, so header rows and untagged rows do
				// nothing.
				MomentsBean bean = (MomentsBean) view.getTag(R.id.moment_tag);
				// Moments whose id is "send" or "0" have no server copy yet, so tapping them opens
				// nothing.
				if (bean != null && !"send".equals(bean.momentsId) && !bean.momentsId.equals("0")) {
					Intent intent;
					if ("theme".equals(bean.momentsType)) {
						// Subtracting the header count turns the adapter position into an index
						// into momentsListPlus.
						fragment.resetTopicMomentsNum(position - listView.getHeaderViewsCount());
						intent = new Intent(fragment.getActivity(), ThemeDetailActivity.class);
					} else {
						intent = new Intent(fragment.getActivity(), MomentCommentActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("moment_bean", bean);
					intent.putExtras(bundle);
					fragment.getActivity().startActivityForResult(intent, 1007);
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// In guide mode, idle scrolling only pages recommended users; the break skips
					// video autoplay and moment paging.
					if (!MomentsFragmentActivity.hasStarted && "Follow".equals(fragment.filter)) {
						int count = view.getCount();
						// True only when the last adapter item is on screen and its bottom lies
						// within the list height, i.e. the list is scrolled fully to the end.
						if (view.getChildCount() > 0 && view.getLastVisiblePosition() + 1 == count && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
							// When canLoadNext is false and the last page was non-empty, a request
							// is already in flight, so nothing happens.
							if ((canLoadNext && currentCountForOnce > 0)) { // 如果数值已经取完，则不再取
								DialogUtil.showLoading(fragment.getActivity());
								canLoadNext = false;
								refreshType = REFRESH_TYPE_NEXT_PAGE;
								requestBussiness.getInitRecommendUsers(new DefaultNetworkHelper(MomentsUIListView.this), curPage);
							} else if (currentCountForOnce == 0) {
								DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
							}
						}
						break;
					}
					// 加载下一页
					playVideo();
					int count = view.getCount();
					if (view.getChildCount() > 0 && view.getLastVisiblePosition() + 1 == count && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
						if ((fragment.canLoadNext && fragment.currentCountForOnce > 0)) { // 如果数值已经取完，则不再取
							DialogUtil.showLoading(fragment.getActivity());
							fragment.canLoadNext = false;
							// fragment.curPage always holds the number of the next page to
							// request.
							loadNetData(fragment.curPage, REFRESH_TYPE_NEXT_PAGE);
						} else if (fragment.currentCountForOnce == 0) {
							DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
						}
					}
					break;
				default:
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Stops the video as soon as its row leaves the visible range [firstVisibleItem,
				// lastVisiblePosition].
				if (player != null && (mostVisibleItem < firstVisibleItem || mostVisibleItem > view.getLastVisiblePosition())) {
					stopPlayback();
				}
				// 播放音乐
				if (fragment.getMusicPlayerVisibility() != View.VISIBLE && fragment.getMusicPlayerVisibility() != -1 && XiamiSDKUtil.getInstance().isPlaying()
						&& ((MomentsFragment) fragment).filter.equals(((MomentsFragment) fragment).getCurrentFilter())) {
					int position = ((MomentsFragment) fragment).getPlayingMusiPosion();
					if (position != -1) {
						// getPlayingMusiPosion returns a list index, so the header count is added
						// to compare it with adapter positions.
						position += listView.getHeaderViewsCount();
						if (position < view.getFirstVisiblePosition() || position > view.getLastVisiblePosition()) {
							fragment.playMusic();
						}
					}
				}
			}
		});

		go_to_search_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
				fragment.getActivity().startActivity(intent);
			}
		});

		txt_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tears down the guide first (header, adapter, users), then shows cached moments
				// and refreshes from the network; because enabled implies initCount has reached
				// the limit, refreshData takes the moments branch.
				if (enabled) {
					MomentsFragmentActivity.hasStarted = true;
					listView.removeHeaderView(newUserGuideHeader);
					newUserGuideHeader = null;
					listView.setAdapter(null);
					recommedUserListAdapter = null;
					initRecommendUsers.clear();
					initMyMoments();// 第一次刷新
					refreshData();
				}
			}
		});
	}

	/**
	 * Scans visible rows, where i is the adapter position and y the matching child index. It skips
	 * header rows, rows without a video URL and rows at 50 percent visibility or less, and keeps
	 * the highest percentage; rows at 60 and 80 give the 80 one, and on a tie the earlier row
	 * stays chosen.
	 */
	private void playVideo() {
		if (fragment.momentsListPlus.isEmpty() || !VideoUtils.willAutoPlayVideo()) {
			return;
		}
		int mostVisibility = -1;
		int curIndex = -1;
		String videoUrl = null;
		for (int i = listView.getFirstVisiblePosition(), y = 0; i <= listView.getLastVisiblePosition(); i++, y++) {
			if (i - listView.getHeaderViewsCount() < 0) {
				continue;
			}
			String videoUrlTemp = fragment.momentsListPlus.get(i - listView.getHeaderViewsCount()).videoUrl;
			if (TextUtils.isEmpty(videoUrlTemp)) {
				continue;
			}
			int curVisibility = fragment.momentsListPlus.get(i - listView.getHeaderViewsCount()).getVisibilityPercents(mItemsPositionGetter.getChildAt(y));
			if (curVisibility <= 50) {
				continue;
			}
			if (curVisibility > mostVisibility) {
				mostVisibility = curVisibility;
				curIndex = i;
				videoUrl = videoUrlTemp;
			}
		}
		// Playback restarts only when the chosen row changes, so an idle scroll that keeps the
		// same row leaves it playing.
		if (curIndex >= 0 && mostVisibleItem != curIndex) {
			mostVisibleItem = curIndex;
			if (!TextUtils.isEmpty(videoUrl)) {
				startPlayback(mostVisibleItem - listView.getHeaderViewsCount());
			}
		}
	}

	/**
	 * position is an index into momentsListPlus, without headers.
	 */
	public boolean checkIsPlaying(int position) {
		return mostVisibleItem - listView.getHeaderViewsCount() == position && player != null && player.isPlaying();
	}

	/**
	 * position is a list index; nothing happens if that row is not currently laid out.
	 */
	public void startPlayback(int position) {
		View converView = ViewUtils.getListViewItemByPosition(listView.getHeaderViewsCount() + position, listView);
		if (converView != null) {
			// Resets the previous row's views first; this also sets mostVisibleItem to -1, so it
			// is assigned again below.
			stopPlayback();
			player = (TextureVideoView) converView.findViewById(R.id.player);
			progressbar_video = (ProgressBar) converView.findViewById(R.id.progressbar_video);
			img_play_video = (SimpleDraweeView) converView.findViewById(R.id.img_play_video);
			player.setVisibility(View.VISIBLE);
			progressbar_video.setVisibility(View.VISIBLE);
			img_play_video.setVisibility(View.GONE);
			mostVisibleItem = listView.getHeaderViewsCount() + position;
			MomentsBean momentsBean = fragment.momentsListPlus.get(position);
			final String videoUrl = momentsBean.videoUrl;
			final String momentsId = momentsBean.momentsId;
			// Moments with id "send" play their path directly; all others load through
			// VideoUtils.loadVideo.
			if ("send".equals(momentsId)) {
				player.setVideoPath(videoUrl);
			} else {
				VideoUtils.loadVideo(player, videoUrl);
			}
			player.requestFocus();
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Autoplay is muted, and the spinner is hidden once the video is ready.
					mp.setVolume(0, 0);
					progressbar_video.setVisibility(View.GONE);
					player.start();
				}
			});
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (player != null) {
						if (!"send".equals(momentsId)) {
							VideoUtils.saveVideoReport(momentsId, player.getDuration(), 0);
						}
						player.seekTo(0);
						player.start();
					}
				}
			});
			player.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Deletes the cached file for this URL and resets the row; stopPlayback also
					// removes these listeners.
					VideoUtils.deleteVideoCache(videoUrl);
					stopPlayback();
					return false;
				}
			});
		}
	}

	/**
	 * Always clears mostVisibleItem; the row views are reset only when a player is attached.
	 */
	public void stopPlayback() {
		mostVisibleItem = -1;
		if (player != null) {
			try {
				// Listeners are removed before stopping so a callback from the stopped player
				// cannot restart it; exceptions are caught so the views below are still reset.
				player.setOnPreparedListener(null);
				player.setOnCompletionListener(null);
				player.setOnErrorListener(null);
				player.seekTo(0);
				player.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.setVisibility(View.INVISIBLE);
			progressbar_video.setVisibility(View.GONE);
			img_play_video.setVisibility(View.VISIBLE);
			player = null;
			progressbar_video = null;
			img_play_video = null;
		}
	}

	public void refreshData() {
		// Guide mode is chosen by the stored follow count, not by hasStarted.
		if ("Follow".equals(fragment.filter) && initCount < followCountLimit) {
			getInitRecommendUsers();
		} else {
			if (swipe_container != null) {
				// Posted so setRefreshing runs on the view's message queue, after any pending
				// layout.
				swipe_container.post(new Runnable() {
					@Override
					public void run() {
						swipe_container.setRefreshing(true);
					}
				});
			}
			initData();
		}
	}

	private void initListView() {
		// The adapter gets the fragment's list itself, so changes to momentsListPlus show after
		// notifyDataSetChanged; clicks on follow buttons arrive in onClick.
		listAdapter = new MomentsListAdapter(fragment.getActivity(), fragment.momentsListPlus, "", fragment.showFollow);
		listAdapter.setmFollowOnClickListener(this);
		listView.setAdapter(listAdapter);
	}

	private void initData() {
		loadNetData(1, REFRESH_TYPE_ALL);
	}

	private void getInitRecommendUsers() {
		refreshType = REFRESH_TYPE_ALL;
		curPage = 1;
		requestBussiness.getInitRecommendUsers(new DefaultNetworkHelper(this), curPage);
	}

	/**
	 * "Follow" requests 20 moments per page; for any other filter except "Nearby" no request is
	 * sent, yet refreshType still changes.
	 */
	public void loadNetData(int curPage, int type) {
		refreshType = type;
		if (fragment.filter.equals("Follow")) {
			requestBussiness.getMomentsList(new DefaultNetworkHelper(this), 0, "moments", 20, curPage);
		} else if (fragment.filter.equals("Nearby")) {
			requestBussiness.getNearbyMomentsList(new DefaultNetworkHelper(this), curPage);
		}
	}

	private void setDataToView() {
		refreshList();
	}

	/**
	 * Exceptions from the adapter update are caught and printed, so a failure leaves the list
	 * showing its old rows.
	 */
	public void refreshList() {
		try {
			if (fragment.momentsListPlus.isEmpty() && fragment.filter.equals("Follow")) {
				default_tip.setVisibility(View.VISIBLE);
			} else {
				default_tip.setVisibility(View.INVISIBLE);
			}
			if (listAdapter == null) {
				initListView();
			} else {
				listAdapter.freshAdapter(fragment.momentsListPlus);
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Replies are told apart by request path: the two moment-list paths share this branch, and
		// recommended users are handled below.
		if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType) || "/friend/stay/explore/nearByMoment_v1".equals(rcb.requestType)) {
			fragment.momentsListbean = (MomentsListBean) rcb.responseDataObj;
			// The page size is taken before block filtering, so paging goes by what the server
			// sent; 20 returned with 3 blocked shows 17 rows but records 20, so paging continues.
			int pageCount = fragment.momentsListbean.momentsList.size();
			fragment.momentsListbean.filtBlockUsers();
			fragment.momentsListbean.filterBlockMoments();
			// The first page or a full refresh is saved on a background thread from a copy taken
			// before sent moments are added; "send" moments are left out, and each saved moment
			// gets the current time and filter.
			if (fragment.curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
				// 保存到数据库
				final List<MomentsBean> loadedMoments = new ArrayList<>(fragment.momentsListbean.momentsList);
				new Thread(new Runnable() {
					@Override
					public void run() {
						int size = loadedMoments.size();
						List<MomentsBean> moments = new ArrayList<>();
						for (int i = 0; i < size; i++) {
							MomentsBean bean = loadedMoments.get(i);
							if (!"send".equals(bean.momentsId)) {
								bean.timestamp = System.currentTimeMillis();
								bean.filterType = fragment.filter;
								moments.add(bean);
							}
						}
						MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
						dbAdatper.saveMomentsList(fragment.filter, moments);
					}
				}).start();
			}
			// A full "Follow" refresh puts pending sent moments back in front and sends the
			// "com.selvidor.clear.new.moment.msg" broadcast.
			if (refreshType == REFRESH_TYPE_ALL && fragment.filter.equals("Follow")) {
				ArrayList<MomentsBean> sendMoments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getSendMoments();
				fragment.momentsListbean.momentsList.addAll(0, sendMoments);
				Intent intent = new Intent();
				intent.setAction("com.selvidor.clear.new.moment.msg");
				TheLApp.getContext().sendBroadcast(intent);
			}
			fragment.currentCountForOnce = pageCount;
			if (refreshType == REFRESH_TYPE_ALL) { // 数据模式为刷新
				fragment.momentsListPlus.clear();
			}
			fragment.momentsListPlus.addAll(fragment.momentsListbean.momentsList);
			fragment.currentCount = fragment.momentsListPlus.size();
			setDataToView();
			// Re-enables scroll-end paging, which was disabled when the request was sent.
			fragment.canLoadNext = true;
			if (refreshType == REFRESH_TYPE_ALL) {
				fragment.curPage = 2;
			} else {
				fragment.curPage++;
			}
		} else if ("/friend/stay/moments/recommendUserList".equals(rcb.requestType)) {
			// Same paging pattern as above, using this class's own fields; it needs the
			// recommended-user adapter that guide mode creates.
			InitRecommendUserListBean initRecommendUserListBean = (InitRecommendUserListBean) rcb.responseDataObj;
			canLoadNext = true;
			if (refreshType == REFRESH_TYPE_ALL) {
				curPage = 2;
				initRecommendUsers.clear();
			} else {
				curPage++;
			}
			initRecommendUsers.addAll(initRecommendUserListBean.initRecommendUserBeanArrayList);
			recommedUserListAdapter.notifyDataSetChanged();
			currentCountForOnce = initRecommendUserListBean.initRecommendUserBeanArrayList.size();
		}

		// Both branches end by stopping the pull spinner and closing the loading dialog.
		if (swipe_container != null && swipe_container.isRefreshing()) {
			swipe_container.setRefreshing(false);
		}
		DialogUtil.closeLoading();
	}

	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		stopRefreshUiIfRequestError();
	}

	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		stopRefreshUiIfRequestError();
	}

	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		stopRefreshUiIfRequestError();
	}

	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
		final String key = ShareFileUtils.getString("key", "");
		// Error code "2" with a stored key longer than one character means a login from elsewhere:
		// user data is cleared, the message service stopped, notifications cancelled, and the tab
		// activity reopened with CLEAR_TOP and "system"="logout".
		if (b.errcode.equals("2") && key.length() > 1) {
			Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other), Toast.LENGTH_SHORT).show();
			BusinessUtils.clearUserData();
			stopXMPP();
			MsgUtils.getInstance().clearConnectionStatusCallback();
			removeNotification();
			Intent intent = new Intent(fragment.getActivity(), TheLTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("system", "logout");
			fragment.getActivity().startActivity(intent);
		} else if (b.errcode.equals("302")) {
			stopRefreshUiIfRequestError();
			// The static isServerMaintaining flag lets only the first "302" reply, while the app
			// is in front, open the "location" URL from the raw response in a web view; later ones
			// show errdesc as a toast.
			if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
				TheLConstants.isServerMaintaining = true;
				try {
					JSONObject jsonObject = new JSONObject(rcb.responseDataStr);
					String url = JsonUtils.getString(jsonObject, "location", "");
					Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
					intent.putExtra("url", url);
					fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
			}
		} else {
			stopRefreshUiIfRequestError();
			// Chinese locales prefer errdesc; otherwise errdesc_en is tried first and errdesc is
			// used as a fallback.
			if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
				DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
			} else if (!TextUtils.isEmpty(b.errdesc_en)) {
				DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
			} else if (!TextUtils.isEmpty(b.errdesc)) {
				DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
			}
		}
	}

	private void stopXMPP() {
		MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
	}

	private void removeNotification() {
		NotificationManager mgr = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();
	}

	/**
	 * 请求出错时停止刷新状态
	 */
	private void stopRefreshUiIfRequestError() {
		// Re-enables paging for both moments and recommended users so the next scroll can retry.
		if (fragment != null) {
			fragment.canLoadNext = true;
		}
		canLoadNext = true;
		DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
		if (swipe_container != null) {
			// The pull spinner is cleared after a 1500 ms delay, not at once.
			swipe_container.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (swipe_container.isRefreshing()) {
						swipe_container.setRefreshing(false);
					}
				}
			}, 1500);
		}
		DialogUtil.closeLoading();
	}

	public void goToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	/**
	 * Finds the first moment with this id and swaps its play or pause icon; nothing happens if the
	 * row is not laid out.
	 */
	public void setMusicStatus(String momentId, boolean isPlaying) {
		int position = -1;
		for (int i = 0; i < fragment.momentsListPlus.size(); i++) {
			if (fragment.momentsListPlus.get(i).momentsId.equals(momentId)) {
				position = i + listView.getHeaderViewsCount();
				break;
			}
		}
		if (position != -1) {
			View view = ViewUtils.getListViewItemByPosition(position, listView);
			if (view != null) {
				ImageView play = (ImageView) view.findViewById(R.id.img_play);
				if (play != null) {
					if (isPlaying) {
						play.setImageResource(R.drawable.btn_feed_pause_big);
					} else {
						play.setImageResource(R.drawable.btn_feed_play_big);
					}
				}
			}
		}
	}

	public void notifyDataSetChanged() {
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		if (error != null && error.networkResponse != null) {
			// Appends the HTTP status, so a 500 shows "(http_500)" after the error text;
			// stopRefreshUiIfRequestError then shows its own toast.
			DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(" + "http" + "_" + error.networkResponse.statusCode + ")");
		}
		stopRefreshUiIfRequestError();
	}

	@Override
	public void onDataChanged(RequestCoreBean rcb) {
		// 1 with data goes to the data handler, 2 to error data, 3 timeout, 4 no network, 5 and 6
		// exception; any other value, or 1 without data, is ignored.
		if (1 == rcb.responseValue && rcb.responseDataObj != null) {
			handlerDataCallBack(rcb);
		} else if (2 == rcb.responseValue) {
			handlerErrorDataCallBack(rcb);
		} else if (4 == rcb.responseValue) {
			handlerNoNetCallBack(rcb);
		} else if (3 == rcb.responseValue) {
			handlerTimeOutCallBack(rcb);
		} else if (5 == rcb.responseValue) {
			handlerExceptionCallBack(rcb);
		} else if (6 == rcb.responseValue) {
			handlerExceptionCallBack(rcb);
		}
	}

	/**
	 * Updates both the flag and the button's look: full alpha when enabled, half alpha when
	 * disabled.
	 */
	private void setStartBtnEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			txt_start.setBackgroundResource(R.drawable.bg_new_user_guide_start_btn);
			txt_start.setAlpha(1f);
		} else {
			txt_start.setBackgroundResource(R.drawable.bg_border_shape);
			txt_start.setAlpha(0.5f);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Follow button from a moment row: the tags carry an Integer user id, nickname and avatar;
		// on success every moment by that user is marked as followed and a "follow" message is
		// sent.
		case R.id.txt_follow:
			ViewUtils.preventViewMultipleClick(v, 1000);
			// The Integer cast matches the tag type set for this button; the recommended-user
			// button below stores a Long instead.
			final int userId1 = (Integer) v.getTag(R.id.userid_tag);
			final String nickName = (String) v.getTag(R.id.tag_nickname);
			final String avatar = (String) v.getTag(R.id.tag_avatar);
			if (fragment.getActivity() != null) {
				DialogUtil.showLoading(fragment.getActivity());
			}
			requestBussiness.followUser(new DefaultNetworkHelper(new UIDataListener() {
				@Override
				public void onDataChanged(RequestCoreBean rcb) {
					DialogUtil.closeLoading();
					if (1 != rcb.responseValue) {
						DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
						return;
					}
					refreshUserFollowStatus(userId1, 1);
					DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.userinfo_activity_followed));
					// 推送通知对方
					SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, userId1 + "", nickName, avatar));
				}

				@Override
				public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
					DialogUtil.closeLoading();
					DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
				}
			}), userId1 + "", "1");
			break;
		// Follow button from a recommended user: the tags carry a Long user id and a list
		// position; on success the row's button is hidden and the follow count grows.
		case R.id.txt_follow_user:
			ViewUtils.preventViewMultipleClick(v, 1000);
			final long userId = (Long) v.getTag(R.id.userid_tag);
			final int position = (Integer) v.getTag(R.id.position);
			DialogUtil.showLoading(fragment.getActivity());
			requestBussiness.followUser(new DefaultNetworkHelper(new UIDataListener() {
				@Override
				public void onDataChanged(RequestCoreBean rcb) {
					DialogUtil.closeLoading();
					if (1 != rcb.responseValue) {
						DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
						return;
					}
					try {
						initRecommendUsers.get(position).followStatus = 1;
						v.setVisibility(View.GONE);
						// The count is shown and saved after every follow; going from 9 to 10
						// shows "10/10" and enables the start button.
						initCount++;
						txt_count.setText(initCount + "/" + followCountLimit);
						SharedPrefUtils.setInt("thel_cache", "init_circle_page_" + ShareFileUtils.getString("id", ""), initCount);
						if (initCount >= followCountLimit) {
							setStartBtnEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
					DialogUtil.closeLoading();
					DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
				}
			}), userId + "", "1");
			break;
		}
	}

	/**
	 * 关注或取消关注后更新列表中的所有数据
	 *
	 * @param userId
	 * @param status
	 */
	public void refreshUserFollowStatus(int userId, int status) {
		// Every moment by userId gets the new status; the list is redrawn only if at least one
		// moment matched.
		boolean hasUpdate = false;
		for (MomentsBean momentsBean : fragment.momentsListPlus) {
			if (momentsBean.userId == userId) {
				momentsBean.followerStatus = status;
				hasUpdate = true;
			}
		}
		if (hasUpdate) {
			refreshList();
		}
	}

}
