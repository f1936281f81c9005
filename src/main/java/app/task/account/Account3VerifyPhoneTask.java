/*
 * Builds a JSON body with the new phone, category "3" and the entered code, and posts it to the
 * change-phone endpoint. It then reports the parsed result to the activity's handler as what 2 or
 * what 0.
 */
package app.task.account;

import com.pridatra.gout.activity.my.MyAccount3Activity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * Moves the account to the new number, checked by its code: posts what 2 on success, what 0 with the message otherwise.
 */
public class Account3VerifyPhoneTask implements Runnable {

    public final MyAccount3Activity activity;

    public Account3VerifyPhoneTask(MyAccount3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays empty if building or posting the body throws, and the empty text then goes to
        // ApiResponse.parse.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("telephone", activity.phone);
            // Category "3" matches the one Account3SendCodeTask uses when it sends the code.
            json.put("verifyCategory", "3");
            json.put("verifyCode", activity.code);
            result = AppUtils.postJson(ApiUrls.CHANGE_PHONE, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            // What 2 sets apart a completed number change from what 1, which the send-code task
            // posts.
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
