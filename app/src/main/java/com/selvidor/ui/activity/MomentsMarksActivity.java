/*
 * Shows the server's list of "mark" moment messages, page by page, with pull-to-refresh, more
 * pages loaded when the user scrolls to the bottom, and taps that open a user page, a moment's
 * comments or a theme. onCreate calls processBusiness, which starts a full refresh of page 1. The
 * reply reaches handlerDataCallBack, which either replaces or extends markList and moves
 * curPageMark on. refreshTypeMark records which kind of request is pending, so the callback knows
 * whether to clear the list first. Every success, error and no-network path ends in
 * requestFinished, which sets the static canLoadMoreMark flag again, closes the loading dialog and
 * hides the spinner after a delay.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.MomentsMsgBean;
import com.selvidor.data.MomentsMsgsListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.MomentsMarksListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 动态消息中的标记列表
 */
public class MomentsMarksActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back, bg_default;
    private TextView txt_title;
    private ListView listViewMark;
    private SwipeRefreshLayout swipe_container;

    /**
     * Created on the first successful reply and reused afterwards. It is always given the same
     * markList instance.
     */
    private MomentsMarksListAdapter listAdapterMark;

    /**
     * Static, so one flag is shared by every instance of this activity. It is cleared before each
     * page or full-refresh request and set again in requestFinished, so a second page load cannot
     * start while one is pending.
     */
    public static boolean canLoadMoreMark = false;// 是否可以上拉加载更多

    RequestBussiness requestBussiness;

    /**
     * The list shared with the adapter. A full refresh clears it and a page load appends to it.
     * The size counts messages after blocked users are removed.
     */
    private ArrayList<MomentsMsgBean> markList = new ArrayList<>();

    private TextView tip;

    private int pageSize = 30;
    /**
     * The next page to request. A refresh asks for page 1 and sets this to 2, and each page load
     * adds 1, so one refresh followed by two scroll loads requests pages 1, 2 and 3.
     */
    private int curPageMark = 1;
    /**
     * Size of the last page before filtering. Zero stops further loads and makes a scroll to the
     * bottom show the "no more" toast instead.
     */
    private int markLastResponseCount = 0;
    /**
     * Mirrors markList.size() after each reply and decides whether the empty-state view is shown.
     */
    private int mark_currentCount = 0;// 记录列表当前数量

    /**
     * Holds REFRESH_TYPE_ALL or REFRESH_TYPE_NEXT_PAGE for the request in flight;
     * handlerDataCallBack reads it to choose between clear-and-fill and append.
     */
    private int refreshTypeMark = 0;// 刷新方式
    public final int REFRESH_TYPE_ALL = 1;// 刷新全部
    public final int REFRESH_TYPE_NEXT_PAGE = 2;// 翻页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processBusiness uses swipe_container and listViewMark, so the views must be bound before
        // it runs.
        processBusiness();
        setListener();
    }

    @Override
    protected void findViewById() {
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listViewMark = (ListView) findViewById(R.id.listView);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        bg_default = (LinearLayout) findViewById(R.id.bg_default);
        // The hint text is looked up inside bg_default, the container shown when the list is
        // empty.
        tip = (TextView) bg_default.findViewById(R.id.tip);
        tip.setText(getString(R.string.default_info_moments_msgs_mark));
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.moments_msgs_go_to_mark));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics page tracking, paired with the calls in onPause.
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
    protected void processBusiness() {
        // 第一次进入页面主动刷新（显示下拉刷新进度条）
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        requestBussiness = new RequestBussiness();
        refreshMark();
    }

    /**
     * 请求服务器获取数据
     *
     * @param pageSize
     * @param curPage
     */
    private void loadNetData(final int pageSize, final int curPage) {
        // Only sends the request. The list is updated later, when the reply reaches
        // handlerDataCallBack.
        requestBussiness.getMomentsMarksList(new DefaultNetworkHelper(this), pageSize, curPage);
    }

    private void refreshMark() {

        // A value of -1 is treated as no network. The request is skipped, a toast is shown, and
        // the spinner is cleared through requestFinished.
        if (PhoneUtils.getNetWorkType() != -1) {
            // Marks the pending request as a full refresh, restarts at page 1 and scrolls back to
            // the top row.
            refreshTypeMark = REFRESH_TYPE_ALL;
            curPageMark = 1;
            loadNetData(pageSize, curPageMark);
            listViewMark.setSelection(0);
        } else {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network));
            requestFinished();
        }
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignores repeat taps on the back area for 2000 ms, then closes the screen.
                ViewUtils.preventViewMultipleClick(arg0, 2000);
                finish();
            }
        });

        listViewMark.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getChildCount() > 0 && view.getLastVisiblePosition() + 1 == view.getCount() && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
                            // The flag is false while a request is pending, so clearing it before
                            // the call stops a second idle event from loading the same page twice.
                            // When the flag is false but the last count is above zero, nothing
                            // happens.
                            if (canLoadMoreMark && markLastResponseCount > 0) {
                                canLoadMoreMark = false;
                                loadMarkData(curPageMark);
                            } else if (markLastResponseCount == 0) {
                                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        txt_title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Two ACTION_DOWN events less than 300 ms apart count as a double tap and jump
                    // to the top. Returning true consumes every touch on the title.
                    if ((System.currentTimeMillis() - lastClickTime) < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (null != listViewMark) {
                            listViewMark.setSelection(0);
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
        });

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Blocks paging while the full refresh is pending. requestFinished enables it
                // again.
                canLoadMoreMark = false;
                refreshMark();
            }
        });

    }

    /**
     * Static, so every instance shares this double-tap timestamp.
     */
    private static long lastClickTime = 0;

    private void loadMarkData(int curPage) {
        // Opens a blocking dialog that requestFinished closes, and marks the request as a page
        // load so the reply is appended.
        DialogUtil.showLoading(this);
        refreshTypeMark = REFRESH_TYPE_NEXT_PAGE;
        loadNetData(pageSize, curPage);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.moments_msgs_activity);

    }

    /**
     * 请求返回处理方法
     *
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Responses of any other request type go straight to requestFinished.
        if ("/friend/stay/moments/markList_v1".equals(rcb.requestType)) {
            MomentsMsgsListBean result = (MomentsMsgsListBean) rcb.responseDataObj;
            // The page is counted before blocked users are filtered out, then added.
            markLastResponseCount = result.momentsMsgs.size();
            result.filtBlockUsers();
            // A full refresh replaces the content; a page load keeps the earlier pages and adds
            // the new page after them.
            if (refreshTypeMark == REFRESH_TYPE_ALL) {
                markList.clear();
            }
            markList.addAll(result.momentsMsgs);

            mark_currentCount = markList.size();
            // The empty-state view depends on the filtered total, so it also shows when every
            // returned message came from a blocked user.
            if (mark_currentCount > 0) {
                bg_default.setVisibility(View.GONE);
            } else {
                bg_default.setVisibility(View.VISIBLE);
            }

            if (listAdapterMark == null) {
                listAdapterMark = new MomentsMarksListAdapter(this, markList);
                listViewMark.setAdapter(listAdapterMark);
            } else {// 已有适配器
                listAdapterMark.freshAdapter(markList);
                listAdapterMark.notifyDataSetChanged();
            }
            // After a full refresh the next page is 2; after loading page 2, curPageMark becomes
            // 3.
            canLoadMoreMark = true;
            if (refreshTypeMark == REFRESH_TYPE_ALL) {
                curPageMark = 2;
            } else {
                curPageMark++;
            }

        }
        // The shared last step of every request, success or failure: it re-enables paging, closes
        // the loading dialog and hides the spinner.
        requestFinished();
    }

    /*
     * 点击事件处理方法
     *
     */
    @Override
    public void onClick(View v) {

        // Ignores further clicks on the same view for 1000 ms.
        ViewUtils.preventViewMultipleClick(v, 1000);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.moments_msgs_left_area:
                // The user id tag is read as an Integer and passed on as a String extra.
                int temp = (Integer) v.getTag(R.id.userid_tag);
                intent.setClass(this, UserInfoActivity.class);
                intent.putExtra("userId", temp + "");
                startActivity(intent);
                break;
            case R.id.moments_msgs_right_area:
                // A moment id tag takes precedence over a theme id tag. Both are sent under the
                // "moment_id" extra, and with neither tag no screen is opened.
                String str1 = null;
                if (v.getTag(R.id.moment_id_tag) != null) {
                    str1 = (String) v.getTag(R.id.moment_id_tag);
                    intent.setClass(this, MomentCommentActivity.class);
                } else if (v.getTag(R.id.theme_id_tag) != null) {
                    str1 = (String) v.getTag(R.id.theme_id_tag);
                    intent.setClass(this, ThemeDetailActivity.class);
                }
                if (str1 != null) {
                    intent.putExtra("moment_id", str1);
                    startActivity(intent);
                }
                break;
            case R.id.moments_msgs_middle_area:
                String str = null;
                if (v.getTag(R.id.moment_id_tag) != null) {
                    str = (String) v.getTag(R.id.moment_id_tag);
                    intent.setClass(this, MomentCommentActivity.class);
                } else if (v.getTag(R.id.theme_id_tag) != null) {
                    str = (String) v.getTag(R.id.theme_id_tag);
                    intent.setClass(this, ThemeDetailActivity.class);
                }
                if (str != null) {
                    intent.putExtra("moment_id", str);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        // Each failure callback ends in requestFinished, so paging is enabled again and the dialog
        // and spinner are cleared.
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);

        requestFinished();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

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

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);

        requestFinished();
    }

    /**
     * The shared final step of every request. The spinner is hidden 1500 ms later and only if it
     * is still refreshing; the delayed hide is skipped when the views are not bound.
     */
    private void requestFinished() {
        canLoadMoreMark = true;
        if (listViewMark != null && swipe_container != null) {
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
}
