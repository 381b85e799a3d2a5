/*
 * Shows the sticker packs the user has bought and lets the user fetch those not yet stored
 * locally. onCreate shows a loading dialog and requests the purchased list. handlerDataCallBack
 * marks packs already in the local database with status 2, appends the list to listPlus and calls
 * requestFinished, which every failure callback also calls; refreshUi then uses hasLoadData to
 * show either the list or the reload panel. Tapping a row's operation text requests that pack's
 * detail, with the row position sent as the request uuid. The detail reply marks that row
 * downloaded, redraws only that row and saves the pack to the local database.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.StickerPackBean;
import com.selvidor.data.StickerPackListBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyPurchasedStickerPacksActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Created in onCreate around uiHandler; the handler...CallBack methods below deal with the
     * outcome of each request it sends.
     */
    private RequestBussiness requestBussiness;
    private LinearLayout lin_reload;
    private LinearLayout lin_back;
    private ImageView img_reload;
    private TextView txt_reload;
    private ListView listView;

    private PurchasedStickerPacksAdapter adapter;
    /**
     * Passed by reference to the adapter, so changes made here show after a notify. Positions in
     * this list are the tags on the operation buttons and the uuid of detail requests, so it must
     * not be reordered while a detail request is pending.
     */
    private ArrayList<StickerPackBean> listPlus = new ArrayList<StickerPackBean>();
    /**
     * Set true only by a purchased-list reply and never reset, so once the list has loaded, a
     * later failed reload keeps showing the list instead of the reload panel.
     */
    private boolean hasLoadData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before processBusiness, which sends the first request through it.
        requestBussiness = new RequestBussiness(uiHandler);
        // Closed again in requestFinished or loadFailed, whichever way the request ends.
        DialogUtil.showLoading(this);
        processBusiness();
        // setListener dereferences lin_back and img_reload, so findViewById must already have
        // bound the view fields by this point.
        setListener();
    }

    /**
     * Paired with onPause so the analytics agent can time how long this page is shown.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        // Clearing first makes a reload replace the rows instead of appending a second copy of
        // them.
        listPlus.clear();
        requestBussiness.getPurchasedStickerPacks();
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        // Spins the reload icon and sends the list request again; loadFailed stops the spin if
        // that request fails too.
        img_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                v.startAnimation(anim); // 开始动画
                txt_reload.setText(getString(R.string.info_reloading));
                processBusiness();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sticker_store_activity);
    }

    @Override
    protected void findViewById() {
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.my_purchased_sticker_packs));
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Replies are told apart by their request path.
        if ("/v1/stickerpack/purchased".equals(rcb.requestType)) {
            StickerPackListBean result =
                    (StickerPackListBean) rcb.responseDataObj;
            // Statuses are set before the packs are added, so rows are drawn in the downloaded
            // state from their first bind.
            filterDownloadedStickerPacks(result.stickerPackBeans);
            listPlus.addAll(result.stickerPackBeans);
            hasLoadData = true;
            requestFinished();
            // An empty result shows the default panel; nothing here hides it again.
            if (listPlus.size() == 0) {
                findViewById(R.id.lin_default).setVisibility(View.VISIBLE);
            }
        } else if ("/v1/stickerpack/detail".equals(rcb.requestType)) {
            StickerPackBean result = (StickerPackBean) rcb.responseDataObj;
            // The uuid holds the row position that onClick sent as pos + "", so parseInt turns it
            // back into that index.
            int pos = Integer.parseInt(rcb.uuid);
            // A reload may have cleared or shortened listPlus since the request was sent; an
            // out-of-range position is ignored.
            if (pos >= 0 && pos < listPlus.size()) {
                listPlus.get(pos).status = 2;
                // updateSingleRow expects a ListView position, so the header count is added here
                // and subtracted again before refreshItem. For example, with one header and pos 3
                // it receives 4 and refreshes item 4 - 1 = 3.
                adapter.updateSingleRow(listView, listView.getHeaderViewsCount() + pos);
                MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).addStickerPack(result);
            }
        }
    }

    /**
     * The first successful load creates the adapter over listPlus; later loads only notify it,
     * because it already holds the same list.
     */
    private void refreshUi() {
        if (hasLoadData) {
            lin_reload.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new PurchasedStickerPacksAdapter(this, listPlus);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            loadFailed();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        // Every failure path funnels into requestFinished; until a load has succeeded, hasLoadData
        // is false and the reload panel appears.
        requestFinished();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    private void requestFinished() {
        DialogUtil.closeLoading();
        refreshUi();
    }

    /**
     * Shows the reload panel, stops the icon spin and restores the prompt text; any exception from
     * these view calls is ignored.
     */
    private void loadFailed() {
        DialogUtil.closeLoading();
        try {
            lin_reload.setVisibility(View.VISIBLE);
            img_reload.clearAnimation();
            txt_reload.setText(getString(R.string.info_reload));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores further taps on the same view for 2000 ms.
        ViewUtils.preventViewMultipleClick(v, 2000);
        switch (v.getId()) {
            case R.id.lin_back:
                // 返回
                finish();
                break;
            case R.id.txt_operation:
                // Swaps the button for the progress bar in the same row; the parent must be a
                // RelativeLayout that contains progress_bar. The detail reply redraws the row and
                // hides the bar again.
                v.setVisibility(View.GONE);
                ((RelativeLayout) v.getParent()).findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                // The tag is the list position set in refreshItem, without any header offset.
                int pos = (Integer) (v.getTag());
                requestBussiness.getStickerPackDetail(listPlus.get(pos).id, 1, pos + "");
            default:
                break;
        }
    }

    /**
     * Compares every purchased pack with every locally stored pack by id and sets status 2 on a
     * match. For example, purchased ids 5 and 7 against local id 7 mark only pack 7. The inner
     * loop stops at the first match.
     */
    private void filterDownloadedStickerPacks(final ArrayList<StickerPackBean> stickerPackBeans) {
        ArrayList<StickerPackBean> downloadedStickerPacks = MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).getStickerPacksInUse();
        for (StickerPackBean stickerPackBean : stickerPackBeans) {
            for (StickerPackBean stickerPackBean1 : downloadedStickerPacks) {
                if (stickerPackBean.id == stickerPackBean1.id) {
                    stickerPackBean.status = 2;
                    break;
                }
            }
        }
    }

    /**
     * Draws rows straight from the list it is given; with listPlus this means the activity's edits
     * show after notifyDataSetChanged or updateSingleRow.
     */
    private class PurchasedStickerPacksAdapter extends BaseAdapter {
        private ArrayList<StickerPackBean> stickerPacks;
        private LayoutInflater mInflater;
        private Context context;

        public PurchasedStickerPacksAdapter(final Context context, ArrayList<StickerPackBean> beans) {

            this.context = context;
            this.mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.stickerPacks = beans;
        }

        @Override
        public int getCount() {

            return stickerPacks.size();
        }

        @Override
        public Object getItem(int position) {

            return stickerPacks.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, since the rows carry no stable key.
            return position;
        }

        /**
         * Redraws one row without rebinding the whole list, and only if it is on screen. The
         * position counts headers, and the child index is relative to the first visible row: with
         * first visible 2 and position 5, child 3 is used. Rows that are off screen are drawn from
         * the list the next time getView binds them.
         */
        public void updateSingleRow(ListView listView, int position) {

            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();

            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                // Header views carry no HoldView tag, so they are skipped.
                if (view.getTag() instanceof HoldView) {
                    HoldView holdView = (HoldView) view.getTag();
                    refreshItem(position - listView.getHeaderViewsCount(), holdView);
                }
            }
        }

        /**
         * Row views are recycled, so every state-dependent view is hidden first. Then one view is
         * shown per status: 0 shows the price text, 1 shows the download text and 2 shows the
         * downloaded label. Any other status shows none of them.
         */
        private void refreshItem(int position, HoldView holdView) {
            holdView.txt_title.setVisibility(View.VISIBLE);
            holdView.txt_downloaded.setVisibility(View.GONE);
            holdView.progress_bar.setVisibility(View.GONE);
            holdView.txt_operation.setVisibility(View.GONE);
            holdView.img_type.setVisibility(View.GONE);

            final StickerPackBean stickerPackBean = stickerPacks.get(position);
            holdView.txt_title.setVisibility(View.GONE);
            holdView.txt_name.setText(stickerPackBean.title);
            holdView.txt_desc.setText(stickerPackBean.summary);
            if (stickerPackBean.thumbnail != null) {
                holdView.img.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.thumbnail, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE))).build())
                        .setAutoPlayAnimations(true)
                        .build());
            }
            if (stickerPackBean.status == 0) {
                holdView.txt_operation.setVisibility(View.VISIBLE);
                holdView.txt_operation.setText(stickerPackBean.generatePriceShow());
            } else if (stickerPackBean.status == 1) {
                holdView.txt_operation.setVisibility(View.VISIBLE);
                holdView.txt_operation.setText(getString(R.string.sticker_store_act_download));
            } else if (stickerPackBean.status == 2) {
                holdView.txt_downloaded.setVisibility(View.VISIBLE);
            }
            // The cast requires the adapter to be built with the activity, which implements
            // View.OnClickListener; onClick then reads the tag set below.
            holdView.txt_operation.setOnClickListener((View.OnClickListener) context);
            holdView.txt_operation.setTag(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HoldView holdView;
            // Inflates and caches the row's views only for a new row; a recycled row reuses the
            // HoldView stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sticker_store_list_item,
                        parent, false);
                holdView = new HoldView();

                holdView.img = (SimpleDraweeView) convertView
                        .findViewById(R.id.img);
                holdView.txt_title = (TextView) convertView
                        .findViewById(R.id.txt_title);
                holdView.txt_name = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holdView.txt_downloaded = (TextView) convertView.findViewById(R.id.txt_downloaded);
                holdView.txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
                holdView.progress_bar = (ProgressBar) convertView
                        .findViewById(R.id.progress_bar);
                holdView.img_type = (SimpleDraweeView) convertView.findViewById(R.id.img_type);
                holdView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            refreshItem(position, holdView);

            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up only once, when the row is inflated.
         */
        class HoldView {
            SimpleDraweeView img;
            TextView txt_name;
            TextView txt_desc;
            TextView txt_title;
            TextView txt_operation;
            TextView txt_downloaded;
            ProgressBar progress_bar;
            SimpleDraweeView img_type;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
