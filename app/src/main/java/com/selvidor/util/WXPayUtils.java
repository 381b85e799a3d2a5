/*
 * Turns a JSON order into a PayReq and sends it through an IWXAPI built from the order's own app
 * id. A JSON parse failure, any other exception and a refused send all end in the same pay-failed
 * toast.
 */
package com.selvidor.util;

import android.util.Log;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.ui.widget.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付: hands the server's prepaid order to WeChat. The result comes back later as the
 * "com.selvidor.pay" broadcast.
 */
public class WXPayUtils {

    private static WXPayUtils instance;

    private WXPayUtils() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance; the object keeps no state
     * between pay calls.
     */
    public static synchronized WXPayUtils getInstance() {
        if (instance == null) {
            instance = new WXPayUtils();
        }
        return instance;
    }

    /**
     * @param wxOrder the order as JSON: appid, partnerid, prepayid, noncestr, timestamp, package, sign
     */
    public void pay(String wxOrder) {
        try {
            JSONObject order = new JSONObject(wxOrder);
            PayReq req = new PayReq();
            // optString gives an empty string for a missing key, so an incomplete order still
            // builds a request and only the SDK can reject it.
            req.appId = order.optString("appid");
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.packageValue = order.optString("package");
            req.sign = order.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(TheLApp.getContext(), req.appId, true);
            api.registerApp(req.appId);
            // The early return is what skips the failure toast; true means only that the request
            // was handed off.
            if (api.sendReq(req)) {
                return;
            }
        } catch (Exception e) {
            Log.e(WXPayUtils.class.getName(), "pay", e);
        }
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
    }
}
