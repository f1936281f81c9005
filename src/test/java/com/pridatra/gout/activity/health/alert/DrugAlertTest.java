/*
 * Exercises the medication reminder screens under Robolectric against the test server returned by
 * Jobs.server(). Each test signs in a distinct phone number and seeds plans either through the add
 * screen or by posting directly with addPlan. It then opens the screen under test and waits with
 * Jobs.until for asynchronous loads. The assertions cover widgets, started intents, toasts,
 * broadcasts and the stored drugPlans and users records. The helpers user and plans find the
 * signed-in user by matching ApiUrls.token, so they depend on the current session's token. Screens
 * are chained by building each next activity from the intent the previous one started.
 */
package com.pridatra.gout.activity.health.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.my.MyAccountActivity;
import com.pridatra.gout.view.CycleWheelView;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Medication reminders: plans, today's timeline, the plan list and the reminder channels. */
@RunWith(RobolectricTestRunner.class)
public class DrugAlertTest {
    /**
     * Application context, used to reach the ConnectivityManager whose shadow the offline test
     * changes.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks up the stored record of the current session's user by token; get() throws if no user
     * holds that token.
     */
    static JSONObject user() throws Exception {
        return Jobs.server().collection("users").stream().filter(u -> ApiUrls.token.equals(u.optString("token"))).findFirst().get();
    }

    /**
     * Returns the current user's drugPlans in the order the server collection yields them. Tests
     * index this list with get(0) after creating a single plan.
     */
    static List<JSONObject> plans() throws Exception {
        String me = user().getString("userId");
        return Jobs.server().collection("drugPlans").stream().filter(p -> me.equals(p.optString("userId"))).toList();
    }

    /** A plan sent as the add screen sends it; drugs are "name quantity specsId" triples. */
    static void addPlan(String start, String cycle, String type, String interval, String note, String times, String... drugs) throws Exception {
        // Each drug string is split on single spaces, so a name containing a space would shift the
        // fields, and fewer than three parts throws ArrayIndexOutOfBoundsException. For example,
        // "非布司他 1 1" becomes drugName 非布司他, everyTimeQuantity 1 and specsId 1.
        JSONArray list = new JSONArray();
        for (String drug : drugs) {
            String[] parts = drug.split(" ");
            list.put(new JSONObject().put("drugName", parts[0]).put("everyTimeQuantity", parts[1]).put("specsId", parts[2]));
        }
        // Posts straight to the add endpoint, so none of the add screen's checks apply. Every
        // field is sent as a string, such as reminderCycle "0" or "7".
        AppUtils.postJson(ApiUrls.ADD_DRUG_ALERT_URL, new JSONObject().put("startTime", start).put("reminderCycle", cycle)
                .put("reminderType", type).put("intervalDays", interval).put("noteIds", note).put("reminderTimes", times).put("drugList", list));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds one daily time. The last cell of the time grid opens the hour dialog, and only the hour
     * wheel is set, so the minutes keep their default: 08 gives 08:00. Idling the main looper lets
     * the posted dismissal and list updates run before the caller asserts.
     */
    static void pickTime(DrugAlertAddActivity add, String hour) {
        add.timeGrid.performItemClick(null, add.timeAdapter.getCount() - 1, 0);
        ((CycleWheelView) add.dialog.findViewById(R.id.item1)).setSelection(hour);
        add.dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createAPlanFromTheEmptyScreen() throws Exception {
        Jobs.signIn("13900001301");
        DrugAlertEmptyActivity empty = Robolectric.buildActivity(DrugAlertEmptyActivity.class).setup().get();
        // With no plans stored, emptyLayout is expected to stay hidden; the save button below
        // opens the add screen with is_first 1.
        assertEquals(View.GONE, empty.emptyLayout.getVisibility());
        empty.findViewById(R.id.save).performClick();
        Intent intent = shadowOf(empty).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("is_first"));
        DrugAlertAddActivity add = Robolectric.buildActivity(DrugAlertAddActivity.class, intent).setup().get();
        // A new plan hides the delete area, unlike the edit case in editOrEndAPlanFromTheList
        // where it shows.
        assertEquals(View.GONE, add.deleteContainer.getVisibility());

        // Saving with nothing filled in walks the add screen's checks in order: first the daily
        // times, then the drug name, then the quantity. Each refusal is shown only as a toast.
        add.saveButton.performClick();
        assertEquals("请选择每日用药时间", ShadowToast.getTextOfLatestToast());
        pickTime(add, "08");
        pickTime(add, "20");
        // Times are joined with commas in the order they were added.
        assertEquals("08:00,20:00", add.timeAdapter.joinTags());
        add.saveButton.performClick();
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        View row = add.medicineListView.getChildAt(0);
        ((EditText) row.findViewById(R.id.name)).setText("秋水仙碱");
        add.saveButton.performClick();
        assertEquals("请输入每次数量", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.quantity)).setText("0.5");
        // The fifth cell of the unit grid is chosen, and the saved plan records it as noteIds "5".
        add.unitGrid.getChildAt(4).findViewById(R.id.background).performClick();
        add.findViewById(R.id.cycle_button).performClick();
        ((CycleWheelView) add.dialog.findViewById(R.id.wheel_view)).setSelection("7天");
        add.dialog.findViewById(R.id.picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7天", add.cycleText.getText().toString());
        // No plan exists yet, which shows that the refused saves and the pickers sent nothing to
        // the server.
        assertTrue(plans().isEmpty());

        add.saveButton.performClick();
        Jobs.until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After a successful add the screen starts the plan list and passes is_first 1 on to it.
        Intent list = shadowOf(add).getNextStartedActivity();
        assertEquals(DrugAlertListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("is_first"));
        JSONObject plan = plans().get(0);
        // No start date was picked, so the plan starts today.
        assertEquals(AppUtils.getToday(), plan.getString("startTime"));
        assertEquals("7", plan.getString("reminderCycle"));
        assertEquals("5", plan.getString("noteIds"));
        assertEquals("08:00,20:00", plan.getString("reminderTimes"));
        assertEquals("秋水仙碱", plan.getJSONArray("drugList").getJSONObject(0).getString("drugName"));
        assertEquals("0.5", plan.getJSONArray("drugList").getJSONObject(0).getString("everyTimeQuantity"));
    }

    @Test
    public void editOrEndAPlanFromTheList() throws Exception {
        Jobs.signIn("13900001302");
        // Cycle "0" is shown as the long-term daily label checked below; the plan has one drug and
        // one time, 08:00.
        addPlan(AppUtils.getToday(), "0", "0", "1", "1", "08:00", "非布司他 1 1");
        DrugAlertListActivity list = Robolectric.buildActivity(DrugAlertListActivity.class).setup().get();
        Jobs.until(() -> list.adapter.getCount() == 1);
        // The adapter's onItemClick is called directly with position 0 to open the first plan.
        list.adapter.onItemClick(null, null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // from_type 2 opens the add screen in edit mode, which loads the stored times (one time,
        // 08:00) before the asserts.
        assertEquals("2", intent.getStringExtra("from_type"));
        DrugAlertAddActivity edit = Robolectric.buildActivity(DrugAlertAddActivity.class, intent).setup().get();
        Jobs.until(() -> edit.timeAdapter.items.size() == 1);
        assertEquals("修改计划", edit.titleLayout.titleText.getText().toString());
        assertEquals(View.VISIBLE, edit.deleteContainer.getVisibility());
        assertEquals("长期(每天)", edit.cycleText.getText().toString());
        pickTime(edit, "21");
        // The edit is saved with modifyButton rather than saveButton. Adding 21 to the stored
        // 08:00 gives 08:00,21:00.
        edit.modifyButton.performClick();
        Jobs.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("08:00,21:00", plans().get(0).getString("reminderTimes"));

        // A new add screen is built from the same edit intent and used to end the plan.
        DrugAlertAddActivity end = Robolectric.buildActivity(DrugAlertAddActivity.class, intent).setup().get();
        end.finishPlanButton.performClick();
        Jobs.until(end::isFinishing);
        assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
        // reduce keeps the last matching broadcast, so the ending one is read even if earlier
        // saves sent the same action.
        Intent ended = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "panda_drgu_alert_add_success".equals(b.getAction())).reduce((a, b) -> b).get();
        assertEquals("1", ended.getStringExtra("type"));
        // the list reloads on the broadcast: the ended plan opens its read-only page, which copies it
        Jobs.until(() -> list.adapter.getCount() == 1 && "2".equals(list.adapter.getItem(0).reminderState));
        // An ended plan that began today counts as one day taken, so the row shows the expired
        // label with 1 day.
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("已过期(服用1天)", text(row, R.id.status_text));
        list.adapter.onItemClick(null, null, 0, 0);
        DrugAlertInfoActivity info = Robolectric.buildActivity(DrugAlertInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Jobs.until(() -> info.adapter.getCount() == 1);
        // Dates are shown with dots, and the start and end are both today because the plan started
        // and ended today.
        String today = AppUtils.getToday().replace("-", ".");
        assertEquals(today + "-" + today, info.dateText.getText().toString());
        // The read-only page lists the times joined with 、 instead of commas.
        assertEquals("08:00、21:00", info.remarkText.getText().toString());
        info.findViewById(R.id.copy_alert_button).performClick();
        Intent copy = shadowOf(info).getNextStartedActivity();
        // from_type 1 copies the plan: the add screen loads both times, and saving creates a new
        // plan instead of changing the ended one, which gives two plans.
        assertEquals("1", copy.getStringExtra("from_type"));
        DrugAlertAddActivity again = Robolectric.buildActivity(DrugAlertAddActivity.class, copy).setup().get();
        Jobs.until(() -> again.timeAdapter.items.size() == 2);
        again.saveButton.performClick();
        Jobs.until(again::isFinishing);
        assertEquals(2, plans().size());
    }

    @Test
    public void todaysTimelineGroupsTheDosesByTime() throws Exception {
        Jobs.signIn("13900001303");
        // Three plans are created: two start today and one starts tomorrow, which must not appear
        // on today's timeline.
        String today = AppUtils.getToday(), tomorrow = LocalDate.parse(today).plusDays(1).toString();
        addPlan(today, "7", "0", "1", "5", "08:00,20:00", "秋水仙碱 1 1");
        addPlan(today, "0", "1", "2", "1", "08:00", "非布司他 0.5 1");
        addPlan(tomorrow, "0", "0", "1", "1", "12:00", "苯溴马隆 1 1");
        DrugAlertActivity timeline = Robolectric.buildActivity(DrugAlertActivity.class).setup().get();
        // Two groups are expected, 08:00 and 20:00. Both of today's plans meet at 08:00,
        // colchicine is alone at 20:00, and tomorrow's 12:00 plan adds no group.
        Jobs.until(() -> timeline.adapter.getCount() == 2);
        assertEquals(View.GONE, timeline.emptyView.getVisibility());
        View morning = timeline.adapter.getView(0, null, timeline.listView), evening = timeline.adapter.getView(1, null, timeline.listView);
        assertEquals("08:00", text(morning, R.id.dung_yi_tishi_liebiao_item_time));
        View first = ((ViewGroup) morning.findViewById(R.id.dung_yi_tishi_liebiao_item_container)).getChildAt(0);
        View second = ((ViewGroup) morning.findViewById(R.id.dung_yi_tishi_liebiao_item_container)).getChildAt(1);
        // The first dose shows note 5's text after its quantity; note 1 on the second dose adds no
        // text, as 0.5片 shows.
        assertEquals("1片(饭后用药)", text(first, R.id.dung_yi_tishi_item_quantity));
        assertEquals("非布司他", text(second, R.id.dung_yi_tishi_item_name));
        assertEquals("0.5片", text(second, R.id.dung_yi_tishi_item_quantity));
        View late = ((ViewGroup) evening.findViewById(R.id.dung_yi_tishi_liebiao_item_container)).getChildAt(0);
        // The 20:00 dose is labelled as the second of the day because it is that plan's second
        // daily time.
        assertEquals("今日第2次", text(late, R.id.dung_yi_tishi_item_every_days_times));

        timeline.findViewById(R.id.plus_add).performClick();
        // Adding from the timeline passes is_first 2, unlike the 1 passed from the empty screen.
        assertEquals("2", shadowOf(timeline).getNextStartedActivity().getStringExtra("is_first"));
        timeline.findViewById(R.id.history_btn).performClick();
        assertEquals(DrugAlertListActivity.class.getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timelineEmptyAndOffline() throws Exception {
        Jobs.signIn("13900001304");
        DrugAlertActivity timeline = Robolectric.buildActivity(DrugAlertActivity.class).setup().get();
        // A user with no plans who is online sees the empty view and no network error.
        Jobs.until(() -> timeline.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, timeline.networkErrorView.getVisibility());

        // Clearing the active network makes the next screen see no connection. The error view is
        // asserted without waiting, so it is set during setup.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DrugAlertActivity offline = Robolectric.buildActivity(DrugAlertActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.networkErrorView.getVisibility());
        offline.findViewById(R.id.network_error_view_btn).performClick();
        // The error button leads to the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }

    @Test
    public void planListAsksToOpenTheChannelsWhileTheyAreOff() throws Exception {
        Jobs.signIn("13900001305");
        String today = AppUtils.getToday();
        // This plan started two days ago with a 7-day cycle, so today is day 3 and the row reads 3
        // days taken and 7 - 3 = 4 left. The first drug name has six characters and is cut to five
        // plus an ellipsis, followed by the count of 2 drugs.
        addPlan(LocalDate.parse(today).minusDays(2).toString(), "7", "0", "1", "1", "08:00,20:00", "秋水仙碱片剂 1 1", "非布司他 1 1");
        // This plan starts tomorrow, so it is listed as not started; type 1 with interval 1 gives
        // the every-other-day frequency text.
        addPlan(LocalDate.parse(today).plusDays(1).toString(), "3", "1", "1", "1", "09:00", "苯溴马隆 1 1");
        Intent intent = new Intent().putExtra("is_first", "1");
        DrugAlertListActivity list = Robolectric.buildActivity(DrugAlertListActivity.class, intent).setup().get();
        // With is_first 1 the list loads both plans and shows its dialog, and both are awaited
        // together.
        Jobs.until(() -> list.adapter.getCount() == 2 && list.dialog != null);
        // The not-started plan is expected at index 0, ahead of the running one.
        View later = list.adapter.getView(0, null, list.listView), running = list.adapter.getView(1, null, list.listView);
        assertEquals("未开始", text(later, R.id.status_text));
        assertEquals("隔1天09:00", text(later, R.id.frequency_text));
        assertEquals("秋水仙碱片...等2种药品", text(running, R.id.name_text));
        assertEquals("每天08:00、20:00", text(running, R.id.frequency_text));
        assertEquals("已服用3天(剩余4天)", text(running, R.id.status_text));

        // Closing the dialog leads to the channel settings screen instead of only dismissing it.
        list.dialog.findViewById(R.id.close_button).performClick();
        assertEquals(DrugAlertSetActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Going back from the list starts the timeline screen.
        list.onBackPressed();
        assertEquals(DrugAlertActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // switchState 0 is the value the server keeps for an enabled channel, as
        // reminderChannelsAreStoredOnTheServer shows. With it set, a new list loads its status and
        // shows no dialog.
        AppUtils.postJson(ApiUrls.SET_REMINDER_SWITCH_URL, new JSONObject().put("reminderType", "1").put("switchState", "0"));
        DrugAlertListActivity on = Robolectric.buildActivity(DrugAlertListActivity.class, intent).setup().get();
        // alertStatus being set marks the status load as done, so the null dialog is checked after
        // that load and not before it.
        Jobs.until(() -> on.alertStatus != null);
        assertNull(on.dialog);
    }

    @Test
    public void reminderChannelsAreStoredOnTheServer() throws Exception {
        Jobs.signIn("13900001306");
        DrugAlertSetActivity set = Robolectric.buildActivity(DrugAlertSetActivity.class).setup().get();
        Switch app = set.findViewById(R.id.switch_app), wechat = set.findViewById(R.id.switch_wechat);
        // The switch is shown once the channel settings load; the app channel starts on and WeChat
        // starts off.
        Jobs.until(() -> app.getVisibility() == View.VISIBLE);
        assertTrue(app.isChecked());
        assertFalse(wechat.isChecked());
        set.findViewById(R.id.btn_app).performClick();
        // Turning the app channel off is stored as appSwitchState 1.
        Jobs.until(() -> !app.isChecked());
        assertEquals("1", user().getString("appSwitchState"));

        // WeChat needs the account bound and the official account followed first
        set.findViewById(R.id.btn_wechat).performClick();
        // Without the binding fields, the WeChat button opens a dialog whose action leads to the
        // account screen, and no wxSwitchState is written.
        set.dialog.findViewById(R.id.tv_text_check_app).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertFalse(user().has("wxSwitchState"));
        // The stored user is changed under the store's monitor, as the other direct store writes
        // here are. user() returns the record the server holds, so put changes what later requests
        // read.
        synchronized (Jobs.server().store) {
            user().put("wxInfor", "1").put("followWx", "1");
        }
        // A new settings screen is built so that it loads the changed user.
        DrugAlertSetActivity ready = Robolectric.buildActivity(DrugAlertSetActivity.class).setup().get();
        Switch wechatReady = ready.findViewById(R.id.switch_wechat);
        Jobs.until(() -> ready.alertInfo != null);
        ready.findViewById(R.id.btn_wechat).performClick();
        // Turning WeChat on stores wxSwitchState 0, the same enabled value the app channel uses.
        Jobs.until(wechatReady::isChecked);
        assertEquals("0", user().getString("wxSwitchState"));
        // The screen did not set RESULT_OK, so its result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ready).getResultCode());
    }
}
