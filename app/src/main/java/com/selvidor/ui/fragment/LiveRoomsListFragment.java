/*
 * Shows a paged list of live rooms and loads each page from the network with the tag from its
 * arguments: "hot" asks for the hot list, and any other tag asks for recent rooms. A full reload
 * starts with refreshAll on the first visible hint or a pull-to-refresh. Scrolling to the bottom
 * of the list asks for the next page with the cursor the server returned last. Successful
 * responses go from handlerDataCallBack to refreshLiveRooms, which merges them into liveRooms, and
 * then to requestFinished. Every failure callback goes to requestFinished as well, which turns
 * paging back on and stops the loading indicators.
 */
package com.selvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.data.LiveRoomsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.activity.LiveShowActivity;
import com.selvidor.ui.adapter.LiveRoomsAdapter;
import com.selvidor.ui.adapter.RecentLiveRoomsAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public class LiveRoomsListFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener, View.OnClickListener {
    private SwipeRefreshLayout swipe_container;
    private ListView mListView;
    private TextView mDefault;
    private BaseAdapter listAdapter;
    /**
     * Each instance keeps its own flag. It is false while a page request is in
     * flight, which blocks duplicate next-page requests.
     */
    public boolean canLoadMore = false;//记录是否可以加载数据 加载下一页
    private RequestBussiness requestBussiness; //网络请求的核心类
    /**
     * Mode of the most recently sent request; refreshLiveRooms reads it to decide between
     * replacing and appending, so a response is merged by the type of the last request started.
     */
    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;//全部刷新
    public final int REFRESH_TYPE_NEXT_PAGE = 2;//下一页刷新
    /**
     * Server paging position: 0 means start from the first page, and after a response it holds the
     * server's value, where 0 is treated as no further pages.
     */
    private int cursor = 0;
    private ArrayList<LiveRoomBean> liveRooms = new ArrayList<>();
    private String mTag;
    /**
     * isCreated stops setUserVisibleHint from acting before onCreate; isFirstCreate limits the
     * automatic refreshAll to the first visible hint of this instance.
     */
    private boolean isCreated = false;
    private boolean isFirstCreate = false;

    /**
     * The tag is stored in the arguments so that onCreate can read it back. "hot" selects the hot
     * list and LiveRoomsAdapter, and only "new" enables item clicks.
     */
    public static LiveRoomsListFragment newInstance(String mTag) {
        LiveRoomsListFragment fragment = new LiveRoomsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", mTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() returns null.
        mTag = getArguments().getString("tag");
        isFirstCreate = true;
        isCreated = true;
        requestBussiness = new RequestBussiness();
        // A pager marks its current page visible before onCreate, while isCreated still drops it.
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
        // The adapter outlives the view, so a recreated view gets the rooms already loaded back
        // without a new request.
        if (listAdapter != null) {
            mListView.setAdapter(listAdapter);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int totalSize = view.getCount();
                        // True only when the list has children and its last item is shown with its
                        // bottom edge inside the list, e.g. 20 rooms, last visible position 19,
                        // and 19 + 1 == 20.
                        if (view.getChildCount() > 0 && view.getLastVisiblePosition() + 1 == totalSize && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
                            // The next page is requested only when no request is pending and the
                            // cursor is nonzero; a cursor of 0 shows the no-more toast instead.
                            if (canLoadMore && cursor != 0) {
                                DialogUtil.showLoading(getActivity());//请求网络前提示用户
                                canLoadMore = false;
                                loadNetData(cursor, REFRESH_TYPE_NEXT_PAGE);
                            } else if (cursor == 0) {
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
            }
        });

        if ("new".equals(mTag)) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts the header count so position indexes liveRooms; a tap on a header
                    // gives a negative value and is ignored.
                    position = position - mListView.getHeaderViewsCount();
                    if (position >= 0) {
                        MobclickAgent.onEvent(TheLApp.getContext(), "enter_live_room_from_list");
                        Intent intent = new Intent(TheLApp.getContext(), LiveShowActivity.class);
                        // The activity is started from the application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The room is passed as a Serializable extra, so the cast throws
                        // ClassCastException unless LiveRoomBean implements Serializable.
                        intent.putExtra("live_room", (Serializable) liveRooms.get(position));
                        TheLApp.getContext().startActivity(intent);
                    }
                }
            });
        }

        mDefault = (TextView) findView(view, R.id.txt_default);
        mDefault.setText(R.string.no_live_streams);
        // Only once data has loaded; before the first response the text keeps the visibility the
        // layout gives it.
        if (listAdapter != null) {
            mDefault.setVisibility(liveRooms.size() > 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            // When this runs from onCreate, swipe_container is still null, so only refreshAll
            // runs. Later calls post setRefreshing so the spinner starts after the view is laid
            // out.
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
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
                // Page timing is keyed by class name plus tag, so the hot and recent tabs are
                // tracked as separate pages.
                MobclickAgent.onPageStart(this.getClass().getName() + ":" + mTag);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName() + ":" + mTag);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view exists, so the enclosing scrollable layout handles
        // scrolling on its own.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mListView != null) {
            // Hands the leftover fling distance to the list, with the duration narrowed to int
            // milliseconds.
            mListView.smoothScrollBy(y, (int) duration);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // A response arriving after the fragment has detached is dropped before any view is
        // touched.
        if (getActivity() == null)
            return;
        if ("/v1/live/list".equals(rcb.requestType)) {
            LiveRoomsBean liveRoomsBean = (LiveRoomsBean) rcb.responseDataObj;
            refreshLiveRooms(liveRoomsBean);
            requestFinished(rcb);
        }
    }

    public void refreshLiveRooms(LiveRoomsBean liveRoomsBean) {
        // A full refresh replaces the rooms and a next-page load appends, e.g. 20 rooms plus a
        // page of 10 gives 30.
        if (refreshType == REFRESH_TYPE_ALL) {
            liveRooms.clear();
        }
        liveRooms.addAll(liveRoomsBean.liveRoomBeans);
        if (liveRooms.size() > 0) {
            mDefault.setVisibility(View.GONE);
        } else {
            mDefault.setVisibility(View.VISIBLE);
        }
        // Paging is turned back on, and the server cursor is stored for the next bottom-of-list
        // request; a value of 0 ends paging.
        canLoadMore = true;
        cursor = liveRoomsBean.cursor;
        // 关闭提示进度
        DialogUtil.closeLoading();
        // Created once on the first response, with the tag choosing the adapter type; later
        // responses only notify, because the adapter holds this same liveRooms list.
        if (listAdapter == null) {
            if ("hot".equals(mTag)) {
                listAdapter = new LiveRoomsAdapter(getActivity(), liveRooms);
            } else {
                listAdapter = new RecentLiveRoomsAdapter(getActivity(), liveRooms);
            }
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        // 全部刷新的情况下，滚到最顶端
        if (refreshType == REFRESH_TYPE_ALL && mListView.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    public void scrollToTop() {
        if (listAdapter != null && mListView != null) {
            mListView.setSelection(0);
        }
    }

    public void refreshAll() {
        // Resetting the cursor makes the request start at the first page, and the scroll listener
        // uses it to detect the end.
        cursor = 0;
        loadNetData(cursor, REFRESH_TYPE_ALL);
    }

    private void loadNetData(final int curCursor, final int type) {
        // Recorded before sending so that the response can be merged as a replace or an append.
        refreshType = type;
        if ("hot".equals(mTag)) {// 最热
            // DefaultNetworkHelper(this) sends the request's result back to this fragment's
            // callback methods.
            requestBussiness.getLiveRooms(new DefaultNetworkHelper(this), curCursor, "hot");
        } else {// 最新
            requestBussiness.getLiveRooms(new DefaultNetworkHelper(this), curCursor, "recent");
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 一次请求的网络链接完结 关闭所有能关闭的Loading动画
     */
    private void requestFinished(RequestCoreBean rcb) {
        if ("/v1/live/list".equals(rcb.requestType)) {
            // Runs on both success and failure, so a failed page can be requested again by
            // scrolling to the bottom.
            canLoadMore = true;
        }

        if (null != swipe_container) {
            // The spinner stops one second later. The runnable checks again for null and for a
            // running refresh, because either may change before it runs.
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != swipe_container && swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1000);
        }

        // 关闭提示进度
        DialogUtil.closeLoading();
    }

    /**
     * 请求超时的回调函数
     */
    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        // Each failure callback lets the base class handle the error first and then uses
        // requestFinished to turn paging back on and close the spinner and dialog.
        requestFinished(rcb);
    }

    /**
     * 服务器异常的回调函数
     */
    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    /**
     * 无网络的回调函数
     */
    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    /**
     * JSON 解析错误的错误
     */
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
