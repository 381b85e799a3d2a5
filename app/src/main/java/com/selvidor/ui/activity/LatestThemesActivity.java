/*
 * Loads the latest themes once on open, through a RequestBussiness bound to uiHandler, so the
 * reply returns as a what == 2 message that BaseActivity dispatches into handlerDataCallBack. The
 * themes list is shared by the adapter and the click handler, so a row position maps straight to
 * its theme.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.HotThemeBean;
import com.selvidor.data.MyTagsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 最新话题, newest first; a row opens the theme.
 */
public class LatestThemesActivity extends BaseActivity {

    private ListView listview;
    private RequestBussiness requestBussiness;
    /**
     * This same list object is handed to the ArrayAdapter, which shows its contents directly; it
     * is refilled in place and never replaced.
     */
    private ArrayList<HotThemeBean> themes = new ArrayList<>();
    private ArrayAdapter<HotThemeBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.latest_themes_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.latest_themes_title);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LatestThemesActivity.this, ThemeDetailActivity.class);
                // momentId is turned into text for the extra.
                intent.putExtra("moment_id", "" + themes.get(position).momentId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processBusiness() {
        // With simple_list_item_2 and text1 as the field view, ArrayAdapter can build each row.
        // getView then overwrites text1 with the theme text and fills text2 from buildDesc.
        adapter = new ArrayAdapter<HotThemeBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, themes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                HotThemeBean theme = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(theme.momentText);
                ((TextView) view.findViewById(android.R.id.text2)).setText(theme.buildDesc());
                return view;
            }
        };
        listview.setAdapter(adapter);
        requestBussiness = new RequestBussiness(uiHandler);
        DialogUtil.showLoading(this);
        // The loading dialog is closed by handlerDataCallBack on a data reply, or by
        // BaseActivity's error handlers.
        requestBussiness.getLatestThemes(new DefaultNetworkHelper(this), 1);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Only this request type refills the list. clear then addAll keeps the adapter's list
        // object and replaces the previous results rather than appending to them.
        if ("/friend/stay/explore/discover_forAdminUse".equals(rcb.requestType)) {
            themes.clear();
            themes.addAll(((MyTagsBean) rcb.responseDataObj).hotThemeList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
