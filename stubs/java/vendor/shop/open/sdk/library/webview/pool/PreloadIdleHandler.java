// Stand-in for the shop SDK's PreloadIdleHandler (not served): when the main thread is idle, adds one web view to the
// pool while it holds fewer than two.
package vendor.shop.open.sdk.library.webview.pool;

import android.os.MessageQueue;
import android.webkit.WebView;

public class PreloadIdleHandler implements MessageQueue.IdleHandler {
    private final WebViewPool pool;

    public PreloadIdleHandler(WebViewPool pool) {
        this.pool = pool;
    }

    @Override
    public boolean queueIdle() {
        if (pool.context != null && pool.cache.size() < 2) pool.cache.add(new WebView(pool.context));
        return false;
    }
}
