/*
 * Checks the app's web screens through their ShadowWebView. navigateByType with type "0" must
 * start SimpleWebViewActivity with the URL in "simple_url", with the login token added only to the
 * app's own URLs. The page then loads that URL or, without one, shows its empty view. The other
 * tests call the WebView's clients directly: the page-finished hook, the file chooser with its
 * permissions and sheet, and the download listener.
 */
package com.pridatra.gout.web;

import static org.junit.Assert.assertArrayEquals;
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
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.payment.UricH52Activity;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.webview.JsBridge;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Web pages: the simple page with its title, and the app's bridge, file input and downloads on every web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Robolectric's shadow of the screen's WebView, which records loaded URLs, evaluated scripts
     * and the registered clients and interfaces.
     */
    static ShadowWebView web(BaseWebViewActivity page) {
        return (ShadowWebView) shadowOf(page.webView);
    }

    @Test
    public void simplePageOpensItsUrlWithTheTokenAndTitle() throws Exception {
        Jobs.signIn("13900002301");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.navigateByType(host, "服务协议", "0", ApiUrls.SERVICE_AGREEMENT_URL);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // A URL without a query gets "?token=" plus the current token.
        assertEquals(ApiUrls.SERVICE_AGREEMENT_URL + "?token=" + ApiUrls.token, intent.getStringExtra("simple_url"));
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("服务协议", page.titleView.getText().toString());
        assertEquals(ApiUrls.SERVICE_AGREEMENT_URL + "?token=" + ApiUrls.token, web(page).getLastLoadedUrl());
        // With a URL present the empty view stays hidden.
        assertEquals(View.GONE, page.emptyView.getVisibility());
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());

        // A URL that already has a query gets "&token=" instead: shopUrl?wdopenid=7 becomes
        // shopUrl?wdopenid=7&token=<token>.
        AppUtils.navigateByType(host, "商城", "0", ApiUrls.shopUrl + "?wdopenid=7");
        assertEquals(ApiUrls.shopUrl + "?wdopenid=7&token=" + ApiUrls.token, shadowOf(host).getNextStartedActivity().getStringExtra("simple_url"));
        // the login token goes to the app's own server only
        AppUtils.navigateByType(host, "活动", "0", "https://example.org/event?id=3");
        assertEquals("https://example.org/event?id=3", shadowOf(host).getNextStartedActivity().getStringExtra("simple_url"));

        // Opened with only a title and no "simple_url", the page shows its empty view, hides the
        // content and loads nothing.
        SimpleWebViewActivity empty = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent(host, SimpleWebViewActivity.class).putExtra("simple_title", "活动")).setup().get();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.contentView.getVisibility());
        assertNull(web(empty).getLastLoadedUrl());
    }

    @Test
    public void webScreensRunThePageScriptAndOfferTheBridge() throws Exception {
        Jobs.signIn("13900002302");
        UricH52Activity page = Robolectric.buildActivity(UricH52Activity.class, new Intent().putExtra("hd_id", "1")).setup().get();
        // The test waits for pageTitle to be set before checking the bridge.
        Jobs.until(() -> page.pageTitle != null);
        // The bridge must be registered under the name "panda", and the user agent must end with
        // the app's marker.
        assertTrue(web(page).getJavascriptInterface("panda") instanceof JsBridge);
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(" Panda-Android/1.0"));
        // Calling onPageFinished by hand must make the page evaluate exactly the pageTitle string
        // as its script.
        web(page).getWebViewClient().onPageFinished(page.webView, page.url);
        assertEquals(page.pageTitle, web(page).getLastEvaluatedJavascript());
    }

    /**
     * Set by the file-chooser callback: what it handed the page, and whether it was called at all.
     */
    Uri[] picked;
    boolean answered;

    /** A web page asking for a file, with the user's answer to the camera and storage permissions. */
    SimpleWebViewActivity askForFile(int... grants) throws Exception {
        Jobs.sharedStorage();
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent().putExtra("simple_url", ApiUrls.SERVICE_AGREEMENT_URL)).setup().get();
        // Minimal parameters for a single image pick without capture, as a page's file input would
        // send.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Reset before each request, so a test can tell that this request, not an earlier one, was
        // answered.
        answered = false;
        web(page).getWebChromeClient().onShowFileChooser(page.webView, uris -> { picked = uris; answered = true; }, params);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The page must ask for camera and storage together, in this order.
        assertArrayEquals(asked, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // Replies with request code 100; grants use PackageManager's values, 0 for granted and -1
        // for denied.
        page.onRequestPermissionsResult(100, asked, grants);
        return page;
    }

    @Test
    public void fileInputTakesAPhotoOrAPick() throws Exception {
        // Both permissions are granted, so the sheet with camera, file chooser and cancel appears.
        SimpleWebViewActivity page = askForFile(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.go_camera).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // RESULT_OK with no data intent: the page must receive the file URI of cameraImagePath.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(page.cameraImagePath))}, picked);
        // a photo not taken gives the page nothing
        page = askForFile(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.go_camera).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The callback must still be called, with null.
        assertTrue(answered);
        assertNull(picked);

        page = askForFile(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.go_file_chooser).performClick();
        // the pick itself goes back through the WebView's own parser, which needs a real WebView
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // The chooser uses request code 100, the same as the permission request.
        assertEquals(100, chooser.requestCode);

        askForFile(0, 0);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        sheet.findViewById(R.id.go_cancel).performClick();
        assertTrue(answered);
        assertNull(picked);
        // Cancel answers the page with null and dismisses the sheet.
        assertTrue(!sheet.isShowing());
        // a refused permission shows no sheet and gives the page nothing
        askForFile(0, -1);
        // No new dialog: the latest is still the sheet cancelled above.
        assertEquals(sheet, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(answered);
        assertNull(picked);
    }

    @Test
    public void downloadsGoToTheDownloadManager() throws Exception {
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent().putExtra("simple_url", ApiUrls.SERVICE_AGREEMENT_URL)).setup().get();
        // a link the download manager can't fetch is left to the page
        web(page).getDownloadListener().onDownloadStart("blob:" + ApiUrls.baseUrl + "/7f3a", "", "", "application/pdf", 100);
        // The attachment filename in the content disposition names the saved file, report.pdf.
        web(page).getDownloadListener().onDownloadStart(ApiUrls.baseUrl + "/file/report.pdf", "", "attachment; filename=report.pdf", "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        String uri = null, file = null;
        // The loop leaves uri and file holding the last queued row.
        while (queued.moveToNext()) {
            uri = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
            file = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        }
        assertEquals(ApiUrls.baseUrl + "/file/report.pdf", uri);
        // The file must land in a Download folder under the name from the disposition.
        assertTrue(file, file.endsWith("/Download/report.pdf"));
    }
}
