/*
 * Lists who winked one moment. processBusiness binds the adapter to winkList and asks the server
 * for the first page of winks for the intent's "moment_id", through a request wired to uiHandler.
 * handlerDataCallBack then replaces the list's contents with the reply. The adapter holds the same
 * list object, so the list is changed in place and the adapter notified. Tapping a row opens that
 * user's profile.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.WinkCommentBean;
import com.selvidor.data.WinkCommentListBean;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.WinkCommentsAdapter;
import com.selvidor.ui.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 动态的wink列表: who winked the moment "moment_id", and with which emoji.
 */
public class WinkCommentsActivity extends BaseActivity {

    private ListView list_view;

    /**
     * Shared with the adapter, so it is never reassigned, only cleared and refilled.
     */
    private ArrayList<WinkCommentBean> winkList = new ArrayList<WinkCommentBean>();
    private WinkCommentsAdapter listAdapter;

    /**
     * The first page only; the list has no paging.
     */
    private int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.wink_comments_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.wink_comments_activity_title);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void processBusiness() {
        listAdapter = new WinkCommentsAdapter(winkList);
        list_view.setAdapter(listAdapter);
        DialogUtil.showLoading(this);
        // Asks for page 1 with pageSize rows; the loading dialog stays up until a data callback
        // arrives.
        new RequestBussiness(uiHandler).getWinkComments(getIntent().getStringExtra("moment_id"), 1, pageSize);
    }

    @Override
    protected void setListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WinkCommentsActivity.this, UserInfoActivity.class);
                // The user id comes from the row view's tag. Appending "" turns it into a string,
                // so a missing tag becomes the text "null".
                intent.putExtra("userId", view.getTag(R.id.userid_tag) + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/winkList".equals(rcb.requestType)) {
            // Clearing first makes a repeated reply replace the rows rather than add duplicates.
            winkList.clear();
            winkList.addAll(((WinkCommentListBean) rcb.responseDataObj).winkComments);
            listAdapter.notifyDataSetChanged();
        }
        // Closed for every data callback, whether or not its request type matched.
        DialogUtil.closeLoading();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
