/*
 * Shows one page in a WebView under a title bar, with the URL and title taken from the
 * "simple_url" and "simple_title" intent extras. onCreate binds the views into the inherited
 * fields, then calls initWebView and loadUrl in that order. The left button steps back through the
 * WebView history before closing the screen, and the right button closes it directly.
 */
package com.pridatra.gout.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.gout.R;

public class SimpleWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    public View emptyView;
    public TextView titleView;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_simple_webview_page);

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);

        this.titleView = (TextView) findViewById(R.id.title);
        this.emptyView = findViewById(R.id.empty_view);
        this.contentView = findViewById(R.id.page_view);
        this.webView = (WebView) findViewById(R.id.web_view);

        // A missing extra leaves url null; the empty view is then shown, and loadUrl skips
        // loading.
        this.url = getIntent().getStringExtra("simple_url");
        this.title = getIntent().getStringExtra("simple_title");

        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }

        if (TextUtils.isEmpty(this.url)) {
            this.emptyView.setVisibility(View.VISIBLE);
            // The WebView is still initialised even though its container is hidden.
            this.contentView.setVisibility(View.GONE);
        }

        initWebView();
        loadUrl();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // After following two links, two presses go back two pages and a third press finishes the
        // activity.
        if (id == R.id.left_btn) {
            // 点击返回
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.right_btn) {
            finish();
        }
    }
}
