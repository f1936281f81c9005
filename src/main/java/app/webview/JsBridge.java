package app.webview;

import android.webkit.WebView;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * The object pages reach as window.panda; the app's own pages call none of its methods yet.
 */
public class JsBridge {
    public final BaseWebViewActivity activity;
    public final WebView webView;

    /**
     * Keeps the activity and WebView for bridge methods to act on. None are defined yet.
     */
    public JsBridge(BaseWebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
