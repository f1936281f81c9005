// Stand-in for the shop SDK's LoadCallback (not served): told when the shop browser has loaded a page.
package ext.shop.sdk.core.callback;

public interface LoadCallback {
    void onPageFinished(String url, String title);
}
