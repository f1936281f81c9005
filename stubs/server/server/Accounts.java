package server;

import app.config.ApiUrls;

import java.util.List;

import org.json.JSONObject;

/**
 * The replacement server's account endpoints: WeChat binding, reminder settings and switches, phone
 * change (old number verified, then the new one), account cancellation, privacy-consent withdrawal,
 * feedback, and marking the user's messages read.
 */
public class Accounts {
    static final long VERIFIED_LIFETIME = 10 * 60 * 1000;

    static void register(Server server) {
        server.on(ApiUrls.CHECK_INVITE_CODE, r -> bindWechat(r));
        server.on(ApiUrls.SETTINGS, r -> settings(r));
        server.on(ApiUrls.SET_SWITCH_STATE, r -> setSwitch(r, "appSwitchState", r.str("switchState")));
        server.on(ApiUrls.SET_REMINDER_SWITCH_URL, r -> setSwitch(r, "1".equals(r.str("reminderType")) ? "wxSwitchState" : "appSwitchState", r.str("switchState")));
        server.on(ApiUrls.VERIFY_PHONE, r -> verifyPhone(server, r));
        server.on(ApiUrls.CHANGE_PHONE, r -> changePhone(server, r));
        server.on(ApiUrls.CANCEL_ACCOUNT, r -> {
            server.store.remove("users", new JSONObject().put("userId", r.user().getString("userId")));
            return null;
        });
        server.on(ApiUrls.REVOKE_PRIVACY, r -> {
            JSONObject user = r.user();
            user.put("privacyRevoked", Store.now()).remove("token");
            return null;
        });
        server.on(ApiUrls.SUBMIT_ADVICE, r -> advice(server, r));
        server.on(ApiUrls.MSG_READ_ALL, r -> {
            for (JSONObject message : server.store.where("messages", new JSONObject().put("useredId", r.user().getString("userId")))) {
                message.put("readStatus", "1");
            }
            return null;
        });
    }

    /** The WeChat OAuth code binds WeChat to the signed-in user; answers the user. */
    static Object bindWechat(Request r) throws Exception {
        JSONObject user = r.user();
        if (r.str("code").isEmpty()) {
            return Reply.fail("微信授权失败，请重试");
        }
        user.put("wechatCode", r.str("code")).put("wxInfor", "1").put("bindWechat", "1").put("status", "1");
        return Session.view(user);
    }

    static Object settings(Request r) throws Exception {
        JSONObject user = r.user();
        return new JSONObject().put("isBindWxOpenId", user.optString("wxInfor", "0")).put("isFollowWx", user.optString("followWx", "0"))
                .put("reminderScheduleSwitchApp", new JSONObject().put("switchState", user.optString("appSwitchState", "0")))
                .put("reminderScheduleSwitchWx", new JSONObject().put("switchState", user.optString("wxSwitchState", "1")));
    }

    /** Switch states are "0" on and "1" off. */
    static Object setSwitch(Request r, String key, String state) throws Exception {
        JSONObject user = r.user();
        if (!state.equals("0") && !state.equals("1")) {
            return Reply.fail("参数错误");
        }
        user.put(key, state);
        return null;
    }

    /** Step 1 of a phone change: the account's own number and its code. */
    static Object verifyPhone(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        if (!r.str("telephone").equals(user.optString("telephone"))) {
            return Reply.fail("手机号与当前账号不一致");
        }
        useCode(server, r);
        user.put("phoneVerifiedAt", System.currentTimeMillis());
        return null;
    }

    /** Step 2: the new number and its code, within a while of step 1. */
    static Object changePhone(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        String phone = r.str("telephone");
        if (System.currentTimeMillis() - user.optLong("phoneVerifiedAt") > VERIFIED_LIFETIME) {
            return Reply.fail("请先验证原手机号");
        }
        if (!phone.matches("\\d{11}")) {
            return Reply.fail("请输入正确的手机号");
        }
        JSONObject holder = server.store.find("users", "telephone", phone);
        if (holder != null) {
            return Reply.fail(holder == user ? "新手机号与原手机号相同" : "该手机号已注册");
        }
        useCode(server, r);
        user.put("telephone", phone).remove("phoneVerifiedAt");
        return null;
    }

    /** Checks the last code sent to the call's number for its category and spends it; throws the failure. */
    static void useCode(Server server, Request r) throws Exception {
        List<JSONObject> sent = server.store.where("codes", new JSONObject().put("telephone", r.str("telephone")).put("verifyCategory", r.str("verifyCategory")));
        JSONObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || last.optBoolean("used") || !last.getString("code").equals(r.str("verifyCode"))) {
            throw Reply.fail("验证码错误");
        }
        if (System.currentTimeMillis() - last.getLong("time") > Session.CODE_LIFETIME) {
            throw Reply.fail("验证码已过期，请重新获取");
        }
        last.put("used", true);
    }

    static Object advice(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        if (r.str("content").trim().isEmpty()) {
            return Reply.fail("请输入你的建议");
        }
        server.store.add("advice", "adviceId", new JSONObject().put("userId", user.getString("userId"))
                .put("content", r.str("content")).put("contact", r.str("contact")));
        return null;
    }
}
