package app.webview;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * Runs the script the screen left in pageTitle (insertHTML('...')) once the page has loaded.
 */
public class WebViewPageClient extends WebViewClient {
    public final BaseWebViewActivity activity;

    public WebViewPageClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pageTitle holds a script, not a title. It runs again on every finished load, so the
        // script must tolerate repeats.
        if (!TextUtils.isEmpty(activity.pageTitle)) {
            // A null callback discards the script's result.
            view.evaluateJavascript(activity.pageTitle, null);
        }
    }
}
