package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's comments, shared by foods, drugs and forum posts: collection "comments"
 * {id, type food / drug / bbs, targetId, parentId ("" for a top-level comment), replyId, replyUserId, userId, content},
 * likes "commentLikes" {commentId, userId}. Registers the food and drug endpoints; the forum registers its own
 * with add, page, replies and like.
 */
public class Comments {

    static void register(Server server) {
        server.on(ApiUrls.foodCommentUrl, r -> add(server, r, "food", r.str("foodId")));
        // top-level food comments come here too, with the food's id as drugId
        server.on(ApiUrls.replyCommentUrl, r -> add(server, r, server.store.find("drugs", "drugId", r.str("drugId")) != null ? "drug" : "food", r.str("drugId")));
        server.on(ApiUrls.listUrlDefault, r -> replies(server, r));
        server.on(ApiUrls.listUrlType2, r -> replies(server, r));
        server.on(ApiUrls.LIKE_REPLY_COMMENT, r -> like(server, r));
        server.on(ApiUrls.PRAISE_COMMENT, r -> like(server, r));
    }

    /** A comment on target (commentId ""), or a reply under commentId to replyId; answers the comment. */
    static Object add(Server server, Request r, String type, String targetId) throws Exception {
        JSONObject user = r.user();
        String parentId = r.str("commentId");
        if (server.store.find(type.equals("bbs") ? "posts" : type + "s", type.equals("bbs") ? "bbsId" : type + "Id", targetId) == null
                || !parentId.isEmpty() && server.store.find("comments", "id", parentId) == null) {
            return Reply.fail("评论对象不存在");
        }
        if (r.str("content").trim().isEmpty()) {
            return Reply.fail("请输入评论");
        }
        JSONObject comment = server.store.add("comments", "id", new JSONObject().put("type", type).put("targetId", targetId)
                .put("parentId", parentId).put("replyId", r.str("replyId")).put("replyUserId", r.str("replyuserId"))
                .put("userId", user.getString("userId")).put("content", r.str("content")));
        Messages.replied(server, user, comment);
        return view(server, comment, user);
    }

    /** One page of target's top-level comments, sort "0" most liked first, else newest first, as {records, total}. */
    static JSONObject page(Server server, Request r, String type, String targetId, String sort, JSONObject viewer) throws Exception {
        List<JSONObject> list = server.store.where("comments", new JSONObject().put("type", type).put("targetId", targetId).put("parentId", ""));
        Collections.reverse(list);
        if (sort.equals("0")) {
            list.sort((a, b) -> likes(server, b) - likes(server, a));
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject comment : list) {
            views.add(view(server, comment, viewer));
        }
        return Server.page(views, r);
    }

    /** The replies under commentId, oldest first, as {records, total}. */
    static Object replies(Server server, Request r) throws Exception {
        JSONObject viewer = viewer(server, r);
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject reply : server.store.where("comments", new JSONObject().put("parentId", r.str("commentId")))) {
            views.add(view(server, reply, viewer));
        }
        return Server.page(views, r);
    }

    /** Likes commentId for the signed-in user (code 200) or takes the like back (201). */
    static Object like(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        if (server.store.find("comments", "id", r.str("commentId")) == null) {
            return Reply.fail("评论不存在");
        }
        return Messages.liked(server, user, r.str("commentId"),
                server.toggle("commentLikes", new JSONObject().put("commentId", r.str("commentId")).put("userId", user.getString("userId"))));
    }

    /** The signed-in user, or null when the call carries no valid token. */
    static JSONObject viewer(Server server, Request r) throws Exception {
        return r.token.isEmpty() ? null : server.store.find("users", "token", r.token);
    }

    static int likes(Server server, JSONObject comment) {
        return server.store.where("commentLikes", new JSONObject(Map.of("commentId", comment.optString("id")))).size();
    }

    /** The comment as the app reads it: author, like count and the viewer's like, replies and the first two of them. */
    static JSONObject view(Server server, JSONObject comment, JSONObject viewer) throws Exception {
        JSONObject author = server.store.find("users", "userId", comment.optString("userId"));
        List<JSONObject> replies = server.store.where("comments", new JSONObject().put("parentId", comment.getString("id")));
        String liked = viewer != null && !server.store.where("commentLikes", new JSONObject().put("commentId", comment.getString("id"))
                .put("userId", viewer.getString("userId"))).isEmpty() ? "1" : "0";
        JSONObject view = new JSONObject().put("id", comment.getString("id")).put("parentId", comment.optString("parentId"))
                .put("targetId", comment.optString("targetId")).put("userId", comment.optString("userId"))
                .put("nickname", author == null ? "" : author.optString("nickname")).put("avatar", author == null ? "" : author.optString("headerImg"))
                .put("content", comment.optString("content")).put("time", comment.optString("createTime"))
                .put("likeCount", String.valueOf(likes(server, comment))).put("likeStatus", liked).put("praiseStatus", liked)
                .put("replyCount", String.valueOf(replies.size()));
        JSONObject replied = comment.optString("replyId").isEmpty() ? null : server.store.find("comments", "id", comment.optString("replyId"));
        if (replied != null) {
            JSONObject to = server.store.find("users", "userId", replied.optString("userId"));
            view.put("replyToName", to == null ? "" : to.optString("nickname")).put("replyToContent", replied.optString("content"));
        }
        if (comment.optString("parentId").isEmpty()) {
            JSONArray first = new JSONArray();
            for (int i = 0; i < Math.min(2, replies.size()); i++) {
                first.put(view(server, replies.get(i), viewer));
            }
            view.put("replies", first);
        }
        return view;
    }
}
