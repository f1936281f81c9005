/*
 * Tests glucose (dataType "1") and cholesterol (dataType "2") screens against records kept in the
 * server's bscr collection. Helpers seed records directly into the store, read back one user's
 * records of one type, and drive the add screens: enter the value, set the date-time wheels of the
 * picker dialog, submit, then read and close the result dialog. Dates are built relative to today,
 * so expected values such as addTime are computed the same way. Each test signs in its own phone
 * number, so filtering by userId keeps its records apart from the other tests' records.
 */
package com.pridatra.gout.activity.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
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

/** Glucose (dataType 1) and cholesterol (dataType 2) records: add, delete, chart, list by day, detail and edit. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseCholesterolTest {

    static String day(int offset) {
        // Today shifted by offset days and formatted as yyyy-MM-dd; Calendar rolls over month and
        // year ends, so offsets near them still give valid dates.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    static JSONObject record(String userId, String type, String value, String addTime) throws Exception {
        Server server = Jobs.server();
        synchronized (server.store) {
            // add stores the record under a new bscrId and returns it, which is where callers read
            // the id from.
            return server.store.add("bscr", "bscrId", new JSONObject().put("userId", userId).put("dataType", type).put("bscr", value)
                    .put("addTime", addTime).put("timeInterval", "睡前").put("remarks", "").put("snCode", ""));
        }
    }

    static List<JSONObject> mine(String userId, String type) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Records come in the collection's order; the tests read get(0) as the first one added.
        for (JSONObject record : Jobs.server().collection("bscr")) {
            if (userId.equals(record.optString("userId")) && type.equals(record.optString("dataType"))) {
                found.add(record);
            }
        }
        return found;
    }

    static boolean broadcast(String action) {
        // True if any broadcast sent through the application so far has the action; the record is
        // not cleared between calls within a test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** Sets the five date-time wheels of a picker dialog to "yyyy-MM-dd HH:mm" and confirms. */
    static void pick(AlertDialog picker, int[] wheels, int confirm, String time) {
        // Cuts the text at fixed offsets: characters 0–3, 5–6, 8–9, 11–12 and 14–15 give year,
        // month, day, hour and minute.
        String[] parts = {time.substring(0, 4), time.substring(5, 7), time.substring(8, 10), time.substring(11, 13), time.substring(14, 16)};
        // wheels must list the year, month, day, hour and minute wheels in that order to match
        // parts.
        for (int i = 0; i < wheels.length; i++) {
            ((CycleWheelView) picker.findViewById(wheels[i])).setSelection(parts[i]);
        }
        picker.findViewById(confirm).performClick();
        // Idling runs what the confirm posts, so the chosen time is in the activity before submit.
        shadowOf(picker.getContext().getMainLooper()).idle();
    }

    /** Waits for the result dialog after a save and gives its title and text, closing it with its confirm button. */
    static String result(Dialog before, int title, int content, int close) {
        // before is the latest dialog prior to submit; waiting for a different one that holds the
        // title view skips the picker and any earlier dialogs.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Title and content are joined with "|" so a test checks both with one startsWith.
        String text = ((TextView) dialog.findViewById(title)).getText() + "|" + ((TextView) dialog.findViewById(content)).getText();
        // The close button is clicked before callers check that the add screen is finishing.
        dialog.findViewById(close).performClick();
        return text;
    }

    static String addGlucose(String value, String time) {
        GluAddActivity add = Robolectric.buildActivity(GluAddActivity.class).setup().get();
        add.valueInput.setText(value);
        // The date row opens the picker, held as add.dialog.
        add.findViewById(R.id.bscr_date_pick_layout).performClick();
        pick(add.dialog, new int[]{R.id.year_wheel, R.id.month_wheel, R.id.day_wheel, R.id.hour_wheel, R.id.minute_wheel}, R.id.picker_confirm_btn, time);
        Dialog before = ShadowDialog.getLatestDialog();
        add.submitButton.performClick();
        String text = result(before, R.id.dialog_title_tv, R.id.bbps_result_red_info_tv, R.id.bbps_submit_btn);
        assertTrue(add.isFinishing());
        return text;
    }

    static String addCholesterol(String value, String time) {
        ChoAddActivity add = Robolectric.buildActivity(ChoAddActivity.class).setup().get();
        add.valueEdit.setText(value);
        add.findViewById(R.id.avs_select_date_btn).performClick();
        pick(add.dialog, new int[]{R.id.cws_one, R.id.cws_two, R.id.cws_three, R.id.cws_four, R.id.cws_five}, R.id.csl_submit_btn, time);
        Dialog before = ShadowDialog.getLatestDialog();
        add.saveButton.performClick();
        String text = result(before, R.id.result_title, R.id.result_content, R.id.avs_submit_btn);
        assertTrue(add.isFinishing());
        return text;
    }

    @Test
    public void addingGlucoseAndCholesterolShowsTheChangeAndTellsTheScreens() throws Exception {
        String me = Jobs.signIn("13900003111").getString("userId");
        // The first glucose record has nothing to compare with and gets the plain success title;
        // the second, 8.1 after 5.6, reports a rise of 2.5 mmol/L and a high level.
        assertTrue(addGlucose("5.6", day(-1) + " 07:45").startsWith("提交成功|本次血糖值5.6mmol/L"));
        assertTrue(addGlucose("8.1", day(0) + " 00:10").startsWith("血糖上升了|本次血糖值8.1mmol/L，较上次上升了2.5mmol/L，处于偏高水平"));
        // The 07:45 record is given the interval text asserted here, and its addTime gains ":00"
        // seconds.
        assertEquals("早餐前", mine(me, "1").get(0).getString("timeInterval"));
        assertEquals(day(-1) + " 07:45:00", mine(me, "1").get(0).getString("addTime"));
        assertTrue(broadcast("panda_glu_add_success"));

        assertTrue(addCholesterol("6.3", day(-2) + " 19:00").startsWith("提交成功|本次总胆固醇值6.3mmol/L"));
        // 5.0 after 6.3 reports a fall of 1.3, and the value is shown as 5 without its trailing
        // zero.
        assertTrue(addCholesterol("5.0", day(-1) + " 19:00").startsWith("总胆固醇下降了|本次总胆固醇值5mmol/L，较上次下降了1.3mmol/L，处于正常水平"));
        assertEquals("晚餐后", mine(me, "2").get(1).getString("timeInterval"));
        // Cholesterol records are kept apart from glucose ones: there are still two of type "1".
        assertEquals(2, mine(me, "1").size());
        assertTrue(broadcast("panda_cho_add_success"));

        GluAddActivity refused = Robolectric.buildActivity(GluAddActivity.class).setup().get();
        refused.submitButton.performClick();
        // An empty value is refused with a toast.
        assertEquals("请输入血糖值", ShadowToast.getTextOfLatestToast());
        refused.valueInput.setText("5");
        // Tomorrow can be picked only when it falls in this year, so on the last day of the year
        // the future-date check is skipped.
        if (day(1).startsWith(day(0).substring(0, 4))) { // the year wheel ends at this year
            refused.findViewById(R.id.bscr_date_pick_layout).performClick();
            pick(refused.dialog, new int[]{R.id.year_wheel, R.id.month_wheel, R.id.day_wheel, R.id.hour_wheel, R.id.minute_wheel}, R.id.picker_confirm_btn, day(1) + " 08:00");
            refused.submitButton.performClick();
            assertEquals("请选择正确的日期", ShadowToast.getTextOfLatestToast());
        }
        // Neither refused submit added a record.
        assertEquals(2, mine(me, "1").size());
    }

    @Test
    public void theDetailLeadsToEditAndDelete() throws Exception {
        String me = Jobs.signIn("13900003112").getString("userId");
        // Seeded straight into the store, so the detail screens have to load them from the server
        // by id.
        String glucose = record(me, "1", "6.2", day(-1) + " 21:40:00").getString("bscrId");
        String cholesterol = record(me, "2", "4.8", day(-1) + " 08:05:00").getString("bscrId");

        GluInfoActivity gluInfo = Robolectric.buildActivity(GluInfoActivity.class, new Intent().putExtra("ua_id", glucose)).setup().get();
        // record is set once the detail's load returns; 21:40 is shown with a prefix before the
        // 24-hour digits.
        Jobs.until(() -> gluInfo.record != null);
        assertEquals("6.2", gluInfo.tvValue.getText().toString());
        assertEquals("下午21:40", gluInfo.tvTime.getText().toString());
        assertEquals("睡前", gluInfo.tvRemark.getText().toString());
        gluInfo.findViewById(R.id.btnEdit).performClick();
        Intent editGlucose = shadowOf(gluInfo).getNextStartedActivity();
        // The edit screen is built from the intent the detail started, so it gets the same record
        // id and the prefilled value.
        GluAddActivity gluEdit = Robolectric.buildActivity(GluAddActivity.class, editGlucose).setup().get();
        assertEquals("6.2", gluEdit.valueInput.getText().toString());
        gluEdit.valueInput.setText("6.6");
        // altSubmitButton saves the edit, after which the store holds 6.6.
        gluEdit.altSubmitButton.performClick();
        Jobs.until(gluEdit::isFinishing);
        assertEquals("6.6", mine(me, "1").get(0).getString("bscr"));
        // Passing the edit's result back makes the detail reload and show 6.6.
        shadowOf(gluInfo).receiveResult(editGlucose, Activity.RESULT_OK, shadowOf(gluEdit).getResultIntent());
        Jobs.until(() -> "6.6".equals(gluInfo.tvValue.getText().toString()));
        // A second screen from the same intent deletes; its result carries type "2", and handing
        // it to the detail finishes that screen.
        GluAddActivity gluDelete = Robolectric.buildActivity(GluAddActivity.class, editGlucose).setup().get();
        gluDelete.deleteButton.performClick();
        Jobs.until(gluDelete::isFinishing);
        assertEquals("2", shadowOf(gluDelete).getResultIntent().getStringExtra("type"));
        assertEquals(0, mine(me, "1").size());
        shadowOf(gluInfo).receiveResult(editGlucose, Activity.RESULT_OK, shadowOf(gluDelete).getResultIntent());
        assertTrue(gluInfo.isFinishing());

        ChoInfoActivity choInfo = Robolectric.buildActivity(ChoInfoActivity.class, new Intent().putExtra("ua_id", cholesterol)).setup().get();
        Jobs.until(() -> choInfo.record != null);
        assertEquals("4.8", choInfo.valueText.getText().toString());
        // 08:05 shows with a different prefix from the evening record's.
        assertEquals("上午08:05", choInfo.timeText.getText().toString());
        choInfo.findViewById(R.id.operate).performClick();
        Intent editCholesterol = shadowOf(choInfo).getNextStartedActivity();
        ChoAddActivity choEdit = Robolectric.buildActivity(ChoAddActivity.class, editCholesterol).setup().get();
        // Opened from the cholesterol detail, the edit screen labels its field for cholesterol.
        assertEquals("总胆固醇值", choEdit.valueLabel.getText().toString());
        choEdit.valueEdit.setText("5.4");
        // On this screen submitButton saves the edit and syncButton, further down, deletes the
        // record.
        choEdit.submitButton.performClick();
        Jobs.until(choEdit::isFinishing);
        assertEquals("5.4", mine(me, "2").get(0).getString("bscr"));
        ChoAddActivity choDelete = Robolectric.buildActivity(ChoAddActivity.class, editCholesterol).setup().get();
        choDelete.syncButton.performClick();
        Jobs.until(choDelete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine(me, "2").size());
        // The broadcast check covers the whole test, so a send from any of the edit or delete
        // steps satisfies it.
        assertTrue(broadcast("panda_cho_add_success"));
    }

    @Test
    public void theChartsShowTheirOwnRecordsAndATappedPointLoadsItsDay() throws Exception {
        String me = Jobs.signIn("13900003113").getString("userId");
        // Three glucose records over two days and one cholesterol record; each chart must plot
        // only its own type.
        record(me, "1", "5.2", day(-2) + " 07:00:00");
        record(me, "1", "9.0", day(-2) + " 10:00:00");
        record(me, "1", "6.0", day(-1) + " 07:00:00");
        record(me, "2", "5.5", day(-1) + " 08:00:00");

        GluHomeActivity glucose = Robolectric.buildActivity(GluHomeActivity.class).setup().get();
        Jobs.until(() -> glucose.lineChart.getData() != null);
        // All three glucose records are plotted; the shown value is the latest, 6.0, and the trend
        // of 3 matches 9.0 minus 6.0.
        assertEquals(3, glucose.lineDataSet.getEntryCount());
        assertEquals("6.0", glucose.tvValue.getText().toString());
        assertEquals("3mmol/L", glucose.tvTrend.getText().toString());
        // The list holds the latest day's records: one.
        assertEquals(1, glucose.adapter.getCount());
        // Highlighting x 1, y 9 in data set 0 picks the 9.0 point, which loads its day, two days
        // back, with two records, and shows 9.0.
        glucose.lineChart.highlightValue(new Highlight(1, 9f, 0), true);
        Jobs.until(() -> glucose.adapter.getCount() == 2);
        assertEquals("9.0", glucose.tvValue.getText().toString());
        glucose.findViewById(R.id.table).performClick();
        assertEquals(GluListActivity.class.getName(), shadowOf(glucose).getNextStartedActivity().getComponent().getClassName());

        ChoHomeActivity cholesterol = Robolectric.buildActivity(ChoHomeActivity.class).setup().get();
        Jobs.until(() -> cholesterol.chart.getData() != null);
        assertEquals(1, cholesterol.lineDataSet.getEntryCount());
        assertEquals("5.5", cholesterol.valueText.getText().toString());
        // The only cholesterol point, at x 0, loads its day's single record of type "2".
        cholesterol.chart.highlightValue(new Highlight(0, 5.5f, 0), true);
        Jobs.until(() -> cholesterol.historyRecords != null && cholesterol.adapter.getCount() == 1);
        assertEquals("2", cholesterol.adapter.getItem(0).dataType);
    }

    @Test
    public void theListsArePagedAndFilteredByTheirMarkedDays() throws Exception {
        String me = Jobs.signIn("13900003114").getString("userId");
        // month is today's "yyyy-MM-" prefix, so days 01 to 03 of the current month are used.
        String month = day(0).substring(0, 8);
        // i from 10 to 30 gives 21 records on day 01, with values 5.10 to 5.30 at minutes 10 to
        // 30; with the one on day 03 that makes 22 glucose records and one cholesterol record.
        for (int i = 10; i < 31; i++) {
            record(me, "1", "5." + i, month + "01 06:" + i + ":00");
        }
        record(me, "1", "7.1", month + "03 06:00:00");
        record(me, "2", "4.4", month + "02 06:00:00");

        GluListActivity glucose = Robolectric.buildActivity(GluListActivity.class).setup().get();
        // The first load shows 20 rows, and load more adds the remaining 2.
        Jobs.until(() -> glucose.adapter.getCount() == 20);
        glucose.refreshListener.onLoadMore(glucose.refreshLayout);
        Jobs.until(() -> glucose.adapter.getCount() == 22);
        // The right title button opens the day picker for dataType "1".
        glucose.onRightClick();
        Intent pick = shadowOf(glucose).getNextStartedActivity();
        assertEquals("1", pick.getStringExtra("dataType"));
        SelDateActivity calendar = Robolectric.buildActivity(SelDateActivity.class, pick).setup().get();
        Jobs.until(() -> calendar.selectedDates != null);
        // Only days with glucose records are marked, newest first: 03, then 01.
        assertEquals("[" + month + "03, " + month + "01]", calendar.selectedDates.toString());
        // The grid position of day 01; first + 2 is day 03, two cells later, and the picker
        // returns that day.
        int first = calendar.adapter.items.indexOf(calendar.adapter.items.stream().filter(d -> d.date.equals(month + "01")).findFirst().get());
        calendar.dateGrid.performItemClick(null, first + 2, 0);
        shadowOf(glucose).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // Filtered to day 03, the list holds only the 7.1 record.
        Jobs.until(() -> glucose.adapter.getCount() == 1);
        assertEquals("7.1", glucose.adapter.getItem(0).bscr);
        glucose.listView.performItemClick(null, 0, 0);
        assertEquals(GluInfoActivity.class.getName(), shadowOf(glucose).getNextStartedActivity().getComponent().getClassName());

        ChoListActivity cholesterol = Robolectric.buildActivity(ChoListActivity.class).setup().get();
        // Cholesterol has a single record, on day 02, which is its only marked day.
        Jobs.until(() -> cholesterol.adapter.getCount() == 1);
        cholesterol.onRightClick();
        Intent choPick = shadowOf(cholesterol).getNextStartedActivity();
        SelDateActivity choCalendar = Robolectric.buildActivity(SelDateActivity.class, choPick).setup().get();
        Jobs.until(() -> choCalendar.selectedDates != null);
        assertEquals("[" + month + "02]", choCalendar.selectedDates.toString());
        // Day 01 has no cholesterol record, so clicking it leaves the picker open.
        choCalendar.dateGrid.performItemClick(null, first, 0);
        assertFalse(choCalendar.isFinishing());
        cholesterol.listView.performItemClick(null, 0, 0);
        Intent info = shadowOf(cholesterol).getNextStartedActivity();
        assertEquals(ChoInfoActivity.class.getName(), info.getComponent().getClassName());
        // The detail screen gets the record's bscrId as ua_id.
        assertEquals(cholesterol.adapter.getItem(0).bscrId, info.getStringExtra("ua_id"));
    }
}
