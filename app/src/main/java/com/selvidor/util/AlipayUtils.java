package com.selvidor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string from the server's order and pays it on a worker thread.
 */
public class AlipayUtils {

    private static AlipayUtils instance;

    private AlipayUtils() {
    }

    public static synchronized AlipayUtils getInstance() {
        if (instance == null) {
            instance = new AlipayUtils();
        }
        return instance;
    }

    /**
     * 订单信息, in Alipay's key="value"&... form; the order itself is made by the server.
     */
    public String getOrderInfo(String outTradeNo, String subject, String body, double totalFee, String notifyUrl, String expire) {
        return "out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + totalFee + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"" + expire + "\"";
    }

    /**
     * The result string reaches the handler as what == 1, obj = the result.
     */
    public void pay(final Activity activity, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
