/*
 * Runs the login screen's SMS-code path and its one-tap path against the test server, then checks
 * what a successful login leaves behind: the token in ApiUrls, the user_info and user_phone
 * preferences, and a started HomeActivity. setUp marks the terms as accepted and clears the
 * gout.onetap.phone property, so one-tap stays off unless a test sets it. withText searches a
 * dialog's views by their shown text, because the one-tap page is reached through its decor view.
 */
package com.pridatra.gout.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in by SMS code and by one tap, as the guide's last page opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application context, used for preferences and the login intent.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Makes sure the test server is running before any screen talks to it.
        Jobs.server();
        System.clearProperty("gout.onetap.phone");
        // "1" under user_xieyi means the terms were already accepted, so no consent dialog opens
        // on start.
        AppUtils.putPreference(context, "user_xieyi", "1");
    }

    @After
    public void tearDown() {
        // Also cleared after each test, so the system property cannot carry over into other test
        // classes in the same JVM.
        System.clearProperty("gout.onetap.phone");
    }

    LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean opened(android.app.Activity activity, Class<?> screen) {
        // Peeks, not polls, so the intent stays queued for any later check.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }

    /** The view under root showing text. */
    static View withText(View root, String text) {
        // contentEquals compares the shown CharSequence with the String character by character.
        // The search is depth first in child order and returns the first match, or null if no view
        // shows the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void smsCodeLogsInAndOpensHome() throws Exception {
        String phone = "13900000711";
        LoginActivity login = open();
        login.phoneInput.setText(phone);
        login.sendCodeButton.performClick();
        Jobs.until(() -> "验证码已发送".equals(toast()));
        String code = Jobs.server().verifyCode(phone);
        assertNotNull(code);
        // Just after sending, the countdown reads 59 seconds. Letting the main looper run on for
        // 60 seconds brings the button back to "重新获取".
        assertEquals("59s后重发", login.sendCodeButton.getText().toString());
        shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", login.sendCodeButton.getText().toString());

        login.codeInput.setText(code);
        login.loginButton.performClick();
        // With a valid code but the terms unticked, the login is refused with a toast.
        assertEquals("请同意服务条款", toast());
        login.findViewById(R.id.agreeImage).performClick();
        login.loginButton.performClick();
        Jobs.until(() -> opened(login, HomeActivity.class));
        // Finds the user record the server made for this number; get() throws if there is none.
        JSONObject user = Jobs.server().collection("users").stream().filter(u -> phone.equals(u.optString("telephone"))).findFirst().get();
        assertEquals(user.getString("token"), ApiUrls.token);
        assertEquals(user.getString("token"), new JSONObject(AppUtils.getPreference(context, "user_info", "")).getString("token"));
        assertEquals(phone, AppUtils.getPreference(context, "user_phone", ""));
        // user_baseinfo is "2" after this login.
        assertEquals("2", AppUtils.getPreference(context, "user_baseinfo", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPhoneOrCodeIsRefused() throws Exception {
        LoginActivity login = open();
        login.sendCodeButton.performClick();
        // An empty number and a ten-digit number are both refused before any request is sent.
        assertEquals("请输入正确的手机号", toast());
        login.phoneInput.setText("1390000071");
        login.sendCodeButton.performClick();
        assertEquals("请输入正确的手机号", toast());
        login.codeInput.setText("1234");
        login.findViewById(R.id.agreeImage).performClick();
        login.loginButton.performClick();
        // Login checks the number too, even with a code entered and the terms ticked.
        assertEquals("请输入正确的手机号", toast());

        login.phoneInput.setText("13900000712");
        login.sendCodeButton.performClick();
        Jobs.until(() -> "验证码已发送".equals(toast()));
        String code = Jobs.server().verifyCode("13900000712");
        // Picks a four-digit code that cannot equal the real one.
        login.codeInput.setText(code.equals("0000") ? "0001" : "0000");
        login.loginButton.performClick();
        Jobs.until(() -> "验证码错误".equals(toast()));
        // After a refused code the button is clickable again and no screen has started.
        assertTrue(login.loginButton.isClickable());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void oneTapAfterConsentLogsIn() throws Exception {
        String phone = "13900000713";
        // The number the one-tap login uses for this test.
        System.setProperty("gout.onetap.phone", phone);
        AppUtils.putPreference(context, "user_xieyi", "");
        LoginActivity login = open();
        // With user_xieyi empty a consent dialog opens first; its cancel button still stores "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("1", AppUtils.getPreference(context, "user_xieyi", ""));
        // Running the main looper lets the one-tap page open after the consent dialog.
        ShadowLooper.idleMainLooper();

        Dialog page = ShadowDialog.getLatestDialog();
        View root = page.getWindow().getDecorView();
        // The page masks the number, keeping the first three and the last four digits:
        // "13900000713" shows as "139****0713".
        assertNotNull(withText(root, "139****0713"));
        // The page's agreement checkbox must be ticked before the one-tap button.
        CheckBox agree = (CheckBox) withText(root, "同意《服务协议》《隐私协议》");
        agree.performClick();
        withText(root, "本机号码一键登录").performClick();
        Jobs.until(() -> opened(login, HomeActivity.class));
        // The one-tap page closes once the login succeeds.
        assertFalse(page.isShowing());
        assertEquals(phone, AppDataUtils.currentUser.telephone);
        assertEquals(phone, AppUtils.getPreference(context, "user_phone", ""));
        JSONObject user = Jobs.server().collection("users").stream().filter(u -> phone.equals(u.optString("telephone"))).findFirst().get();
        assertEquals(user.getString("token"), ApiUrls.token);
    }

    @Test
    public void oneTapTokenTheServerRefusesShowsItsMessage() {
        // The server refuses the one-tap login for "12345"; the screen then points to code login,
        // and the token stays empty.
        System.setProperty("gout.onetap.phone", "12345");
        LoginActivity login = open();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(root, "同意《服务协议》《隐私协议》").performClick();
        withText(root, "本机号码一键登录").performClick();
        Jobs.until(() -> "一键登录失败，请使用验证码登录".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", ApiUrls.token);
    }
}
