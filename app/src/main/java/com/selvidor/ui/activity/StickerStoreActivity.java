/*
 * Lists sticker packs in two parts: the recommended packs first, then all packs loaded 20 at a
 * time. On start both requests are sent. Each reply is added to its own list, packs the local
 * database lists as in use are marked status 2, and the list is redrawn. Scrolling to the end asks
 * for the next page, starting at the number already loaded. The inner adapter shows the two lists
 * as one sequence with a header over each part, and a row opens the pack's detail page.
 */
package com.selvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.RecommendedStickerListBean;
import com.selvidor.data.StickerPackBean;
import com.selvidor.data.StickerPackListBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;

/**
 * 表情商店: the recommended packs, then all packs page by page. A row opens the pack's detail.
 */
public class StickerStoreActivity extends BaseActivity {
    private ListView listView;
    private RequestBussiness requestBussiness;
    /**
     * Grows only by addAll and is never cleared, so it holds whatever each recommended reply
     * brings.
     */
    private ArrayList<StickerPackBean> recommended = new ArrayList<StickerPackBean>();
    /**
     * Its size is the offset for the next page request.
     */
    private ArrayList<StickerPackBean> more = new ArrayList<StickerPackBean>();
    private StickerPacksAdapter adapter = new StickerPacksAdapter();
    /**
     * Stays false until a full page arrives, and is set false again while a page request is in
     * flight.
     */
    private boolean canLoadMore = false;
    /**
     * Page size for every list request. A reply shorter than this ends the paging.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness(uiHandler);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sticker_store_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.sticker_store);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StickerStoreActivity.this, StickerPackDetailActivity.class);
                // The position counts across both parts, and getItem maps it to the right list.
                intent.putExtra("id", ((StickerPackBean) adapter.getItem(position)).id);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped on the last row and more may exist.
                // canLoadMore is cleared first so that a second idle event cannot send the same
                // request; after two full pages the call gets 40 and 20.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() + 1 == view.getCount() && canLoadMore) {
                    canLoadMore = false;
                    DialogUtil.showLoading(StickerStoreActivity.this);
                    requestBussiness.getStickerStoreMore(more.size(), limit);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void processBusiness() {
        DialogUtil.showLoading(this);
        // Two requests go out under one loading dialog, which the first reply to arrive closes.
        requestBussiness.getStickerStoreRecommended();
        requestBussiness.getStickerStoreMore(0, limit);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/stickerpack/store".equals(rcb.requestType)) {
            recommended.addAll(((RecommendedStickerListBean) rcb.responseDataObj).stickerPackBeans);
            // Newly added packs are marked again along with the older ones, each against the
            // current in-use list.
            markDownloaded(recommended);
        } else if ("/v1/stickerpack/list".equals(rcb.requestType)) {
            ArrayList<StickerPackBean> page = ((StickerPackListBean) rcb.responseDataObj).stickerPackBeans;
            // Marked before being appended, so each row is drawn with its final status.
            markDownloaded(page);
            more.addAll(page);
            // 不足一页即已到底
            canLoadMore = page.size() == limit;
        }
        DialogUtil.closeLoading();
        adapter.notifyDataSetChanged();
        // The empty view shows only when both lists are empty.
        findViewById(R.id.lin_default).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets status 2 on every pack whose id matches a pack the local database lists as in use.
     * Other statuses are left alone.
     */
    private void markDownloaded(ArrayList<StickerPackBean> stickerPackBeans) {
        ArrayList<StickerPackBean> downloaded = MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).getStickerPacksInUse();
        for (StickerPackBean stickerPackBean : stickerPackBeans) {
            for (StickerPackBean inUse : downloaded) {
                if (stickerPackBean.id == inUse.id) {
                    stickerPackBean.status = 2;
                }
            }
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    private class StickerPacksAdapter extends BaseAdapter {
        /**
         * Takes its inflater from the application context rather than from the activity.
         */
        private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return recommended.size() + more.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions below recommended.size() read recommended and the rest read more; with 3
            // recommended packs, position 3 is more.get(0).
            return position < recommended.size() ? recommended.get(position) : more.get(position - recommended.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused without a holder, so the child views are looked up again on
            // each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sticker_store_list_item, parent, false);
            }
            StickerPackBean stickerPackBean = (StickerPackBean) getItem(position);
            // 分组标题: over the first recommended pack and the first of all packs
            TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            // Headers show at position 0 and at the first pack of the second part. With no
            // recommended packs both are position 0, and that header reads as all packs.
            txt_title.setVisibility(position == 0 || position == recommended.size() ? View.VISIBLE : View.GONE);
            txt_title.setText(position < recommended.size() ? R.string.sticker_store_recommended : R.string.sticker_store_all);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(stickerPackBean.title);
            ((TextView) convertView.findViewById(R.id.txt_desc)).setText(stickerPackBean.summary);
            if (stickerPackBean.thumbnail != null) {
                ((SimpleDraweeView) convertView.findViewById(R.id.img)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.thumbnail, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            }
            TextView txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
            // Same status rule as the detail page: 2 hides the action and shows "downloaded", 0
            // shows the price, and anything else shows download.
            txt_operation.setVisibility(stickerPackBean.status == 2 ? View.GONE : View.VISIBLE);
            txt_operation.setText(stickerPackBean.status == 0 ? stickerPackBean.generatePriceShow() : getString(R.string.sticker_store_act_download));
            convertView.findViewById(R.id.txt_downloaded).setVisibility(stickerPackBean.status == 2 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
