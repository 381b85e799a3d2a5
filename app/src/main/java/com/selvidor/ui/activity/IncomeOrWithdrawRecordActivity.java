/*
 * Shows a paged list of wallet history records, titled as income or withdrawals according to the
 * "filter" intent extra, with pull-to-refresh and load-more at the end of the list. onCreate reads
 * the filter and starts the first load, and loadNetData sends the request with the shared cursor
 * and limit. handlerDataCallBack either replaces or extends listPlus, stores the next cursor,
 * marks date headers and binds the adapter. The success callback and each error callback end in
 * requestFinished, which re-enables paging and hides the loading indicators.
 */
package com.selvidor.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.data.IncomeRecord;
import com.selvidor.data.IncomeRecordListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.IncomeRecordListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IncomeOrWithdrawRecordActivity extends BaseActivity {
    private LinearLayout lin_back;
    private ListView mListView;
    private SwipeRefreshLayout swipe_container;
    private ArrayList<IncomeRecord> listPlus = new ArrayList<IncomeRecord>();
    private RequestBussiness requestBussiness;
    private IncomeRecordListAdapter adapter;
    private TextView mDefault;

    /**
     * Remembers the kind of load in flight so handlerDataCallBack knows whether to clear listPlus
     * first; only one value is kept, so a newer request overwrites it before an older response
     * arrives.
     */
    private int refreshType = 0;
    private final int REFRESH_TYPE_ALL = 1;
    private final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Gates load-more: it stays false until a response or failure comes back, and is cleared when
     * a next-page request starts so repeated idle scroll events don't send duplicate requests.
     */
    private boolean canLoadMore = false;
    /**
     * Zero means start from the first page; after each success it holds the cursor returned by the
     * server, which the next request sends back.
     */
    private int cursor = 0;
    private int limit = 50;

    public static final String FILTER_TYPE_INCOMING = "incoming";
    public static final String FILTER_TYPE_OUTGOING = "outgoing";

    private String filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness(uiHandler);
        // If the extra is absent this is null, the withdraw-record title is shown and null is
        // passed as the filter to the request.
        filter = getIntent().getStringExtra("filter");
        if (FILTER_TYPE_INCOMING.equals(filter)) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.income_detail);
        } else {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.withdraw__record);
        }
        processBusiness();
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
        if (swipe_container != null) {
            // post queues the call on the view's message queue, so the spinner is switched on
            // after the current work finishes rather than immediately.
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
        }
        // A full reload must restart from the first page, whatever cursor paging left behind.
        cursor = 0;
        loadNetData(REFRESH_TYPE_ALL);
    }

    private void loadNetData(int refreshType) {
        this.refreshType = refreshType;
        requestBussiness.getIncomeOrWithdrawRecord(new DefaultNetworkHelper(this), cursor, limit, filter);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cursor = 0;
                loadNetData(REFRESH_TYPE_ALL);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int totalSize = view.getCount();
                        // Fires only when the last row is visible, e.g. 50 rows with last visible
                        // position 49 gives 49 + 1 == 50; a zero cursor from the server stops
                        // further paging.
                        if (view.getLastVisiblePosition() + 1 == totalSize && canLoadMore && cursor != 0) {
                            DialogUtil.showLoading(IncomeOrWithdrawRecordActivity.this);
                            canLoadMore = false;
                            loadNetData(REFRESH_TYPE_NEXT_PAGE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.simple_swiperefresh_listview_layout);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findView(R.id.lin_back);
        mListView = (ListView) findView(R.id.listView);
        swipe_container = (SwipeRefreshLayout) findView(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        mDefault = (TextView) findView(R.id.txt_default);
        mDefault.setText(R.string.no_income_record);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlerDataCallBack(final RequestCoreBean rcb) {
        if ("/v1/wallet/gem/history".equals(rcb.requestType)) {
            IncomeRecordListBean incomeRecordListBean = (IncomeRecordListBean) rcb.responseDataObj;
            // A full refresh drops the old rows, while a next-page load appends to them.
            if (refreshType == REFRESH_TYPE_ALL) {
                listPlus.clear();
            }

            this.listPlus.addAll(incomeRecordListBean.incomeRecords);

            // The "no income record" text is shown only when the combined list is empty.
            if (listPlus.size() > 0) {
                mDefault.setVisibility(View.GONE);
            } else {
                mDefault.setVisibility(View.VISIBLE);
            }

            // Allows the next scroll to the end to request another page.
            canLoadMore = true;
            cursor = incomeRecordListBean.cursor;
            DialogUtil.closeLoading();
            // Headers are recomputed over the whole list, because an appended page may continue
            // the last date of the previous one.
            reviewData(listPlus);
            // The adapter is built once around listPlus; later loads change that same list and
            // only notify it.
            if (adapter == null) {
                adapter = new IncomeRecordListAdapter(listPlus);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            requestFinished(rcb);
        }
    }

    /**
     * Marks the first record of each run of equal dates so it shows a header, e.g. dates A, A, B
     * give true, false, true; each date must be non-null, since equals is called on it.
     */
    private void reviewData(ArrayList<IncomeRecord> rechargeRecords) {
        String showedDate = "";
        for (IncomeRecord incomeRecord : rechargeRecords) {
            if (!incomeRecord.date.equals(showedDate)) {
                incomeRecord.showHeader = true;
                showedDate = incomeRecord.date;
            } else {
                incomeRecord.showHeader = false;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerErrorDataCallBack(final RequestCoreBean rcb) {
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
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }

    private void requestFinished(final RequestCoreBean rcb) {
        if ("/v1/wallet/gem/history".equals(rcb.requestType)) {
            // Paging is re-enabled after failures too, so scrolling to the end can retry the page.
            canLoadMore = true;
        }
        DialogUtil.closeLoading();
        if (swipe_container != null) {
            // The spinner is stopped after a one-second delay, and the view is checked again
            // because the activity may have changed by then.
            swipe_container.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (swipe_container != null && swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1000);
        }

    }
}
