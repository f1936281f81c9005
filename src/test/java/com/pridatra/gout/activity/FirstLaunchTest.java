/*
 * Drives the splash activity from a cold start: each test starts the server, clears the stored
 * user and launches the activity from the package's launch intent. The guide's pager pages are
 * located by what they show rather than by index. Dialogs are read back through Robolectric's
 * record of shown dialogs, and screens the splash opens are checked through the shadow's queue of
 * started intents. Preferences the activity writes, such as the consent flag, are read back
 * through the application context.
 */
package com.pridatra.gout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's guide and the privacy consent it asks for. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without a stored user the guide's last page leads to login; the signed-in case is set up
        // later in its own test.
        Jobs.server();
        AppDataUtils.clearUserInfo(context);
    }

    SplashActivity launch() {
        // The launch intent carries the MAIN action and LAUNCHER category the activity receives
        // when started from the home screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The guide's page at position: pages 0–2 show their image, page 3 the login panel. */
    static View page(SplashActivity splash, int position) {
        // Image resource ids of guide pages 0, 1 and 2, indexed by position.
        int[] images = {R.mipmap.index_page1, R.mipmap.index_page2, R.mipmap.index_page3};
        // Only the pager's attached children are searched, and they need not be in adapter order,
        // so each one is matched by its content.
        for (int i = 0; i < splash.viewPager.getChildCount(); i++) {
            View page = splash.viewPager.getChildAt(i);
            boolean login = page.findViewById(R.id.page_guide_login).getVisibility() == View.VISIBLE;
            ImageView image = page.findViewById(R.id.et);
            // The conditional binds loosest, so for position 3 the branch is just login and
            // images[position] is never read; the array's length of 3 therefore causes no
            // out-of-range access.
            if (position == 3 ? login : !login && shadowOf(image.getDrawable()).getCreatedFromResId() == images[position]) {
                return page;
            }
        }
        // Reached when no attached child matches, for example a page too far from the current
        // item.
        throw new AssertionError("no page " + position);
    }

    static int background(View view) {
        // Gives the drawable resource id the background was created from, so indicator dots are
        // compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void guideGoesThroughFourPagesToLoginOrHome() throws Exception {
        SplashActivity splash = launch();
        // A dialog is up after launch; dismissing it leaves only the guide under test.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(4, splash.viewPager.getAdapter().getCount());
        // The launch itself stores user_splash as "1".
        assertEquals("1", AppUtils.getPreference(context, "user_splash", ""));

        // Each page's button moves the pager on by one: after page 0's click the current item is
        // 1, the second dot takes bg_dot_1 and the first bg_dot_2.
        page(splash, 0).findViewById(R.id.page_guide_btn).performClick();
        assertEquals(1, splash.viewPager.getCurrentItem());
        assertEquals(R.drawable.bg_dot_1, background(splash.indicator2));
        assertEquals(R.drawable.bg_dot_2, background(splash.indicator1));
        page(splash, 1).findViewById(R.id.page_guide_btn).performClick();
        page(splash, 2).findViewById(R.id.page_guide_btn).performClick();
        assertEquals(3, splash.viewPager.getCurrentItem());
        assertEquals(R.drawable.bg_dot_1, background(splash.indicator4));

        // The disclaimer link on the last page opens the web view screen with the disclaimer URL
        // in simple_url.
        page(splash, 3).findViewById(R.id.mianze).performClick();
        Intent disclaimer = shadowOf(splash).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals(ApiUrls.disclaimerUrl, disclaimer.getStringExtra("simple_url"));

        // With no stored session the last page's button opens login and finishes the splash.
        page(splash, 3).findViewById(R.id.page_guide_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // with a stored session the last page opens Home
        Jobs.signIn("13900000701");
        // A second splash is built in the same test; setCurrentItem(3) jumps to the last page so
        // page() can find it attached.
        splash = launch();
        splash.viewPager.setCurrentItem(3);
        page(splash, 3).findViewById(R.id.page_guide_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeingStoresTheConsent() {
        // Emptying user_xieyi makes the launch show the privacy dialog.
        AppUtils.putPreference(context, "user_xieyi", "");
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Agreeing is done through the view with id cancel; it hides the dialog and stores "1" in
        // user_xieyi.
        privacy.findViewById(R.id.cancel).performClick();
        assertFalse(privacy.isShowing());
        assertEquals("1", AppUtils.getPreference(context, "user_xieyi", ""));
    }

    @Test
    public void refusingOpensTheMustAgreeSheet() {
        AppUtils.putPreference(context, "user_xieyi", "");
        SplashActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The view with id confirm refuses: the privacy dialog closes, a different sheet becomes
        // the latest dialog, and no consent is stored.
        privacy.findViewById(R.id.confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, sheet);
        assertFalse(privacy.isShowing());
        assertEquals("", AppUtils.getPreference(context, "user_xieyi", ""));

        // reading the policy again shows it and the consent dialog once more
        sheet.findViewById(R.id.set_psw_read_xieyi_tv).performClick();
        // Reading the policy from the sheet opens the privacy page and shows the consent dialog
        // again, which is now the latest.
        assertEquals(ApiUrls.PRIVACY_POLICY_URL, shadowOf(splash).getNextStartedActivity().getStringExtra("simple_url"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Refusing again brings back the sheet, whose exit view finishes the splash.
        again.findViewById(R.id.confirm).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.set_psw_exit_tv).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        SplashActivity splash = launch();
        // The consent text carries two clickable spans; each span's covered text is checked before
        // it is clicked, so links[0] is tied to the registration agreement and links[1] to the
        // privacy policy.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_content_tips);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《尿酸管家用户注册协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly with the text view, and the page it opens is read
        // from the started intent's simple_url.
        links[0].onClick(text);
        assertEquals(ApiUrls.SERVICE_AGREEMENT_URL, shadowOf(splash).getNextStartedActivity().getStringExtra("simple_url"));
        assertEquals("《尿酸管家隐私保护政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        assertEquals(ApiUrls.PRIVACY_POLICY_URL, shadowOf(splash).getNextStartedActivity().getStringExtra("simple_url"));
    }
}
