// Stand-in for the shop SDK's OpenIdRequestCallback (not served): stores the open id in the service and tells the
// app's callback; an empty id is a failure.
package vendor.shop.open.sdk;

import android.text.TextUtils;

import ext.shop.sdk.core.callback.OpenIdCallback;

public class OpenIdRequestCallback {
    private final OpenIdService service;
    private final OpenIdCallback callback;

    public OpenIdRequestCallback(OpenIdService service, OpenIdCallback callback, String openId, Object extra) {
        this.service = service;
        this.callback = callback;
    }

    public void onResponse(String openId) {
        if (TextUtils.isEmpty(openId)) {
            callback.onFailure("no openid");
            return;
        }
        service.openId = openId;
        callback.onSuccess(openId);
    }
}
