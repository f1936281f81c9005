package server;

import app.config.ApiUrls;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's measurement records: uric acid in collection "acid" ({acidId, userId, uric, addTime,
 * timeInterval, remarks, snCode}) and glucose (dataType "1") / cholesterol ("2") in "bscr" ({bscrId, userId,
 * dataType, bscr, ...}). Views add the change against the record before (upDown 上升/下降, upDownValue) and the
 * level (trendContent). A save answers counent, upDown (1 up / 2 down) and recordId; the meter's uploads use save too.
 */
public class Records {
    /** Level bands per kind (uric, glucose, cholesterol): lower bounds of the next band (a uric 400 is still normal) and names. */
    static final double[][] BOUNDS = {{200, 400.0001, 540}, {3.9, 7.8}, {2.8, 5.2, 6.2}};
    static final String[][] LEVELS = {{"偏低", "正常", "偏高", "过高"}, {"偏低", "正常", "偏高"}, {"偏低", "正常", "边缘升高", "偏高"}};
    static final String[] NAMES = {"尿酸", "血糖", "总胆固醇"};
    static final String[] UNITS = {"μmol/L", "mmol/L", "mmol/L"};

    static void register(Server server) {
        server.on(ApiUrls.uaRecordSaveUrl, r -> save(server, r.user(), "0", r.str("acidId"), r.str("uric"), r.str("addTime"), r.str("remarks"), r.str("timeInterval"), ""));
        server.on(ApiUrls.uaRecordAddUrl, r -> save(server, r.user(), "0", r.str("acidId"), r.str("uric"), r.str("addTime"), r.str("remarks"), r.str("timeInterval"), ""));
        server.on(ApiUrls.SAVE_BSCR, r -> save(server, r.user(), type(r), r.str("bscrId"), r.str("bscr"), r.str("addTime"), r.str("remarks"), r.str("timeInterval"), ""));
        server.on(ApiUrls.DELETE_ACID, r -> delete(server, r, "0", r.str("acidId")));
        server.on(ApiUrls.DELETE_BSCR, r -> delete(server, r, null, r.str("bscrId")));
        server.on(ApiUrls.ACID_DETAIL, r -> view(server, find(server, r, "0", r.str("acidId"))));
        server.on(ApiUrls.BSCR_DETAIL, r -> view(server, find(server, r, null, r.str("bscrId"))));
        server.on(ApiUrls.RECORD_LIST, r -> Server.page(views(server, day(mine(server, r, "0"), r.str("dateTime"))), r));
        server.on(ApiUrls.DAILY_LIST, r -> Server.page(views(server, day(mine(server, r, type(r)), r.str("dateTime"))), r));
        server.on(ApiUrls.DAILY_RECORDS, r -> trend(server, mine(server, r, "0"), r.str("dateTime")));
        server.on(ApiUrls.DAILY_DATA, r -> trend(server, mine(server, r, type(r)), r.str("dateTime")));
        server.on(ApiUrls.ACID_LIST, r -> range(server, mine(server, r, "0"), r.str("startTime"), r.str("endTime")));
        server.on(ApiUrls.RECORD_DATE_LIST, r -> dates(mine(server, r, r.str("dataType").isEmpty() ? "0" : r.str("dataType")), r.str("dateTime")));
    }

    static String type(Request r) {
        return "2".equals(r.str("dataType")) ? "2" : "1";
    }

    static String collection(String type) {
        return "0".equals(type) ? "acid" : "bscr";
    }

    static String idKey(String type) {
        return "0".equals(type) ? "acidId" : "bscrId";
    }

    static String valueKey(String type) {
        return "0".equals(type) ? "uric" : "bscr";
    }

    static String kind(JSONObject record) {
        return record.has("acidId") ? "0" : record.optString("dataType");
    }

    /** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd HH:mm:ss". */
    static String time(String text) {
        text = text.trim();
        return text.length() == 10 ? text + " 00:00:00" : text.length() == 16 ? text + ":00" : text;
    }

    static String number(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    /**
     * Creates (empty id) or updates the user's record of the type and answers what changed against the record before it:
     * {counent, upDown "1" up / "2" down / "" first or same, recordId}.
     */
    public static Object save(Server server, JSONObject user, String type, String id, String value, String addTime, String remarks, String timeInterval, String snCode) throws Exception {
        int k = Integer.parseInt(type);
        double amount;
        try {
            amount = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount <= 0) {
            return Reply.fail("请输入正确的" + NAMES[k] + "值");
        }
        if (!time(addTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return Reply.fail("请选择合法的日期");
        }
        JSONObject record;
        if (id.isEmpty()) {
            record = new JSONObject().put("userId", user.getString("userId")).put("snCode", snCode);
            if (k > 0) {
                record.put("dataType", type);
            }
            server.store.add(collection(type), idKey(type), record);
        } else {
            record = server.store.where(collection(type), new JSONObject().put(idKey(type), id).put("userId", user.getString("userId")))
                    .stream().findFirst().orElse(null);
            if (record == null) {
                return Reply.fail("记录不存在");
            }
        }
        record.put(valueKey(type), number(amount)).put("addTime", time(addTime)).put("remarks", remarks).put("timeInterval", timeInterval);
        JSONObject before = previous(server, record);
        String upDown = "", change = "这是第一条" + NAMES[k] + "记录";
        if (before != null) {
            double last = before.getDouble(valueKey(type));
            upDown = amount > last ? "1" : amount < last ? "2" : "";
            change = "较上次" + (amount > last ? "上升了" + number(amount - last) + UNITS[k] : amount < last ? "下降了" + number(last - amount) + UNITS[k] : "持平");
        }
        String counent = "本次" + NAMES[k] + "值" + number(amount) + UNITS[k] + "，" + change + "，处于" + level(k, amount) + "水平";
        return new JSONObject().put("counent", counent).put("upDown", upDown).put("recordId", record.getString(idKey(type)));
    }

    static String level(int k, double value) {
        int i = 0;
        while (i < BOUNDS[k].length && value >= BOUNDS[k][i]) {
            i++;
        }
        return LEVELS[k][i];
    }

    /** The user's records of the type (null: glucose or cholesterol), newest first (by addTime, then as added). */
    static List<JSONObject> mine(Server server, Request r, String type) throws Exception {
        JSONObject match = new JSONObject().put("userId", r.user().getString("userId"));
        if (type != null && !"0".equals(type)) {
            match.put("dataType", type);
        }
        List<JSONObject> list = server.store.where(collection(type == null ? "1" : type), match);
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            sorted.add(list.get(i));
        }
        sorted.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
        return sorted;
    }

    static JSONObject find(Server server, Request r, String type, String id) throws Exception {
        for (JSONObject record : mine(server, r, type)) {
            if (id.equals(record.optString(idKey(type == null ? "1" : type)))) {
                return record;
            }
        }
        throw Reply.fail("记录不存在");
    }

    static Object delete(Server server, Request r, String type, String id) throws Exception {
        JSONObject record = find(server, r, type, id);
        server.store.list(collection(type == null ? "1" : type)).remove(record);
        return null;
    }

    /** The record of the same user and kind just before record in time. */
    static JSONObject previous(Server server, JSONObject record) throws Exception {
        String type = kind(record);
        List<JSONObject> all = server.store.list(collection(type));
        JSONObject best = null;
        for (JSONObject other : all) {
            if (other == record || !other.optString("userId").equals(record.optString("userId")) || !type.equals(kind(other))) {
                continue;
            }
            int c = other.optString("addTime").compareTo(record.optString("addTime"));
            boolean earlier = c < 0 || (c == 0 && all.indexOf(other) < all.indexOf(record));
            if (earlier && (best == null || other.optString("addTime").compareTo(best.optString("addTime")) >= 0)) {
                best = other;
            }
        }
        return best;
    }

    /** A record as the app's parsers read it: the stored keys plus dateTime, upDown, upDownValue and trendContent. */
    static JSONObject view(Server server, JSONObject record) throws Exception {
        String type = kind(record);
        double value = record.getDouble(valueKey(type));
        JSONObject view = new JSONObject(record.toString()).put("dateTime", record.optString("addTime"))
                .put("trendContent", level(Integer.parseInt(type), value)).put("upDown", "").put("upDownValue", "0");
        JSONObject before = previous(server, record);
        if (before != null) {
            double last = before.getDouble(valueKey(type));
            view.put("upDown", value > last ? "上升" : value < last ? "下降" : "").put("upDownValue", number(Math.abs(value - last)));
        }
        return view;
    }

    static List<JSONObject> views(Server server, List<JSONObject> records) throws Exception {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject record : records) {
            views.add(view(server, record));
        }
        return views;
    }

    /** The records of the day dateTime starts with; all of them when it is empty. */
    static List<JSONObject> day(List<JSONObject> records, String dateTime) {
        if (dateTime.length() < 10) {
            return records;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.optString("addTime").startsWith(dateTime.substring(0, 10))) {
                found.add(record);
            }
        }
        return found;
    }

    /** timelist: all records, newest first; currentList: those of dateTime's day, or of the newest record's day. */
    static Object trend(Server server, List<JSONObject> records, String dateTime) throws Exception {
        String day = dateTime.length() >= 10 ? dateTime.substring(0, 10) : records.isEmpty() ? "" : records.get(0).optString("addTime").substring(0, 10);
        return new JSONObject().put("timelist", new JSONArray(views(server, records)))
                .put("currentList", new JSONArray(views(server, day.isEmpty() ? new ArrayList<>() : day(records, day)))).put("dateTime", day);
    }

    /** The records from startTime's day to endTime's day (either may be empty), newest first. */
    static Object range(Server server, List<JSONObject> records, String start, String end) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            String day = record.optString("addTime").substring(0, 10);
            if ((start.length() < 10 || day.compareTo(start.substring(0, 10)) >= 0) && (end.length() < 10 || day.compareTo(end.substring(0, 10)) <= 0)) {
                found.add(record);
            }
        }
        return new JSONArray(views(server, found));
    }

    /** The days ("yyyy-MM-dd") of the month of dateTime that have records, as [{dateTime}]. */
    static Object dates(List<JSONObject> records, String dateTime) throws Exception {
        String month = dateTime.length() >= 7 ? dateTime.substring(0, 7) : Store.now().substring(0, 7);
        List<String> days = new ArrayList<>();
        JSONArray found = new JSONArray();
        for (JSONObject record : records) {
            String day = record.optString("addTime").substring(0, 10);
            if (day.startsWith(month) && !days.contains(day)) {
                days.add(day);
                found.put(new JSONObject().put("dateTime", day));
            }
        }
        return found;
    }
}
