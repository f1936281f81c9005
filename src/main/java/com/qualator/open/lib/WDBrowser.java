/*
 * A web view subclass that carries a JavaScript bridge holder and a load callback for the shop
 * SDK. On destroy it refills and recycles the shared WebView pool before releasing itself.
 */
package com.qualator.open.lib;

import base.web.core.widget.tbs.view.BaseWebView;

import android.content.Context;
import android.os.Looper;

import ext.shop.sdk.core.callback.LoadCallback;
import vendor.shop.open.sdk.JsBridgeHolder;
import vendor.shop.open.sdk.library.bridge.core.JsBridge;
import vendor.shop.open.sdk.library.webview.pool.PreloadIdleHandler;
import vendor.shop.open.sdk.library.webview.pool.WebViewPool;

public class WDBrowser extends BaseWebView {
	/**
	 * Webview加载监听
	 */
	public LoadCallback loadCallback;
	/** JSBridge持有类 */
	public JsBridgeHolder bridgeHolder;

	public WDBrowser(Context context) {
		super(context);
		bridgeHolder = new JsBridgeHolder(context);
	}


	@Override
	public final void destroy() {
		try {
			WebViewPool webViewPool = WebViewPool.getInstance();
			// 空闲时补充缓存的WebView
			for (int i = 0; i < 2; i++) {
				if (webViewPool.cache.size() < 2) {
					Looper.myQueue().addIdleHandler(new PreloadIdleHandler(webViewPool));
				}
			}
			WebViewPool.getInstance().recycle();
			super.destroy();
		} catch (Exception e) {
			String str = "WDBrowser 销毁错误：" + e.toString();
		}
	}

	public JsBridge getJSBridge() {
		return bridgeHolder.bridge;
	}
	
	public LoadCallback getLoadCallback() {
		return loadCallback;
	}
	
	public void setLoadListener(LoadCallback listener) {
		loadCallback = listener;
	}

}
