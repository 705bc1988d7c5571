package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows a web page in the app, under the title the caller gives. */
public class CommonWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("common_web_view_action_bar_title"));
        String url = getIntent().getStringExtra("common_web_view_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
