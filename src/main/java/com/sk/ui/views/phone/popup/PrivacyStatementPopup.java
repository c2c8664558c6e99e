/*
 * Shows the given privacy text in a scrollable TextView, with a WebView that loads a fixed page,
 * inside a centered popup whose height is capped by the caller. Close only dismisses. Confirm and
 * cancel each send a Message with a fixed what code to the caller's Handler, then dismiss, so the
 * caller learns the answer asynchronously through that Handler.
 */
package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaria.skcommonui.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.util.SKLogger;

/**
 * 用于设置用户阅读隐私声明的文本框对话框
 */
public class PrivacyStatementPopup extends CenterPopupView
            implements View.OnClickListener {

        private String m_sPrivacyContent;

        /**
         * Must be non-null before confirm or cancel is tapped; onClick sends to it without a
         * check.
         */
        private Handler mHandler;

        /**
         * The only constructor overwrites this value, so the 200 never reaches getMaxHeight.
         */
        private int maxHeight = 200;

        private ImageView iv_close;
        private TextView tv_cancel;
        private TextView tv_confirm;
        private TextView pop_privacy_statement_textview;
        private WebView   webview;

        public PrivacyStatementPopup(@NonNull Context context, Handler mHandler,
                                     String mPrivacyContent, int maxHeight) {
            super(context);
            this.mHandler = mHandler;
            this.maxHeight = maxHeight;
            this.m_sPrivacyContent = mPrivacyContent;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_privacy_statement;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            iv_close = (ImageView) findViewById(R.id.iv_close);
            webview  = (WebView) findViewById(R.id.webview);
            tv_cancel = (TextView) findViewById(R.id.tv_cancel);
            tv_confirm = (TextView) findViewById(R.id.tv_confirm);

            pop_privacy_statement_textview = (TextView) findViewById(R.id.pop_privacy_statement_textview);
            pop_privacy_statement_textview.setText(m_sPrivacyContent);
            // The movement method lets the TextView scroll its own content when the text is taller
            // than the view.
            pop_privacy_statement_textview.setMovementMethod(ScrollingMovementMethod.getInstance());

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    SKLogger.i(PrivacyStatementPopup.class,"loadUrl onReceivedSslError");
                    // Cancelling the handler stops the load on any certificate error instead of
                    // proceeding.
                    handler.cancel();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true tells the WebView the host handled the URL; since nothing
                    // else opens it, tapped links do not navigate.
                    return true;
                }
            });
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes the WebView fetch the page from the network each time rather
            // than reuse a cached copy.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.loadUrl ("https://www.baidu.com");

            SKLogger.i(PrivacyStatementPopup.class,"loadUrl http://app.example:7777/app/android/readme.txt1");

            initClicks();
        }


        private void initClicks() {
            iv_close.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
        }

        @Override
        public ViewPropertyAnimator animate() {
            return super.animate();
        }

        @Override
        public void onClick(View v) {

          // A new Message is built on every tap, but it is only sent on the confirm and cancel
          // branches; the close branch discards it.
          Message message = new Message();
          int viewId = v.getId();

          if(viewId == R.id.iv_close){
              dismiss();
          }else if(viewId == R.id.tv_confirm){
              // Confirm sends what 37 and cancel sends 38; the Handler's owner must switch on
              // these same two values.
              message.what = 37;
              mHandler.sendMessage(message);
              dismiss();
          }else if(viewId == R.id.tv_cancel){
              message.what = 38;
              mHandler.sendMessage(message);
              dismiss();
          }
        }

        @Override
        protected int getMaxHeight() {
            return maxHeight;
        }
    }
