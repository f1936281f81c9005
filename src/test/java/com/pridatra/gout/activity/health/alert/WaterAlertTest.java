/*
 * Exercises the main water tracker under Robolectric against the test server from Jobs.server().
 * Tests seed state by posting a reminder schedule with schedule(), which moves the main screen
 * from its empty state to its content, or by writing drink records straight into the server store
 * with drank(). open() then builds the screen and waits for its record load plus two seconds of
 * main-looper time. The assertions read widgets, dialogs, started intents, broadcasts and this
 * user's stored drinks and waterPlans through mine(), which matches records on the userId found
 * from ApiUrls.token.
 */
package com.pridatra.gout.activity.health.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import com.pridatra.gout.view.CycleWheelView;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** The water tracker: drinks, the weekly report, the goal, the reminder schedule and the check-in poster. */
@RunWith(RobolectricTestRunner.class)
public class WaterAlertTest {

    /**
     * Finds the current session's userId by token; get() throws when no user holds the token.
     */
    static String me() throws Exception {
        return Jobs.server().collection("users").stream().filter(u -> ApiUrls.token.equals(u.optString("token"))).findFirst().get().getString("userId");
    }

    /**
     * Filters any named collection down to this user's records, keeping the collection's order.
     */
    static List<JSONObject> mine(String collection) throws Exception {
        String me = me();
        return Jobs.server().collection(collection).stream().filter(d -> me.equals(d.optString("userId"))).toList();
    }

    /** A drink logged earlier on day, outside the cool-down. */
    static void drank(String day, int ml) throws Exception {
        Server server = Jobs.server();
        // Inserts straight into the drinks collection under the store's monitor, without going
        // through the app. The fields describe a drink logged at 09:00 on the given day.
        synchronized (server.store) {
            server.store.add("drinks", null, new JSONObject().put("userId", me()).put("drinkingWaterValue", ml)
                    .put("recordTime", day + " 09:00:00").put("day", day).put("time", 0));
        }
    }

    static void schedule() throws Exception {
        // Posts an interval schedule, 08:00 to 21:00 every 2 hours, as reminderType 1 with empty
        // reminderTimes. The custom-time path in reminderScheduleIsStoredAndShownAgain stores
        // reminderType 0 with the times listed instead.
        AppUtils.postJson(ApiUrls.ADD_WATER_ALERT_URL, new JSONObject().put("startTime", "08:00").put("endTime", "21:00")
                .put("reminderType", "1").put("intervalHour", "2").put("reminderTimes", ""));
    }

    static WaterAlertActivity open() {
        WaterAlertActivity water = Robolectric.buildActivity(WaterAlertActivity.class).setup().get();
        // Waits for the day's record to load, then advances the main looper's clock by two seconds
        // so work posted with delays up to that long has run before callers assert.
        Jobs.until(() -> water.waterRecord != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return water;
    }

    static float bar(WaterAlertActivity water, int index) {
        // Reads the y value of one entry in the first data set. In the weekly test index 1 holds
        // the week's first day, so each day sits one index after its position in the week list.
        return water.barChart.getData().getDataSetByIndex(0).getEntryForIndex(index).getY();
    }

    @Test
    public void logADrinkAndTheCoolDown() throws Exception {
        Jobs.signIn("13900001401");
        // Before any schedule exists the screen shows its empty state, so a new screen is opened
        // after schedule() to see the content.
        WaterAlertActivity empty = Robolectric.buildActivity(WaterAlertActivity.class).setup().get();
        Jobs.until(() -> empty.emptyStateView.getVisibility() == View.VISIBLE);
        schedule();
        WaterAlertActivity water = open();
        assertEquals(View.VISIBLE, water.contentView.getVisibility());
        // 2500ml is the goal shown when none has been set; setTheDailyGoal changes it.
        assertEquals("2500ml", water.goalText.getText().toString());

        water.findViewById(R.id.add_water_btn).performClick();
        // Choosing the 500 option stores that value and recolours the labels: the chosen one turns
        // white and another stays the accent blue.
        water.option500.performClick();
        assertEquals("500", water.selectedCupValue);
        assertEquals(Color.parseColor("#FFFFFF"), water.dialogAmountLabel4.getCurrentTextColor());
        assertEquals(Color.parseColor("#2C84F6"), water.dialogAmountLabel1.getCurrentTextColor());
        water.dialog.findViewById(R.id.add_water_btn).performClick();
        Jobs.until(() -> "500".equals(water.waterRecord.amount));
        // The counter text is read after two more seconds of looper time, not right after the
        // record changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("500", water.amountCounter.getText().toString());
        // The goal button's top must not sit above the sliding layout's top, compared in window
        // coordinates.
        int[] button = new int[2], screen = new int[2];
        water.findViewById(R.id.activity_water_alert_set_goal_btn).getLocationInWindow(button);
        water.findViewById(R.id.activity_water_alert_sliding_layout).getLocationInWindow(screen);
        assertTrue(button[1] >= screen[1]);
        assertEquals(1, mine("drinks").size());
        // A successful drink sends the water-alert success broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(b -> "panda_water_alert_set_success".equals(b.getAction())));

        // A second drink right after the first falls inside the 10-minute cool-down named in the
        // toast, so it is refused and the count stays at 1.
        water.findViewById(R.id.add_water_btn).performClick();
        water.dialog.findViewById(R.id.add_water_btn).performClick();
        Jobs.until(() -> "喝水太频繁啦，请10分钟后再记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mine("drinks").size());
    }

    @Test
    public void reachingTheGoalOffersTheShareAndTooMuchIsRefused() throws Exception {
        Jobs.signIn("13900001402");
        schedule();
        // 2400 ml is logged earlier today, and the dialog's default amount is then added to it.
        drank(AppUtils.getToday(), 2400);
        WaterAlertActivity water = open();
        water.findViewById(R.id.add_water_btn).performClick();
        water.dialog.findViewById(R.id.add_water_btn).performClick();
        // 2400 + 250 = 2650, so the default cup is 250 ml and the total passes the 2500 goal,
        // which brings up the share prompt.
        Jobs.until(() -> "2650".equals(water.waterRecord.amount));
        Jobs.until(() -> water.dialog != null && water.dialog.isShowing());
        assertEquals("今日饮水目标已经完成啦\n和小伙伴分享一下吧～", ((TextView) water.dialog.findViewById(R.id.confirmText)).getText().toString());
        // Confirming the prompt opens the share screen.
        water.dialog.findViewById(R.id.confirm).performClick();
        assertEquals(WaterAlertShareActivity.class.getName(), shadowOf(water).getNextStartedActivity().getComponent().getClassName());

        // 2650 + 2500 = 5150, which is over 5000, so the add button shows the refusal dialog
        // instead of the picker. The count stays at three drinks: 2400, 250 and 2500.
        drank(AppUtils.getToday(), 2500);
        WaterAlertActivity full = open();
        full.findViewById(R.id.add_water_btn).performClick();
        assertEquals("今日饮水量已超过5000ml\n不建议继续饮水！", ((TextView) full.dialog.findViewById(R.id.confirmText)).getText().toString());
        assertEquals(3, mine("drinks").size());
    }

    @Test
    public void weeklyReportComesFromTheLoggedDrinks() throws Exception {
        Jobs.signIn("13900001403");
        schedule();
        // week.get(0) and week.get(6) are the first and last days of the current week.
        List<String> week = AppUtils.getWeekDates(AppUtils.getToday());
        LocalDate monday = LocalDate.parse(week.get(0));
        // One drink is logged on this week's first day and two in the week before, five and four
        // days earlier.
        drank(monday.toString(), 2600);
        drank(monday.minusDays(5).toString(), 1000);
        drank(monday.minusDays(4).toString(), 1200);
        WaterAlertActivity water = open();
        // The range shows the MM-dd part of each ISO date with a dot, for the first and last days.
        assertEquals(week.get(0).substring(5).replace("-", ".") + "-" + week.get(6).substring(5).replace("-", "."), water.dateRangeView.getText().toString());
        // A single 2600 drink gives 2600, while the previous week's 1000 and 1200 give 1100, half
        // their sum.
        assertEquals("2600", water.summaryView.getText().toString());
        assertEquals("1", water.adviceView.getText().toString());
        assertEquals(2600f, bar(water, 1), 0);

        water.previousWeekButton.performClick();
        Jobs.until(() -> "1100".equals(water.summaryView.getText().toString()));
        assertEquals("0", water.adviceView.getText().toString());
        // In the previous week, five days before this week's first day is its third day and four
        // days before is its fourth. With the one-index offset, 1000 and 1200 land at indexes 3
        // and 4, and index 1 is empty.
        assertEquals(0f, bar(water, 1), 0);
        assertEquals(1000f, bar(water, 3), 0);
        assertEquals(1200f, bar(water, 4), 0);
        // no drinks before that week: it stays
        water.previousWeekButton.performClick();
        // The earlier click changed nothing, so startDate still holds the previous week's first
        // day, and the next button returns to the current week's 2600.
        assertEquals(monday.minusDays(7).toString(), water.startDate);
        water.nextWeekButton.performClick();
        Jobs.until(() -> "2600".equals(water.summaryView.getText().toString()));
    }

    @Test
    public void setTheDailyGoal() throws Exception {
        Jobs.signIn("13900001404");
        schedule();
        WaterAlertActivity water = open();
        water.findViewById(R.id.activity_water_alert_set_goal_btn).performClick();
        GridView grid = water.dialog.findViewById(R.id.dialog_glv);
        // The goal dialog's grid is filled on the main looper, so the looper is idled before a
        // cell is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The fifth cell sets the goal to 3000, which is shown in the header and stored as
        // drinkingWaterTarget on this user's plan.
        grid.getChildAt(4).findViewById(R.id.background).performClick();
        Jobs.until(() -> "3000ml".equals(water.goalText.getText().toString()));
        assertEquals("3000", mine("waterPlans").get(0).getString("drinkingWaterTarget"));
    }

    @Test
    public void reminderScheduleIsStoredAndShownAgain() throws Exception {
        Jobs.signIn("13900001405");
        // No schedule was posted, so the screen offers the empty-state set button.
        WaterAlertActivity water = open();
        water.findViewById(R.id.activity_water_alert_empty_set_btn).performClick();
        Intent intent = shadowOf(water).getNextStartedActivity();
        WaterAlertSetActivity set = Robolectric.buildActivity(WaterAlertSetActivity.class, intent).setup().get();
        Jobs.until(() -> set.alertInfo != null);
        // With no stored plan the set screen defaults to hourly reminders with the switch on.
        assertEquals("每隔1小时", set.typeText.getText().toString());
        assertTrue(set.reminderSwitch.isChecked());

        // An end time of 07:00, earlier than the start, raises a warning dialog, and saving is
        // then refused with a toast as well.
        set.findViewById(R.id.rl_end_container).performClick();
        ((CycleWheelView) set.dialog.findViewById(R.id.cwv_timedivb)).setSelection("07:00");
        set.dialog.findViewById(R.id.btn_pop_time_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提醒结束时间须晚于开始时间，请重新设置", ((TextView) set.dialog.findViewById(R.id.confirmText)).getText().toString());
        set.saveButton.performClick();
        assertEquals("提醒结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());

        // Switching to custom times and saving with none picked is refused.
        set.findViewById(R.id.rl_type_container).performClick();
        ((CycleWheelView) set.dialog.findViewById(R.id.cwv_timedivb)).setSelection("自定义提醒时间");
        set.dialog.findViewById(R.id.btn_pop_time_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        set.saveButton.performClick();
        assertEquals("请选择自定义提醒时间", ShadowToast.getTextOfLatestToast());
        // Times are added through the grid's last cell in the order 15:00 then 09:00, and both the
        // stored and the reloaded lists come back sorted as 09:00,15:00.
        for (String time : new String[] {"15:00", "09:00"}) {
            set.customGrid.performItemClick(null, set.gridAdapter.getCount() - 1, 0);
            ((CycleWheelView) set.dialog.findViewById(R.id.cwv_timedivb)).setSelection(time);
            set.dialog.findViewById(R.id.btn_pop_time_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The switch is flipped through its container row, not through the switch itself.
        set.findViewById(R.id.ll_switch_container).performClick();
        Jobs.until(() -> !set.reminderSwitch.isChecked());
        set.saveButton.performClick();
        Jobs.until(set::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        JSONObject plan = mine("waterPlans").get(0);
        assertEquals("09:00,15:00", plan.getString("reminderTimes"));
        // Custom times are stored as reminderType 0.
        assertEquals("0", plan.getString("reminderType"));

        // A new screen without an intent reloads the stored plan: custom type, sorted times,
        // switch off and the start row hidden.
        WaterAlertSetActivity again = Robolectric.buildActivity(WaterAlertSetActivity.class).setup().get();
        Jobs.until(() -> again.alertInfo != null);
        assertEquals("自定义提醒时间", again.typeText.getText().toString());
        assertEquals(List.of("09:00", "15:00"), again.gridAdapter.items);
        assertFalse(again.reminderSwitch.isChecked());
        assertEquals(View.GONE, again.startRow.getVisibility());
    }

    @Test
    public void shareTheCheckInPoster() throws Exception {
        Jobs.signIn("13900001406");
        schedule();
        // The 800 ml logged today becomes the poster's first figure, with the default 2500 goal as
        // the second.
        drank(AppUtils.getToday(), 800);
        WaterAlertActivity water = open();
        water.findViewById(R.id.activity_water_alert_share_btn).performClick();
        Intent intent = shadowOf(water).getNextStartedActivity();
        WaterAlertShareActivity share = Robolectric.buildActivity(WaterAlertShareActivity.class, intent).setup().get();
        assertEquals(AppDataUtils.currentUser.nickname, share.titleText.getText().toString());
        assertEquals("800", share.infoOneText.getText().toString());
        assertEquals("2500", share.infoTwoText.getText().toString());
        // The poster bitmap and its share dialog are expected within 300 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(share.shareBitmap != null && share.dialog.isShowing());

        share.dialog.findViewById(R.id.wx_btn).performClick();
        // Choosing WeChat closes the dialog, and onRightClick opens it again for the next option.
        assertFalse(share.dialog.isShowing());
        share.onRightClick();
        // Saving the poster needs the storage permission granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.dialog.findViewById(R.id.save_poster).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The app directories are created before the QQ choice. That choice starts the post screen
        // with from_type 1 and an image path that must point to a non-empty file.
        AppUtils.createAppDirs();
        share.onRightClick();
        share.dialog.findViewById(R.id.qq_btn).performClick();
        Intent post = shadowOf(share).getNextStartedActivity();
        assertEquals(BbsAdd2Activity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("from_type"));
        assertTrue(new File(post.getStringExtra("img_path")).length() > 0);
    }
}
