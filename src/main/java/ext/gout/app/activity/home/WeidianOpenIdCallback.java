package ext.gout.app.activity.home;

import com.pridatra.gout.activity.home.QualatorActivity;

import app.config.ApiUrls;
import ext.shop.sdk.core.callback.OpenIdCallback;

/**
 * Opens the shop in the activity's browser once the shop open id is known; without one the screen closes.
 */
public class WeidianOpenIdCallback implements OpenIdCallback {
    public final QualatorActivity activity;

    public WeidianOpenIdCallback(QualatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String openId) {
        activity.openId = openId;
        // openId is stored and appended to the shop URL without encoding.
        activity.browser.loadUrl(ApiUrls.shopUrl + "?wdopenid=" + openId);
    }

    @Override
    public void onFailure(String message) {
        // Without an open id the shop cannot be opened, so the message is shown and the screen
        // closes.
        activity.showToast(message);
        activity.finish();
    }
}
