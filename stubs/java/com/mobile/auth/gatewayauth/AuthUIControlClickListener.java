// Stand-in for Aliyun one-tap login's AuthUIControlClickListener (not served): clicks on the login page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
