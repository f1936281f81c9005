package server;

import app.config.ApiUrls;

import org.json.JSONObject;

/**
 * The replacement server's uric acid meter (BeneCheck) endpoints: binding a meter by the 4-character number on it
 * (one of "meters", the meters made; one account each; the user's "snCode" holds it), the bound number, unbinding,
 * and the meter's readings, which are saved as the user's uric acid or glucose / cholesterol records (Records).
 */
public class Devices {

    static void register(Server server) {
        server.on(ApiUrls.CHECK_SN_CODE, r -> bind(server, r));
        server.on(ApiUrls.myInfoUrl, r -> new JSONObject().put("snCode", r.user().optString("snCode")));
        server.on(ApiUrls.flagUrl, r -> {
            r.user().remove("snCode");
            return null;
        });
        server.on(ApiUrls.checkUricUrl, r -> Records.save(server, meterUser(r), "0", "", r.str("uric"), Store.now(), "", "", r.str("snCode")));
        server.on(ApiUrls.saveBscrUrl, r -> Records.save(server, meterUser(r), "2".equals(r.str("dataType")) ? "2" : "1", "", r.str("bscr"), Store.now(), "", "", r.str("snCode")));
    }

    static Object bind(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        String code = r.str("snCode");
        if (server.store.find("meters", "snCode", code) == null) {
            return Reply.fail("设备编号不存在，请核对检测仪背面的编号");
        }
        JSONObject holder = server.store.find("users", "snCode", code);
        if (holder != null && holder != user) {
            return Reply.fail("该设备已被其他账号绑定");
        }
        user.put("snCode", code);
        return null;
    }

    /** The signed-in user, when the reading comes from the meter bound to them. */
    static JSONObject meterUser(Request r) throws Exception {
        JSONObject user = r.user();
        if (r.str("snCode").isEmpty() || !r.str("snCode").equals(user.optString("snCode"))) {
            throw Reply.fail("请先绑定设备");
        }
        return user;
    }
}
