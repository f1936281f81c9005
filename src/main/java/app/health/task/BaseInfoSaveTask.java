/*
 * Posts the detailed health answers held on BaseInfoActivity as JSON and reports the outcome to
 * its messageHandler. Eleven fields are sent in both cases: relationship, name, sex, height,
 * weight, birthday, the diagnosis answer and date, seizure frequency, isGoutStone and
 * complication. When activity.basicInfo is loaded, its basicId is added and the detail update URL
 * is used; otherwise the request goes to the detail add URL. A successful ApiResponse sends its
 * result as message 1, a failed one its message as message 0.
 */
package app.health.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.BaseInfoActivity;

import org.json.JSONObject;
import app.gout.helper.AppUtils;

public class BaseInfoSaveTask implements Runnable {

    public final BaseInfoActivity activity;

    public BaseInfoSaveTask(BaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = null;
        // Loaded profile present: the update body carries its basicId as the key.
        if (activity.basicInfo != null) {
            String profileId = activity.basicInfo.basicId;
            String relaion = activity.tabState;
            String name = activity.nameValue;
            String isMale = activity.genderValue;
            String cms = activity.heightValue;
            String kg = activity.weightValue;
            String birthday = activity.ageValue;
            String hasDiagnosis = activity.goutAnswer;
            String diagnoseDate = activity.onsetValue;
            String seizureFrequency = activity.frequencyValue;
            String hasTophi = activity.uricValue;
            String complication = activity.symptomsValue;
            // Starts empty so parse always receives a string, even when a JSON put or the post
            // throws into the empty catch.
            String resultJson = "";
            try {
                JSONObject object = new JSONObject();
                object.put("basicId", profileId);
                object.put("relationShip", relaion);
                object.put("name", name);
                object.put("sex", isMale);
                object.put("height", cms);
                object.put("weight", kg);
                object.put("birthDay", birthday);
                object.put("isDiagnosis", hasDiagnosis);
                object.put("diagnoseDate", diagnoseDate);
                object.put("seizureFrequency", seizureFrequency);
                object.put("isGoutStone", hasTophi);
                object.put("complication", complication);
                // The post's reply text replaces the empty default only when the call returns
                // normally.
                resultJson = AppUtils.postJson(ApiUrls.updateBaseInfoDetailUrl, object);
            } catch (Exception e) {}
            response = ApiResponse.parse(resultJson);
        } else {
            String relaion = activity.tabState;
            String name = activity.nameValue;
            String isMale = activity.genderValue;
            String cms = activity.heightValue;
            String kg = activity.weightValue;
            String birthday = activity.ageValue;
            String hasDiagnosis = activity.goutAnswer;
            String diagnoseDate = activity.onsetValue;
            String seizureFrequency = activity.frequencyValue;
            String hasTophi = activity.uricValue;
            String complication = activity.symptomsValue;
            String resultJson = "";
            try {
                JSONObject object = new JSONObject();
                object.put("relationShip", relaion);
                object.put("name", name);
                object.put("sex", isMale);
                object.put("height", cms);
                object.put("weight", kg);
                object.put("birthDay", birthday);
                object.put("isDiagnosis", hasDiagnosis);
                object.put("diagnoseDate", diagnoseDate);
                object.put("seizureFrequency", seizureFrequency);
                object.put("isGoutStone", hasTophi);
                object.put("complication", complication);
                resultJson = AppUtils.postJson(ApiUrls.addBaseInfoDetailUrl, object);
            } catch (Exception e) {}
            response = ApiResponse.parse(resultJson);
        }
        // what 1 hands the server's result to the handler as obj; what 0 hands over the error
        // message instead.
        if (response.success) {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
                    1, response.result));
        } else {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
                    0, response.message));
        }
    }
}
