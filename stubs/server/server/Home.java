package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's home tab and the me tab's counters. The home data: banners ("banners" by position: "1"
 * the carousel, "2" the floating ad) each with its click-tracking URL (redirectParam), the user's last uric value,
 * the bound meter's code, the WeChat-bind prompt's interval in days (0 once bound), the programme card's flags
 * (Programme) and a page of answers and articles, newest first.
 */
public class Home {
    static final String BIND_PROMPT_DAYS = "7";

    static void register(Server server) {
        server.on(ApiUrls.homeDataUrl, r -> home(server, r));
        server.on(ApiUrls.userCountUrl, r -> counts(server, r.user()));
    }

    static JSONObject banner(Server server, JSONObject banner) throws Exception {
        return new JSONObject(banner.toString()).put("redirectParam", server.base + "/click?adId=" + banner.getString("id"));
    }

    static Object home(Server server, Request r) throws Exception {
        JSONObject user = r.user(), home = new JSONObject();
        JSONArray carousel = new JSONArray();
        for (JSONObject banner : server.store.where("banners", new JSONObject().put("position", "1"))) {
            carousel.put(banner(server, banner));
        }
        List<JSONObject> ads = server.store.where("banners", new JSONObject().put("position", "2"));
        if (!ads.isEmpty()) {
            home.put("adInfor", banner(server, ads.get(ads.size() - 1)));
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : server.store.list("posts")) {
            if (!"0".equals(post.optString("bbsType"))) {
                posts.add(post);
            }
        }
        List<JSONObject> uric = Records.mine(server, r, "0");
        if (!uric.isEmpty()) {
            home.put("uric", uric.get(0).getString("uric")).put("dateTime", uric.get(0).getString("addTime").substring(0, 10));
        }
        home.put("adInforList", carousel).put("bbsTopicAnswerArticleList", Server.page(Forum.views(server, posts, user), r))
                .put("snCode", user.optString("snCode")).put("dayTimes", "1".equals(user.optString("wxInfor")) ? "0" : BIND_PROMPT_DAYS);
        Programme.home(server, user, home);
        return home;
    }

    /** The user's answers and articles, and the likes their posts got. */
    static Object counts(Server server, JSONObject user) throws Exception {
        int answers = 0, articles = 0, likes = 0;
        for (JSONObject post : server.store.where("posts", new JSONObject().put("userId", user.getString("userId")))) {
            answers += "1".equals(post.optString("bbsType")) ? 1 : 0;
            articles += "2".equals(post.optString("bbsType")) ? 1 : 0;
            likes += Forum.count(server, "bbsLikes", new JSONObject().put("bbsId", post.getString("bbsId")));
        }
        return new JSONObject().put("answerNumber", String.valueOf(answers)).put("articleNumber", String.valueOf(articles))
                .put("praseNumber", String.valueOf(likes));
    }
}
