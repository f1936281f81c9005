/*
 * Fills a test server with one user's records, then opens Home on its health tab and checks each
 * dashboard card. The records are uric acid, glucose, water goal and intake, a drug plan, a life
 * record and a bound meter. Opening waits until the fragment has its data; clicks are then checked
 * through the next activity the host started. A broadcast and a pull-to-refresh show that the tab
 * reloads after records are added outside it.
 */
package app.health.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.glu.GluHomeActivity;
import com.pridatra.gout.activity.health.UaHomeActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertEmptyActivity;
import com.pridatra.gout.activity.health.alert.WaterAlertActivity;
import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The health tab's dashboard, opened as navigateByType 600 opens it (index "2"). */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Index "2" selects the health tab. The wait on healthData keeps assertions from reading views
     * before the dashboard has been filled.
     */
    HealthControlFragment open() {
        Intent intent = new Intent(context, HomeActivity.class).putExtra("index", "2");
        HealthControlFragment health = Robolectric.buildActivity(HomeActivity.class, intent).setup().get().healthFragment;
        Jobs.until(() -> health.healthData != null);
        return health;
    }

    static void post(String url, JSONObject body) {
        AppUtils.postJson(url, body);
    }

    /**
     * Robolectric removes each started intent as it is read, so every call returns the activity
     * started by the click just before it.
     */
    static String next(HealthControlFragment health) {
        return shadowOf(health.activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void dashboardShowsChartsMedicationWaterLifeAndMeter() throws Exception {
        // Each test signs in a different phone number, so records saved here belong to that user
        // alone.
        Jobs.signIn("13900000821");
        String today = LocalDate.now().toString();
        // Of the two uric records, the 06-03 one at 420 is the later one, so it is the one the
        // card must show as latest.
        post(ApiUrls.uaRecordSaveUrl, new JSONObject().put("acidId", "").put("uric", "380").put("addTime", "2024-06-01 08:00:00").put("remarks", "").put("timeInterval", "0"));
        post(ApiUrls.uaRecordSaveUrl, new JSONObject().put("acidId", "").put("uric", "420").put("addTime", "2024-06-03 07:30:00").put("remarks", "").put("timeInterval", "0"));
        post(ApiUrls.SAVE_BSCR, new JSONObject().put("bscrId", "").put("bscr", "5.6").put("dataType", "1").put("addTime", "2024-06-02 09:00:00").put("remarks", "").put("timeInterval", "1"));
        post(ApiUrls.ADD_WATER_ALERT_URL, new JSONObject().put("startTime", "08:00").put("endTime", "20:00").put("reminderType", "1").put("intervalHour", "2").put("reminderTimes", ""));
        post(ApiUrls.SAVE_DRINKING_WATER_URL, new JSONObject().put("drinkingWaterValue", 300));
        // The dose time 23:59 on a plan starting today leaves a dose still due later today, so the
        // card shows its detail.
        post(ApiUrls.ADD_DRUG_ALERT_URL, new JSONObject().put("intervalDays", "0").put("noteIds", "1").put("reminderCycle", "0").put("reminderTimes", "23:59")
                .put("reminderType", "0").put("startTime", today).put("drugList", new JSONArray().put(new JSONObject().put("drugName", "非布司他").put("everyTimeQuantity", "1").put("specsId", "1"))));
        post(ApiUrls.LIFE_RECORD_ADD, new JSONObject().put("lifeRecordStatus", "1").put("stickGoodHabits", "1,2").put("dateTime", today));
        // Binding meter code T6U7 makes the meter card show as connected.
        post(ApiUrls.CHECK_SN_CODE, new JSONObject().put("snCode", "T6U7"));
        HealthControlFragment health = open();

        assertEquals("血尿酸记录", text(health.chartTitleText));
        // latestDateText holds the value and latestValueText holds the formatted date, as these
        // two assertions show.
        assertEquals("420", text(health.latestDateText));
        assertEquals("2024年06月03日", text(health.latestValueText));
        // The uric chart holds one point per saved record, so two.
        assertEquals(2, health.lineChart.getData().getDataSetByIndex(0).getEntryCount());
        health.glucoseTabText.performClick();
        assertEquals("血糖记录", text(health.chartTitleText));
        assertEquals("5.6", text(health.latestDateText));
        // The indicator opens the home screen of the selected tab: glucose here, and
        // UaHomeActivity when the uric tab is selected (see the new-user test).
        health.tabIndicator.performClick();
        assertEquals(GluHomeActivity.class.getName(), next(health));
        health.cholesterolTabText.performClick();
        // With no cholesterol records the empty view shows, yet the chart still holds seven
        // points.
        assertEquals(View.VISIBLE, health.chartEmptyView.getVisibility());
        assertEquals(7, health.lineChart.getData().getDataSetByIndex(0).getEntryCount());

        assertEquals(View.VISIBLE, health.drugAlertDetailView.getVisibility());
        assertEquals("23:59", text(health.drugTimeText));
        assertEquals("非布司他", text(health.drugNameText));
        assertEquals("300", text(health.waterDrunkText));
        // The goal text shows 2500 ml, while the drunk text shows the 300 saved above.
        assertEquals("/2500ml", text(health.waterGoalText));
        health.waterAlertStatusView.performClick();
        assertEquals(WaterAlertActivity.class.getName(), next(health));
        assertEquals("轻度疼痛", text(health.emotionLevelText));
        assertEquals(View.VISIBLE, health.lifeRecordDetailView.getVisibility());
        assertEquals(View.VISIBLE, health.bluetoothConnectedView.getVisibility());
        // Loading the dashboard copies the bound code into ApiUrls.bluetoothCode, which other
        // screens read.
        assertEquals("T6U7", ApiUrls.bluetoothCode);
        health.bluetoothConnectedView.performClick();
        assertEquals(NsyCheckActivity.class.getName(), next(health));

        // a new record elsewhere is announced by broadcast, and the tab reloads
        health.uricAcidTabText.performClick();
        post(ApiUrls.uaRecordSaveUrl, new JSONObject().put("acidId", "").put("uric", "360").put("addTime", today + " 07:00:00").put("remarks", "").put("timeInterval", "0"));
        // This broadcast action is what makes the tab reload; the new record alone does not appear
        // until the wait succeeds.
        context.sendBroadcast(new Intent("panda_ua_add_success"));
        Jobs.until(() -> "360".equals(text(health.latestDateText)));
        post(ApiUrls.flagUrl, null);
    }

    @Test
    public void newUserSeesTheEmptyCards() throws Exception {
        Jobs.signIn("13900000822");
        HealthControlFragment health = open();
        // A user with no records sees the empty state on every card, and the shared bluetoothCode
        // is left empty.
        assertEquals(View.VISIBLE, health.chartEmptyView.getVisibility());
        assertEquals(View.VISIBLE, health.drugAlertEmptyView.getVisibility());
        assertEquals(View.VISIBLE, health.waterAlertSetView.getVisibility());
        assertEquals("今天感觉怎么样？", text(health.lifeRecordTitleText));
        assertEquals(View.VISIBLE, health.bluetoothTipView.getVisibility());
        assertEquals("", ApiUrls.bluetoothCode);
        health.drugAlertEmptyView.performClick();
        assertEquals(DrugAlertEmptyActivity.class.getName(), next(health));
        health.waterAlertSetView.performClick();
        assertEquals(WaterAlertSetActivity.class.getName(), next(health));
        health.tabIndicator.performClick();
        assertEquals(UaHomeActivity.class.getName(), next(health));
        // The basic-info button opens an activity whose class name ends with BaseInfo2Activity.
        health.rootView.findViewById(R.id.basicButton).performClick();
        assertTrue(next(health).endsWith("BaseInfo2Activity"));

        // a plan that starts tomorrow has no dose today: the plan card without a next dose
        post(ApiUrls.ADD_DRUG_ALERT_URL, new JSONObject().put("intervalDays", "0").put("noteIds", "1").put("reminderCycle", "0").put("reminderTimes", "00:00")
                .put("reminderType", "0").put("startTime", LocalDate.now().plusDays(1).toString())
                .put("drugList", new JSONArray().put(new JSONObject().put("drugName", "秋水仙碱").put("everyTimeQuantity", "1").put("specsId", "1"))));
        // Pull-to-refresh reloads the dashboard so that the plan added just above is picked up.
        health.refreshLayout.startRefresh();
        Jobs.until(() -> health.drugAlertView.getVisibility() == View.VISIBLE);
        // The plan card is shown but its dose detail stays GONE, because no dose falls today.
        assertEquals(View.GONE, health.drugAlertDetailView.getVisibility());
        health.drugAlertView.performClick();
        assertEquals(DrugAlertActivity.class.getName(), next(health));
    }
}
