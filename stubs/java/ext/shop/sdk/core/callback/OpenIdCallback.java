// Stand-in for the shop SDK's open-id callback (not served): the result of an open-id request.
package ext.shop.sdk.core.callback;

public interface OpenIdCallback {
    void onStart();

    void onSuccess(String openId);

    void onFailure(String message);
}
