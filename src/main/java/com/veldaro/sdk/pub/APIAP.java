/*
 * Immutable description of one in-app product, with no setters after construction; Serializable,
 * so it can be put in an Intent or Bundle.
 */
package com.veldaro.sdk.pub;

import java.io.Serializable;

/**
 * 内购商品：平台商品id、渠道商品id、商品名和价格（单位：分）
 */
public class APIAP implements Serializable {
    private String iapID;
    private String channelIAPID;
    private String productName;
    /**
     * Stored exactly as passed; the constructor neither checks nor converts it.
     */
    private int price;

    public APIAP(String iapID, String channelIAPID, String productName, int price) {
        this.iapID = iapID;
        this.channelIAPID = channelIAPID;
        this.productName = productName;
        this.price = price;
    }

    public String getIapID() {
        return iapID;
    }

    public String getChannelIAPID() {
        return channelIAPID;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * @return 价格，放大100倍的整数（1999 即 19.99）
     */
    public int getPrice() {
        return price;
    }
}
