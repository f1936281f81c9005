/*
 * Sends the activity's answers as a JSON post and reports the outcome to the activity's handler.
 * With activity.baseInfo loaded, its basicId is included and the update URL is used; with baseInfo
 * null, the same fields without basicId go to the add URL. The reply becomes an ApiResponse whose
 * result travels in message 1 on success, or whose message travels in message 0 otherwise.
 * BaseInfo2LoadTask is what sets baseInfo, so whether it has run first decides which branch is
 * taken.
 */
package app.health.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.BaseInfo2Activity;

import org.json.JSONObject;
import app.gout.helper.AppUtils;

public class BaseInfo2SaveTask implements Runnable {

    public final BaseInfo2Activity activity;

    public BaseInfo2SaveTask(BaseInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = null;
        // An existing profile is updated, keyed by its basicId.
        if (activity.baseInfo != null) {
            String profileId = activity.baseInfo.basicId;
            String relaion = activity.relation;
            String hasDiagnosis = activity.painState;
            String hasHypeUricemia = activity.uricRange;
            String hasFamilyHistory = activity.familyHistory;
            String isMale = activity.gender;
            String birthday = activity.code;
            String height = activity.ageValue;
            String weight = activity.weightValue;
            // Initialized so that the parse below still receives a string when building the JSON
            // or posting throws and the exception is swallowed.
            String resultJson = "";
            try {
                JSONObject object = new JSONObject();
                object.put("basicId", profileId);
                object.put("relationShip", relaion);
                object.put("sex", isMale);
                object.put("height", height);
                object.put("weight", weight);
                object.put("birthDay", birthday);
                object.put("isDiagnosis", hasDiagnosis);
                object.put("goutHeredity", hasFamilyHistory);
                object.put("uricAcidRange", hasHypeUricemia);
                resultJson = AppUtils.postJson(ApiUrls.updateBaseInfoUrl, object);
            } catch (Exception e) {}
            response = ApiResponse.parse(resultJson);
        } else {
            // No profile loaded yet, so the record is added and basicId is left out of the body.
            String relaion = activity.relation;
            String hasDiagnosis = activity.painState;
            String hasHypeUricemia = activity.uricRange;
            String hasFamilyHistory = activity.familyHistory;
            String isMale = activity.gender;
            String birthday = activity.code;
            String height = activity.ageValue;
            String weight = activity.weightValue;
            String resultJson = "";
            try {
                JSONObject object = new JSONObject();
                object.put("relationShip", relaion);
                object.put("sex", isMale);
                object.put("height", height);
                object.put("weight", weight);
                object.put("birthDay", birthday);
                object.put("isDiagnosis", hasDiagnosis);
                object.put("goutHeredity", hasFamilyHistory);
                object.put("uricAcidRange", hasHypeUricemia);
                resultJson = AppUtils.postJson(ApiUrls.addBaseInfoUrl, object);
            } catch (Exception e) {}
            response = ApiResponse.parse(resultJson);
        }
        // The payload rides as the message obj: the server's result text for what 1, its error
        // message for what 0.
        if (response.success) {
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    1, response.result));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    0, response.message));
        }
    }
}
