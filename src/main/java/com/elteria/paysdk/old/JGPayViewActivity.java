/*
 * Activity that shows a payment page in a WebView sized to 95% by 90% of the display. setWebView
 * reads the pay_url, order_id and PayInfo intent extras. For buy type "4" it fetches pay_url with
 * JGHttp and passes the response body through mHandler to be loaded; otherwise it loads pay_url
 * directly. The WebView client hands weixin: and alipays: links to external apps, and a page URL
 * containing the return marker checks the order and finishes. The back key is blocked, so the
 * close button is the user's way out, and it also checks the order.
 */
package com.elteria.paysdk.old;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.utils.JGLogger;

import java.util.HashMap;
import java.util.Map;

public class JGPayViewActivity extends JGContext {
    private WebView mWebView;
    private ProgressBar p8_payview_pb;
    private TextView closeBtn;
    /**
     * Read from the intent in setWebView and passed to checkOrderResult both by the close button
     * and when the return marker URL is seen.
     */
    private String order_id;
    private PayInfo payInfo;
    private LinearLayout p8_paywiew_ll;

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * handleMessage runs on that thread's looper; the GET callback sends the response body as
     * msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final String payUrl = (String) msg.obj;
            if (!TextUtils.isEmpty(payUrl)) {
                // Only bodies with this prefix are loaded, sent with the extra Referer header. Any
                // other non-empty body, or one arriving after onDestroy, is dropped without logging.
                if (mWebView != null && payUrl.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer","http://api.sdk.example");
                    mWebView.loadUrl(payUrl, extraHeaders);
                }
            } else {
                // A null or empty body is only logged, and nothing is loaded.
                JGLogger.HsgLog().i("web pay url = " + payUrl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name at runtime; getResId returns 0 when no such resource exists.
        setContentView(getResId(mContext, "layout", "pld_payview_webview"));
        initview();
        initEvent();
    }

    protected void initview() {
        mWebView = findViewById(getResId(this, "id", "p8_payview_wv"));
        p8_payview_pb = findViewById(getResId(this, "id", "p8_payview_pb"));
        p8_paywiew_ll = findViewById(getResId(this, "id", "p8_paywiew_ll"));
        closeBtn = findViewById(getResId(this, "id", "p8_payview_backgame"));

        Display disp = getWindowManager().getDefaultDisplay();
        // For example, a 1080x1920 display gives a 1026x1728 container centred in the frame.
        int width = (int) (disp.getWidth() * 0.95);
        int height = (int) (disp.getHeight() * 0.9);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        p8_paywiew_ll.setLayoutParams(lp);
    }

    protected void initEvent() {
        setWebView();
    }

    private void setWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JGLogger.HsgLog().i("web pay url = " + url);
                boolean handled = true;

                // (微信,支付宝)支付方式，唤起第三方应用支付
                if (url.startsWith("weixin:") || url.startsWith("alipays:")) {
                    try {
                        // Request code 1; onActivityResult only calls super, so the external app's
                        // result is not read here.
                        startActivityForResult(new Intent("android.intent.action.VIEW",
                                Uri.parse(url)), 1);

                        // After the external app is launched, the close button's label changes,
                        // and tapping it still finishes the activity and runs checkOrderResult
                        // with true.
                        closeBtn.setText("已完成支付");
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(JGPayViewActivity.this, "请检测是否安装客户端",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 通过h5支付成功
                    if (url.contains("jgsdk://returngame")) {

                        // The order check uses order_id from the intent with false, while the log
                        // line below reads the order from PayInfo.
                        JGHttp.getInstance().checkOrderResult(order_id,
                                false);
                        JGLogger.HsgLog().i("支付完成：orderId = " + payInfo.getOrder());
                        finish();
                    }
                    // This runs after finish() as well, because finish does not stop the method.
                    handled = super.shouldOverrideUrlLoading(view, url);

                }
                return handled;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                handler.cancel(); // 证书校验失败时取消加载
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every progress update and hidden once progress
                // reaches 100.
                p8_payview_pb.setVisibility(View.VISIBLE);
                p8_payview_pb.setProgress(newProgress);
                if (newProgress >= 100) {
                    p8_payview_pb.setVisibility(View.GONE);
                }
            }

        });

        // JavaScript is on, and the wide viewport with overview mode scales the page to fit the
        // view width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkOrderResult still runs after finish(), with true, unlike the return-marker
                // path, which passes false.
                finish();
                JGHttp.getInstance().checkOrderResult(order_id, true);
            }
        });

        String payUrl = getIntent().getStringExtra("pay_url");
        order_id = getIntent().getStringExtra("order_id");
        payInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");
        // When pay_url is present, the PayInfo extra must be too, since getBuy_type is called on
        // it; without pay_url nothing is loaded.
        if (payUrl != null) {
            // TextUtils.equals accepts null, so a null buy type simply takes the direct-load
            // branch.
            if (TextUtils.equals(payInfo.getBuy_type(), "4")) {
                JGHttp.getInstance().sendGet(JGPayViewActivity.this, payUrl, null, new JGHttp.JGHTTPCallBackListener() {
                    @Override
                    public void result(String data) {
                        // The body is handed to mHandler rather than to the WebView directly, so
                        // loading happens on the handler's thread.
                        mHandler.sendMessage(mHandler.obtainMessage(0, data));
                    }

                    @Override
                    public void error(String message) {
                        // A failed request is only logged; the WebView stays empty.
                        JGLogger.HsgLog().i("支付请求失败：" + message);
                    }
                });
            } else {
                mWebView.loadUrl(payUrl);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back press is consumed, so the activity ends through the close button or the
            // return marker URL.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取资源id
    public static int getResId(Context context, String type, String name) {
        // Looks the name up in the app's own package and returns 0 when the name and type pair
        // isn't found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // stopLoading halts any page still in flight before the WebView is destroyed.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
