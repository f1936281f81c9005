/*
 * Walks the food screens against the server from Jobs: browsing by category and level, the detail
 * page, voting, favourites, comments with replies and likes, and data-error reports. Each test
 * opens activities through Robolectric, waits with Jobs.until for background results, then checks
 * both the views and the server's store, so a screen that looks right but sends the wrong record
 * still fails. detail opens a food and waits for its data. send fills in and sends the latest
 * dialog, so it must follow a click that opens the comment dialog.
 */
package com.pridatra.gout.activity.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.adapter.CommentAdapter;
import app.adapter.FoodAdapter;
import app.food.list.FoodListFragment;
import app.gout.model.FoodItem;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import java.util.ArrayList;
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
public class FoodsTest {
    /**
     * Set by signIn before each test; its userId picks this user's vote and favourite rows out of
     * the store.
     */
    JSONObject user;

    @Before
    public void signIn() throws Exception {
        user = Jobs.signIn("13900000901");
    }

    /**
     * Names are kept in adapter order, so list assertions also check the order.
     */
    static List<String> names(FoodAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (FoodItem food : adapter.mFoods) {
            names.add(food.name);
        }
        return names;
    }

    static FoodsInfoActivity detail(String foodId) {
        // Callers read the detail's views right away, so the wait holds until foodDetail has been
        // filled.
        FoodsInfoActivity activity = Robolectric.buildActivity(FoodsInfoActivity.class, new Intent().putExtra("food_id", foodId)).setup().get();
        Jobs.until(() -> activity.foodDetail != null);
        return activity;
    }

    @Test
    public void browseFoodsByLevelAndCategory() throws Exception {
        // the home tile 蔬菜 sends food_type 6
        FoodTypeListActivity activity = Robolectric.buildActivity(FoodTypeListActivity.class, new Intent().putExtra("food_type", "6")).setup().get();
        // The relief adapter is checked for null first, so the condition reads false instead of
        // throwing while it is still null; the hot tab's banners are awaited too, for the banner
        // checks below.
        Jobs.until(() -> activity.reliefFoodFragment.adapter != null && !activity.reliefFoodFragment.adapter.mFoods.isEmpty()
                && !activity.hotFoodFragment.adapter.mFoods.isEmpty() && activity.hotFoodFragment.banners != null);
        assertEquals("蔬菜", activity.filterText.getText().toString());
        assertEquals(List.of("大白菜", "香菇（干）"), names(activity.hotFoodFragment.adapter));
        // The relief tab shows only the 放心吃 food and, below, the cautious tab only 香菇（干）, while
        // the hot tab has both.
        assertEquals(List.of("大白菜"), names(activity.reliefFoodFragment.adapter));
        // The cautious tab fills on its own, so it gets its own wait.
        Jobs.until(() -> !activity.cautiousFoodFragment.adapter.mFoods.isEmpty());
        assertEquals(List.of("香菇（干）"), names(activity.cautiousFoodFragment.adapter));
        View row = activity.reliefFoodFragment.adapter.getView(0, null, null);
        // Purine is shown with its unit per 100 g.
        assertEquals("嘌呤：12.6mg/100g", ((TextView) row.findViewById(R.id.textView_purine)).getText().toString());
        assertEquals("放心吃", ((TextView) row.findViewById(R.id.textView_levels)).getText().toString());

        FoodListFragment hot = activity.hotFoodFragment;
        assertEquals(View.VISIBLE, hot.bannerContainer.getVisibility());
        // The left banner opens FoodsInfoActivity with food_id "6" as a string extra.
        hot.bannerLeftImage.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("food_id"));

        // pick 水果 in the filter, then load the next page of a full first page
        for (int i = 0; i < 21; i++) {
            // Twenty-one foods with classification "6" are stored, and they show under 水果. With
            // the two fruits already stored, 苹果 and 樱桃, that makes 23 in all: a first page of 20
            // and 3 more from load-more, as the waits below expect.
            Jobs.server().store.add("foods", "foodId", new JSONObject().put("foodName", "山楂" + i).put("foodByname", "")
                    .put("foodClassification", "6").put("foodLevel", "0").put("foodPurine", "5").put("foodInfo", "").put("foodThumbImage", ""));
        }
        activity.filterText.performClick();
        assertEquals(View.VISIBLE, activity.foodTypesLayout.getVisibility());
        // Picking the tab sets the filter label, closes the types layout and starts a new first
        // load.
        activity.foodTypesLayout.tabFruit.performClick();
        assertEquals("水果", activity.filterText.getText().toString());
        assertEquals(View.GONE, activity.foodTypesLayout.getVisibility());
        // Requiring 苹果 and exactly 20 rows keeps the old 蔬菜 list from meeting the condition.
        Jobs.until(() -> names(hot.adapter).contains("苹果") && hot.adapter.mFoods.size() == 20);
        hot.refreshLayout.startLoadMore();
        Jobs.until(() -> hot.adapter.mFoods.size() == 23);
        // 山楂20, the last food stored, has to appear once load-more is done.
        assertTrue(names(hot.adapter).containsAll(List.of("苹果", "樱桃", "山楂20")));
    }

    @Test
    public void foodDetailShowsPurineLevelAndNutrients() {
        FoodsInfoActivity activity = detail("6");
        assertEquals("带鱼", activity.nameView.getText().toString());
        assertEquals("别名：白带鱼、刀鱼", activity.aliasView.getText().toString());
        assertEquals("谨慎食用", activity.safeLevelView.getText().toString());
        assertEquals("391.6mg", activity.purineView.getText().toString());
        assertEquals("超过95%的水产品食物", activity.exceedView.getText().toString());
        assertEquals("17.7g", activity.proteinView.getText().toString());
        assertEquals("127kcal", activity.caloriesView.getText().toString());
        assertEquals("带鱼嘌呤含量很高，痛风患者应谨慎食用。", activity.summaryView.getText().toString());
        // With no comments loaded, the empty view is shown.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void voteAndFavourite() throws Exception {
        FoodsInfoActivity activity = detail("13");
        // A vote is sent on click, and myVote becomes "2" for the moderate choice and "1" for
        // safe.
        activity.voteModerateView.performClick();
        Jobs.until(() -> "2".equals(activity.foodDetail.myVote));
        activity.voteSafeView.performClick();
        Jobs.until(() -> "1".equals(activity.foodDetail.myVote));
        // Switching from moderate to safe moves the single vote, so safe reads 1票, moderate 0票,
        // and the total counts one voter.
        assertEquals("1票", activity.voteSafeCount.getText().toString());
        assertEquals("0票", activity.voteModerateCount.getText().toString());
        assertEquals("一共有1位痛友参与投票", activity.voteTotalView.getText().toString());
        List<JSONObject> votes = Jobs.server().store.where("foodVotes", new JSONObject().put("foodId", "13").put("userId", user.getString("userId")));
        // The store holds one row for this user and food, now with vote "1", not one row per
        // click.
        assertEquals(1, votes.size());
        assertEquals("1", votes.get(0).getString("vote"));

        // The same button toggles the favourite: collected goes to "1" with a 收藏成功 toast, then
        // back to "0".
        activity.findViewById(R.id.layout_collect).performClick();
        Jobs.until(() -> "1".equals(activity.foodDetail.collected));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONObject mark = new JSONObject().put("userId", user.getString("userId")).put("foodId", "13");
        assertEquals(1, Jobs.server().store.where("foodFavourites", mark).size());
        activity.findViewById(R.id.layout_collect).performClick();
        Jobs.until(() -> "0".equals(activity.foodDetail.collected));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // After unfavouriting, foodFavourites has no row left for this user and food.
        assertEquals(0, Jobs.server().store.where("foodFavourites", mark).size());
    }

    static void send(String text) {
        // Reads the dialog opened last, so it must follow the click that opens the comment or
        // reply box.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void commentReplyLikeAndThread() throws Exception {
        Server server = Jobs.server();
        FoodsInfoActivity activity = detail("9");
        activity.findViewById(R.id.layout_bottom_comment).performClick();
        // Two spaces count as empty: only a toast is shown and nothing is sent.
        send("  ");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        send("黄豆打成豆浆后还能喝吗？");
        CommentAdapter adapter = activity.adapter;
        Jobs.until(() -> adapter.getCount() == 1);
        JSONObject stored = server.store.find("comments", "content", "黄豆打成豆浆后还能喝吗？");
        // The comment is stored with type food and the food's id as targetId.
        assertEquals("food", stored.getString("type"));
        assertEquals("9", stored.getString("targetId"));
        assertEquals("(1)", activity.commentCountView.getText().toString());

        // The row is built from adapter item 0, the new comment.
        View row = adapter.getView(0, null, activity.listView);
        row.findViewById(R.id.iv_reply_icon).performClick();
        send("豆浆可以少量喝");
        // A reply does not become a second top-level row: the count stays 1 and the parent's
        // replyCount goes to "1".
        Jobs.until(() -> adapter.getCount() == 1 && "1".equals(adapter.getItem(0).replyCount));
        // The stored reply points at its parent through parentId.
        assertEquals(stored.getString("id"), server.store.find("comments", "content", "豆浆可以少量喝").getString("parentId"));

        // The earlier row was drawn before the reply, so a new one is built to show it.
        View fresh = adapter.getView(0, null, activity.listView);
        assertEquals("豆浆可以少量喝", ((TextView) fresh.findViewById(R.id.tv_first_reply_content)).getText().toString());
        fresh.findViewById(R.id.iv_like_icon).performClick();
        TextView likes = fresh.findViewById(R.id.textView2);
        // This row's count text changes only after the like request returns, hence the wait.
        Jobs.until(() -> "1".equals(likes.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.where("commentLikes", new JSONObject().put("commentId", stored.getString("id"))).size());
        // drawn again (scrolled away and back), the row keeps the like
        assertEquals("1", ((TextView) adapter.getView(0, null, activity.listView).findViewById(R.id.textView2)).getText().toString());

        // a second, newer comment: 最新 lists it first, 最热 the liked one
        activity.findViewById(R.id.layout_bottom_comment).performClick();
        send("我每天吃一点豆腐");
        Jobs.until(() -> adapter.getCount() == 2);
        assertEquals("我每天吃一点豆腐", adapter.getItem(0).content);
        activity.sortHotView.performClick();
        Jobs.until(() -> "黄豆打成豆浆后还能喝吗？".equals(adapter.getItem(0).content));

        // The click goes through the list's item-click handler, which starts the thread screen;
        // the intent it sends is reused below to build that screen.
        activity.listView.performItemClick(fresh, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodsComments2Activity.class.getName(), next.getComponent().getClassName());
        FoodsComments2Activity thread = Robolectric.buildActivity(FoodsComments2Activity.class, next).setup().get();
        // The thread lists the one reply and counts it as 1条评论.
        Jobs.until(() -> thread.commentAdapter.getCount() == 1);
        assertEquals("1条评论", thread.commentCountText.getText().toString());
        assertEquals("豆浆可以少量喝", thread.commentAdapter.getItem(0).content);
        thread.likeIconTop.performClick();
        // likeIconTop acts on the comment this same user liked earlier, so tapping it removes the
        // like and the count drops to 0.
        Jobs.until(() -> "0".equals(thread.likeCountText.getText().toString()));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportADataError() throws Exception {
        FoodsInfoActivity info = detail("16");
        info.findViewById(R.id.layout_bottom_error).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // The detail passes the food's name in the food_name extra.
        assertEquals("啤酒", next.getStringExtra("food_name"));
        FoodsErrorActivity activity = Robolectric.buildActivity(FoodsErrorActivity.class, next).setup().get();
        assertEquals("啤酒", activity.tvFoodName.getText().toString());
        activity.btnSubmit.performClick();
        // An empty correction is refused with a toast.
        assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast());
        activity.etContent.setText("啤酒的嘌呤含量应为每100毫升");
        activity.btnSubmit.performClick();
        // The wait polls for the confirmation dialog that follows a successful submission.
        Jobs.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmText) != null);
        assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirmText)).getText().toString());
        List<JSONObject> errors = Jobs.server().store.where("foodErrors", new JSONObject().put("foodId", "16"));
        // The correction text is stored under recoveryContent for food 16.
        assertEquals("啤酒的嘌呤含量应为每100毫升", errors.get(0).getString("recoveryContent"));
    }
}
