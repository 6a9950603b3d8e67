/*
 * Plain order record that the game fills with order, role, server, product and amount data. It
 * keeps every value as a string, so nothing is parsed or validated here. PayUI later completes
 * buy_type with the pay type that was chosen.
 */
package com.elteria.paysdk.old.model;

import java.io.Serializable;

/**
 * 支付信息，由游戏填写后传入 JGSDK.Pay
 * <p>
 * Serializable because it travels to JGPayViewActivity as the "PayInfo" intent extra. buy_type is
 * filled by PayUI with the pay type the user picked ("2" alipay, "3"/"4" weixin).
 */
public class PayInfo implements Serializable {
    /**
     * A fixed version id, so the serialized form used for the intent extra does not depend on a
     * value the compiler computes from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String order;        // 游戏订单号（cp_order_id）
    private String roleid;       // 角色id
    private String rolename;     // 角色名
    private String serverid;     // 区服id
    /**
     * The amount is kept as text, so no rounding or currency arithmetic happens in this class; the
     * exact string the game set is what gets passed on.
     */
    private String money;        // 金额（元），如 "6.00"
    private String productId;    // 商品id
    private String productName;  // 商品名称
    private String buy_type;     // 支付方式
    private String gold;         // 游戏币数量
    private String extraInfo;    // 透传参数

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Prints every field, including null ones; an empty PayInfo prints PayInfo{order=null,
        // roleid=null, ... extraInfo=null}.
        return "PayInfo{order=" + order + ", roleid=" + roleid + ", rolename=" + rolename
                + ", serverid=" + serverid + ", money=" + money + ", productId=" + productId
                + ", productName=" + productName + ", buy_type=" + buy_type + ", gold=" + gold
                + ", extraInfo=" + extraInfo + "}";
    }
}
