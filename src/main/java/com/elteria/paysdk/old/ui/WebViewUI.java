/*
 * Shows a web page in a dialog that nearly fills the screen and gives the page a small JavaScript
 * bridge. initview inflates the layout, sizes the WebView and creates the dialog. initEvent then
 * configures the WebView and the dialog's back key, so it needs both mWebView and ThisDialog
 * already set. show(url) opens the dialog and then loads the page. Through the bridge registered
 * as WXJsCallBack, the page can close the dialog, show a toast or tint the background.
 */
package com.elteria.paysdk.old.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGUIBase;
import com.elteria.paysdk.old.utils.JGDensityUtil;

public class WebViewUI extends JGUIBase {
    private WebView mWebView;

    private void createView() {
        View view = View.inflate(this.mContext, getResId(mContext, "layout", "pld_dialog_webview"), null);
        mWebView = view.findViewById(getResId(mContext, "id", "wv_dialog"));
        // The screen Width and Height each lose 50 dp, converted to pixels by dip2px, which leaves
        // a margin around the page.
        Bundle bundle = JGDensityUtil.getResilution(this.mContext);
        // The cast requires the WebView's parent in pld_dialog_webview to be a LinearLayout. The
        // params object is changed in place before the dialog is built.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        layoutParams.width = bundle.getInt("Width") - JGDensityUtil.dip2px(this.mContext, 50);
        layoutParams.height = bundle.getInt("Height") - JGDensityUtil.dip2px(this.mContext, 50);

        ThisDialog = getDialog(this.mContext, view);
    }

    @Override
    protected void initview() {
        createView();
    }

    @Override
    protected void initEvent() {
        this.setWebView();
    }

    private void setWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this same WebView; returning true tells the WebView the
            // load has been handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // JavaScript must be on for the page to reach the bridge object registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Wide viewport together with overview mode scales the page to fit the WebView's width.
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);


        // Pages reach the bridge as the global name WXJsCallBack, and only methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new Play800JSAPI(), "WXJsCallBack");

        mWebView.requestFocusFromTouch();


        // Back first steps through the page history. When there is none, returning false leaves
        // the dialog's default back handling in place.
        ThisDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {

                    mWebView.goBack();
                    handled = true;

                }
                return handled;
            }
        });

    }


    public void show(String url) {
        // The dialog is shown before the URL load starts.
        super.show();
       mWebView.loadUrl(url);
    }


    public class Play800JSAPI {

        @JavascriptInterface
        public void closewebview() {
            dismiss();
        }

        @JavascriptInterface
        public void loginreturn(String jsondata) {

        }

        @JavascriptInterface
        public void Toast(String str) {
            // The toast uses JGContext.mContext rather than this dialog's context.
            Toast.makeText(JGContext.mContext, str, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void setAlpha(String str) {
            try {
                // A non-numeric string throws and is caught. Only values 1 to 255 are applied, so
                // "0" and "256" are ignored, and "128" gives a half-transparent white background.
                final int alpha = Integer.valueOf(str);
                if (alpha > 0 && alpha < 256) {
                    // 页面调用在 JS 线程，WebView 只能在 UI 线程修改
                    mWebView.post(new Runnable() {
                        public void run() {
                            mWebView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
