package com.sk.ui.views;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynodex.SKCynoDex;
import com.sk.util.SKLogger;

/**
 * ActiveX host control (type 99, any ActiveX type but 3): a web page inside the cell screen. The
 * page address is the text of the control's type-100 sub control (CellCtrlLoadData loads it).
 * The page talks to the engine through the "SKAndroid" JavaScript object (SKJSSink.SkInvoke), and
 * the engine runs script in the page (handler message 9008, ExecuteJS).
 * Events sent: 35 when a page has finished loading, 37 for each SkInvoke call from the page.
 */
public class SKWebView extends SKCellView {

    private WebView webView;

    public SKWebView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new SKJSSink(this), "SKAndroid");
        // Links open inside this view, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SKLogger.d(SKWebView.this, "onPageFinished: " + url);
                sendSDKEvent(35);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens url. nCtrlID is the control the address came from (this host or its sub control's
     * father), only logged.
     */
    public void loadWebPageWithString(String url, int nCtrlID) {
        SKLogger.d(this, "loadWebPageWithString: " + url + ",nCtrlID:" + nCtrlID);
        webView.loadUrl(url);
    }

    /**
     * Runs the script text in the page.
     */
    public void ExecuteJS(String method) {
        SKLogger.d(this, "ExecuteJS: " + method);
        webView.loadUrl("javascript:" + method);
    }

    /**
     * Called by the page (SKJSSink, on the JavaScript thread): the event type and its parameter
     * are handed to the engine for this control, then the custom event 37 is sent.
     */
    public void SkInvoke(String strEventType, String strParam) {
        SKLogger.d(this, "SkInvoke: " + strEventType + ", " + strParam);
        SKCynoDex.AddSysEventParam(getId(), strEventType, strParam);
        sendSDKEvent(37);
    }
}
