/*
 * Builds the nearby-users waterfall for NearbyFragment and keeps the users it shows.
 * Pull-to-refresh asks the fragment to reload, and scrolling to the bottom asks it for page
 * loadedPage + 1. Both replies arrive through setDataToView, which appends for a load-more and
 * otherwise clears first. setAdapterNull and scrollViewToSpecifiedPosition save and restore the
 * first visible position around the fragment dropping the adapter.
 */
package com.selvidor.ui.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.selvidor.R;
import com.selvidor.data.NearUserBean;
import com.selvidor.ui.activity.UserInfoActivity;
import com.selvidor.ui.adapter.NearUserWaterfullAdapter;
import com.selvidor.ui.fragment.NearbyFragment;
import com.selvidor.ui.widget.waterfull.MultiColumnListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AbsListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AdapterView;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 附近的人瀑布流. The fragment hands over one page at a time (nearUserListPlus): a page asked for
 * here when scrolled to the end is added to the shown users, any other reply replaces them.
 */
public class NearbyUIWaterfullView implements NearbyUI {

    private NearbyFragment fragment;
    private SwipeRefreshLayout swipe_container;
    private MultiColumnListView waterfallview;
    private NearUserWaterfullAdapter adapter;
    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<NearUserBean> users = new ArrayList<>();
    /**
     * True from a bottom-of-list request until its reply; a pull-to-refresh clears it so the next
     * reply replaces the list.
     */
    private boolean isLoadingMore = false;
    /**
     * Pages held in users: 1 after a fresh load, plus one per appended page.
     */
    private int loadedPage = 0;
    private int position = 0;

    public NearbyUIWaterfullView(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View initViews(ViewGroup container) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.nearby_waterfall_view, container, false);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        waterfallview = (MultiColumnListView) view.findViewById(R.id.waterfallview);
        waterfallview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new NearUserWaterfullAdapter(users, false);
        waterfallview.setAdapter(adapter);

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that starts while a load-more is out makes the next reply replace the
                // list.
                isLoadingMore = false;
                fragment.refreshData();
            }
        });
        waterfallview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
                // Positions count header rows, so they are shifted back to index users.
                intent.putExtra("userId", users.get(position - waterfallview.getHeaderViewsCount()).userId + "");
                fragment.startActivity(intent);
            }
        });
        waterfallview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                // 滑到底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && fragment.canLoadNext && fragment.currentCountForOnce > 0) {
                    // Fires only when scrolling settles with the last row visible, the fragment
                    // allows more, and its last page was not empty.
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The pager marks its first page visible before the fragment is created, so that page
        // loads here.
        if (fragment.getUserVisibleHint() && fragment.isFirstCreate) {
            fragment.initData();
        }
        return view;
    }

    private void loadNextPage() {
        // Cleared first, so settling at the bottom again before the reply doesn't send a second
        // request.
        fragment.canLoadNext = false;
        isLoadingMore = true;
        // After the first page loadedPage is 1, so this asks for page 2.
        fragment.curPage = loadedPage + 1;
        fragment.loadNetData(false);
    }

    @Override
    public void initData() {
        fragment.setUpLocation();
    }

    @Override
    public void setDataToView() {
        // Any reply not asked for by loadNextPage restarts the list and the page count.
        if (!isLoadingMore) {
            users.clear();
            loadedPage = 0;
        }
        isLoadingMore = false;
        users.addAll(fragment.nearUserListPlus);
        loadedPage++;
        // After setAdapterNull the field is null, so users still changes but no notification is
        // sent from here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void setAdapterNull() {
        if (waterfallview != null) {
            // Saved so scrollViewToSpecifiedPosition can return here.
            position = waterfallview.getFirstVisiblePosition();
        }
        adapter = null;
    }

    /**
     * The waterfall has no header.
     */
    @Override
    public void hideHeader() {
    }

    @Override
    public void scrollViewToSpecifiedPosition() {
        if (waterfallview != null) {
            waterfallview.setSelection(position);
        }
    }

    /**
     * The waterfall shows no match area.
     */
    @Override
    public void refreshMatchArea() {
    }

    @Override
    public void goToTop() {
        if (waterfallview != null) {
            waterfallview.goToTop(0, 0);
        }
    }
}
