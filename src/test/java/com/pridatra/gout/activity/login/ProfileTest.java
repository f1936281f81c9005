/*
 * Runs the profile screen in edit mode (type "1") for a signed-in user against the test server. A
 * save uploads the picked avatar and sends the trimmed nickname and the intro. The test then
 * compares the server's user record with the user_info preference. An empty nickname, and a
 * session the server no longer accepts, both keep the screen open and leave the record unchanged.
 */
package com.pridatra.gout.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.pridatra.gout.Jobs;

import app.gout.helper.AppUtils;
import app.gout.helper.InitTask;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Completing or editing the profile, as the me tab opens it (type "1"). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    Context context = RuntimeEnvironment.getApplication();

    LoginStep2Activity open() {
        // type "1" opens the screen for editing, so its title reads "编辑个人资料".
        Intent intent = new Intent(context, LoginStep2Activity.class).putExtra("type", "1");
        return Robolectric.buildActivity(LoginStep2Activity.class, intent).setup().get();
    }

    JSONObject user(String phone) throws Exception {
        // Reads the user record straight from the server; get() throws if no user has that number.
        return Jobs.server().collection("users").stream().filter(u -> phone.equals(u.optString("telephone"))).findFirst().get();
    }

    @Test
    public void savesNicknameIntroAndPickedAvatar() throws Exception {
        Jobs.signIn("13900000721");
        // An external "sdcard" directory is registered before InitTask runs.
        ShadowEnvironment.addExternalDir("sdcard");
        new InitTask().run(); // the launcher starts it
        LoginStep2Activity profile = open();
        assertEquals("编辑个人资料", profile.titleView.getText().toString());
        // The default nickname is "用户" plus the last four digits of the number: "13900000721"
        // gives "用户0721".
        assertEquals("用户0721", profile.nicknameInput.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.avatarView.performClick();
        // With both permissions granted, tapping the avatar starts a picker for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x40 PNG in the cache directory, delivered as a file URI like a gallery pick.
        File picked = new File(context.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick leaves a local copy at avatarPath, which the save then uploads.
        assertTrue(new File(profile.avatarPath).exists());

        // The spaces around the nickname are stripped before saving, as the server record shows.
        profile.nicknameInput.setText(" 痛风战士 ");
        profile.introInput.setText("每天八杯水");
        profile.saveButton.performClick();
        Jobs.until(profile::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        JSONObject user = user("13900000721");
        assertEquals("痛风战士", user.getString("nickname"));
        assertEquals("每天八杯水", user.getString("description"));
        // The avatar is stored on the test server, and the same URL is written into user_info.
        assertTrue(user.getString("headerImg").startsWith(Jobs.server().base + "/file/"));
        JSONObject stored = new JSONObject(AppUtils.getPreference(context, "user_info", ""));
        assertEquals("痛风战士", stored.getString("nickname"));
        assertEquals(user.getString("headerImg"), stored.getString("headerImg"));
    }

    @Test
    public void nicknameIsRequiredAndAnExpiredSessionIsRefused() throws Exception {
        Jobs.signIn("13900000722");
        LoginStep2Activity profile = open();
        // Only a truly empty field shows the hint; whitespace alone does not.
        profile.nicknameInput.setText("  ");
        assertEquals(View.GONE, profile.nicknameHint.getVisibility());
        profile.nicknameInput.setText("");
        assertEquals(View.VISIBLE, profile.nicknameHint.getVisibility());
        profile.saveButton.performClick();
        // Saving with an empty nickname is refused locally with a toast.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // A new session is opened on the server for the same number, and the screen's next save is
        // refused with the expired-login toast.
        Jobs.server().session("13900000722");
        profile.nicknameInput.setText("新名字");
        profile.saveButton.performClick();
        Jobs.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the save button is clickable again, the server keeps the old nickname,
        // and the screen stays open.
        assertTrue(profile.saveButton.isClickable());
        assertEquals("用户0722", user("13900000722").getString("nickname"));
        assertFalse(profile.isFinishing());
    }
}
