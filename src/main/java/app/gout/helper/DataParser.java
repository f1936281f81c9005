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

/**
 * Parsers return null on empty input or any exception; missing fields become their given defaults.
 */
public class DataParser {

    /**
     * Each search history keeps at most 10 entries.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    private static final String FOOD_SEARCH_HISTORY_KEY = "food_search_his";
    private static final String DRUG_SEARCH_HISTORY_KEY = "drug_search_his";
    private static final String ALL_SEARCH_HISTORY_KEY = "all_search_his";

    /**
     * Returns null for empty input and for malformed JSON.
     */
    public static Drug parseDrugInfo(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugId = g.t.s.H(obj, "drugId", "");
                String cnName = g.t.s.H(obj, "cnName", "");
                String commonName = g.t.s.H(obj, "commonName", "");
                String indication = g.t.s.H(obj, "indication", "");
                String imgUrl = g.t.s.H(obj, "imgUrl", "");
                String drugType = g.t.s.H(obj, "drugType", "");

                Drug drug = new Drug();
                drug.drugId = drugId;
                drug.cnName = cnName;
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
     * startedDays is read but never stored on the reminder.
     */
    public static DrugReminder parseReminder(String jsonString) {
        DrugReminder reminderInfo = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String reminderId = g.t.s.H(obj, "reminderId", "");
                String reminderState = g.t.s.H(obj, "reminderState", "");
                String drugNames = g.t.s.H(obj, "drugNames", "");
                String startTime = g.t.s.H(obj, "startTime", "");
                String endTime = g.t.s.H(obj, "endTime", "");
                String days = g.t.s.H(obj, "intervalDays", "");
                String frequency = g.t.s.H(obj, "reminderCycle", "");
                String times = g.t.s.H(obj, "reminderTimes", "");
                String reminderType = g.t.s.H(obj, "reminderType", "");
                String studStartDays = g.t.s.H(obj, "startedDays", "");
                String reminderSurplusDays = g.t.s.H(obj, "surplusDays", "");
                String reminderTakeDays = g.t.s.H(obj, "takenDays", "");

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

    public static Drug parseDrugItem(String jsonString) {
        Drug drugItem = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugId = g.t.s.H(obj, "drugId", "");
                String drugName = g.t.s.H(obj, "drugName", "");
                String drugPrice = g.t.s.H(obj, "drugPrice", "");
                String drugType = g.t.s.H(obj, "drugType", "");
                String drugImg = g.t.s.H(obj, "imgUrl", "");
                String mallType = g.t.s.H(obj, "mallType", "");
                String mallUrl = g.t.s.H(obj, "mallUrl", "");
                String platform = g.t.s.H(obj, "platform", "");
                String platformUrl = g.t.s.H(obj, "platformUrl", "");

                drugItem = new Drug();
                drugItem.drugId = drugId;
                drugItem.drugName = drugName;
                drugItem.drugPrice = drugPrice;
                drugItem.drugType = drugType;
                drugItem.imgUrl = drugImg;
                drugItem.mallType = mallType;
                drugItem.mallUrl = mallUrl;
                drugItem.platform = platform;
                drugItem.platformUrl = platformUrl;
            }
        } catch (Exception e) {
        }
        return drugItem;
    }

    /**
     * Returns null on empty input or a missing "records" array; items that fail to parse are
     * dropped.
     */
    public static List<Drug> parseDrugList(String jsonString) {
        List<Drug> allDrugList = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                // A missing "records" key throws, so the whole result becomes null rather than an
                // empty list.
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
     * Any failure, including one inside the drug list, discards the whole type and returns null.
     */
    public static DrugType parseDrugType(String jsonString) {
        DrugType drugType = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String drugName = g.t.s.H(obj, "typeName", "");
                String drugTypeNum = g.t.s.H(obj, "drugType", "");

                drugType = new DrugType();
                // Without "drugList" the type's drugList field is left unset.
                if (obj.has("drugList")) {
                    JSONArray drugList = obj.getJSONArray("drugList");
                    List<Drug> drugs = new ArrayList<>();
                    for (int i = 0; i < drugList.length(); i++) {
                        Drug drug = parseDrugInfo(drugList.getString(i));
                        if (drug != null) {
                            drugs.add(drug);
                        }
                    }
                    drugType.drugList = drugs;
                }
                drugType.typeName = drugName;
                drugType.drugType = drugTypeNum;
            }
        } catch (Exception e) {
            drugType = null;
        }
        return drugType;
    }

    /**
     * Numeric fields default to "0" and the class defaults to "8", which maps to "其他".
     */
    public static FoodItem parseFoodInfo(String jsonString) {
        FoodItem f = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String foodId = g.t.s.H(obj, "foodId", "");
                String foodImg = g.t.s.H(obj, "foodImage", "");
                String thumbImg = g.t.s.H(obj, "foodThumbImage", "");
                String foodLevel = g.t.s.H(obj, "foodLevel", "");
                String foodName = g.t.s.H(obj, "foodName", "");
                String foodByname = g.t.s.H(obj, "foodByname", "");
                String foodPurine = g.t.s.H(obj, "foodPurine", "0");
                String foodVote = g.t.s.H(obj, "myvote", "");
                String foodBeFit = g.t.s.H(obj, "foodBefit", "");
                String foodTabu = g.t.s.H(obj, "foodTabu", "");
                String foodCalories = g.t.s.H(obj, "foodCaloric", "0");
                String foodSugar = g.t.s.H(obj, "foodCarbohydrate", "0");
                String foodClassName = g.t.s.H(obj, "foodClassification", "8");
                String foodEat = g.t.s.H(obj, "foodEat", "");
                String foodFat = g.t.s.H(obj, "foodFat", "0");
                String foodFibre = g.t.s.H(obj, "foodFibre", "0");
                String foodInfo = g.t.s.H(obj, "foodInfo", "");
                String foodProtein = g.t.s.H(obj, "foodProtein", "0");
                String foodSuitablePeople = g.t.s.H(obj, "percen", "");
                String oneStars = g.t.s.H(obj, "voteLessCount", "0");
                String threeStars = g.t.s.H(obj, "voteMoreCount", "0");
                String fiveStars = g.t.s.H(obj, "voteNeverCount", "0");

                String foodCollection = g.t.s.H(obj, "isCollect", "0");
                String totalComment = g.t.s.H(obj, "total", "0");
                String foodMonthLimit = g.t.s.H(obj, "userName", "");
                String foodSpecialHint = g.t.s.H(obj, "content", "");

                String parentId = "0";
                List<Comment> commentList = new ArrayList<>();
                // parentId stays "0" and comments stay empty when no comment page is present.
                if (obj.has("foodCommentPageView")) {
                    // 解析评论列表
                    commentList = g.t.s.p0(g.t.s.H(obj, "foodCommentPageView", ""));
                    parentId = g.t.s.r0(g.t.s.H(obj, "foodCommentPageView", ""));
                }
                f = new FoodItem();
                f.foodId = foodId;
                f.thumbImage = thumbImg;
                f.level = foodLevel;
                f.name = foodName;
                f.byname = foodByname.trim();
                f.myVote = foodVote;
                f.befit = foodBeFit;
                f.tabu = foodTabu;
                f.eat = foodEat;
                f.classification = getFoodClassName(foodClassName);

                // A negative or non-numeric purine value becomes "0", e.g. "-3" or "abc" gives
                // "0".
                try {
                    Double fp = Double.valueOf(Double.parseDouble(foodPurine));
                    if (fp < 0.0) {
                        foodPurine = "0";
                    }
                } catch (Exception e) {
                    foodPurine = "0";
                }
                f.purine = foodPurine;
                f.caloric = AppUtils.formatIntegerString(foodCalories);

                f.carbohydrate = AppUtils.formatOneDecimal(foodSugar);

                f.protein = AppUtils.formatOneDecimal(foodProtein);
                f.fat = AppUtils.formatOneDecimal(foodFat);
                f.fibre = AppUtils.formatOneDecimal(foodFibre);

                f.collect = foodCollection;

                f.info = foodInfo;
                f.percen = foodSuitablePeople;
                f.voteLessCount = oneStars;
                f.voteNeverCount = fiveStars;
                f.voteMoreCount = threeStars;

                f.total = totalComment;
                f.comments = commentList;
                f.commentPageId = parentId;
            }
        } catch (Exception e) {
            f = null;
        }
        return f;
    }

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
     * Maps class codes "0" to "7" to names; any other value, null included, gives "其他".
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
     * History is stored as one comma-joined string, so an entry containing a comma is split into
     * two on read.
     */
    public static List<String> getFoodSearchHistory(Context context) {

        ArrayList<String> allSearchHistory = new ArrayList<>();
        String info = context.getSharedPreferences("gout_panda_info", 0).getString(FOOD_SEARCH_HISTORY_KEY, "");

        if (!TextUtils.isEmpty(info)) {
            String[] allHistory = info.split(",");
            for (String edu : allHistory) {
                // Blank or whitespace-only pieces are skipped, so ",a,,b" reads as [a, b].
                if (TextUtils.isEmpty(edu) || TextUtils.isEmpty(edu.trim())) {
                    continue;
                }
                allSearchHistory.add(edu);
            }
        }
        return allSearchHistory;
    }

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

    public static void saveFoodSearchHistory(Context context, String history) {
        // Blank input leaves the saved history unchanged.
        if (TextUtils.isEmpty(history) || TextUtils.isEmpty(history.trim())) {
            return;
        }

        List<String> edus = getFoodSearchHistory(context);
        // A repeated term moves to the front instead of being duplicated.
        if (edus.contains(history)) {
            edus.remove(history);
        } else {
            // When full, the tenth entry, the oldest, is dropped before the new one is added, so
            // the list stays at 10.
            if (edus.size() >= MAX_HISTORY_SIZE) {
                edus.remove(MAX_HISTORY_SIZE - 1);
            }
        }
        edus.add(0, history);

        StringBuffer buffer = new StringBuffer();
        for (String his : edus) {
            buffer.append(his);
            buffer.append(",");
        }
        // Removes the trailing comma; the list is never empty here because an entry was just
        // added.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        g.t.s.P0(context, FOOD_SEARCH_HISTORY_KEY, buffer.toString());
    }

    public static void saveDrugSearchHistory(Context context, String his) {
        if (TextUtils.isEmpty(his) || TextUtils.isEmpty(his.trim())) {
            return;
        }

        List<String> edus = getDrugSearchHistory(context);
        // A repeated term moves to the front; a full list loses its oldest entry, keeping at most
        // 10.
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
        g.t.s.P0(context, DRUG_SEARCH_HISTORY_KEY, buffer.toString());
    }

}
