// Stand-in for the game's backend (see BackendServer): the pay pages that order answers point at,
// with the wallet app's link; they pay nothing (a test's markPaid does).
package com.elteria.stubs.backend;

import java.util.Map;

final class PayPages {
    private final VeldaroApi veldaro;
    private final JgApi jg;

    PayPages(VeldaroApi veldaro, JgApi jg) {
        this.veldaro = veldaro;
        this.jg = jg;
    }

    /** The body for a /pay/ path, or null for an unknown path or order. */
    String handle(String path, Request request) {
        String orderId = request.get("order_id");
        Map<String, Object> order = path.equals("/pay/wap") ? veldaro.order(orderId) : jg.order(orderId);
        if (order == null) {
            return null;
        }
        switch (path) {
            case "/pay/wx": // a JG WeChat H5 order: JGPayViewActivity fetches its pay URL as text
                return "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + orderId;
            case "/pay/page": // a JG order, with the return link JGPayViewActivity watches for
                return page("2".equals(order.get("buy_type")), orderId, "<p><a href=\"jgsdk://returngame\">返回游戏</a></p>");
            case "/pay/wap": // a veldaro wap order, opened by AppicPayActivity
                return page("alipay_wap".equals(order.get("cashier")), orderId, "");
            default:
                return null;
        }
    }

    private static String page(boolean alipay, String orderId, String more) {
        String link = alipay ? "alipays://platformapi/startapp?saId=10000007&amp;order_id=" : "weixin://wap/pay?prepayid%3Dwx";
        return "<html><body><p><a href=\"" + link + orderId + "\">" + (alipay ? "打开支付宝支付" : "打开微信支付")
                + "</a></p>" + more + "</body></html>";
    }
}
