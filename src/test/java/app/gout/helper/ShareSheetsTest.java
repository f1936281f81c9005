/*
 * Opens each share sheet from ShareDialogHelper and the theme list's right-hand button, then taps
 * one button per sheet. The WeChat SDK's refusal log counts how many taps reached the SDK, so no
 * WeChat app is needed.
 */
package app.gout.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.UaThemeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The share sheets: each WeChat button closes the sheet and hands its request to the WeChat SDK, which (with no
 * WeChat app on this device) refuses it after its own check; other buttons only close the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetsTest {

    /** How many requests the WeChat SDK was handed and refused for want of the WeChat app. */
    static long refused() {
        // The log keeps entries from earlier calls, so the tests read this count before tapping
        // and compare against it afterwards rather than against zero.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.equals("sendReq failed for wechat app signature check failed")).count();
    }

    /**
     * Clicks the view with this id inside the sheet and requires that the click closed the sheet,
     * whichever way the button handles its request.
     */
    static void tap(AlertDialog sheet, int button) {
        sheet.findViewById(button).performClick();
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void foodArticleQuestionAndAppSheetsSendWebPagesToWeChat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long before = refused();
        // The sheets opened with the first arguments "1" to "4" each send one request through
        // wx_friend or wx_ground. The second and third arguments vary per sheet, and some are left
        // empty.
        tap(ShareDialogHelper.showShareDialog(host, "1", "5", ""), R.id.wx_friend);
        tap(ShareDialogHelper.showShareDialog(host, "2", "8", "痛风能吃豆腐吗"), R.id.wx_ground);
        tap(ShareDialogHelper.showShareDialog(host, "3", "9", ""), R.id.wx_friend);
        tap(ShareDialogHelper.showShareDialog(host, "4", "", ""), R.id.wx_ground);
        // The four WeChat taps must give exactly four refusals, one each.
        assertEquals(before + 4, refused());
        tap(ShareDialogHelper.showShareDialog(host, "4", "", ""), R.id.btn_cancel);
        tap(ShareDialogHelper.showShareDialog(host, "4", "", ""), R.id.weibo);
        // Cancel and weibo close the sheet without reaching the SDK, so the count stays at four.
        assertEquals(before + 4, refused());
    }

    @Test
    public void posterAndMiniProgramCardGoToWeChat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap poster = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        long before = refused();
        // Both wx_btn and fd_btn on the poster sheet reach the SDK, adding two refusals.
        tap(ShareDialogHelper.showSaveImageDialog(host, poster, true), R.id.wx_btn);
        tap(ShareDialogHelper.showSaveImageDialog(host, poster, true), R.id.fd_btn);
        AlertDialog noSave = ShareDialogHelper.showSaveImageDialog(host, poster, false);
        // Passing false hides the save button but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, noSave.findViewById(R.id.save_poster).getVisibility());
        tap(noSave, R.id.btn_cancel);
        assertEquals(before + 2, refused());

        // The theme list's right click shows its own share dialog, fetched as the latest alert
        // dialog. Its llt_wechat button accounts for the third refusal.
        UaThemeListActivity themes = Robolectric.buildActivity(UaThemeListActivity.class).setup().get();
        themes.onRightClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), R.id.llt_wechat);
        assertEquals(before + 3, refused());
    }
}
