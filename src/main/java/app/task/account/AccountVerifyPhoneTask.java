/*
 * Reads activity.phone and activity.code when it runs, so both must be set before the task starts.
 * It posts them as JSON to the phone-verify endpoint. The outcome reaches the screen only as a
 * message on activity.handler, and the handler tells success from failure by the message's what.
 */
package app.task.account;

import com.pridatra.gout.activity.my.MyAccount2Activity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * Checks the current number and its code: posts what 2 on success, what 0 with the message otherwise.
 */
public class AccountVerifyPhoneTask implements Runnable {

    public final MyAccount2Activity activity;

    public AccountVerifyPhoneTask(MyAccount2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("telephone", activity.phone);
            // The category is the fixed string "2", while login requests use
            // SendCodeTask.CATEGORY, which is "1".
            json.put("verifyCategory", "2");
            json.put("verifyCode", activity.code);
            // If building the JSON or the post throws, the catch swallows it and result stays the
            // empty string, which still goes through ApiResponse.parse below.
            result = AppUtils.postJson(ApiUrls.VERIFY_PHONE, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
