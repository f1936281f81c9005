/*
 * Tests the message centre and its per-kind lists end to end against the test server. Posts go
 * straight into the server's "posts" store, a second signed-in user then reacts through the app's
 * own API calls, and the owner is signed in again before the activities are built under
 * Robolectric and read row by row. Each test signs in with its own phone numbers, so records left
 * in the shared server by the other tests don't change its counts. Within a test, each phase
 * starts with Jobs.signIn for the user whose actions or view it needs.
 */
package com.pridatra.gout.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;
import com.pridatra.gout.activity.qa.QaThemeListActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiClient;
import app.gout.helper.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** The message centre and its four lists, filled by what other users do to the user's posts. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Writes a post directly into the server's "posts" collection, keyed by "bbsId", and returns
     * the stored object, whose bbsId callers read. The assertions show type "2" appearing as an
     * article ("文章") and type "0" as a question ("问题"). The insert holds the store's monitor so it
     * can't interleave with other code that synchronizes on the same store.
     */
    JSONObject post(String userId, String type, String title) throws Exception {
        Server server = Jobs.server();
        synchronized (server.store) {
            return server.store.add("posts", "bbsId", new JSONObject().put("userId", userId).put("bbsType", type).put("parentId", "")
                    .put("title", title).put("bbsContent", title).put("imageUrls", "").put("coverUrl", ""));
        }
    }

    /** Another user favourites and comments on the article and answers the question, through the app's calls. */
    String othersAct(String phone, String articleId, String questionId) throws Exception {
        Jobs.signIn(phone);
        // The centre later describes this action as a favourite of the article ("收藏了你的文章").
        ApiClient.likeComment(articleId, "");
        // Opens the article's detail as the other user before commenting on it.
        AppUtils.postJson(ApiUrls.BBS_INFO, new JSONObject().put("bbsId", articleId));
        AppUtils.postJson(ApiUrls.bbsCommentUrl, new JSONObject().put("bbsId", articleId).put("commentId", "").put("replyId", "")
                .put("content", "写得真好").put("replyuserId", ""));
        // This answer is what the owner later sees as an answer to a followed question.
        ApiClient.replyPost(questionId, "我来回答", "");
        // Builds the display name the server gives this user from the phone's digits after index
        // 7. For example "13900001702" gives "用户1702".
        return "用户" + phone.substring(7);
    }

    /**
     * Builds the row at position with no view to recycle, then reads the child view with this id.
     * A child that isn't VISIBLE reads as "", which is how a hidden badge shows up after
     * everything has been read.
     */
    String row(MsgActivity centre, int position, int id) {
        View row = centre.adapter.getView(position, null, centre.listView);
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void theCentreShowsTheLatestOfEachKindWithUnreadCountsAndReadsThemAll() throws Exception {
        String me = Jobs.signIn("13900001701").getString("userId");
        String articleId = post(me, "2", "我的控酸文章").getString("bbsId");
        // The question belongs to "u1", not to the signed-in user, so that user can only be linked
        // to it as a follower.
        String questionId = post("u1", "0", "有人试过低嘌呤食谱吗").getString("bbsId");
        Jobs.signIn("13900001701");
        // Opening the question's detail is this user's only contact with the question before the
        // answer. The third row then calls it a question the user follows.
        AppUtils.postJson(ApiUrls.QA_INFO, new JSONObject().put("bbsId", questionId));
        String other = othersAct("13900001702", articleId, questionId);
        Jobs.signIn("13900001701");
        // The same call reads "0" once everything has been marked read.
        assertEquals("6", ApiClient.getShareUrl());

        MsgActivity centre = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // msgData is set only when the centre's load has finished, so the rows can't be read
        // before this wait.
        Jobs.until(() -> centre.adapter.msgData != null);
        // Row order is fixed: favourites first, then comments, then answers to followed questions,
        // then the assistant.
        assertEquals(other + " 收藏了你的文章\"我的控酸文章\"", row(centre, 0, R.id.contentView));
        assertEquals("2", row(centre, 0, R.id.badge));
        assertEquals(other + " 评论了你的文章\"我的控酸文章\"", row(centre, 1, R.id.contentView));
        assertEquals(other + " 回答了你关注的问题\"有人试过低嘌呤食谱吗\"", row(centre, 2, R.id.contentView));
        assertEquals("1", row(centre, 2, R.id.badge));
        // The assistant row's text and badge come from server data that this test never creates.
        assertTrue(row(centre, 3, R.id.titleView).endsWith("小助手"));
        assertEquals("痛风饮食专题上线了，来看看痛友和医生怎么吃。", row(centre, 3, R.id.contentView));
        assertEquals("2", row(centre, 3, R.id.badge));

        // right_text marks all messages read. The badges are checked only after both counts have
        // become "0", because the update completes asynchronously.
        centre.findViewById(R.id.right_text).performClick();
        Jobs.until(() -> "0".equals(centre.adapter.msgData.praiseNum) && "0".equals(centre.adapter.msgData.msgNum));
        assertEquals("", row(centre, 0, R.id.badge));
        assertEquals("0", ApiClient.getShareUrl());

        // Clicking position 2 (the followed-answers row) opens the list with msg_type "2". The
        // second test pairs "0" with likes, "2" with follows and "3" with the assistant.
        centre.listView.performItemClick(null, 2, 0);
        Intent list = shadowOf(centre).getNextStartedActivity();
        assertEquals(MsgZanActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("msg_type"));
    }

    @Test
    public void eachListShowsItsMessagesOpensTheirTargetAndReadingClearsTheCount() throws Exception {
        String me = Jobs.signIn("13900001703").getString("userId");
        String articleId = post(me, "2", "喝水打卡一百天").getString("bbsId");
        String questionId = post("u1", "0", "苏打水能天天喝吗大家").getString("bbsId");
        Jobs.signIn("13900001703");
        AppUtils.postJson(ApiUrls.QA_INFO, new JSONObject().put("bbsId", questionId));
        String other = othersAct("13900001704", articleId, questionId);
        Jobs.signIn("13900001703");

        // The likes list is expected to hold two entries. Row 1 is checked, and its summary text
        // starts with a space because it follows the name.
        MsgZanActivity likes = Robolectric.buildActivity(MsgZanActivity.class, new Intent().putExtra("msg_type", "0")).setup().get();
        Jobs.until(() -> likes.adapter.getCount() == 2);
        View row = likes.adapter.getView(1, null, likes.listView);
        assertEquals(other, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(" 赞同了你的文章", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        assertEquals("喝水打卡一百天", ((TextView) row.findViewById(R.id.source)).getText().toString());
        // Clicking a like opens the liked post, passing its bbsId as "qa_id".
        likes.listView.performItemClick(null, 0, 0);
        Intent post = shadowOf(likes).getNextStartedActivity();
        assertEquals(BbsInfoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(articleId, post.getStringExtra("qa_id"));
        assertEquals("4", ApiClient.getShareUrl());

        MsgZanActivity follows = Robolectric.buildActivity(MsgZanActivity.class, new Intent().putExtra("msg_type", "2")).setup().get();
        Jobs.until(() -> follows.adapter.getCount() == 1);
        // In the follows list, source holds the answer's text rather than the question's title.
        assertEquals("我来回答", follows.adapter.getItem(0).source);
        follows.listView.performItemClick(null, 0, 0);
        Intent question = shadowOf(follows).getNextStartedActivity();
        assertEquals(QaInfoActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(questionId, question.getStringExtra("qa_id"));

        // The assistant list's title and entries come from server data, not from this test's
        // actions.
        MsgZanActivity system = Robolectric.buildActivity(MsgZanActivity.class, new Intent().putExtra("msg_type", "3")).setup().get();
        Jobs.until(() -> system.adapter.getCount() == 2);
        assertTrue(system.titleLayout.titleText.getText().toString().endsWith("小助手"));
        assertEquals("专题上新", system.adapter.getItem(0).name);
        system.listView.performItemClick(null, 0, 0);
        Intent special = shadowOf(system).getNextStartedActivity();
        assertEquals(QaThemeListActivity.class.getName(), special.getComponent().getClassName());
        // The first assistant entry opens a theme list with theme_id "1".
        assertEquals("1", special.getStringExtra("theme_id"));
        assertEquals("1", ApiClient.getShareUrl());
    }

    @Test
    public void repliesToTheUsersCommentsArePagedByTwenty() throws Exception {
        String me = Jobs.signIn("13900001705").getString("userId");
        // The article belongs to "u2", so the user's comment is on someone else's post and the
        // replies are addressed to that comment.
        String articleId = post("u2", "2", "一篇热门文章").getString("bbsId");
        AppUtils.postJson(ApiUrls.bbsCommentUrl, new JSONObject().put("bbsId", articleId).put("commentId", "").put("replyId", "")
                .put("content", "我的评论").put("replyuserId", ""));
        // Finds the comment's id by scanning the server's "comments" collection for the first
        // entry whose userId is this user.
        String commentId = Jobs.server().collection("comments").stream().filter(c -> me.equals(c.optString("userId"))).findFirst().get().getString("id");
        Jobs.signIn("13900001706");
        // Twenty-one replies by another user to the comment, each naming this user as replyuserId.
        // That is one more than a page holds.
        for (int i = 1; i <= 21; i++) {
            AppUtils.postJson(ApiUrls.bbsCommentUrl, new JSONObject().put("bbsId", articleId).put("commentId", commentId).put("replyId", "")
                    .put("content", "回复" + i).put("replyuserId", me));
        }
        Jobs.signIn("13900001705");

        MsgZanActivity comments = Robolectric.buildActivity(MsgZanActivity.class, new Intent().putExtra("msg_type", "1")).setup().get();
        // The first page holds 20 replies, newest first, so item 0 is "回复21".
        Jobs.until(() -> comments.adapter.getCount() == 20);
        assertEquals("回复21", comments.adapter.getItem(0).source);
        View row = comments.adapter.getView(0, null, comments.listView);
        assertEquals(" 评论了你的评论", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        assertEquals("我的评论", ((TextView) row.findViewById(R.id.source)).getText().toString());
        // Calls the load-more listener directly with the refresh layout. Page two adds the
        // remaining oldest reply, "回复1", at index 20.
        comments.refreshListener.onLoadMore(comments.refreshLayout);
        Jobs.until(() -> comments.adapter.getCount() == 21);
        assertEquals("回复1", comments.adapter.getItem(20).source);
        // A row in the comment-reply list starts no activity when clicked.
        comments.listView.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(comments).getNextStartedActivity());
    }
}
