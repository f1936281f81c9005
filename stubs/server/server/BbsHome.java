package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The replacement server's post lists of the forum tab (app.bbs.home): the feed and post search, and a
 * user's page with its lists. Posts are collection "posts" (bbsType "0" question, "1" answer, "2" article);
 * the signed-in user's favourite and viewed posts are "bbsFavourites" and "bbsHistory" ({userId, bbsId}).
 */
public class BbsHome {

    static void register(Server server) {
        server.on(ApiUrls.POST_LIST, r -> feed(server, r));
        server.on(ApiUrls.MESSAGE_LIST, r -> userPage(server, r));
        server.on(ApiUrls.ALL_QA_LIST, r -> Server.page(latest(server.store.where("posts", new JSONObject().put("bbsType", "0"))), r));
        server.on(ApiUrls.MY_QA_LIST, r -> Server.page(latest(server.store.where("posts",
                new JSONObject().put("bbsType", "0").put("userId", r.user().getString("userId")))), r));
        server.on(ApiUrls.MY_FOLLOW_LIST, r -> Server.page(marked(server, "bbsFollows", r.user()), r));
    }

    static List<JSONObject> latest(List<JSONObject> posts) {
        Collections.reverse(posts);
        return posts;
    }

    /** The posts the user marked in collection marks ({userId, bbsId}), latest mark first. */
    static List<JSONObject> marked(Server server, String marks, JSONObject user) throws Exception {
        List<JSONObject> list = new ArrayList<>(), found = server.store.where(marks, new JSONObject().put("userId", user.getString("userId")));
        Set<String> seen = new HashSet<>();
        for (int i = found.size() - 1; i >= 0; i--) {
            JSONObject post = server.store.find("posts", "bbsId", found.get(i).optString("bbsId"));
            if (post != null && seen.add(post.getString("bbsId"))) {
                list.add(post);
            }
        }
        return list;
    }

    /** Answers and articles, and questions, newest first, whose title or text holds queryTitle, of tagId when given. */
    static Object feed(Server server, Request r) throws Exception {
        String query = r.str("queryTitle"), tag = r.str("tagId");
        List<JSONObject> answers = new ArrayList<>(), questions = new ArrayList<>();
        List<JSONObject> posts = server.store.list("posts");
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject post = posts.get(i);
            if ((query.isEmpty() || post.optString("title").contains(query) || post.optString("bbsContent").contains(query))
                    && (tag.isEmpty() || tag.equals(post.optString("tagId")))) {
                ("0".equals(post.optString("bbsType")) ? questions : answers).add(post);
            }
        }
        return new JSONObject().put("answerArticleList", Server.page(answers, r)).put("questionsList", Server.page(questions, r));
    }

    /**
     * The profile of otherUserId (the signed-in user when empty) and, as myMsm, one page of utype:
     * "1" the signed-in user's favourites, "2" their history, "3" the user's answers, "4" their articles.
     */
    static Object userPage(Server server, Request r) throws Exception {
        String otherId = r.str("otherUserId"), type = r.str("utype");
        JSONObject user = otherId.isEmpty() ? r.user() : server.store.find("users", "userId", otherId);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        if (type.equals("1") || type.equals("2")) {
            list = marked(server, type.equals("1") ? "bbsFavourites" : "bbsHistory", r.user());
        } else if (type.equals("3") || type.equals("4")) {
            list = server.store.where("posts", new JSONObject().put("userId", user.getString("userId")).put("bbsType", type.equals("3") ? "1" : "2"));
            Collections.reverse(list);
        }
        String joined = user.optString("createTime");
        return new JSONObject().put("userId", user.getString("userId")).put("nickname", user.optString("nickname"))
                .put("headerImg", user.optString("headerImg")).put("description", user.optString("description"))
                .put("time", joined.length() >= 10 ? joined.substring(0, 10) + " 加入" : joined).put("myMsm", Server.page(list, r));
    }
}
