// Stand-in for the shop SDK's BrowserSdk (not served): holds the browser registry and the open-id service;
// context stays null until something gives it one.
package ext.shop.sdk.core;

import android.content.Context;

import vendor.shop.open.sdk.BrowserRegistry;
import vendor.shop.open.sdk.OpenIdService;

public class BrowserSdk {
    private static final BrowserSdk INSTANCE = new BrowserSdk();
    public BrowserRegistry browserRegistry;
    public OpenIdService openIdService;
    public Context context;

    public static BrowserSdk getInstance() {
        return INSTANCE;
    }

    public void checkInit() {
        if (browserRegistry == null) browserRegistry = new BrowserRegistry();
        if (openIdService == null) openIdService = new OpenIdService();
    }
}
