/*
 * Gathers the app's static helpers in a single class that has no fields of its own. The Glide
 * helpers load URLs into ImageViews only after isActivityDead confirms that the hosting Activity
 * is still alive. The parsers turn server JSON strings into BasicInfo, GoutTestItem, LifeRecord,
 * Comment and CheckItem objects, and every one of them reads its fields through getJsonString. The
 * date helpers work on zero-padded "yyyy-MM-dd" strings, so plain string comparison also orders
 * them by date. navigateByType maps a numeric type code to a web page, a WeChat mini program, a
 * customer-service chat or a native screen. The network helpers all end in one blocking
 * HttpURLConnection method that sends ApiUrls.token with each call, and the image-file helpers
 * chain decodeBitmap, saveBitmap and clearTempFiles around temp_ JPEG copies under AppPaths.DIR,
 * which must already exist (createAppDirs) for saveBitmap to succeed.
 */
package app.gout.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import app.config.ApiUrls;
import app.config.AppPaths;
import app.gout.api.response.ApiResponse;
import app.gout.model.BannerItem;
import app.gout.model.BasicInfo;
import app.gout.model.CheckItem;
import app.gout.model.Comment;
import app.gout.model.GoutTestItem;
import app.gout.model.LifeRecord;
import app.util.AppHelpers;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.food.FoodTypeListActivity;
import com.pridatra.gout.activity.food.FoodsErrorActivity;
import com.pridatra.gout.activity.food.FoodsInfoActivity;
import com.pridatra.gout.activity.food.QrCodeActivity;
import com.pridatra.gout.activity.food.SearchAllActivity;
import com.pridatra.gout.activity.health.BaseInfo2Activity;
import com.pridatra.gout.activity.health.DrugInfoActivity;
import com.pridatra.gout.activity.health.GoutTestActivity;
import com.pridatra.gout.activity.health.LifeInfoActivity;
import com.pridatra.gout.activity.health.SearchDrugsActivity;
import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.activity.health.UaListActivity;
import com.pridatra.gout.activity.health.UrineTestActivity;
import com.pridatra.gout.activity.health.UrineTestHisInfoActivity;
import com.pridatra.gout.activity.health.UrineTestResultActivity;
import com.pridatra.gout.activity.health.UrineTestScanResultActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertActivity;
import com.pridatra.gout.activity.health.alert.WaterAlertActivity;
import com.pridatra.gout.activity.login.LoginStep2Activity;
import com.pridatra.gout.activity.msg.MsgActivity;
import com.pridatra.gout.activity.msg.MsgZanActivity;
import com.pridatra.gout.activity.my.MyAboutUsActivity;
import com.pridatra.gout.activity.my.MyAccountActivity;
import com.pridatra.gout.activity.my.MyAdviceActivity;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.pridatra.gout.activity.my.MyGzListActivity;
import com.pridatra.gout.activity.my.MyHisListActivity;
import com.pridatra.gout.activity.my.MyQaListActivity;
import com.pridatra.gout.activity.my.MyScListActivity;
import com.pridatra.gout.activity.payment.UricH5Activity;
import com.pridatra.gout.activity.payment.UricHomeActivity;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaAddActivity;
import com.pridatra.gout.activity.qa.QaAnswerAdd2Activity;
import com.pridatra.gout.activity.qa.QaAskActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;
import com.pridatra.gout.activity.qa.QaThemeListActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static methods are declared here. Each date helper builds its own SimpleDateFormat per
 * call, so no formatter instance is shared between calls or threads.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {

    // -------------------------------------------------------------------------
    // Image loading / post-processing
    // -------------------------------------------------------------------------

    public static void loadRoundedBorderImage(Context context, String url, ImageView imageview) {
        // Stops before any Glide call when the screen is finishing or destroyed, so no load is
        // started for an Activity that is going away. The same guard opens every loader below.
        if (isActivityDead(context)) {
            return;
        }

        // Local settings handed to BorderedRoundTransform. The colour is parsed from its hex
        // string on every call.
        int ROUND_PIXELS = 20;
        int BORDER_WIDTH = 2;
        int BORDER_COLOR = Color.parseColor("#F5F5F5");

        // The request is configured step by step rather than chained. The url is set before
        // asBitmap, so the bitmap request built from this one carries it.
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        BitmapTypeRequest<String> bitmapRequest = request.asBitmap();
        // Without dontAnimate, the loaded image would fade in over the placeholder. Every loader
        // here turns that off.
        bitmapRequest.dontAnimate();
        bitmapRequest.placeholder(R.drawable.icon_def);
        bitmapRequest.error(R.drawable.icon_def);
        // The transform runs on the decoded bitmap before it reaches the view. A failed load shows
        // the error drawable untransformed.
        bitmapRequest.transform(new BorderedRoundTransform(
                context, ROUND_PIXELS, 0, BORDER_WIDTH, BORDER_COLOR, 15));
        // A BitmapImageViewTarget is used because asBitmap makes the request deliver a Bitmap
        // rather than a Drawable.
        bitmapRequest.into(new BitmapImageViewTarget(imageview));
    }

    /**
     * A plain drawable load with icon_def as both placeholder and error image.
     * loadImagePlaceholderB and loadImagePlaceholderC below differ only in the drawable they use.
     */
    public static void loadImagePlaceholderA(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_def);
        request.error(R.drawable.icon_def);
        request.into(imageview);
    }

    /**
     * Identical to loadImagePlaceholderA, except that it uses icon_def2 for the loading and
     * failure states.
     */
    public static void loadImagePlaceholderB(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_def2);
        request.error(R.drawable.icon_def2);
        request.into(imageview);
    }

    /**
     * Identical to loadImagePlaceholderA, except that it uses icon_def3 for the loading and
     * failure states.
     */
    public static void loadImagePlaceholderC(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_def3);
        request.error(R.drawable.icon_def3);
        request.into(imageview);
    }

    /**
     * Crops the image to a circle with CircleTransform on the drawable request, and shows
     * icon_user while loading or after a failure.
     */
    public static void loadImageWithPlaceholders(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_user);
        request.error(R.drawable.icon_user);
        request.transform(new BitmapTransformation[]{new CircleTransform(context)});
        request.into(imageview);
    }

    /**
     * Uses the same circle crop and icon_user fallback as loadImageWithPlaceholders, but first
     * decodes to a still Bitmap that is placed through a BitmapImageViewTarget. No listener is
     * attached.
     */
    public static void loadImageWithListener(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        BitmapTypeRequest<String> bitmapRequest = request.asBitmap();
        bitmapRequest.dontAnimate();
        bitmapRequest.placeholder(R.drawable.icon_user);
        bitmapRequest.error(R.drawable.icon_user);
        bitmapRequest.transform(new CircleTransform(context));
        bitmapRequest.into(new BitmapImageViewTarget(imageview));
    }

    /**
     * Loads as a Bitmap with no transform, so an animated source shows as a single still frame.
     * icon_def covers the loading and failure states.
     */
    public static void loadImageWithBitmapTarget(Context context, String url, ImageView imageview) {
        if (isActivityDead(context)) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).from(String.class);
        request.load(url);
        BitmapTypeRequest<String> gifRequest = request.asBitmap();
        gifRequest.dontAnimate();
        gifRequest.placeholder(R.drawable.icon_def);
        gifRequest.error(R.drawable.icon_def);
        gifRequest.into(new BitmapImageViewTarget(imageview));
    }

    // -------------------------------------------------------------------------
    // Base info / questionnaire / life record parsers
    // -------------------------------------------------------------------------

    public static BasicInfo parseUserBaseInfo(String result) {
        // Returns null for an empty string or for any JSON error. A key that is missing or JSON
        // null becomes "" through getJsonString, so the fields that are set are never null.
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            String basicID = AppUtils.getJsonString(jsonObject, "basicId", "");
            String userId = AppUtils.getJsonString(jsonObject, "userId", "");
            String name = AppUtils.getJsonString(jsonObject, "name", "");
            String height = AppUtils.getJsonString(jsonObject, "height", "");
            String weight = AppUtils.getJsonString(jsonObject, "weight", "");
            String sex = AppUtils.getJsonString(jsonObject, "sex", "");
            String birthDay = AppUtils.getJsonString(jsonObject, "birthDay", "");
            String gout_create = AppUtils.getJsonString(jsonObject, "diagnoseDate", "");
            String gout_flag = AppUtils.getJsonString(jsonObject, "isDiagnosis", "");
            String gout_cunz_flag = AppUtils.getJsonString(jsonObject, "isGoutStone", "");
            String gout_timie = AppUtils.getJsonString(jsonObject, "relationShip", "");
            String gout_disease_name = AppUtils.getJsonString(jsonObject, "complication", "");
            String gout_count = AppUtils.getJsonString(jsonObject, "seizureFrequency", "");
            String updateTime = AppUtils.getJsonString(jsonObject, "updateTime", "");
            String createTime = AppUtils.getJsonString(jsonObject, "createTime", "");
            String ua_bz = AppUtils.getJsonString(jsonObject, "uricAcidRange", "");
            String goutHeredity = AppUtils.getJsonString(jsonObject, "goutHeredity", "");

            ArrayList<String> list = new ArrayList<String>();
            // The complications are a comma-separated string. For example, "a,b" gives ["a","b"],
            // and a missing value ("") gives a list with one empty string, because split always
            // returns at least one element.
            String[] gout_disease_name_array = gout_disease_name.split(",");
            if (gout_disease_name_array.length > 0) {
                for (int i = 0; i < gout_disease_name_array.length; i++) {
                    list.add(gout_disease_name_array[i]);
                }
            }

            BasicInfo basicInfo = new BasicInfo();
            basicInfo.basicId = basicID;
            basicInfo.name = name;
            basicInfo.height = height;
            basicInfo.weight = weight;
            basicInfo.sex = sex;
            basicInfo.birthDay = birthDay;
            basicInfo.diagnoseDate = gout_create;
            basicInfo.isDiagnosis = gout_flag;
            basicInfo.isGoutStone = gout_cunz_flag;
            basicInfo.relationShip = gout_timie;
            basicInfo.complications = list;
            basicInfo.seizureFrequency = gout_count;
            basicInfo.goutHeredity = goutHeredity;
            basicInfo.uricAcidRange = ua_bz;

            return basicInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one question and a single level of options from childList. A childList inside a child
     * is not read, and one malformed child makes the whole result null through the catch.
     */
    public static GoutTestItem parseQuestionItem(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            String selfId = AppUtils.getJsonString(jsonObject, "selfId", "");
            String problemSeq = AppUtils.getJsonString(jsonObject, "problemSeq", "");
            String title = AppUtils.getJsonString(jsonObject, "title", "");
            String selfRoute = AppUtils.getJsonString(jsonObject, "selfRoute", "");
            String selectType = AppUtils.getJsonString(jsonObject, "selectType", "");

            ArrayList<GoutTestItem> subItem = new ArrayList<GoutTestItem>();
            // Without a childList key, children stays an empty list rather than null, so callers
            // can iterate it directly.
            if (jsonObject.has("childList")) {
                JSONArray childList = jsonObject.getJSONArray("childList");
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject childItem = childList.getJSONObject(i);
                    String childSelfId = AppUtils.getJsonString(childItem, "selfId", "");
                    String childProblemSeq = AppUtils.getJsonString(childItem, "problemSeq", "");
                    String childTitle = AppUtils.getJsonString(childItem, "title", "");
                    String childSelfRoute = AppUtils.getJsonString(childItem, "selfRoute", "");
                    String childSelectType = AppUtils.getJsonString(childItem, "selectType", "");

                    GoutTestItem item = new GoutTestItem();
                    item.selectType = childSelectType;
                    item.id = childSelfId;
                    item.code = childProblemSeq;
                    item.name = childTitle;
                    subItem.add(item);
                }
            }

            GoutTestItem testItem = new GoutTestItem();
            testItem.selectType = selectType;
            testItem.id = selfId;
            testItem.code = problemSeq;
            testItem.name = title;
            testItem.children = subItem;
            return testItem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an empty string or bad JSON. The id and the days-since-last value default
     * to "0" rather than "", unlike the other fields.
     */
    public static LifeRecord parseLifeRecord(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            String lifeRecordId = AppUtils.getJsonString(jsonObject, "lifeRecordId", "0");
            String dateTime = AppUtils.getJsonString(jsonObject, "dateTime", "");
            String lastTime = AppUtils.getJsonString(jsonObject, "lastTime", "0");
            String feelDescribe = AppUtils.getJsonString(jsonObject, "feelDescribe", "");
            String lifeRecordStatus = AppUtils.getJsonString(jsonObject, "lifeRecordStatus", "");
            String stickGoodHabits = AppUtils.getJsonString(jsonObject, "stickGoodHabits", "");

            // Habit codes arrive as a comma-separated string such as "3,0,5". They are sorted as
            // strings to "0","3","5" so that the labels come out in code order. Any code outside
            // "0" to "6", including the "" from an empty string, adds no label.
            String[] habits = stickGoodHabits.split(",");
            ArrayList<String> list = new ArrayList<String>();
            Arrays.sort(habits);
            for (String str : habits) {
                switch (str) {
                    case "0": list.add("适度运动"); break;
                    case "1": list.add("多喝水"); break;
                    case "2": list.add("控制饮食"); break;
                    case "3": list.add("没喝酒"); break;
                    case "4": list.add("没喝碳酸饮料"); break;
                    case "5": list.add("睡得很棒"); break;
                    case "6": list.add("心情不错"); break;
                }
            }

            LifeRecord item = new LifeRecord();
            item.id = lifeRecordId;
            item.date = dateTime;
            item.title = feelDescribe;
            item.type = lifeRecordStatus;
            // tags keeps the raw code string, while keyValues holds the translated labels, so both
            // forms stay available to the views.
            item.tags = stickGoodHabits;
            item.keyValues = list;
            item.daysSinceLast = lastTime;
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // Date / time utilities
    // -------------------------------------------------------------------------

    // Dates of the month containing curDate, padded with blanks so the 1st lands on its weekday (Monday first)
    public static List<String> getCalendarWeeks(String curDate) {
        List<String> listDate = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // When curDate does not parse, the calendar keeps the current time, so the current month
        // is laid out instead.
        try {
            calendar.setTime(sdf.parse(curDate));
        } catch (Exception e) {
        }

        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2. Moving Sunday to 8 makes week-2 the
        // number of blanks before a Monday-first grid. A month starting on Wednesday (4) gets 2
        // blanks, one starting on Monday gets none, and one starting on Sunday gets 6.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week == 1) week = 8;
        for (int i = 0; i < (week - 2); i++) {
            listDate.add("");
        }
        listDate.add(sdf.format(calendar.getTime()));
        // After the 1st, the loop adds maxDay-1 more days, so a 30-day month yields its blanks
        // followed by exactly 30 date strings.
        for (int i = 1; i < maxDay; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            listDate.add(sdf.format(calendar.getTime()));
        }
        return listDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static int daysBetween(String borthday, String curDate) {
        // Gives the whole days from the first date to the second, truncated toward zero. The
        // result is negative when curDate is earlier, and 0 when either date fails to parse,
        // because t is still 0 when the catch falls through.
        int t = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance(Locale.CHINA);

            cal.setTime(sdf.parse(borthday));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(curDate));
            long time2 = cal.getTimeInMillis();
            // Milliseconds are divided down to days, so two dates three days apart, both at
            // midnight, give 3.
            t = (int) ((time2 - time1) / 1000 / 60 / 60 / 24);
            return t;
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * Today together with the six days before it makes a seven-day window. The result uses the
     * device's default time zone.
     */
    public static String getDateSixDaysAgo() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        return sdf.format(calendar.getTime());
    }

    /**
     * Current local time to the minute, as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    /**
     * Calendar.add clamps the day to the target month's length, so the 31st of a month whose
     * previous month has 30 days becomes that month's 30th. A date that does not parse counts back
     * from today instead.
     */
    public static String getDateOneMonthBefore(String curDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        try {
            calendar.setTime(sdf.parse(curDate));
        } catch (Exception e) {
        }
        calendar.add(Calendar.MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    /**
     * Subtracting seven days through Calendar carries correctly across month and year boundaries.
     * An unparsable input counts back from today.
     */
    public static String getDateOneWeekBefore(String curDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        try {
            calendar.setTime(sdf.parse(curDate));
        } catch (Exception e) {
        }
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return sdf.format(calendar.getTime());
    }

    public static String getEarlierOfTodayAndMonthLater(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Today is formatted before setTime reuses the same calendar for the given date. Reversing
        // these steps would compare the shifted date with itself.
        String strToday = sdf.format(calendar.getTime());

        try {
            calendar.setTime(sdf.parse(date));
        } catch (Exception e) {
        }
        calendar.add(Calendar.MONTH, 1);
        String strNew = sdf.format(calendar.getTime());

        // Both strings are zero-padded "yyyy-MM-dd", so compareTo orders them by date. The earlier
        // of today and one month after the date is returned, which keeps a range end from passing
        // today.
        if (strToday.compareTo(strNew) < 0) {
            return strToday;
        } else {
            return strNew;
        }
    }

    public static String getEarlierOfTodayAndWeekLater(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String strToday = sdf.format(calendar.getTime());

        try {
            calendar.setTime(sdf.parse(date));
        } catch (Exception e) {
        }
        // Same as getEarlierOfTodayAndMonthLater, but the date is moved 7 days forward.
        // Calendar.DATE and DAY_OF_MONTH are the same field here.
        calendar.add(Calendar.DATE, 7);
        String strNew = sdf.format(calendar.getTime());

        if (strToday.compareTo(strNew) < 0) {
            return strToday;
        } else {
            return strNew;
        }
    }

    // Monday through Sunday of the week containing the given date
    public static List<String> getWeekDates(String date) {
        List<String> listDate = new ArrayList<String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            calendar.setTime(df.parse(date));
        } catch (Exception e) {
        }
        // d is the shift back to that week's Monday. Sunday (1) moves back 6 days so it ends a
        // Monday-first week. Other days use 2 minus the weekday, so Thursday (5) gives -3 and
        // Monday gives 0.
        int d = 0;
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            d = -6;
        } else {
            d = 2 - calendar.get(Calendar.DAY_OF_WEEK);
        }

        // add on DAY_OF_WEEK moves whole days and rolls into the next month or year when needed.
        // The seven formatted dates are therefore consecutive even across a month end.
        calendar.add(Calendar.DAY_OF_WEEK, d);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        listDate.add(df.format(calendar.getTime()));
        return listDate;
    }

    /**
     * Expects an Activity as the context, since it is cast to one. A null context passes the cast
     * and counts as dead, so callers skip the load.
     */
    public static boolean isActivityDead(Context context) {
        Activity activity = (Activity) context;
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAfterToday(String dateString) {
        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Appending " 23:59:59" places every moment of today at or below the bound. Later dates
        // compare above it, whether they are given as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss",
        // because a later day already differs in the date part.
        String today = simp.format(calendar.getTime()) + " 23:59:59";
        if (today.compareTo(dateString) < 0) return true;
        return false;
    }

    public static boolean isValidDate(String str) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 or day 32, which a
            // lenient parser would roll into the next month.
            format.setLenient(false);
            format.parse(str);
        } catch (Exception e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    // -------------------------------------------------------------------------
    // Navigation type dispatcher
    // -------------------------------------------------------------------------

    public static void navigateByType(Context context, String title, String type, String data) {
        // Type "0" opens a web page. The login token is appended only when the link's host matches
        // the API host, using "&" when a query string is already present and "?" otherwise, so
        // "…/page?id=1" becomes "…/page?id=1&token=…".
        if ("0".equals(type)) {
            String url = "";
            if (!isApiHost(data)) {
                url = data;
            } else if (data.contains("?")) {
                url = new StringBuilder(data).append("&token=")
                        .append(ApiUrls.token).toString();
            } else {
                url = new StringBuilder(data).append("?token=")
                        .append(ApiUrls.token).toString();
            }
            Intent intent = new Intent(context, SimpleWebViewActivity.class);
            intent.putExtra("simple_title", title);
            intent.putExtra("simple_url", url);
            context.startActivity(intent);

        } else if ("1".equals(type)) {
            // data is either "path" or "miniProgramId;path"
            String miniprogramId = "";
            String miniprogramPath = "";
            if (data != null && !"".equals(data)) {
                // The limit of 2 keeps any further ';' inside the path. "id;a;b" gives the id "id"
                // and the path "a;b", and input with no ';' is taken entirely as the path.
                String[] arr = data.split(";", 2);
                if (arr.length < 2) {
                    miniprogramId = "";
                    miniprogramPath = data;
                } else {
                    miniprogramId = arr[0].trim();
                    miniprogramPath = arr[1].trim();
                }
            }
            String MINIPROGRAM_APPID = "YOUR_WECHAT_APP_ID";
            final IWXAPI api = WXAPIFactory.createWXAPI(context, MINIPROGRAM_APPID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // A default mini program user name is used unless the data named one before the first
            // ';'.
            req.userName = "YOUR_MINI_PROGRAM_ID";
            if (!"".equals(miniprogramId)) {
                req.userName = miniprogramId;
            }
            req.path = miniprogramPath;
            // 0 is the SDK's value for the released (formal) build of the mini program.
            req.miniprogramType = 0;
            api.sendReq(req);

        } else if ("2".equals(type)) {
            String MINIPROGRAM_APPID = "YOUR_WECHAT_APP_ID";
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, MINIPROGRAM_APPID);
            // The chat request is sent only when the installed WeChat reports at least this
            // support level. Otherwise type "2" does nothing and shows nothing to the user.
            int supportApi = wxapi.getWXAppSupportAPI();
            if (supportApi >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";
                // Non-empty data is used as the chat link, and an empty string falls back to the
                // fixed link below.
                if (!"".equals(data)) {
                    req.url = data;
                } else {
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                }
                wxapi.sendReq(req);
            }

        } else if ("100".equals(type)) {
            // Codes from 100 upward open native screens through AppHelpers, passing either data or
            // a fixed value as the single extra. A code not listed here, such as 605 to 607, does
            // nothing.
            AppHelpers.startActivityOf(context, HomeActivity.class);

        } else if ("101".equals(type)) {
            AppHelpers.startActivityOf(context, SearchAllActivity.class);

        } else if ("102".equals(type)) {
            AppHelpers.startActivityWithExtra(context, SearchAllActivity.class, "words", data);

        } else if ("200".equals(type)) {
            AppHelpers.startActivityOf(context, FoodTypeListActivity.class);

        } else if ("201".equals(type)) {
            AppHelpers.startActivityWithExtra(context, FoodTypeListActivity.class, "index", data);

        } else if ("202".equals(type)) {
            AppHelpers.startActivityWithExtra(context, FoodsInfoActivity.class, "food_id", data);

        } else if ("203".equals(type)) {
            // Unlike most codes, this one needs two extras, the id from data and the name from
            // title, so the Intent is built by hand.
            Intent intent = new Intent(context, FoodsErrorActivity.class);
            intent.putExtra("food_id", data);
            intent.putExtra("food_name", title);
            context.startActivity(intent);

        } else if ("300".equals(type)) {
            // "300" always selects the home tab at "0", while "301" selects the tab given in data.
            AppHelpers.startActivityWithExtra(context, HomeActivity.class, "qaIndex", "0");

        } else if ("301".equals(type)) {
            AppHelpers.startActivityWithExtra(context, HomeActivity.class, "qaIndex", data);

        } else if ("302".equals(type)) {
            AppHelpers.startActivityWithExtra(context, QaAddActivity.class, "type_id", data);

        } else if ("303".equals(type)) {
            AppHelpers.startActivityWithExtra(context, BbsAdd2Activity.class, "type_id", data);

        } else if ("304".equals(type)) {
            AppHelpers.startActivityWithExtra(context, QaInfoActivity.class, "qa_id", data);

        } else if ("305".equals(type)) {
            // As with "203", the title goes along as a second extra, here the question title shown
            // on the answer screen.
            Intent intent = new Intent(context, QaAnswerAdd2Activity.class);
            intent.putExtra("qa_id", data);
            intent.putExtra("qa_title", title);
            context.startActivity(intent);

        } else if ("306".equals(type)) {
            AppHelpers.startActivityWithExtra(context, QaAskActivity.class, "code_url", data);

        } else if ("307".equals(type)) {
            // Codes "307" and "308" lead to the same screen with the same extra.
            AppHelpers.startActivityWithExtra(context, BbsInfoActivity.class, "qa_id", data);

        } else if ("308".equals(type)) {
            AppHelpers.startActivityWithExtra(context, BbsInfoActivity.class, "qa_id", data);

        } else if ("309".equals(type)) {
            AppHelpers.startActivityWithExtra(context, MyBbsListActivity.class, "userid", data);

        } else if ("400".equals(type)) {
            // Codes "400" and "600" reach HomeActivity with fixed index values "3" and "2", while
            // "100" opens it with no extra at all.
            AppHelpers.startActivityWithExtra(context, HomeActivity.class, "index", "3");

        } else if ("401".equals(type)) {
            AppHelpers.startActivityWithExtra(context, LoginStep2Activity.class, "type", "1");

        } else if ("402".equals(type)) {
            AppHelpers.startActivityOf(context, MyScListActivity.class);

        } else if ("403".equals(type)) {
            AppHelpers.startActivityOf(context, MyHisListActivity.class);

        } else if ("404".equals(type)) {
            AppHelpers.startActivityOf(context, MyGzListActivity.class);

        } else if ("405".equals(type)) {
            AppHelpers.startActivityOf(context, MyQaListActivity.class);

        } else if ("406".equals(type)) {
            AppHelpers.startActivityOf(context, MyAccountActivity.class);

        } else if ("407".equals(type)) {
            AppHelpers.startActivityOf(context, MyAboutUsActivity.class);

        } else if ("500".equals(type)) {
            AppHelpers.startActivityOf(context, MsgActivity.class);

        } else if ("501".equals(type)) {
            // Codes "501" to "504" open the same message list with msg_type "0" to "3"
            // respectively.
            AppHelpers.startActivityWithExtra(context, MsgZanActivity.class, "msg_type", "0");

        } else if ("502".equals(type)) {
            AppHelpers.startActivityWithExtra(context, MsgZanActivity.class, "msg_type", "1");

        } else if ("503".equals(type)) {
            AppHelpers.startActivityWithExtra(context, MsgZanActivity.class, "msg_type", "2");

        } else if ("504".equals(type)) {
            AppHelpers.startActivityWithExtra(context, MsgZanActivity.class, "msg_type", "3");

        } else if ("600".equals(type)) {
            AppHelpers.startActivityWithExtra(context, HomeActivity.class, "index", "2");

        } else if ("601".equals(type)) {
            AppHelpers.startActivityOf(context, BaseInfo2Activity.class);

        } else if ("602".equals(type)) {
            AppHelpers.startActivityOf(context, UaAdd2Activity.class);

        } else if ("603".equals(type)) {
            AppHelpers.startActivityOf(context, UaListActivity.class);

        } else if ("604".equals(type)) {
            AppHelpers.startActivityOf(context, LifeInfoActivity.class);

        } else if ("608".equals(type)) {
            AppHelpers.startActivityOf(context, GoutTestActivity.class);

        } else if ("609".equals(type)) {
            AppHelpers.startActivityWithExtra(context, DrugInfoActivity.class, "drug_id", data);

        } else if ("610".equals(type)) {
            AppHelpers.startActivityOf(context, SearchDrugsActivity.class);

        } else if ("700".equals(type)) {
            AppHelpers.startActivityOf(context, UrineTestActivity.class);

        } else if ("701".equals(type)) {
            AppHelpers.startActivityOf(context, UrineTestResultActivity.class);

        } else if ("702".equals(type)) {
            AppHelpers.startActivityWithExtra(context, UrineTestScanResultActivity.class, "utr_id", data);

        } else if ("703".equals(type)) {
            AppHelpers.startActivityWithExtra(context, UrineTestHisInfoActivity.class, "item_name", data);

        } else if ("800".equals(type)) {
            AppHelpers.startActivityOf(context, UricH5Activity.class);

        } else if ("801".equals(type)) {
            AppHelpers.startActivityOf(context, UricHomeActivity.class);

        } else if ("802".equals(type)) {
            AppHelpers.startActivityWithExtra(context, QrCodeActivity.class, "code_type", "2");

        } else if ("803".equals(type)) {
            AppHelpers.startActivityWithExtra(context, QaThemeListActivity.class, "theme_id", data);

        } else if ("900".equals(type)) {
            AppHelpers.startActivityOf(context, DrugAlertActivity.class);

        } else if ("901".equals(type)) {
            AppHelpers.startActivityOf(context, WaterAlertActivity.class);
        }
    }

    /**
     * Hosts are compared case-insensitively with the host of the banner API URL. A link with no
     * host, such as a relative path, yields null here and so never receives the token.
     */
    private static boolean isApiHost(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ApiUrls.BANNER_LIST).getHost());
    }

    public static void openAppMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=com.pridatra.gout");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            AppHelpers.startActivityOf(context, MyAdviceActivity.class);
        }
    }

    // -------------------------------------------------------------------------
    // HTML / text cleaning utilities
    // -------------------------------------------------------------------------

    public static String stripHtmlTags(String tagName) {
        // Null, empty or whitespace-only input returns "" before any regex runs.
        if (tagName == null || tagName.trim().equals("")) {
            return "";
        }
        // Removes named entities of 1 to 10 letters, such as "&nbsp;". Numeric forms like "&#39;"
        // do not match and stay in the text.
        tagName = tagName.replaceAll("\\&[a-zA-Z]{1,10};", "");
        // Tags go after the entities. Then the character class below strips any stray '(', ')',
        // '/', '>' or '<', so plain text "a/b (c)" also becomes "ab c".
        tagName = tagName.replaceAll("<[^>]*>", "");
        tagName = tagName.replaceAll("[(/>)<]", "");
        // Only "\n" is removed, so a "\r" from CRLF text remains.
        tagName = tagName.replaceAll("\n", "");
        return tagName;
    }

    /**
     * Gives 24 two-digit hour strings, "00" to "23", for pickers. Zero-padding keeps them in step
     * with "HH" formatted times.
     */
    public static List<String> getHourList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    public static List<String> getMonthList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * Always gives 31 entries, whatever the month. Whether a chosen day exists in its month is not
     * checked here.
     */
    public static List<String> getDayList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    // -------------------------------------------------------------------------
    // Format / time display utilities
    // -------------------------------------------------------------------------

    // "刚刚" / "N分钟前" / "HH:mm" for today, "MM-dd" this year, "yyyy-MM-dd" otherwise
    public static String formatRelativeTime(String time) {
        // Empty input returns "". A null is not matched here, but it fails in parse and also ends
        // as "" through the catch.
        if ("".equals(time)) {
            return "";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date now = new Date(System.currentTimeMillis());
            String nowString = sdf.format(now);
            // Parsing needs seconds, so a "yyyy-MM-dd HH:mm" string fails and gives "". The
            // substrings below assume at least the full "yyyy-MM-dd HH:mm:ss" layout.
            Date date = sdf.parse(time);
            // A different year shows only the date part, for example "yyyy-MM-dd" from the first
            // 10 characters.
            if (now.getYear() != date.getYear()) {
                return time.substring(0, 10);
            }
            if (time.substring(0, 10).equals(nowString.substring(0, 10))) {
                // Integer minutes since the time: 125 seconds ago gives 2 and the "N minutes ago"
                // form. A time later today gives a negative count and falls into the
                // under-one-minute label.
                long minutes = (now.getTime() - date.getTime()) / 60000L;
                if (minutes >= 60L) {
                    // 60 minutes or more on the same day shows the clock time from characters 11
                    // to 16.
                    return time.substring(11, 16);
                }
                if (minutes < 1L) {
                    return "\u521a\u521a";
                }
                return minutes + "\u5206\u949f\u524d";
            }
            // Same year but another day shows only "MM-dd".
            return time.substring(5, 10);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMonthDayTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat target = new SimpleDateFormat("MM\u6708dd\u65e5\uff0cHH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            // An unparsable input leaves the calendar at the current time, so the current date and
            // time are formatted instead.
            calendar.setTime(sdf.parse(dateTime));
        } catch (Exception e) {
        }
        return target.format(calendar.getTime());
    }

    /**
     * Drops "yyyy-", swaps the remaining '-' for a separator character and appends a closing one,
     * so "yyyy-MM-dd" becomes MM, separator, dd, closing character. Input shorter than 5
     * characters throws inside the try, and the string comes back unchanged.
     */
    public static String formatMonthDay(String date) {
        try {
            date = date.substring(5);
            date = date.replace("-", "\u6708");
            date = date + "\u65e5";
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Empty input gives "". A string that does not parse as "yyyy-MM-dd" falls out of the catch
     * and is returned as it was.
     */
    public static String formatChineseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
        }
        return date;
    }

    public static String formatDateWithWeekday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // EEEE with Locale.CHINA writes the full Chinese weekday name after the date. A parse
        // failure formats today instead.
        SimpleDateFormat target = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 EEEE", Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            calendar.setTime(sdf.parse(date));
        } catch (Exception e) {
        }
        return target.format(calendar.getTime());
    }

    /**
     * DecimalFormat rounds half-even, so "2.5" gives "2" and "3.5" gives "4". Null or non-numeric
     * input gives "0".
     */
    public static String formatNoDecimal(String value) {
        try {
            return new DecimalFormat("#").format(Double.parseDouble(value));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * One optional decimal place without trailing zeros: "2.50" gives "2.5" and "2.0" gives "2".
     * Bad input gives "0".
     */
    public static String formatOneDecimal(String value) {
        try {
            return new DecimalFormat("#.#").format(Double.parseDouble(value));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Up to two decimal places without trailing zeros, so "3.14159" gives "3.14" and "1.10" gives
     * "1.1". The decimal separator follows the default locale.
     */
    public static String formatTwoDecimals(String value) {
        try {
            return new DecimalFormat("#.##").format(Double.parseDouble(value));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same pattern as formatTwoDecimals, applied to a float. The float is widened to double first,
     * so its binary value is what gets rounded.
     */
    public static String formatFloatTwoDecimals(float value) {
        try {
            return new DecimalFormat("#.##").format(value);
        } catch (Exception e) {
            return "0";
        }
    }

    // -------------------------------------------------------------------------
    // File URI resolution
    // -------------------------------------------------------------------------

    public static String getFilePathFromUri(Context context, Uri uri) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (nameIndex > -1) {
                        result = cursor.getString(nameIndex);
                    }
                }
                // The cursor is closed whether or not a row was found. Only a null cursor skips
                // this step.
                cursor.close();
            }
        }
        return result;
    }

    public static String getTodayChinese() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    // -------------------------------------------------------------------------
    // Meal periods and picker lists
    // -------------------------------------------------------------------------

    // Maps the HH:mm part of a "yyyy-MM-dd HH:mm..." timestamp to its meal period
    public static String getMealPeriod(String timetag) {
        // Strings shorter than 16 characters cannot hold "yyyy-MM-dd HH:mm" and give "".
        if ("".equals(timetag) || timetag.length() < 16) {
            return "";
        }
        // Characters 11 to 16 are the zero-padded "HH:mm", so string comparison matches clock
        // order. The ranges are half-open: "07:29" gives the first label, "12:30" gives 午餐后, and
        // 21:30 and later gives 睡前.
        String v = timetag.substring(11, 16);
        if (v.compareTo("00:00") >= 0 && v.compareTo("07:30") < 0) {
            return "起床";
        } else if (v.compareTo("07:30") >= 0 && v.compareTo("08:30") < 0) {
            return "早餐前";
        } else if (v.compareTo("08:30") >= 0 && v.compareTo("10:30") < 0) {
            return "早餐后";
        } else if (v.compareTo("10:30") >= 0 && v.compareTo("12:30") < 0) {
            return "午餐前";
        } else if (v.compareTo("12:30") >= 0 && v.compareTo("16:30") < 0) {
            return "午餐后";
        } else if (v.compareTo("16:30") >= 0 && v.compareTo("18:30") < 0) {
            return "晚餐前";
        } else if (v.compareTo("18:30") >= 0 && v.compareTo("21:30") < 0) {
            return "晚餐后";
        } else {
            return "睡前";
        }
    }

    /**
     * Gives the eight labels in the same order in which getMealPeriod tests its time ranges.
     */
    public static List<String> getMealPeriodNames() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("起床");
        list.add("早餐前");
        list.add("早餐后");
        list.add("午餐前");
        list.add("午餐后");
        list.add("晚餐前");
        list.add("晚餐后");
        list.add("睡前");
        return list;
    }

    /**
     * Gives 60 two-digit minute strings, "00" to "59".
     */
    public static List<String> getMinuteList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    // The current year and the eight before it, oldest first
    public static List<String> getYearList() {
        List<String> listYear = new ArrayList<String>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            // The year starts 9 back and 1 is added before each of the 9 formats. The first entry
            // is therefore the current year minus 8, and the last is the current year.
            c.add(Calendar.YEAR, -9);
            for (int i = 0; i < 9; i++) {
                c.add(Calendar.YEAR, 1);
                String str = sdf.format(c.getTime());
                listYear.add(str);
            }
        } catch (Exception e) {
        }
        return listYear;
    }

    // -------------------------------------------------------------------------
    // JSON and HTTP
    // -------------------------------------------------------------------------

    // Text of key (numbers, booleans, nested objects and arrays as their JSON text); def when missing or null
    public static String getJsonString(JSONObject json, String key, String def) {
        // isNull is true both for a missing key and for a JSON null. Other values are turned into
        // text, so 12 gives "12", true gives "true" and 1.5 gives "1.5".
        return json.isNull(key) ? def : String.valueOf(json.opt(key));
    }

    // Blocking POST of body (null sends none) as JSON; the reply text, "" on any failure
    public static String postJson(String url, JSONObject body) {
        // A null body becomes an empty array rather than null, which keeps the call a POST,
        // because request treats null data as a GET.
        return request(url, "application/json;charset=UTF-8", body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Uploads an image and gives its URL, "" on failure
    public static String uploadImage(File file) {
        // When upload fails it returns "", which is still passed to ApiResponse.parse. The method
        // answers "" unless that parse reports success.
        ApiResponse response = ApiResponse.parse(upload(ApiUrls.UPLOAD_FILE, file));
        return response.success ? response.result : "";
    }

    // Uploads a check-list photo and gives the raw reply
    public static String uploadFileForResult(File file) {
        return upload(ApiUrls.CHECKLIST_UPLOAD_URL, file);
    }

    // Click tracking: a GET whose reply is not used
    public static void visitUrl(String url) {
        // A null type and null data make request send a GET with only the token header.
        request(url, null, null);
    }

    public static List<BannerItem> getBanners(String position) {
        String result = "";
        try {
            // The position is sent as a JSON field. If building the body throws, result stays ""
            // and the response below reports failure.
            result = postJson(ApiUrls.BANNER_LIST, new JSONObject().put("position", position));
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        // A failed call gives null rather than an empty list, so callers can tell failure apart
        // from a server answer with no banners.
        return response.success ? AppDataUtils.parseBannerItemList(response.result) : null;
    }

    // One page (20) of all check-list items, null on failure
    public static List<CheckItem> loadCheckRecords(int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // pageNo is passed on unchanged, and the page size is fixed at 20.
            json.put("pageNo", pageNo);
            json.put("pageSize", 20);
            ApiResponse response = ApiResponse.parse(postJson(ApiUrls.CHECK_ITEM_LIST_URL, json));
            if (response.success) {
                JSONArray records = new JSONObject(response.result).getJSONArray("records");
                List<CheckItem> list = new ArrayList<CheckItem>();
                for (int i = 0; i < records.length(); i++) {
                    // Each record is turned back into JSON text and reparsed by parseCheckItem.
                    // Records that fail to parse are dropped rather than failing the page.
                    CheckItem item = parseCheckItem(records.getString(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                // A successful page with no records gives an empty list. Any exception or an
                // unsuccessful response gives the null below.
                return list;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String upload(String url, File file) {
        try {
            // The boundary is unique per millisecond, for example "----gout" followed by the
            // current time. The body opens each line with "--" plus that boundary and ends with
            // the boundary followed by "--".
            String boundary = "----gout" + System.currentTimeMillis();
            // The part's Content-Type is guessed from the file extension, and
            // application/octet-stream is used when the guess is null.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The whole file is read into memory before sending, so the body's size equals the
            // file's size plus the headers.
            body.write(Files.readAllBytes(file.toPath()));
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            // The header carries the boundary without the leading "--" that the body lines add in
            // front of it.
            return request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    // POST of data (GET when null) with the login token in header "token"; the reply text, "" on failure
    private static String request(String url, String type, byte[] data) {
        // Runs on the calling thread and blocks for up to 10 seconds to connect and 10 seconds per
        // read. Android rejects network I/O on the main thread, so callers must use a worker
        // thread.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The token header goes on every request, GET or POST, using whatever value
            // ApiUrls.token holds at call time.
            conn.setRequestProperty("token", ApiUrls.token);
            if (data != null) {
                conn.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream. Writing a body is what turns the
                // call into a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            // getInputStream throws for HTTP error statuses, so an error reply's body is never
            // read and the caller gets "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            // The reply bytes are decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // disconnect runs on success and failure alike, releasing the connection even after an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // -------------------------------------------------------------------------
    // Comment and check-list parsers
    // -------------------------------------------------------------------------

    // The records of a comment page {"total":..,"records":[..]}
    public static List<Comment> parseCommentList(String pageJson) {
        try {
            // A null or malformed page, or one without "records", gives an empty list rather than
            // null, unlike loadCheckRecords.
            return parseComments(new JSONObject(pageJson).getJSONArray("records"));
        } catch (Exception e) {
            return new ArrayList<Comment>();
        }
    }

    /**
     * Comments that fail to parse are skipped. An element that is not an object throws, and that
     * is handled by whichever caller wraps this method.
     */
    private static List<Comment> parseComments(JSONArray records) throws Exception {
        List<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < records.length(); i++) {
            Comment comment = parseComment(records.getJSONObject(i));
            if (comment != null) {
                list.add(comment);
            }
        }
        return list;
    }

    public static String parseCommentTotal(String pageJson) {
        try {
            // A missing or null total, or unparsable page text, gives "0".
            return getJsonString(new JSONObject(pageJson), "total", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Counts and statuses default to "0" and text fields to "". Any exception, including one from
     * the nested replies, makes the whole comment null.
     */
    public static Comment parseComment(JSONObject json) {
        try {
            Comment comment = new Comment();
            comment.id = getJsonString(json, "id", "");
            comment.parentId = getJsonString(json, "parentId", "");
            comment.targetId = getJsonString(json, "targetId", "");
            comment.userId = getJsonString(json, "userId", "");
            comment.nickname = getJsonString(json, "nickname", "");
            comment.avatar = getJsonString(json, "avatar", "");
            comment.content = getJsonString(json, "content", "");
            comment.time = getJsonString(json, "time", "");
            comment.likeCount = getJsonString(json, "likeCount", "0");
            comment.likeStatus = getJsonString(json, "likeStatus", "0");
            comment.praiseStatus = getJsonString(json, "praiseStatus", "0");
            comment.replyCount = getJsonString(json, "replyCount", "0");
            comment.replyToName = getJsonString(json, "replyToName", "");
            comment.replyToContent = getJsonString(json, "replyToContent", "");
            // Replies go through the same parser, so nesting of any depth is read. A "replies"
            // value that is not an array makes this comment null, and its parent list then drops
            // it.
            comment.replies = json.has("replies") ? parseComments(json.getJSONArray("replies")) : new ArrayList<Comment>();
            return comment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for bad JSON. The two count fields default to "0" and all other fields to "".
     */
    public static CheckItem parseCheckItem(String result) {
        try {
            JSONObject json = new JSONObject(result);
            CheckItem item = new CheckItem();
            item.id = getJsonString(json, "id", "");
            item.name = getJsonString(json, "name", "");
            item.alias = getJsonString(json, "alias", "");
            item.title = getJsonString(json, "title", "");
            item.value = getJsonString(json, "value", "");
            item.unit = getJsonString(json, "unit", "");
            item.reference = getJsonString(json, "reference", "");
            item.advice = getJsonString(json, "advice", "");
            item.status = getJsonString(json, "status", "");
            item.date = getJsonString(json, "date", "");
            item.detail = getJsonString(json, "detail", "");
            item.description = getJsonString(json, "description", "");
            item.recordCount = getJsonString(json, "recordCount", "0");
            item.totalCount = getJsonString(json, "totalCount", "0");
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // Preferences, broadcasts, analytics
    // -------------------------------------------------------------------------

    public static void putPreference(Context context, String key, String value) {
        // commit writes synchronously and blocks until the value is stored. Both preference
        // helpers use the same private file, so keys are shared between them.
        context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getPreference(Context context, String key, String def) {
        return context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE).getString(key, def);
    }

    // Global receivers: the system (download complete) and the WeChat callback send to them too
    public static void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
        // The flag argument exists from API 33 onward. RECEIVER_EXPORTED lets broadcasts from
        // outside the app reach the receiver, as the senders named above require.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws. Swallowing that makes a
            // repeated or early unregister harmless.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public static void sendBroadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Context context, String action, String value) {
        // The value travels as the extra "type", and the broadcast reaches receivers that
        // registerReceiver above registered for the same action.
        context.sendBroadcast(new Intent(action).putExtra("type", value));
    }

    public static void onEvent(Context context, String eventId) {
        // Records a named event with the Umeng analytics agent.
        MobclickAgent.onEvent(context, eventId);
    }

    // -------------------------------------------------------------------------
    // Display, device and settings
    // -------------------------------------------------------------------------

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5, then 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the system's status_bar_height dimension and gives 0 when the platform defines
        // none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 when the package lookup fails. versionCode is the integer version, not the
            // display name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // The active network info is null when there is no network, and the method then reports
        // false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's own notification settings page, which is identified by its package name.
     */
    public static void openNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }

    public static boolean isBrand(Context context, String name) {
        // Compares case-insensitively with Build.BRAND. The context argument is not read.
        return name.equalsIgnoreCase(Build.BRAND);
    }

    // "yyyy-MM-dd" -> its weekday, e.g. "星期二"
    public static String formatWeekdayChinese(String date) {
        // Gives "" when the date does not parse.
        try {
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    // -------------------------------------------------------------------------
    // Image files
    // -------------------------------------------------------------------------

    // Decodes an image file down-sampled to at most 1280 px on its longer side; null on failure
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels. The second pass, after
        // inJustDecodeBounds is cleared, does the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side divided by it is at most 1280. For 4000×3000,
        // 4000 gives 2000 and then 1000, so size 4 decodes about 1000×750. An unreadable file
        // reports -1 and stays at 1, and the final decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // Writes a JPEG copy under AppPaths.DIR (removed again by clearTempFiles); its path, "" on failure
    public static String saveBitmap(Bitmap bitmap) {
        try {
            // The temp_ prefix is what clearTempFiles matches. The millisecond timestamp keeps
            // names apart between calls.
            File file = new File(AppPaths.DIR, "temp_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90, so any transparency in the bitmap is lost. If AppPaths.DIR does
            // not exist, opening the stream throws and the method gives "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        try {
            // insertImage returns the new image's URI string or null, so the method reports false
            // both for null and for a thrown exception.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void createAppDirs() {
        // mkdirs also creates missing parents and does nothing when the directory exists.
        // saveBitmap depends on DIR being present.
        new File(AppPaths.DIR).mkdirs();
        new File(AppPaths.imageDir).mkdirs();
    }

    public static void clearTempFiles() {
        // listFiles is null when the directory is missing, and then nothing is deleted. Only temp_
        // files go, so other files in DIR stay.
        File[] files = new File(AppPaths.DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("temp_")) {
                    file.delete();
                }
            }
        }
    }

    public static String fileToBase64(File file) {
        try {
            // NO_WRAP produces one line without line breaks. The whole file is read into memory
            // first, and any failure gives "".
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    // A picked photo turned upright as its EXIF orientation says (a copy); the path itself when upright
    public static String prepareUploadImage(String path) {
        try {
            // A photo without an orientation tag counts as normal and is returned unchanged.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled. Mirrored or transposed orientations map
            // to 0 and return the path unchanged.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return path;
            }
            // Going through decodeBitmap means the rotated copy is also at most 1280 px on its
            // longer side. A null decode throws below and returns the original path.
            Bitmap bitmap = decodeBitmap(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The filter flag smooths the rotated pixels. The result is saveBitmap's temp_ path,
            // or "" when that save fails.
            return saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        } catch (Exception e) {
            return path;
        }
    }

    // The down-sampled JPEG copy that is shown and uploaded; the path itself when it can't be read
    public static String compressImage(String path) {
        // Any readable image is re-encoded, even one already under 1280 px. The returned path is a
        // temp_ copy, or "" when saving fails.
        Bitmap bitmap = decodeBitmap(path);
        return bitmap == null ? path : saveBitmap(bitmap);
    }

}
