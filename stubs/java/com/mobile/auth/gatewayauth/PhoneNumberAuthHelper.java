// Stand-in for Aliyun one-tap login's PhoneNumberAuthHelper (not served). The device's number is the system property
// gout.onetap.phone; the login page (a full-screen dialog with the registered layouts, the masked number, the login
// button, the privacy check box and the switch text) hands back the token "onetap-" + number through
// onTokenSuccess (code 600000), which the app's server exchanges for the number. Without the property the environment
// check and the token request fail through onTokenFailed.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;
    private TokenResultListener mListener;
    private String mSecret;
    private AuthUIConfig mConfig = new AuthUIConfig.Builder().create();
    private AuthUIControlClickListener mClickListener;
    private final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    private Dialog mPage;
    private Button mLoginButton;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) sInstance = new PhoneNumberAuthHelper();
        sInstance.mListener = listener;
        return sInstance;
    }

    /**
     * The secret is only stored and never checked in this stub, whereas the SDK needs a valid one
     * and fails authentication without it.
     */
    public void setAuthSDKInfo(String secret) { mSecret = secret; }
    public void setAuthUIConfig(AuthUIConfig config) { mConfig = config; }
    public void setUIClickListener(AuthUIControlClickListener l) { mClickListener = l; }
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) { mXmlConfigs.add(config); }

    private static String phone() {
        return System.getProperty("gout.onetap.phone");
    }

    private static String json(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    private void fail(String code, String msg) {
        if (mListener != null) mListener.onTokenFailed(json("code", code, "msg", msg));
    }

    /**
     * The type argument is ignored and the result depends only on the phone property, unlike the
     * SDK, which checks availability of the requested auth type over the mobile network.
     */
    public void checkEnvAvailable(int type) {
        if (TextUtils.isEmpty(phone())) fail("600011", "no phone number");
        else if (mListener != null) mListener.onTokenSuccess(json("code", "600024", "msg", "ok"));
    }

    private void click(String code, Context context, boolean checked) {
        if (mClickListener != null) mClickListener.onClick(code, context, "{\"isChecked\":" + checked + "}");
    }

    /**
     * The timeout is ignored, so the page waits for a tap with no limit, unlike the SDK, where the
     * timeout in milliseconds bounds the token request.
     */
    public void getLoginToken(final Context context, int timeout) {
        final String phone = phone();
        if (TextUtils.isEmpty(phone)) {
            fail("600011", "no phone number");
            return;
        }
        quitLoginPage();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterXmlConfig x : mXmlConfigs) {
            View v = LayoutInflater.from(context).inflate(x.layoutId, root, false);
            root.addView(v);
            if (x.delegate != null) x.delegate.onViewCreated(v);
        }
        TextView number = new TextView(context);
        number.setText(phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        root.addView(number);
        final CheckBox privacy = new CheckBox(context);
        privacy.setChecked(mConfig.privacyState || mConfig.checkboxHidden);
        privacy.setText(mConfig.privacyBefore + mConfig.privacyOneName + mConfig.privacyTwoName);
        privacy.setVisibility(mConfig.checkboxHidden ? View.GONE : View.VISIBLE);
        privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                click("700003", context, isChecked);
            }
        });
        mLoginButton = new Button(context);
        mLoginButton.setText(mConfig.logBtnText);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("700002", context, privacy.isChecked());
                if (!privacy.isChecked()) {
                    if (!mConfig.logBtnToastHidden) Toast.makeText(context, "请先同意" + mConfig.privacyOneName + mConfig.privacyTwoName, Toast.LENGTH_SHORT).show();
                    return;
                }
                mLoginButton.setEnabled(false);
                if (mListener != null) mListener.onTokenSuccess(json("code", "600000", "msg", "ok",
                        "requestId", UUID.randomUUID().toString(), "token", "onetap-" + phone));
            }
        });
        root.addView(mLoginButton);
        root.addView(privacy);
        TextView switchAcc = new TextView(context);
        switchAcc.setText(mConfig.switchAccText);
        switchAcc.setTextColor(mConfig.switchAccTextColor);
        switchAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("700001", context, privacy.isChecked());
            }
        });
        root.addView(switchAcc);
        mPage = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mPage.setContentView(root);
        mPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fail("700000", "cancelled");
            }
        });
        mPage.show();
    }

    // Ends the login button's waiting state.
    public void hideLoginLoading() {
        if (mLoginButton != null) mLoginButton.setEnabled(true);
    }

    public void quitLoginPage() {
        if (mPage != null) mPage.dismiss();
        mPage = null;
        mLoginButton = null;
    }
}
