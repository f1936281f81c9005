/*
 * Drives the uric programme screens under Robolectric against the in-process server, checking both
 * the views and the server's collections (planSignUps, planDrinks, planMeals, planPackages,
 * planActivities). Programme.signUp creates a sign-up on the server side, enrolled also posts a
 * wake time and cup size through the app's own API call, and checkIn posts a meal the same way.
 * start, next and text wrap building a screen with string extras, taking its next started intent,
 * and reading a TextView. Background loads are awaited with Jobs.until, and tests that edit server
 * objects in place put them back afterwards.
 */
package com.pridatra.gout.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.view.TitleLayout;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.gout.helper.DataUtils;
import app.health.overview.HomeFragment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.Programme;

/** The uric programme: its activity page, the set-up wizard, check-ins, meal evaluations, calendar and settings. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with Jobs.sharedStorage() applied.
        Jobs.sharedStorage();
    }

    /**
     * Extras come as key, value pairs: start(X, "hd_id", "1") puts hd_id=1. An odd count makes the
     * last key read past the end of the array and throw.
     */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Each call takes one started intent off the shadow's queue, so a second call returns the next
     * one, not the same one.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View root, int id) {
        // The view with that id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user's sign-up (made by customer service) with its wake-up time 6:00 and 200 ml cup set. */
    static JSONObject enrolled(String phone) throws Exception {
        Jobs.signIn(phone);
        Programme.signUp(Jobs.server(), phone);
        // Posts the same request the set-up wizard sends. Type "1" for both choices is what the
        // settings test later reads back as 6:00 and 200.
        AppUtils.postJson(ApiUrls.mealTimeUrl, new JSONObject().put("morningTimeType", "1").put("waterIntakeType", "1"));
        List<JSONObject> mine = Jobs.server().collection("planSignUps");
        // The whole collection is not filtered by user, so this relies on the sign-up just created
        // being the last entry.
        return mine.get(mine.size() - 1);
    }

    /** A meal check-in sent as the meal screen sends it (without a photo). */
    static void checkIn(JSONObject signUp, String meal, String foodId, String foodName) throws Exception {
        // Posting directly skips the meal screen's photo check, so an empty dietImages is sent.
        AppUtils.postJson(ApiUrls.saveFoodUrl, new JSONObject().put("uasId", signUp.getString("uasId")).put("urineType", meal)
                .put("dietImages", "").put("dietFoodLists", new JSONArray().put(new JSONObject().put("foodId", foodId).put("foodName", foodName))));
    }

    @Test
    public void activityPageShowsTheActivityAndSendsToCustomerService() throws Exception {
        Jobs.signIn("13900002201");
        UricH52Activity page = start(UricH52Activity.class, "hd_id", "1");
        Jobs.until(() -> page.activityDetail != null);
        assertEquals("30天降酸习惯打卡", page.titleLayout.titleText.getText().toString());
        // pageTitle holds the script call that injects the activity text into the web page.
        assertTrue(page.pageTitle.startsWith("insertHTML('报名后每天完成打卡"));
        assertEquals("file:///android_asset/hdinfo.html", ((ShadowWebView) shadowOf(page.webView)).getLastLoadedUrl());

        page.submitButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报名和缴费请联系微信客服，客服为您开通后即可开始打卡。", text(dialog.getWindow().getDecorView(), R.id.messageTextView));
        // without the WeChat app the chat request goes nowhere; the dialog closes
        dialog.getWindow().findViewById(R.id.saveUricFoodButton).performClick();
        // The dialog closes even though no chat app handles the request.
        assertTrue(!dialog.isShowing());

        page.titleLayout.rightText.performClick();
        assertEquals(UricH52ListActivity.class.getName(), next(page).getComponent().getClassName());

        UricH52Activity missing = start(UricH52Activity.class, "hd_id", "99");
        Jobs.until(() -> "获取活动详情失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        missing.submitButton.performClick();
        // A failed detail load leaves submit without a dialog, so the latest dialog is still the
        // earlier one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wizardSetsWakeTimeAndCupAndEnrols() throws Exception {
        Jobs.signIn("13900002202");
        Programme.signUp(Jobs.server(), "13900002202");
        // Set before step 1 starts, which reads it.
        DataUtils.textValue = "1";
        UricSet1Activity step1 = start(UricSet1Activity.class);
        // Wake-up options step by 30 minutes from 6:00, so option 2 is stored as 6:30 and option 5
        // (in the settings test) as 8:00.
        step1.findViewById(R.id.tvOption2).performClick();
        step1.findViewById(R.id.tvNext).performClick();
        Intent toStep2 = next(step1);
        assertEquals(UricSet2Activity.class.getName(), toStep2.getComponent().getClassName());
        // Each step is built fresh rather than from the started intent; the steps pass their
        // choices on without relying on those intents.
        UricSet2Activity step2 = start(UricSet2Activity.class);
        step2.findViewById(R.id.cupOption2).performClick();
        step2.findViewById(R.id.nextButton).performClick();
        assertEquals(UricSet3Activity.class.getName(), next(step2).getComponent().getClassName());
        UricSet3Activity step3 = start(UricSet3Activity.class);
        step3.findViewById(R.id.nextButton).performClick();
        assertEquals(UricSet4Activity.class.getName(), next(step3).getComponent().getClassName());

        UricSet4Activity step4 = start(UricSet4Activity.class);
        Jobs.until(() -> step4.pageTitle != null);
        assertTrue(step4.pageTitle.startsWith("insertHTML('套餐包含"));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 30);
        // The shown period runs from today to 30 days later, both in Chinese date form.
        assertEquals(AppUtils.getTodayChinese() + "-" + new SimpleDateFormat("yyyy年MM月dd日").format(end.getTime()), step4.dateText.getText().toString());
        step4.nextButton.performClick();
        Jobs.until(() -> step4.isFinishing());
        assertEquals(UricHome2Activity.class.getName(), next(step4).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(step4).getResultCode());
        JSONObject signUp = Jobs.server().collection("planSignUps").stream()
                .filter(s -> s.optString("activitySet").equals("1") && s.optString("wakeUpTime").equals("6:30")).findFirst().get();
        // Cup option 2 is stored as 300 ml, while option 1 is 200.
        assertEquals("300", signUp.getString("cupCapacity"));

        // each step passes the next one's success back, up to the home card
        shadowOf(step1).receiveResult(toStep2, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void enrolmentNeedsASignUp() throws Exception {
        Jobs.signIn("13900002203");
        UricSet4Activity step4 = start(UricSet4Activity.class);
        step4.nextButton.performClick();
        Jobs.until(() -> "您还未报名降酸打卡活动，请联系客服报名".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the button is clickable again and the screen stays open.
        assertTrue(step4.nextButton.isClickable());
        assertTrue(!step4.isFinishing());
    }

    @Test
    public void checkInHomeCountsWaterWithItsCoolDownAndShowsTheMeals() throws Exception {
        JSONObject signUp = enrolled("13900002204");
        // Clearing the drink cool-down preference keeps an earlier drink from blocking this test's
        // first glass.
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "dring_cd", "");
        JSONObject pack = Jobs.server().store.find("planPackages", "packageId", "1");
        String content = pack.getString("packageContent");
        // Package text with an apostrophe and a backslash checks the escaping. The original is put
        // back once the page has loaded, because the package is shared server data.
        pack.put("packageContent", "<p>Tom's \\ 打卡</p>");
        UricHome2Activity home = start(UricHome2Activity.class);
        Jobs.until(() -> home.uricInfo != null);
        pack.put("packageContent", content);
        // the package text goes into a single-quoted script string
        assertEquals("insertHTML('Tom\\'s \\\\ 打卡')", home.pageTitle);
        assertEquals("你已经成功打卡0天", home.clockInText.getText().toString());
        assertEquals("失败：0天", home.failText.getText().toString());
        // A fresh programme shows 0 done, 0 failed, 29 days left and 21 more days to the reward.
        assertEquals("剩余：29天", home.remainingText.getText().toString());
        assertEquals("还差21天，可以领取奖励", home.goalText.getText().toString());
        assertEquals("已喝：0ml", home.drinkAmountText.getText().toString());

        home.drinkButton.performClick();
        // One glass adds the cup size, 200 ml here.
        Jobs.until(() -> home.drinkAmountText.getText().toString().equals("已喝：200ml"));
        assertEquals(1, Jobs.server().collection("planDrinks").stream().filter(d -> d.optString("uasId").equals(signUp.optString("uasId"))).count());
        // a second glass within ten minutes: the app's own cool-down, then the server's (code 508)
        home.drinkButton.performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.tvOk));
        // Clearing the app's cool-down lets the click reach the server, which still stores no
        // second drink.
        AppUtils.putPreference(home, "dring_cd", "");
        home.drinkButton.performClick();
        Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        assertEquals(1, Jobs.server().collection("planDrinks").stream().filter(d -> d.optString("uasId").equals(signUp.optString("uasId"))).count());

        checkIn(signUp, "3", "1", "大米");
        home.refreshLayout.startRefresh();
        // A lunch check-in ("3") shows as done after a pull-to-refresh.
        Jobs.until(() -> "已完成".equals(home.lunchStatus.getText().toString()));
        assertEquals(View.VISIBLE, home.lunchRecordLink.getVisibility());
        home.lunchRecordLink.performClick();
        Intent record = next(home);
        assertEquals(UricFoodInfoActivity.class.getName(), record.getComponent().getClassName());
        // The record link opens that meal's evaluation, passing the lunch record id as upcr_id.
        assertEquals(home.uricInfo.lunchRecordId, record.getStringExtra("upcr_id"));
        // breakfast and dinner: pending inside their windows (their check-in button shows), else missed
        assertEquals(DataUtils.isMorningWindow() ? View.VISIBLE : View.GONE, home.breakfastAltRow.getVisibility());
        assertEquals(DataUtils.isEveningWindow() ? View.VISIBLE : View.GONE, home.dinnerAltRow.getVisibility());

        home.noticeButton.performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报名和缴费请联系微信客服，客服为您开通后即可开始打卡。", text(notice.getWindow().getDecorView(), R.id.tvMsg));
        notice.getWindow().findViewById(R.id.tvCancel).performClick();
        assertTrue(!notice.isShowing());

        ((TitleLayout) home.findViewById(R.id.view_title)).rightText.performClick();
        Intent settings = next(home);
        assertEquals(UricSetActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the current wake time and cup from the home data.
        assertEquals("6:00", settings.getStringExtra("uric_timeset"));
        assertEquals("200", settings.getStringExtra("uric_drinkcup"));
    }

    @Test
    public void mealCheckInPicksFoodsTakesAPhotoAndShowsTheEvaluation() throws Exception {
        JSONObject signUp = enrolled("13900002205");
        UricFoodActivity meal = start(UricFoodActivity.class, "uric_id", signUp.getString("uasId"), "food_type", "4");
        // food_type "4" titles the screen with today's date and "晚餐".
        assertEquals(AppUtils.getTodayChinese() + " 晚餐", meal.titleLayout.titleText.getText().toString());
        meal.submitButton.performClick();
        assertEquals("请添加食物", ShadowToast.getTextOfLatestToast());

        meal.foodInput.setText("带鱼");
        // Suggestions arrive after a search, so the test waits for the first row to match the
        // typed food.
        Jobs.until(() -> meal.suggestionList.getChildCount() > 0);
        assertEquals("带鱼", ((TextView) meal.suggestionList.getChildAt(0)).getText().toString());
        meal.suggestionList.getChildAt(0).performClick();
        // A name with no suggestion can still be added as free text, giving two foods.
        meal.foodInput.setText("野菜");
        meal.findViewById(R.id.addFoodButton).performClick();
        assertEquals(2, meal.selectedFoodList.getChildCount());
        assertEquals(View.GONE, meal.emptyHint.getVisibility());
        meal.submitButton.performClick();
        assertEquals("请拍照图片", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        meal.findViewById(R.id.cameraButton2).performClick();
        Intent camera = next(meal);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a small JPEG where the screen expects the camera to save the photo, standing in
        // for the camera result delivered next.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(meal.photoPath));
        shadowOf(meal).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, meal.photoPreview.getVisibility());
        meal.submitButton.performClick();
        Jobs.until(meal::isFinishing);

        JSONObject stored = Jobs.server().collection("planMeals").stream().filter(m -> m.optString("uasId").equals(signUp.optString("uasId"))).findFirst().get();
        assertEquals("4", stored.getString("urineType"));
        // The photo is uploaded on submit, and the stored image address contains the server's
        // "/file/" path.
        assertTrue(stored.getString("dietImages").contains("/file/"));
        // The evaluation names the high-purine food and flags the unknown one, in the order they
        // were picked.
        assertEquals("本餐的带鱼是高嘌呤食物，痛风和高尿酸人群应避免食用。野菜暂未收录，请谨慎食用。", stored.getString("dietitianProposal"));
        Intent shown = next(meal);
        UricFoodInfoActivity info = Robolectric.buildActivity(UricFoodInfoActivity.class, shown).setup().get();
        assertEquals(AppUtils.getTodayChinese() + " 晚餐", info.titleView.getText().toString());
        assertEquals(stored.getString("dietitianProposal"), info.descriptionView.getText().toString());
        // Each food line gives its purine content per 100g; an unrecorded food shows as unknown.
        assertTrue(info.foodListView.getText().toString().startsWith("带鱼：嘌呤含量391.6mg/100g，"));
        assertTrue(info.foodListView.getText().toString().endsWith("野菜：嘌呤含量未知，"));

        // the same meal twice: the server's message
        UricFoodActivity again = start(UricFoodActivity.class, "uric_id", signUp.getString("uasId"), "food_type", "4");
        // Reuses the uploaded photo address so the second submit goes straight to the server,
        // which refuses a repeated meal.
        again.addFood(info.food.foods.get(0));
        again.photoUrl = meal.photoUrl;
        again.submitButton.performClick();
        Jobs.until(() -> "这一餐已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void activityListShowsTheUsersSignUps() throws Exception {
        enrolled("13900002206");
        Programme.signUp(Jobs.server(), "13900002206");
        UricH52ListActivity list = start(UricH52ListActivity.class);
        Jobs.until(() -> list.adapter.getCount() == 2);
        // The list is newest first: index 0 is the second sign-up, still waiting for set-up, and
        // index 1 is the enrolled one.
        View newest = list.adapter.getView(0, null, list.listView), first = list.adapter.getView(1, null, list.listView);
        assertEquals("30天降酸习惯打卡", text(first, R.id.view_title));
        assertEquals("打卡中", text(first, R.id.view_status));
        assertEquals("待设置", text(newest, R.id.view_status));
        assertTrue(text(first, R.id.view_register_time).startsWith("报名时间：" + AppUtils.getToday()));
        assertEquals("打卡成功天数：0天", text(first, R.id.view_success_days));
        assertEquals("打卡失败天数：0天", text(first, R.id.view_fail_days));
        assertEquals("是否领取奖励：未领取", text(first, R.id.view_reward_status));
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void calendarShowsTheDayAndOpensAMealsEvaluation() throws Exception {
        JSONObject signUp = enrolled("13900002207");
        // A check-in of type "2" for milk gives a meal that has only low-purine food.
        checkIn(signUp, "2", "8", "牛奶");
        UricRecordActivity calendar = start(UricRecordActivity.class);
        Jobs.until(() -> calendar.records != null);
        assertEquals("降酸习惯打卡中", calendar.statusText.getText().toString());
        assertEquals("饮水总量：0ml", calendar.waterText.getText().toString());
        assertEquals("查看报告", calendar.reportText1.getText().toString());
        // The month label is today's yyyy-MM.
        assertEquals(AppUtils.getToday().substring(0, 7), calendar.dateText.getText().toString());
        calendar.reportView1.performClick();
        UricFoodInfoActivity info = Robolectric.buildActivity(UricFoodInfoActivity.class, next(calendar)).setup().get();
        Jobs.until(() -> info.food != null);
        assertEquals("本餐都是低嘌呤食物，可以放心食用，继续保持。", info.descriptionView.getText().toString());
        assertTrue(info.foodListView.getText().toString().startsWith("牛奶：嘌呤含量1.4mg/100g，"));

        ((TitleLayout) calendar.findViewById(R.id.titleLayout)).rightText.performClick();
        // After the title's right action, the day adapter holds exactly one entry for today.
        assertEquals(1, calendar.foodAdapter.items.stream().filter(day -> AppUtils.getToday().equals(day.date)).count());
    }

    @Test
    public void settingsChangeWakeTimeAndCup() throws Exception {
        JSONObject signUp = enrolled("13900002208");
        UricSetActivity set = start(UricSetActivity.class, "uric_id", signUp.getString("uasId"), "uric_timeset", "6:00", "uric_drinkcup", "200");
        // The current 6:00 and 200 ml options start highlighted in the selected colour.
        assertEquals(Color.parseColor("#2AD181"), set.timeOption1.getCurrentTextColor());
        assertEquals(Color.parseColor("#2AD181"), set.cupOption1.getCurrentTextColor());
        set.timeOption5.performClick();
        set.cupOption2.performClick();
        set.submitButton.performClick();
        Jobs.until(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The new values go back to the caller in the result as well as to the server.
        assertEquals("8:00", shadowOf(set).getResultIntent().getStringExtra("timeSet"));
        assertEquals("300", shadowOf(set).getResultIntent().getStringExtra("cupType"));
        JSONObject stored = Jobs.server().collection("planSignUps").stream().filter(s -> s.optString("uasId").equals(signUp.optString("uasId"))).findFirst().get();
        assertEquals("8:00", stored.getString("wakeUpTime"));
        assertEquals("300", stored.getString("cupCapacity"));

        // An unknown uasId is refused by the server, and the screen stays open.
        UricSetActivity other = start(UricSetActivity.class, "uric_id", "0", "uric_timeset", "6:00", "uric_drinkcup", "200");
        other.submitButton.performClick();
        Jobs.until(() -> "未找到您的打卡活动".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!other.isFinishing());
    }

    @Test
    public void olderScreensOpenThroughNavigateByType() throws Exception {
        enrolled("13900002209");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "800" opens the older introduction web page, and "801" (below) opens the older
        // check-in home.
        AppUtils.navigateByType(host, "", "800", "");
        UricH5Activity intro = Robolectric.buildActivity(UricH5Activity.class, next(host)).setup().get();
        assertEquals("http://share.sample-host.example/fx/#/uric/index", ((ShadowWebView) shadowOf(intro.webView)).getLastLoadedUrl());
        intro.openWechatButton.performClick();
        Jobs.until(() -> intro.shareConfig != null && intro.dialog != null);
        AlertDialog card = intro.dialog;
        assertEquals("微信号：tongfeng-plan", text(card.getWindow().getDecorView(), R.id.view_wechat_no));
        card.findViewById(R.id.view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) intro.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account id, without its label, on the clipboard.
        assertEquals("tongfeng-plan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号复制成功", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.button_open_wechat).performClick();
        assertTrue(!card.isShowing());

        AppUtils.navigateByType(host, "", "801", "");
        UricHomeActivity home = Robolectric.buildActivity(UricHomeActivity.class, next(host)).setup().get();
        Jobs.until(() -> home.punchClockInfo != null);
        assertEquals("你已经成功打卡0天", home.checkedDaysText.getText().toString());
        assertEquals("剩余：29天", home.leftDaysText.getText().toString());
        home.claimButton.performClick();
        // Claiming the reward loads the test paper data and then shows the dialog.
        Jobs.until(() -> home.urineTestPaper != null && home.dialog != null);
        home.dialog.findViewById(R.id.uric_home_key_order).performClick();
        assertEquals("微信号已复制，正在打开微信", text(home.dialog.getWindow().getDecorView(), R.id.confirmTextTips));
    }

    @Test
    public void homeCardFollowsTheProgrammeState() throws Exception {
        Jobs.signIn("13900002210");
        HomeActivity app = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = app.homeFragment;
        // With no sign-up, the home card shows state "1" and opens the activity page with hd_id
        // "1".
        Jobs.until(() -> !home.uricState.isEmpty());
        assertEquals(View.VISIBLE, home.uricEntry.getVisibility());
        assertEquals("30天降酸习惯打卡", home.tvUricTitle.getText().toString());
        assertEquals("1", home.uricState);
        home.uricEntry.performClick();
        Intent page = next(app);
        assertEquals(UricH52Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("hd_id"));

        Programme.signUp(Jobs.server(), "13900002210");
        home.refreshLayout.startRefresh();
        // After a sign-up the state becomes "2" and the card opens wizard step 1.
        Jobs.until(() -> "2".equals(home.uricState));
        home.uricEntry.performClick();
        assertEquals(UricSet1Activity.class.getName(), next(app).getComponent().getClassName());

        AppUtils.postJson(ApiUrls.mealTimeUrl, new JSONObject().put("morningTimeType", "0").put("waterIntakeType", "0"));
        home.refreshLayout.startRefresh();
        // Once the wake time and cup are set, the state becomes "3" and the card opens the
        // check-in home.
        Jobs.until(() -> "3".equals(home.uricState));
        home.uricEntry.performClick();
        assertEquals(UricHome2Activity.class.getName(), next(app).getComponent().getClassName());

        JSONObject activity = Jobs.server().collection("planActivities").get(0);
        try {
            // An activityStatus of "1" hides the card and clears the state. The finally block puts
            // "0" back because the activity object is shared server data that other tests read.
            activity.put("activityStatus", "1");
            home.refreshLayout.startRefresh();
            Jobs.until(() -> home.uricState.isEmpty());
            assertEquals(View.GONE, home.uricEntry.getVisibility());
        } finally {
            activity.put("activityStatus", "0");
        }
    }
}
