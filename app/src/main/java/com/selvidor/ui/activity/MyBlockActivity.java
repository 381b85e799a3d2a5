/*
 * Shows a paged list of users with one action button per row: my blacklist here, and other user
 * lists through the hooks that subclasses override. Page 1 loads on create, and the scroll
 * listener asks for the next page when the last row shows. handlerDataCallBack routes each reply:
 * one whose requestType equals getRemovePath drops that user locally, and any other is parsed as a
 * page. The listener and the callback share users, total, curPage and canLoadNext.
 */
package com.selvidor.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.SimpleUserBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.JsonUtils;
import com.selvidor.ui.adapter.SimpleUserListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的黑名单: the users I blocked, page by page ("map_list", "total"); remove takes one off the
 * list, on the server and in the stored blacklist. The other user lists of the settings page
 * extend it with their own requests.
 */
public class MyBlockActivity extends BaseActivity {
    private static final String PAGE_SIZE = "50";

    protected RequestBussiness requestBussiness;
    private ListView listview;
    private TextView txt_empty;
    private ArrayList<SimpleUserBean> users = new ArrayList<SimpleUserBean>();
    private SimpleUserListAdapter adapter;
    private int curPage = 1;
    private int total = 0;
    /**
     * False until a page reply has been parsed, and cleared again as soon as onScroll asks for a
     * page, so only one scroll-driven page request is outstanding at a time.
     */
    private boolean canLoadNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.simple_user_list_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(getTitleRes());
        listview = (ListView) findViewById(R.id.listview);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
        // The cast below requires each row's button to carry its SimpleUserBean as the view tag;
        // the clicked user's id is sent as a string.
        adapter = new SimpleUserListAdapter(users, getString(getOperationRes()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                DialogUtil.showLoading(MyBlockActivity.this);
                removeUser(new DefaultNetworkHelper(MyBlockActivity.this), ((SimpleUserBean) v.getTag()).id + "");
            }
        });
        listview.setAdapter(adapter);
        DialogUtil.showLoading(this);
        loadUsers(new DefaultNetworkHelper(this), PAGE_SIZE, curPage + "");
    }

    @Override
    protected void setListener() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, so all three checks are needed: the last row is
                // on screen, the server reports more users than are held, and no page request is
                // pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount && users.size() < total && canLoadNext) {
                    canLoadNext = false;
                    // Derives the page from what is held: 100 users give page 3. After one removal
                    // from a 50-user first page, 49 gives page 1 again, which clears and rebuilds
                    // the list when the reply comes.
                    curPage = users.size() / Integer.parseInt(PAGE_SIZE) + 1;
                    loadUsers(new DefaultNetworkHelper(MyBlockActivity.this), PAGE_SIZE, curPage + "");
                }
            }
        });
    }

    protected int getTitleRes() {
        return R.string.my_block_activity_title;
    }

    protected int getOperationRes() {
        return R.string.my_block_activity_remove;
    }

    protected void loadUsers(DefaultNetworkHelper helper, String pageSize, String page) {
        requestBussiness.getUserBlackList(helper, pageSize, page);
    }

    protected void removeUser(DefaultNetworkHelper helper, String userId) {
        requestBussiness.removeFromBlackList(helper, userId);
    }

    /**
     * Must equal the requestType of the remove reply, or handlerDataCallBack would parse that
     * reply as a list page.
     */
    protected String getRemovePath() {
        return "/interface/stay/appUser!removeFromBlackList.do";
    }

    /**
     * Keeps the stored blacklist in step with the server.
     */
    protected void onUserRemoved(long userId) {
        removeStoredId("blacklist", userId);
    }

    /**
     * Takes an id out of a comma-separated id list of the "block_file" prefs.
     */
    protected static void removeStoredId(String key, long userId) {
        StringBuilder ids = new StringBuilder();
        // Drops empty pieces and every copy of userId, so "12,34,,56" without 34 gives "12,56"; an
        // empty stored value stays empty.
        for (String id : SharedPrefUtils.getString("block_file", key, "").split(",")) {
            if (id.length() > 0 && !id.equals(userId + "")) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
        }
        SharedPrefUtils.setString("block_file", key, ids.toString());
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        try {
            if (getRemovePath().equals(rcb.requestType)) {
                // Takes the id from the request's own parameters, so the reply body is not read;
                // onUserRemoved below runs even if the user is no longer in the list.
                long userId = Long.parseLong(rcb.parameters.get("userId"));
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).id == userId) {
                        users.remove(i);
                        total--;
                        break;
                    }
                }
                onUserRemoved(userId);
            } else {
                JSONObject object = new JSONObject(rcb.responseDataStr);
                total = JsonUtils.getInt(object, "total", 0);
                JSONArray list = JsonUtils.getJSONArray(object, "map_list");
                // Only page 1 replaces the list; later pages append.
                if (curPage == 1) {
                    users.clear();
                }
                // A missing "map_list" yields null and adds nothing, and containsUser skips ids
                // already held.
                for (int i = 0; list != null && i < list.length(); i++) {
                    SimpleUserBean user = new SimpleUserBean();
                    user.fromJson(list.getJSONObject(i));
                    if (!containsUser(user.id)) {
                        users.add(user);
                    }
                }
                canLoadNext = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        txt_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    private boolean containsUser(long userId) {
        for (SimpleUserBean u : users) {
            if (u.id == userId) {
                return true;
            }
        }
        return false;
    }
}
