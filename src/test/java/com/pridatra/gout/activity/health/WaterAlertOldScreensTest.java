/*
 * Drives the older water reminder flow end to end under Robolectric. An empty reminder screen
 * launches the set screen, and the time chosen there is checked in the server's waterPlans store.
 * That time is then handed back as an activity result so the reminder screen reloads. The same
 * signed-in user then turns the reminder off and edits the hour, and each step is checked against
 * the widgets and against the stored user and plan records.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older water reminder screens, on the same schedule endpoints as the newer ones. */
@RunWith(RobolectricTestRunner.class)
public class WaterAlertOldScreensTest {

    @Test
    public void setToggleAndEditTheDailyReminder() throws Exception {
        JSONObject user = Jobs.signIn("13900001411");
        WaterAlertActivity water = Robolectric.buildActivity(WaterAlertActivity.class).setup().get();
        // Waiting for the empty view confirms that no plan exists for this new user before the
        // click opens the set screen.
        Jobs.until(() -> water.emptyView.getVisibility() == View.VISIBLE);
        water.emptyView.performClick();
        Intent intent = shadowOf(water).getNextStartedActivity();
        // The set screen is built from the exact intent the reminder screen started, so any extras
        // it carries reach it.
        WaterAlertSetActivity set = Robolectric.buildActivity(WaterAlertSetActivity.class, intent).setup().get();
        set.hourWheel.setSelection("09");
        set.minuteWheel.setSelection("30");
        set.confirmButton.performClick();
        Jobs.until(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Picks this user's plan by userId; findFirst().get() fails if the set screen stored none.
        JSONObject plan = Jobs.server().collection("waterPlans").stream()
                .filter(p -> user.optString("userId").equals(p.optString("userId"))).findFirst().get();
        assertEquals("09:30", plan.getString("reminderTimes"));

        // Robolectric does not deliver the set screen's result by itself, so it is handed back
        // here with the same intent and RESULT_OK to make the reminder screen reload.
        shadowOf(water).receiveResult(intent, Activity.RESULT_OK, null);
        Jobs.until(() -> water.contentView.getVisibility() == View.VISIBLE);
        assertEquals("09:30", water.timeText.getText().toString());
        assertEquals(R.drawable.fun_icon_open, shadowOf(water.statusIcon.getDrawable()).getCreatedFromResId());

        water.statusIcon.performClick();
        // Status "0" on the record lines up with appSwitchState "1" on the stored user, so the
        // server keeps the off state as "1".
        Jobs.until(() -> "0".equals(water.waterData.status));
        assertEquals(R.drawable.fun_icon_close, shadowOf(water.statusIcon.getDrawable()).getCreatedFromResId());
        assertTrue(Jobs.server().collection("users").stream().anyMatch(u -> user.optString("userId").equals(u.optString("userId"))
                && "1".equals(u.optString("appSwitchState"))));

        water.findViewById(R.id.editText).performClick();
        Intent edit = shadowOf(water).getNextStartedActivity();
        // The edit screen is expected to open with the stored hour, 09, already selected.
        WaterAlertSetActivity change = Robolectric.buildActivity(WaterAlertSetActivity.class, edit).setup().get();
        assertEquals("09", change.hourWheel.getSelectLabel());
        change.hourWheel.setSelection("10");
        change.confirmButton.performClick();
        Jobs.until(change::isFinishing);
        // The plan reference fetched earlier is read again, so this passes only if the stored
        // object is updated in place. 09:30 with the hour changed to 10 gives 10:30.
        assertEquals("10:30", plan.getString("reminderTimes"));
    }
}
