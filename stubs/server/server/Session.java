package server;

import app.config.ApiUrls;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The replacement server's session endpoints: verify codes (written to the log, as SMS delivery is a host service),
 * SMS and one-tap login, saving the profile, and the user object the app reads.
 */
public class Session {
    static final long CODE_LIFETIME = 5 * 60 * 1000;
    static final Random random = new Random();

    static void register(Server server) {
        server.on(ApiUrls.SEND_VERIFY_CODE, r -> sendCode(server, r));
        server.on(ApiUrls.LOGIN, r -> login(server, r));
        server.on(ApiUrls.SDK_LOGIN, r -> oneTapLogin(server, r));
        server.on(ApiUrls.SAVE_PROFILE, r -> saveProfile(server, r));
    }

    static Object sendCode(Server server, Request r) throws Exception {
        String phone = r.str("telephone", "phone");
        if (!phone.matches("\\d{11}")) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        server.store.add("codes", null, new JSONObject().put("telephone", phone).put("code", code)
                .put("verifyCategory", r.str("verifyCategory")).put("time", System.currentTimeMillis()));
        System.out.println("verify code for " + phone + ": " + code);
        return null;
    }

    static Object login(Server server, Request r) throws Exception {
        String phone = r.str("telephone", "phone");
        List<JSONObject> sent = server.store.where("codes", new JSONObject().put("telephone", phone));
        JSONObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || last.optBoolean("used") || !last.getString("code").equals(r.str("verifyCode", "code"))) {
            return Reply.fail("验证码错误");
        }
        if (System.currentTimeMillis() - last.getLong("time") > CODE_LIFETIME) {
            return Reply.fail("验证码已过期，请重新获取");
        }
        last.put("used", true);
        return signIn(server, phone);
    }

    /** The one-tap stand-in's access token is "onetap-" and the number it was issued for. */
    static Object oneTapLogin(Server server, Request r) throws Exception {
        String accessToken = r.str("accessToken");
        String phone = accessToken.startsWith("onetap-") ? accessToken.substring(7) : "";
        if (!phone.matches("\\d{11}")) {
            return Reply.fail("一键登录失败，请使用验证码登录");
        }
        return signIn(server, phone);
    }

    static Object saveProfile(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        if (r.params.has("nickname")) {
            user.put("nickname", r.str("nickname"));
        }
        if (r.params.has("intro") || r.params.has("description") || r.params.has("signature")) {
            user.put("description", r.str("intro", "description", "signature"));
        }
        if (r.params.has("headerImg") || r.params.has("avatar")) {
            user.put("headerImg", r.str("headerImg", "avatar"));
        }
        if (!r.files.isEmpty()) {
            user.put("headerImg", server.saveFile(r.files.get(0).bytes, r.files.get(0).type, r.files.get(0).filename));
        }
        return view(user);
    }

    /** Finds or makes phone's user, gives it a new session token (the old one stops working) and answers the user. */
    static JSONObject signIn(Server server, String phone) throws Exception {
        JSONObject user = server.store.find("users", "telephone", phone);
        if (user == null) {
            user = server.store.add("users", "userId", new JSONObject().put("telephone", phone)
                    .put("nickname", "用户" + phone.substring(7)).put("headerImg", "").put("description", "")
                    .put("profileState", "0").put("basicInfor", "0").put("wxInfor", "0").put("bindWechat", "0").put("status", "0"));
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return view(user);
    }

    /** The user object as the app reads it, with the other names some screens read the same values under. */
    public static JSONObject view(JSONObject user) throws Exception {
        JSONObject view = new JSONObject(user.toString());
        view.put("phone", user.optString("telephone")).put("avatar", user.optString("headerImg"))
                .put("intro", user.optString("description")).put("signature", user.optString("description"));
        return view;
    }
}
