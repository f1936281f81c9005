// Stand-in for the shop SDK's JsBridgeHolder (not served): holds a browser's JS bridge.
package vendor.shop.open.sdk;

import android.content.Context;

import vendor.shop.open.sdk.library.bridge.core.JsBridge;

public class JsBridgeHolder {
    public JsBridge bridge = new JsBridge();

    public JsBridgeHolder(Context context) {
    }
}
