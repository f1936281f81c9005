/*
 * The feedback text and contact are fixed when the task is built, then sent together as one JSON
 * body to the advice endpoint. The result is turned into a handler message for the activity.
 */
package app.task.account;

import com.pridatra.gout.activity.my.MyAdviceActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * Sends the feedback and the optional contact: what 1 on success, what 0 with the message otherwise.
 */
public class SubmitAdviceTask implements Runnable {

    public final MyAdviceActivity activity;
    public final String advice;
    public final String contact;

    public SubmitAdviceTask(MyAdviceActivity activity, String advice, String contact) {
        this.activity = activity;
        this.advice = advice;
        this.contact = contact;
    }

    @Override
    public void run() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("content", advice);
            // A null contact makes JSONObject.put remove the key, so the body then has no contact
            // field at all.
            json.put("contact", contact);
            // A throw while building or posting is swallowed, and result stays the empty string
            // that is parsed below.
            result = AppUtils.postJson(ApiUrls.SUBMIT_ADVICE, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
