/*
 * Starts DownloadService twice with the same APK URL from the test server. The first run lacks
 * permission to request package installs, so it must save a non-empty myupd.apk under
 * AppPaths.DIR, toast a request to allow installs and open the unknown-sources settings screen.
 * The second run has that permission and must start a view intent with the APK MIME type.
 */
package com.pridatra.gout.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pridatra.gout.Jobs;

import app.config.AppPaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older update path: nothing in the app starts DownloadService; it downloads and installs when started. */
@RunWith(RobolectricTestRunner.class)
public class OldUpdatePathTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadServiceFetchesTheApkAndAsksToInstallIt() throws Exception {
        // The download goes to external storage, reported here as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Jobs.sharedStorage();
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(false);
        String apkUrl = Jobs.server().base + "/apk/gout-1.1.apk";
        // startCommand's second argument is the start id; each run gets a new one, 1 then 2.
        Robolectric.buildService(DownloadService.class, new Intent(context, DownloadService.class).putExtra("downLoadPath", apkUrl)).create().startCommand(0, 1);
        File apk = new File(AppPaths.DIR, "myupd.apk");
        Jobs.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请允许安装"));
        assertTrue(apk.length() > 0);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildService(DownloadService.class, new Intent(context, DownloadService.class).putExtra("downLoadPath", apkUrl)).create().startCommand(0, 2);
        // The install intent appears only after the download, so the test waits for it before
        // taking it.
        Jobs.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
