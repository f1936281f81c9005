// Stand-in for the shop SDK's WebViewPool (not served): web views made ahead of time for later browsers.
package vendor.shop.open.sdk.library.webview.pool;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();
    public final List<WebView> cache = new ArrayList<>();
    public Context context;

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    // Clears what cached views have loaded, so each starts blank.
    public void recycle() {
        for (WebView v : cache) {
            v.loadUrl("about:blank");
            v.clearHistory();
        }
    }
}
