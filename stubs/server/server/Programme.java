package server;

import app.config.ApiUrls;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's uric programme (the app's "payment" package): activities ("planActivities") and their
 * packages ("planPackages"); the users signed up ("planSignUps": {uasId, userId, activityId, packageId, activitySet,
 * wake-up time and cup, startDate}); drinks ("planDrinks") and meals ("planMeals") checked in. Signing up and paying
 * happen outside the app, through WeChat customer service: no endpoint signs a user up, only signUp (a test's call).
 * A day succeeds when the first drink falls in 5:30-8:30 (the wake-up check-in), the drinks reach 2500 ml and all three
 * meals are checked in; a meal not checked in is pending until its window ends, then missed.
 */
public class Programme {
    static final String[] WAKE = {"5:30", "6:00", "6:30", "7:00", "7:30", "8:00"}, CUP = {"150", "200", "300"};
    static final String[] END = {"08:30", "", "09:00", "13:30", "19:30"}, WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    static final long COOL_DOWN = 10 * 60 * 1000;

    static void register(Server server) {
        server.on(ApiUrls.activityInfoUrl, r -> {
            r.user();
            JSONObject activity = server.store.find("planActivities", "activityId", r.str("activityId"));
            return activity != null ? activity : Reply.fail("活动不存在");
        });
        server.on(ApiUrls.uricListUrl, r -> list(server, r));
        server.on(ApiUrls.packageUrl, r -> {
            r.user();
            JSONObject pack = server.store.find("planPackages", "packageId", r.str("packageId"));
            return pack != null ? pack : Reply.fail("套餐不存在");
        });
        server.on(ApiUrls.mealTimeUrl, r -> enrol(server, r));
        server.on(ApiUrls.PUNCH_CLOCK_INFO, r -> status(server, current(server, r.user())));
        server.on(ApiUrls.REMOVE_UAS, r -> drink(server, r));
        server.on(ApiUrls.saveFoodUrl, r -> meal(server, r));
        server.on(ApiUrls.searchFoodUrl, r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject food : server.store.list("foods")) {
                if (food.optString("foodName").contains(r.str("foodName").trim())) {
                    found.add(food);
                }
            }
            return Server.page(found, r);
        });
        server.on(ApiUrls.foodInfoUrl, r -> {
            JSONObject meal = server.store.find("planMeals", "upcrId", r.str("upcrId"));
            return meal != null && meal.getString("userId").equals(r.user().getString("userId")) ? meal : Reply.fail("记录不存在");
        });
        server.on(ApiUrls.URIC_RECORD_LIST, r -> {
            JSONObject signUp = current(server, r.user());
            JSONArray days = new JSONArray();
            for (String date : dates(server, signUp)) {
                days.put(day(server, signUp, date));
            }
            return days;
        });
        server.on(ApiUrls.URIC_SET, r -> {
            JSONObject signUp = own(server, r);
            int time = r.num("morningTimeType", -1), cup = r.num("waterIntakeType", -1);
            if (time < 0 || time >= WAKE.length || cup < 0 || cup >= CUP.length) {
                return Reply.fail("请选择起床时间和水杯");
            }
            signUp.put("wakeUpTime", WAKE[time]).put("cupCapacity", CUP[cup]);
            return null;
        });
    }

    /** Test API: signs phone's user up for the open activity, as customer service does once the user has paid. */
    public static JSONObject signUp(Server server, String phone) throws Exception {
        synchronized (server.store) {
            JSONObject user = server.store.find("users", "telephone", phone), activity = open(server);
            return server.store.add("planSignUps", "uasId", new JSONObject().put("userId", user.getString("userId"))
                    .put("activityId", activity.getString("activityId")).put("packageId", activity.getString("packageId"))
                    .put("activitySet", "0").put("receiveStatus", "0"));
        }
    }

    /** The programme card's fields of the home data: the open activity (none: activityStatus "1") and user's state in it. */
    public static void home(Server server, JSONObject user, JSONObject home) throws Exception {
        JSONObject activity = open(server);
        if (activity == null) {
            home.put("activityStatus", "1");
            return;
        }
        List<JSONObject> mine = server.store.where("planSignUps", new JSONObject().put("userId", user.getString("userId")).put("activityId", activity.getString("activityId")));
        for (String key : new String[]{"activityId", "activityName", "activityStatus", "packageId", "coverUrl", "coverUrlTopContent", "coverUrlBelowContent"}) {
            home.put(key, activity.optString(key));
        }
        home.put("deacidification", mine.isEmpty() ? "0" : "1").put("activitySet", mine.isEmpty() ? "0" : mine.get(mine.size() - 1).getString("activitySet"));
    }

    static JSONObject open(Server server) {
        for (JSONObject activity : server.store.list("planActivities")) {
            if (!"1".equals(activity.optString("activityStatus"))) {
                return activity;
            }
        }
        return null;
    }

    /** The user's latest sign-up; the programme's endpoints need one that is set up. */
    static JSONObject current(Server server, JSONObject user) throws Exception {
        List<JSONObject> mine = server.store.where("planSignUps", new JSONObject().put("userId", user.getString("userId")));
        if (mine.isEmpty()) {
            throw Reply.fail("您还未报名降酸打卡活动");
        }
        JSONObject signUp = mine.get(mine.size() - 1);
        if (!"1".equals(signUp.getString("activitySet"))) {
            throw Reply.fail("请先完成打卡设置");
        }
        return signUp;
    }

    /** The sign-up the call names (uasId), which must be the signed-in user's. */
    static JSONObject own(Server server, Request r) throws Exception {
        JSONObject signUp = server.store.find("planSignUps", "uasId", r.str("uasId"));
        if (signUp == null || !signUp.getString("userId").equals(r.user().getString("userId"))) {
            throw Reply.fail("未找到您的打卡活动");
        }
        return signUp;
    }

    /** The wizard's submit: the user's sign-up that is not set up yet gets its wake-up time and cup, and starts today. */
    static Object enrol(Server server, Request r) throws Exception {
        JSONObject user = r.user(), signUp = null;
        for (JSONObject mine : server.store.where("planSignUps", new JSONObject().put("userId", user.getString("userId")).put("activitySet", "0"))) {
            signUp = mine;
        }
        int time = r.num("morningTimeType", -1), cup = r.num("waterIntakeType", -1);
        if (signUp == null) {
            return Reply.fail("您还未报名降酸打卡活动，请联系客服报名");
        }
        if (time < 0 || time >= WAKE.length || cup < 0 || cup >= CUP.length) {
            return Reply.fail("请选择起床时间和水杯");
        }
        signUp.put("wakeUpTime", WAKE[time]).put("cupCapacity", CUP[cup]).put("startDate", LocalDate.now().toString()).put("activitySet", "1");
        return null;
    }

    static Object drink(Server server, Request r) throws Exception {
        JSONObject signUp = own(server, r);
        String today = LocalDate.now().toString();
        List<JSONObject> drinks = server.store.where("planDrinks", new JSONObject().put("uasId", signUp.getString("uasId")).put("date", today));
        long now = System.currentTimeMillis();
        if (!drinks.isEmpty() && now - drinks.get(drinks.size() - 1).getLong("time") < COOL_DOWN) {
            return Reply.fail("508", "喝水间隔不足10分钟，请稍后再打卡");
        }
        server.store.add("planDrinks", null, new JSONObject().put("uasId", signUp.getString("uasId")).put("date", today).put("time", now)
                .put("clock", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))).put("ml", signUp.optInt("cupCapacity", 200)));
        return new JSONObject().put("tatolWater", String.valueOf(water(server, signUp, today)));
    }

    /** A meal check-in: the photo (base64 JPEG) is kept as a file, the chosen foods are evaluated by their purine. */
    static Object meal(Server server, Request r) throws Exception {
        JSONObject signUp = own(server, r);
        String type = r.str("urineType"), today = LocalDate.now().toString();
        JSONArray chosen = r.params.optJSONArray("dietFoodLists");
        if (!type.matches("[234]")) {
            return Reply.fail("请选择早餐、午餐或晚餐");
        }
        if (chosen == null || chosen.length() == 0) {
            return Reply.fail("请添加食物");
        }
        if (mealOf(server, signUp, today, type) != null) {
            return Reply.fail("这一餐已经打过卡了");
        }
        JSONArray evaluations = new JSONArray();
        List<String> high = new ArrayList<>(), middle = new ArrayList<>(), unknown = new ArrayList<>();
        for (int i = 0; i < chosen.length(); i++) {
            JSONObject pick = chosen.getJSONObject(i);
            JSONObject food = server.store.find("foods", "foodId", pick.optString("foodId"));
            if (food == null) {
                food = server.store.find("foods", "foodName", pick.optString("foodName"));
            }
            String name = food != null ? food.getString("foodName") : pick.optString("foodName");
            evaluations.put(new JSONObject().put("foodId", food != null ? food.getString("foodId") : "").put("foodName", name)
                    .put("foodPurine", food != null ? food.optString("foodPurine") : "").put("foodInfo", food != null ? food.optString("foodInfo") : "")
                    .put("foodNutrientvalue", food != null ? food.optString("foodCaloric") : ""));
            double purine = food != null ? food.optDouble("foodPurine", -1) : -1;
            (purine < 0 ? unknown : purine > 150 ? high : purine >= 25 ? middle : new ArrayList<String>()).add(name);
        }
        String proposal = high.isEmpty() && middle.isEmpty() && unknown.isEmpty() ? "本餐都是低嘌呤食物，可以放心食用，继续保持。" : "";
        proposal += high.isEmpty() ? "" : "本餐的" + String.join("、", high) + "是高嘌呤食物，痛风和高尿酸人群应避免食用。";
        proposal += middle.isEmpty() ? "" : String.join("、", middle) + "嘌呤含量中等，请控制食用量。";
        proposal += unknown.isEmpty() ? "" : String.join("、", unknown) + "暂未收录，请谨慎食用。";
        byte[] photo = Base64.getMimeDecoder().decode(r.str("dietImages").getBytes(StandardCharsets.ISO_8859_1));
        return server.store.add("planMeals", "upcrId", new JSONObject().put("uasId", signUp.getString("uasId")).put("userId", signUp.getString("userId"))
                .put("date", today).put("urineType", type).put("dietImages", photo.length == 0 ? "" : server.saveFile(photo, "image/jpeg", "meal.jpg"))
                .put("dietFoodLists", chosen).put("dietEvaluateList", evaluations).put("dietitianProposal", proposal));
    }

    static JSONObject mealOf(Server server, JSONObject signUp, String date, String type) throws Exception {
        return server.store.where("planMeals", new JSONObject().put("uasId", signUp.getString("uasId")).put("date", date).put("urineType", type))
                .stream().findFirst().orElse(null);
    }

    static int water(Server server, JSONObject signUp, String date) throws Exception {
        int total = 0;
        for (JSONObject drink : server.store.where("planDrinks", new JSONObject().put("uasId", signUp.getString("uasId")).put("date", date))) {
            total += drink.getInt("ml");
        }
        return total;
    }

    /** The days of signUp's programme from its start to today (or to its last day). */
    static List<String> dates(Server server, JSONObject signUp) throws Exception {
        int total = server.store.find("planPackages", "packageId", signUp.getString("packageId")).optInt("punchTotalDay", 30);
        List<String> dates = new ArrayList<>();
        for (LocalDate date = LocalDate.parse(signUp.getString("startDate")); !date.isAfter(LocalDate.now()) && dates.size() < total; date = date.plusDays(1)) {
            dates.add(date.toString());
        }
        return dates;
    }

    /** One day of signUp: its check-ins by urineType (0 wake-up, 1 water, 2-4 meals) and whether it succeeded. */
    static JSONObject day(Server server, JSONObject signUp, String date) throws Exception {
        boolean today = date.equals(LocalDate.now().toString());
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        List<JSONObject> drinks = server.store.where("planDrinks", new JSONObject().put("uasId", signUp.getString("uasId")).put("date", date));
        String first = drinks.isEmpty() ? "" : drinks.get(0).getString("clock");
        int water = water(server, signUp, date);
        JSONArray records = new JSONArray();
        boolean done = true;
        for (int type = 0; type < END.length; type++) {
            JSONObject meal = type > 1 ? mealOf(server, signUp, date, String.valueOf(type)) : null;
            boolean ok = type == 0 ? !first.isEmpty() && first.compareTo("05:30") >= 0 && first.compareTo(END[0]) <= 0 : type == 1 ? water >= 2500 : meal != null;
            String state = ok ? "1" : type != 1 && today && now.compareTo(END[type]) <= 0 ? "2" : "0";
            done &= ok;
            records.put(new JSONObject().put("urineType", String.valueOf(type)).put("completeStatus", type == 1 ? (ok ? "1" : "0") : state)
                    .put("urineContent", type == 0 ? first : type == 1 ? String.valueOf(water) : "").put("upcrId", meal != null ? meal.getString("upcrId") : ""));
        }
        return new JSONObject().put("uasId", signUp.getString("uasId")).put("punchClockTimeFormat", date)
                .put("week", WEEK[LocalDate.parse(date).getDayOfWeek().getValue() - 1]).put("completeStatus", done ? "1" : today ? "2" : "0")
                .put("punchClockRecordList", records);
    }

    /** Today's punch-clock info of signUp with the programme's counts, settings, package and notices. */
    static JSONObject status(Server server, JSONObject signUp) throws Exception {
        JSONObject pack = server.store.find("planPackages", "packageId", signUp.getString("packageId"));
        JSONObject activity = server.store.find("planActivities", "activityId", signUp.getString("activityId"));
        List<String> dates = dates(server, signUp);
        int success = 0, fail = 0, total = pack.optInt("punchTotalDay", 30), goal = pack.optInt("punchClockDay", total);
        for (String date : dates) {
            String state = day(server, signUp, date).getString("completeStatus");
            success += state.equals("1") ? 1 : 0;
            fail += state.equals("0") ? 1 : 0;
        }
        return day(server, signUp, dates.get(dates.size() - 1)).put("punchClockStatus", success >= goal ? "3" : "1")
                .put("punchClockSuccessDays", String.valueOf(success)).put("punchClockFailDays", String.valueOf(fail))
                .put("punchClockSurplusDays", String.valueOf(total - dates.size())).put("punchClockDay", String.valueOf(goal))
                .put("punchTotalDay", String.valueOf(total)).put("wakeUpTime", signUp.getString("wakeUpTime")).put("cupCapacity", signUp.getString("cupCapacity"))
                .put("packageName", pack.optString("packageName")).put("packageContent", pack.optString("packageContent"))
                .put("receiveContent", activity.optString("receiveContent")).put("wxCustomerUrl", activity.optString("wxCustomerUrl"))
                .put("jumpUrl", activity.optString("jumpUrl"));
    }

    /** The user's sign-ups as activity rows: activityStatus "2" not set up yet, "0" checking in, "1" ended. */
    static Object list(Server server, Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject signUp : server.store.where("planSignUps", new JSONObject().put("userId", r.user().getString("userId")))) {
            JSONObject activity = server.store.find("planActivities", "activityId", signUp.getString("activityId"));
            JSONObject row = new JSONObject(activity.toString()).put("uasId", signUp.getString("uasId")).put("createTime", signUp.getString("createTime"))
                    .put("receiveStatus", signUp.getString("receiveStatus")).put("activityStatus", "2");
            if ("1".equals(signUp.getString("activitySet"))) {
                JSONObject status = status(server, signUp);
                row.put("activityStatus", status.getString("punchClockSurplusDays").equals("0") && !status.getString("completeStatus").equals("2") ? "1" : "0")
                        .put("punchClockSuccessDays", status.getString("punchClockSuccessDays")).put("punchClockFailDays", status.getString("punchClockFailDays"));
            }
            rows.add(0, row);
        }
        JSONObject page = Server.page(rows, r);
        return page.getJSONArray("records");
    }
}
