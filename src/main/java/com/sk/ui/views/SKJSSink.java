/*
 * Object exposed to JavaScript in a WebView, which forwards each SkInvoke call unchanged to its
 * SKWebView.
 */
package com.sk.ui.views;

import android.webkit.JavascriptInterface;

public class SKJSSink {
    private SKWebView webview;

    public SKJSSink(SKWebView pWebview) {
        webview = pWebview;
    }

    @JavascriptInterface
    public void SkInvoke(String strEventType, String strParam) {
        webview.SkInvoke(strEventType, strParam);
    }
}
