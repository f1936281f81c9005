package server;

import app.config.ApiUrls;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The replacement server's water tracker: the drinks logged ("drinks": {userId, drinkingWaterValue, recordTime,
 * day}), a second one within the cool-down answered with code 508; the user's reminder schedule with its daily
 * goal ("waterPlans", one per user; no schedule means goal 0); the weekly report computed from the drinks. The
 * reminder switch is the user's app switch (Accounts).
 */
public class Water {
    static final long COOL_DOWN = 10 * 60 * 1000;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(Server server) {
        server.on(ApiUrls.SAVE_DRINKING_WATER_URL, r -> drink(server, r));
        server.on(ApiUrls.WATER_TARGET_URL, r -> {
            JSONObject plan = plan(server, r.user());
            int goal = r.num("drinkingWaterTargetValue", 0);
            if (plan == null) {
                return Reply.fail("请先设置饮水提醒");
            }
            if (goal < 100) {
                return Reply.fail("请选择饮水目标");
            }
            plan.put("drinkingWaterTarget", String.valueOf(goal));
            return null;
        });
        server.on(ApiUrls.drinkWaterReportUrl, r -> report(server, r));
        server.on(ApiUrls.GET_WATER_ALERT_SETTING_URL, r -> {
            JSONObject user = r.user(), plan = plan(server, user);
            JSONObject settings = plan == null ? new JSONObject().put("drinkRemindId", "") : new JSONObject().put("drinkRemindId", plan.getString("drinkRemindId"))
                    .put("startTime", plan.getString("startTime")).put("endTime", plan.getString("endTime")).put("intervalHour", plan.getString("intervalHour"))
                    .put("reminderRimes", plan.getString("reminderTimes")).put("reminderType", plan.getString("reminderType"));
            return settings.put("reminderScheduleSwitchApp", new JSONObject().put("switchState", user.optString("appSwitchState", "0")));
        });
        server.on(ApiUrls.ADD_WATER_ALERT_URL, r -> schedule(server, r));
        server.on(ApiUrls.UPDATE_WATER_ALERT_URL, r -> schedule(server, r));
        server.on(ApiUrls.SAVE_WATER_SWITCH_URL, r -> Accounts.setSwitch(r, "appSwitchState", r.str("switchState")));
    }

    public static JSONObject plan(Server server, JSONObject user) throws Exception {
        return server.store.find("waterPlans", "userId", user.getString("userId"));
    }

    /** The total drunk by the user on day (yyyy-MM-dd). */
    public static int total(Server server, JSONObject user, String day) throws Exception {
        int total = 0;
        for (JSONObject drink : server.store.where("drinks", new JSONObject().put("userId", user.getString("userId")).put("day", day))) {
            total += drink.getInt("drinkingWaterValue");
        }
        return total;
    }

    static Object drink(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        int value = r.num("drinkingWaterValue", 0);
        if (value <= 0) {
            return Reply.fail("请选择饮水量");
        }
        List<JSONObject> drinks = server.store.where("drinks", new JSONObject().put("userId", user.getString("userId")));
        long now = System.currentTimeMillis();
        if (!drinks.isEmpty() && now - drinks.get(drinks.size() - 1).optLong("time") < COOL_DOWN) {
            return Reply.fail("508", "喝水太频繁啦，请10分钟后再记录");
        }
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        server.store.add("drinks", null, new JSONObject().put("userId", user.getString("userId")).put("drinkingWaterValue", value)
                .put("recordTime", time).put("day", time.substring(0, 10)).put("time", now));
        return null;
    }

    /** Stores the schedule as sent, after the checks the setting screen also makes. */
    static Object schedule(Server server, Request r) throws Exception {
        JSONObject user = r.user(), plan = plan(server, user);
        boolean custom = "0".equals(r.str("reminderType"));
        if (custom ? r.str("reminderTimes").isEmpty() : r.str("startTime").compareTo(r.str("endTime")) >= 0) {
            return Reply.fail(custom ? "请选择自定义提醒时间" : "提醒结束时间必须晚于开始时间");
        }
        if (plan == null) {
            plan = server.store.add("waterPlans", "drinkRemindId", new JSONObject().put("userId", user.getString("userId")).put("drinkingWaterTarget", "2500"));
        }
        for (String key : new String[] {"startTime", "endTime", "reminderType", "intervalHour", "reminderTimes"}) {
            plan.put(key, r.str(key));
        }
        return null;
    }

    /** The week startTime..endTime: each day's total against the goal, the average of the days drunk, the days on target. */
    static Object report(Server server, Request r) throws Exception {
        JSONObject user = r.user(), plan = plan(server, user);
        LocalDate start = LocalDate.parse(r.str("startTime")), end = LocalDate.parse(r.str("endTime")), today = LocalDate.now();
        int goal = plan == null ? 0 : plan.getInt("drinkingWaterTarget"), sum = 0, days = 0, onTarget = 0;
        List<JSONObject> week = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end) && !day.isAfter(today); day = day.plusDays(1)) {
            int total = total(server, user, day.toString());
            if (total > 0) {
                week.add(new JSONObject().put("drinkingWaterTarget", goal).put("totalDrinkingWaterVolume", total)
                        .put("recordTime", day.toString()).put("week", WEEK[day.getDayOfWeek().getValue() - 1]));
                sum += total;
                days++;
                onTarget += goal > 0 && total >= goal ? 1 : 0;
            }
        }
        String first = today.toString();
        for (JSONObject drink : server.store.where("drinks", new JSONObject().put("userId", user.getString("userId")))) {
            first = drink.getString("day").compareTo(first) < 0 ? drink.getString("day") : first;
        }
        JSONObject report = Server.page(week, r);
        return new JSONObject().put("pageList", report.getJSONArray("records")).put("drinkRemindId", plan == null ? "" : plan.getString("drinkRemindId"))
                .put("averageDrinkingWater", days == 0 ? 0 : sum / days).put("complianceDays", onTarget).put("dailyGoal", goal)
                .put("haveDrunkToday", total(server, user, today.toString())).put("startTime", start.toString()).put("endTime", end.toString())
                .put("firstDataTime", first).put("qrUrl", "");
    }
}
