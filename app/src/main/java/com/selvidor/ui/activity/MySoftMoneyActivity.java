/*
 * Shows the user's gold balance and a grid of gold bundles, and buys a bundle through Alipay or
 * WeChat Pay. processBusiness requests the bundle list, and handlerDataCallBack fills goldList,
 * which the grid adapter shares, and the balance text. Every failure callback and onErrorHappened
 * end in requestFinished, where hasLoadedData picks the grid or the reload panel. Choosing a
 * bundle opens a payment-method dialog that creates an order, and the order reply starts the
 * Alipay flow, reported to mHandler, or the WeChat flow. An Alipay success or a "com.selvidor.pay"
 * broadcast with result "succeed" reloads the list and sets resultCode to 10018, which finish
 * passes to setResult.
 */
package com.selvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.PayOrderBean;
import com.selvidor.data.SoftGold;
import com.selvidor.data.SoftMoneyListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.AlipayUtils;
import com.selvidor.util.PayResult;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

public class MySoftMoneyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back;
    private TextView txt_title;
    private RequestBussiness requestBussiness;
    private GridView gridView;
    private TextView txt_balance;
    private TextView txt_recharge_record;
    private SoftMoneyListBean softMoney;
    private SoftMoneyAdapter softMoneyAdapter;
    /**
     * Shared by reference with softMoneyAdapter; it is cleared and refilled in place so the
     * adapter sees the new items.
     */
    private List<SoftGold> goldList = new ArrayList<>();

    private DialogUtils dialogUtils;
    private PayResultReceiver payResultReceiver;
    /**
     * Set only by a successful list reply and never reset, so a failed reload after a first
     * success keeps the grid visible.
     */
    private boolean hasLoadedData = false;
    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;
    private TextView txt_pay_qa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        // Registered before any order can be placed, so a payment-result broadcast is not missed
        // while this activity is alive.
        registerReceiver();
        getIntentData();
        // Listeners only read requestBussiness when they fire, and by then processBusiness below
        // has created it.
        setListener();
        processBusiness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvidor.pay");
        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, intentFilter);
    }

    private void getIntentData() {
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness(uiHandler);
        getGoldListNetData();
    }

    private void getGoldListNetData() {
        // The dialog is closed in requestFinished once the list request ends either way.
        DialogUtil.showLoading(this);
        requestBussiness.getGoldListData(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_recharge_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRechargeRecord();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the bundle from the grid's adapter, which indexes goldList by the same
                // position.
                final SoftGold gold = (SoftGold) parent.getAdapter().getItem(position);
                buyGold(gold);
            }
        });

        img_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                v.startAnimation(anim); // 开始动画
                txt_reload.setText(getString(R.string.info_reloading));
                // Unlike the first load, a reload shows no loading dialog, only the spinning icon.
                requestBussiness.getGoldListData(new DefaultNetworkHelper(MySoftMoneyActivity.this));
            }
        });
    }

    /**
     * Item 0 of the dialog creates an Alipay order and item 1 a WeChat order. Both send the type
     * "gold" and the bundle id as a string, and show a loading dialog the back key cannot close.
     * The order reply or a failure callback closes it.
     */
    private void buyGold(final SoftGold gold) {
        dialogUtils.showSelectionDialogWithIcon(MySoftMoneyActivity.this, getString(R.string.pay_options),
                new String[]{getString(R.string.pay_alipay), getString(R.string.pay_wx)},
                new int[]{R.drawable.icon_zhifubao, R.drawable.icon_wechat}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        dialogUtils.closeDialog();
                        switch (position) {
                            case 0:// 支付宝
                                DialogUtil.showLoadingNoBack(MySoftMoneyActivity.this);
                                requestBussiness.createStickerPackOrder("gold", gold.id + "", "alipay");

                                break;
                            case 1:// 微信
                                DialogUtil.showLoadingNoBack(MySoftMoneyActivity.this);
                                requestBussiness.createStickerPackOrder("gold", gold.id + "", "wxpay");
                                break;
                            default:
                                break;
                        }
                    }
                }, false, null);
    }

    private void gotoRechargeRecord() {
        Intent intent = new Intent(MySoftMoneyActivity.this, RechargeRecordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_soft_money_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_recharge_record = (TextView) findViewById(R.id.txt_recharge_record);
        gridView = (GridView) findViewById(R.id.gridView);
        // The adapter is built over goldList here, before any data arrives, so later loads only
        // need notifyDataSetChanged.
        softMoneyAdapter = new SoftMoneyAdapter(this, goldList);
        gridView.setAdapter(softMoneyAdapter);
        txt_title.setText(getString(R.string.my_softmoney));

        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);

        txt_pay_qa = (TextView) findView(R.id.txt_pay_qa);
        String str = getString(R.string.pay_qa);
        SpannableString spannableString = new SpannableString(str);
        // The clickable, underlined green span runs from the start of the rela_account text inside
        // pay_qa to the end of the string. pay_qa must contain that text, otherwise indexOf
        // returns -1 and setSpan throws.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ViewUtils.preventViewMultipleClick(widget, 1500);
                final Intent intent = new Intent();
                // Opens the profile screen for a fixed user id given as an extra.
                intent.putExtra("userId", "3568");
                intent.setClass(MySoftMoneyActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_color_green));
                ds.setUnderlineText(true);
            }
        }, str.indexOf(getString(R.string.rela_account)), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_pay_qa.setText(spannableString);
        txt_pay_qa.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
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

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        // Volley errors also close the loading dialog and update the reload panel.
        requestFinished();
    }

    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/gold/list".equals(rcb.requestType)) {
            hasLoadedData = true;
            softMoney = (SoftMoneyListBean) rcb.responseDataObj;
            // Replaces the contents in place instead of assigning a new list, because the adapter
            // keeps the old reference.
            goldList.clear();
            goldList.addAll(softMoney.goldList);
            txt_balance.setText(softMoney.goldBalance + "");
            requestFinished();
        } else if ("/v1/payment/order/create".equals(rcb.requestType)) {
            // Closes the non-cancelable dialog shown in buyGold.
            DialogUtil.closeLoading();
            PayOrderBean result = (PayOrderBean) rcb.responseDataObj;
            // An empty wxOrder selects Alipay, which is built from the order fields and reports
            // back through mHandler; otherwise the WeChat order string is passed on.
            if (TextUtils.isEmpty(result.wxOrder)) {
                AlipayUtils.getInstance().pay(MySoftMoneyActivity.this,
                        AlipayUtils.getInstance().getOrderInfo(result.outTradeNo,
                                result.subject, result.description, result.totalFee,
                                result.alipayNotifyUrl, result.expire),
                        mHandler);
            } else {
                WXPayUtils.getInstance().pay(result.wxOrder);
            }
        }
    }


    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Reloads the list, which shows the loading dialog again, so the balance shown is refreshed,
     * and records 10018 for finish to return.
     */
    private void bugGoldSucceed() {
        DialogUtil.showToastShort(MySoftMoneyActivity.this, "购买软妹币成功");
        getGoldListNetData();
        resultCode = 10018;
    }

    private void requestFinished() {
        DialogUtil.closeLoading();
        refreshUi();
    }

    private void refreshUi() {
        if (hasLoadedData) {
            lin_reload.setVisibility(View.GONE);
            softMoneyAdapter.notifyDataSetChanged();
        } else {
            loadFailed();
        }
    }

    /**
     * Leaves the loading dialog alone, since requestFinished has already closed it.
     */
    private void loadFailed() {
        try {
            lin_reload.setVisibility(View.VISIBLE);
            img_reload.clearAnimation();
            txt_reload.setText(getString(R.string.info_reload));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getStringExtra("result"), "succeed")) {// 支付成功
                    bugGoldSucceed();
                }
            }
        }
    }

    /**
     * Stays 0 unless a purchase succeeded, so the caller can tell whether the balance changed.
     */
    private int resultCode = 0;

    public void finish() {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Receives the Alipay result as message 1, whose obj is the result string parsed by PayResult.
     * Status "9000" runs the success path, "6001" shows the canceled toast, "8000" shows nothing
     * and any other status shows the failure toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bugGoldSucceed();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.pay_canceled));
                        } else {
                            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
