package server;

import app.config.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's urine-test endpoints: hub info, reports with their details, one indicator's history and
 * the disease-risk check, all worked out from the user's reports ("urineReports": {utrId, telephone, createTime,
 * values{indicator: value}}; the app has no scanner that adds them, so they come from the seed, where "hoursAgo"
 * stands for createTime) and the definitions in "urineIndicators" and "urineDiseases".
 */
public class Urine {
    static final long HOUR = 3600 * 1000L;

    static void register(Server server) throws Exception {
        for (JSONObject report : server.store.list("urineReports")) {
            if (report.has("hoursAgo")) {
                report.put("createTime", format(System.currentTimeMillis() - report.getLong("hoursAgo") * HOUR)).remove("hoursAgo");
            }
        }
        server.on(ApiUrls.urineTestInfoUrl, r -> info(server, r));
        server.on(ApiUrls.URINE_TEST_LIST_URL, r -> {
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject report : reports(server, r)) {
                views.add(view(server, report));
            }
            return Server.page(views, r);
        });
        server.on(ApiUrls.URINE_TEST_DETAIL_URL, r -> view(server, report(server, r, r.str("utrId"))));
        server.on(ApiUrls.HIS_LIST, r -> {
            List<JSONObject> details = new ArrayList<>();
            for (JSONObject report : reports(server, r)) {
                JSONObject detail = detail(server, report, r.str("cname"));
                if (detail != null) {
                    details.add(detail);
                }
            }
            return Server.page(details, r);
        });
        server.on(ApiUrls.URINE_CHECK_LIST, r -> diseases(server, r));
        server.on(ApiUrls.CHECK_INFO, r -> disease(server, r));
    }

    /** The signed-in user's reports, newest first. */
    static List<JSONObject> reports(Server server, Request r) throws Exception {
        List<JSONObject> reports = server.store.where("urineReports", new JSONObject().put("telephone", r.user().optString("telephone")));
        reports.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        return reports;
    }

    static JSONObject report(Server server, Request r, String utrId) throws Exception {
        for (JSONObject report : reports(server, r)) {
            if (report.optString("utrId").equals(utrId)) {
                return report;
            }
        }
        throw Reply.fail("检测报告不存在");
    }

    static Object info(Server server, Request r) throws Exception {
        List<JSONObject> reports = reports(server, r);
        JSONObject last = reports.isEmpty() ? new JSONObject() : reports.get(0);
        return new JSONObject().put("createTime", last.optString("createTime")).put("detectionTimes", String.valueOf(reports.size()))
                .put("urinePH", last.has("values") ? last.getJSONObject("values").optString("酸碱度") : "");
    }

    /** One indicator of a report as the app reads it, judged by its definition; null when the report lacks it. */
    static JSONObject detail(Server server, JSONObject report, String cname) throws Exception {
        JSONObject def = server.store.find("urineIndicators", "cname", cname);
        String value = report.getJSONObject("values").optString(cname, null);
        if (def == null || value == null) {
            return null;
        }
        String desc;
        if (def.has("min")) {
            double v = Double.parseDouble(value);
            desc = v < def.getDouble("min") ? "偏低" : v > def.getDouble("max") ? "偏高" : "正常";
        } else {
            desc = value.equals(def.optString("normal")) ? "正常" : "异常";
        }
        return new JSONObject().put("cname", cname).put("categoryDesc", def.optString("categoryDesc")).put("standardValue", def.optString("standardValue"))
                .put("unit", def.optString("unit")).put("recordDetailValue", value).put("detailValueDesc", desc)
                .put("recordDetailStatus", desc.equals("正常") ? "0" : "1").put("createTime", report.optString("createTime"))
                .put("utrId", report.optString("utrId")).put("recordId", report.optString("utrId") + "-" + cname);
    }

    /** A report with its details, abnormal count, analysis and the advice of its abnormal indicators. */
    static JSONObject view(Server server, JSONObject report) throws Exception {
        JSONArray details = new JSONArray();
        List<String> abnormal = new ArrayList<>();
        StringBuilder advice = new StringBuilder();
        for (JSONObject def : server.store.list("urineIndicators")) {
            JSONObject detail = detail(server, report, def.getString("cname"));
            if (detail != null) {
                details.put(detail);
                if (detail.getString("recordDetailStatus").equals("1")) {
                    abnormal.add(def.getString("cname"));
                    advice.append(def.optString("advice"));
                }
            }
        }
        return new JSONObject().put("utrId", report.optString("utrId")).put("recordId", report.optString("utrId"))
                .put("createTime", report.optString("createTime")).put("resultStatusNum", String.valueOf(abnormal.size()))
                .put("resultAnalysis", abnormal.isEmpty() ? "各项检测结果均正常" : String.join("、", abnormal) + "异常")
                .put("expertAdvice", abnormal.isEmpty() ? "各项指标均在正常范围内，请继续保持良好的饮食和饮水习惯。" : advice.toString())
                .put("urineTestDetailsList", details);
    }

    /**
     * The reports a disease check rests on: from the newest (or the one named by dsId) back over three days, each at
     * least six hours after the next older one taken; fewer than two of them make no check.
     */
    static List<JSONObject> window(List<JSONObject> reports, String dsId) throws Exception {
        List<JSONObject> taken = new ArrayList<>();
        long end = System.currentTimeMillis(), last = Long.MAX_VALUE;
        for (JSONObject report : reports) {
            long time = parse(report.getString("createTime"));
            if (taken.isEmpty() && !dsId.isEmpty()) {
                if (!report.optString("utrId").equals(dsId)) {
                    continue;
                }
                end = time;
            }
            if (time <= end && time > end - 72 * HOUR && time <= last - 6 * HOUR) {
                taken.add(report);
                last = time;
            }
        }
        return taken;
    }

    /** "0" risk (abnormal in two or more of the window's reports), "1" none, "2" too few reports to tell. */
    static String status(Server server, JSONObject disease, List<JSONObject> window) throws Exception {
        if (window.size() < 2) {
            return "2";
        }
        int abnormal = 0;
        for (JSONObject report : window) {
            for (int i = 0; i < disease.getJSONArray("cnames").length(); i++) {
                JSONObject detail = detail(server, report, disease.getJSONArray("cnames").getString(i));
                if (detail != null && detail.getString("recordDetailStatus").equals("1")) {
                    abnormal++;
                    break;
                }
            }
        }
        return abnormal >= 2 ? "0" : "1";
    }

    static Object diseases(Server server, Request r) throws Exception {
        List<JSONObject> window = window(reports(server, r), "");
        JSONArray list = new JSONArray();
        for (JSONObject disease : server.store.list("urineDiseases")) {
            list.put(new JSONObject().put("diseaseId", disease.getString("diseaseId")).put("diseaseName", disease.optString("diseaseName"))
                    .put("diseaseIntro", disease.optString("diseaseIntro")).put("diseaseDesc", disease.optString("diseaseDesc"))
                    .put("diseaseStatus", status(server, disease, window)).put("dsId", window.isEmpty() ? "" : window.get(0).getString("utrId")));
        }
        return list;
    }

    static Object disease(Server server, Request r) throws Exception {
        JSONObject disease = server.store.find("urineDiseases", "diseaseId", r.str("diseaseId"));
        List<JSONObject> window = window(reports(server, r), r.str("dsId"));
        if (disease == null || window.size() < 2) {
            return Reply.fail("最近3天间隔6小时以上检测次数不足2次,不能进行健康自测哦～");
        }
        JSONArray categories = new JSONArray();
        for (int i = 0; i < disease.getJSONArray("cnames").length(); i++) {
            String cname = disease.getJSONArray("cnames").getString(i);
            JSONObject def = server.store.find("urineIndicators", "cname", cname);
            JSONArray tests = new JSONArray();
            for (JSONObject report : window) {
                JSONObject detail = detail(server, report, cname);
                if (detail != null) {
                    tests.put(new JSONObject().put("recordDetailStatus", detail.get("recordDetailStatus"))
                            .put("recordDetailCreated", detail.get("createTime")).put("recordDetailValue", detail.get("recordDetailValue")));
                }
            }
            categories.put(new JSONObject().put("categoryName", cname).put("standardValue", def == null ? "" : def.optString("standardValue")).put("testDataList", tests));
        }
        boolean risk = status(server, disease, window).equals("0");
        return new JSONObject().put("diseaseName", disease.optString("diseaseName")).put("diseaseIntro", disease.optString("diseaseIntro"))
                .put("diseaseDesc", disease.optString("diseaseDesc")).put("result", disease.optString(risk ? "riskResult" : "normalResult"))
                .put("cateDataList", categories);
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static long parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }
}
