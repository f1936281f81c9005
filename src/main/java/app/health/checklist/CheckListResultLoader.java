/*
 * Fetches one checklist's detail for CheckListResultActivity. It posts activity.itemId to the
 * detail endpoint and builds a CheckListRecord from the result JSON. It stores that record in
 * activity.report and then sends message 0. The handler is signalled on every path, and report is
 * null whenever the request fails, the result is empty or its JSON can't be read, so the receiver
 * must check for null. The two item lists are parsed in their own try blocks, so a bad list
 * doesn't lose the rest of the record.
 */
package app.health.checklist;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.model.CheckItem;
import app.gout.model.CheckListRecord;

import com.pridatra.gout.activity.health.checklist.CheckListResultActivity;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckListResultLoader implements Runnable {
    public final CheckListResultActivity activity;

    public CheckListResultLoader(CheckListResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String checkId = activity.itemId;
        String response = "";

        try {
            JSONObject params = new JSONObject();
            params.put("checklistId", checkId);
            // If building or sending the request throws, response stays empty and still goes
            // through ApiResponse.parse below.
            response = AppUtils.postJson(ApiUrls.CHECKLIST_DETAIL_URL, params);
        } catch (Exception e) {
        }

        ApiResponse apiResponse = ApiResponse.parse(response);
        // Stays null unless the one success path completes, so every failure ends with report
        // cleared.
        CheckListRecord record = null;

        if (apiResponse.success) {
            String resultData = apiResponse.result;

            try {
                if (!TextUtils.isEmpty(resultData)) {
                    JSONObject json = new JSONObject(resultData);

                    // The record is only published once all basic fields were read
                    CheckListRecord parsed = new CheckListRecord();
                    parsed.checklistId = AppUtils.getJsonString(json, "checklistId", "");
                    parsed.abnormalItemCount = AppUtils.getJsonString(json, "abnormalCheckItem", "");
                    parsed.checkListUrl = AppUtils.getJsonString(json, "checkListUrl", "");
                    parsed.checklistTime = AppUtils.getJsonString(json, "checklistTime", "");
                    // The raw checklistTime is overwritten by its reformatted form, so the
                    // server's value isn't kept on the record.
                    parsed.checklistTime = AppUtils.formatChineseDate(parsed.checklistTime);
                    parsed.createTime = AppUtils.getJsonString(json, "createTime", "");
                    parsed.hospital = AppUtils.getJsonString(json, "hospital", "");
                    parsed.fullName = AppUtils.getJsonString(json, "fullName", "");
                    parsed.normalCheckItem = AppUtils.getJsonString(json, "normalCheckItem", "");
                    parsed.normalRate = AppUtils.getJsonString(json, "normalRate", "");
                    parsed.totalCheckItem = AppUtils.getJsonString(json, "totalCheckItem", "");

                    try {
                        ArrayList<CheckItem> items = new ArrayList<>();
                        // getJSONArray throws when the key is missing or isn't an array. This
                        // inner catch then leaves abnormalItems unset, while the record is still
                        // published.
                        JSONArray array = json.getJSONArray("abnormalCheckTermList");

                        for (int i = 0; i < array.length(); i++) {
                            // Each element is passed as a string to parseCheckItem, and elements
                            // it returns null for are skipped. The list can therefore be shorter
                            // than the array.
                            CheckItem item = AppUtils.parseCheckItem(array.getString(i));
                            if (item != null) {
                                items.add(item);
                            }
                        }

                        // Assigned only after the whole loop, so an exception partway through
                        // leaves the field untouched rather than half filled.
                        parsed.abnormalItems = items;
                    } catch (Exception e) {
                    }

                    try {
                        ArrayList<CheckItem> items = new ArrayList<>();
                        JSONArray array = json.getJSONArray("checkTermInforAllList");

                        for (int i = 0; i < array.length(); i++) {
                            CheckItem item = AppUtils.parseCheckItem(array.getString(i));
                            if (item != null) {
                                items.add(item);
                            }
                        }

                        // Same rules as the abnormal list: detailItems is set only when every
                        // element of checkTermInforAllList was read without an exception.
                        parsed.detailItems = items;
                    } catch (Exception e) {
                    }

                    record = parsed;
                }
            } catch (Exception e) {
            }
        }

        // Written before the message is sent, so the handler reads this run's value when it
        // handles message 0.
        activity.report = record;
        activity.messageHandler.sendEmptyMessage(0);
    }
}
