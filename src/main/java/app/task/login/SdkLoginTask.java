/*
 * Posts the access token and request id given at construction to the SDK login endpoint. It then
 * reports through the handler shared with the SMS login.
 */
package app.task.login;

import com.pridatra.gout.activity.login.LoginActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * Exchanges the one-tap carrier token for a session: what 4 carries the user JSON, what 3 the error.
 */
public class SdkLoginTask implements Runnable {

    public final LoginActivity activity;
    public final String accessToken;
    public final String requestId;

    public SdkLoginTask(LoginActivity activity, String accessToken, String requestId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("accessToken", accessToken);
            json.put("requestId", requestId);
            // Exceptions are swallowed here, and an empty result is parsed below as if the server
            // had answered.
            result = AppUtils.postJson(ApiUrls.SDK_LOGIN, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            // Codes 4 and 3 differ from LoginTask's 2 and 0, so the same LoginActivity handler can
            // tell one-tap results from SMS-code results.
            activity.handler.sendMessage(activity.handler.obtainMessage(4, resp.result));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(3, resp.message));
        }
    }
}
