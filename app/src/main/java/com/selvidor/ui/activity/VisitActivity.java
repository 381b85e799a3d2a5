/*
 * Shows two network-loaded user lists as the two pages of a pager: page 0 is filled by the
 * cheackView request and page 1 by the iView request. processBusiness sends both requests at
 * start, and each reply reaches handlerDataCallBack, which stores the list bean, updates that
 * page's count and then creates or refreshes its adapter. The tab headers, pager swipes and the
 * refresh button all share currentTab, which setTabStatus and setDefaultPage read together with
 * the two counts to pick the highlight and the empty panel. Moving to a page whose list is still
 * null or empty sends its request again.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.WhoSeenMeBean;
import com.selvidor.data.WhoSeenMeListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.ViewPagerAdapter;
import com.selvidor.ui.adapter.WhoSeenMeListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VisitActivity extends BaseActivity {
    private ViewPager viewpager;
	/**
	 * The two list views in pager order; indices 0 and 1 must match the tab numbers held in
	 * currentTab and handled by setTabStatus.
	 */
	private ArrayList<View> visitPagerLists = new ArrayList<View>();
	private ViewPagerAdapter visitPagerAdapter;
	
	private RequestBussiness requestBussiness;
    private LinearLayout lin_back;
    private LinearLayout lin_refresh;
	private ListView listview_whosawme;
	private ListView listview_visited;

	private LinearLayout bg_whosawme_default;
	private LinearLayout bg_visited_default;
	/**
	 * setDefaultPage compares these counts to zero; they stay 0 until the first reply, so the
	 * empty panel shows while loading.
	 */
	private int whosawmeTotal = 0;
	private int visitedTotal = 0;
	
	private TextView txt_whosawme;
	private TextView txt_visited;
	private RelativeLayout rel_whosawme;
	private RelativeLayout rel_visited;
	private ImageView img_whosawme_buttomline;
	private ImageView img_visited_buttomline;
	/**
	 * 0 is the first list page and 1 the second; any other value makes setDefaultPage leave both
	 * panels unchanged.
	 */
	private int currentTab = 0;
	
	/**
	 * Keys that only loadNetData compares to choose which request to send.
	 */
	private final String REQUEST_WHOSAWME = "whosawme";
	private final String REQUEST_VISITED = "visited";
	
	private WhoSeenMeListAdapter whosawmeListAdapter;
	private WhoSeenMeListAdapter visitedListAdapter;
	/**
	 * Latest reply for each list; null until its first reply, which the tab handlers treat the
	 * same as an empty list.
	 */
	private WhoSeenMeListBean whosawmeListBean;
	private WhoSeenMeListBean visitedListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener dereferences views that findViewById assigns, so they must already be set
		// when this runs.
		this.setListener();
		this.processBusiness();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // （页面别名）
		MobclickAgent.onResume(this); // com.umeng.analytics.MobclickAgent
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()); // （页面别名）
		MobclickAgent.onPause(this); // com.umeng.analytics.MobclickAgent
	}

	@Override
	protected void processBusiness() {
		requestBussiness = new RequestBussiness();
		// Runs before any reply, so the first page's empty panel shows while both lists load.
		this.setDefaultPage();
		refreshWhoSawMe();
		refreshVisited();
	}
	
	/**
	 * Sends the request for the given key through a DefaultNetworkHelper bound to this activity,
	 * so the reply comes back through handlerDataCallBack; an unknown key sends nothing. Both
	 * requests pass "50" when TheLConstants.level is positive and "10" otherwise, e.g. level 0
	 * sends "10".
	 */
	private void loadNetData(String listType) {
		if (listType.equals(REQUEST_WHOSAWME)) {
			requestBussiness.cheackView(new DefaultNetworkHelper(this), TheLConstants.level > 0 ? "50" : "10", "1");
		} else if (listType.equals(REQUEST_VISITED)) {
			requestBussiness.iView(new DefaultNetworkHelper(this), TheLConstants.level > 0 ? "50" : "10", "1");
		}
	}
	
	private void refreshWhoSawMe() {
		setDefaultPage();
		// A network type of -1 is treated as offline: only a toast is shown and the list keeps its
		// old rows.
		if (PhoneUtils.getNetWorkType() != -1) {
			this.loadNetData(REQUEST_WHOSAWME);
			// Jumps to the top right away, before the reply replaces the rows.
			listview_whosawme.setSelection(0);
		} else {
			Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void refreshVisited() {
		setDefaultPage();
		if (PhoneUtils.getNetWorkType() != -1) {
			this.loadNetData(REQUEST_VISITED);
			listview_visited.setSelection(0);
		} else {
			Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setListener() {
		lin_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VisitActivity.this.finish();
			}
		});
		
        lin_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Passes 2000 to damp repeated taps, since each tap sends two requests.
                ViewUtils.preventViewMultipleClick(v, 2000);
				if (PhoneUtils.getNetWorkType() != -1) {
					// The loading dialog is opened only when online, because offline no request is
					// sent and no callback would close it.
					DialogUtil.showLoading(VisitActivity.this);
				}
				refreshWhoSawMe();
				refreshVisited();
			}
		});

		rel_whosawme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
				// currentTab is set before setTabStatus because setTabStatus ends in
				// setDefaultPage, which reads the field rather than the argument.
				currentTab = 0;
				setTabStatus(currentTab);
				
				// 如果列表内容为空，刷新列表
				if (whosawmeListBean == null || whosawmeListBean.map_list.size() == 0) {
					loadNetData(REQUEST_WHOSAWME);
				}
			}
		});

		rel_visited.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
				currentTab = 1;
				setTabStatus(currentTab);
				
				// 如果列表内容为空，刷新列表
				if (visitedListBean == null || visitedListBean.map_list.size() == 0) {
					loadNetData(REQUEST_VISITED);
				}
			}
		});
		
		listview_whosawme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// The footer added for level 0 or below sits at a position equal to the row count,
				// so this bound keeps it from indexing the bean; e.g. with 10 rows the footer is
				// position 10 and is skipped.
				if (position < whosawmeListBean.map_list.size()) {
					WhoSeenMeBean temp = whosawmeListBean.map_list.get(position);
					// The numeric id goes to UserInfoActivity as a string extra named "userId".
					String tempUserId = temp.id + "";
					Intent intent = new Intent();
					intent.putExtra("userId", tempUserId);
					intent.setClass(VisitActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		listview_visited.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				if (position < visitedListBean.map_list.size()) {
					WhoSeenMeBean temp = visitedListBean.map_list.get(position);
					String tempUserId = temp.id + "";
					Intent intent = new Intent();
					intent.putExtra("userId", tempUserId);
					intent.setClass(VisitActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int status) {
			}

			public void onPageScrolled(int index, float arg1, int arg2) {
			}

			public void onPageSelected(int index) {
				// Keeps currentTab in step for swipes, which don't pass through the header click
				// handlers.
				currentTab = index;
				setTabStatus(index);
				
				// 如果列表内容为空，刷新列表
				if (index == 0) {
					if (whosawmeListBean == null || whosawmeListBean.map_list.size() == 0) {
								loadNetData(REQUEST_WHOSAWME);
					}
				}
				if (index == 1) {
					if (visitedListBean == null || visitedListBean.map_list.size() == 0) {
								loadNetData(REQUEST_VISITED);
					}
				}
			}
		});
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.visit_activity);
	}

	@Override
	protected void findViewById() {
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		// Both lists are built in code rather than found in the layout, and become the pager's
		// pages.
		listview_whosawme = new ListView(this);
		// Each list inflates its own footer, since one view can be attached to only one parent.
		final LinearLayout footview = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.whoseenme_view, null);
		listview_whosawme.setFadingEdgeLength(0);
		// Only at level 0 or below does the list get a footer that opens VipConfigActivity; at
		// higher levels no footer is added and loadNetData sends "50".
		if (TheLConstants.level <= 0) {
			footview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VisitActivity.this.startActivity(new Intent(VisitActivity.this,VipConfigActivity.class));
				}
			});
			listview_whosawme.addFooterView(footview);
		}
		
		listview_visited = new ListView(this);
		listview_visited.setFadingEdgeLength(0);
		final LinearLayout footview1 = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.whoseenme_view, null);
		if (TheLConstants.level <= 0) {
			footview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VisitActivity.this.startActivity(new Intent(VisitActivity.this,VipConfigActivity.class));
				}
			});
			listview_visited.addFooterView(footview1);
		}
		
		listview_whosawme.setDividerHeight(1);
		listview_visited.setDividerHeight(1);

		visitPagerLists.add(0, listview_whosawme);
		visitPagerLists.add(1, listview_visited);
		visitPagerAdapter = new ViewPagerAdapter(visitPagerLists, this);
		//与适配器进行数据互换.
		viewpager.setAdapter(visitPagerAdapter);
		
		bg_whosawme_default = (LinearLayout) this.findViewById(R.id.bg_who_saw_me_default);
		bg_visited_default = (LinearLayout) this.findViewById(R.id.bg_i_saw_whom_default);
		lin_back = (LinearLayout) this.findViewById(R.id.lin_back);
		lin_refresh = (LinearLayout) this.findViewById(R.id.lin_refresh);
		
		txt_whosawme = (TextView) this.findViewById(R.id.txt_who_saw_me);
		txt_visited = (TextView) this.findViewById(R.id.txt_i_saw_whom);
		rel_whosawme = (RelativeLayout)findViewById(R.id.rel_who_saw_me);
		rel_visited = (RelativeLayout)findViewById(R.id.rel_i_saw_whom);
		img_whosawme_buttomline = (ImageView) findViewById(R.id.img_who_saw_me_buttomline);
		img_visited_buttomline = (ImageView) findViewById(R.id.img_i_saw_whom_buttomline);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Closes the loading dialog on every reply, including replies to tab switches that never
		// opened it.
		DialogUtil.closeLoading();
		if ("/interface/stay/appUserView!cheackView.do".equals(rcb.requestType)) {
			whosawmeListBean = (WhoSeenMeListBean) rcb.responseDataObj;
			whosawmeTotal = whosawmeListBean.map_list.size();
			// The adapter is made once on the first reply; later replies hand the new list to
			// freshAdapter and notify the view.
			if (whosawmeListAdapter == null) {
				whosawmeListAdapter = new WhoSeenMeListAdapter(whosawmeListBean.map_list);
				listview_whosawme.setAdapter(whosawmeListAdapter);
			} else {
				whosawmeListAdapter.freshAdapter(whosawmeListBean.map_list);
				whosawmeListAdapter.notifyDataSetChanged();
			}
		} else if ("/interface/stay/appUserView!iView.do".equals(rcb.requestType)) {
			// Each iView reply clears the stored "newCheck" flag.
			ShareFileUtils.setBoolean("newCheck", false);
			visitedListBean = (WhoSeenMeListBean) rcb.responseDataObj;
			// This page's empty panel follows the reply's total field, while the other page uses
			// the row count.
			visitedTotal = visitedListBean.total;
			if (visitedListAdapter == null) {
				visitedListAdapter = new WhoSeenMeListAdapter(visitedListBean.map_list);
				listview_visited.setAdapter(visitedListAdapter);
			} else {
				visitedListAdapter.freshAdapter(visitedListBean.map_list);
				visitedListAdapter.notifyDataSetChanged();
			}
		}
		// Reapplies the empty panels now that a count may have changed.
		this.setDefaultPage();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	/**
	 * Underlines and whitens the chosen tab, gives the other tab the fixed color int -4002322,
	 * moves the pager and refreshes the empty panels; other values only rerun setDefaultPage.
	 */
	private void setTabStatus(int currentTab) {
		switch (currentTab) {
		case 0:
			img_whosawme_buttomline.setVisibility(View.VISIBLE);
			img_visited_buttomline.setVisibility(View.INVISIBLE);
			txt_whosawme.setTextColor(Color.WHITE);
			txt_visited.setTextColor(-4002322);
			viewpager.setCurrentItem(0);
			break;
		case 1:
			img_whosawme_buttomline.setVisibility(View.INVISIBLE);
			img_visited_buttomline.setVisibility(View.VISIBLE);
			txt_whosawme.setTextColor(-4002322);
			txt_visited.setTextColor(Color.WHITE);
			viewpager.setCurrentItem(1);
			break;
		
		default:
			break;
		}
		this.setDefaultPage();
	}

	/**
	 * Shows at most one empty panel, the current page's, and only when its count is 0; e.g.
	 * currentTab 1 with visitedTotal 0 shows the second panel and hides the first.
	 */
	private void setDefaultPage() { 
		if (currentTab == 0) {
			bg_whosawme_default.setVisibility(whosawmeTotal == 0 ? View.VISIBLE : View.GONE);
			bg_visited_default.setVisibility(View.GONE);
		} else if (currentTab == 1) {
			bg_visited_default.setVisibility(visitedTotal == 0 ? View.VISIBLE : View.GONE);
			bg_whosawme_default.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the activity and consumes the event; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
	    return super.onKeyDown(keyCode, event);
	}
}
