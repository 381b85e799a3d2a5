/*
 * Shows a discovery screen: a header with an ad banner, a horizontal strip of ad cards and a
 * tag-search entry, above a paged list of hot themes. In onCreate the list is first filled from a
 * cached JSON copy and the ad area from an age-limited disk cache; then page 1 is requested over
 * the network. Responses come back through handlerDataCallBack, which routes on the request path,
 * updates the shared list and paging state, and rewrites the caches. Pulling down reloads ads and
 * page 1, and scrolling to the bottom asks for the next page. Every failure callback funnels into
 * stopRefreshUiIfRequestError to re-enable paging and clear the loading indicators.
 */
package com.selvidor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.AdBean;
import com.selvidor.data.AdListBean;
import com.selvidor.data.HotThemeBean;
import com.selvidor.data.MyTagsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.AdParser;
import com.selvidor.parser.BaseParser;
import com.selvidor.parser.JsonUtils;
import com.selvidor.parser.MomentsAdParser;
import com.selvidor.ui.adapter.OnRecyclerViewListener;
import com.selvidor.ui.widget.BannerLayout;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.MySwipeRefreshLayout;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

	private MySwipeRefreshLayout swipe_container;
	private LinearLayout lin_go_to_top, header;
	private TextView txt_go_to_top;
	private LinearLayout lin_search_friend;
	private ListView list_hot_themes;

	/**
	 * Filtered "find" ads; the same list instance is handed to mAdapter, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private ArrayList<AdBean> adBeans = new ArrayList<AdBean>();
	private BannerLayout banner;
	private RecyclerView recyclerview_ads;
	private AdsRecyclerViewAdapter mAdapter;

	private RequestBussiness mRequestBusiness;

	/**
	 * Backing list of the hot-theme adapter, shared by reference; edits here show up after
	 * notifyDataSetChanged.
	 */
	private List<HotThemeBean> listPlusHotThemes = new ArrayList<HotThemeBean>();
	private ListAdapterHotThemes listAdapterHotThemes;

	public static final int REFRESH_TYPE_ALL = 1;
	public static final int REFRESH_TYPE_NEXT_PAGE = 2;
	/**
	 * Records whether the pending hot-theme request replaces the list (REFRESH_TYPE_ALL) or
	 * appends to it; read when the response arrives.
	 */
	public int refreshType = 0;
	/**
	 * Size of the last page received; 0 means the server had no more items, which stops paging and
	 * triggers the "no more" toast.
	 */
	public int currentCountForOnce = 0;
	/**
	 * Page to ask for next: set to 1 for a full reload, 2 after a full reload succeeds, then
	 * incremented after each appended page.
	 */
	public int curPage = 1;
	/**
	 * Gate against overlapping next-page requests: cleared when one is sent or a pull refresh
	 * starts, set again on any success or failure.
	 */
	private boolean canLoadNext = false;
	/**
	 * Overwritten in onCreate with the persisted flag (default false), so the initializer only
	 * matters before that.
	 */
	private boolean isGoToTopTipShowed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded first so the scroll listener knows whether the go-to-top tip still needs showing.
		isGoToTopTipShowed = ShareFileUtils.getBoolean("is_go_to_top_showed", false);

		// Sends the page-1 request before the cached list is shown; the response clears and
		// replaces whatever the cache put in.
		processBusiness();

		List<HotThemeBean> hotThemeList = new ArrayList<HotThemeBean>();
		String cacheHotThemes = SharedPrefUtils.getString("thel_tags", "hot_themes", "");
		// 读本地缓存hotThemeList
		try {
			// A blank or malformed cache throws here and is caught below, leaving hotThemeList
			// empty so the list starts blank.
			JSONArray arr = new JSONArray(cacheHotThemes);
			for (int i = 0; i < arr.length(); i++) {
				HotThemeBean hotThemeBean = new HotThemeBean();
				hotThemeBean.fromJson(arr.getJSONObject(i));
				hotThemeList.add(hotThemeBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listPlusHotThemes.addAll(hotThemeList);

		listAdapterHotThemes = new ListAdapterHotThemes(listPlusHotThemes);
		// The header must be added before setAdapter; list_hot_themes and header are used here, so
		// findViewById must have run before this point.
		list_hot_themes.addHeaderView(header);
		list_hot_themes.setAdapter(listAdapterHotThemes);

		// Shows ads only from the disk cache; fresh ads are fetched on pull refresh, and that
		// response calls this again.
		refreshAdArea();

		setListener();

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
		mRequestBusiness = new RequestBussiness();

		// Guarded because this may run before the views are bound; post defers setRefreshing until
		// the layout has been attached.
		if (swipe_container != null) {
			swipe_container.post(new Runnable() {
				@Override
				public void run() {
					swipe_container.setRefreshing(true);
				}
			});
		}

		initData();
	}

	private long lastClickTime = 0;

	@Override
	protected void setListener() {
		lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Double tap: a second ACTION_DOWN within 300 ms of the previous one scrolls to
				// the top and marks the tip as seen for good. lastClickTime is updated on every
				// down, so taps at 0, 250 and 500 ms trigger twice.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (System.currentTimeMillis() - lastClickTime < 300) {//双击
						ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
						txt_go_to_top.setVisibility(View.GONE);
						isGoToTopTipShowed = true;
						ShareFileUtils.setBoolean("is_go_to_top_showed", true);
						goToTop();

					}
					lastClickTime = System.currentTimeMillis();
				}
				// Consumes every touch event, so this view gets no click or long-click handling.
				return true;
			}
		});

		lin_search_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				MobclickAgent.onEvent(TheLApp.getContext(), "discover_search_user_click");
				Intent intent = new Intent(DiscoverActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Ads are fetched only on pull refresh; their response is cached and redrawn in
				// handlerDataCallBack.
				mRequestBusiness.getAd(new DefaultNetworkHelper(DiscoverActivity.this));
				canLoadNext = false;
				initData();
			}
		});

		header.findViewById(R.id.lin_search_entrance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				MobclickAgent.onEvent(TheLApp.getContext(), "discover_search_tag_click");
				Intent intent = new Intent(DiscoverActivity.this, SearchTagsActivity.class);
				startActivity(intent);
			}
		});

		list_hot_themes.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Bottom is reached when the last adapter position is visible and its
						// child's bottom edge fits in the list height, so a partly cut-off last
						// row does not count.
						if ((view.getLastVisiblePosition() + 1) == view.getCount()) {
							if ((view.getChildAt(view.getChildCount() - 1).getBottom()) <= view.getHeight()) {
								// 如果不是正在刷新状态以及currentCountForOnce＞0，刷新
								if (canLoadNext && currentCountForOnce > 0) {
									DialogUtil.showLoading(DiscoverActivity.this);
									canLoadNext = false;
									// Next-page requests skip loadNetData and reuse the curPage
									// already advanced by the previous response.
									refreshType = REFRESH_TYPE_NEXT_PAGE;
									mRequestBusiness.getHotThemes(new DefaultNetworkHelper(DiscoverActivity.this), curPage);

									// 用户还没看过回到顶部提示时，显示提示
									if (!isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
										showTip();
									}
								} else {
									// With canLoadNext false and items still coming, nothing
									// happens because a request is already in flight.
									if (currentCountForOnce == 0) {
										DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
									}
								}
							}
						}
						break;
					default:
						break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		list_hot_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Converts list position to data index; the header is position 0, giving -1, which
				// is ignored.
				int i = position - list_hot_themes.getHeaderViewsCount();
				if (i >= 0) {
					MobclickAgent.onEvent(TheLApp.getContext(), "discover_topic_moment");
					Intent intent = new Intent();
					intent.setClass(DiscoverActivity.this, ThemeDetailActivity.class);
					// Passes the id as a String by concatenating with an empty string.
					intent.putExtra("moment_id", "" + listPlusHotThemes.get(i).momentId);
					startActivity(intent);
				}
			}
		});

	}

	private void initData() {
		// Full reload always starts from page 1 and replaces the list when the response arrives.
		loadNetData(1, REFRESH_TYPE_ALL);
	}

	/**
	 * 按页码和刷新类型请求热门话题
	 */
	private void loadNetData(int curPage, int refreshType) {
		// Both values are stored in fields because the response handler needs them to decide
		// between replace and append and to advance the page.
		this.refreshType = refreshType;
		this.curPage = curPage;

		mRequestBusiness.getHotThemes(new DefaultNetworkHelper(this), curPage);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.discovery_activity_layout);
	}

	@Override
	protected void findViewById() {
		lin_go_to_top = (LinearLayout) this.findViewById(R.id.go_to_top);
		txt_go_to_top = (TextView) this.findViewById(R.id.go_to_top_txt);
		lin_search_friend = (LinearLayout) this.findViewById(R.id.lin_search_friend);
		swipe_container = (MySwipeRefreshLayout) this.findViewById(R.id.swipe_container);
		// Configures the refresh layout as soon as it is found, before any listener or refresh
		// call uses it.
		ViewUtils.initSwipeRefreshLayout(swipe_container);
		list_hot_themes = (ListView) this.findViewById(R.id.list_hot_themes);

		// Inflated without a parent; it becomes a list header in onCreate, so its views are
		// reached through header.findViewById.
		header = (LinearLayout) LinearLayout.inflate(this, R.layout.discovery_header_layout, null);
		((ImageView) header.findViewById(R.id.search_icon)).setImageResource(R.drawable.icn_tags_gray);
		recyclerview_ads = (RecyclerView) header.findViewById(R.id.recyclerview_ads);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TheLApp.getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_ads.setLayoutManager(linearLayoutManager);
		recyclerview_ads.setHasFixedSize(true);
		// With no item animator, notifyDataSetChanged on a refill swaps cards without animating
		// them.
		recyclerview_ads.setItemAnimator(null);

		banner = (BannerLayout) header.findViewById(R.id.banner);
		// Hidden until refreshAdArea finds at least one cached ad.
		banner.setVisibility(View.GONE);
		// Height is screen width divided by 2.19; e.g. a 1080 px wide screen gives (int) 493.15 =
		// 493 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (TheLApp.getContext().getResources().getDisplayMetrics().widthPixels / 2.19f));
		banner.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Adapts the shared hot-theme list to rows, reusing inflated rows through the HoldView tag.
	 */
	public class ListAdapterHotThemes extends BaseAdapter {

		private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private List<HotThemeBean> hotThemeBeans;

		public ListAdapterHotThemes(List<HotThemeBean> data) {
			this.hotThemeBeans = data;
		}

		@Override
		public int getCount() {
			return hotThemeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return hotThemeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hot_themes_listitem, parent, false);
				// Row setup that does not depend on the item is done once at inflation, not on
				// every rebind.
				convertView.findViewById(R.id.lin_participate_theme).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.lin_participate_theme).setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
				holdView = new HoldView();
				holdView.txt_hot_theme_title = (TextView) convertView.findViewById(R.id.txt_hot_theme_title);
				holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
				holdView.txt_theme_title = (TextView) convertView.findViewById(R.id.txt_theme_title);
				holdView.txt_theme_desc = (TextView) convertView.findViewById(R.id.txt_theme_desc);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			// Only the first row shows the section title; the else branch is needed because a
			// recycled first row would otherwise keep it visible.
			if (position == 0) {
				holdView.txt_hot_theme_title.setVisibility(View.VISIBLE);
			} else {
				holdView.txt_hot_theme_title.setVisibility(View.GONE);
			}

			// The title opens LatestThemesActivity only when the stored "id" preference equals the
			// literal compared here; for any other user a tap does nothing.
			holdView.txt_hot_theme_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只有id为3568的用户才能进最新话题
					if ("3568".equals(ShareFileUtils.getString("id", ""))) {
						startActivity(new Intent(DiscoverActivity.this, LatestThemesActivity.class));
					}
				}
			});

			// Mutates the existing layout params in place without calling setLayoutParams, so the
			// size is applied when the row is next laid out.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holdView.img.getLayoutParams();
			params.width = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);
			params.height = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);

			final HotThemeBean hotThemeBean = hotThemeBeans.get(position);

			holdView.img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
					ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(hotThemeBean.momentImg, DiscoverActivity.this.getResources()
							.getDimension(R.dimen.hot_theme_width), DiscoverActivity.this.getResources().getDimension(R.dimen.hot_theme_width)))).build())
					.setAutoPlayAnimations(true).build());

			// Newlines become spaces so a multi-line moment text shows on one line.
			holdView.txt_theme_title.setText(hotThemeBean.momentText.replace("\n", " "));
			holdView.txt_theme_desc.setText(hotThemeBean.buildDesc());

			return convertView;
		}

		class HoldView {
			TextView txt_hot_theme_title;
			SimpleDraweeView img;
			TextView txt_theme_title;
			TextView txt_theme_desc;
		}

	}

	/***
	 * 刷新广告区
	 */
	private void refreshAdArea() {
		// Keyed by the ad request path; the same key is written in handlerDataCallBack, so this
		// reads the last ad response. An empty or absent cache skips the whole block.
		String cache = AgeLimitedDiscCache.getAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do");

		try {
			if (!TextUtils.isEmpty(cache)) {
				// The same cached JSON is parsed twice: MomentsAdParser feeds the banner with
				// every ad's image URL, and AdParser below feeds the card strip with only ads
				// placed at "find".
				BaseParser parser = new MomentsAdParser();
				final AdListBean beanList = (AdListBean) parser.parse(cache);
				if (!beanList.adlist.isEmpty()) {
					List<String> advs = new ArrayList<String>();
					for (AdBean momentsAdBean : beanList.adlist) {
						advs.add(momentsAdBean.advertURL);
					}
					banner.setVisibility(View.VISIBLE);
					banner.setViewUrls(advs);
					banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
						@Override
						public void onItemClick(int position) {
							// The banner position indexes beanList.adlist directly, since advs was
							// built from it in the same order.
							BusinessUtils.AdRedirect(beanList.adlist.get(position));
						}
					});
				}

				AdParser parser1 = new AdParser();
				AdListBean bean = (AdListBean) parser1.parse(cache);
				adBeans.clear();
				for (AdBean tempAdBean : bean.adlist) {
					if ("find".equals(tempAdBean.advertLocation)) {
						adBeans.add(tempAdBean);
					}
				}

				// If a refresh filters out every "find" ad but the adapter exists, it is still
				// notified so the cleared list removes the old cards.
				if (adBeans.size() > 0) {
					recyclerview_ads.setVisibility(View.VISIBLE);
					if (mAdapter == null) {
						mAdapter = new AdsRecyclerViewAdapter(adBeans, this);
						mAdapter.setOnRecyclerViewListener(new com.selvidor.ui.adapter.OnRecyclerViewListener() {
							@Override
							public void onItemClick(int position) {
								// A dumpType of "10" broadcasts an action to open the live rooms
								// page; any other value opens the ad's dumpURL in a web view
								// titled with the ad title.
								if ("10".equals(adBeans.get(position).dumpType)) {
									Intent intent = new Intent();
									intent.setAction("com.selvidor.goto.live.rooms.page");
									sendBroadcast(intent);
								} else {
									Intent intent = new Intent(DiscoverActivity.this, WebViewActivity.class);
									intent.putExtra("url", adBeans.get(position).dumpURL);
									intent.putExtra("site", "thelSite");
									intent.putExtra("title", adBeans.get(position).advertTitle);
									startActivity(intent);
								}
							}

							@Override
							public boolean onItemLongClick(int position) {
								// Long press is not handled.
								return false;
							}
						});
						recyclerview_ads.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Responses are routed by request path; only the hot-theme list and the main-ad responses
		// are handled, but the refresh indicators are cleared after any response.
		if ("/friend/stay/explore/discover_v22".equals(rcb.requestType)) {
			MyTagsBean result = (MyTagsBean) rcb.responseDataObj;

			// Recorded before the merge so the scroll listener can tell an empty last page, e.g. 0
			// items, from a page that may have more.
			currentCountForOnce = result.hotThemeList.size();
			if (refreshType == REFRESH_TYPE_ALL) {
				listPlusHotThemes.clear();
			}
			listPlusHotThemes.addAll(result.hotThemeList);

			listAdapterHotThemes.notifyDataSetChanged();
			canLoadNext = true;

			// 第一页或标准刷新时缓存热门话题
			if (curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
				try {
					SharedPrefUtils.setString("thel_tags", "hot_themes",
							JsonUtils.getJSONArray(new JSONObject(rcb.responseDataStr), "hotThemeList").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Example: reload asks page 1 and sets curPage to 2; a scroll asks page 2, then
			// curPage becomes 3.
			if (refreshType == REFRESH_TYPE_ALL) {
				curPage = 2;
			} else {
				curPage++;
			}
		} else if ("/interface/stay/appSystem!getMainAdvert.do".equals(rcb.requestType)) {
			// Stored first so refreshAdArea, which reads only from the cache, renders the new
			// response.
			AgeLimitedDiscCache.putAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do", rcb.responseDataStr);
			refreshAdArea();
		}

		if (swipe_container != null) {
			// The indicator is stopped after a 1500 ms delay and only if still spinning, so a
			// refresh already stopped is left alone.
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

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	/**
	 * canLoadNext is reset without changing curPage, so the next scroll to the bottom asks for the
	 * same page again.
	 */
	private void stopRefreshUiIfRequestError() {
		canLoadNext = true;
		DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));

		if (swipe_container != null) {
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

	/**
	 * Selecting position 0 jumps to the list header instantly, without a smooth scroll.
	 */
	public void goToTop() {
		if (list_hot_themes != null) {
			list_hot_themes.setSelection(0);
		}
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		stopRefreshUiIfRequestError();
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		stopRefreshUiIfRequestError();
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		stopRefreshUiIfRequestError();
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		stopRefreshUiIfRequestError();
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		stopRefreshUiIfRequestError();
	}

	/**
	 * 显示回到顶部提示
	 */
	private void showTip() {
		if (txt_go_to_top != null)
			txt_go_to_top.setVisibility(View.VISIBLE);
	}

	/**
	 * Description:重写onKeyDown，捕获返回键
	 *
	 * @param keyCode 键值
	 * @param event 事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation; confirming sends "system"="exit" to
		// TheLTabActivity with CLEAR_TOP instead of just finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.showConfirmDialog(this, "", getString(R.string.info_exit), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					Intent intent = new Intent(DiscoverActivity.this, TheLTabActivity.class);
					intent.putExtra("system", "exit");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					DiscoverActivity.this.startActivity(intent);
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Horizontal card adapter over the activity's adBeans list; clicks are passed to the listener
	 * set with setOnRecyclerViewListener.
	 */
	private class AdsRecyclerViewAdapter extends RecyclerView.Adapter {

		private ArrayList<AdBean> tags = new ArrayList<AdBean>();
		private LayoutInflater mInflater;
		private Context context;

		public AdsRecyclerViewAdapter(ArrayList<AdBean> tags, Context context) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.tags = tags;
		}

		private OnRecyclerViewListener onRecyclerViewListener;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Inflated without a parent, so the item's root layout params are not applied; spacing
			// comes from the margins set on lin_main in onBindViewHolder.
			View view = mInflater.inflate(R.layout.discovery_ad_item, null);
			HoldView holder = new HoldView(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			HoldView holder = (HoldView) viewHolder;
			// Fresh params on every bind clear margins left by recycling; the first card gets the
			// left margin and the last a 6 dp right margin, and a single card gets both.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (position == 0) {
				params.leftMargin = (int) DiscoverActivity.this.getResources().getDimension(R.dimen.margin_horizontal);
			}
			if (position == tags.size() - 1) {
				params.rightMargin = Utils.dip2px(TheLApp.getContext(), 6);
			}
			holder.lin_main.setLayoutParams(params);

			// The bound position is kept on the holder so click handling can pass it to the
			// listener without looking it up.
			holder.position = position;

			AdBean adBean = tags.get(position);
			holder.img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
					ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(adBean.advertURL, context.getResources().getDimension(R.dimen.discover_page_ad_width), context.getResources()
							.getDimension(R.dimen.discover_page_ad_height)))).build()).setAutoPlayAnimations(true).build());

			// Corners are rounded with a 10 px radius on every bind.
			holder.img.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(10));

			holder.txt.setText(adBean.advertTitle);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return tags.size();
		}

		class HoldView extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

			//父布局
			public LinearLayout lin_main;
			public SimpleDraweeView img;
			public TextView txt;

			/**
			 * Set in onBindViewHolder and read by the click handlers; it matches the adapter index
			 * only as of the last bind.
			 */
			public int position;

			public HoldView(View itemView) {
				super(itemView);

				lin_main = (LinearLayout) itemView.findViewById(R.id.lin_main);
				img = (SimpleDraweeView) itemView.findViewById(R.id.img);
				txt = (TextView) itemView.findViewById(R.id.txt);

				// Only the click listener is attached here; onLongClick runs only if it is
				// registered elsewhere.
				lin_main.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Repeated clicks within 2000 ms are blocked, and nothing is done when no listener
				// is set.
				ViewUtils.preventViewMultipleClick(view, 2000);
				if (null != onRecyclerViewListener) {
					onRecyclerViewListener.onItemClick(position);
				}
			}

			@Override
			public boolean onLongClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				if (null != onRecyclerViewListener) {
					return onRecyclerViewListener.onItemLongClick(position);
				}
				return false;
			}
		}
	}
}
