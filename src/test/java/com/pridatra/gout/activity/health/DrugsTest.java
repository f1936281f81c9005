/*
 * Covers the drug screens against the server from Jobs: the category list, search with suggestions
 * and history, the detail page with its offers and comments, the instructions screen and the price
 * list. Tests open activities with Robolectric, wait with Jobs.until for background work, and
 * follow each started intent either by asserting its extras or by building the next activity from
 * it. detail opens a drug and waits for its data, and send fills in and sends the latest dialog,
 * as in the food tests.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import app.gout.helper.DataParser;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.FoodsComments2Activity;
import java.time.Duration;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class DrugsTest {
    @Before
    public void signIn() throws Exception {
        Jobs.signIn("13900000911");
    }

    static DrugInfoActivity detail(String drugId) {
        DrugInfoActivity activity = Robolectric.buildActivity(DrugInfoActivity.class, new Intent().putExtra("drug_id", drugId)).setup().get();
        // Callers read the detail's views only after drug has been filled.
        Jobs.until(() -> activity.drug != null);
        return activity;
    }

    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void browseDrugsByCategory() {
        DrugListActivity activity = Robolectric.buildActivity(DrugListActivity.class).setup().get();
        // Both the category adapter and the laid-out rows are awaited, since the click below needs
        // real child views.
        Jobs.until(() -> activity.categoryAdapter.getItemCount() == 3 && activity.categoryList.getChildCount() == 3);
        assertEquals("降尿酸药", activity.categories.get(0).name);
        // categoryPositions holds each category's first index in the flat drug list: 0, 4 and 8,
        // so the first two categories have four drugs each, index 5 is the second drug of the
        // second category, and the third category starts at 8.
        assertEquals(List.of(0, 4, 8), activity.categoryPositions);
        assertEquals("秋水仙碱片", activity.drugs.get(5).name);

        // Tapping the third category's name selects index 2 and scrolls the drug list to it.
        activity.categoryList.getChildAt(2).findViewById(R.id.category_name).performClick();
        assertEquals(2, activity.selectedCategoryIndex);
        // The wait runs until position 9 is laid out and visible, so findViewByPosition below
        // returns a row.
        Jobs.until(() -> activity.drugLayoutManager.findLastVisibleItemPosition() == 9);
        View row = activity.drugLayoutManager.findViewByPosition(9);
        assertEquals("碳酸氢钠片", ((TextView) row.findViewById(R.id.drug_name)).getText().toString());
        row.findViewById(R.id.layout_content).performClick();
        // The row's content area opens the detail with drug_id "107".
        assertEquals("107", shadowOf(activity).getNextStartedActivity().getStringExtra("drug_id"));

        activity.findViewById(R.id.search_layout).performClick();
        assertEquals(SearchDrugsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchDrugsWithSuggestionsAndHistory() throws Exception {
        SearchDrugsActivity activity = Robolectric.buildActivity(SearchDrugsActivity.class).setup().get();
        activity.searchEdit.setText("片");
        // Typing alone fetches suggestions; 片 matches five names.
        Jobs.until(() -> activity.suggestListView.getVisibility() == View.VISIBLE);
        assertEquals(5, activity.suggestAdapter.items.size());
        // an edit inside the 300 ms window is searched when the window ends
        activity.searchEdit.setText("碳酸");
        // Jobs.until only runs what is already due, and its real sleeps do not move the looper's
        // clock, so idleFor moves it 300 ms ahead for the pending 碳酸 lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Jobs.until(() -> activity.suggestAdapter.items.equals(List.of("碳酸氢钠片")));
        // The clock is moved past the window again before the next edit, so 钠 starts a window of
        // its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.searchEdit.setText("钠");
        Jobs.until(() -> activity.suggestAdapter.items.size() == 2);
        assertEquals(List.of("双氯芬酸钠缓释片", "碳酸氢钠片"), activity.suggestAdapter.items);
        // Picking suggestion position 1 searches for 碳酸氢钠片, fills the results with that one drug
        // and hides the suggestions.
        activity.suggestListView.performItemClick(null, 1, 0);
        Jobs.until(() -> activity.resultAdapter.getCount() == 1);
        assertEquals("碳酸氢钠片", activity.resultAdapter.getItem(0).name);
        assertEquals(View.GONE, activity.suggestListView.getVisibility());
        activity.resultListView.performItemClick(null, 0, 0);
        assertEquals("107", shadowOf(activity).getNextStartedActivity().getStringExtra("drug_id"));
        // The failing refresh empties the results, and a server is running again afterwards.
        Jobs.refreshFails(activity.refreshLayout, activity.resultAdapter, activity.resultListView);

        activity.searchEdit.setText("");
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        // Eleven searches against a history that keeps ten: newest first, 药11 leads and 药2 ends
        // the list, while 药1, the oldest, is dropped.
        for (int i = 1; i <= 11; i++) {
            activity.searchEdit.setText("药" + i);
            activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // No drug matches these words, so the wait looks for the empty view.
        Jobs.until(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        List<String> history = DataParser.getDrugSearchHistory(activity);
        assertEquals(10, history.size());
        assertEquals("药11", history.get(0));
        assertEquals("药2", history.get(9));

        SearchDrugsActivity again = Robolectric.buildActivity(SearchDrugsActivity.class).setup().get();
        // A new screen shows one tag per saved entry, and tapping the first fills the input with
        // 药11.
        assertEquals(10, again.historyTags.getChildCount());
        again.historyTags.getChildAt(0).performClick();
        assertEquals("药11", again.searchEdit.getText().toString());
    }

    @Test
    public void drugDetailOffersAndComments() throws Exception {
        Server server = Jobs.server();
        DrugInfoActivity activity = detail("104");
        assertEquals("秋水仙碱片", activity.nameText.getText().toString());
        assertEquals("西双版纳版纳药业有限责任公司", activity.companyText.getText().toString());
        // The first three offers fill the three price slots, 15.90, 17.01 and 18.13 in turn.
        assertEquals("15.90", activity.firstItemPrice.getText().toString());
        assertEquals("17.01", activity.secondItemPrice.getText().toString());
        assertEquals("18.13", activity.thirdItemPrice.getText().toString());
        assertEquals("京东 自营大药房", activity.firstItemSubtitle.getText().toString());
        // Tapping the first offer starts an ACTION_VIEW intent carrying that offer's link.
        activity.firstItemView.performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://mall.jd.example/item/104", offer.getDataString());

        activity.findViewById(R.id.drug_add_btn).performClick();
        send("急性发作时吃了两次就缓解了");
        Jobs.until(() -> activity.adapter.getCount() == 1);
        JSONObject stored = server.store.find("comments", "content", "急性发作时吃了两次就缓解了");
        // The comment is stored with type drug and the drug's id as targetId.
        assertEquals("drug", stored.getString("type"));
        assertEquals("104", stored.getString("targetId"));
        assertEquals("(1)", activity.commentCountText.getText().toString());

        View row = activity.adapter.getView(0, null, activity.listView);
        row.findViewById(R.id.iv_reply_icon).performClick();
        send("注意腹泻的副作用");
        // A reply leaves one top-level row and raises its replyCount to "1"; the stored reply's
        // parentId names the comment.
        Jobs.until(() -> "1".equals(activity.adapter.getItem(0).replyCount));
        assertEquals(stored.getString("id"), server.store.find("comments", "content", "注意腹泻的副作用").getString("parentId"));
        // Rebuilt so the row shows the reply; the like below acts on this row.
        View fresh = activity.adapter.getView(0, null, activity.listView);
        fresh.findViewById(R.id.iv_like_icon).performClick();
        Jobs.until(() -> "1".equals(((TextView) fresh.findViewById(R.id.textView2)).getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.drug_add_btn).performClick();
        send("医生让我每天吃一片预防");
        Jobs.until(() -> activity.adapter.getCount() == 2);
        assertEquals("医生让我每天吃一片预防", activity.adapter.getItem(0).content);
        // leftTab reorders the list so the liked comment, though older, comes first.
        activity.leftTab.performClick();
        Jobs.until(() -> "急性发作时吃了两次就缓解了".equals(activity.adapter.getItem(0).content));

        activity.listView.performItemClick(fresh, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The drug detail sends child_type "2" to FoodsComments2Activity, the same thread screen
        // the food comments use, which then lists the reply.
        assertEquals("2", next.getStringExtra("child_type"));
        FoodsComments2Activity thread = Robolectric.buildActivity(FoodsComments2Activity.class, next).setup().get();
        Jobs.until(() -> thread.commentAdapter.getCount() == 1);
        assertEquals("注意腹泻的副作用", thread.commentAdapter.getItem(0).content);
    }

    @Test
    public void instructionsFromTheDetail() {
        DrugInfoActivity info = detail("103");
        // The instructions button sits in the list's header view, so it is looked up there.
        info.headerView.findViewById(R.id.drug_info_btn).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        DrugInstructonsActivity activity = Robolectric.buildActivity(DrugInstructonsActivity.class, next).setup().get();
        assertEquals("苯溴马隆片", activity.nameText.getText().toString());
        assertEquals("通用名：苯溴马隆", activity.companyNameText.getText().toString());
        assertEquals(View.VISIBLE, activity.dosageRow.getVisibility());
        assertEquals("口服，一次50mg，一日一次，早餐后服用。", activity.dosageText.getText().toString());
        assertEquals("降尿酸药", activity.categoryText.getText().toString());
        // For this drug the dosage row is shown with its text and the interactions row is hidden.
        assertEquals(View.GONE, activity.interactionsRow.getVisibility());
    }

    @Test
    public void priceComparisonOpensTheOffer() {
        DrugInfoActivity info = detail("101");
        info.headerView.findViewById(R.id.drug_price_compare).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        DrugPriceListActivity activity = Robolectric.buildActivity(DrugPriceListActivity.class, next).setup().get();
        // The title joins 比价： with the drug's name.
        assertEquals("比价：别嘌醇片", activity.titleLayout.titleText.getText().toString());
        Jobs.until(() -> activity.adapter.getCount() == 4);
        assertEquals("12.80", activity.adapter.getItem(0).itemPrice);
        assertEquals("15.49", activity.adapter.getItem(3).itemPrice);
        View row = activity.adapter.getView(1, null, activity.listView);
        // Each row's price text is the shop name, a space and the price.
        assertEquals("阿里健康 13.70", ((TextView) row.findViewById(R.id.price_text)).getText().toString());
        // Clicking a row starts ACTION_VIEW with that offer's link.
        activity.listView.performItemClick(row, 1, 0);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://www.alihealth.example/item/101", offer.getDataString());
    }
}
