package server;

import app.config.ApiUrls;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's messages: collection "messages", each for one user (useredId), of kind "0" a like or
 * favourite (actionType "0" / "1"), "1" a comment, "2" an answer to a followed question, made by what other users
 * do to the user's posts and comments, or "3" a system message, copied to each user from the seeded "notices".
 * The centre's summary, the four lists (a page read is marked read) and the unread count.
 */
public class Messages {
    static final String[] PREFIXES = {"praseCollectMsm", "commentMsm", "followMsm"};

    static void register(Server server) {
        server.on(ApiUrls.messageSummaryUrl, r -> summary(server, r.user()));
        server.on(ApiUrls.SHARE_URL, r -> String.valueOf(unread(mine(server, r.user(), null))));
        String[] lists = {ApiUrls.likeCollectMsgUrl, ApiUrls.commentMsgUrl, ApiUrls.followMsgUrl, ApiUrls.systemMsgUrl};
        for (int i = 0; i < lists.length; i++) {
            String kind = String.valueOf(i);
            server.on(lists[i], r -> list(server, r, kind));
        }
    }

    /** Tells user toId what from did (kind, with the message's fields: commentType, commentedId, title, content …). */
    static void tell(Server server, String toId, JSONObject from, String kind, JSONObject fields) throws Exception {
        if (toId.isEmpty() || toId.equals(from.getString("userId"))) {
            return;
        }
        server.store.add("messages", "msgId", fields.put("kind", kind).put("useredId", toId).put("userId", from.getString("userId"))
                .put("userName", from.optString("nickname")).put("headerImg", from.optString("headerImg")).put("readStatus", "0"));
    }

    /** Tells the author of the comment that comment answers (its replyId, else its parentId) about it. */
    static void replied(Server server, JSONObject from, JSONObject comment) throws Exception {
        String repliedId = comment.optString("replyId").isEmpty() ? comment.optString("parentId") : comment.optString("replyId");
        JSONObject replied = repliedId.isEmpty() ? null : server.store.find("comments", "id", repliedId);
        if (replied != null) {
            tell(server, replied.optString("userId"), from, "1", about(replied).put("commentType", comment.optString("replyId").isEmpty() ? "3" : "4")
                    .put("content", comment.optString("content")));
        }
    }

    /** Tells the author of commentId about from's like when the toggle answered 200 (liked); gives the toggle's reply. */
    static Reply liked(Server server, JSONObject from, String commentId, Reply toggle) throws Exception {
        JSONObject comment = server.store.find("comments", "id", commentId);
        if (toggle.code.equals("200") && comment != null) {
            tell(server, comment.optString("userId"), from, "0", about(comment).put("actionType", "0").put("commentType", "3"));
        }
        return toggle;
    }

    static JSONObject about(JSONObject comment) throws Exception {
        return new JSONObject().put("commentedId", comment.optString("targetId")).put("title", comment.optString("content"));
    }

    /** The user's messages of kind (every kind when null), newest first, after copying the notices they lack. */
    static List<JSONObject> mine(Server server, JSONObject user, String kind) throws Exception {
        String userId = user.getString("userId");
        for (JSONObject notice : server.store.list("notices")) {
            if (server.store.where("messages", new JSONObject().put("useredId", userId).put("noticeId", notice.getString("noticeId"))).isEmpty()) {
                server.store.add("messages", "msgId", new JSONObject(notice.toString()).put("kind", "3").put("useredId", userId).put("readStatus", "0"));
            }
        }
        JSONObject match = new JSONObject().put("useredId", userId);
        List<JSONObject> list = server.store.where("messages", kind == null ? match : match.put("kind", kind));
        Collections.reverse(list);
        list.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        return list;
    }

    static int unread(List<JSONObject> list) {
        return (int) list.stream().filter(m -> !"1".equals(m.optString("readStatus"))).count();
    }

    /** Per kind the unread count and the latest message, under the flattened names the centre reads. */
    static Object summary(Server server, JSONObject user) throws Exception {
        JSONObject summary = new JSONObject();
        for (int i = 0; i < PREFIXES.length; i++) {
            List<JSONObject> list = mine(server, user, String.valueOf(i));
            JSONObject last = list.isEmpty() ? new JSONObject() : list.get(0);
            for (String key : new String[]{"userName", "headerImg", "title", "content", "createTime", "actionType", "commentType"}) {
                summary.put(PREFIXES[i] + Character.toUpperCase(key.charAt(0)) + key.substring(1), last.optString(key));
            }
            summary.put(PREFIXES[i] + "Num", String.valueOf(unread(list)));
        }
        List<JSONObject> system = mine(server, user, "3");
        JSONObject last = system.isEmpty() ? new JSONObject() : system.get(0);
        return summary.put("msmTitle", last.optString("msmTitle")).put("msmContent", last.optString("msmContent"))
                .put("msmCreateTime", last.optString("createTime")).put("msmNum", String.valueOf(unread(system)));
    }

    /** One page of the user's messages of kind, as they were before this read marks them read. */
    static Object list(Server server, Request r, String kind) throws Exception {
        JSONObject page = Server.page(mine(server, r.user(), kind), r);
        JSONArray records = new JSONArray(page.getJSONArray("records").toString());
        for (int i = 0; i < records.length(); i++) {
            server.store.find("messages", "msgId", records.getJSONObject(i).getString("msgId")).put("readStatus", "1");
            records.getJSONObject(i).put("msmCreateTime", records.getJSONObject(i).optString("createTime"));
        }
        return page.put("records", records);
    }
}
