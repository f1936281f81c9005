/*
 * Walks the urine-test screens for the seeded account and, in the last test, for an account with
 * no reports. Each screen is built from the intent the previous one started, taken through next,
 * and list rows are inflated with the adapters' getView so their texts can be read. Jobs.until
 * covers the screens that load from the server, while the indicator grid is filled at once. The
 * dip timer is driven by pausing the choreographer and advancing the main looper's clock with
 * seconds.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.gout.helper.AppUtils;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.web.SimpleWebViewActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Urine tests (reached through navigateByType 700–703); the seed holds three reports for PHONE. */
@RunWith(RobolectricTestRunner.class)
public class UrineTestTest {
    static final String PHONE = "13900001901";

    /**
     * Robolectric's getNextStartedActivity takes the oldest intent not yet read, or null when none
     * is left, so each call sees the next navigation in turn.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper's clock on by n seconds, a frame at a time as the screen would. */
    static void seconds(int n) {
        // Ten 100 ms steps per second: seconds(58) runs 580 steps, or 58 s of looper time, and
        // each callback that falls due in a step runs in it.
        for (int i = 0; i < n * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsTheSummaryTutorialAndPaperOrder() throws Exception {
        Jobs.signIn(PHONE);
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "700" routes the plain activity to the urine hub, which then loads the count and a
        // value from the server.
        AppUtils.navigateByType(banner, "尿检", "700", "");
        Intent route = next(banner);
        assertEquals(UrineTestActivity.class.getName(), route.getComponent().getClassName());
        UrineTestActivity hub = Robolectric.buildActivity(UrineTestActivity.class, route).setup().get();
        Jobs.until(() -> hub.countText.getText().length() > 0);
        assertEquals("3次", hub.countText.getText().toString());
        assertEquals("5.5", hub.valueText.getText().toString());
        // The tip is hidden while the account has reports; the no-report test sees it visible.
        assertEquals(View.GONE, hub.tipText.getVisibility());

        hub.findViewById(R.id.help_layout).performClick();
        Intent tutorial = next(hub);
        assertEquals(SimpleWebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("使用教程", tutorial.getStringExtra("simple_title"));

        hub.findViewById(R.id.info_buy_button).performClick();
        // The order dialog appears after a server load, and its text equals the receiveContent of
        // the qrCodes entry whose qrType is "3".
        Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Jobs.server().store.find("qrCodes", "qrType", "3").getString("receiveContent"),
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and leaves the buy button clickable again.
        assertTrue(hub.buyButton.isClickable());
    }

    @Test
    public void dipTimerRunsAMinuteThenOpensTheScanner() throws Exception {
        Jobs.signIn(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UrineTestActivity hub = Robolectric.buildActivity(UrineTestActivity.class).setup().get();
        hub.findViewById(R.id.test_layout).performClick();
        assertEquals(UrineTestScanTimeActivity.class.getName(), next(hub).getComponent().getClassName());

        // With the choreographer paused, frame callbacks run only as the looper clock advances, so
        // seconds controls the timer's animation step by step.
        ShadowChoreographer.setPaused(true);
        UrineTestScanTimeActivity timer = Robolectric.buildActivity(UrineTestScanTimeActivity.class).setup().get();
        seconds(58);
        assertFalse(timer.isFinishing());
        // After 58 s the progress, in milliseconds, is past 57000 but the minute is not up; three
        // more seconds pass 60 s, the scanner opens and the timer finishes.
        assertTrue(timer.timer.progress > 57000);
        seconds(3);
        assertEquals(UrineTestScanActivity.class.getName(), next(timer).getComponent().getClassName());
        assertTrue(timer.isFinishing());

        UrineTestScanTimeActivity early = Robolectric.buildActivity(UrineTestScanTimeActivity.class).setup().get();
        // The done button skips the rest of the wait and opens the scanner at once.
        early.findViewById(R.id.done_button).performClick();
        assertEquals(UrineTestScanActivity.class.getName(), next(early).getComponent().getClassName());
    }

    @Test
    public void reportHistoryOpensAReportAndOneOfItsItems() throws Exception {
        Jobs.signIn(PHONE);
        UrineTestResultActivity list = Robolectric.buildActivity(UrineTestResultActivity.class).setup().get();
        // Rows come from the server; the first report names its one abnormal item, and the third
        // reports every item as normal.
        Jobs.until(() -> list.adapter.getCount() == 3);
        View first = list.adapter.getView(0, null, list.listView);
        assertEquals("1项异常", text(first, R.id.title_view));
        assertEquals("潜血异常", text(first, R.id.value_view));
        assertEquals("各项检测结果均正常", text(list.adapter.getView(2, null, list.listView), R.id.title_view));
        list.listView.performItemClick(first, 0, 0);
        Intent open = next(list);
        // Tapping a row passes that report's id to the report screen as utr_id.
        assertEquals("7001", open.getStringExtra("utr_id"));

        UrineTestScanResultActivity report = Robolectric.buildActivity(UrineTestScanResultActivity.class, open).setup().get();
        Jobs.until(() -> report.adapter.getCount() == 14);
        assertEquals("潜血异常", report.titleView.getText().toString());
        assertTrue(report.noteView.getText().toString().startsWith("尿潜血阳性"));
        // Position 4 of the 14 items is occult blood, marked abnormal; its detail link opens the
        // item page, whose more button passes the item name on.
        View blood = report.adapter.getView(4, null, report.listView);
        assertEquals("潜血", text(blood, R.id.title_view));
        assertEquals("异常", text(blood, R.id.status_view));
        blood.findViewById(R.id.detail_view).performClick();

        UrineTestScanResultItemActivity item = Robolectric.buildActivity(UrineTestScanResultItemActivity.class, next(report)).setup().get();
        assertEquals("潜血概述", item.overviewTitle.getText().toString());
        assertEquals("阴性", item.detailView.getText().toString());
        item.findViewById(R.id.more_button).performClick();
        assertEquals("潜血", next(item).getStringExtra("item_name"));
    }

    @Test
    public void oneIndicatorOverTime() throws Exception {
        Jobs.signIn(PHONE);
        UrineTestHisActivity grid = Robolectric.buildActivity(UrineTestHisActivity.class).setup().get();
        // The grid of 14 indicators is filled without a server wait, so the count holds right
        // after setup; position 5 is pH.
        assertEquals(14, grid.adapter.getCount());
        grid.gridView.performItemClick(null, 5, 0);
        Intent open = next(grid);
        assertEquals("酸碱度", open.getStringExtra("item_name"));

        UrineTestHisInfoActivity history = Robolectric.buildActivity(UrineTestHisInfoActivity.class, open).setup().get();
        Jobs.until(() -> history.adapter.getCount() == 3);
        assertEquals("参考范围：5.0～7.5", history.rangeView.getText().toString());
        // The history lists the pH value from each of the three reports; 4.8, below the shown
        // 5.0–7.5 range, has status "1", and the third entry has status "0".
        assertEquals("5.5", history.adapter.getItem(0).value);
        assertEquals("4.8", history.adapter.getItem(1).value);
        assertEquals("1", history.adapter.getItem(1).status);
        assertEquals("0", history.adapter.getItem(2).status);
    }

    @Test
    public void diseaseCheckShowsItsCategoryTabs() throws Exception {
        Jobs.signIn(PHONE);
        UrineTestCheckActivity check = Robolectric.buildActivity(UrineTestCheckActivity.class).setup().get();
        Jobs.until(() -> check.adapter.getCount() == 4);
        // Position 1 is urinary stones and shows the positive icon; position 0 shows the negative
        // icon.
        View stone = check.adapter.getView(1, null, check.listView);
        assertEquals("尿路结石", text(stone, R.id.item_name));
        assertEquals(View.VISIBLE, stone.findViewById(R.id.positive_icon).getVisibility());
        assertEquals(View.VISIBLE, check.adapter.getView(0, null, check.listView).findViewById(R.id.negative_icon).getVisibility());
        check.listView.performItemClick(stone, 1, 0);
        Intent open = next(check);
        assertEquals("7001", open.getStringExtra("item_dsId"));

        UrineTestCheckInfoActivity info = Robolectric.buildActivity(UrineTestCheckInfoActivity.class, open).setup().get();
        // This disease's detail loads two tabs; selecting the second swaps the range text to pH's
        // range and lists the pH values.
        Jobs.until(() -> info.tabLayout.getTabCount() == 2);
        assertTrue(info.resultView.getText().toString().contains("尿路结石风险"));
        assertEquals("参考范围：阴性", info.rangeView.getText().toString());
        assertEquals("+1", info.adapter.items.get(0).value);
        info.tabLayout.getTabAt(1).select();
        assertEquals("参考范围：5.0～7.5", info.rangeView.getText().toString());
        assertEquals("4.8", info.adapter.items.get(1).value);
    }

    @Test
    public void withoutReportsNothingIsShownAndNoCheckIsPossible() throws Exception {
        Jobs.signIn("13900001902");
        UrineTestActivity hub = Robolectric.buildActivity(UrineTestActivity.class).setup().get();
        Jobs.until(() -> hub.countText.getText().length() > 0);
        // With no reports the count reads zero, the tip shows, the history shows its empty view
        // and no disease is flagged positive.
        assertEquals("0次", hub.countText.getText().toString());
        assertEquals(View.VISIBLE, hub.tipText.getVisibility());

        UrineTestResultActivity list = Robolectric.buildActivity(UrineTestResultActivity.class).setup().get();
        Jobs.until(() -> list.emptyView.getVisibility() == View.VISIBLE);

        UrineTestCheckActivity check = Robolectric.buildActivity(UrineTestCheckActivity.class).setup().get();
        Jobs.until(() -> check.adapter.getCount() == 4);
        assertEquals(View.GONE, check.adapter.getView(0, null, check.listView).findViewById(R.id.positive_icon).getVisibility());
        // Tapping a disease here only toasts that too few tests were taken in the last three days
        // at intervals of six hours or more, and it starts no screen.
        check.listView.performItemClick(null, 0, 0);
        assertEquals("最近3天间隔6小时以上检测次数不足2次,不能进行健康自测哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(check));
    }
}
