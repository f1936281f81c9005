/*
 * Robolectric tests for the forum's detail screens: posts, answers and questions with their
 * comments, reactions, favourites, follows and reports. Each test seeds the server through
 * ForumJobs, with bbsType "0" for a question, "1" for an answer whose parentId is the question,
 * and "2" for an article. It then opens the screen and polls with Jobs.until, since loads and
 * actions finish asynchronously. Results are checked both on the screen's views and in the
 * server's collections.
 */
package com.pridatra.gout.activity.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.FoodsComments2Activity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading the forum: a post with its comments, reactions, commenting, reporting, a question with its answers. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends ForumJobs {

    /**
     * The screen counts as ready once its load has filled bbsInfo.
     */
    BbsInfoActivity open(String bbsId) {
        BbsInfoActivity info = Robolectric.buildActivity(BbsInfoActivity.class, new Intent().putExtra("qa_id", bbsId)).setup().get();
        Jobs.until(() -> info.bbsInfo != null);
        return info;
    }

    /** The screen's last reload has shown its result. */
    static boolean settled(BbsInfoActivity info) {
        // Waiting for the reload to finish keeps the next click from landing while the screen is
        // still refreshing the previous one.
        return info.loadTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void readsAnAnswerWithItsCommentsAndMovesToTheNextAnswer() throws Exception {
        String me = Jobs.signIn("13900001601").getString("userId");
        JSONObject question = post("u1", "0", "", "发作时可以喝茶吗大家怎么看");
        JSONObject first = post("u2", "1", question.getString("bbsId"), "第一个回答");
        post("u3", "1", question.getString("bbsId"), "第二个回答");
        // A like from u2 on this comment is what moves it to the top under hot sorting.
        JSONObject liked = add("comments", new JSONObject().put("type", "bbs").put("targetId", first.getString("bbsId")).put("parentId", "")
                .put("userId", "u3").put("content", "说得对"));
        add("comments", new JSONObject().put("type", "bbs").put("targetId", first.getString("bbsId")).put("parentId", "").put("userId", "u1").put("content", "学到了"));
        add("commentLikes", new JSONObject().put("commentId", liked.getString("id")).put("userId", "u2"));

        BbsInfoActivity info = open(first.getString("bbsId"));
        assertEquals("第一个回答", info.titleTextView.getText().toString());
        // The page title holds the JavaScript call built from the body with the <p> tags removed.
        assertEquals("insertHTML('第一个回答的内容')", info.pageTitle);
        assertEquals("file:///android_asset/qainfo.html", shadowOf(info.webView).getLastLoadedUrl());
        assertEquals("回答详情", info.titleView.getText().toString());
        // The count covers both answers under the same question.
        assertEquals("查看全部2个回答", info.viewAllAnswersView.getText().toString());
        // Opening the answer is its first read, so the count is 1.
        assertEquals("阅读量 1", info.readCountText.getText().toString());
        assertEquals("小陈医生", info.authorNameView.getText().toString());
        assertEquals("(2)", info.commentCountLabel.getText().toString());
        // In the default order, the comment added later comes first.
        assertEquals("学到了", info.commentAdapter.getItem(0).content);
        // The visit is recorded in the reader's history on the server.
        assertEquals(1, stored("bbsHistory", "userId", me).size());

        // Hot sorting puts the liked comment first, with a like count of "1".
        info.hotSortView.performClick();
        Jobs.until(() -> "说得对".equals(info.commentAdapter.getItem(0).content));
        assertEquals("1", info.commentAdapter.getItem(0).likeCount);

        info.findViewById(R.id.btn_next).performClick();
        Jobs.until(() -> "第二个回答".equals(info.titleTextView.getText().toString()));
        assertEquals("insertHTML('第二个回答的内容')", info.pageTitle);
        // The second answer has no comments, so the empty view shows.
        assertEquals(View.VISIBLE, info.emptyView.getVisibility());
        info.findViewById(R.id.btn_next).performClick();
        // At the last answer, next only toasts and the same answer stays on screen.
        Jobs.until(() -> "没有更多的回答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第二个回答", info.titleTextView.getText().toString());
        info.findViewById(R.id.btn_previous).performClick();
        Jobs.until(() -> "第一个回答".equals(info.titleTextView.getText().toString()));

        // Viewing all answers opens the question screen by the question's id.
        info.viewAllAnswersView.performClick();
        Intent all = shadowOf(info).getNextStartedActivity();
        assertEquals(QaInfoActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(question.getString("bbsId"), all.getStringExtra("qa_id"));
    }

    @Test
    public void likesHugsDislikesAndFavouritesAnArticle() throws Exception {
        String me = Jobs.signIn("13900001602").getString("userId");
        JSONObject article = post("u2", "2", "", "一篇文章");
        String bbsId = article.getString("bbsId");
        BbsInfoActivity info = open(bbsId);
        assertEquals("帖子详情", info.titleView.getText().toString());
        // An article has no answer bar and uses the post title.
        assertEquals(View.GONE, info.answerBar.getVisibility());

        info.likeView.performClick();
        Jobs.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        Jobs.until(() -> "1".equals(info.likeCountText.getText().toString()) && settled(info));
        // After one like, the like button can no longer be clicked.
        assertTrue(!info.likeView.isClickable());
        info.embraceView.performClick();
        Jobs.until(() -> "1".equals(info.embraceCountText.getText().toString()) && settled(info));
        info.dislikeView.performClick();
        Jobs.until(() -> "1".equals(info.dislikeCountText.getText().toString()) && settled(info));
        info.findViewById(R.id.layout_collect).performClick();
        Jobs.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", info.collectCountText.getText().toString());

        assertEquals(1, stored("bbsLikes", "bbsId", bbsId).size());
        // A hug and a dislike are stored as two records in bbsReactions, kept apart from the like.
        assertEquals(2, stored("bbsReactions", "bbsId", bbsId).size());
        assertEquals(me, stored("bbsFavourites", "bbsId", bbsId).get(0).getString("userId"));
        List<JSONObject> told = stored("messages", "useredId", "u2");
        // The author is notified, and the latest message to u2 has actionType "1".
        assertEquals("1", told.get(told.size() - 1).getString("actionType"));

        // A second click on favourite removes it again.
        info.findViewById(R.id.layout_collect).performClick();
        Jobs.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", info.collectCountText.getText().toString());
        assertEquals(0, stored("bbsFavourites", "bbsId", bbsId).size());
    }

    @Test
    public void commentsRepliesLikesACommentAndOpensTheThread() throws Exception {
        String me = Jobs.signIn("13900001603").getString("userId");
        String bbsId = post("u3", "2", "", "评论用的文章").getString("bbsId");
        BbsInfoActivity info = open(bbsId);

        info.findViewById(R.id.comments_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        // Sending an empty comment is refused locally with a toast.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("写得好");
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        Jobs.until(() -> info.commentAdapter.getCount() == 1);
        JSONObject comment = stored("comments", "targetId", bbsId).get(0);
        assertEquals(me, comment.getString("userId"));
        assertEquals("(1)", info.commentCountLabel.getText().toString());

        // The row is built straight from the adapter, so clicks on its icons act as they would in
        // the list.
        View row = info.commentAdapter.getView(0, null, info.listView);
        row.findViewById(R.id.iv_reply_icon).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("再补充一句");
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        // The reply nests under the comment, so the list still has one item, with a reply count of
        // "1".
        Jobs.until(() -> info.commentAdapter.getCount() == 1 && "1".equals(info.commentAdapter.getItem(0).replyCount));
        assertEquals("再补充一句", info.commentAdapter.getItem(0).replies.get(0).content);
        assertEquals(comment.getString("id"), stored("comments", "content", "再补充一句").get(0).getString("parentId"));

        row.findViewById(R.id.iv_like_icon).performClick();
        Jobs.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals(1, stored("commentLikes", "commentId", comment.getString("id")).size());

        // The item click opens the comment's thread with child_type "1"; the thread screen is then
        // built from that intent and loads the one reply.
        info.listView.performItemClick(null, 1, 0);
        Intent thread = shadowOf(info).getNextStartedActivity();
        assertEquals("1", thread.getStringExtra("child_type"));
        FoodsComments2Activity replies = Robolectric.buildActivity(FoodsComments2Activity.class, thread).setup().get();
        Jobs.until(() -> replies.commentAdapter.getCount() == 1);
        assertEquals("再补充一句", replies.commentAdapter.getItem(0).content);
    }

    @Test
    public void reportsAPostWithAPickedImage() throws Exception {
        String me = Jobs.signIn("13900001604").getString("userId");
        String bbsId = post("u1", "2", "", "要举报的文章").getString("bbsId");
        BbsInfoActivity info = open(bbsId);
        info.findViewById(R.id.report_btn).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        BbsReportActivity report = Robolectric.buildActivity(BbsReportActivity.class, intent).setup().get();
        assertEquals("举报：要举报的文章", report.reportTV.getText().toString());

        report.submitTV.performClick();
        assertEquals("请输入举报描述", ShadowToast.getTextOfLatestToast());
        report.reportImageIV.performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The image comes back as a file URI from ACTION_PICK, as a gallery would return it.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("proof.png")))));
        report.reportDescET.setText("广告内容");
        report.submitTV.performClick();
        Jobs.until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = stored("bbsReports", "bbsId", bbsId).get(0);
        assertEquals(me, stored.getString("userId"));
        assertEquals("广告内容", stored.getString("reportContent"));
        // The picked image is uploaded, and the report keeps the server's file URL for it.
        assertTrue(stored.getString("reportImage").startsWith(server.base + "/file/"));
    }

    @Test
    public void readsAQuestionAndFollowsAndUnfollowsIt() throws Exception {
        String me = Jobs.signIn("13900001605").getString("userId");
        JSONObject question = post("u1", "0", "", "尿酸高需要马上吃药吗");
        String qaId = question.getString("bbsId");
        JSONObject liked = post("u2", "1", qaId, "先改生活方式");
        post("u3", "1", qaId, "听医生的");
        // u1 likes the first answer so that hot sorting puts it ahead of the newer one.
        add("bbsLikes", new JSONObject().put("userId", "u1").put("bbsId", liked.getString("bbsId")));

        QaInfoActivity qa = Robolectric.buildActivity(QaInfoActivity.class, new Intent().putExtra("qa_id", qaId)).setup().get();
        Jobs.until(() -> qa.qaInfo != null);
        assertEquals("尿酸高需要马上吃药吗", qa.titleView.getText().toString());
        assertEquals("(2)", qa.answerCountText.getText().toString());
        assertEquals("1浏览", qa.browseCountText.getText().toString());
        // By default the most recently added answer is listed first.
        assertEquals("听医生的", qa.adapter.items.get(0).title);
        qa.sortHotView.performClick();
        Jobs.until(() -> "先改生活方式".equals(qa.adapter.items.get(0).title));

        qa.findViewById(R.id.iv_concern).performClick();
        Jobs.until(() -> "已关注".equals(qa.concernText.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1关注", qa.concernCountText.getText().toString());
        assertEquals(me, stored("bbsFollows", "bbsId", qaId).get(0).getString("userId"));
        // A broadcast announces the follow to other screens.
        assertTrue(shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> "panda_gz_qa_success".equals(i.getAction())));
        qa.findViewById(R.id.iv_concern).performClick();
        Jobs.until(() -> "关注问题".equals(qa.concernText.getText().toString()));
        // A second click unfollows and removes the follow from the server.
        assertEquals(0, stored("bbsFollows", "bbsId", qaId).size());

        qa.findViewById(R.id.fl_qac_pair_put_answer).performClick();
        Intent answer = shadowOf(qa).getNextStartedActivity();
        assertEquals(QaAnswerAdd2Activity.class.getName(), answer.getComponent().getClassName());
        // The answer screen receives the question's title as qa_title.
        assertEquals("尿酸高需要马上吃药吗", answer.getStringExtra("qa_title"));
        qa.findViewById(R.id.fl_qac_pair_ask).performClick();
        assertEquals(QaAskActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
    }
}
