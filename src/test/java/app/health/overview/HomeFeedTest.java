/*
 * Opens Home on its first tab for a signed-in user and checks the feed. It covers the last uric
 * value, the banners and their click tracking, the programme card's three server states, the
 * shortcut buttons, and paging of posts. Data is written either through the app's API calls or
 * straight into the test server's store. The feed is then reloaded with pull-to-refresh and
 * checked once a wait condition holds.
 */
package app.health.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.food.FoodTypeListActivity;
import com.pridatra.gout.activity.food.SearchAllActivity;
import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.activity.health.UaHomeActivity;
import com.pridatra.gout.activity.msg.MsgActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.activity.payment.UricH52Activity;
import com.pridatra.gout.activity.payment.UricHome2Activity;
import com.pridatra.gout.activity.payment.UricSet1Activity;
import com.pridatra.gout.activity.qa.QaThemeListActivity;
import com.pridatra.gout.activity.qa.UaThemeListActivity;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Programme;
import server.Server;

/** The home tab: the feed with the last uric value, banners, the programme card, shortcuts and posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    Context context = RuntimeEnvironment.getApplication();

    /** Signs phone in (the bind prompt already seen today) and opens Home on its first tab once its data is shown. */
    HomeFragment open(String phone) throws Exception {
        Jobs.signIn(phone);
        // Storing today's date as the last WeChat bind prompt keeps that prompt from showing over
        // the feed (HomePromptsTest covers it).
        AppUtils.putPreference(context, "user_bind_wechat_date", AppUtils.getToday());
        HomeFragment feed = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get().homeFragment;
        // The feed is ready once its adapter exists and holds at least one item; views are read
        // only after that.
        Jobs.until(() -> feed.adapter != null && feed.adapter.getCount() > 0);
        return feed;
    }

    /**
     * Returns null when the last click started no activity, so a missing navigation fails as a
     * mismatch rather than an exception.
     */
    static String next(HomeFragment feed) {
        Intent intent = shadowOf(feed.activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void addUric(String value, String time) throws Exception {
        AppUtils.postJson(ApiUrls.uaRecordSaveUrl, new JSONObject().put("acidId", "").put("uric", value).put("addTime", time)
                .put("remarks", "").put("timeInterval", "0"));
    }

    @Test
    public void feedShowsLastUricBannersAndPostsWithRefreshAndMore() throws Exception {
        JSONObject user = Jobs.signIn("13900000801");
        addUric("380", "2024-06-01 08:00:00");
        addUric("420.5", "2024-06-03 07:30:00");
        HomeFragment feed = open("13900000801");
        // The later of the two records wins, and its value keeps the decimal as entered: "420.5".
        assertEquals("420.5", feed.tvUricValue.getText().toString());
        // Only the date part of the record's time is shown.
        assertEquals("2024-06-03", feed.tvDateTime.getText().toString());
        // The date must lie to the right of the value in the layout.
        assertTrue(feed.tvDateTime.getLeft() > feed.tvUricValue.getRight());
        assertEquals(2, feed.adLayout.adapter.banners.size());
        assertEquals(View.VISIBLE, feed.ivBanner.getVisibility());
        // No post of bbsType "0" appears in the feed.
        assertTrue(feed.adapter.items.stream().noneMatch(p -> "0".equals(p.bbsType)));

        // Twenty-five posts are added straight to the server store, more than one page, so that
        // paging can be seen.
        for (int i = 0; i < 25; i++) {
            Jobs.server().store.add("posts", "bbsId", new JSONObject().put("bbsType", "2").put("parentId", "").put("title", "首页文章" + i)
                    .put("bbsContent", "正文").put("userId", user.getString("userId")));
        }
        feed.refreshLayout.startRefresh();
        // After refresh the first page holds 20 posts, newest first, so the last one added (number
        // 24) comes first.
        Jobs.until(() -> feed.adapter.getCount() == 20 && "首页文章24".equals(feed.adapter.getItem(0).title));
        // After loading page 1, pageNo already points at the next page to fetch.
        assertEquals(2, feed.pageNo);
        feed.refreshLayout.startLoadMore();
        Jobs.until(() -> feed.adapter.getCount() > 20);
        // Loading more must append only new posts: the number of distinct bbsIds equals the item
        // count.
        assertEquals(feed.adapter.getCount(), feed.adapter.items.stream().map(p -> p.bbsId).distinct().count());
    }

    @Test
    public void bannersRouteThroughTheirTypeAndSendTheirClickTracking() throws Exception {
        HomeFragment feed = open("13900000802");
        Server server = Jobs.server();
        // The single banner opens UaAdd2Activity, and its click is reported to the server as
        // adId=13.
        feed.ivBanner.performClick();
        assertEquals(UaAdd2Activity.class.getName(), next(feed));
        Jobs.until(() -> server.clicks().contains("/click?adId=13"));

        // The first carousel banner opens FoodTypeListActivity and reports adId=11.
        feed.adLayout.viewPager.getChildAt(0).findViewById(R.id.banner).performClick();
        assertEquals(FoodTypeListActivity.class.getName(), next(feed));
        Jobs.until(() -> server.clicks().contains("/click?adId=11"));
        feed.adLayout.viewPager.setCurrentItem(1);
        // The pager's children need not follow page order, so every child is clicked and the one
        // opening QaThemeListActivity is kept.
        Intent special = null;
        for (int i = 0; i < feed.adLayout.viewPager.getChildCount(); i++) {
            feed.adLayout.viewPager.getChildAt(i).findViewById(R.id.banner).performClick();
            Intent opened = shadowOf(feed.activity).getNextStartedActivity();
            special = opened.getComponent().getClassName().equals(QaThemeListActivity.class.getName()) ? opened : special;
        }
        // That banner passes its theme as the theme_id extra.
        assertEquals("1", special.getStringExtra("theme_id"));
    }

    @Test
    public void programmeCardFollowsTheServersFlags() throws Exception {
        HomeFragment feed = open("13900000803");
        // The card's target follows the server's uricState: the detail page, then the setup wizard
        // at "2", then the programme home at "3".
        assertEquals(View.VISIBLE, feed.uricEntry.getVisibility());
        assertEquals("30天降酸习惯打卡", feed.tvUricTitle.getText().toString());
        feed.uricEntry.performClick();
        Intent detail = shadowOf(feed.activity).getNextStartedActivity();
        assertEquals(UricH52Activity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the programme's id as hd_id.
        assertEquals("1", detail.getStringExtra("hd_id"));

        // customer service signs the user up (outside the app): the card leads to the set-up wizard
        Programme.signUp(Jobs.server(), "13900000803");
        feed.refreshLayout.startRefresh();
        Jobs.until(() -> "2".equals(feed.uricState));
        feed.uricEntry.performClick();
        assertEquals(UricSet1Activity.class.getName(), next(feed));

        // Saving the meal and water choices completes setup, so the next load reports state "3".
        AppUtils.postJson(ApiUrls.mealTimeUrl, new JSONObject().put("morningTimeType", 1).put("waterIntakeType", 1));
        feed.refreshLayout.startRefresh();
        Jobs.until(() -> "3".equals(feed.uricState));
        feed.uricEntry.performClick();
        assertEquals(UricHome2Activity.class.getName(), next(feed));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        HomeFragment feed = open("13900000804");
        View head = feed.headerView;
        // ids and screens are parallel arrays: clicking ids[i] must open screens[i].
        int[] ids = {R.id.iv_entry_food_type, R.id.tv_food_more, R.id.tv_entry_add_blood, R.id.tv_entry_add_weight, R.id.rl_nsy_bind, R.id.rl_ua_add};
        Class<?>[] screens = {FoodTypeListActivity.class, FoodTypeListActivity.class, UaThemeListActivity.class, UaHomeActivity.class, NsyBindActivity.class, UaAdd2Activity.class};
        for (int i = 0; i < ids.length; i++) {
            head.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(feed));
        }
        int[] categories = {R.id.rl_food_type_1, R.id.rl_food_type_2, R.id.rl_food_type_3, R.id.rl_food_type_4, R.id.rl_food_type_5,
                R.id.rl_food_type_6, R.id.rl_food_type_7, R.id.rl_food_type_8, R.id.rl_food_type_9};
        for (int i = 0; i < categories.length; i++) {
            head.findViewById(categories[i]).performClick();
            // The i-th food category passes food_type i+1; for example, rl_food_type_3 passes "3".
            assertEquals(String.valueOf(i + 1), shadowOf(feed.activity).getNextStartedActivity().getStringExtra("food_type"));
        }
        feed.rootView.findViewById(R.id.layout_head_top).performClick();
        assertEquals(SearchAllActivity.class.getName(), next(feed));
        feed.rootView.findViewById(R.id.iv_msg).performClick();
        assertEquals(MsgActivity.class.getName(), next(feed));
        // With no meter bound, only the bind entry shows and the check entry is GONE.
        assertEquals(View.GONE, head.findViewById(R.id.rl_nsy_check).getVisibility());

        // with a meter bound the card offers measuring instead of binding
        AppUtils.postJson(ApiUrls.CHECK_SN_CODE, new JSONObject().put("snCode", "R4S5"));
        feed.refreshLayout.startRefresh();
        Jobs.until(() -> head.findViewById(R.id.rl_nsy_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, head.findViewById(R.id.rl_nsy_bind).getVisibility());
        // Loading the feed also saves the bound code in the user_bluetooth_code preference.
        assertEquals("R4S5", AppUtils.getPreference(context, "user_bluetooth_code", ""));
        head.findViewById(R.id.rl_nsy_check).performClick();
        assertEquals(NsyCheckActivity.class.getName(), next(feed));
        AppUtils.postJson(ApiUrls.flagUrl, null);

        HomeActivity home = (HomeActivity) feed.activity;
        // Some shortcuts switch Home's tab instead of starting a screen: the health shortcut
        // selects index 2.
        head.findViewById(R.id.iv_entry_health).performClick();
        assertEquals(2, home.currentIndex);
        // Returning to the home tab makes the urea shortcut's header view current again; that
        // shortcut selects index 1.
        home.rbHome.performClick();
        head.findViewById(R.id.tv_entry_add_urea).performClick();
        assertEquals(1, home.currentIndex);
        // Switching tabs must not finish Home.
        assertFalse(home.isFinishing());
    }
}
