/*
 * Serves lab reports from stored data instead of analysing photos. Upload uses the photo bytes to
 * choose a sample and grades each term in it as status "0" within low..high, "1" below that range
 * and "2" above it. The list, detail, delete, terms and history endpoints all read the caller's
 * reports through mine, newest first. When the checklistId is not among those reports, find throws
 * a failure.
 */
package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's lab reports (check lists): the photo analysis feature gate (checkUpdateUrl, by the app's
 * version against "appFeatures"), the upload, which keeps the photo and "reads" it as one of the reports in
 * "checklistSamples" (picked by the photo's bytes; there is no OCR here) judged against the terms in "checkTerms",
 * and the user's reports ("checklists"): list, detail, delete, all terms with their latest result, one term's history.
 */
public class Checklists {

    static void register(Server server) {
        server.on(ApiUrls.checkUpdateUrl, r -> gate(server, r));
        server.on(ApiUrls.CHECKLIST_UPLOAD_URL, r -> upload(server, r));
        server.on(ApiUrls.CHECK_LIST_URL, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject checklist : mine(server, r)) {
                List<String> names = new ArrayList<>();
                for (JSONObject item : abnormal(checklist)) {
                    names.add(item.getString("name"));
                }
                // The analysisStatus of each row is fixed at "1".
                rows.add(new JSONObject().put("checklistId", checklist.get("checklistId")).put("abnormalCheckItem", String.valueOf(names.size()))
                        .put("abnormalCheckItemName", String.join(",", names)).put("analysisStatus", "1").put("checkListUrl", checklist.get("checkListUrl"))
                        .put("checklistTime", checklist.get("checklistTime")).put("createTime", checklist.get("createTime")).put("hospital", checklist.get("hospital")));
            }
            return Server.page(rows, r);
        });
        server.on(ApiUrls.CHECKLIST_DETAIL_URL, r -> detail(find(server, r)));
        server.on(ApiUrls.CHECKLIST_STATUS_URL, r -> {
            server.store.list("checklists").remove(find(server, r));
            return null;
        });
        server.on(ApiUrls.CHECK_ITEM_LIST_URL, r -> terms(server, r));
        server.on(ApiUrls.recordListUrl, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject checklist : mine(server, r)) {
                for (JSONObject item : items(checklist)) {
                    if (item.getString("name").equals(r.str("termName"))) {
                        rows.add(new JSONObject(item.toString()).put("id", checklist.get("checklistId")).put("title", checklist.get("checklistTime")));
                    }
                }
            }
            return Server.page(rows, r);
        });
    }

    /** upgradeStatus "1" when the app's version is older than the feature needs, "0" when it may go on. */
    static Object gate(Server server, Request r) throws Exception {
        JSONObject feature = server.store.find("appFeatures", "versionType", r.str("versionType"));
        if (feature == null) {
            return Reply.fail("-2", "该功能暂未开放");
        }
        return new JSONObject().put("upgradeStatus", r.num("appVersionNumber", 0) < feature.getInt("minVersion") ? "1" : "0");
    }

    static Object upload(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        List<JSONObject> samples = server.store.list("checklistSamples");
        if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
            return Reply.fail("请选择检查单图片");
        }
        Request.Part photo = r.files.get(0);
        // The same bytes pick the same sample as long as the sample list stays unchanged. For
        // example, a hash of -7 with 3 samples gives floorMod index 2.
        JSONObject sample = samples.get(Math.floorMod(Arrays.hashCode(photo.bytes), samples.size()));
        JSONArray items = new JSONArray();
        JSONObject values = sample.getJSONObject("values");
        for (JSONObject term : server.store.list("checkTerms")) {
            if (values.has(term.getString("name"))) {
                double value = values.getDouble(term.getString("name"));
                items.put(new JSONObject().put("name", term.getString("name")).put("alias", term.optString("alias")).put("unit", term.optString("unit"))
                        .put("value", Records.number(value)).put("reference", Records.number(term.getDouble("low")) + "-" + Records.number(term.getDouble("high")))
                        .put("status", value < term.getDouble("low") ? "1" : value > term.getDouble("high") ? "2" : "0")
                        .put("advice", term.optString(value < term.getDouble("low") ? "lowAdvice" : "highAdvice")));
            }
        }
        JSONObject checklist = server.store.add("checklists", "checklistId", new JSONObject().put("userId", user.getString("userId"))
                .put("checkListUrl", server.saveFile(photo.bytes, photo.type, photo.filename)).put("hospital", sample.optString("hospital"))
                .put("fullName", sample.optString("fullName")).put("checklistTime", sample.optString("checklistTime")).put("items", items));
        return new JSONObject().put("checklistId", checklist.getString("checklistId"));
    }

    /** The user's reports, newest first. */
    static List<JSONObject> mine(Server server, Request r) throws Exception {
        List<JSONObject> list = server.store.where("checklists", new JSONObject().put("userId", r.user().getString("userId")));
        List<JSONObject> newest = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        return newest;
    }

    static JSONObject find(Server server, Request r) throws Exception {
        for (JSONObject checklist : mine(server, r)) {
            if (checklist.getString("checklistId").equals(r.str("checklistId"))) {
                return checklist;
            }
        }
        throw Reply.fail("检查单不存在");
    }

    static List<JSONObject> items(JSONObject checklist) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < checklist.getJSONArray("items").length(); i++) {
            items.add(checklist.getJSONArray("items").getJSONObject(i));
        }
        return items;
    }

    static List<JSONObject> abnormal(JSONObject checklist) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items(checklist)) {
            if (!"0".equals(item.getString("status"))) {
                found.add(item);
            }
        }
        return found;
    }

    static Object detail(JSONObject checklist) throws Exception {
        int total = items(checklist).size(), abnormal = abnormal(checklist).size();
        return new JSONObject().put("checklistId", checklist.get("checklistId")).put("checkListUrl", checklist.get("checkListUrl"))
                .put("checklistTime", checklist.get("checklistTime")).put("createTime", checklist.get("createTime")).put("hospital", checklist.get("hospital"))
                .put("fullName", checklist.get("fullName")).put("totalCheckItem", String.valueOf(total)).put("abnormalCheckItem", String.valueOf(abnormal))
                .put("normalCheckItem", String.valueOf(total - abnormal)).put("normalRate", total == 0 ? "0" : String.valueOf((total - abnormal) * 100 / total))
                .put("abnormalCheckTermList", new JSONArray(abnormal(checklist))).put("checkTermInforAllList", checklist.getJSONArray("items"));
    }

    /** Each term the user's reports hold: how many results, and the latest one with its date. */
    static Object terms(Server server, Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject term : server.store.list("checkTerms")) {
            JSONObject row = null;
            int count = 0;
            for (JSONObject checklist : mine(server, r)) {
                for (JSONObject item : items(checklist)) {
                    if (item.getString("name").equals(term.getString("name"))) {
                        count++;
                        if (row == null) {
                            row = new JSONObject(item.toString()).put("id", term.getString("name")).put("detail", "最近：" + checklist.getString("checklistTime"))
                                    .put("totalCount", "最近：").put("date", checklist.getString("checklistTime"))
                                    .put("description", new String[]{"正常", "偏低", "偏高"}[Integer.parseInt(item.getString("status"))]);
                        }
                    }
                }
            }
            if (row != null) {
                rows.add(row.put("recordCount", String.valueOf(count)));
            }
        }
        return Server.page(rows, r);
    }
}
