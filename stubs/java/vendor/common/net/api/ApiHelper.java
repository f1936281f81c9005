// Stand-in for the shop SDK's ApiHelper (not served): there is no shop server, so an open-id request answers with
// the open id it was given.
package vendor.common.net.api;

import vendor.shop.open.sdk.OpenIdRequestCallback;

public class ApiHelper {

    public static void request(String openId, int type, OpenIdRequestCallback callback) {
        callback.onResponse(openId);
    }
}
