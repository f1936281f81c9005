/*
 * Drives the forum's posting, specials and search screens under Robolectric and checks what they
 * show and what reaches the server's stored records. Each test signs in with its own phone number,
 * builds an activity with setup(), triggers clicks or editor actions, then waits with Jobs.until
 * because uploads and list loads finish asynchronously. The assertions read toasts, adapter
 * contents, started intents, and JSON records fetched through the ForumJobs helpers stored, post,
 * picture and server.
 */
package com.pridatra.gout.activity.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.web.SimpleWebViewActivity;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing articles (also prefilled from a share), the specials, and the older forum screens. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends ForumJobs {

    @Test
    public void publishesAnArticleAndAPrefilledCheckIn() throws Exception {
        // The sign-in result's userId is kept so later checks can match it against the stored
        // author of each post.
        String me = Jobs.signIn("13900001621").getString("userId");
        BbsAdd2Activity add = Robolectric.buildActivity(BbsAdd2Activity.class).setup().get();
        // With both fields empty, only the title message appears, so the title is checked before
        // the content.
        add.findViewById(R.id.right_text).performClick();
        assertEquals("请输入您的标题", ShadowToast.getTextOfLatestToast());
        add.titleEdit.setText("控酸一年的记录");
        add.findViewById(R.id.right_text).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        add.contentEdit.setText("每天两升水，尿酸稳定了");
        add.findViewById(R.id.right_text).performClick();
        // The activity finishes only after a successful publish, so waiting on isFinishing makes
        // the toast and the stored record safe to read.
        Jobs.until(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject article = stored("posts", "title", "控酸一年的记录").get(0);
        assertEquals(me, article.getString("userId"));
        // These are the type and tag values stored for a plain article when no category has been
        // chosen in this editor.
        assertEquals("2", article.getString("bbsType"));
        assertEquals("-1", article.getString("tagId"));
        assertEquals("每天两升水，尿酸稳定了", article.getString("bbsContent"));

        // from_type "1" with an image path opens the editor prefilled as a check-in, with the
        // picture already in the image adapter.
        Intent share = new Intent().putExtra("from_type", "1").putExtra("img_path", picture("poster.png"));
        BbsAdd2Activity checkIn = Robolectric.buildActivity(BbsAdd2Activity.class, share).setup().get();
        assertEquals("饮水打卡", checkIn.titleEdit.getText().toString());
        assertEquals("和我一起打卡吧~", checkIn.contentEdit.getText().toString());
        assertEquals(1, checkIn.imageAdapter.images.size());
        checkIn.findViewById(R.id.right_text).performClick();
        Jobs.until(checkIn::isFinishing);
        // Index 1 is this user's second post, after the article at index 0, which relies on stored
        // returning records in the order they were created.
        JSONObject posted = stored("posts", "userId", me).get(1);
        assertEquals("饮水打卡", posted.getString("title"));
        // The picture's uploaded URL is saved in imageUrls and also embedded after the text as an
        // img tag inside a div.
        assertEquals("和我一起打卡吧~<div><img src=\"" + posted.getString("imageUrls") + "\"></div>", posted.getString("bbsContent"));

        // a second picture that is gone by the time of posting fails its upload, and nothing is published
        BbsAdd2Activity broken = Robolectric.buildActivity(BbsAdd2Activity.class, share).setup().get();
        // The file is created and then deleted, so the adapter holds one real picture and one
        // missing one whose upload must fail.
        File gone = new File(picture("gone.png"));
        gone.delete();
        broken.imageAdapter.images.add(gone.getPath());
        broken.findViewById(R.id.right_text).performClick();
        // The screen stays open on failure, so the test waits for the error toast instead of
        // isFinishing.
        Jobs.until(() -> "上传图片失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Still two posts, the article and the check-in, so a failed upload publishes nothing.
        assertEquals(2, stored("posts", "userId", me).size());

        // from_type "2" switches the prefill to the check-sheet wording, and from_time is written
        // into the content text.
        Intent checkList = new Intent().putExtra("from_type", "2").putExtra("img_path", picture("sheet.png")).putExtra("from_time", "2024-05-01");
        BbsAdd2Activity sheet = Robolectric.buildActivity(BbsAdd2Activity.class, checkList).setup().get();
        assertEquals("我的检查单分析结果", sheet.titleEdit.getText().toString());
        assertEquals("2024-05-01的检查单~", sheet.contentEdit.getText().toString());
    }

    @Test
    public void specialsOpenTheirListAPostOrTheirWebPage() throws Exception {
        Jobs.signIn("13900001622");
        UaThemeListActivity specials = Robolectric.buildActivity(UaThemeListActivity.class).setup().get();
        // Clicks at positions 1, 2 and 3 each reach a different kind of special.
        Jobs.until(() -> specials.adapter.getCount() == 3);

        specials.listView.performItemClick(null, 1, 0);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // intent from the next click.
        Intent list = shadowOf(specials).getNextStartedActivity();
        assertEquals("1", list.getStringExtra("theme_id"));
        QaThemeListActivity special = Robolectric.buildActivity(QaThemeListActivity.class, list).setup().get();
        Jobs.until(() -> special.adapter.getCount() == 3);
        assertEquals("海鲜和啤酒真的一口都不能碰吗", special.adapter.getItem(0).title);
        assertEquals(View.GONE, special.emptyView.getVisibility());

        specials.listView.performItemClick(null, 2, 0);
        Intent post = shadowOf(specials).getNextStartedActivity();
        assertEquals(BbsInfoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("4", post.getStringExtra("qa_id"));

        specials.listView.performItemClick(null, 3, 0);
        Intent page = shadowOf(specials).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.base + "/page/dietGuide", page.getStringExtra("simple_url"));
        // The click is recorded asynchronously, so the test waits until a record for special "3"
        // exists.
        Jobs.until(() -> !stored("specialClicks", "specialId", "3").isEmpty());
        assertEquals(server.base + "/page/dietGuide", stored("specialClicks", "specialId", "3").get(0).getString("websiteUrl"));
    }

    @Test
    public void theOlderEditorsPublishAnArticleAndAnAnswer() throws Exception {
        String me = Jobs.signIn("13900001623").getString("userId");
        BbsAddActivity add = Robolectric.buildActivity(BbsAddActivity.class).setup().get();
        add.titleEdit.setText("图文并茂的经验贴");
        // This category view is the one that produces tagId "4", which is checked after
        // publishing.
        add.categoryView4.performClick();
        add.richEditor.focusedEditText.setText("先看这张图");
        // The text is five characters long, so offset 5 puts the cursor at its end and the image
        // is inserted after the text.
        add.richEditor.focusedEditText.setSelection(5);
        add.findViewById(R.id.bb_answerdetail_answer_insert_image).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // Simulates the image picker returning a file URI for the pick request the insert button
        // started.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("meal.png")))));
        // Advancing the main looper lets the inserted image be handled before the publish click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        add.findViewById(R.id.right_text).performClick();
        Jobs.until(add::isFinishing);
        JSONObject article = stored("posts", "title", "图文并茂的经验贴").get(0);
        assertEquals("4", article.getString("tagId"));
        assertEquals("先看这张图<div><img src=\"" + article.getString("imageUrls") + "\"></div>", article.getString("bbsContent"));

        // Seeds a question by another user; its bbsId links the answer through parentId.
        String qaId = post("u1", "0", "", "老问题：能不能喝豆浆呢").getString("bbsId");
        Intent intent = new Intent().putExtra("qa_id", qaId).putExtra("qa_title", "老问题：能不能喝豆浆呢").putExtra("qa_tagId", "4");
        QaAnswerAddActivity answer = Robolectric.buildActivity(QaAnswerAddActivity.class, intent).setup().get();
        answer.editor.focusedEditText.setText("适量可以");
        answer.findViewById(R.id.right_text).performClick();
        Jobs.until(answer::isFinishing);
        JSONObject stored = stored("posts", "parentId", qaId).get(0);
        assertEquals(me, stored.getString("userId"));
        assertEquals("适量可以", stored.getString("bbsContent"));
    }

    @Test
    public void theFeaturedListAndQaSearchShowPosts() throws Exception {
        Jobs.signIn("13900001624");
        QaJxListActivity featured = Robolectric.buildActivity(QaJxListActivity.class).setup().get();
        // Two items are expected from the list that is already on the server when the screen
        // opens.
        Jobs.until(() -> featured.adapter.getCount() == 2);
        assertEquals("尿酸高但是没有症状，需要吃药吗？", featured.adapter.getItem(0).title);

        post("u2", "2", "", "秋葵到底能不能吃");
        SearchQaActivity search = Robolectric.buildActivity(SearchQaActivity.class).setup().get();
        // An empty query shows a prompt toast instead of searching.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        search.searchInput.setText("秋葵");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.until(() -> search.adapter.getCount() == 1);
        assertEquals("秋葵到底能不能吃", search.adapter.getItem(0).title);
        // Hands the search screen's refresh layout, adapter and list to the shared check for a
        // refresh that fails.
        Jobs.refreshFails(search.refreshLayout, search.adapter, search.resultListView);
    }
}
