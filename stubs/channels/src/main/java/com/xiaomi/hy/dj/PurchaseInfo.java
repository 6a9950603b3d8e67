// Stand-in for the Xiaomi single-player game SDK (com.xiaomi.hy.dj): not the real SDK.
package com.xiaomi.hy.dj;

/**
 * One payment: the game's order id and the product code bought.
 */
public class PurchaseInfo {
    private final String cpOrderId;
    private final String productCode;

    public PurchaseInfo(String cpOrderId, String productCode) {
        this.cpOrderId = cpOrderId;
        this.productCode = productCode;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{cpOrderId=" + cpOrderId + ", productCode=" + productCode + "}";
    }
}
