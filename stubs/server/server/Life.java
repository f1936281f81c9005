package server;

import app.config.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's life and pain diary: collection "lifeRecords" ({lifeRecordId, userId, dateTime "yyyy-MM-dd",
 * lifeRecordStatus 0 no attack / 1..3 pain, stickGoodHabits csv}), one a day, listed by week (Monday first) or month
 * with the days since the last attack (lastTime) and a line about it (feelDescribe).
 */
public class Life {

    static void register(Server server) {
        server.on(ApiUrls.LIFE_RECORD_LIST_URL, r -> list(server, r));
        server.on(ApiUrls.LIFE_RECORD_ADD, r -> {
            JSONObject user = r.user();
            checkStatus(r);
            if (!r.str("dateTime").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return Reply.fail("请选择日期");
            }
            JSONObject day = new JSONObject().put("userId", user.getString("userId")).put("dateTime", r.str("dateTime"));
            List<JSONObject> found = server.store.where("lifeRecords", day);
            return fill(found.isEmpty() ? server.store.add("lifeRecords", "lifeRecordId", day) : found.get(0), r);
        });
        server.on(ApiUrls.LIFE_RECORD_UPDATE, r -> {
            checkStatus(r);
            List<JSONObject> found = server.store.where("lifeRecords", new JSONObject().put("lifeRecordId", r.str("lifeRecordId")).put("userId", r.user().getString("userId")));
            return found.isEmpty() ? Reply.fail("记录不存在") : fill(found.get(0), r);
        });
    }

    static void checkStatus(Request r) {
        if (!r.str("lifeRecordStatus").matches("[0-3]")) {
            throw Reply.fail("请选择生活记录");
        }
    }

    static Object fill(JSONObject record, Request r) throws Exception {
        record.put("lifeRecordStatus", r.str("lifeRecordStatus")).put("stickGoodHabits", r.str("stickGoodHabits")).put("updateTime", Store.now());
        return null;
    }

    static Object list(Server server, Request r) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar from = Calendar.getInstance(Locale.CHINA);
        from.setTime(format.parse(r.str("dateTime").isEmpty() ? Store.now().substring(0, 10) : r.str("dateTime")));
        Calendar to = (Calendar) from.clone();
        if ("1".equals(r.str("lifeRecordType"))) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            to.setTime(from.getTime());
            to.add(Calendar.DAY_OF_MONTH, 6);
        }
        String first = format.format(from.getTime()), last = format.format(to.getTime());
        List<JSONObject> mine = server.store.where("lifeRecords", new JSONObject().put("userId", r.user().getString("userId")));
        JSONArray views = new JSONArray();
        for (JSONObject record : mine) {
            String day = record.getString("dateTime");
            if (day.compareTo(first) >= 0 && day.compareTo(last) <= 0) {
                views.put(view(record, mine, format));
            }
        }
        return new JSONObject().put("lifeRecordListViews", views);
    }

    /** The record with the days since the last attack on or before its day. */
    static JSONObject view(JSONObject record, List<JSONObject> mine, SimpleDateFormat format) throws Exception {
        String day = record.getString("dateTime"), attack = null;
        for (JSONObject other : mine) {
            String d = other.getString("dateTime");
            if (!"0".equals(other.optString("lifeRecordStatus")) && d.compareTo(day) <= 0 && (attack == null || d.compareTo(attack) > 0)) {
                attack = d;
            }
        }
        long days = attack == null ? 0 : (format.parse(day).getTime() - format.parse(attack).getTime()) / 86400000L;
        String feel = attack == null ? "暂无痛风发作记录" : days == 0 ? "今天痛风发作了" : "距上次痛风发作已有" + days + "天";
        return new JSONObject(record.toString()).put("lastTime", String.valueOf(days)).put("feelDescribe", feel);
    }
}
