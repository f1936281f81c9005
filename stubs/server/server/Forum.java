package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The replacement server's forum: posts ("posts": bbsType "0" question, "1" answer under its question's parentId,
 * "2" article) published and answered, a post's detail with its comments and previous / next answer, a question
 * with its answers; likes "bbsLikes", hugs and step-ons "bbsReactions" {activeType}, favourites "bbsFavourites",
 * follows "bbsFollows" and reports "bbsReports" (each {userId, bbsId}); the featured list; specials ("specials")
 * and their click log ("specialClicks"). Reading a post counts a view and puts it in the reader's "bbsHistory".
 */
public class Forum {

    static void register(Server server) {
        server.on(ApiUrls.PUBLISH_POST, r -> publish(server, r));
        server.on(ApiUrls.REPLY_POST, r -> answer(server, r));
        server.on(ApiUrls.bbsInfoUrl, r -> detail(server, r));
        server.on(ApiUrls.QA_INFO, r -> r.params.has("bbsId") ? follow(server, r) : question(server, r));
        // a bbs comment's like, or (commentId = bbsId) a post's
        server.on(ApiUrls.LIKE_COMMENT, r -> server.store.where("comments", new JSONObject().put("id", r.str("commentId")).put("type", "bbs")).isEmpty()
                ? mark(server, r, "bbsLikes", post(server, r.str("commentId")), "0") : Comments.like(server, r));
        server.on(ApiUrls.BBS_INFO, r -> mark(server, r, "bbsFavourites", post(server, r.str("bbsId")), "1"));
        server.on(ApiUrls.BBS_ACTIVE, r -> react(server, r));
        server.on(ApiUrls.BBS_REPORT, r -> report(server, r));
        server.on(ApiUrls.bbsCommentUrl, r -> comment(server, r));
        server.on(ApiUrls.listUrlType1, r -> Comments.replies(server, r));
        server.on(ApiUrls.QA_JX_LIST, r -> Server.page(views(server, server.store.where("posts", new JSONObject().put("featured", "1")), r.user()), r));
        server.on(ApiUrls.themeList, r -> specials(server, r));
        server.on(ApiUrls.QA_THEME_LIST, r -> special(server, r));
        server.on(ApiUrls.SPECIAL_UPLOAD, r -> click(server, r));
    }

    static JSONObject post(Server server, String bbsId) throws Exception {
        JSONObject post = server.store.find("posts", "bbsId", bbsId);
        if (post == null) {
            throw Reply.fail("帖子不存在");
        }
        return post;
    }

    static JSONObject of(JSONObject user, JSONObject post) throws Exception {
        return new JSONObject().put("userId", user.getString("userId")).put("bbsId", post.getString("bbsId"));
    }

    static int count(Server server, String collection, JSONObject match) {
        return server.store.where(collection, match).size();
    }

    static String has(Server server, String collection, JSONObject match) {
        return count(server, collection, match) > 0 ? "1" : "0";
    }

    static List<JSONObject> answers(Server server, String questionId) throws Exception {
        return server.store.where("posts", new JSONObject().put("parentId", questionId).put("bbsType", "1"));
    }

    /** The post as the app reads it: its author's current profile, counters and the user's marks. */
    static JSONObject view(Server server, JSONObject post, JSONObject user) throws Exception {
        JSONObject view = new JSONObject(post.toString()), id = new JSONObject().put("bbsId", post.getString("bbsId"));
        JSONObject author = server.store.find("users", "userId", post.optString("userId")), mine = of(user, post);
        if (author != null) {
            view.put("userName", author.optString("nickname")).put("headerImg", author.optString("headerImg")).put("description", author.optString("description"));
        }
        return view.put("browseCount", post.optInt("browseCount")).put("praseCount", count(server, "bbsLikes", id))
                .put("collectCount", count(server, "bbsFavourites", id)).put("followCount", count(server, "bbsFollows", id))
                .put("commentCount", count(server, "comments", new JSONObject().put("type", "bbs").put("targetId", post.getString("bbsId"))))
                .put("hug", count(server, "bbsReactions", new JSONObject(id.toString()).put("activeType", "0")))
                .put("stepOn", count(server, "bbsReactions", new JSONObject(id.toString()).put("activeType", "1")))
                .put("isPrase", has(server, "bbsLikes", mine)).put("isCollect", has(server, "bbsFavourites", mine))
                .put("isFollow", has(server, "bbsFollows", mine)).put("isHug", has(server, "bbsReactions", new JSONObject(mine.toString()).put("activeType", "0")))
                .put("isStepOn", has(server, "bbsReactions", new JSONObject(mine.toString()).put("activeType", "1")));
    }

    /** Views of posts, newest first. */
    static List<JSONObject> views(Server server, List<JSONObject> posts, JSONObject user) throws Exception {
        List<JSONObject> views = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            views.add(view(server, posts.get(i), user));
        }
        return views;
    }

    /** Counts a view of the post and moves it to the top of the user's history. */
    static void read(Server server, JSONObject post, JSONObject user) throws Exception {
        post.put("browseCount", post.optInt("browseCount") + 1);
        server.store.remove("bbsHistory", of(user, post));
        server.store.add("bbsHistory", null, of(user, post));
    }

    static JSONObject add(Server server, JSONObject user, JSONObject post, Request r) throws Exception {
        post.put("bbsContent", r.str("content")).put("imageUrls", r.str("imageUrls")).put("coverUrl", "").put("userId", user.getString("userId"))
                .put("userName", user.optString("nickname")).put("headerImg", user.optString("headerImg")).put("browseCount", 0);
        server.store.add("posts", "bbsId", post);
        return post.put("updateTime", post.getString("createTime"));
    }

    /** releaseType "1" a question (tagId its category), "2" an article. */
    static Object publish(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        boolean question = r.str("releaseType").equals("1");
        if (r.str("title").trim().isEmpty()) {
            return Reply.fail(question ? "请输入您的问题" : "请输入您的标题");
        }
        if (!question && r.str("content").trim().isEmpty()) {
            return Reply.fail("请输入帖子内容");
        }
        return add(server, user, new JSONObject().put("bbsType", question ? "0" : "2").put("parentId", "")
                .put("title", r.str("title").trim()).put("tagId", r.str("tagId")), r);
    }

    /** An answer to question bbsId; its followers are told. */
    static Object answer(Server server, Request r) throws Exception {
        JSONObject user = r.user(), question = post(server, r.str("bbsId"));
        if (!question.optString("bbsType").equals("0")) {
            return Reply.fail("问题不存在");
        }
        if (r.str("content").trim().isEmpty()) {
            return Reply.fail("请输入回答内容");
        }
        JSONObject answer = add(server, user, new JSONObject().put("bbsType", "1").put("parentId", question.getString("bbsId"))
                .put("title", question.optString("title")).put("tagId", question.optString("tagId")), r);
        for (JSONObject follow : server.store.where("bbsFollows", new JSONObject().put("bbsId", question.getString("bbsId")))) {
            Messages.tell(server, follow.getString("userId"), user, "2", new JSONObject().put("commentedId", question.getString("bbsId"))
                    .put("title", question.optString("title")).put("content", r.str("content")));
        }
        return answer;
    }

    /** A post (or, with bbsOrder "1" / "2", the answer before / after it) with one page of its comments. */
    static Object detail(Server server, Request r) throws Exception {
        JSONObject user = r.user(), post = post(server, r.str("bbsId"));
        List<JSONObject> siblings = answers(server, post.optString("parentId"));
        if (!r.str("bbsOrder").isEmpty()) {
            int at = siblings.indexOf(post) + (r.str("bbsOrder").equals("1") ? -1 : 1);
            if (!post.optString("bbsType").equals("1") || at < 0 || at >= siblings.size()) {
                return Reply.fail("没有更多的回答");
            }
            post = siblings.get(at);
        }
        if (r.num("pageNo", 1) == 1) {
            read(server, post, user);
        }
        return view(server, post, user).put("answerCount", siblings.size())
                .put("bbsCommentList", Comments.page(server, r, "bbs", post.getString("bbsId"), r.str("sortType"), user));
    }

    /** Question parentId with one page of its answers, sortType "0" most liked first, else newest first. */
    static Object question(Server server, Request r) throws Exception {
        JSONObject user = r.user(), question = post(server, r.str("parentId"));
        if (r.num("pageNo", 1) == 1) {
            read(server, question, user);
        }
        List<JSONObject> answers = views(server, answers(server, question.getString("bbsId")), user);
        if (r.str("sortType").equals("0")) {
            answers.sort((a, b) -> b.optInt("praseCount") - a.optInt("praseCount"));
        }
        return view(server, question, user).put("bbsAnswerList", Server.page(answers, r));
    }

    static Object follow(Server server, Request r) throws Exception {
        JSONObject user = r.user(), question = post(server, r.str("bbsId"));
        return question.optString("bbsType").equals("0") ? server.toggle("bbsFollows", of(user, question)) : Reply.fail("问题不存在");
    }

    /** Toggles the user's like (actionType "0") or favourite ("1") of the post; its author is told of a new one. */
    static Object mark(Server server, Request r, String collection, JSONObject post, String actionType) throws Exception {
        JSONObject user = r.user();
        Reply reply = server.toggle(collection, of(user, post));
        if (reply.code.equals("200")) {
            String type = post.optString("bbsType");
            Messages.tell(server, post.optString("userId"), user, "0", new JSONObject().put("actionType", actionType)
                    .put("commentType", type.equals("2") ? "1" : type.equals("1") ? "2" : "").put("commentedId", post.getString("bbsId"))
                    .put("title", post.optString("title")));
        }
        return reply;
    }

    /** activeType "0" a hug, "1" a step-on; once per user and post. */
    static Object react(Server server, Request r) throws Exception {
        JSONObject user = r.user(), mark = of(user, post(server, r.str("bbsId"))).put("activeType", r.str("activeType"));
        if (!r.str("activeType").matches("[01]")) {
            return Reply.fail("参数错误");
        }
        if (server.store.where("bbsReactions", mark).isEmpty()) {
            server.store.add("bbsReactions", null, mark);
        }
        return null;
    }

    static Object report(Server server, Request r) throws Exception {
        JSONObject user = r.user(), post = post(server, r.str("bbsId"));
        if (r.str("reportContent").trim().isEmpty()) {
            return Reply.fail("请输入举报描述");
        }
        server.store.add("bbsReports", "reportId", of(user, post).put("reportContent", r.str("reportContent")).put("reportImage", r.str("reportImage")));
        return null;
    }

    /** A comment on the post (its author is told) or a reply under commentId. */
    static Object comment(Server server, Request r) throws Exception {
        Object added = Comments.add(server, r, "bbs", r.str("bbsId"));
        if (added instanceof JSONObject && r.str("commentId").isEmpty()) {
            JSONObject post = post(server, r.str("bbsId"));
            String type = post.optString("bbsType");
            Messages.tell(server, post.optString("userId"), r.user(), "1", new JSONObject().put("commentType", type.equals("2") ? "1" : "2")
                    .put("commentedId", post.getString("bbsId")).put("title", post.optString("title")).put("content", r.str("content")));
        }
        return added;
    }

    /** The specials; a web special's relative address is given on this server. */
    static Object specials(Server server, Request r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject special : server.store.list("specials")) {
            String url = special.optString("websiteUrl");
            list.add(new JSONObject(special.toString()).put("websiteUrl", url.startsWith("/") ? server.base + url : url));
        }
        return Server.page(list, r);
    }

    /** One special with a page of its posts (those carrying its specialId), newest first. */
    static Object special(Server server, Request r) throws Exception {
        JSONObject special = server.store.find("specials", "specialId", r.str("specialId"));
        if (special == null) {
            return Reply.fail("专题不存在");
        }
        List<JSONObject> posts = views(server, server.store.where("posts", new JSONObject().put("specialId", r.str("specialId"))), r.user());
        return new JSONObject(special.toString()).put("answerArticleList", Server.page(posts, r));
    }

    static Object click(Server server, Request r) throws Exception {
        JSONObject user = r.user(), special = server.store.find("specials", "specialId", r.str("specialId"));
        if (special == null) {
            return Reply.fail("专题不存在");
        }
        special.put("clickNum", special.optInt("clickNum") + 1);
        server.store.add("specialClicks", null, new JSONObject().put("userId", user.getString("userId"))
                .put("specialId", r.str("specialId")).put("websiteUrl", r.str("websiteUrl")));
        return null;
    }
}
