/*
 * Holds one payment order read from a JSON object by fromJson: its IDs, amount, title,
 * description, notify address, expiry and a separate order string. When a read fails, the error is
 * logged under the class name, and fields not yet assigned keep their prior values.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付金额订单生成
 */

public class PayOrderBean extends BaseDataBean implements Serializable{
    /**
     * 订单ID
     */
	public long orderId;
	/**
	 * 订单号（外部）
	 */
	public String outTradeNo;
	

	/**
	 * 总价
	 */
	public double totalFee;
	/**
	 * 订单标题
	 */
	public String subject;
	/**
	 * 订单说明
	 */
	public String description;
	
	/**
	 * 支付宝异步通知的地址
	 */
	public String alipayNotifyUrl;
	/**
	 * 订单过期时间
	 */
	public String expire;
	/**
	 * 微信支付订单信息
	 */
	public String wxOrder;





	/**
	 * Each key fills the field of the same name. totalFee is read as a double, with 0 passed as
	 * the default, and expire is kept as raw text without parsing.
	 */
	@Override
	public void fromJson(JSONObject tempobj) {
		try {
			orderId = JsonUtils.getLong(tempobj, "orderId", 0);
			outTradeNo = JsonUtils.getString(tempobj, "outTradeNo", "");
			totalFee = JsonUtils.getDouble(tempobj, "totalFee", 0);
			subject = JsonUtils.getString(tempobj, "subject", "");
			description = JsonUtils.getString(tempobj, "description", "");
			alipayNotifyUrl = JsonUtils.getString(tempobj, "alipayNotifyUrl", "");
			expire = JsonUtils.getString(tempobj, "expire", "");
			wxOrder = JsonUtils.getString(tempobj, "wxOrder", "");
		} catch (Exception e) {
			// Log.e is skipped when the exception has no message, so such failures leave no log
			// entry.
			if (e.getMessage() != null) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}

}
