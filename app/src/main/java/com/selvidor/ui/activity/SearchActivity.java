/*
 * Runs in one of two modes picked by the "register" extra. In search mode a tapped keyword
 * searches users by nickname page by page: each page is appended when the list is scrolled to its
 * end, and rows open a profile or toggle a follow. In register mode the search bar is hidden,
 * recommended tags are loaded into the list, and done follows all of them in one call before
 * finishing with RESULT_OK. Every reply arrives in handlerDataCallBack and is routed by request
 * type; paging state lives in keyword, curPage, currentCountForOnce and canLoadMore.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.RecommendTagsBean;
import com.selvidor.data.SearchBean;
import com.selvidor.data.SearchUsersListBean;
import com.selvidor.data.TagBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.RegisterFollowTagsListAdapter;
import com.selvidor.ui.adapter.SearchListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 搜索用户 by nickname, with follow buttons. With "register" = true (after signing up) it shows the
 * recommended tags instead: done follows them all and returns RESULT_OK.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_search;
    private TextView txt_search;
    private TextView txt_done;
    private ListView listview;
    private RequestBussiness requestBussiness;
    /**
     * Fixed at onCreate from the "register" extra and read by processBusiness, the row tap and the
     * done button.
     */
    private boolean register;

    /**
     * Row positions index into this list. The follow buttons do the same through their view tags.
     */
    private ArrayList<SearchBean> searchList = new ArrayList<>();
    private SearchListAdapter searchListAdapter;
    /**
     * Filled only in register mode, from the newbie-tags reply.
     */
    private ArrayList<TagBean> tags = new ArrayList<>();
    /**
     * Saved when the search button is tapped, so later pages reuse the same text even if the box
     * has been edited since.
     */
    private String keyword = "";
    /**
     * Set from the "curPage" parameter of each search reply, not from the page number that was
     * asked for.
     */
    private int curPage = 1;
    /**
     * The size of the last page before blocked users are filtered out. A value of 0 stops the
     * scroll listener from asking for more.
     */
    private int currentCountForOnce = 0;
    /**
     * False while a search is in flight. It turns true again on success or on error, so only one
     * page request runs at a time.
     */
    private boolean canLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register = getIntent().getBooleanExtra("register", false);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.search_activity);
    }

    @Override
    protected void findViewById() {
        edit_search = (EditText) findViewById(R.id.edit_search);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_done = (TextView) findViewById(R.id.txt_done);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword is ignored, and the previous results stay on screen.
                keyword = edit_search.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    ViewUtils.hideSoftInput(SearchActivity.this, edit_search);
                    search(1);
                }
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Joins the tag ids with commas; tags with ids 3, 7 and 9 give "3,7,9".
                StringBuilder ids = new StringBuilder();
                for (TagBean tag : tags) {
                    ids.append(ids.length() > 0 ? "," : "").append(tag.id);
                }
                // With no recommended tags, the page finishes with RESULT_OK at once and sends no
                // follow request.
                if (ids.length() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    DialogUtil.showLoading(SearchActivity.this);
                    requestBussiness.followTags(new DefaultNetworkHelper(SearchActivity.this), ids.toString());
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In register mode the rows are tags, so a tap does nothing.
                if (!register) {
                    Intent intent = new Intent(SearchActivity.this, UserInfoActivity.class);
                    intent.putExtra("userId", searchList.get(position).userId + "");
                    startActivity(intent);
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when all of these hold: scrolling has stopped, the last
                // row is visible, no search is pending and the last page was not empty. For
                // example, 20 rows with row 19 visible after page 1 asks for page 2.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore && currentCountForOnce > 0) {
                    search(curPage + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void processBusiness() {
        // Unlike the other activities' setup, this passes uiHandler. processBusiness runs after
        // setListener, but the listeners only touch requestBussiness when tapped.
        requestBussiness = new RequestBussiness(uiHandler);
        // In register mode searchListAdapter stays null. Only the tag adapter is set.
        if (register) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.search_register_tags_title);
            findViewById(R.id.lin_search).setVisibility(View.GONE);
            txt_done.setVisibility(View.VISIBLE);
            listview.setAdapter(new RegisterFollowTagsListAdapter(tags));
            DialogUtil.showLoading(this);
            requestBussiness.getRegisterRecommendTags(new DefaultNetworkHelper(this));
        } else {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.search_users_title);
            searchListAdapter = new SearchListAdapter(this, searchList);
            listview.setAdapter(searchListAdapter);
        }
    }

    private void search(int page) {
        // Cleared before the request so that scroll events cannot start a second one.
        canLoadMore = false;
        DialogUtil.showLoading(this);
        // The page is sent as a string, and the reply's "curPage" parameter is parsed back into
        // curPage.
        requestBussiness.searchNickname(new DefaultNetworkHelper(this), keyword, page + "");
    }

    /**
     * The follow button of a row; its tag is the row's position.
     */
    @Override
    public void onClick(View v) {
        ViewUtils.preventViewMultipleClick(v, 1000);
        // The tag holds the row position as an Integer, which selects the bean in searchList.
        SearchBean bean = searchList.get((Integer) v.getTag());
        // The follow state flips on screen before the request is sent, and the request carries the
        // new state: "1" to follow, "0" to unfollow.
        bean.isFollow = bean.isFollow == SearchBean.FOLLOW_TYPE_FOLLOWED ? SearchBean.FOLLOW_TYPE_UNFOLLOWED : SearchBean.FOLLOW_TYPE_FOLLOWED;
        requestBussiness.followUser(new DefaultNetworkHelper(this), bean.userId + "", bean.isFollow == SearchBean.FOLLOW_TYPE_FOLLOWED ? "1" : "0");
        searchListAdapter.notifyDataSetChanged();
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/friend/stay/topic/searchNickname".equals(rcb.requestType)) {
            SearchUsersListBean bean = (SearchUsersListBean) rcb.responseDataObj;
            // Counted before filtBlockUsers, so a page made up only of blocked users still lets
            // paging continue.
            currentCountForOnce = bean.userList.size();
            bean.filtBlockUsers();
            String page = rcb.parameters.get("curPage");
            curPage = Integer.parseInt(page);
            // Page 1 replaces the list. Any later page is appended to it.
            if (curPage == 1) {
                searchList.clear();
            }
            searchList.addAll(bean.userList);
            searchListAdapter.notifyDataSetChanged();
            canLoadMore = true;
            // The "not found" toast appears only when the whole list is empty, not when a later
            // page comes back empty.
            if (searchList.isEmpty()) {
                DialogUtil.showToastShort(this, getString(R.string.info_not_find));
            }
        } else if ("/v1/explore/topic/newbie".equals(rcb.requestType)) {
            // The tag list is replaced in place, because the tag adapter was built around this
            // same list.
            tags.clear();
            tags.addAll(((RecommendTagsBean) rcb.responseDataObj).tags);
            ((RegisterFollowTagsListAdapter) listview.getAdapter()).notifyDataSetChanged();
        } else if ("/v1/topic/follow".equals(rcb.requestType)) {
            // The follow-tags reply finishes the page with RESULT_OK. Its content is not read.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        // Lets a failed page be retried by scrolling to the end again.
        canLoadMore = true;
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
