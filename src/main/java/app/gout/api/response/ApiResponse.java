/*
 * Turns a reply string into a success flag plus code, message and result strings. Because every
 * ApiClient call passes through parse, this is where replies update HomeActivity.needLogin.
 */
package app.gout.api.response;

import com.pridatra.gout.activity.HomeActivity;

import app.gout.helper.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiResponse implements Serializable {
    public boolean success = false;
    public String code;
    public String message;
    public String result;

    /**
     * success is true only when the success field reads as "true". A success sets needLogin to
     * false, a failure with code 501 or 502 sets it to true, and any other failure leaves it
     * unchanged. Input that will not parse, including "", gives success false, a fixed
     * connection-failure message and null code and result. result stays text for callers to parse
     * again.
     */
    public static ApiResponse parse(String jsonStr) {
        ApiResponse response = new ApiResponse();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String success = AppUtils.getJsonString(json, "success", "");
            String code = AppUtils.getJsonString(json, "code", "");
            String message = AppUtils.getJsonString(json, "message", "");
            String result = AppUtils.getJsonString(json, "result", "");
            if ("true".equals(success)) {
                response.success = true;
                HomeActivity.needLogin = false;
            } else {
                response.success = false;
                if ("501".equals(code)) {
                    HomeActivity.needLogin = true;
                } else if ("502".equals(code)) {
                    HomeActivity.needLogin = true;
                }
            }
            response.code = code;
            response.message = message;
            response.result = result;
        } catch (Exception e) {
            response.message = "连接服务器失败";
            response.success = false;
        }
        return response;
    }
}
