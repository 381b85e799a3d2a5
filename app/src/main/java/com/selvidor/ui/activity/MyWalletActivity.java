/*
 * Shows the user's wallet: it requests wallet data when the screen is created and again on each
 * pull-to-refresh, then shows today's income and total income. Results come back through the
 * handler callbacks, and every one of them ends in requestFinished, which stops the refresh
 * spinner. The last WalletBean received is kept in a field because the withdraw button and the
 * withdraw-record row open its links in a WebViewActivity. Until a response arrives, those two
 * taps do nothing. The income-detail row does not need the data.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.data.WalletBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.util.ViewUtils;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private RequestBussiness requestBussiness;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout lin_back;
    private TextView txt_withdraw;
    private TextView txt_today_income;
    private TextView txt_total_income;
    private RelativeLayout rel_income_detail;//收益记录
    private RelativeLayout rel_withdraw_record;//提现记录

    /**
     * Null until the first "/v1/wallet" response, and replaced on every later one. onClick reads
     * it for the withdraw links.
     */
    private WalletBean walletBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness();
        getIntentData();
        setListener();
        processBusiness();
    }
    private void getIntentData() {
    }
    @Override
    protected void processBusiness() {
        // The helper is built around this activity, and its handler methods below take the
        // outcome. A pull-to-refresh calls this again and issues the same request.
        requestBussiness.getWalletData(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_wallet_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findView(R.id.lin_back);
        swipe_container = (SwipeRefreshLayout) findView(R.id.swipe_container);
        // The refresh layout's styling comes from ViewUtils. Its refresh listener is attached
        // later, in setListener.
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        txt_today_income = (TextView) findView(R.id.txt_today_income);
        txt_total_income = (TextView) findView(R.id.txt_total_income);
        txt_withdraw = (TextView) findView(R.id.txt_withdraw);
        rel_income_detail=(RelativeLayout) findView(R.id.rel_income_detail);
        rel_withdraw_record=(RelativeLayout) findView(R.id.rel_withdraw_record);

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the wallet response is read here. Any other request type is ignored and does not
        // stop the spinner.
        if(rcb.requestType.equals("/v1/wallet")){
            walletBean = (WalletBean) rcb.responseDataObj;
            try {
                // Both values are shown with two decimals, so 3.456 becomes "3.46" and 12 becomes
                // "12.00". If a value cannot be read as a number, the catch shows it unchanged
                // instead.
                txt_today_income.setText(String.format("%.2f", Double.valueOf(walletBean.gemIncomingToday)));
                txt_total_income.setText(String.format("%.2f", Double.valueOf(walletBean.gem)));
            } catch (Exception e) {
                txt_today_income.setText("" + walletBean.gemIncomingToday);
                txt_total_income.setText("" + walletBean.gem);
            }
            requestFinished(rcb);
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }


    /**
     * Relies on findViewById having already filled the view fields. A field that is still null
     * would throw here.
     */
    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        txt_withdraw.setOnClickListener(this);
        rel_income_detail.setOnClickListener(this);
        rel_withdraw_record.setOnClickListener(this);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                processBusiness();
            }
        });
    }

    /**
     * Waits 1000 ms before hiding the spinner, so a quick answer does not make it flash. It checks
     * isRefreshing first, so calling it after a load the user did not pull for is harmless.
     */
    private void requestFinished(RequestCoreBean rcb) {
        if (swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (swipe_container != null && swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                }
            }, 1000);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Passes a 1500 ms window to ViewUtils.preventViewMultipleClick before acting on the tap.
        ViewUtils.preventViewMultipleClick(v, 1500);
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.txt_withdraw:
                // Without loaded wallet data there is no link, so the tap is ignored.
                if (walletBean != null) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", walletBean.withdrawLink);
                    startActivity(intent);
                }
                break;
            case R.id.rel_income_detail:
                Intent intent_income_detail = new Intent(this, IncomeOrWithdrawRecordActivity.class);
                // "incoming" is the same filter value that RechargeRecordActivity uses for its
                // recharge tab.
                intent_income_detail.putExtra("filter", "incoming");
                startActivity(intent_income_detail);
                break;
            case R.id.rel_withdraw_record:
                if (walletBean != null) {
                    Intent intent_withdraw_record = new Intent(this, WebViewActivity.class);
                    intent_withdraw_record.putExtra("url", walletBean.withdrawListLink);
                    startActivity(intent_withdraw_record);
                }
                break;

        }
    }

}
