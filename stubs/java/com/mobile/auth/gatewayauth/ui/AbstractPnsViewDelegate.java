// Stand-in for Aliyun one-tap login's AbstractPnsViewDelegate (not served): told when a registered layout is shown.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
