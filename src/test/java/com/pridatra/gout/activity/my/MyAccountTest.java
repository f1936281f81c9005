/*
 * Drives the settings account screens through their real click paths. It covers log out, the
 * two-step phone change, WeChat binding, account cancellation and withdrawal of privacy consent.
 * Helpers sign in while keeping the phone in preferences, find server users by telephone, follow
 * the activity an activity started, wait for asynchronous toasts, and wait for the code the server
 * sent. Where a child screen finishes, the test hands its result back to the parent with
 * receiveResult and checks how the parent reacts. The shared preferences, ApiUrls.token and the
 * test server carry state between these steps.
 */
package com.pridatra.gout.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.tag.listener.ThrottledClickListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens of the settings: log out, phone change, WeChat binding, cancellation, privacy withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    /**
     * The Robolectric application, used to read and write the app's preferences.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the phone under "user_phone" before signing in. The phone-change test later checks
     * that this preference follows the new number.
     */
    JSONObject signIn(String phone) throws Exception {
        AppUtils.putPreference(context, "user_phone", phone);
        return Jobs.signIn(phone);
    }

    /**
     * Scans the server's users linearly and returns null when no user has this telephone, which
     * the tests use to check that an account is gone.
     */
    JSONObject user(String phone) throws Exception {
        for (JSONObject user : Jobs.server().collection("users")) {
            if (phone.equals(user.optString("telephone"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Takes the next intent that from started, checks that it targets type, then builds and sets
     * up that activity with the intent so its extras arrive. If from started nothing, the intent
     * is null and this throws.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the latest toast to read text. If the wait gives up with an AssertionError, the
     * plain assertEquals reports the expected text against the toast actually shown.
     */
    static void toast(String text) {
        try {
            Jobs.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The code the server sent to phone, once it did. */
    static String code(String phone) throws Exception {
        // Checked exceptions from the server can't leave the lambda, so they are rethrown as
        // AssertionError.
        Jobs.until(() -> {
            try {
                return Jobs.server().verifyCode(phone) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Reads the code again once the wait has seen one.
        return Jobs.server().verifyCode(phone);
    }

    /**
     * Reaches the account screen the way a user does, through the goto_account item in settings.
     */
    MyAccountActivity openAccount() {
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.goto_account).performClick();
        return next(set, MyAccountActivity.class);
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        signIn("13900001801");
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.goto_account).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
        // The account screen shows the phone that signIn stored.
        assertEquals("13900001801", ((TextView) account.findViewById(R.id.phoneText)).getText().toString());

        account.findViewById(R.id.logoutButton).performClick();
        // Logging out needs the confirm button of the dialog that the logout button opens.
        account.dialog.findViewById(R.id.confirm).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ApiUrls.token);
        assertEquals("", AppUtils.getPreference(context, "user_info", "x"));
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        // settings hands the sign-out on to the me tab, which opens Login
        shadowOf(set).receiveResult(intent, Activity.RESULT_OK, null);
        // Settings finishes with RESULT_OK in turn once it receives the account screen's result.
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    @Test
    public void changePhoneChecksTheOldThenTheNewNumber() throws Exception {
        signIn("13900001802");
        MyAccountActivity account = openAccount();
        // Step one verifies the current number. Its submit starts step two, which takes the new
        // number.
        account.findViewById(R.id.phoneButton).performClick();
        Intent step1 = shadowOf(account).getNextStartedActivity();
        MyAccount2Activity verify = Robolectric.buildActivity(MyAccount2Activity.class, step1).setup().get();
        ((EditText) verify.findViewById(R.id.phoneInput)).setText("13900001802");
        verify.findViewById(R.id.sendCodeButton).performClick();
        ((EditText) verify.findViewById(R.id.codeInput)).setText(code("13900001802"));
        toast("验证码已发送");
        verify.findViewById(R.id.submitButton).performClick();
        // Submitting is asynchronous, so the test waits until step two has been started before
        // taking its intent.
        Jobs.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent step2 = shadowOf(verify).getNextStartedActivity();

        MyAccount3Activity change = Robolectric.buildActivity(MyAccount3Activity.class, step2).setup().get();
        ((EditText) change.findViewById(R.id.phoneInput)).setText("13900001892");
        change.findViewById(R.id.sendCodeButton).performClick();
        ((EditText) change.findViewById(R.id.codeInput)).setText(code("13900001892"));
        change.findViewById(R.id.submitButton).performClick();
        toast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals("13900001892", AppUtils.getPreference(context, "user_phone", ""));
        // The server now knows the account only by its new telephone.
        assertTrue(user("13900001892") != null && user("13900001802") == null);

        // Step two's result finishes step one, and step one's result makes the account screen show
        // the new number.
        shadowOf(verify).receiveResult(step2, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        shadowOf(account).receiveResult(step1, Activity.RESULT_OK, null);
        assertEquals("13900001892", ((TextView) account.findViewById(R.id.phoneText)).getText().toString());
    }

    @Test
    public void phoneChangeRefusals() throws Exception {
        signIn("13900001803");
        // Two accounts exist, and the later sign-in (…1804) is the current one.
        signIn("13900001804");
        MyAccount2Activity verify = Robolectric.buildActivity(MyAccount2Activity.class).setup().get();
        EditText phone = verify.findViewById(R.id.phoneInput), code = verify.findViewById(R.id.codeInput);
        // A ten-digit number is refused with a toast, read at once without waiting.
        phone.setText("1390000180");
        verify.findViewById(R.id.sendCodeButton).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900001804");
        verify.findViewById(R.id.submitButton).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused by the server, so that toast needs a wait.
        code.setText("0000");
        verify.findViewById(R.id.submitButton).performClick();
        toast("验证码错误");
        // another account's number is refused by the server
        phone.setText("13900001803");
        verify.findViewById(R.id.submitButton).performClick();
        toast("手机号与当前账号不一致");
        // the new number may not belong to another account
        AppUtils.postJson(ApiUrls.SEND_VERIFY_CODE, new JSONObject().put("telephone", "13900001804").put("verifyCategory", "2"));
        AppUtils.postJson(ApiUrls.VERIFY_PHONE, new JSONObject().put("telephone", "13900001804").put("verifyCategory", "2")
                .put("verifyCode", Jobs.server().verifyCode("13900001804")));
        MyAccount3Activity change = Robolectric.buildActivity(MyAccount3Activity.class).setup().get();
        ((EditText) change.findViewById(R.id.phoneInput)).setText("13900001803");
        ((EditText) change.findViewById(R.id.codeInput)).setText("1234");
        change.findViewById(R.id.submitButton).performClick();
        toast("该手机号已注册");
        // The refusal leaves step two open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void bindWechatThroughTheAuthAnswer() throws Exception {
        signIn("13900001805");
        MyAccountActivity account = openAccount();
        TextView status = account.findViewById(R.id.bindStatusText);
        account.findViewById(R.id.bindButton).performClick();
        // A WXEntryActivity built on its own delivers the authorization answer to the account
        // screen through onResp.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancel);
        toast("微信授权已取消，绑定失败");

        // The cancelled attempt ended the first bind, so the button is pressed again before the
        // successful answer.
        account.findViewById(R.id.bindButton).performClick();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-auth-1805";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(ok);
        toast("绑定成功");
        assertEquals("已绑定", status.getText().toString());
        // The auth code is stored on the server user as wechatCode, and the cached "user_info"
        // gets wxInfor "1".
        assertEquals("wx-auth-1805", user("13900001805").getString("wechatCode"));
        assertEquals("1", new JSONObject(AppUtils.getPreference(context, "user_info", "")).optString("wxInfor"));
    }

    @Test
    public void cancelAccountRemovesItAndTheConsent() throws Exception {
        signIn("13900001806");
        // Consent is set first so that its removal by cancellation can be seen.
        AppUtils.putPreference(context, "user_xieyi", "1");
        MyAccountActivity account = openAccount();
        account.findViewById(R.id.cancelAccountButton).performClick();
        account.dialog.findViewById(R.id.confirm).performClick();
        toast("注销成功");
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        // Cancellation deletes the server user and clears both the consent preference and the
        // token.
        assertNull(user("13900001806"));
        assertEquals("", AppUtils.getPreference(context, "user_xieyi", "x"));
        assertEquals("", ApiUrls.token);
    }

    @Test
    public void withdrawPrivacyConsent() throws Exception {
        // Consent is withdrawn along the path settings, then alert settings, then privacy.
        signIn("13900001807");
        AppUtils.putPreference(context, "user_xieyi", "1");
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.goto_alert).performClick();
        Intent alertIntent = shadowOf(set).getNextStartedActivity();
        MyAlertActivity alert = Robolectric.buildActivity(MyAlertActivity.class, alertIntent).setup().get();
        // The listener's static lastClickTime is reset so this click isn't dropped as coming too
        // soon after an earlier one.
        ThrottledClickListener.lastClickTime = 0;
        alert.findViewById(R.id.privacyLayout).performClick();
        Intent privateIntent = shadowOf(alert).getNextStartedActivity();
        MyPrivateActivity privacy = Robolectric.buildActivity(MyPrivateActivity.class, privateIntent).setup().get();
        privacy.findViewById(R.id.goto_quit).performClick();
        privacy.dialog.findViewById(R.id.confirm).performClick();
        toast("撤回成功");
        assertTrue(privacy.isFinishing());
        assertEquals("", AppUtils.getPreference(context, "user_xieyi", "x"));
        assertEquals("", ApiUrls.token);
        JSONObject user = user("13900001807");
        // The server keeps the user, marks it privacyRevoked and removes its token.
        assertTrue(user.has("privacyRevoked") && !user.has("token"));
        // Passing the privacy screen's result back finishes the alert screen too.
        shadowOf(alert).receiveResult(privateIntent, Activity.RESULT_OK, null);
        assertTrue(alert.isFinishing());
    }
}
