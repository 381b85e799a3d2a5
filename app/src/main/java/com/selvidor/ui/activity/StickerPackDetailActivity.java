/*
 * Shows one sticker pack, found by the "id" extra, and lets a bought pack be downloaded. Opening
 * the page asks for the pack's detail. Tapping the action on a pack with status 1 asks again, with
 * the "download" uuid. Each reply replaces the shown pack, stores it in the per-user local
 * database if it was a download, marks it status 2 when that database lists it as in use, and
 * updates name, summary, image and buttons from the status.
 */
package com.selvidor.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.StickerPackBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;

/**
 * 表情包详情: the pack of the "id" extra; a bought pack can be downloaded for use.
 */
public class StickerPackDetailActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView img;
    private TextView txt_name;
    private TextView txt_desc;
    private TextView txt_operation;
    private TextView txt_downloaded;
    private RequestBussiness requestBussiness;
    /**
     * Falls back to 0 when the extra is missing.
     */
    private long id;
    /**
     * Null until the first reply arrives, so taps before then do nothing.
     */
    private StickerPackBean stickerPackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getLongExtra("id", 0);
        // Created before processBusiness, which uses it right away.
        requestBussiness = new RequestBussiness(uiHandler);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sticker_pack_detail_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.sticker_pack_detail);
        img = (SimpleDraweeView) findViewById(R.id.img);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_operation = (TextView) findViewById(R.id.txt_operation);
        txt_downloaded = (TextView) findViewById(R.id.txt_downloaded);
    }

    @Override
    protected void setListener() {
        txt_operation.setOnClickListener(this);
    }

    @Override
    protected void processBusiness() {
        DialogUtil.showLoading(this);
        // The first load passes 0 and no uuid. Only the download call's reply carries the
        // "download" uuid.
        requestBussiness.getStickerPackDetail(id, 0);
    }

    @Override
    public void onClick(View v) {
        // 已购买的表情包才可下载
        if (stickerPackBean != null && stickerPackBean.status == 1) {
            DialogUtil.showLoading(this);
            requestBussiness.getStickerPackDetail(id, 1, "download");
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Every reply, the first load or a download, replaces the shown pack.
        stickerPackBean = (StickerPackBean) rcb.responseDataObj;
        // The database is opened for the user id stored under "id" in ShareFileUtils.
        MomentsDataBaseAdapter db = MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", ""));
        if ("download".equals(rcb.uuid)) {
            // The pack is stored before the in-use scan below runs.
            db.addStickerPack(stickerPackBean);
        }
        // A pack listed as in use is shown as status 2, whatever status the server sent.
        for (StickerPackBean inUse : db.getStickerPacksInUse()) {
            if (inUse.id == stickerPackBean.id) {
                stickerPackBean.status = 2;
            }
        }
        txt_name.setText(stickerPackBean.title);
        txt_desc.setText(stickerPackBean.summary);
        // With no thumbnail the image is left as it was.
        if (stickerPackBean.thumbnail != null) {
            img.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.thumbnail, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }
        // Status 2 hides the action and shows "downloaded". Status 0 labels the action with the
        // price, and any other status labels it download.
        txt_operation.setVisibility(stickerPackBean.status == 2 ? View.GONE : View.VISIBLE);
        txt_operation.setText(stickerPackBean.status == 0 ? stickerPackBean.generatePriceShow() : getString(R.string.sticker_store_act_download));
        txt_downloaded.setVisibility(stickerPackBean.status == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
