/*
 * Turns server JSON strings into Drug, DrugReminder, DrugType and FoodItem objects, and keeps
 * short comma-joined search-history lists in shared preferences. Every parser returns null for an
 * empty string, and each field is read through AppUtils.getJsonString with a default. The list
 * parsers read a "records" array, hand each element as a string to a single-item parser, and drop
 * null results. The history readers split the stored string on commas and skip blank pieces. The
 * savers read the current list, put the new term at the front, limit its length and write it back
 * joined with commas.
 */
package app.gout.helper;

import android.content.Context;
import android.text.TextUtils;

import app.gout.model.Comment;
import app.gout.model.Drug;
import app.gout.model.DrugReminder;
import app.gout.model.DrugType;
import app.gout.model.FoodItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {

    /**
     * Limit applied by the savers when a term that is not yet in the list is added to a list
     * already holding ten entries.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    /**
     * The readers look these keys up in the "gout_panda_info" preferences file; the savers write
     * them through AppUtils.putPreference.
     */
    private static final String FOOD_SEARCH_HISTORY_KEY = "food_search_his";
    private static final String DRUG_SEARCH_HISTORY_KEY = "drug_search_his";
    private static final String ALL_SEARCH_HISTORY_KEY = "all_search_his";

    /**
     * Builds a Drug from drugId, cnName, commonName, indication, imgUrl and drugType, with "" as
     * the default for each. The result is null when the input is empty or when building the
     * JSONObject throws.
     */
    public static Drug parseDrugInfo(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugId = AppUtils.getJsonString(obj, "drugId", "");
                String cnName = AppUtils.getJsonString(obj, "cnName", "");
                String commonName = AppUtils.getJsonString(obj, "commonName", "");
                String indication = AppUtils.getJsonString(obj, "indication", "");
                String imgUrl = AppUtils.getJsonString(obj, "imgUrl", "");
                String drugType = AppUtils.getJsonString(obj, "drugType", "");

                Drug drug = new Drug();
                drug.id = drugId;
                drug.name = cnName;
                drug.commonName = commonName;
                drug.indication = indication;
                drug.imgUrl = imgUrl;
                drug.drugType = drugType;
                return drug;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies the reminder JSON onto a DrugReminder one string field at a time, each with a ""
     * default. The result stays null for empty input or text that is not a JSON object.
     */
    public static DrugReminder parseReminder(String jsonString) {
        DrugReminder reminderInfo = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String reminderId = AppUtils.getJsonString(obj, "reminderId", "");
                String reminderState = AppUtils.getJsonString(obj, "reminderState", "");
                String drugNames = AppUtils.getJsonString(obj, "drugNames", "");
                String startTime = AppUtils.getJsonString(obj, "startTime", "");
                String endTime = AppUtils.getJsonString(obj, "endTime", "");
                String days = AppUtils.getJsonString(obj, "intervalDays", "");
                String frequency = AppUtils.getJsonString(obj, "reminderCycle", "");
                String times = AppUtils.getJsonString(obj, "reminderTimes", "");
                String reminderType = AppUtils.getJsonString(obj, "reminderType", "");
                String studStartDays = AppUtils.getJsonString(obj, "startedDays", "");
                String reminderSurplusDays = AppUtils.getJsonString(obj, "surplusDays", "");
                String reminderTakeDays = AppUtils.getJsonString(obj, "takenDays", "");

                reminderInfo = new DrugReminder();
                reminderInfo.reminderId = reminderId;
                reminderInfo.reminderState = reminderState;
                reminderInfo.drugNames = drugNames;
                reminderInfo.startTime = startTime;
                reminderInfo.endTime = endTime;
                reminderInfo.intervalDays = days;
                reminderInfo.reminderCycle = frequency;
                reminderInfo.reminderTimes = times;
                reminderInfo.reminderType = reminderType;
                reminderInfo.surplusDays = reminderSurplusDays;
                reminderInfo.takenDays = reminderTakeDays;
            }
        } catch (Exception e) {
        }
        return reminderInfo;
    }

    /**
     * Fills a Drug differently from parseDrugInfo: drugName and drugPrice go to itemName and
     * itemPrice, mallType and mallUrl go to itemSubtitle and itemUrl, and platform and platformUrl
     * go to itemSubtitlePrefix and itemBadgeUrl.
     */
    public static Drug parseDrugItem(String jsonString) {
        Drug drugItem = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugId = AppUtils.getJsonString(obj, "drugId", "");
                String drugName = AppUtils.getJsonString(obj, "drugName", "");
                String drugPrice = AppUtils.getJsonString(obj, "drugPrice", "");
                String drugType = AppUtils.getJsonString(obj, "drugType", "");
                String drugImg = AppUtils.getJsonString(obj, "imgUrl", "");
                String mallType = AppUtils.getJsonString(obj, "mallType", "");
                String mallUrl = AppUtils.getJsonString(obj, "mallUrl", "");
                String platform = AppUtils.getJsonString(obj, "platform", "");
                String platformUrl = AppUtils.getJsonString(obj, "platformUrl", "");

                drugItem = new Drug();
                drugItem.id = drugId;
                drugItem.itemName = drugName;
                drugItem.itemPrice = drugPrice;
                drugItem.drugType = drugType;
                drugItem.imgUrl = drugImg;
                drugItem.itemSubtitle = mallType;
                drugItem.itemUrl = mallUrl;
                drugItem.itemSubtitlePrefix = platform;
                drugItem.itemBadgeUrl = platformUrl;
            }
        } catch (Exception e) {
        }
        return drugItem;
    }

    /**
     * Expects an object with a "records" array and parses each element with parseDrugItem. It
     * returns null for empty input or a missing "records" key, because getJSONArray throws before
     * the list is created. An empty array gives an empty list.
     */
    public static List<Drug> parseDrugList(String jsonString) {
        List<Drug> allDrugList = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray drugList = new JSONObject(jsonString).getJSONArray("records");
                allDrugList = new ArrayList<Drug>();
                for (int i = 0; i < drugList.length(); i++) {
                    Drug drugItem = parseDrugItem(drugList.getString(i));
                    if (drugItem != null) {
                        allDrugList.add(drugItem);
                    }
                }
            }
        } catch (Exception e) {
        }
        return allDrugList;
    }

    /**
     * Reads typeName into name and drugType into id, plus an optional "drugList" array parsed with
     * parseDrugInfo. Any exception, including one inside the array loop, turns the whole result
     * into null rather than a partly filled type.
     */
    public static DrugType parseDrugType(String jsonString) {
        DrugType drugType = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugName = AppUtils.getJsonString(obj, "typeName", "");
                String drugTypeNum = AppUtils.getJsonString(obj, "drugType", "");

                drugType = new DrugType();
                // Without "drugList" the type's drugs field is left unset.
                if (obj.has("drugList")) {
                    JSONArray drugList = obj.getJSONArray("drugList");
                    List<Drug> drugs = new ArrayList<>();
                    for (int i = 0; i < drugList.length(); i++) {
                        Drug drug = parseDrugInfo(drugList.getString(i));
                        if (drug != null) {
                            drugs.add(drug);
                        }
                    }
                    drugType.drugs = drugs;
                }
                drugType.name = drugName;
                drugType.id = drugTypeNum;
            }
        } catch (Exception e) {
            drugType = null;
        }
        return drugType;
    }

    /**
     * Builds a FoodItem from one food record. Numeric fields default to "0", the category code
     * defaults to "8", and text fields default to "". Any exception returns null rather than a
     * partly filled item.
     */
    public static FoodItem parseFoodInfo(String jsonString) {
        FoodItem f = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String foodId = AppUtils.getJsonString(obj, "foodId", "");
                String foodImg = AppUtils.getJsonString(obj, "foodImage", "");
                String thumbImg = AppUtils.getJsonString(obj, "foodThumbImage", "");
                String foodLevel = AppUtils.getJsonString(obj, "foodLevel", "");
                String foodName = AppUtils.getJsonString(obj, "foodName", "");
                String foodByname = AppUtils.getJsonString(obj, "foodByname", "");
                String foodPurine = AppUtils.getJsonString(obj, "foodPurine", "0");
                String foodVote = AppUtils.getJsonString(obj, "myvote", "");
                String foodBeFit = AppUtils.getJsonString(obj, "foodBefit", "");
                String foodTabu = AppUtils.getJsonString(obj, "foodTabu", "");
                String foodCalories = AppUtils.getJsonString(obj, "foodCaloric", "0");
                String foodSugar = AppUtils.getJsonString(obj, "foodCarbohydrate", "0");
                // The default "8" lies outside the codes getFoodClassName knows, so a record
                // without foodClassification gets the "其他" category.
                String foodClassName = AppUtils.getJsonString(obj, "foodClassification", "8");
                String foodEat = AppUtils.getJsonString(obj, "foodEat", "");
                String foodFat = AppUtils.getJsonString(obj, "foodFat", "0");
                String foodFibre = AppUtils.getJsonString(obj, "foodFibre", "0");
                String foodInfo = AppUtils.getJsonString(obj, "foodInfo", "");
                String foodProtein = AppUtils.getJsonString(obj, "foodProtein", "0");
                String foodSuitablePeople = AppUtils.getJsonString(obj, "percen", "");
                String oneStars = AppUtils.getJsonString(obj, "voteLessCount", "0");
                String threeStars = AppUtils.getJsonString(obj, "voteMoreCount", "0");
                String fiveStars = AppUtils.getJsonString(obj, "voteNeverCount", "0");

                String foodCollection = AppUtils.getJsonString(obj, "isCollect", "0");
                String totalComment = AppUtils.getJsonString(obj, "total", "0");
                String foodMonthLimit = AppUtils.getJsonString(obj, "userName", "");
                String foodSpecialHint = AppUtils.getJsonString(obj, "content", "");

                String parentId = "0";
                List<Comment> commentList = new ArrayList<>();
                // The comment list and commentPageId both come from the same nested
                // "foodCommentPageView" value; without it the item gets an empty list and the page
                // id "0".
                if (obj.has("foodCommentPageView")) {
                    // 解析评论列表
                    commentList = AppUtils.parseCommentList(AppUtils.getJsonString(obj, "foodCommentPageView", ""));
                    parentId = AppUtils.parseCommentTotal(AppUtils.getJsonString(obj, "foodCommentPageView", ""));
                }
                f = new FoodItem();
                f.foodId = foodId;
                // imageUrl takes the thumbnail field foodThumbImage.
                f.imageUrl = thumbImg;
                f.level = foodLevel;
                f.name = foodName;
                // Only the alias is trimmed; the other text fields are kept as received.
                f.alias = foodByname.trim();
                f.myVote = foodVote;
                f.befit = foodBeFit;
                f.tabu = foodTabu;
                f.eat = foodEat;
                f.category = getFoodClassName(foodClassName);

                // Purine keeps its original string unless it is negative or not a number, in which
                // case it becomes "0". For example, "-3" and "abc" both become "0", while "12.5"
                // stays "12.5".
                try {
                    Double fp = Double.valueOf(Double.parseDouble(foodPurine));
                    if (fp < 0.0) {
                        foodPurine = "0";
                    }
                } catch (Exception e) {
                    foodPurine = "0";
                }
                f.purine = foodPurine;
                // Calories are formatted with no decimals and the carbohydrate, protein, fat and
                // fibre values with one, using the AppUtils helpers.
                f.calories = AppUtils.formatNoDecimal(foodCalories);

                f.carbs = AppUtils.formatOneDecimal(foodSugar);

                f.protein = AppUtils.formatOneDecimal(foodProtein);
                f.fat = AppUtils.formatOneDecimal(foodFat);
                f.fiber = AppUtils.formatOneDecimal(foodFibre);

                f.collected = foodCollection;

                f.summary = foodInfo;
                f.exceedPercent = foodSuitablePeople;
                // The vote counts voteLessCount, voteMoreCount and voteNeverCount go, in that
                // order, to moderateVotes, easyEatCount and avoidVotes.
                f.moderateVotes = oneStars;
                f.easyEatCount = threeStars;
                f.avoidVotes = fiveStars;

                f.commentCount = totalComment;
                f.comments = commentList;
                // Holds the value AppUtils.parseCommentTotal returned for the nested comment page,
                // or "0" when there was none.
                f.commentPageId = parentId;
            }
        } catch (Exception e) {
            f = null;
        }
        return f;
    }

    /**
     * Parses the "records" array with parseFoodInfo and skips items that come back null. It
     * returns null for empty input or a missing "records" key, and an empty list for an empty
     * array.
     */
    public static List<FoodItem> parseFoodList(String jsonString) {
        List<FoodItem> foodList = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray array = new JSONObject(jsonString).getJSONArray("records");
                foodList = new ArrayList<FoodItem>();
                for (int i = 0; i < array.length(); i++) {
                    FoodItem f = parseFoodInfo(array.getString(i));
                    if (f != null) {
                        foodList.add(f);
                    }
                }
            }
        } catch (Exception e) {
        }
        return foodList;
    }

    /**
     * Maps the category codes "0" to "7" to fixed labels. Any other string, including null, gives
     * "其他", since the comparisons call equals on the literal.
     */
    public static String getFoodClassName(String classStr) {
        if ("0".equals(classStr)) {
            return "主食类";
        } else if ("1".equals(classStr)) {
            return "肉/蛋类";
        } else if ("2".equals(classStr)) {
            return "水产品";
        } else if ("3".equals(classStr)) {
            return "乳制品";
        } else if ("4".equals(classStr)) {
            return "豆类";
        } else if ("5".equals(classStr)) {
            return "蔬菜类";
        } else if ("6".equals(classStr)) {
            return "水果类";
        } else if ("7".equals(classStr)) {
            return "干果类";
        } else {
            return "其他";
        }
    }

    /**
     * Splits the stored food history on commas and skips empty or whitespace-only pieces; the kept
     * entries are not trimmed. It always returns a new mutable list, which is empty when nothing
     * is stored. For example, "rice, ,beef" gives [rice, beef].
     */
    public static List<String> getFoodSearchHistory(Context context) {

        ArrayList<String> allSearchHistory = new ArrayList<>();
        String info = context.getSharedPreferences("gout_panda_info", 0).getString(FOOD_SEARCH_HISTORY_KEY, "");

        if (!TextUtils.isEmpty(info)) {
            String[] allHistory = info.split(",");
            for (String edu : allHistory) {
                if (TextUtils.isEmpty(edu) || TextUtils.isEmpty(edu.trim())) {
                    continue;
                }
                allSearchHistory.add(edu);
            }
        }
        return allSearchHistory;
    }

    /**
     * Uses the same parsing as the food reader, applied to the drug history key.
     */
    public static List<String> getDrugSearchHistory(Context context) {
        ArrayList<String> allSearchHistory = new ArrayList<>();
        String info = context.getSharedPreferences("gout_panda_info", 0).getString(DRUG_SEARCH_HISTORY_KEY, "");

        if (!TextUtils.isEmpty(info)) {
            String[] allHistory = info.split(",");
            for (String edu : allHistory) {
                if (TextUtils.isEmpty(edu) || TextUtils.isEmpty(edu.trim())) {
                    continue;
                }
                allSearchHistory.add(edu);
            }
        }
        return allSearchHistory;
    }

    /**
     * Uses the same parsing as the food reader, applied to the combined history key.
     */
    public static List<String> getAllSearchHistory(Context context) {

        ArrayList<String> allSearchHistory = new ArrayList<>();
        String info = context.getSharedPreferences("gout_panda_info", 0).getString(ALL_SEARCH_HISTORY_KEY, "");

        if (!TextUtils.isEmpty(info)) {
            String[] allHistory = info.split(",");
            for (String edu : allHistory) {
                if (TextUtils.isEmpty(edu) || TextUtils.isEmpty(edu.trim())) {
                    continue;
                }
                allSearchHistory.add(edu);
            }
        }
        return allSearchHistory;
    }

    /**
     * Ignores null, empty or blank input. A term already in the list is moved to the front rather
     * than duplicated. A new term added to a list of ten first drops the entry at index 9. For
     * example, saving "k" over a..j gives k,a..i, and saving "c" over a,b,c gives c,a,b.
     */
    public static void saveFoodSearchHistory(Context context, String history) {
        if (TextUtils.isEmpty(history) || TextUtils.isEmpty(history.trim())) {
            return;
        }

        List<String> edus = getFoodSearchHistory(context);
        if (edus.contains(history)) {
            edus.remove(history);
        } else {
            if (edus.size() >= MAX_HISTORY_SIZE) {
                edus.remove(MAX_HISTORY_SIZE - 1);
            }
        }
        // Newest first: index 0 is always the term just saved.
        edus.add(0, history);

        StringBuffer buffer = new StringBuffer();
        for (String his : edus) {
            buffer.append(his);
            buffer.append(",");
        }
        // Each entry added a trailing comma, and the last one is removed here, so "k,a," becomes
        // "k,a". The list always holds the new non-blank term, so the buffer is never empty at
        // this point.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        AppUtils.putPreference(context, FOOD_SEARCH_HISTORY_KEY, buffer.toString());
    }

    /**
     * Applies the same move-to-front and ten-entry rules as saveFoodSearchHistory to the drug
     * history key.
     */
    public static void saveDrugSearchHistory(Context context, String his) {
        if (TextUtils.isEmpty(his) || TextUtils.isEmpty(his.trim())) {
            return;
        }

        List<String> edus = getDrugSearchHistory(context);
        if (edus.contains(his)) {
            edus.remove(his);
        } else {
            if (edus.size() >= MAX_HISTORY_SIZE) {
                edus.remove(MAX_HISTORY_SIZE - 1);
            }
        }
        edus.add(0, his);

        StringBuffer buffer = new StringBuffer();
        for (String search : edus) {
            buffer.append(search);
            buffer.append(",");
        }
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        AppUtils.putPreference(context, DRUG_SEARCH_HISTORY_KEY, buffer.toString());
    }

}
