/*
 * Exercises the life-and-pain diary screen against the in-process server. Records are read back
 * per user from the lifeRecords collection. Each save goes through submit, which waits for the
 * success toast and the reload before the test inspects the day's detail, its indicator colour and
 * the week or month layout. In the assertions, status "0" shows no attack with indicator2, status
 * "2" shows moderate pain with indicator3, and status "3" shows severe pain with indicator4.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;

import app.gout.helper.AppUtils;
import app.gout.model.LifeRecord;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The life and pain diary: today's state from the health tab, edits, other days, week and month views. */
@RunWith(RobolectricTestRunner.class)
public class LifeDiaryTest {

    static List<JSONObject> mine(String userId) throws Exception {
        return Jobs.server().collection("lifeRecords").stream().filter(r -> userId.equals(r.optString("userId"))).collect(Collectors.toList());
    }

    static void loaded(LifeInfoActivity diary) {
        // A load counts as complete only when records is set and the load task has finished;
        // either check alone can pass in the middle of a reload.
        Jobs.until(() -> diary.records != null && diary.loadTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    static int colour(View view) {
        // Returns the drawable resource id the view's background was created from, which tells the
        // day indicator colours apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static void submit(LifeInfoActivity diary) {
        diary.submitButton.performClick();
        Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast stops a later wait from matching this save's success message.
        ShadowToast.reset();
        loaded(diary);
    }

    @Test
    public void todaysPainFromTheHealthTabIsSavedShownAndEdited() throws Exception {
        String me = Jobs.signIn("13900003131").getString("userId");
        // today_type "2" opens straight into the form with the moderate-pain category showing.
        LifeInfoActivity diary = Robolectric.buildActivity(LifeInfoActivity.class, new Intent().putExtra("today_type", "2")).setup().get();
        loaded(diary);
        assertEquals(View.VISIBLE, diary.formView.getVisibility());
        assertEquals(View.VISIBLE, diary.panelCategory2.getVisibility());
        diary.submitButton.performClick();
        assertEquals("请选择生活记录", ShadowToast.getTextOfLatestToast());
        diary.tagText1.performClick();
        diary.tagText3.performClick();
        submit(diary);
        JSONObject saved = mine(me).get(0);
        // Tags 1 and 3 are saved comma-joined as "1,3", with today's date and status "2".
        assertEquals(AppUtils.getToday() + "|2|1,3", saved.getString("dateTime") + "|" + saved.getString("lifeRecordStatus") + "|" + saved.getString("stickGoodHabits"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "panda_life_add_success".equals(i.getAction())));
        assertEquals(View.VISIBLE, diary.detailContainer.getVisibility());
        assertEquals("中度疼痛", diary.statusTitle.getText().toString());
        assertEquals("今天痛风发作了", diary.recordTitle.getText().toString());
        assertEquals(R.drawable.background_health_overview_indicator3, colour(diary.dayIndicators[diary.selectedIndex]));

        // Editing prefills the saved tags; switching to category 0 and adding tag 5 updates the
        // same record, so the count stays at one.
        diary.editIcon.performClick();
        assertEquals("[1, 3]", diary.selectedTags.toString());
        diary.findViewById(R.id.category_0).performClick();
        diary.tagText5.performClick();
        submit(diary);
        assertEquals(1, mine(me).size());
        assertEquals("0|1,3,5", mine(me).get(0).getString("lifeRecordStatus") + "|" + mine(me).get(0).getString("stickGoodHabits"));
        assertEquals("未发作", diary.statusTitle.getText().toString());
        assertEquals("暂无痛风发作记录", diary.recordTitle.getText().toString());
        assertEquals(R.drawable.background_health_overview_indicator2, colour(diary.dayIndicators[diary.selectedIndex]));
    }

    @Test
    public void anotherDayIsRecordedAndTheMonthViewPicksADay() throws Exception {
        String me = Jobs.signIn("13900003132").getString("userId");
        LifeInfoActivity diary = Robolectric.buildActivity(LifeInfoActivity.class).setup().get();
        loaded(diary);
        // Moves to the previous week, so the first entry of dateList is a past Monday with no
        // record, and selecting it shows the placeholder.
        diary.findViewById(R.id.previous_week).performClick();
        loaded(diary);
        String monday = diary.dateList.get(0);
        diary.dayViews[0].performClick();
        assertEquals(monday, diary.selectedDate);
        assertEquals(View.VISIBLE, diary.placeholderView.getVisibility());
        diary.findViewById(R.id.add_button).performClick();
        diary.findViewById(R.id.category_3).performClick();
        diary.tagText0.performClick();
        submit(diary);
        assertEquals(monday + "|3", mine(me).get(0).getString("dateTime") + "|" + mine(me).get(0).getString("lifeRecordStatus"));
        assertEquals("重度疼痛", diary.statusTitle.getText().toString());
        assertEquals(R.drawable.background_health_overview_indicator4, colour(diary.dayIndicators[0]));

        // The right title action switches to the month view (recordType "1"), whose cells carry
        // each day's status.
        diary.onRightClick();
        loaded(diary);
        assertEquals("1", diary.recordType);
        LifeRecord cell = diary.dayAdapter.items.stream().filter(c -> monday.equals(c.date)).findFirst().get();
        assertEquals("3", cell.type);
        // Month cells with an empty date pad the grid before the first day, so the first dated
        // cell is the 1st of the month.
        int first = diary.dayAdapter.items.indexOf(diary.dayAdapter.items.stream().filter(c -> !"".equals(c.date)).findFirst().get());
        diary.dayAdapter.getView(first, null, null);
        diary.dayAdapter.onItemClick(null, null, first, 0);
        loaded(diary);
        // With dates written year-month-day, the first eight characters plus "01" give the month's
        // first day; picking it returns to the week view (recordType "0"), labelled with the first
        // seven characters.
        assertEquals(monday.substring(0, 8) + "01", diary.selectedDate);
        assertEquals("0", diary.recordType);
        assertEquals(monday.substring(0, 7), diary.dateLabel.getText().toString());
    }
}
