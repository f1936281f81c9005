// Stand-in for the shop SDK's BaseWebView (not served): a plain WebView with JavaScript and DOM storage on.
package base.web.core.widget.tbs.view;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
