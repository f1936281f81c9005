/*
 * Drives the health-profile screens under Robolectric against the in-process server reached
 * through Jobs. Each test signs in its own phone number, so profile and self-test records can be
 * told apart by userId. The short base-info form is checked for its required-choice toasts, its
 * first save, its reload in edit mode, and the detailed form's edit of the same record. The
 * self-test is walked node by node with answer, whose assertion pins the route the questionnaire
 * takes, and submit turns the finishing test's outgoing intent into a result screen. The handbook
 * screen is checked for wording that depends on the stored profile.
 */
package com.pridatra.gout.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.QrCodeActivity;
import com.pridatra.gout.view.CycleWheelView;

import app.gout.helper.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Base info (short and detailed form), the gout self-test with its server-side result, and the handbook. */
@RunWith(RobolectricTestRunner.class)
public class HealthProfileTest {

    /**
     * Returns the first stored profile whose userId matches, or null when the user has none yet;
     * tests call it again after each save to read fresh server data.
     */
    static JSONObject profile(String userId) throws Exception {
        return Jobs.server().collection("profiles").stream().filter(p -> userId.equals(p.optString("userId"))).findFirst().orElse(null);
    }

    static String saved(String key) {
        return AppUtils.getPreference(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Fills the short form: family member, female, not diagnosed, 420-560, family history, age, weight, a date. */
    static void fill(BaseInfo2Activity form) {
        // Each id is clicked once in this order; the chosen buttons lead to the stored values
        // traced in the first test: relation "1", sex "1", diagnosis "0", heredity "1" and range
        // "420-560".
        for (int id : new int[]{R.id.r1_button2, R.id.g1_button2, R.id.p_button2, R.id.u_button3, R.id.h_button1}) {
            form.findViewById(id).performClick();
        }
        form.ageInput.setText("52");
        form.weightInput.setText("68");
        // Tapping the date text opens the activity's picker dialog; the wheels are set to month
        // "03" and day "15" before confirming, so the shown date ends in "-03-15".
        form.codeText.performClick();
        AlertDialog picker = form.dialog;
        ((CycleWheelView) picker.findViewById(R.id.suspension_month_wv)).setSelection("03");
        ((CycleWheelView) picker.findViewById(R.id.suspension_day_wv)).setSelection("15");
        picker.findViewById(R.id.custom_dialog_confirm).performClick();
        // Runs posted main-looper work so the confirmed date is in codeText before the caller
        // reads or submits it.
        shadowOf(form.getMainLooper()).idle();
    }

    @Test
    public void baseInfoIsFilledThenLoadedAndUpdated() throws Exception {
        String me = Jobs.signIn("13900003121").getString("userId");
        BaseInfo2Activity form = Robolectric.buildActivity(BaseInfo2Activity.class).setup().get();
        // The empty form reports the missing relation first; once a relation is chosen, the next
        // submit reports the missing sex, so the checks run in field order.
        form.submitButton.performClick();
        assertEquals("请选择您与患者的关系", ShadowToast.getTextOfLatestToast());
        // fill later picks a different relation button, which is why the stored relationShip is
        // "1".
        form.findViewById(R.id.r1_button1).performClick();
        form.submitButton.performClick();
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
        fill(form);
        assertTrue(form.codeText.getText().toString().endsWith("-03-15"));
        form.submitButton.performClick();
        // The save is asynchronous and the activity finishing marks it done; a first save without
        // from_type then opens the handbook screen.
        Jobs.until(form::isFinishing);
        assertEquals(QrCodeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = profile(me);
        assertEquals("1|1|52|68|0|1|420-560", String.join("|", stored.getString("relationShip"), stored.getString("sex"), stored.getString("height"),
                stored.getString("weight"), stored.getString("isDiagnosis"), stored.getString("goutHeredity"), stored.getString("uricAcidRange")));
        // The base-info flag preference reads "1" once a profile exists; the self-test below sees
        // "2" for a user without one.
        assertEquals("1", saved("user_baseinfo"));

        // With from_type "4" the form loads the saved profile for editing; after saving it
        // finishes without starting another screen, and the same record is updated rather than a
        // second one added.
        BaseInfo2Activity edit = Robolectric.buildActivity(BaseInfo2Activity.class, new Intent().putExtra("from_type", "4")).setup().get();
        Jobs.until(() -> edit.baseInfo != null && "52".equals(edit.ageInput.getText().toString()));
        assertEquals("420-560", edit.uricRange);
        assertEquals(form.codeText.getText().toString(), edit.codeText.getText().toString());
        // Picks the next uric acid range and a new weight, which the server then holds as
        // "560-1000" and "66".
        edit.findViewById(R.id.u_button4).performClick();
        edit.weightInput.setText("66");
        edit.submitButton.performClick();
        Jobs.until(edit::isFinishing);
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("560-1000|66", profile(me).getString("uricAcidRange") + "|" + profile(me).getString("weight"));
        assertEquals(1, Jobs.server().collection("profiles").stream().filter(p -> me.equals(p.optString("userId"))).count());

        // The detailed form reads the same profile, so it shows the edited weight and the sex
        // chosen in the short form; its right-hand title action saves the added name.
        BaseInfoActivity detailed = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        Jobs.until(() -> "66".equals(detailed.weightInput.getText().toString()));
        assertEquals("女", detailed.genderText.getText().toString());
        detailed.nameInput.setText("王阿姨");
        detailed.onRightClick();
        Jobs.until(detailed::isFinishing);
        assertEquals("王阿姨|66", profile(me).getString("name") + "|" + profile(me).getString("weight"));
    }

    /**
     * Fails unless the questionnaire is on the named node, then clicks the option at that list
     * position, so chained calls assert the exact path through the questions.
     */
    static void answer(GoutTest2Activity test, String question, int option) {
        assertEquals(question, test.currentNode.id);
        test.optionList.performItemClick(null, option, 0);
    }

    /**
     * Waits for the test screen to finish after submitting, then builds the result screen from the
     * intent it started.
     */
    static GoutTestResultActivity submit(GoutTest2Activity test) {
        Jobs.until(test::isFinishing);
        Intent result = shadowOf(test).getNextStartedActivity();
        return Robolectric.buildActivity(GoutTestResultActivity.class, result).setup().get();
    }

    @Test
    public void theSelfTestAsksForBaseInfoFirstAndShowsTheServersResult() throws Exception {
        String me = Jobs.signIn("13900003122").getString("userId");
        GoutTestActivity intro = Robolectric.buildActivity(GoutTestActivity.class).setup().get();
        // A user with no profile ends up with the flag "2"; tapping start then toasts and opens
        // the short form with from_type "2".
        Jobs.until(() -> "2".equals(saved("user_baseinfo")));
        intro.findViewById(R.id.TEXT).performClick();
        assertEquals("请先完善基础资料", ShadowToast.getTextOfLatestToast());
        Intent ask = shadowOf(intro).getNextStartedActivity();
        assertEquals("2", ask.getStringExtra("from_type"));
        BaseInfo2Activity form = Robolectric.buildActivity(BaseInfo2Activity.class, ask).setup().get();
        fill(form);
        form.submitButton.performClick();
        Jobs.until(form::isFinishing);
        Intent start = shadowOf(form).getNextStartedActivity();
        // Coming from the self-test, the saved form forwards the new profile's basicId, which ties
        // the questionnaire to that profile.
        assertEquals(profile(me).getString("basicId"), start.getStringExtra("basic_id"));

        GoutTest2Activity test = Robolectric.buildActivity(GoutTest2Activity.class, start).setup().get();
        Jobs.until(() -> test.currentNode != null);
        assertEquals("您最近一次检测的血尿酸值是多少？", test.titleView.getText().toString());
        answer(test, "1", 1);
        answer(test, "2", 0);
        // The option chosen at question 2 reveals an extra panel, and its dialog is confirmed
        // before question 4 comes up.
        assertEquals(View.VISIBLE, test.extraPanel.getVisibility());
        test.extraPanel.performClick();
        test.dialog.findViewById(R.id.custom_dialog_confirm).performClick();
        shadowOf(test.getMainLooper()).idle();
        answer(test, "4", 2);
        answer(test, "5", 1);
        // Question 6 advances only through skipButton; pressed with nothing selected, it keeps the
        // node and shows the at-least-one toast.
        test.skipButton.performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        answer(test, "6", 0);
        answer(test, "6", 3);
        // Choosing position 3 after position 0 leaves only position 3 selected.
        assertEquals("[false, false, false, true]", test.adapter.options.stream().map(o -> o.selected).toList().toString());
        test.skipButton.performClick();
        answer(test, "7", 2);
        test.submitButton.performClick();
        GoutTestResultActivity result = submit(test);
        assertEquals("痛风慢性期", result.stateText.getText().toString());
        assertEquals(View.VISIBLE, result.detailPanel.getVisibility());
        JSONObject stored = Jobs.server().collection("goutTests").stream().filter(t -> me.equals(t.optString("userId"))).findFirst().get();
        // The server stores one option code per answered question under selectResults keys; only
        // the keys of questions on this path are compared.
        assertEquals("13|16|20|22|45|28", String.join("|", stored.getString("selectResults1"), stored.getString("selectResults2"),
                stored.getString("selectResults4"), stored.getString("selectResults5"), stored.getString("selectResults6"), stored.getString("selectResults7")));

        result.findViewById(R.id.TVMoreResult).performClick();
        assertEquals(GoutTestActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        GoutTestActivity again = Robolectric.buildActivity(GoutTestActivity.class).setup().get();
        // After a profile exists, the intro loads basicInfo and start goes straight to the
        // questionnaire instead of the base-info form.
        Jobs.until(() -> again.basicInfo != null);
        again.findViewById(R.id.TEXT).performClick();
        GoutTest2Activity second = Robolectric.buildActivity(GoutTest2Activity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        Jobs.until(() -> second.currentNode != null);
        answer(second, "1", 0);
        answer(second, "2", 1);
        answer(second, "8", 0);
        answer(second, "9", 0);
        // After question 9 is answered, nextButton brings the questionnaire back to node 8, as the
        // next answer asserts.
        second.nextButton.performClick();
        answer(second, "8", 0);
        second.skipButton.performClick();
        answer(second, "10", 0);
        second.skipButton.performClick();
        answer(second, "11", 3);
        second.submitButton.performClick();
        GoutTestResultActivity probable = submit(second);
        assertEquals("90%", probable.probabilityValue.getText().toString());
        assertEquals("大脚趾根部夜间突发疼痛是痛风最典型的表现。", probable.nameText.getText().toString());

        // Option 1 at node 8 finishes the test without pressing submit, and this route yields the
        // healthy state.
        GoutTest2Activity third = Robolectric.buildActivity(GoutTest2Activity.class, new Intent().putExtra("basic_id", profile(me).getString("basicId"))).setup().get();
        Jobs.until(() -> third.currentNode != null);
        answer(third, "1", 0);
        answer(third, "2", 1);
        answer(third, "8", 1);
        assertEquals("健康时期", submit(third).stateText.getText().toString());

        // basic_id "0" matches no profile, so the same answers bring back the base-info toast and
        // the questionnaire stays open.
        GoutTest2Activity stranger = Robolectric.buildActivity(GoutTest2Activity.class, new Intent().putExtra("basic_id", "0")).setup().get();
        Jobs.until(() -> stranger.currentNode != null);
        answer(stranger, "1", 0);
        answer(stranger, "2", 1);
        answer(stranger, "8", 1);
        Jobs.until(() -> "请先完善基础资料".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stranger.isFinishing());
    }

    @Test
    public void theHandbookIsWordedByTheProfileAndOpensThroughWechat() throws Exception {
        String me = Jobs.signIn("13900003123").getString("userId");
        QrCodeActivity plain = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Jobs.until(() -> "已经为您准备好了".equals(plain.tipText.getText().toString()));
        assertEquals("一份高尿酸患者降酸手册(可打印)", plain.titleText.getText().toString());

        // Adds a diagnosed profile straight into the store while holding the store's monitor, so
        // the write does not interleave with other code synchronizing on it.
        synchronized (Jobs.server().store) {
            Jobs.server().store.add("profiles", "basicId", new JSONObject().put("userId", me).put("relationShip", "0").put("isDiagnosis", "1"));
        }
        QrCodeActivity handbook = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Jobs.until(() -> "已经为科学降酸的您准备好了".equals(handbook.tipText.getText().toString()));
        assertEquals("一份痛风患者降酸手册(可打印)", handbook.titleText.getText().toString());
        // The WeChat SDK's send request fails in the test environment, which the test detects
        // through the SDK's log; the screen neither opens another activity nor closes.
        handbook.findViewById(R.id.action_btn).performClick();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains("sendReq failed")));
        assertNull(shadowOf(handbook).getNextStartedActivity());
        assertFalse(handbook.isFinishing());
    }
}
