package server;

import app.config.ApiUrls;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's health profile ("profiles", one per user: the short and the detailed form) and gout
 * self-test: the questions are "goutQuestions"; a submit is judged by the first row of "goutRules" whose every
 * condition holds (an answer "selectResultsN" holding one of the listed option ids), answered with that state's
 * texts from "goutResults", and kept in "goutTests".
 */
public class Profiles {
    static final List<String> SHORT = Arrays.asList("relationShip", "sex", "height", "weight", "birthDay", "isDiagnosis", "goutHeredity", "uricAcidRange");
    static final List<String> DETAIL = Arrays.asList("relationShip", "name", "sex", "height", "weight", "birthDay", "isDiagnosis", "diagnoseDate",
            "seizureFrequency", "isGoutStone", "complication");

    static void register(Server server) {
        server.on(ApiUrls.PROFILE, r -> server.store.find("profiles", "userId", r.user().getString("userId")));
        server.on(ApiUrls.addBaseInfoUrl, r -> save(server, r, SHORT));
        server.on(ApiUrls.updateBaseInfoUrl, r -> save(server, r, SHORT));
        server.on(ApiUrls.addBaseInfoDetailUrl, r -> save(server, r, DETAIL));
        server.on(ApiUrls.updateBaseInfoDetailUrl, r -> save(server, r, DETAIL));
        server.on(ApiUrls.questionListUrl, r -> new JSONArray(server.store.list("goutQuestions")));
        server.on(ApiUrls.GOUT_TEST_SUBMIT, r -> submit(server, r));
    }

    /** Creates the user's profile or updates it with the form's fields; the user then counts as having base info. */
    static Object save(Server server, Request r, List<String> fields) throws Exception {
        JSONObject user = r.user();
        JSONObject profile = server.store.find("profiles", "userId", user.getString("userId"));
        if (profile == null) {
            profile = server.store.add("profiles", "basicId", new JSONObject().put("userId", user.getString("userId")));
        }
        for (String field : fields) {
            if (r.params.has(field)) {
                profile.put(field, r.str(field));
            }
        }
        profile.put("updateTime", Store.now());
        user.put("profileState", "1").put("basicInfor", "1");
        return profile;
    }

    static Object submit(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        JSONObject profile = server.store.find("profiles", "userId", user.getString("userId"));
        if (profile == null || !profile.getString("basicId").equals(r.str("basicId"))) {
            return Reply.fail("请先完善基础资料");
        }
        for (JSONObject rule : server.store.list("goutRules")) {
            if (holds(rule.getJSONObject("when"), r)) {
                JSONObject result = new JSONObject(server.store.find("goutResults", "resultContentState", rule.getString("resultContentState")).toString());
                JSONObject test = new JSONObject(r.params.toString()).put("userId", user.getString("userId"));
                server.store.add("goutTests", "testId", test.put("resultContentState", result.getString("resultContentState")));
                return result.put("createTime", test.getString("createTime"));
            }
        }
        return Reply.fail("答题不完整，请重新测试");
    }

    static boolean holds(JSONObject when, Request r) throws Exception {
        for (Iterator<String> keys = when.keys(); keys.hasNext(); ) {
            String key = keys.next();
            List<String> answers = Arrays.asList(r.str(key).split(","));
            boolean any = false;
            for (String id : when.getString(key).split(",")) {
                any |= answers.contains(id);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }
}
