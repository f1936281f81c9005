/*
 * Hosts a WebView for subclasses, which assign webView and url before calling initWebView and then
 * loadUrl. initWebView turns on JavaScript, storage and caching, extends the user agent, attaches
 * the download listener, chrome client and page client, and registers a JsBridge under the name
 * "panda". A file chooser's pending answer is held in filePathCallback. onPermissionResult either
 * offers a bottom action sheet or answers that callback with null. onActivityResult delivers the
 * chosen or captured files and then clears the callback.
 */
package com.pridatra.gout.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.Base2Activity;

import app.util.AppHelpers;
import app.webview.CameraCaptureListener;
import app.webview.DialogCancelListener;
import app.webview.FileChooserListener;
import app.webview.JsBridge;
import app.gout.core.webview.PageChromeClient;
import app.webview.WebDownloadListener;
import app.webview.WebViewPageClient;

import java.io.File;

public class BaseWebViewActivity extends Base2Activity {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    public String url;
    public String pageTitle;

    public WebView webView;
    public JsBridge jsInterface;
    public View contentView;

    /**
     * Pending WebView file-chooser request; each path that answers it sets it back to null
     * afterwards.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Path that a camera capture writes to, read when request 101 returns; starting as "" rather
     * than null keeps new File from throwing on a null path.
     */
    public String cameraImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // With no pending callback there is nothing to answer, so results for every request code
        // are ignored.
        if (filePathCallback == null) {
            return;
        }

        if (requestCode == 100) {
            // file/image was chosen
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            filePathCallback.onReceiveValue(results);
            // Cleared so that a later result cannot answer a callback that was already answered.
            filePathCallback = null;
        } else if (requestCode == 101) {
            // image is captured
            Uri[] results = resultCode == RESULT_OK ? new Uri[]{Uri.fromFile(new File(cameraImagePath))} : null;
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Returns silently if webView is still null, so subclasses must assign it first; it must also
     * run before loadUrl so the settings and clients are in place for the first page.
     */
    public void initWebView() {

        if (webView == null) {
            return;
        }

        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        // 设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDatabaseEnabled(true);
        // The database and app cache live in private app directories, which getDir creates if they
        // are missing.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);

        // Enable Local Storage
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // Enable Application Caches
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE sends loads to the network even though the caches above are enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // UserAgent
        String userAgent = settings.getUserAgentString() + " Panda-Android/1.0";
        settings.setUserAgentString(userAgent);
        Log.d("BaseWebViewActivity", "UserAgent: " + userAgent);

        // Each listener and client is handed this activity.
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebChromeClient(new PageChromeClient(this));
        webView.setWebViewClient(new WebViewPageClient(this));

        // add js interface
        if (webView != null) {
            jsInterface = new JsBridge(this, webView);
            // Pages reach the bridge's exposed methods through the global JavaScript object named
            // panda.
            webView.addJavascriptInterface(jsInterface, "panda");
        }
    }

    /**
     * Does nothing when webView is null or url is null or empty, which SimpleWebViewActivity
     * relies on when no URL is passed.
     */
    public void loadUrl() {

        if (webView != null && !TextUtils.isEmpty(this.url)) {
            Log.d("BaseWebViewActivity", this.url);
            webView.loadUrl(this.url);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {

        // The first two grant results must both equal 0, PackageManager.PERMISSION_GRANTED, before
        // the sheet is offered.
        if (requestCode == 100 && grantResults[0] == 0 && grantResults[1] == 0) {

            final AlertDialog mDialog = new AlertDialog.Builder(this).create();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // bottom action sheet: cancel, camera, file chooser
            View cancelView = AppHelpers.configureWindow(window, lp, Gravity.BOTTOM, R.layout.layout_item_actionsheet, R.id.go_cancel);
            cancelView.setOnClickListener(new DialogCancelListener(this, mDialog));

            window.findViewById(R.id.go_camera).setOnClickListener(new CameraCaptureListener(this, mDialog));
            window.findViewById(R.id.go_file_chooser).setOnClickListener(new FileChooserListener(this, mDialog));

        } else if (requestCode == 100 && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
