/*
 * Called by the shop SDK's browser after each page load, so the activity's title view follows the
 * most recent page title.
 */
package ext.gout.app.activity.home;

import android.text.TextUtils;

import com.pridatra.gout.activity.home.QualatorActivity;

import ext.shop.sdk.core.callback.LoadCallback;

/**
 * Shows the title of each page the shop browser finishes loading.
 */
public class WeidianLoadListener implements LoadCallback {
    public final QualatorActivity activity;

    public WeidianLoadListener(QualatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(String url, String title) {
        // Empty titles keep the previous text.
        if (!TextUtils.isEmpty(title)) {
            activity.titleView.setText(title);
        }
    }
}
