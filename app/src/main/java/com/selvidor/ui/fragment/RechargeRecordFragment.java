/*
 * Shows a cursor-paged list of wallet records inside a swipe-to-refresh list; the tag argument is
 * sent as the query type, and "incoming" picks the no-recharge empty text, otherwise the
 * no-consumption text. refreshAll asks for cursor 0 the first time the fragment is visible and on
 * pull to refresh; scrolling to the last row while idle asks for the next page with the cursor
 * from the previous response. Each response replaces or extends rechargeRecords, marks rows that
 * begin a new date and updates one adapter. Every request outcome ends in requestFinished, which
 * re-enables paging and stops the spinner and loading dialog. Scroll checks and fling distance
 * from an outer scrollable container are passed to the list.
 */
package com.selvidor.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.data.RechargeRecord;
import com.selvidor.data.RechargeRecordListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.RechargeRecordListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * 充值消费记录
 */

public class RechargeRecordFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener, View.OnClickListener {
    private ListView mListView;
    private TextView mDefault;
    private String mTag;//查询类型
    private SwipeRefreshLayout swipe_container;

    private RequestBussiness requestBussiness;
    private RechargeRecordListAdapter listAdapter;
    /**
     * Kind of the request in flight, set just before sending, so the response knows whether to
     * replace or append; 0 until the first load.
     */
    private int refreshType = 0;
    private final int REFRESH_TYPE_ALL = 1;
    private final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Cleared when a next-page request starts and set again by any outcome, so repeated idle
     * events send only one request at a time.
     */
    private boolean canLoadMore = false;
    /**
     * Next-page cursor from the last response; while it is 0 the scroll handler sends no further
     * page request.
     */
    private int cursor = 0;
    private int limit = 50;

    private ArrayList<RechargeRecord> rechargeRecords = new ArrayList<>();

    private boolean isCreated = false;
    private boolean isFirstCreate = false;

    public RechargeRecordFragment() {
    }

    /**
     * @param tag 查询类型，incoming为充值记录
     */
    public static RechargeRecordFragment newInstance(String tag) {
        RechargeRecordFragment fragment = new RechargeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getArguments().getString("tag");

        isFirstCreate = true;
        isCreated = true;
        requestBussiness = new RequestBussiness();
        // Earlier visibility calls were skipped because isCreated was false, so the current hint
        // is applied again here to start the first load if the fragment is already visible.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle sis) {
        View view = inflater.inflate(R.layout.fragment_swipe_refresh_listview, parent, false);
        swipe_container = (SwipeRefreshLayout) findView(view, R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });

        mListView = (ListView) findView(view, R.id.list_view);
        mListView.setDivider(null);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int totalSize = view.getCount();
                        // True when the last row is on screen, e.g. 50 rows with last visible
                        // index 49.
                        if (view.getLastVisiblePosition() + 1 == totalSize) {
                            if (canLoadMore && cursor != 0) {
                                DialogUtil.showLoading(getActivity());
                                canLoadMore = false;
                                loadNetData(cursor, REFRESH_TYPE_NEXT_PAGE);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The adapter and record list outlive the view, so a recreated view reuses them and sets
        // the empty text from the kept records.
        if (listAdapter != null) {
            mListView.setAdapter(listAdapter);
        }

        mDefault = (TextView) findView(view, R.id.txt_default);
        if ("incoming".equals(mTag)) {
            mDefault.setText(R.string.no_recharge_record);
        } else {
            mDefault.setText(R.string.no_consume_record);
        }
        if (listAdapter != null) {
            mDefault.setVisibility(rechargeRecords.size() > 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
                // When this runs from onCreate the view does not exist yet and only the request is
                // sent; otherwise the spinner is turned on through post on the refresh layout.
                if (swipe_container != null) {
                    swipe_container.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe_container.setRefreshing(true);
                        }
                    });
                }
                refreshAll();
            }

            if (isVisibleToUser) {
                MobclickAgent.onPageStart(this.getClass().getName() + ":" + mTag);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName() + ":" + mTag);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports no scrolling until the list exists.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mListView != null) {
            mListView.smoothScrollBy(y, (int) duration);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/wallet/gold/history".equals(rcb.requestType)) {
            RechargeRecordListBean rechargeRecordListBean = (RechargeRecordListBean) rcb.responseDataObj;
            refreshRechargeRecords(rechargeRecordListBean);
            requestFinished(rcb);
        }
    }

    /**
     * On a full refresh the list is cleared first; in both cases the new rows are appended, the
     * cursor is taken from the response and the date headers are recomputed over the whole list.
     * The adapter is created once with rechargeRecords and later only notified.
     */
    public void refreshRechargeRecords(RechargeRecordListBean rechargeRecordListBean) {
        if (refreshType == REFRESH_TYPE_ALL) {
            rechargeRecords.clear();
        }

        rechargeRecords.addAll(rechargeRecordListBean.rechargeRecordList);
        if (rechargeRecords.size() > 0) {
            mDefault.setVisibility(View.GONE);
        } else {
            mDefault.setVisibility(View.VISIBLE);
        }
        canLoadMore = true;
        cursor = rechargeRecordListBean.cursor;

        DialogUtil.closeLoading();

        reviewData(rechargeRecords);

        if (listAdapter == null) {
            listAdapter = new RechargeRecordListAdapter(rechargeRecords);
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        // Jumps to the top only after a full refresh, so paging keeps the scroll position.
        if (refreshType == REFRESH_TYPE_ALL && mListView.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    /**
     * Marks a row as a header when its date differs from the row before; e.g. dates A, A, B, A
     * give true, false, true, true.
     */
    private void reviewData(ArrayList<RechargeRecord> rechargeRecords) {
        String showedDate = "";
        for (RechargeRecord rechargeRecord : rechargeRecords) {
            if (!rechargeRecord.date.equals(showedDate)) {
                rechargeRecord.showHeader = true;
                showedDate = rechargeRecord.date;
            } else {
                rechargeRecord.showHeader = false;
            }
        }
    }

    public void scrollToTop() {
        if (listAdapter != null && mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void refreshAll() {
        cursor = 0;
        loadNetData(cursor, REFRESH_TYPE_ALL);
    }

    private void loadNetData(int curCursor, int type) {
        // Stored before sending because the response handler reads it to decide between replace
        // and append.
        refreshType = type;
        requestBussiness.getRechargeRecord(new DefaultNetworkHelper(this), curCursor, limit, mTag);
    }

    /**
     * Paging is re-enabled only for the history request; the spinner is stopped 1 second later and
     * the loading dialog closes at once.
     */
    private void requestFinished(RequestCoreBean rcb) {
        if ("/v1/wallet/gold/history".equals(rcb.requestType)) {
            canLoadMore = true;
        }
        if (swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {
                public void run() {
                    if (swipe_container != null && swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1000);
        }
        DialogUtil.closeLoading();
    }

    /**
     * Each failure path runs the base handling and then requestFinished, so paging and the
     * spinners recover after timeouts, errors, no network or exceptions too.
     */
    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }
}
