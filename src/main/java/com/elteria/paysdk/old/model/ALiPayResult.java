/*
 * Wraps the raw Alipay result map in three string fields, which are read through getters and
 * printed together by toString.
 */
package com.elteria.paysdk.old.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果
 * <p>
 * Built from the map an Alipay pay call returns: keys "resultStatus" ("9000" is success),
 * "result" and "memo". A null map or missing key leaves the value null.
 */
public class ALiPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public ALiPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are compared one at a time, so unknown keys are ignored; TextUtils.equals compares
        // by content and also accepts a null key.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Example: a map holding only resultStatus "9000" prints
        // resultStatus={9000};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
