/*
 * Searches topics by name. It reuses the user-search layout, with its own title set in
 * findViewById. The search button sends one request for page 1. The reply replaces topicList,
 * which the adapter shows, and tapping a row opens TagDetailActivity for that topic's name.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.TopicBean;
import com.selvidor.data.TopicListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.TopicListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 搜索话题 by name; a row opens the topic's page.
 */
public class SearchTagsActivity extends BaseActivity {

    private EditText edit_search;
    private TextView txt_search;
    private ListView listview;
    private RequestBussiness requestBussiness;
    /**
     * Shared with the adapter and with the row-tap handler, which indexes it by position.
     */
    private ArrayList<TopicBean> topicList = new ArrayList<>();
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
        // processBusiness creates requestBussiness after the listeners are set, but they only use
        // it when tapped.
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.search_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.search_tags_title);
        edit_search = (EditText) findViewById(R.id.edit_search);
        txt_search = (TextView) findViewById(R.id.txt_search);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name is ignored, and the earlier results stay on screen.
                String name = edit_search.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    ViewUtils.hideSoftInput(SearchTagsActivity.this, edit_search);
                    DialogUtil.showLoading(SearchTagsActivity.this);
                    // Always asks for page 1; there is no paging here.
                    requestBussiness.searchTopics(new DefaultNetworkHelper(SearchTagsActivity.this), name, 1);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchTagsActivity.this, TagDetailActivity.class);
                // Passes the topic's name, not an id, as the "topic_name" extra.
                intent.putExtra("topic_name", topicList.get(position).topicName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness(uiHandler);
        // TYPE_MOMENTS_NUM picks which of the adapter's display modes these rows use.
        adapter = new TopicListAdapter(topicList, TopicListAdapter.TYPE_MOMENTS_NUM);
        listview.setAdapter(adapter);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog for any reply, before checking its type.
        DialogUtil.closeLoading();
        if ("/friend/stay/topic/suggest".equals(rcb.requestType)) {
            // Each search replaces the previous results instead of adding to them.
            topicList.clear();
            topicList.addAll(((TopicListBean) rcb.responseDataObj).topicList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
