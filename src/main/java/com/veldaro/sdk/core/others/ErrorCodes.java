/*
 * Maps the numeric error codes the SDK reports to Chinese user messages, filled once in a static
 * block and only read afterwards.
 */
package com.veldaro.sdk.core.others;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the error codes the SDK reports to its callers.
 */
public class ErrorCodes {

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(55002, "兑换码功能未开启");
        MESSAGES.put(55003, "支付功能未开启");
        MESSAGES.put(55004, "没有可用的支付方式");
        MESSAGES.put(55005, "用户取消了支付");
        MESSAGES.put(55007, "该支付方式在当前设备上不可用");
        MESSAGES.put(55008, "该支付方式下没有此商品");
        MESSAGES.put(55009, "支付失败");
        MESSAGES.put(55010, "缺少读取手机状态（电话）权限，请授权后重试");
        MESSAGES.put(55011, "获取商品列表超时");
        MESSAGES.put(59993, "数据错误，无法解析");
        MESSAGES.put(59994, "网络请求失败，请检查网络后重试");
        MESSAGES.put(59998, "服务器返回失败");
    }

    /**
     * Looks the code up in MESSAGES; an unmapped code such as 12345 gets the generic unknown-error
     * text ending in "(12345)".
     */
    public static String getErrorMsg(int code) {
        String msg = MESSAGES.get(code);
        return msg != null ? msg : "未知错误(" + code + ")";
    }
}
