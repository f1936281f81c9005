// Stand-in for the shop SDK's JsBridge (not served): the page-to-app bridge, with no calls of its own here.
package vendor.shop.open.sdk.library.bridge.core;

public class JsBridge {
}
