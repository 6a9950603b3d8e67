/*
 * Callback pair for loading in-app products: the product list on success, or an error code and
 * message.
 */
package com.veldaro.sdk.pub.listener;

import com.veldaro.sdk.pub.APIAP;

import java.util.List;

/**
 * 内购商品列表加载回调
 */
public interface APIAPListener {
    void success(List<APIAP> iapList);

    void failed(int code, String message);
}
