// Stand-in for the shop SDK's BrowserRegistry (not served): weak references to the open shop browsers.
package vendor.shop.open.sdk;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BrowserRegistry {
    public List<WeakReference<WebView>> browsers;
}
