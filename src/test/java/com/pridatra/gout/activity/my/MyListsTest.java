/*
 * Checks the "my" lists of the me tab against records written straight into the test server. The
 * post and mark helpers insert posts and per-user favourite, history and follow entries under the
 * store's monitor. The tests then build each list activity, wait for its asynchronous load, and
 * check the titles, paging and empty view. Tabbed screens keep one fragment per tab in fragments,
 * and a tab's fragment is read only after the pager has been moved to it.
 */
package com.pridatra.gout.activity.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;

import app.bbs.home.BbsListFragment;
import app.food.list.FoodListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** The "my" lists of the me tab: favourites, history, followed questions, my questions, a user's page. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Inserts a post keyed by "bbsId" with author name "作者" and content made from the title, and
     * returns the stored object.
     */
    static JSONObject post(String userId, String type, String title) throws Exception {
        Server server = Jobs.server();
        synchronized (server.store) {
            return server.store.add("posts", "bbsId", new JSONObject().put("userId", userId).put("bbsType", type).put("title", title)
                    .put("bbsContent", title + "的内容").put("userName", "作者"));
        }
    }

    /**
     * Appends an entry to the named collection. The null key means no id field is assigned to it.
     */
    static void mark(String collection, JSONObject item) throws Exception {
        Server server = Jobs.server();
        synchronized (server.store) {
            server.store.add(collection, null, item);
        }
    }

    @Test
    public void favouritesAndHistoryShowFoodsAndPostsInTabs() throws Exception {
        String me = Jobs.signIn("13900001811").getString("userId");
        // A type "2" post is favourited and a type "1" post is viewed. Both appear under the
        // "回答与文章" tab.
        JSONObject liked = post("1", "2", "多喝水的好处"), seen = post("1", "1", "我是这样控制尿酸的");
        // Food ids "1" and "2" refer to foods the server already holds: "大米" and "小米".
        mark("foodFavourites", new JSONObject().put("userId", me).put("foodId", "1"));
        mark("bbsFavourites", new JSONObject().put("userId", me).put("bbsId", liked.getString("bbsId")));
        mark("foodHistory", new JSONObject().put("userId", me).put("foodId", "2"));
        mark("bbsHistory", new JSONObject().put("userId", me).put("bbsId", seen.getString("bbsId")));

        MyScListActivity favourites = Robolectric.buildActivity(MyScListActivity.class).setup().get();
        assertEquals("食物", favourites.tabLayout.getTabAt(0).getText().toString());
        assertEquals("回答与文章", favourites.tabLayout.getTabAt(1).getText().toString());
        FoodListFragment foods = (FoodListFragment) favourites.fragments.get(0);
        Jobs.until(() -> foods.adapter != null && foods.adapter.getCount() == 1);
        assertEquals("大米", foods.adapter.mFoods.get(0).name);
        // Moving the pager to the second tab loads its fragment. Its adapter can still be null, so
        // the wait checks for that first.
        favourites.viewPager.setCurrentItem(1);
        BbsListFragment posts = (BbsListFragment) favourites.fragments.get(1);
        Jobs.until(() -> posts.adapter != null && posts.adapter.getCount() == 1);
        assertEquals("多喝水的好处", posts.adapter.getItem(0).title);

        MyHisListActivity history = Robolectric.buildActivity(MyHisListActivity.class).setup().get();
        FoodListFragment viewedFoods = (FoodListFragment) history.fragments.get(0);
        Jobs.until(() -> viewedFoods.adapter != null && viewedFoods.adapter.getCount() == 1);
        assertEquals("小米", viewedFoods.adapter.mFoods.get(0).name);
        history.viewPager.setCurrentItem(1);
        // Moving the pager also selects the matching tab.
        assertEquals(1, history.tabLayout.getSelectedTabPosition());
        BbsListFragment viewedPosts = (BbsListFragment) history.fragments.get(1);
        Jobs.until(() -> viewedPosts.adapter != null && viewedPosts.adapter.getCount() == 1);
        assertEquals("我是这样控制尿酸的", viewedPosts.adapter.getItem(0).title);
    }

    @Test
    public void followedAndOwnQuestionsArePagedByTwenty() throws Exception {
        String me = Jobs.signIn("13900001812").getString("userId");
        // Twenty-one followed questions by user "1" is one more than the first page holds.
        for (int i = 1; i <= 21; i++) {
            JSONObject question = post("1", "0", "关注的问题" + i);
            mark("bbsFollows", new JSONObject().put("userId", me).put("bbsId", question.getString("bbsId")));
        }
        // The user's own question isn't followed, so it appears only in the "my questions" list.
        post(me, "0", "我的提问");

        MyGzListActivity followed = Robolectric.buildActivity(MyGzListActivity.class).setup().get();
        Jobs.until(() -> followed.adapter.getCount() == 20);
        // The first page holds 20 questions, newest first. Loading more appends the oldest one at
        // index 20.
        assertEquals("关注的问题21", followed.adapter.getItem(0).title);
        followed.refreshListener.onLoadMore(followed.refreshLayout);
        Jobs.until(() -> followed.adapter.getCount() == 21);
        assertEquals("关注的问题1", followed.adapter.getItem(20).title);
        assertEquals(View.GONE, followed.emptyView.getVisibility());

        MyQaListActivity mine = Robolectric.buildActivity(MyQaListActivity.class).setup().get();
        Jobs.until(() -> mine.adapter.getCount() == 1);
        assertEquals("我的提问", mine.adapter.getItem(0).title);

        // A fresh user with no questions gets a visible empty view instead of rows.
        Jobs.signIn("13900001813");
        MyQaListActivity none = Robolectric.buildActivity(MyQaListActivity.class).setup().get();
        Jobs.until(() -> none.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aUsersPageShowsTheProfileAndTheirAnswersAndArticles() throws Exception {
        // The viewer's account is created before the author's. Signing in as the viewer again
        // makes the page show another user's profile.
        Jobs.signIn("13900001814");
        JSONObject author = Jobs.signIn("13900001815");
        post(author.getString("userId"), "1", "一个回答");
        post(author.getString("userId"), "2", "一篇文章");
        Jobs.signIn("13900001814");

        // The page is told whose profile to show through the "userid" extra.
        Intent intent = new Intent().putExtra("userid", author.getString("userId"));
        MyBbsListActivity page = Robolectric.buildActivity(MyBbsListActivity.class, intent).setup().get();
        Jobs.until(() -> page.userInfo != null);
        // The name comes from the author's phone, "13900001815" giving "用户1815".
        assertEquals("用户1815", page.nameText.getText().toString());
        assertEquals("回答", page.tabLayout.getTabAt(0).getText().toString());
        // Tab 0 lists the author's type "1" posts (answers), and tab 1 lists the type "2" posts
        // (articles).
        BbsListFragment answers = (BbsListFragment) page.fragments.get(0);
        Jobs.until(() -> answers.adapter != null && answers.adapter.getCount() == 1);
        assertEquals("一个回答", answers.adapter.getItem(0).title);
        page.viewPager.setCurrentItem(1);
        BbsListFragment articles = (BbsListFragment) page.fragments.get(1);
        Jobs.until(() -> articles.adapter != null && articles.adapter.getCount() == 1);
        assertEquals("一篇文章", articles.adapter.getItem(0).title);
        assertEquals(View.VISIBLE, page.findViewById(R.id.header).getVisibility());
    }
}
