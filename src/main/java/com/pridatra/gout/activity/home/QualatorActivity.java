/*
 * Hosts an embedded shop web page in a full-screen browser inside browserRoot. onCreate builds a
 * WDBrowser through BrowserFactory, records it in the SDK's browser registry and attaches a
 * WeidianLoadListener. It then requests an open id using the "wdopenid" extra and reports to a
 * WeidianOpenIdCallback. The back key and the close button both walk back through the page history
 * before closing the screen. onResume broadcasts a local notice that this screen is in front
 * again.
 */
package com.pridatra.gout.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.qualator.open.lib.WDBrowser;

import ext.gout.app.activity.home.WeidianLoadListener;
import ext.gout.app.activity.home.WeidianOpenIdCallback;
import ext.shop.sdk.core.BrowserSdk;
import vendor.common.net.api.ApiHelper;
import vendor.shop.open.sdk.BrowserRegistry;
import vendor.shop.open.sdk.DefaultBrowserCallback;
import vendor.shop.open.sdk.DefaultBrowserClient;
import vendor.shop.open.sdk.OpenIdRequestCallback;
import vendor.shop.open.sdk.OpenIdService;
import vendor.shop.open.sdk.library.webview.BrowserFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QualatorActivity extends BaseActivity implements View.OnClickListener{
	public TextView titleView;
	public WDBrowser browser;
	public FrameLayout browserContainer;
	
	public String openId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_qualator);
		
		openId = getIntent().getStringExtra("wdopenid");
		
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.refreshButton).setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.titleText);
		
		browserContainer = (FrameLayout) findViewById(R.id.browserRoot);

		//创建浏览器并登记
		BrowserSdk sdk = BrowserSdk.getInstance();
		FrameLayout rootView = browserContainer;
		sdk.checkInit();
		BrowserRegistry registry = sdk.browserRegistry;
		// The options place the browser in browserContainer, sized to fill it with MATCH_PARENT in
		// both directions, using the default client and callback.
		BrowserFactory.Options options = new BrowserFactory.Options(this);
		if (!TextUtils.isEmpty(null)) {
			options.userAgent = null;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		options.rootView = rootView;
		options.layoutParams = params;
		options.client = new DefaultBrowserClient();
		options.callback = new DefaultBrowserCallback();
		options.customView = null;
		WDBrowser created = (WDBrowser) new BrowserFactory(options).browser;
		if (created != null) {
			// The registry list is created on first use, and the WeakReference keeps the registry
			// entry from holding the browser in memory by itself.
			if (registry.browsers == null) {
				registry.browsers = new ArrayList<>();
			}
			registry.browsers.add(new WeakReference(created));
		}
		browser = created;
		created.setLoadListener(new WeidianLoadListener(this));

		//获取wdopenid
		BrowserSdk openIdSdk = BrowserSdk.getInstance();
		String id = openId;
		WeidianOpenIdCallback openIdCallback = new WeidianOpenIdCallback(this);
		openIdSdk.checkInit();
		OpenIdService service = openIdSdk.openIdService;
		// onStart runs before the request is issued, so the callback sees the start before any
		// result.
		openIdCallback.onStart();
		ApiHelper.request(id, 0, new OpenIdRequestCallback(service, openIdCallback, id, null));
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key are consumed, but onBackPressed runs only on
		// ACTION_UP, so one press goes back exactly one step.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (browser != null) {
			// Goes back one page while the browser has history; the activity closes only when no
			// history is left or there is no browser.
			if (browser.canGoBack()) {
				browser.goBack();
			}else {
				finish();
			}
		}else {
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			onBackPressed();
			break;
		case R.id.refreshButton:
			// The refresh button reloads the current page.
			browser.reload();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		browser.destroy();
		browser = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		//通知支付页面已返回
		BrowserSdk sdk = BrowserSdk.getInstance();
		// LocalBroadcastManager needs the SDK context, so no broadcast is sent while that context
		// is null.
		if (sdk.context != null) {
			Intent intent = new Intent();
			intent.setAction("com.koudai.payment.ACTION_BACK_FROM_MINI");
			LocalBroadcastManager.getInstance(sdk.context).sendBroadcast(intent);
		}
	}
}
