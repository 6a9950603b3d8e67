/*
 * Read-only pay option whose fields can only be filled by reflection-based parsing such as
 * JGJsonUtil.jsonToList, because it has no setters.
 */
package com.elteria.paysdk.old.model;

/**
 * 支付方式，/api/get_buy_type 的 data 数组中的一项：{"pay_type":"2","desc":"支付宝支付"}
 * <p>
 * pay_type "2" is alipay, "3" and "4" are weixin ("4" fetches the pay page url first); desc is
 * the text shown in the PayUI list.
 */
public class PayTypeModel {
    private String pay_type;
    private String desc;

    public String getPay_type() {
        return pay_type;
    }

    public String getDesc() {
        return desc;
    }
}
