// Stand-in for the shop SDK's DefaultBrowserClient (not served): keeps pages in the browser and reports finished
// pages to the browser's load callback.
package vendor.shop.open.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualator.open.lib.WDBrowser;

public class DefaultBrowserClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof WDBrowser && ((WDBrowser) view).getLoadCallback() != null) {
            ((WDBrowser) view).getLoadCallback().onPageFinished(url, view.getTitle());
        }
    }
}
