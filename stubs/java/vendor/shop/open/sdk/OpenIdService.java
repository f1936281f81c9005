// Stand-in for the shop SDK's OpenIdService (not served): keeps the last open id obtained.
package vendor.shop.open.sdk;

public class OpenIdService {
    public String openId;
}
