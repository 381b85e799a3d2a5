/*
 * Parses Alipay's raw pay result by splitting it on semicolons and keeping the text between the
 * braces of the resultStatus part.
 */
package com.selvidor.util;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果, e.g. "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={") && resultParam.endsWith("}")) {
                // Strips the prefix and the closing brace, so "resultStatus={9000}" gives "9000";
                // if the part appears twice, the last one wins.
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.length() - 1);
            }
        }
    }

    /**
     * 9000 支付成功, 8000 处理中, 6001 用户取消; null when the result carries none.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
