// Stand-in for the shop SDK's DefaultBrowserCallback (not served): the browser's plain WebChromeClient.
package vendor.shop.open.sdk;

import android.webkit.WebChromeClient;

public class DefaultBrowserCallback extends WebChromeClient {
}
