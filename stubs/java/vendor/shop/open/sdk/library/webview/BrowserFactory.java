// Stand-in for the shop SDK's BrowserFactory (not served): makes a shop browser with the given options and puts it
// into the root view.
package vendor.shop.open.sdk.library.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualator.open.lib.WDBrowser;

import vendor.shop.open.sdk.library.webview.pool.WebViewPool;

public class BrowserFactory {
    public WebView browser;

    public BrowserFactory(Options options) {
        WDBrowser b = new WDBrowser(options.context);
        if (options.userAgent != null) b.getSettings().setUserAgentString(options.userAgent);
        if (options.client != null) b.setWebViewClient(options.client);
        if (options.callback != null) b.setWebChromeClient(options.callback);
        if (options.rootView != null) options.rootView.addView(b, options.layoutParams);
        WebViewPool.getInstance().context = options.context.getApplicationContext();
        browser = b;
    }

    public static class Options {
        final Context context;
        public String userAgent;
        public ViewGroup rootView;
        public ViewGroup.LayoutParams layoutParams;
        public WebViewClient client;
        public WebChromeClient callback;
        public View customView;

        public Options(Context context) {
            this.context = context;
        }
    }
}
