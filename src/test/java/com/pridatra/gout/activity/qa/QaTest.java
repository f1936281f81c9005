/*
 * Drives the question screens under Robolectric, each test signed in with its own phone number.
 * The answer and ask tests first submit bad input and check the toast. They then submit valid
 * input and wait with Jobs.until until the screen is finishing. Last they check the success toast,
 * the broadcast sent and what stored(...) returns. The invite test stops where the WeChat SDK
 * refuses the request.
 */
package com.pridatra.gout.activity.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Questions: answering one with photos, asking one, inviting an expert. */
@RunWith(RobolectricTestRunner.class)
public class QaTest extends ForumJobs {

    /**
     * True when any broadcast sent so far has this action and a "type" extra equal to type;
     * broadcasts from earlier steps of the same test count too.
     */
    boolean broadcast(String action, String type) {
        return shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()) && type.equals(i.getStringExtra("type")));
    }

    @Test
    public void answersAQuestionWithPickedPhotosAndTellsItsFollowers() throws Exception {
        String me = Jobs.signIn("13900001611").getString("userId");
        JSONObject question = post("u1", "0", "", "饮食上要注意些什么呢大家");
        String qaId = question.getString("bbsId");
        // Makes u2 follow the question, so the answer below must leave a message for u2, which is
        // checked at the end.
        add("bbsFollows", new JSONObject().put("userId", "u2").put("bbsId", qaId));
        Intent intent = new Intent().putExtra("qa_id", qaId).putExtra("qa_title", "饮食上要注意些什么呢大家").putExtra("qa_tagId", "4");
        QaAnswerAdd2Activity answer = Robolectric.buildActivity(QaAnswerAdd2Activity.class, intent).setup().get();
        assertEquals("饮食上要注意些什么呢大家", answer.titleTV.getText().toString());

        // Submitting before any text is typed must give the empty-answer toast.
        answer.findViewById(R.id.right_text).performClick();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        // A click on the first grid cell must open the Album library's picker; pick then supplies
        // two images, which the adapter must hold.
        answer.photoGrid.performItemClick(null, 0, 0);
        assertTrue(shadowOf(answer).getNextStartedActivity().getComponent().getClassName().startsWith("com.yanzhenjie.album"));
        pick(answer, "dish1.png", "dish2.png");
        assertEquals(2, answer.photoAdapter.images.size());
        answer.answerET.setText("少吃内脏，多喝水");
        answer.findViewById(R.id.right_text).performClick();
        // Results are checked only after Jobs.until sees the screen finishing.
        Jobs.until(answer::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // An answer is announced with type "-1", a new question below with type "2".
        assertTrue(broadcast("panda_gout_answer_success", "-1"));

        JSONObject stored = stored("posts", "parentId", qaId).get(0);
        assertEquals(me, stored.getString("userId"));
        // Answers are stored with bbsType "1", questions with "0".
        assertEquals("1", stored.getString("bbsType"));
        String[] urls = stored.getString("imageUrls").split(",");
        assertEquals(2, urls.length);
        // With uploaded URLs a and b, the content is the typed text followed by <div><img
        // src="a"></div><div><img src="b"></div>, in the order of imageUrls.
        assertEquals("少吃内脏，多喝水<div><img src=\"" + urls[0] + "\"></div><div><img src=\"" + urls[1] + "\"></div>", stored.getString("bbsContent"));
        // Among u2's messages, the one pointing at this question must have kind "2".
        JSONObject told = stored("messages", "useredId", "u2").stream().filter(m -> qaId.equals(m.optString("commentedId"))).findFirst().get();
        assertEquals("2", told.getString("kind"));
    }

    @Test
    public void asksAQuestionWithACategoryAndAPhoto() throws Exception {
        String me = Jobs.signIn("13900001612").getString("userId");
        QaAddActivity ask = Robolectric.buildActivity(QaAddActivity.class).setup().get();
        ask.findViewById(R.id.right_text).performClick();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        // "太短的问题" has 5 characters, under the 10-character minimum, so the range toast appears.
        ask.questionET.setText("太短的问题");
        ask.findViewById(R.id.right_text).performClick();
        assertEquals("标题请输入10-40个文字", ShadowToast.getTextOfLatestToast());
        // This title has 42 characters, over the 40 maximum, so the same toast is expected.
        ask.questionET.setText("这是一个长度超过了四十个字的问题标题，用来看看这个页面会不会把它拦下来，然后给出提示");
        // Clearing toasts proves the second range toast comes from this click, not from the short
        // title.
        ShadowToast.reset();
        ask.findViewById(R.id.right_text).performClick();
        assertEquals("标题请输入10-40个文字", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, ask.hintTV.getVisibility());
        ask.descET.setText("吃了三个月药，复查还是偏高");
        assertEquals(View.GONE, ask.hintTV.getVisibility());
        // After tapping acidCategoryTV the stored question must carry tagId "2".
        ask.acidCategoryTV.performClick();
        pick(ask, "report.png");
        // 16 characters, inside 10-40, so this submit goes through.
        ask.questionET.setText("降尿酸药吃了三个月还是偏高怎么办");
        ask.findViewById(R.id.right_text).performClick();
        Jobs.until(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast("panda_gout_answer_success", "2"));

        JSONObject stored = stored("posts", "title", "降尿酸药吃了三个月还是偏高怎么办").get(0);
        assertEquals(me, stored.getString("userId"));
        assertEquals("0", stored.getString("bbsType"));
        assertEquals("2", stored.getString("tagId"));
        assertEquals("吃了三个月药，复查还是偏高", stored.getString("bbsContent"));
        // The picked photo must have been uploaded: its URL lies under the test server's /file/
        // path.
        assertTrue(stored.getString("imageUrls").startsWith(server.base + "/file/"));
    }

    @Test
    public void invitingAnExpertAsksWeChatForTheMiniProgram() throws Exception {
        Jobs.signIn("13900001613");
        QaAskActivity invite = Robolectric.buildActivity(QaAskActivity.class).setup().get();
        invite.findViewById(R.id.submit_tv).performClick();
        // the request reaches the WeChat SDK, which refuses it without the WeChat app: nothing opens and the screen stays
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(invite).getNextStartedActivity());
        assertTrue(!invite.isFinishing());
    }
}
