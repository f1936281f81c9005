/*
 * Exercises HomeActivity with a signed-in user: switching among its four fragments through the
 * bottom radio buttons, choosing the first fragment by the index extra, reacting when the server
 * replaces the session, the double-back exit, and the forum fragment's paging and item clicks.
 * Fragment switches are committed through posted work, so the main looper is idled after each tap
 * before visibility is checked. Forum posts are seeded straight into the server's store, and
 * background loads are awaited with Jobs.until.
 */
package com.pridatra.gout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;

import app.bbs.home.BbsHomeFragment;
import app.gout.model.ArticleItem;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: its four tabs, the tab its caller asks for, an expired session, leaving, and the forum tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    Context context = RuntimeEnvironment.getApplication();

    HomeActivity open(String index) {
        Intent intent = new Intent(context, HomeActivity.class);
        // A null index leaves the extra out so the activity picks its default tab; otherwise the
        // index is passed as a string.
        if (index != null) {
            intent.putExtra("index", index);
        }
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void bottomTabsSwitchAndTheIndexExtraChoosesOne() throws Exception {
        Jobs.signIn("13900000731");
        HomeActivity home = open(null);
        // Without an index the home fragment is current and its button is checked.
        assertSame(home.homeFragment, home.currentFragment);
        assertTrue(home.rbHome.isChecked());
        home.rbFriend.performClick();
        // Idling runs the pending fragment transaction; only after it do isVisible and isHidden
        // reflect the switch.
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.friendFragment.isVisible());
        assertTrue(home.homeFragment.isHidden());
        home.rbHealth.performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.healthFragment.isVisible());
        home.rbMine.performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.mineFragment.isVisible());
        assertTrue(home.rbMine.isChecked() && !home.rbHealth.isChecked());
        home.rbHome.performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.homeFragment.isVisible() && home.mineFragment.isHidden());

        // the health entry of navigateByType (600) and the me entry (400)
        home = open("2");
        // The extra is applied during setup, so the health fragment is current without any tap.
        assertSame(home.healthFragment, home.currentFragment);
        assertTrue(home.rbHealth.isChecked());
        home = open("3");
        assertTrue(home.mineFragment.isVisible());
    }

    static Dialog expiredDialog() {
        // Finds a showing dialog whose tip view holds the session-expired message; dialogs lacking
        // that view are skipped, and null means none is up yet, which lets Jobs.until poll on it.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.confirmTextTips) != null
                && "登录已失效，请重新登录".contentEquals(((TextView) d.findViewById(R.id.confirmTextTips)).getText())).findFirst().orElse(null);
    }

    @Test
    public void anExpiredSessionLeadsToLogin() throws Exception {
        Jobs.signIn("13900000732");
        HomeActivity home = open(null);
        // Waiting for the first load makes the refresh below a second request, sent with the old
        // session.
        Jobs.until(() -> home.homeFragment.adapter != null && home.homeFragment.adapter.getCount() > 0);
        // the account signs in on another phone: this session ends, and the next pull is answered 501
        Jobs.server().session("13900000732");
        home.homeFragment.refreshLayout.startRefresh();
        Jobs.until(() -> expiredDialog() != null);
        // Confirming the expiry dialog opens login and finishes home.
        expiredDialog().findViewById(R.id.single_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Jobs.signIn("13900000733");
        HomeActivity home = open(null);
        // One ACTION_DOWN event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(home.isFinishing());
        // Three seconds on the looper clock pass the two-second window, so the next press only
        // warns again; the press after it falls inside the new window and finishes the activity.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void forumTabListsPostsPagesAndOpensThem() throws Exception {
        JSONObject author = Jobs.signIn("13900000734");
        // Twenty-five posts by the signed-in user, titled with the numbers 0 to 24; the first page
        // holds the newest, so the one numbered 24 is listed, the one numbered 0 is not, and
        // pageNo is 2 after the first load.
        for (int i = 0; i < 25; i++) {
            Jobs.server().store.add("posts", "bbsId", new JSONObject().put("bbsType", "2").put("parentId", "").put("title", "控酸日记" + i)
                    .put("bbsContent", "今天喝了两升水").put("userId", author.getString("userId")).put("userName", author.getString("nickname")));
        }
        HomeActivity home = open(null);
        home.rbFriend.performClick();
        BbsHomeFragment forum = home.friendFragment;
        Jobs.until(() -> forum.adapter != null && forum.adapter.getCount() > 0);
        int first = forum.adapter.getCount();
        assertTrue(forum.adapter.items.stream().anyMatch(p -> p.title.equals("控酸日记24")));
        assertFalse(forum.adapter.items.stream().anyMatch(p -> p.title.equals("控酸日记0")));
        assertEquals(2, forum.pageNo);

        forum.refreshLayout.startLoadMore();
        Jobs.until(() -> forum.adapter.getCount() > first);
        // After load more every listed bbsId is distinct, so the second page repeats no row of the
        // first.
        assertEquals(forum.adapter.getCount(), forum.adapter.items.stream().map(p -> p.bbsId).distinct().count());

        // tapping the current tab again scrolls up and refreshes from the first page
        home.rbFriend.performClick();
        // The count drops back to the first page's size, so the refresh replaced the rows instead
        // of appending to them.
        Jobs.until(() -> forum.adapter.getCount() == first);

        for (int i = 0; i < forum.adapter.getCount(); i++) {
            ArticleItem post = forum.adapter.getItem(i);
            // performItemClick with a null view and id 0 still calls the list's item-click
            // listener for position i.
            forum.listView.performItemClick(null, i, 0);
            Intent opened = shadowOf(home).getNextStartedActivity();
            // Posts of type "0" open the question screen and any other type the forum post screen;
            // both get the post's bbsId as qa_id.
            assertEquals(("0".equals(post.bbsType) ? QaInfoActivity.class : BbsInfoActivity.class).getName(), opened.getComponent().getClassName());
            assertEquals(post.bbsId, opened.getStringExtra("qa_id"));
        }
    }
}
