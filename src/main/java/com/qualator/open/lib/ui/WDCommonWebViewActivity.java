/*
 * Shows a web page whose address comes from the launching intent's "url" extra, replaces the
 * header text with the page's title once loading finishes, and closes the screen when the header
 * image is tapped.
 */
package com.qualator.open.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.open.lib.R;

public class WDCommonWebViewActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the web client is attached, so the page-finished callback can
     * use it.
     */
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_common_web_view_activity);

        titleView = findViewById(R.id.title_tv);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        WebView wv = findViewById(R.id.webview);
        wv.loadUrl(url);
        // Show the loaded page's title in the title bar
        wv.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A null or empty title leaves the header text as it was.
                if (!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }
            }

        });

        findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header image ends this activity, so it acts as a back button.
                finish();
            }
        });
    }
}
