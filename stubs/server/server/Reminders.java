package server;

import app.config.ApiUrls;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's medication plans (collection "drugPlans", one per plan of a user): add, update, end,
 * detail, the plan list with its state and day counts, and today's timeline computed from the active plans' times.
 * reminderType "0" is daily and "1" every intervalDays+1 days ("隔N天"); reminderCycle is the plan's length in days,
 * "0" long-term. Reminders themselves go out by push or WeChat, by the switches of Accounts.
 */
public class Reminders {
    static final String[] NOTES = {"", "没有", "晨起用药", "餐前用药", "随餐用药", "饭后用药", "睡前用药"};
    static final String[] SPECS = {"", "片", "颗", "支", "袋", "瓶", "mg", "ml"};

    static void register(Server server) {
        server.on(ApiUrls.ADD_DRUG_ALERT_URL, r -> save(server, r, server.store.add("drugPlans", "reminderId",
                new JSONObject().put("userId", r.user().getString("userId")))));
        server.on(ApiUrls.UPDATE_DRUG_ALERT_URL, r -> save(server, r, plan(server, r)));
        server.on(ApiUrls.DELETE_DRUG_ALERT_URL, r -> {
            JSONObject plan = plan(server, r);
            plan.put("ended", LocalDate.now().toString());
            return null;
        });
        server.on(ApiUrls.REMINDER_DETAIL, r -> detail(plan(server, r)));
        server.on(ApiUrls.DRUG_ALERT_LIST_URL, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject plan : plans(server, r.user())) {
                rows.add(0, row(plan));
            }
            return Server.page(rows, r);
        });
        server.on(ApiUrls.DRUG_REMINDER_LIST, r -> today(server, r.user()));
    }

    static List<JSONObject> plans(Server server, JSONObject user) throws Exception {
        return server.store.where("drugPlans", new JSONObject().put("userId", user.getString("userId")));
    }

    /** The signed-in user's plan named by reminderId; answers a failure when there is none. */
    static JSONObject plan(Server server, Request r) throws Exception {
        for (JSONObject plan : plans(server, r.user())) {
            if (plan.getString("reminderId").equals(r.str("reminderId"))) {
                return plan;
            }
        }
        throw Reply.fail("用药计划不存在");
    }

    /** Checks the form as sent and stores it on plan; a refused new plan (no startTime yet) is taken out again. */
    static Object save(Server server, Request r, JSONObject plan) throws Exception {
        String error = null;
        JSONArray drugs = r.params.optJSONArray("drugList");
        if (drugs == null || drugs.length() == 0) {
            error = "请添加药品";
        } else if (r.str("reminderTimes").isEmpty()) {
            error = "请选择每日用药时间";
        } else if (!r.str("startTime").matches("\\d{4}-\\d{2}-\\d{2}") || !r.str("reminderCycle").matches("\\d+")
                || "1".equals(r.str("reminderType")) && !r.str("intervalDays").matches("\\d+")) {
            error = "参数错误";
        }
        for (int i = 0; error == null && i < drugs.length(); i++) {
            JSONObject drug = drugs.getJSONObject(i);
            if (drug.optString("drugName").trim().isEmpty() || drug.optString("everyTimeQuantity").isEmpty()) {
                error = "请输入药品名称和每次数量";
            }
            drug.put("specsName", SPECS[Math.max(0, Math.min(SPECS.length - 1, drug.optInt("specsId")))]);
        }
        if (error != null) {
            if (!plan.has("startTime")) {
                server.store.list("drugPlans").remove(plan);
            }
            return Reply.fail(error);
        }
        for (String key : new String[] {"startTime", "reminderCycle", "reminderType", "intervalDays", "noteIds", "reminderTimes"}) {
            plan.put(key, r.str(key));
        }
        plan.put("drugList", drugs).remove("ended");
        return null;
    }

    static LocalDate end(JSONObject plan) throws Exception {
        int cycle = plan.optInt("reminderCycle");
        return cycle == 0 ? null : LocalDate.parse(plan.getString("startTime")).plusDays(cycle - 1);
    }

    /** "0" ongoing, "1" not started, "2" ended by the user, "3" run out. */
    static String state(JSONObject plan) throws Exception {
        LocalDate today = LocalDate.now(), end = end(plan);
        if (plan.has("ended")) {
            return "2";
        }
        if (LocalDate.parse(plan.getString("startTime")).isAfter(today)) {
            return "1";
        }
        return end != null && end.isBefore(today) ? "3" : "0";
    }

    static boolean doseDay(JSONObject plan, LocalDate day) throws Exception {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(plan.getString("startTime")), day);
        LocalDate end = end(plan);
        return days >= 0 && (end == null || !day.isAfter(end))
                && (!"1".equals(plan.optString("reminderType")) || days % (plan.optInt("intervalDays") + 1) == 0);
    }

    static String endTime(JSONObject plan) throws Exception {
        LocalDate end = end(plan);
        if (plan.has("ended") && (end == null || plan.getString("ended").compareTo(end.toString()) < 0)) {
            return plan.getString("ended");
        }
        return end == null ? "长期" : end.toString();
    }

    static JSONObject row(JSONObject plan) throws Exception {
        LocalDate start = LocalDate.parse(plan.getString("startTime")), today = LocalDate.now();
        String last = endTime(plan);
        int taken = 0, left = 0;
        for (LocalDate day = start; !day.isAfter(today) && (last.equals("长期") || day.toString().compareTo(last) <= 0); day = day.plusDays(1)) {
            taken += doseDay(plan, day) ? 1 : 0;
        }
        for (LocalDate day = today.plusDays(1); !last.equals("长期") && day.toString().compareTo(last) <= 0; day = day.plusDays(1)) {
            left += doseDay(plan, day) ? 1 : 0;
        }
        List<String> names = new ArrayList<>();
        JSONArray drugs = plan.getJSONArray("drugList");
        for (int i = 0; i < drugs.length(); i++) {
            names.add(drugs.getJSONObject(i).getString("drugName"));
        }
        return new JSONObject().put("reminderId", plan.getString("reminderId")).put("reminderState", state(plan))
                .put("drugNames", String.join(",", names)).put("startTime", plan.getString("startTime")).put("endTime", last)
                .put("intervalDays", plan.getString("intervalDays")).put("reminderCycle", plan.getString("reminderCycle"))
                .put("reminderTimes", plan.getString("reminderTimes")).put("reminderType", plan.getString("reminderType"))
                .put("startedDays", Math.max(0, ChronoUnit.DAYS.between(start, today) + 1)).put("takenDays", taken).put("surplusDays", left);
    }

    static JSONObject detail(JSONObject plan) throws Exception {
        JSONArray times = new JSONArray();
        for (String time : plan.getString("reminderTimes").split(",")) {
            times.put(new JSONObject().put("reminderTime", time));
        }
        return row(plan).put("noteIds", plan.getString("noteIds")).put("medicationTimeList", times).put("drugList", plan.getJSONArray("drugList"));
    }

    /** Today's doses of the ongoing plans by time: [{reminderTime, drugInforList[{drugName, …, reminderTimes = dose of the day}]}]. */
    public static JSONArray today(Server server, JSONObject user) throws Exception {
        TreeMap<String, JSONArray> byTime = new TreeMap<>();
        for (JSONObject plan : plans(server, user)) {
            if (!state(plan).equals("0") || !doseDay(plan, LocalDate.now())) {
                continue;
            }
            String[] times = plan.getString("reminderTimes").split(",");
            JSONArray drugs = plan.getJSONArray("drugList");
            for (int t = 0; t < times.length; t++) {
                for (int i = 0; i < drugs.length(); i++) {
                    JSONObject drug = drugs.getJSONObject(i);
                    byTime.computeIfAbsent(times[t], k -> new JSONArray()).put(new JSONObject().put("drugName", drug.getString("drugName"))
                            .put("everyTimeQuantity", drug.getString("everyTimeQuantity")).put("specsName", drug.optString("specsName"))
                            .put("noteNames", NOTES[Math.max(0, Math.min(NOTES.length - 1, plan.optInt("noteIds")))]).put("reminderTimes", t + 1));
                }
            }
        }
        JSONArray day = new JSONArray();
        for (String time : byTime.keySet()) {
            day.put(new JSONObject().put("reminderTime", time).put("drugInforList", byTime.get(time)));
        }
        return day;
    }
}
