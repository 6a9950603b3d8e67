// Stand-in for the OPPO game center SDK (com.nearme.game.sdk): not the real SDK.
package com.nearme.game.sdk.common.model.biz;

/**
 * One payment: the game's order id, its attached data, the amount in fen and the server
 * callback URL.
 */
public class PayInfo {
    private final String order;
    private final String attach;
    private final int amount;
    private String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        return "PayInfo{order=" + order + ", attach=" + attach + ", amount=" + amount
                + ", callbackUrl=" + callbackUrl + "}";
    }
}
