/*
 * Static request helpers for the server API. Each method packs its arguments into a JSON body,
 * posts it through AppUtils.postJson to one ApiUrls endpoint and passes the reply text to
 * ApiResponse.parse. Write-style calls return that envelope unchanged, so callers read success,
 * code and message themselves. Read-style calls decode response.result into models or lists and
 * return null when the envelope fails or decoding throws; getShareUrl returns an empty string
 * instead. If building the body throws, result stays "" and parse reports failure. The class keeps
 * no fields, but every reply passes through parse, which may update HomeActivity.needLogin.
 */
package app.gout.api.response;

import android.text.TextUtils;

import app.gout.helper.AppUtils;
import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.DataParser;
import app.gout.helper.DataUtils;
import app.gout.model.AlertStateInfo;
import app.gout.model.ArticleItem;
import app.gout.model.BasicInfo;
import app.gout.model.DrugAlertItem;
import app.gout.model.DrugReminder;
import app.gout.model.FoodItem;
import app.gout.model.PunchClockInfo;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.gout.model.UrineTestPaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Posts with no body and builds an AlertStateInfo from the result object. Returns null on a
     * failed envelope, an empty result or JSON that will not parse.
     */
    public static AlertStateInfo getSettings() {
        String result = AppUtils.postJson(ApiUrls.SETTINGS, null);
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            String resultJson = response.result;
            if (!TextUtils.isEmpty(resultJson)) {
                try {
                    AlertStateInfo info = new AlertStateInfo();
                    JSONObject json = new JSONObject(resultJson);
                    String isBindWxOpenId = AppUtils.getJsonString(json, "isBindWxOpenId", "");
                    String isFollowWx = AppUtils.getJsonString(json, "isFollowWx", "");
                    info.bindWxOpenId = isBindWxOpenId;
                    info.followWx = isFollowWx;
                    // This inner try keeps the info even when the switch objects are missing. Both
                    // switch states are assigned only after both lookups succeed, so a missing
                    // reminderScheduleSwitchApp or reminderScheduleSwitchWx leaves both states
                    // null while the Wx flags are still returned.
                    try {
                        JSONObject app = json.getJSONObject("reminderScheduleSwitchApp");
                        JSONObject wechat = json.getJSONObject("reminderScheduleSwitchWx");
                        // When both objects exist but lack switchState, the app state defaults to
                        // "0" and the Wx state to "1".
                        String appSwitchState = AppUtils.getJsonString(app, "switchState", "0");
                        String wxSwitchState = AppUtils.getJsonString(wechat, "switchState", "1");
                        info.appSwitchState = appSwitchState;
                        info.wxSwitchState = wxSwitchState;
                    } catch (Exception e) {
                    }
                    return info;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Fetches one page of 20 records for dateStr and decodes it with
     * AppDataUtils.parseTrendItemList. The page number is sent as given.
     */
    public static List<UaRecord> getRecordList(int page, String dateStr) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pageNo", page);
            json.put("pageSize", 20);
            json.put("dateTime", dateStr);
            result = AppUtils.postJson(ApiUrls.RECORD_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseTrendItemList(response.result);
        }
        return null;
    }

    /**
     * Pages the food list, 20 items per page. foodClassification and querySortType are always put
     * in the body, and results are decoded by DataParser.parseFoodList.
     */
    public static List<FoodItem> getFoodList(int page, String foodLevel, String sortType, String category) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pageNo", page);
            // "0" means no level on the client side. For example, foodLevel "2" sends
            // foodLevel:"2", while "0" sends the body with no foodLevel key at all.
            if (!"0".equals(foodLevel)) {
                json.put("foodLevel", foodLevel);
            }
            json.put("foodClassification", category);
            json.put("querySortType", sortType);
            json.put("pageSize", 20);
            result = AppUtils.postJson(ApiUrls.FOOD_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return DataParser.parseFoodList(response.result);
        }
        return null;
    }

    /**
     * Uses the same FOOD_LIST endpoint and decoder as getFoodList. It sends only foodName and
     * paging, with no level, category or sort keys.
     */
    public static List<FoodItem> searchFoods(int page, String foodName) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("foodName", foodName);
            json.put("pageNo", page);
            json.put("pageSize", 20);
            result = AppUtils.postJson(ApiUrls.FOOD_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return DataParser.parseFoodList(response.result);
        }
        return null;
    }

    /**
     * Returns the non-empty hotWord strings of the result array in array order. For example,
     * [{hotWord:"a"},{hotWord:""},{hotWord:"b"}] gives ["a","b"]. An empty array gives an empty
     * list. A failed envelope, an empty result or bad JSON gives null.
     */
    public static List<String> getHotWords(String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("hotType", type);
            result = AppUtils.postJson(ApiUrls.HOT_WORDS, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            String resultJson = response.result;
            if (!TextUtils.isEmpty(resultJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    List<String> list = new ArrayList<>();
                    int i = 0;
                    // The loop leaves only through the return when i reaches the array length. An
                    // element that is not an object throws, and the call then returns null rather
                    // than the words gathered so far.
                    while (true) {
                        if (i < jsonArray.length()) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String hotWord = AppUtils.getJsonString(json, "hotWord", "");
                            if (!"".equals(hotWord)) {
                                list.add(hotWord);
                            }
                            i++;
                        } else {
                            return list;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Requests one day's data of the given dataType and decodes it with
     * AppDataUtils.parseTrendData.
     */
    public static TrendData getDailyData(String dateStr, String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("dateTime", dateStr);
            json.put("dataType", type);
            result = AppUtils.postJson(ApiUrls.DAILY_DATA, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseTrendData(response.result);
        }
        return null;
    }

    /**
     * Loads one record by bscrId and decodes the single result with AppDataUtils.parseTrendItem.
     */
    public static UaRecord getBscr(String bscrId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("bscrId", bscrId);
            result = AppUtils.postJson(ApiUrls.BSCR_DETAIL, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseTrendItem(response.result);
        }
        return null;
    }

    /**
     * Same paging and decoder as getRecordList, with dataType added to the body and sent to
     * DAILY_LIST.
     */
    public static List<UaRecord> getDailyList(int page, String dateStr, String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pageNo", page);
            json.put("pageSize", 20);
            json.put("dateTime", dateStr);
            json.put("dataType", type);
            result = AppUtils.postJson(ApiUrls.DAILY_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseTrendItemList(response.result);
        }
        return null;
    }

    /**
     * Bodyless post whose result is decoded by DataUtils.parsePunchClockInfo.
     */
    public static PunchClockInfo getUserInfo() {
        String result = AppUtils.postJson(ApiUrls.PUNCH_CLOCK_INFO, null);
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return DataUtils.parsePunchClockInfo(response.result);
        }
        return null;
    }

    /**
     * Bodyless post whose result is decoded into BasicInfo by AppUtils.parseUserBaseInfo.
     */
    public static BasicInfo getProfile() {
        String result = AppUtils.postJson(ApiUrls.PROFILE, null);
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppUtils.parseUserBaseInfo(response.result);
        }
        return null;
    }

    /**
     * The result must be an object, and only the text of its myMsm field is decoded as the list.
     * If myMsm is absent, or the result is not an object, the call returns null even though the
     * envelope succeeded.
     */
    public static List<ArticleItem> getMessageList(int page, String otherUserId, String utype) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("otherUserId", otherUserId);
            json.put("utype", utype);
            json.put("pageNo", page);
            json.put("pageSize", 20);
            result = AppUtils.postJson(ApiUrls.MESSAGE_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            try {
                JSONObject json = new JSONObject(response.result);
                if (json.has("myMsm")) {
                    return AppDataUtils.parseBbsPostList(json.getString("myMsm"));
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * queryText is sent as queryTitle and typeCode as tagId, with 20 items per page. The result
     * goes to AppDataUtils.parseMixedFeed.
     */
    public static List<ArticleItem> getPostList(int page, String typeCode, String queryText) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("queryTitle", queryText);
            json.put("tagId", typeCode);
            json.put("pageNo", page);
            json.put("pageSize", 20);
            result = AppUtils.postJson(ApiUrls.POST_LIST, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseMixedFeed(response.result);
        }
        return null;
    }

    /**
     * Copies four reply fields into UrineTestPaper. wechatNumber is stored as wechatNo; imageUrl,
     * receiveContent and wxCustomerUrl keep their names. Returns null on a failed envelope, an
     * empty result or bad JSON.
     */
    public static UrineTestPaper getQrCode(String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("qrType", type);
            result = AppUtils.postJson(ApiUrls.QR_CODE, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            String resultJson = response.result;
            if (!TextUtils.isEmpty(resultJson)) {
                try {
                    JSONObject json = new JSONObject(resultJson);
                    String imageUrl = AppUtils.getJsonString(json, "imageUrl", "");
                    String qrUrl = AppUtils.getJsonString(json, "qrUrl", "");
                    String wechatNumber = AppUtils.getJsonString(json, "wechatNumber", "");
                    String receiveContent = AppUtils.getJsonString(json, "receiveContent", "");
                    String jumpUrl = AppUtils.getJsonString(json, "jumpUrl", "");
                    String wxCustomerUrl = AppUtils.getJsonString(json, "wxCustomerUrl", "");
                    UrineTestPaper paper = new UrineTestPaper();
                    paper.imageUrl = imageUrl;
                    paper.wechatNo = wechatNumber;
                    paper.receiveContent = receiveContent;
                    paper.wxCustomerUrl = wxCustomerUrl;
                    return paper;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns result unchanged on success and "" on failure, so callers test for an empty string
     * rather than null.
     */
    public static String getShareUrl() {
        String result = AppUtils.postJson(ApiUrls.SHARE_URL, null);
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return response.result;
        }
        return "";
    }

    /**
     * Sends snCode and returns the envelope unchanged.
     */
    public static ApiResponse verifySnCode(String sn) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("snCode", sn);
            result = AppUtils.postJson(ApiUrls.CHECK_SN_CODE, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Like getDailyData but keyed by date alone, with no dataType, and posted to DAILY_RECORDS.
     */
    public static TrendData getDailyRecords(String dateStr) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("dateTime", dateStr);
            result = AppUtils.postJson(ApiUrls.DAILY_RECORDS, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            return AppDataUtils.parseTrendData(response.result);
        }
        return null;
    }

    /**
     * Sends the code under the key "code" and returns the envelope.
     */
    public static ApiResponse checkInviteCode(String code) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            result = AppUtils.postJson(ApiUrls.CHECK_INVITE_CODE, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Posts telephone, verifyCategory and verifyCode. On a successful reply, ApiResponse.parse
     * also sets HomeActivity.needLogin to false.
     */
    public static ApiResponse login(String phone, String category, String verifyCode) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("telephone", phone);
            json.put("verifyCategory", category);
            json.put("verifyCode", verifyCode);
            result = AppUtils.postJson(ApiUrls.LOGIN, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Sends a single switchState, the same field name getSettings reads back from the reminder
     * switch objects.
     */
    public static ApiResponse setSwitchState(String state) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("switchState", state);
            result = AppUtils.postJson(ApiUrls.SET_SWITCH_STATE, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Sends commentId plus the type under the key "praseType", spelled exactly as written here. It
     * differs from likeComment only in its endpoint.
     */
    public static ApiResponse praiseComment(String commentId, String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", commentId);
            json.put("praseType", type);
            result = AppUtils.postJson(ApiUrls.PRAISE_COMMENT, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Same body as praiseComment, posted to LIKE_COMMENT instead.
     */
    public static ApiResponse likeComment(String commentId, String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", commentId);
            json.put("praseType", type);
            result = AppUtils.postJson(ApiUrls.LIKE_COMMENT, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Identifies a reply by commentId plus parentId instead of a type.
     */
    public static ApiResponse likeReplyComment(String commentId, String parentId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", commentId);
            json.put("parentId", parentId);
            result = AppUtils.postJson(ApiUrls.LIKE_REPLY_COMMENT, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * images goes out as one string under imageUrls, not as a JSON array, so several images must
     * already be packed into that string. typeCode is sent as tagId and queryCode as releaseType.
     */
    public static ApiResponse publishPost(String title, String content, String images, String typeCode, String queryCode) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("content", content);
            json.put("imageUrls", images);
            json.put("tagId", typeCode);
            json.put("releaseType", queryCode);
            result = AppUtils.postJson(ApiUrls.PUBLISH_POST, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Replies to bbsId using the same single-string imageUrls form as publishPost.
     */
    public static ApiResponse replyPost(String bbsId, String content, String images) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("bbsId", bbsId);
            json.put("content", content);
            json.put("imageUrls", images);
            result = AppUtils.postJson(ApiUrls.REPLY_POST, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Unlike the read-style methods, this returns the raw envelope, leaving the caller to decode
     * response.result.
     */
    public static ApiResponse getFood(String foodId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("foodId", foodId);
            result = AppUtils.postJson(ApiUrls.GET_FOOD, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * level is sent under the key vote and content under voteContent.
     */
    public static ApiResponse voteFood(String foodId, String level, String content) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("foodId", foodId);
            json.put("vote", level);
            json.put("voteContent", content);
            result = AppUtils.postJson(ApiUrls.VOTE_FOOD, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Sends one bscrId and returns the envelope, like removeUas and deleteAcid with their own id
     * keys.
     */
    public static ApiResponse deleteBscr(String bscrId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("bscrId", bscrId);
            result = AppUtils.postJson(ApiUrls.DELETE_BSCR, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Maps the arguments to keys as follows: id to bscrId, value to bscr, type to dataType,
     * dateTime to addTime, remark to remarks and period to timeInterval.
     */
    public static ApiResponse saveBscrRecord(String id, String value, String type, String dateTime, String remark, String period) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("bscrId", id);
            json.put("bscr", value);
            json.put("dataType", type);
            json.put("addTime", dateTime);
            json.put("remarks", remark);
            json.put("timeInterval", period);
            result = AppUtils.postJson(ApiUrls.SAVE_BSCR, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    public static ApiResponse removeUas(String uasId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("uasId", uasId);
            result = AppUtils.postJson(ApiUrls.REMOVE_UAS, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    public static ApiResponse deleteAcid(String acidId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("acidId", acidId);
            result = AppUtils.postJson(ApiUrls.DELETE_ACID, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Sends the same telephone and verifyCategory keys that login sends, without a code.
     */
    public static ApiResponse sendVerifyCode(String phone, String type) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("telephone", phone);
            json.put("verifyCategory", type);
            result = AppUtils.postJson(ApiUrls.SEND_VERIFY_CODE, json);
        } catch (Exception e) {
        }
        return ApiResponse.parse(result);
    }

    /**
     * Decodes one reminder. Scalar fields come straight from the result object, medicationTimeList
     * is flattened into reminderTimes and drugList becomes DrugAlertItem objects. Returns null on
     * a failed envelope, an empty result or a result that is not a JSON object.
     */
    public static DrugReminder getReminder(String reminderId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("reminderId", reminderId);
            result = AppUtils.postJson(ApiUrls.REMINDER_DETAIL, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (!response.success) {
            return null;
        }
        String resultJson = response.result;
        if (TextUtils.isEmpty(resultJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(resultJson);
            String reminderId2 = AppUtils.getJsonString(json, "reminderId", "");
            String reminderState = AppUtils.getJsonString(json, "reminderState", "");
            String startTime = AppUtils.getJsonString(json, "startTime", "");
            String endTime = AppUtils.getJsonString(json, "endTime", "");
            String intervalDays = AppUtils.getJsonString(json, "intervalDays", "");
            String noteIds = AppUtils.getJsonString(json, "noteIds", "");
            String reminderCycle = AppUtils.getJsonString(json, "reminderCycle", "");
            String reminderType = AppUtils.getJsonString(json, "reminderType", "");
            // comma-separated reminder times
            String times = "";
            if (json.has("medicationTimeList")) {
                // If an element is not an object, the loop stops there and the times gathered so
                // far are kept and still trimmed below.
                try {
                    JSONArray jsonArray = json.getJSONArray("medicationTimeList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each time is appended with a trailing comma. For example, 08:00 and
                        // 20:00 build "08:00,20:00,", and the trim below turns this into
                        // "08:00,20:00".
                        times = times + AppUtils.getJsonString(jsonArray.getJSONObject(i), "reminderTime", "") + ",";
                    }
                } catch (Exception e) {
                }
                // Guards the trim so that an empty array leaves times as "" instead of calling
                // substring(0, -1), which would throw.
                if (times.length() > 0) {
                    times = times.substring(0, times.length() - 1);
                }
            }
            // drugList is never null. It stays an empty list when the key is missing or the array
            // is empty, and a bad element stops the loop but keeps the items already added.
            List<DrugAlertItem> list = new ArrayList<>();
            if (json.has("drugList")) {
                try {
                    JSONArray jsonArray2 = json.getJSONArray("drugList");
                    int i2 = 0;
                    while (true) {
                        if (i2 >= jsonArray2.length()) {
                            break;
                        }
                        JSONObject object = jsonArray2.getJSONObject(i2);
                        // Only drugName, everyTimeQuantity, specsId and specsName are filled; the
                        // item's other fields stay null.
                        DrugAlertItem item = new DrugAlertItem();
                        item.drugName = AppUtils.getJsonString(object, "drugName", "");
                        item.everyTimeQuantity = AppUtils.getJsonString(object, "everyTimeQuantity", "");
                        item.specsId = AppUtils.getJsonString(object, "specsId", "");
                        item.specsName = AppUtils.getJsonString(object, "specsName", "");
                        list.add(item);
                        i2++;
                    }
                } catch (Exception e) {
                }
            }
            DrugReminder reminder = new DrugReminder();
            reminder.reminderId = reminderId2;
            reminder.reminderState = reminderState;
            reminder.startTime = startTime;
            reminder.endTime = endTime;
            reminder.intervalDays = intervalDays;
            reminder.noteIds = noteIds;
            reminder.reminderCycle = reminderCycle;
            reminder.reminderTimes = times;
            reminder.reminderType = reminderType;
            reminder.drugList = list;
            return reminder;
        } catch (Exception e) {
        }
        return null;
    }
}
