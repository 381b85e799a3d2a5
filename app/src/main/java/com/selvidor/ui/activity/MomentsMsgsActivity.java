/*
 * Shows the server's list of moment messages, page by page, with pull-to-refresh, more pages
 * loaded at the bottom of the list, and taps that open the marks list, a user page, a moment's
 * comments or a theme. An empty MomentsMsgBean is kept at index 0 of momentsMsgsList ahead of the
 * real messages, and onCreate builds the adapter with it before the first request. processBusiness
 * starts a full refresh; handlerDataCallBack filters each reply and passes it to refreshMsgs,
 * which rebuilds or extends the list and moves the page counter on. Each applied page also resets
 * the stored unread count, sends two clear broadcasts and empties the stored notification texts.
 * Every callback ends in requestFinished, which sets canLoadMoreActivity again and clears the
 * dialog and spinner.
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
import com.selvidor.ui.adapter.MomentsMsgsListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 动态中的动态消息列表
 */
public class MomentsMsgsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back, bg_default;
    private TextView txt_title;
    private ListView listViewActivity;
    private SwipeRefreshLayout swipe_container;

    /**
     * Created in onCreate, so refreshMsgs normally takes the freshAdapter branch.
     */
    private MomentsMsgsListAdapter listAdapterActivity;

    /**
     * Static, so one flag is shared by every instance of this activity. It is cleared before each
     * request and set again in requestFinished, so only one page load is pending at a time.
     */
    public static boolean canLoadMoreActivity = false;// 是否可以上拉加载更多

    private RequestBussiness requestBussiness;

    /**
     * Index 0 holds the placeholder MomentsMsgBean added in onCreate and after each full refresh.
     * Real messages follow it, so the list is never empty.
     */
    private ArrayList<MomentsMsgBean> momentsMsgsList = new ArrayList<>();

    private int pageSize = 30;
    /**
     * Next page to request: 2 after a full refresh, then one more for each page load.
     */
    private int curPageActivity = 1;
    /**
     * Unfiltered size of the last page. Zero blocks further loads and shows the "no more" toast.
     */
    private int activityLastResponseCount = 0;

    /**
     * REFRESH_TYPE_ALL or REFRESH_TYPE_NEXT_PAGE for the pending request. refreshMsgs reads it to
     * decide whether to clear the list.
     */
    public int refreshTypeActivity = 0;// 刷新方式
    public final int REFRESH_TYPE_ALL = 1;// 刷新全部
    public final int REFRESH_TYPE_NEXT_PAGE = 2;// 翻页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a new instance the field is still null here, so the placeholder row and adapter are
        // set up before any reply arrives. listViewActivity must already be bound.
        if (listAdapterActivity == null) {
            momentsMsgsList.add(0, new MomentsMsgBean());
            listAdapterActivity = new MomentsMsgsListAdapter(this, momentsMsgsList);
            listViewActivity.setAdapter(listAdapterActivity);
        }
        processBusiness();
        setListener();
    }

    @Override
    protected void findViewById() {
        bg_default = (LinearLayout) findViewById(R.id.bg_default);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listViewActivity = (ListView) findViewById(R.id.listView);
        // Disables the list's fading edge.
        listViewActivity.setFadingEdgeLength(0);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.moments_msgs_title));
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
    protected void processBusiness() {
        // 第一次进入页面主动刷新（显示下拉刷新进度条）
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        requestBussiness = new RequestBussiness();
        refreshActivity();
    }

    /**
     * 请求服务器获取数据
     *
     * @param pageSize
     * @param curPage
     */
    private void loadNetData(final int pageSize, final int curPage) {
        // Only sends the request. The reply is applied in handlerDataCallBack.
        requestBussiness.getMomentsMsgsList(new DefaultNetworkHelper(this), pageSize, curPage);
    }

    /**
     * 动态消息列表
     */
    private void refreshActivity() {
        // A value of -1 is treated as no network. The request is skipped, a toast is shown, and
        // the spinner is cleared through requestFinished.
        if (PhoneUtils.getNetWorkType() != -1) {
            // Marks a full refresh, restarts at page 1 and scrolls to the top.
            refreshTypeActivity = REFRESH_TYPE_ALL;
            curPageActivity = 1;
            loadNetData(pageSize, curPageActivity);
            listViewActivity.setSelection(0);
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
                ViewUtils.preventViewMultipleClick(arg0, 2000);
                finish();
            }
        });

        listViewActivity.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                            // Clearing the flag before loading stops a repeated idle event from
                            // requesting the same page while the first request is pending.
                            if (canLoadMoreActivity && activityLastResponseCount > 0) {
                                canLoadMoreActivity = false;
                                loadActivityData(curPageActivity);
                            } else if (activityLastResponseCount == 0) {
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
                    // Two ACTION_DOWN events less than 300 ms apart jump to the top. Every touch
                    // on the title is consumed.
                    if ((System.currentTimeMillis() - lastClickTime) < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (null != listViewActivity) {
                            listViewActivity.setSelection(0);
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
                // Blocks paging during the full refresh. requestFinished enables it again.
                canLoadMoreActivity = false;
                refreshActivity();
            }
        });

    }

    /**
     * Static, so every instance shares this double-tap timestamp.
     */
    private static long lastClickTime = 0;

    private void loadActivityData(int curPage) {
        // Opens a blocking dialog that requestFinished closes, and marks the request as a page
        // load.
        DialogUtil.showLoading(this);
        refreshTypeActivity = REFRESH_TYPE_NEXT_PAGE;
        loadNetData(pageSize, curPage);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.moments_msgs_activity);
    }

    /**
     * Applies an already filtered page. A full refresh restores the placeholder first, while a
     * page load appends after the existing rows.
     */
    public void refreshMsgs(MomentsMsgsListBean result) {
        if (refreshTypeActivity == REFRESH_TYPE_ALL) {
            momentsMsgsList.clear();
            momentsMsgsList.add(0, new MomentsMsgBean());
        }
        momentsMsgsList.addAll(result.momentsMsgs);
        // The placeholder counts as a row, so a size of 1 means no messages and shows the
        // empty-state view; a size of 2 or more hides it.
        if (momentsMsgsList.size() > 1) {
            bg_default.setVisibility(View.GONE);
        } else {
            bg_default.setVisibility(View.VISIBLE);
        }
        if (listAdapterActivity == null) {
            listAdapterActivity = new MomentsMsgsListAdapter(this, momentsMsgsList);
            listViewActivity.setAdapter(listAdapterActivity);
        } else {// 已有适配器
            listAdapterActivity.freshAdapter(momentsMsgsList);
            listAdapterActivity.notifyDataSetChanged();
        }
        canLoadMoreActivity = true;
        // After a refresh, page 2 is next; after loading page 2, curPageActivity becomes 3.
        if (refreshTypeActivity == REFRESH_TYPE_ALL) {
            curPageActivity = 2;
        } else {
            curPageActivity++;
        }

        // 将未读消息数量设置为0
        ShareFileUtils.setInt("unreadMomentsMsgNum", 0);
        // 清消息提醒
        clearMsgRemind();
    }

    /**
     * 清消息提醒(消息主列表、圈子置顶不需要显示提醒)
     */
    private void clearMsgRemind() {
        // Sends two broadcasts with different actions through the application context.
        Intent intent = new Intent();
        intent.setAction("com.selvidor.clear.moment.msg.count");
        TheLApp.getContext().sendBroadcast(intent);
        Intent intent11 = new Intent();
        intent11.setAction("com.selvidor.clear.moment.msg.count.top");
        TheLApp.getContext().sendBroadcast(intent11);
    }

    /**
     * 请求返回处理方法
     *
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Responses of any other request type go straight to requestFinished.
        if ("/friend/stay/moments/activityList_v1".equals(rcb.requestType)) {
            MomentsMsgsListBean result = (MomentsMsgsListBean) rcb.responseDataObj;
            // The page is counted before blocked users are filtered out, then applied.
            int responseCount = result.momentsMsgs.size();
            result.filtBlockUsers();
            refreshMsgs(result);
            // Set after refreshMsgs, from the count taken before filtering. A page of 30 messages,
            // all from blocked users, adds no rows but keeps the count at 30, so paging continues.
            activityLastResponseCount = responseCount;
            // 清空通知栏显示的动态消息信息
            ShareFileUtils.setString("notified_act_nickname", "");
            ShareFileUtils.setString("notified_act_type", "");
            ShareFileUtils.setString("notified_act_commentText", "");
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

        ViewUtils.preventViewMultipleClick(v, 1000);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.frame_go_to_mark:
                // Opens the marks list screen.
                startActivity(new Intent(this, MomentsMarksActivity.class));
                break;
            case R.id.moments_msgs_left_area:
                // The user id tag is read as an Integer and passed on as a String extra.
                int temp = (Integer) v.getTag(R.id.userid_tag);
                intent.setClass(this, UserInfoActivity.class);
                intent.putExtra("userId", temp + "");
                startActivity(intent);
                break;
            case R.id.moments_msgs_right_area:
                // A moment id tag takes precedence over a theme id tag. Both go under the
                // "moment_id" extra, and with neither tag nothing is opened.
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
        // Each failure path ends in requestFinished, so paging is enabled again and the dialog and
        // spinner are cleared.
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
     * The shared final step of every request. The spinner is hidden 1500 ms later, only if it is
     * still refreshing and only when the views are bound.
     */
    private void requestFinished() {
        canLoadMoreActivity = true;
        if (listViewActivity != null && swipe_container != null) {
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
