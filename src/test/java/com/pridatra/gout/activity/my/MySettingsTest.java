/*
 * Tests the me tab's settings screens with real clicks. It covers the notification switch stored
 * on the server, the image cache's size and clearing, the about page with its web pages and update
 * check, and the feedback form. Results that depend on a server answer are awaited with
 * Jobs.until, while local refusals are read from the latest toast at once. The cache test first
 * rebuilds Glide's static singletons so the cache dir belongs to this test.
 */
package com.pridatra.gout.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings of the me tab: the notification switch, the image cache, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {
    /**
     * The Robolectric application, used for the cache dir and preferences.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationSwitchIsStoredOnTheServer() throws Exception {
        JSONObject user = Jobs.signIn("13900001821");
        MyAlertActivity alert = Robolectric.buildActivity(MyAlertActivity.class).setup().get();
        Switch toggle = alert.findViewById(R.id.alertSwitch);
        // The switch starts checked once the server's state has loaded. After the click,
        // alertStatus becomes "1" and the server user's appSwitchState holds the same value.
        Jobs.until(() -> toggle.isChecked());
        toggle.performClick();
        Jobs.until(() -> "1".equals(alert.alertStatus));
        assertEquals("1", Jobs.server().collection("users").stream()
                .filter(u -> u.optString("userId").equals(user.optString("userId"))).findFirst().get().optString("appSwitchState"));

        // A new activity reads the stored status back, and status "1" shows as unchecked.
        MyAlertActivity again = Robolectric.buildActivity(MyAlertActivity.class).setup().get();
        Jobs.until(() -> "1".equals(again.alertStatus));
        Jobs.until(() -> !((Switch) again.findViewById(R.id.alertSwitch)).isChecked());
    }

    @Test
    public void clearImageCacheShowsItsSizeThenEmptiesIt() throws Exception {
        // Glide and its disk cache are singletons holding the cache dir of the first test that used them: start them again here
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Glide's disk cache wrapper is a static field too. It is cleared so the next cache is
        // built for the cache dir below.
        java.lang.reflect.Field diskCache = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
        File dir = Glide.getPhotoCacheDir(context);
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "cached-image.0"), "rw")) {
            // A 1536 × 1024 byte file is 1.5 MiB, which the settings screen shows as "1.5M".
            file.setLength(1536 * 1024);
        }
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        TextView size = set.findViewById(R.id.clear_cache);
        Jobs.until(() -> "1.5M".equals(size.getText().toString()));
        set.findViewById(R.id.clear_cache_layout).performClick();
        Jobs.until(() -> "缓存已清理".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the size reads "0.0M" and the file is deleted.
        assertEquals("0.0M", size.getText().toString());
        assertFalse(new File(dir, "cached-image.0").exists());
    }

    @Test
    public void aboutShowsTheVersionPagesAndChecksForUpdates() throws Exception {
        Jobs.signIn("13900001822");
        MyAboutUsActivity about = Robolectric.buildActivity(MyAboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.versionText)).getText().toString().endsWith(" V1.0"));
        // The update dot is hidden before the version check runs.
        assertEquals(View.GONE, about.updateDot.getVisibility());
        // The three buttons and the three URLs are paired by index: each button opens
        // SimpleWebViewActivity with the matching URL as "simple_url".
        int[] buttons = {R.id.protocolButton, R.id.privacyButton, R.id.noticeButton};
        String[] urls = {ApiUrls.serviceAgreementUrl, ApiUrls.privacyPolicyUrl, ApiUrls.disclaimerUrl};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("simple_url"));
        }
        about.findViewById(R.id.voiceButton).performClick();
        assertEquals(MyAdviceActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // the server knows a newer version than this build's
        about.findViewById(R.id.versionButton).performClick();
        // The upgrade dialog is built after the server answers, so the test waits until the latest
        // dialog has its notes view.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content) != null);
        String notes = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content)).getText().toString();
        assertTrue(notes.startsWith("1. 新增降酸打卡活动"));
        // A found update is also remembered in the "has_new_version" preference.
        assertEquals("1", AppUtils.getPreference(context, "has_new_version", ""));
    }

    @Test
    public void feedbackNeedsAdviceAndIsStored() throws Exception {
        JSONObject user = Jobs.signIn("13900001823");
        MyAdviceActivity advice = Robolectric.buildActivity(MyAdviceActivity.class).setup().get();
        EditText text = advice.findViewById(R.id.adviceInput);
        // Empty advice is refused locally, so the toast is there at once.
        advice.findViewById(R.id.submitButton).performClick();
        assertEquals("请输入你的建议", ShadowToast.getTextOfLatestToast());

        text.setText("希望增加饮食记录");
        // A token the server doesn't know makes the submit fail with the expired-login toast, and
        // the screen stays open.
        ApiUrls.token = "expired";
        advice.findViewById(R.id.submitButton).performClick();
        Jobs.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());

        // Restores the token from the sign-in answer before submitting again.
        ApiUrls.token = user.getString("token");
        ((EditText) advice.findViewById(R.id.phoneInput)).setText("weixin-1823");
        advice.findViewById(R.id.submitButton).performClick();
        Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(advice.isFinishing());
        List<JSONObject> stored = Jobs.server().collection("advice");
        // The newest advice entry is the last one in the collection, and it holds the content, the
        // contact and the submitting user's id.
        JSONObject last = stored.get(stored.size() - 1);
        assertEquals("希望增加饮食记录", last.getString("content"));
        assertEquals("weixin-1823", last.getString("contact"));
        assertEquals(user.getString("userId"), last.getString("userId"));
    }
}
