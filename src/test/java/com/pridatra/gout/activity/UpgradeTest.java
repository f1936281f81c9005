/*
 * Covers the version check against the server's appVersions collection, made when the home screen
 * starts and on demand from the About screen. setUp points shared storage at a fresh directory,
 * grants write access and denies install requests, so the first install attempt leads to the
 * unknown-sources setting. The download is played out by copying the APK from the server into the
 * app's download folder and sending the completion broadcast, after which an install happens only
 * for an archive signed like the installed app. Tests change the release record in place, and
 * tearDown puts back the fields that are changed.
 */
package com.pridatra.gout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.my.MyAboutUsActivity;

import app.gout.helper.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app upgrade: the version check on start and from About, the update dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    Context context = RuntimeEnvironment.getApplication();

    /** The newest version the server knows (newer than this build, version 1). */
    JSONObject release;

    @Before
    public void setUp() throws Exception {
        // The first appVersions record; changing its fields changes what the server answers to the
        // next check.
        release = Jobs.server().collection("appVersions").get(0);
        Jobs.sharedStorage();
        // Install requests start denied so the completed download ends at the permission dialog.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the values the About test overwrites, where it sets upgradeStatus "2" and
        // versionNumber 1.
        release.put("versionNumber", 2).put("upgradeStatus", "1");
    }

    /** The dialog shown last that holds view id (the home tab may show its own dialogs too). */
    static AlertDialog shown(int id) {
        // Walks the shown dialogs from the newest back, so a repeated check returns its own
        // dialog, not an older one holding the same view.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).findViewById(id) != null) {
                return (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            }
        }
        return null;
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The last download queued: its URL and the file it goes to. */
    static String[] lastDownload(Context context) {
        // Queries every download; the loop overwrites last on each row so the final row wins, and
        // an empty cursor leaves null, which Jobs.until polls on.
        Cursor queued = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        String[] last = null;
        while (queued.moveToNext()) {
            last = new String[]{queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))};
        }
        return last;
    }

    @Test
    public void startOffersTheNewVersionDownloadsItAndInstallsOnlyOurSignedPackage() throws Exception {
        Jobs.signIn("13900002321");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting HomeActivity alone triggers the check; the upgrade dialog is found by its
        // content view because home may show others.
        Jobs.until(() -> shown(R.id.upgrade_content) != null);
        AlertDialog dialog = shown(R.id.upgrade_content);
        assertEquals("1. 新增降酸打卡活动，每餐拍照由营养师点评\n2. 修复已知问题", text(dialog, R.id.upgrade_content));
        assertEquals("以后再说", text(dialog, R.id.quit_button));
        // A found update stores has_new_version as "1".
        assertEquals("1", AppUtils.getPreference(context, "has_new_version", ""));

        dialog.findViewById(R.id.ok_button).performClick();
        Jobs.until(() -> lastDownload(home) != null);
        // The queued download comes from the server's APK path and goes to tfkh.apk under the
        // Download directory.
        String apkUrl = Jobs.server().base + "/apk/gout-1.1.apk";
        assertEquals(apkUrl, lastDownload(home)[0]);
        assertTrue(lastDownload(home)[1].endsWith("/Download/tfkh.apk"));

        // the system's download manager fetches the file and announces it
        File apk = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tfkh.apk");
        try (InputStream in = new URL(apkUrl).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast is sent by hand to play the system's part once the file is in
        // place.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Jobs.until(() -> shown(R.id.single_confirm) != null);
        AlertDialog permission = shown(R.id.single_confirm);
        assertEquals("需要打开允许安装应用，请去设置中开启此权限", text(permission, R.id.confirmTextTips));
        // With install requests denied, confirming opens the unknown-app-sources setting, whose
        // result is delivered below.
        permission.findViewById(R.id.single_confirm).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // back from the setting: an archive not signed as the installed app is not installed
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        // Two distinct signatures: the installed package gets ours and the archive other, so the
        // first retry must not install.
        Signature ours = new Signature("0102030405"), other = new Signature("0908070605");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = context.getPackageName();
        archive.signatures = new Signature[]{other};
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // RESULT_OK from the setting retries the install, which now has permission but meets a
        // mismatched signature, so no ACTION_VIEW is started.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertNull(installer(home));
        archive.signatures = new Signature[]{ours};
        // With matching signatures a fresh completion broadcast installs: the VIEW intent has the
        // APK MIME type and a content URI from the app's file provider authority.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = installer(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.pridatra.gout.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void aboutChecksAgainAForcedUpgradeOnlyQuitsAndTheNewestSaysSo() throws Exception {
        Jobs.signIn("13900002322");
        MyAboutUsActivity about = Robolectric.buildActivity(MyAboutUsActivity.class).setup().get();
        about.findViewById(R.id.versionButton).performClick();
        Jobs.until(() -> shown(R.id.upgrade_content) != null);
        shown(R.id.upgrade_content).findViewById(R.id.quit_button).performClick();
        // The non-forced quit only closes the dialog; a new About screen shows the update dot from
        // the stored flag.
        assertTrue(!about.isFinishing());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MyAboutUsActivity.class).setup().get().updateDot.getVisibility());

        // upgradeStatus "2" makes the upgrade forced: the quit button reads as exit, the dialog
        // cannot be cancelled, and quitting finishes About with RESULT_OK.
        release.put("upgradeStatus", "2");
        about.findViewById(R.id.versionButton).performClick();
        // The earlier dialog also holds upgrade_content, so the wait checks the quit label as well
        // to be sure the new, forced dialog is the one found.
        Jobs.until(() -> shown(R.id.upgrade_content) != null && "退  出".equals(text(shown(R.id.upgrade_content), R.id.quit_button)));
        AlertDialog forced = shown(R.id.upgrade_content);
        assertTrue(!shadowOf(forced).isCancelable());
        forced.findViewById(R.id.quit_button).performClick();
        Jobs.until(about::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

        // versionNumber 1 matches this build, so the check finds nothing newer: a toast,
        // has_new_version "0" and no dot.
        release.put("versionNumber", 1);
        MyAboutUsActivity latest = Robolectric.buildActivity(MyAboutUsActivity.class).setup().get();
        latest.findViewById(R.id.versionButton).performClick();
        Jobs.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", AppUtils.getPreference(context, "has_new_version", ""));
        assertEquals(View.GONE, Robolectric.buildActivity(MyAboutUsActivity.class).setup().get().updateDot.getVisibility());
    }

    /** The installer the app started (an ACTION_VIEW of the package), or null; other started screens are passed over. */
    static Intent installer(Activity activity) {
        // Drains the started-activity queue until an ACTION_VIEW appears; intents before it are
        // consumed, and null means the queue ran out.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }
}
