/*
 * Opens Home on its me tab for a user whose profile, posts, replies and likes were saved first,
 * and checks the counters and profile shown. It also checks that each entry row opens its screen.
 * Screens opened for a result are answered with receiveResult. This shows how the tab reacts: it
 * refreshes the profile after an edit and opens Login after logout in settings. The update dot
 * follows the has_new_version preference that Home's version check writes.
 */
package app.health.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.activity.login.LoginStep2Activity;
import com.pridatra.gout.activity.my.MyAboutUsActivity;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.pridatra.gout.activity.my.MyGzListActivity;
import com.pridatra.gout.activity.my.MyHisListActivity;
import com.pridatra.gout.activity.my.MyQaListActivity;
import com.pridatra.gout.activity.my.MyScListActivity;
import com.pridatra.gout.activity.my.MySetActivity;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The me tab, opened as navigateByType 400 opens it (index "3"). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Index "3" selects the me tab; Home opens on that tab.
     */
    ActivityController<HomeActivity> open() {
        Intent intent = new Intent(context, HomeActivity.class).putExtra("index", "3");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsProfileCountersAndUpdateDot() throws Exception {
        Jobs.signIn("13900000831");
        AppUtils.postJson(ApiUrls.SAVE_PROFILE, new JSONObject().put("nickname", "水哥").put("intro", "坚持控酸"));
        // The publish response carries the new post as a JSON string under "result", so it is
        // parsed a second time to read its bbsId.
        JSONObject article = new JSONObject(new JSONObject(AppUtils.postJson(ApiUrls.PUBLISH_POST, new JSONObject().put("releaseType", "2")
                .put("title", "我的控酸心得").put("content", "多喝水").put("tagId", "1"))).getString("result"));
        // One reply, to post "1", is what the answer counter counts.
        AppUtils.postJson(ApiUrls.REPLY_POST, new JSONObject().put("bbsId", "1").put("content", "可以喝淡茶"));
        // Two likes from other users on the user's own article give a praise count of 2.
        Jobs.server().store.add("bbsLikes", null, new JSONObject().put("userId", "u1").put("bbsId", article.getString("bbsId")));
        Jobs.server().store.add("bbsLikes", null, new JSONObject().put("userId", "u2").put("bbsId", article.getString("bbsId")));
        Jobs.signIn("13900000831");
        // Clearing the flag first means the dot can only come from Home's own version check during
        // this test.
        AppUtils.putPreference(context, "has_new_version", "");

        ActivityController<HomeActivity> home = open();
        UserCenterFragment me = home.get().mineFragment;
        // The counters arrive asynchronously; once praise shows 2, the other counters have loaded
        // too.
        Jobs.until(() -> "2".equals(text(me.praiseCountView)));
        assertEquals("1", text(me.answerCountView));
        assertEquals("1", text(me.articleCountView));
        assertEquals("水哥", text(me.nicknameView));
        assertEquals("坚持控酸", text(me.signatureView));
        // Home's version check finds the server's newer version: the dot shows when the tab comes back
        Jobs.until(() -> "1".equals(AppUtils.getPreference(context, "has_new_version", "")));
        home.pause().resume();
        assertEquals(View.VISIBLE, me.newVersionBadge.getVisibility());

        // Resetting the flag to "0" before the edit returns makes the dot hide when the tab
        // refreshes below.
        AppUtils.putPreference(context, "has_new_version", "0");
        me.profileRow.performClick();
        Intent edit = shadowOf(me.activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginStep2Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("type"));
        // Setting currentUser's nickname here leaves the value the edit would have saved. On
        // RESULT_OK the tab re-reads currentUser and shows it.
        AppDataUtils.currentUser.nickname = "水哥哥";
        shadowOf(me.activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("水哥哥", text(me.nicknameView));
        assertEquals(View.GONE, me.newVersionBadge.getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Jobs.signIn("13900000832");
        UserCenterFragment me = open().get().mineFragment;
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.cl_collect_article_view, R.id.cl_browse_history_view, R.id.cl_my_followers_view, R.id.my_reviews_view, R.id.my_question_btn};
        Class<?>[] screens = {MyScListActivity.class, MyHisListActivity.class, MyGzListActivity.class, MyQaListActivity.class, MyBbsListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.rootView.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(me.activity).getNextStartedActivity().getComponent().getClassName());
        }
        me.rootView.findViewById(R.id.rate_btn).performClick();
        // Rating opens the app's store page through a market URI.
        assertEquals("market://details?id=com.pridatra.gout", shadowOf(me.activity).getNextStartedActivity().getDataString());
        me.rootView.findViewById(R.id.share_btn).performClick();
        // Sharing shows the share sheet that holds the WeChat friend button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend) != null);

        me.rootView.findViewById(R.id.about_us_btn).performClick();
        // About and settings are started for a result, so they are read from the for-result queue
        // rather than the plain one.
        Intent about = shadowOf(me.activity).getNextStartedActivityForResult().intent;
        assertEquals(MyAboutUsActivity.class.getName(), about.getComponent().getClassName());
        me.rootView.findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(me.activity).getNextStartedActivityForResult().intent;
        assertEquals(MySetActivity.class.getName(), settings.getComponent().getClassName());
        // logging out in the settings answers RESULT_OK: the tab opens Login and closes Home
        shadowOf(me.activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(me.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.activity.isFinishing());
    }
}
