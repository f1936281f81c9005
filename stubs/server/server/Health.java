package server;

import app.config.ApiUrls;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's health overview (the health tab): the last seven uric, glucose and cholesterol records
 * (Records), the water card (Water), the medication card (Reminders: whether a plan runs, and today's next dose),
 * today's life record (Life) and the bound meter's code.
 */
public class Health {
    static final int CHART_POINTS = 7;

    static void register(Server server) {
        server.on(ApiUrls.healthOverviewUrl, r -> overview(server, r));
    }

    /** The newest records as the charts read them, dated by their day. */
    static JSONArray latest(Server server, List<JSONObject> records) throws Exception {
        JSONArray views = new JSONArray();
        for (JSONObject view : Records.views(server, records.subList(0, Math.min(CHART_POINTS, records.size())))) {
            views.put(view.put("dateTime", view.getString("addTime").substring(0, 10)));
        }
        return views;
    }

    static Object overview(Server server, Request r) throws Exception {
        JSONObject user = r.user(), water = Water.plan(server, user);
        String today = LocalDate.now().toString(), now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        JSONObject overview = new JSONObject().put("uricAcidRecordList", latest(server, Records.mine(server, r, "0")))
                .put("bloodGlucoseRecordList", latest(server, Records.mine(server, r, "1")))
                .put("cholesterolRecordList", latest(server, Records.mine(server, r, "2")))
                .put("drinkingWaterReminderPlan", water == null ? "0" : "1")
                .put("drinkingWaterReminderView", new JSONObject().put("dailyGoal", water == null ? "0" : water.optString("drinkingWaterTarget"))
                        .put("haveDrunkToday", String.valueOf(Water.total(server, user, today))))
                .put("snCode", user.optString("snCode"));
        String plan = "0";
        for (JSONObject drugPlan : Reminders.plans(server, user)) {
            plan = Reminders.state(drugPlan).matches("[01]") ? "1" : plan;
        }
        JSONObject next = new JSONObject().put("reminderTime", "").put("drugInforList", new JSONArray());
        JSONArray doses = Reminders.today(server, user);
        for (int i = doses.length() - 1; i >= 0; i--) {
            next = doses.getJSONObject(i).getString("reminderTime").compareTo(now) >= 0 ? doses.getJSONObject(i) : next;
        }
        overview.put("medicationReminderPlan", plan).put("reminderTimeView", next);
        List<JSONObject> life = server.store.where("lifeRecords", new JSONObject().put("userId", user.getString("userId")));
        for (JSONObject record : life) {
            if (today.equals(record.getString("dateTime"))) {
                overview.put("lifeRecordListHealth", Life.view(record, life, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)));
            }
        }
        return overview;
    }
}
