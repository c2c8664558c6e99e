/*
 * Shows the privacy statement page, with a titled bar whose back button finishes the screen and a
 * WebView that loads a text document from the configured web server. It extends AppCompatActivity
 * directly, unlike the other screens here, which extend SKBaseActivity.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.manager.SKShareManager;

public class PrivacyStatementActivity extends AppCompatActivity {
    private TextView tvTitle;
    private ImageView imgBack;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_statement);
        tvTitle = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        tvTitle.setText(R.string.privacy_statement);
        imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
        // The WebView id comes from com.sk.customize.R, the same package as the title bar ids.
        webView = (WebView) findViewById(com.sk.customize.R.id.webview);
        // The document name ends with the application's package name plus ".txt", so each package
        // loads its own statement over plain HTTP, from the web server of the settings.
        webView.loadUrl("http://" + SKShareManager.getWebServer(this) + "/app/android/readme_"+getApplication().getPackageName()+".txt");
    }

}
