// Stand-in for the game's backend (see BackendServer): the pay pages that order answers point at.
// /pay/page shows a JG order with the wallet app link and the "jgsdk://returngame" return link;
// /pay/wx answers a JG buy_type 4 order with the WeChat H5 pay URL as plain text; /pay/wap shows a
// veldaro wap order (weixin_wap only when the Referer is the merchant host, as WeChat demands).
// The pages pay nothing: an order is paid only by a test's markPaid.
package com.elteria.stubs.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class PayPages {
    static final class Page {
        final int status;
        final String contentType;
        final String body;

        Page(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final BackendServer owner;
    private final VeldaroApi veldaro;
    private final JgApi jg;

    PayPages(BackendServer owner, VeldaroApi veldaro, JgApi jg) {
        this.owner = owner;
        this.veldaro = veldaro;
        this.jg = jg;
    }

    Page handle(String path, Request request) {
        String orderId = request.get("order_id");
        switch (path) {
            case "/pay/page":
                return jgPage(orderId);
            case "/pay/wx": {
                Map<String, Object> order = jg.order(orderId);
                if (order == null) {
                    return new Page(404, "text/plain", "order not found");
                }
                return new Page(200, "text/plain", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id="
                        + order.get("prepay_id") + "&package=" + Math.abs(orderId.hashCode()));
            }
            case "/pay/wap":
                return wapPage(orderId, request.referer);
            default:
                return new Page(404, "text/plain", "not found: " + path);
        }
    }

    private Page jgPage(String orderId) {
        Map<String, Object> order = jg.order(orderId);
        if (order == null) {
            return html(404, "订单不存在", "<p>订单不存在：" + escape(orderId) + "</p>");
        }
        boolean alipay = "2".equals(order.get("buy_type"));
        String appLink = alipay
                ? "alipays://platformapi/startapp?saId=10000007&qrcode=" + encode(owner.base() + "/pay/page?order_id=" + orderId)
                : "weixin://wap/pay?prepayid%3D" + order.get("prepay_id") + "%26package%3D" + Math.abs(orderId.hashCode());
        String body = "<h3>" + escape(String.valueOf(order.get("product_name"))) + "</h3>"
                + "<p>订单号：" + escape(orderId) + "</p>"
                + "<p>金额：￥" + escape(String.valueOf(order.get("money"))) + "</p>"
                + "<p>状态：" + (Boolean.TRUE.equals(order.get("paid")) ? "已支付" : "待支付") + "</p>"
                + "<p><a id=\"pay\" href=\"" + escape(appLink) + "\">" + (alipay ? "打开支付宝支付" : "打开微信支付") + "</a></p>"
                + "<p><a id=\"return\" href=\"jgsdk://returngame\">返回游戏</a></p>";
        return html(200, "订单支付", body);
    }

    private Page wapPage(String orderId, String referer) {
        Map<String, Object> order = veldaro.order(orderId);
        if (order == null) {
            return html(404, "订单不存在", "<p>订单不存在：" + escape(orderId) + "</p>");
        }
        String cashier = String.valueOf(order.get("cashier"));
        if (cashier.equals("weixin_wap")) {
            String host = veldaro.wapHost();
            if (referer == null || !referer.startsWith(host)) {
                return html(403, "商家参数格式有误", "<p>商家参数格式有误，请联系商家解决</p><p>当前页面的URL未注册："
                        + escape(referer == null ? "(no Referer)" : referer) + "</p>");
            }
        }
        String appLink = cashier.equals("alipay_wap")
                ? "alipays://platformapi/startapp?saId=10000007&qrcode=" + encode(owner.base() + "/pay/wap?order_id=" + orderId)
                : "weixin://wap/pay?prepayid%3Dwx" + orderId + "%26package%3D" + Math.abs(orderId.hashCode());
        String body = "<h3>" + escape(String.valueOf(order.get("iap_name"))) + "</h3>"
                + "<p>订单号：" + escape(orderId) + "</p>"
                + "<p>金额：￥" + escape(String.valueOf(order.get("price"))) + "</p>"
                + "<p>状态：" + (Boolean.TRUE.equals(order.get("paid")) ? "已支付" : "待支付") + "</p>"
                + (cashier.equals("weixin_h5") ? "" : "<p><a id=\"pay\" href=\"" + escape(appLink) + "\">"
                + (cashier.equals("alipay_wap") ? "打开支付宝支付" : "打开微信支付") + "</a></p>");
        return html(200, "订单支付", body);
    }

    private static Page html(int status, String title, String body) {
        return new Page(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>"
                + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
