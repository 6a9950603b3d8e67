// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): not the real SDK.
package com.vivo.unionsdk.open;

/**
 * One payment: the vivo app id, the vivo order number from the game server's preorder and its
 * signature.
 */
public class VivoPayInfo {
    private final String appId;
    private final String transNo;
    private final String vivoSignature;

    public VivoPayInfo(String appId, String transNo, String vivoSignature) {
        this.appId = appId;
        this.transNo = transNo;
        this.vivoSignature = vivoSignature;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return "VivoPayInfo{appId=" + appId + ", transNo=" + transNo + ", vivoSignature=" + vivoSignature + "}";
    }
}
