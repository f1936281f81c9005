/*
 * Drives the app's food search screens against the server from Jobs, with a user signed in before
 * each test. Each test builds an activity through Robolectric, lets Jobs.until run the main looper
 * until background results reach the views, then asserts on rows, adapters, the saved search
 * history and the server's store. green and assertHighlighted read the first coloured span of a
 * row to check which characters matched the keyword. idle reports whether both tabs' first loads
 * are done, because a search sent while one is still running is dropped.
 */
package com.pridatra.gout.activity.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.gout.core.model.FoodInfo;
import app.gout.helper.AppUtils;
import app.gout.helper.DataParser;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodSearchTest {
    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each one starts with a stored session; this class signs in
        // with its own account.
        Jobs.signIn("13900000902");
    }

    /** The text of view's first green span, or "". */
    static String green(TextView view) {
        // The cast needs the text to be a Spanned, as highlighted rows are; getSpans over the
        // whole length collects every ForegroundColorSpan.
        Spanned spanned = (Spanned) view.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Only the first span returned is read, and no span gives "", so an unmatched row compares
        // like any other; a span over index 1 to 2 of 黄豆 gives 豆.
        return spans.length == 0 ? "" : spanned.toString().substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0]));
    }

    /**
     * Checking the whole text and the coloured part together fails a highlight on the wrong
     * characters even when the row text is right.
     */
    static void assertHighlighted(TextView view, String text, String word) {
        assertEquals(text, view.getText().toString());
        assertEquals(word, green(view));
    }

    /** The tabs' first loads are over (a search while one runs is dropped, as the app does). */
    static boolean idle(SearchAllActivity activity) {
        // The null checks keep the result false instead of throwing while a tab has no task yet,
        // and FINISHED is required because a PENDING or RUNNING task is still loading.
        return activity.allFragment.loadTask != null && activity.allFragment.loadTask.getStatus() == AsyncTask.Status.FINISHED
                && activity.foodFragment.loadTask != null && activity.foodFragment.loadTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void searchByTypingAndByHotKeyword() {
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        Jobs.until(() -> activity.hotFoodsLayout.getVisibility() == View.VISIBLE && idle(activity));
        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        assertEquals("鱼", ((TextView) activity.hotFoodsList.getChildAt(0)).getText().toString());

        // a hot keyword searches by its id and stays out of the history; a typed word goes in
        activity.hotFoodsList.getChildAt(0).performClick();
        assertEquals("鱼", activity.searchInput.getText().toString());
        // The food tab's adapter and the all tab's container are filled separately, so both are
        // polled in one condition.
        Jobs.until(() -> activity.foodFragment.adapter.mFoods.size() == 2 && activity.foodFragment.adapter.mFoods.get(0).name.equals("带鱼")
                && activity.allFragment.foodContainer.getChildCount() == 2);
        assertEquals("沙丁鱼", activity.foodFragment.adapter.mFoods.get(1).name);
        assertEquals(List.of(), DataParser.getAllSearchHistory(activity));
        activity.searchInput.setText("豆");
        // onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for 黄豆 in both places keeps rows left over from the 鱼 search from meeting the
        // condition.
        Jobs.until(() -> "黄豆".equals(((TextView) activity.allFragment.foodContainer.getChildAt(0).findViewById(R.id.name_tv)).getText().toString())
                && "黄豆".equals(activity.foodFragment.adapter.mFoods.get(0).name));
        assertHighlighted(activity.allFragment.foodContainer.getChildAt(0).findViewById(R.id.name_tv), "黄豆", "豆");
        assertEquals("谨慎吃", ((TextView) activity.allFragment.foodContainer.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(List.of("豆"), DataParser.getAllSearchHistory(activity));
        // getView with no convertView and no parent builds a fresh row, so the food tab's
        // highlight is checked without laying out its list.
        assertHighlighted(activity.foodFragment.adapter.getView(1, null, null).findViewById(R.id.user_name), "豆腐", "豆");
        activity.allFragment.foodContainer.getChildAt(1).performClick();
        assertEquals("10", shadowOf(activity).getNextStartedActivity().getStringExtra("food_id"));
    }

    @Test
    public void searchHistoryKeepsTheLatestTen() {
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, new Intent().putExtra("words", "苹果")).setup().get();
        for (int i = 1; i <= 10; i++) {
            // searchKeyword stores the word at once, since the history is read right after the
            // loop with no wait.
            activity.searchKeyword("词" + i);
        }
        // Trace: 词1 to 词10 fill ten slots, newest first; searching 词3 again moves it to the front
        // instead of adding a copy, leaving 词3, 词10, 词9 down to 词4, then 词2, 词1, still ten
        // entries. 苹果 from the words extra is then absent, whether it was never stored or was
        // pushed out as the oldest.
        activity.searchKeyword("词3");
        List<String> history = DataParser.getAllSearchHistory(activity);
        assertEquals(10, history.size());
        assertEquals("词3", history.get(0));
        assertEquals("词10", history.get(1));
        assertTrue(!history.contains("苹果") && history.contains("词1"));

        // A second activity shows the same saved history, so the history outlives the screen that
        // wrote it.
        SearchAllActivity again = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
        assertEquals(10, again.historyList.getChildCount());
        again.findViewById(R.id.remove_btn).performClick();
        assertEquals("", AppUtils.getPreference(again, "all_search_his", ""));
        again.searchInput.setText(" ");
        again.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // a forum hot keyword finds posts and no food
        Jobs.until(() -> again.hotBbsLayout.getVisibility() == View.VISIBLE && idle(again));
        again.hotBbsList.getChildAt(0).performClick();
        // Both views are filled by the one search, so they are polled together until its results
        // arrive.
        Jobs.until(() -> again.allFragment.foodEmptyView.getVisibility() == View.VISIBLE && again.allFragment.qaContainer.getChildCount() > 0);
        View post = again.allFragment.qaContainer.getChildAt(0);
        // The keyword may match in the post's title or in its text, so a green span in either
        // passes.
        assertTrue(green(post.findViewById(R.id.article_title)).equals("尿酸") || green(post.findViewById(R.id.article_text)).equals("尿酸"));
    }

    @Test
    public void olderFoodScreensWork() throws Exception {
        SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
        Jobs.until(() -> home.adapter.getCount() > 0);
        // foods_type "3" lists foods whose level is "2" under the title 谨慎食用.
        FoodsListActivity list = Robolectric.buildActivity(FoodsListActivity.class, new Intent().putExtra("foods_type", "3")).setup().get();
        Jobs.until(() -> list.adapter.getCount() > 0);
        assertEquals("谨慎食用", list.titleLayout.titleText.getText().toString());
        assertEquals("2", list.adapter.getItem(0).level);

        SearchFoodsActivity search = Robolectric.buildActivity(SearchFoodsActivity.class).setup().get();
        Jobs.until(() -> search.suggestLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, search.hotTags.getChildCount());
        search.searchInput.setText("米");
        Jobs.until(() -> search.suggestAdapter.items.size() == 2);
        assertEquals("大米", search.suggestAdapter.getItem(0));
        // an edit inside the 300 ms window is looked up when the window ends
        search.searchInput.setText("鱼");
        // Jobs.until only runs what is already due on the main looper, and its real sleeps do not
        // move the looper's clock, so idleFor moves it 300 ms ahead for the pending lookup of 鱼 to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Jobs.until(() -> "带鱼".equals(search.suggestAdapter.getItem(0)));
        search.submitButton.performClick();
        assertEquals("请输入食物名称", ShadowToast.getTextOfLatestToast());
        search.submitInput.setText("藜麦");
        search.submitButton.performClick();
        Jobs.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmText) != null);
        assertEquals("藜麦", Jobs.server().store.find("foodRequests", "includedFoodName", "藜麦").getString("includedFoodName"));

        // A FoodInfo built by hand, with zero vote counts and an empty userVote, is passed in as
        // the food_obj extra.
        FoodInfo food = new FoodInfo();
        food.id = "1";
        food.name = "大米";
        food.userVote = "";
        food.countSafe = "0";
        food.countLittle = "0";
        food.countCareful = "0";
        FoodsCommentsActivity comments = Robolectric.buildActivity(FoodsCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoodsCommentsActivity.class).putExtra("food_obj", food)).setup().get();
        Jobs.until(() -> "(0)".equals(comments.tvCommentTotal.getText().toString()));

        search.searchInput.setText("米");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.until(() -> search.resultAdapter.getCount() == 2);
        // Each refreshFails stops the server, waits for the refresh to empty the adapter and
        // starts a server again, so the second call also begins with one running.
        Jobs.refreshFails(search.refreshLayout, search.resultAdapter, search.resultList);
        Jobs.refreshFails(home.refreshLayout, home.adapter, home.listView);
    }
}
