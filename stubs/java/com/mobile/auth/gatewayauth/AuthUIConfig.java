// Stand-in for Aliyun one-tap login's AuthUIConfig (not served): the login page's texts and options; styling settings
// are accepted and not used by the plain page.
package com.mobile.auth.gatewayauth;

import android.graphics.Color;

public class AuthUIConfig {
    String logBtnText = "本机号码一键登录";
    String switchAccText = "";
    int switchAccTextColor = Color.GRAY;
    boolean checkboxHidden;
    boolean privacyState;
    boolean logBtnToastHidden;
    String privacyBefore = "";
    String privacyOneName = "";
    String privacyTwoName = "";

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setStatusBarColor(int color) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setWebNavTextColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setWebNavReturnImgPath(String path) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogBtnText(String text) { c.logBtnText = text; return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setSwitchOffsetY(int offsetY) { return this; }
        public Builder setSwitchAccText(String text) { c.switchAccText = text; return this; }
        public Builder setSwitchAccTextColor(int color) { c.switchAccTextColor = color; return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { c.checkboxHidden = hidden; return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setPrivacyOffsetY(int offsetY) { return this; }
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { c.logBtnToastHidden = hidden; return this; }
        public Builder setPrivacyBefore(String text) { c.privacyBefore = text; return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        /**
         * The URL is dropped, so this stub cannot open the policy page the SDK links from the
         * name.
         */
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; return this; }

        public AuthUIConfig create() { return c; }
    }
}
