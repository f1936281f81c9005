/*
 * Drives the uric acid screens under Robolectric against the in-process server from Jobs.server(),
 * which the tests inspect and seed directly. day builds dates relative to today, record inserts a
 * reading straight into the store's "acid" collection, and mine reads back the signed-in user's
 * readings in collection order. pickDate and save drive the add screen's date wheels and its save
 * flow up to the result dialog. Each test first signs in with its own phone, so mine sees only
 * that test's readings. Background loads are awaited with Jobs.until before views, toasts, dialogs
 * and stored records are checked.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.glu.SelDateActivity;
import com.pridatra.gout.view.CycleWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Uric acid records: add, edit and delete, chart, list by day, detail, and the older screens. */
@RunWith(RobolectricTestRunner.class)
public class UricRecordsTest {

    /**
     * Shifts today by offset days and formats it as yyyy-MM-dd; Calendar.add carries across month
     * and year ends, so an offset of -1 on the first of a month gives the last day of the previous
     * month.
     */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Seeds a reading without going through any screen, with timeInterval fixed to "早餐前" and empty
     * remarks. The add runs while holding the store's monitor, so it cannot interleave with other
     * code that synchronizes on the same store. The returned object carries the generated acidId,
     * and the detail test changes its remarks after insertion and expects the detail screen to
     * show the change.
     */
    static JSONObject record(String userId, String uric, String addTime, String snCode) throws Exception {
        Server server = Jobs.server();
        synchronized (server.store) {
            return server.store.add("acid", "acidId", new JSONObject().put("userId", userId).put("uric", uric).put("addTime", addTime)
                    .put("timeInterval", "早餐前").put("remarks", "").put("snCode", snCode));
        }
    }

    /**
     * Keeps collection order, which the tests rely on when they read get(0) as the earliest saved
     * reading. optString gives "" for a missing userId, so such records never match a signed-in
     * user.
     */
    static List<JSONObject> mine(String userId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : Jobs.server().collection("acid")) {
            if (userId.equals(record.optString("userId"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** Picks "yyyy-MM-dd HH:mm" in the date-time wheels of the add screen and confirms. */
    static void pickDate(UaAdd2Activity add, String time) {
        // Tapping the date row opens the picker dialog, which the screen keeps in its dialog
        // field.
        add.findViewById(R.id.date_layout).performClick();
        AlertDialog picker = add.dialog;
        // The substring offsets assume the exact shape "YYYY-MM-DD hh:mm": year at 0-4, month 5-7,
        // day 8-10, hour 11-13, minute 14-16. Any other shape selects the wrong wheel values.
        String[] parts = {time.substring(0, 4), time.substring(5, 7), time.substring(8, 10), time.substring(11, 13), time.substring(14, 16)};
        // Listed in the same order as parts, so index i sets the wheel for the i-th field.
        int[] wheels = {R.id.year_wheel, R.id.month_wheel, R.id.day_wheel, R.id.hour_wheel, R.id.minute_wheel};
        for (int i = 0; i < wheels.length; i++) {
            ((CycleWheelView) picker.findViewById(wheels[i])).setSelection(parts[i]);
        }
        picker.findViewById(R.id.picker_confirm).performClick();
        // Idling the main looper runs the posted updates, so the chosen date is on the screen
        // before the caller saves.
        shadowOf(add.getMainLooper()).idle();
    }

    /**
     * Saves one value through a fresh add screen and returns the result dialog's title and
     * message. When time is null, the screen's default date is kept.
     */
    static String save(String value, String time) {
        UaAdd2Activity add = Robolectric.buildActivity(UaAdd2Activity.class).setup().get();
        add.uricInput.setText(value);
        if (time != null) {
            pickDate(add, time);
        }
        // Remembering the current latest dialog lets the wait below tell the new result dialog
        // apart from the picker or a dialog from an earlier save.
        Dialog before = ShadowDialog.getLatestDialog();
        add.saveButton.performClick();
        // The save completes in the background, so this waits for a new dialog that has the
        // result's item1 view.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.item1) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        // Joining title and message with "|" lets callers check both with a single startsWith.
        String text = ((TextView) result.findViewById(R.id.item1)).getText() + "|" + ((TextView) result.findViewById(R.id.item2)).getText();
        result.findViewById(R.id.save_btn).performClick();
        // Confirming the result dialog closes the add screen.
        assertTrue(add.isFinishing());
        return text;
    }

    @Test
    public void addingAValueAnswersUpOrDownAgainstTheLastOne() throws Exception {
        String me = Jobs.signIn("13900003101").getString("userId");
        // With no earlier reading, the message says this is the first uric acid record.
        assertTrue(save("380", day(-2) + " 07:00").startsWith("提交成功|本次尿酸值380μmol/L，这是第一条尿酸记录"));
        JSONObject first = mine(me).get(0);
        // The picked "07:00" is stored with seconds appended as "07:00:00".
        assertEquals(day(-2) + " 07:00:00", first.getString("addTime"));
        // The interval is derived from the picked time: 07:00 is stored as "起床", not the "早餐前"
        // that record() would use.
        assertEquals("起床", first.getString("timeInterval"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "panda_ua_add_success".equals(i.getAction())));

        // Compared with the last reading: 450 - 380 = 70, reported as a rise of 70μmol/L.
        assertTrue(save("450", day(-1) + " 12:40").startsWith("尿酸上升了|本次尿酸值450μmol/L，较上次上升了70μmol/L"));
        assertEquals("午餐后", mine(me).get(1).getString("timeInterval"));
        // 400 against the previous 450 is a drop of 50, and 400 is also reported as within the
        // normal level.
        assertTrue(save("400", null).startsWith("尿酸下降了|本次尿酸值400μmol/L，较上次下降了50μmol/L，处于正常水平"));
        assertEquals(3, mine(me).size());
    }

    @Test
    public void emptyInvalidOrFutureDatesAndBadValuesAreRefused() throws Exception {
        String me = Jobs.signIn("13900003102").getString("userId");
        UaAdd2Activity add = Robolectric.buildActivity(UaAdd2Activity.class).setup().get();
        // An empty value is checked first, before the date.
        add.saveButton.performClick();
        assertEquals("请输入尿酸值", ShadowToast.getTextOfLatestToast());
        add.uricInput.setText("420");
        // February 30 of the current year can be dialled on the wheels, but saving rejects it as
        // an invalid date.
        pickDate(add, day(0).substring(0, 4) + "-02-30 08:00");
        add.saveButton.performClick();
        assertEquals("请选择合法的日期", ShadowToast.getTextOfLatestToast());
        if (day(1).startsWith(day(0).substring(0, 4))) { // the year wheel ends at this year
            pickDate(add, day(1) + " 08:00");
            // The picker accepts tomorrow; the future date is only refused when saving.
            assertEquals(day(1) + " 08:00", add.dateText.getText().toString());
            add.saveButton.performClick();
            assertEquals("请选择正确的日期", ShadowToast.getTextOfLatestToast());
        }
        pickDate(add, day(0) + " 00:00");
        add.uricInput.setText("0");
        add.saveButton.performClick();
        // The test waits for the toast because the zero value is refused after a delay, not at the
        // click.
        Jobs.until(() -> "请输入正确的尿酸值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.saveButton.isClickable());
        assertFalse(add.isFinishing());
        // None of the refused attempts stored a reading.
        assertEquals(0, mine(me).size());
    }

    @Test
    public void aRecordIsEditedAndDeletedFromItsDetail() throws Exception {
        String me = Jobs.signIn("13900003103").getString("userId");
        String id = record(me, "430", day(-1) + " 09:10:00", "").getString("acidId");
        // The detail screen loads the reading named by the ua_id extra.
        UaActivity detail = Robolectric.buildActivity(UaActivity.class, new Intent().putExtra("ua_id", id)).setup().get();
        Jobs.until(() -> detail.uaRecord != null);
        detail.findViewById(R.id.mod_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(UaAdd2Activity.class.getName(), edit.getComponent().getClassName());

        UaAdd2Activity editor = Robolectric.buildActivity(UaAdd2Activity.class, edit).setup().get();
        // The editor comes prefilled from the intent, with seconds dropped from the shown time
        // ("09:10:00" becomes "09:10").
        assertEquals("430", editor.uricInput.getText().toString());
        assertEquals(day(-1) + " 09:10", editor.dateText.getText().toString());
        // The delete row shows only when the screen edits an existing reading.
        assertEquals(View.VISIBLE, editor.deleteLayout.getVisibility());
        editor.uricInput.setText("410");
        editor.confirmButton.performClick();
        Jobs.until(editor::isFinishing);
        // A type of "1" in the result marks an update, and the stored uric value changes to 410.
        assertEquals("1", shadowOf(editor).getResultIntent().getStringExtra("type"));
        assertEquals("410", mine(me).get(0).getString("uric"));
        // Handing the editor's result back to the detail screen makes it reload and show 410.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Jobs.until(() -> "410".equals(detail.valueText.getText().toString()));

        // A second editor built from the same intent is used for the delete path.
        UaAdd2Activity deleter = Robolectric.buildActivity(UaAdd2Activity.class, edit).setup().get();
        deleter.deleteButton.performClick();
        Jobs.until(deleter::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine(me).size());
        // After a delete result, the detail screen closes itself because its reading is gone.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(deleter).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theChartShowsTheRecordsAndATappedPointLoadsItsDay() throws Exception {
        String me = Jobs.signIn("13900003104").getString("userId");
        UaHomeActivity empty = Robolectric.buildActivity(UaHomeActivity.class).setup().get();
        Jobs.until(() -> empty.result != null);
        // A user with no readings sees "暂无数据" once the load has returned.
        assertEquals("暂无数据", empty.valueText.getText().toString());
        record(me, "400", day(-3) + " 08:00:00", "");
        record(me, "450", day(-3) + " 20:00:00", "");
        record(me, "380", day(-1) + " 09:00:00", "");

        UaHomeActivity home = Robolectric.buildActivity(UaHomeActivity.class).setup().get();
        Jobs.until(() -> home.chart.getData() != null);
        // Three points in time order: 400 and 450 on day -3, then 380 on day -1, so index 1 is the
        // 20:00 reading of 450.
        assertEquals(3, home.dataSet.getEntryCount());
        assertEquals(450f, home.dataSet.getEntryForIndex(1).getY(), 0f);
        assertEquals("380", home.valueText.getText().toString());
        assertEquals(day(-1).replaceFirst("-", "年").replaceFirst("-", "月") + "日", home.historyLabel.getText().toString());
        // The unit row shows the change from 450 to the latest 380, which is 70μmol/L.
        assertEquals("70μmol/L", home.unitText.getText().toString());
        // The list holds only the latest day's readings, and day -1 has one.
        assertEquals(1, home.adapter.getCount());
        // The range runs from the earliest to the latest reading, with dots replacing dashes.
        assertEquals(day(-3).replace("-", ".") + " 08:00:00-" + day(-1).replace("-", ".") + " 09:00:00", home.dateRangeText.getText().toString());

        // Highlight(x 0, y 400, data set 0) selects the first point, so the list switches to day
        // -3 and its two readings.
        home.chart.highlightValue(new Highlight(0, 400, 0), true);
        Jobs.until(() -> home.adapter.getCount() == 2);
        assertEquals("400", home.valueText.getText().toString());
        home.chart.layout(0, 0, 1080, 600);
        // Laying out and drawing the chart makes it run its formatters, which are then checked
        // directly.
        home.chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        // Axis label for entry 0: the reading's MM-dd, a line break, then HH:mm.
        assertEquals(day(-3).substring(5) + "\n08:00", home.xAxis.getValueFormatter().getFormattedValue(0));
        assertEquals("400", home.dataSet.getValueFormatter().getFormattedValue(400f));
        // Within a day, the later reading (450 at 20:00) comes first.
        assertEquals("450", home.adapter.getItem(0).value);
        home.findViewById(R.id.new_ua).performClick();
        assertEquals(UaList2Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListIsPagedAndFilteredByAMarkedDay() throws Exception {
        String me = Jobs.signIn("13900003105").getString("userId");
        String month = day(0).substring(0, 8);
        // Seeds 21 readings on the 1st at 08:10 through 08:30, since i always has two digits, plus
        // one at 21:00 on the 2nd, 22 in all.
        for (int i = 10; i < 31; i++) {
            record(me, String.valueOf(300 + i), month + "01 08:" + i + ":00", "");
        }
        record(me, "520", month + "02 21:00:00", "");

        UaList2Activity list = Robolectric.buildActivity(UaList2Activity.class).setup().get();
        // The first page holds 20 readings, newest first, so the 520 on the 2nd leads.
        Jobs.until(() -> list.adapter.getCount() == 20);
        assertEquals("520", list.adapter.getItem(0).value);
        list.refreshListener.onLoadMore(list.refreshLayout);
        // Loading more fetches the remaining 2 readings.
        Jobs.until(() -> list.adapter.getCount() == 22);

        list.onRightClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        // The calendar is opened with dataType "0".
        assertEquals("0", pick.getStringExtra("dataType"));
        SelDateActivity calendar = Robolectric.buildActivity(SelDateActivity.class, pick).setup().get();
        Jobs.until(() -> calendar.selectedDates != null);
        int first = calendar.adapter.items.indexOf(calendar.adapter.items.stream().filter(d -> d.date.equals(month + "01")).findFirst().get());
        // Days that have readings are marked: the 1st and 2nd, but not the 3rd.
        assertTrue(calendar.adapter.getItem(first).selected && calendar.adapter.getItem(first + 1).selected);
        assertFalse(calendar.adapter.getItem(first + 2).selected);
        calendar.dateGrid.performItemClick(null, first + 2, 0);
        // Tapping an unmarked day keeps the calendar open, and tapping a marked day returns it.
        assertFalse(calendar.isFinishing());
        calendar.dateGrid.performItemClick(null, first + 1, 0);
        assertTrue(calendar.isFinishing());

        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // The returned day filters the list down to the 2nd's single reading.
        Jobs.until(() -> list.adapter.getCount() == 1);
        assertEquals("520", list.adapter.getItem(0).value);
        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UaActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a row opens its detail, passing the row's acidId as ua_id.
        assertEquals(list.adapter.getItem(0).acidId, detail.getStringExtra("ua_id"));
    }

    @Test
    public void theDetailShowsValueLevelBandSourceAndRemarks() throws Exception {
        String me = Jobs.signIn("13900003106").getString("userId");
        // Value and level pairs around the bands; 539 is still "偏高" while 540 is already "过高".
        String[][] cases = {{"150", "偏低"}, {"400", "正常"}, {"539", "偏高"}, {"540", "过高"}};
        int[] bands = {R.id.status_low, R.id.status_normal, R.id.status_high, R.id.status_severe};
        for (int i = 0; i < cases.length; i++) {
            // Each case uses a different day at 15:20. Only the first carries a device serial, and
            // only the first gets remarks.
            JSONObject saved = record(me, cases[i][0], day(-10 + i) + " 15:20:00", i == 0 ? "SN0042" : "");
            saved.put("remarks", i == 0 ? "运动后" : "");
            UaActivity detail = Robolectric.buildActivity(UaActivity.class, new Intent().putExtra("ua_id", saved.getString("acidId"))).setup().get();
            Jobs.until(() -> detail.uaRecord != null);
            assertEquals(cases[i][0], detail.valueText.getText().toString());
            assertEquals(cases[i][1], detail.statusText.getText().toString());
            for (int b = 0; b < bands.length; b++) {
                // Only the band for the reading's level is visible; the others are INVISIBLE, not
                // GONE.
                assertEquals(b == i ? View.VISIBLE : View.INVISIBLE, detail.findViewById(bands[b]).getVisibility());
            }
            // The time shows as "下午" followed by the 24-hour time.
            assertEquals("下午15:20", detail.timeText.getText().toString());
            // The remark row shows the stored timeInterval, not the remarks field.
            assertEquals("早餐前", detail.remarkText.getText().toString());
            if (i == 0) {
                // With a serial set, the source line ends with "-SN0042" and the remarks appear in
                // the note.
                assertEquals("数据来源：BeneCheck-SN0042", detail.sourceText.getText().toString());
                assertEquals("运动后", detail.noteText.getText().toString());
            } else {
                // Without remarks, the note is hidden completely.
                assertEquals(View.GONE, detail.noteText.getVisibility());
            }
        }
    }

    @Test
    public void theOlderScreensAddListAndChartTheRecords() throws Exception {
        String me = Jobs.signIn("13900003107").getString("userId");
        record(me, "470", day(-1) + " 10:00:00", "");
        UaAddActivity add = Robolectric.buildActivity(UaAddActivity.class).setup().get();
        add.uricInput.setText("390");
        // The older add screen saves from its title bar's right action.
        add.onRightClick();
        Jobs.until(add::isFinishing);
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
        // Index 1 is the reading just added, after the seeded 470.
        JSONObject added = mine(me).get(1);
        // This screen stores midnight of today and an empty interval.
        assertEquals(day(0) + " 00:00:00", added.getString("addTime"));
        assertEquals("", added.getString("timeInterval"));

        UaListActivity list = Robolectric.buildActivity(UaListActivity.class).setup().get();
        Jobs.until(() -> list.adapter.getCount() == 2);
        UaInfoActivity info = Robolectric.buildActivity(UaInfoActivity.class).setup().get();
        // Both older chart screens load both readings, and info2 shows the latest value, 390.
        Jobs.until(() -> info.records != null && info.records.size() == 2);
        UaInfo2Activity info2 = Robolectric.buildActivity(UaInfo2Activity.class).setup().get();
        Jobs.until(() -> info2.latestRecord != null);
        assertEquals("390", info2.summaryText.getText().toString());
        for (View chart : new View[]{info.chart, info2.lineChart}) {
            chart.layout(0, 0, 1080, 600);
            // Drawing exercises each chart's rendering with the loaded data.
            chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(2, info2.lineChart.getData().getDataSetByIndex(0).getEntryCount());

        // the filter loads three months, or half a year, up to today
        for (int id : new int[]{R.id.text_filter_3months, R.id.text_filter_halfyear}) {
            info.findViewById(R.id.button_results_filter).performClick();
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            // Expected start: today minus 3 or 6 months, plus one day. If today were the 15th, the
            // three-month filter would start on the 16th three months earlier; the end is always
            // today.
            Calendar from = Calendar.getInstance();
            from.add(Calendar.MONTH, id == R.id.text_filter_3months ? -3 : -6);
            from.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()), info.startDate);
            assertEquals(day(0), info.endDate);
        }
    }
}
