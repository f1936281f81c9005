/*
 * Turns server JSON strings into message, urine-test and drink-water model objects, sends images,
 * web links and customer-service requests to WeChat through its open SDK, and builds the app's
 * full-width dialogs. Each parse method returns null for empty input or on any parse error. The
 * list and report parsers hand each array element to the single-item parser and drop items that
 * come back null. Each dialog is created through AppHelpers.showCancelableDialog, filled from a
 * layout and wired to listener classes that receive the dialog, views, Handler and ids they need,
 * and every show method returns that dialog to its caller. Smaller helpers build sorted key=value
 * strings, convert UTF-8, make hour labels, store values in SharedPreferences and test for blank
 * strings.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.view.CycleWheelView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.auth.sdk.core.util.LogUtils;
import app.gout.model.CheckInfo;
import app.gout.model.DrinkWaterPoint;
import app.gout.model.DrinkWaterReport;
import app.gout.model.MessageInfo;
import app.gout.model.UrineTestReport;
import app.util.AppHelpers;

/**
 * 消息解析、内容处理与分享工具类
 */
public class ShareDialogHelper {
    public static boolean sdkInitialized = false;
    public static boolean debugMode = false;
    public static Method reflectedMethod = null;
    /**
     * 解析消息实体
     */
    public static MessageInfo parseMessage(final String jsonStr) {
        // Malformed JSON and empty input both end in the null return below, because the catch is
        // empty.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The third argument of AppUtils.getJsonString is the fallback passed for each
                // key, for example "0" for readStatus and "" for the rest.
                String actionType = AppUtils.getJsonString(jsonObject,"actionType", "");
                String commentType = AppUtils.getJsonString(jsonObject,"commentType", "");
                String commentedId = AppUtils.getJsonString(jsonObject,"commentedId", "");
                String content = AppUtils.getJsonString(jsonObject,"content", "");
                String createTime = AppUtils.getJsonString(jsonObject,"createTime", "");
                String headerImg = AppUtils.getJsonString(jsonObject,"headerImg", "");
                String readStatus = AppUtils.getJsonString(jsonObject,"readStatus", "0");
                String title = AppUtils.getJsonString(jsonObject,"title", "");
                String userName = AppUtils.getJsonString(jsonObject,"userName", "");
                String useredId = AppUtils.getJsonString(jsonObject,"useredId", "");

                MessageInfo info = new MessageInfo();
                // Fields are stored crosswise: commentType goes to type, commentedId to qaId,
                // userName to titleText and title to name, so code that reads MessageInfo must
                // expect this mapping.
                info.actionType = actionType;
                info.type = commentType;
                info.qaId = commentedId;
                info.avatarUrl = headerImg;
                info.titleText = userName;
                info.name = title;
                // The body goes through AppUtils.stripHtmlTags and the time through
                // AppUtils.formatRelativeTime, so source and time hold display text rather than
                // the raw server values.
                info.source = AppUtils.stripHtmlTags(content);
                info.time = AppUtils.formatRelativeTime(createTime);
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 解析消息列表
     */
    public static List<MessageInfo> parseMessageList(final String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getJSONArray throws if records is missing or is not an array, and that lands in
                // the catch and returns null rather than an empty list; an empty records array
                // gives an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                List<MessageInfo> messages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString re-serialises each element to JSON text so that parseMessage can
                    // parse it again; elements that fail to parse are skipped instead of ending
                    // the whole list.
                    String itemStr = jsonArray.getString(i);
                    MessageInfo info = parseMessage(itemStr);
                    if (info != null) {
                        messages.add(info);
                    }
                }
                return messages;
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 解析消息重定向字段
     */
    public static MessageInfo parseRedirectMessage(final String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String msmContent = AppUtils.getJsonString(jsonObject,"msmContent", "");
                String msmCreateTime = AppUtils.getJsonString(jsonObject,"msmCreateTime", "");
                String msmTitle = AppUtils.getJsonString(jsonObject,"msmTitle", "");
                String redirectId = AppUtils.getJsonString(jsonObject,"redirectId", "");
                String redirectType = AppUtils.getJsonString(jsonObject,"redirectType", "");
                MessageInfo info = new MessageInfo();
                // Redirect fields are mapped onto the comment fields: redirectType becomes
                // type and redirectId becomes qaId.
                info.type = redirectType;
                info.qaId = redirectId;
                // msmContent is stored unchanged, unlike parseMessage, which strips HTML tags;
                // avatarUrl, titleText and actionType are left unset.
                info.name = msmTitle;
                info.source = msmContent;
                info.time = AppUtils.formatRelativeTime(msmCreateTime);
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 解析尿酸检测明细
     */
    public static CheckInfo parseUrineTestDetail(final String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String categoryDesc = AppUtils.getJsonString(jsonObject,"categoryDesc", "");
                String detailValueDesc = AppUtils.getJsonString(jsonObject,"detailValueDesc", "");
                String cname = AppUtils.getJsonString(jsonObject,"cname", "");
                String recordDetailStatus = AppUtils.getJsonString(jsonObject,"recordDetailStatus", "");
                String recordDetailValue = AppUtils.getJsonString(jsonObject,"recordDetailValue", "");
                String createTime = AppUtils.getJsonString(jsonObject,"createTime", "");
                String recordId = AppUtils.getJsonString(jsonObject,"recordId", "");
                String utrId = AppUtils.getJsonString(jsonObject,"utrId", "");
                String standardValue = AppUtils.getJsonString(jsonObject,"standardValue", "");
                String unit = AppUtils.getJsonString(jsonObject,"unit", "");

                // Only the fields copied below reach the CheckInfo: categoryDesc becomes summary,
                // recordDetailStatus becomes status, recordDetailValue becomes value and
                // standardValue becomes range, all kept as strings.
                CheckInfo info = new CheckInfo();
                info.summary = categoryDesc;
                info.detailValueDesc = detailValueDesc;
                info.name = cname;
                info.status = recordDetailStatus;
                info.value = recordDetailValue;
                info.date = createTime;
                info.unit = unit;
                info.range = standardValue;

                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 解析尿酸检测报告
     */
    public static UrineTestReport parseUrineTestReport(final String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String utrId = AppUtils.getJsonString(jsonObject,"utrId", "");
                String createTime = AppUtils.getJsonString(jsonObject,"createTime", "");
                String expertAdvice = AppUtils.getJsonString(jsonObject,"expertAdvice", "");
                String resultAnalysis = AppUtils.getJsonString(jsonObject,"resultAnalysis", "");
                String recordId = AppUtils.getJsonString(jsonObject,"recordId", "");
                // resultStatusNum defaults to the string "0" and is stored without conversion in
                // abnormalCount.
                String resultStatusNum = AppUtils.getJsonString(jsonObject,"resultStatusNum", "0");
                List<CheckInfo> infos=new ArrayList<>();
                // The details array is optional, and without the key the report carries an empty
                // item list; a key whose value is not an array throws, and then the whole report
                // is null.
                if(jsonObject.has("urineTestDetailsList")){
                    JSONArray jsonArray = jsonObject.getJSONArray("urineTestDetailsList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemStr = jsonArray.getString(i);
                        // Each element is re-serialised and parsed again by parseUrineTestDetail,
                        // and a null result is skipped.
                        CheckInfo info = parseUrineTestDetail(itemStr);
                        if (info != null) {
                            infos.add(info);
                        }
                    }
                }

                UrineTestReport report = new UrineTestReport();
                report.id = utrId;
                report.date = createTime;
                report.remarks = expertAdvice;
                // resultAnalysis is stored as the title and expertAdvice as the remarks.
                report.title = resultAnalysis;
                report.abnormalCount = resultStatusNum;
                report.items = infos;
                return report;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析饮水报告页面
     */
    public static DrinkWaterReport parseDrinkWaterReport(final String jsonStr){
        try {
            if (!TextUtils.isEmpty(jsonStr)) {

                DrinkWaterReport report=new DrinkWaterReport();
                List<DrinkWaterPoint>pointList=new ArrayList<>();
                //解析第1部分
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getJSONObject throws when result is absent, so a response without it returns
                // null for the whole report.
                JSONObject result = jsonObject.getJSONObject("result");
                //解析第2部分
                try {
                    // The weekly points sit in their own try, so a missing or broken pageList
                    // leaves weekPoints empty or holding only the points read before the error,
                    // while the summary fields below still load.
                    JSONArray pageList = result.getJSONArray("pageList");
                    for(int i=0;i<pageList.length();i++){
                        JSONObject pageListObj = pageList.getJSONObject(i);
                        DrinkWaterPoint point=new DrinkWaterPoint();
                        String drinkingWaterTarget=AppUtils.getJsonString(pageListObj,"drinkingWaterTarget","0");
                        String totalDrinkingWaterVolume=AppUtils.getJsonString(pageListObj,"totalDrinkingWaterVolume","0");
                        String recordTime=AppUtils.getJsonString(pageListObj,"recordTime","");
                        String week=AppUtils.getJsonString(pageListObj,"week","");
                        // Each point keeps only the volume drunk and the weekday string, both as
                        // raw text, with "0" used when the volume is absent.
                        point.amount = totalDrinkingWaterVolume;
                        point.weekday = week;
                        pointList.add(point);
                    }
                }
                catch(Exception ex){
                }
                report.weekPoints = pointList;
                //解析第3部分
                String drinkRemindId= AppUtils.getJsonString(result,"drinkRemindId","");
                String averageDrinkingWater=AppUtils.getJsonString(result,"averageDrinkingWater","0");
                String complianceDays=AppUtils.getJsonString(result,"complianceDays","0");
                String dailyGoal=AppUtils.getJsonString(result,"dailyGoal","0");
                String haveDrunkToday=AppUtils.getJsonString(result,"haveDrunkToday","0");
                String startTime=AppUtils.getJsonString(result,"startTime","");
                String endTime=AppUtils.getJsonString(result,"endTime","");
                String firstDataTime=AppUtils.getJsonString(result,"firstDataTime","");
                String qrUrl=AppUtils.getJsonString(result,"qrUrl","");

                // The summary fields are copied by position: averageDrinkingWater goes into
                // summary, complianceDays into advice, dailyGoal into target and haveDrunkToday
                // into amount.
                report.summary = averageDrinkingWater;
                report.advice = complianceDays;
                report.target = dailyGoal;
                report.amount = haveDrunkToday;
                report.weekStart = startTime;
                report.weekEnd = endTime;
                report.firstDate = firstDataTime;

                return report;
            }
        }catch(Exception ex){
        }
        return null;
    }
    /**
     * 分享图片到微信
     */
    public static void shareImageToWeChat(Context context, int type, Bitmap sharePic) {
        // A null bitmap makes the call return without contacting WeChat.
        if (sharePic == null) {
            return;
        }
        // A new IWXAPI is created and registered on every call, and no SDK handle is kept between
        // shares.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXImageObject media = new WXImageObject(sharePic);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = media;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the "GoutShare" prefix followed by the current time in
        // milliseconds, so requests made in different milliseconds carry different tags.
        req.transaction = AppHelpers.newBuilderWith("GoutShare")
                .append(System.currentTimeMillis()).toString();
        req.message = msg;
        // type 0 sends to a single chat (WXSceneSession), and every other value, negative ones
        // included, goes to the timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }
    /**
     * 分享图片到微信
     */
    public static void shareImagePathToWeChat(Context context, int type, String sharePic) {
        // An empty or null path returns without contacting WeChat.
        if (TextUtils.isEmpty(sharePic)) {
            return;
        }
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXImageObject media = new WXImageObject();
        // The image is passed as a file path instead of as bitmap data; the message and request
        // are built the same way as in shareImageToWeChat.
        media.setImagePath(sharePic);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = media;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AppHelpers.newBuilderWith("GoutShare")
                .append(System.currentTimeMillis()).toString();
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }
    /**
     * 分享信息到微信
     */
    public static void shareWebpageToWeChat(Context context, int shareType,
                                      String contentType, String id,String title) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webPage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webPage);

        // 根据分享页面设置标题
        if ("1".equals(contentType)) {
            // contentType "1" builds a food link from id and always uses the fixed food title,
            // ignoring the title argument; it also logs a different analytics event name from the
            // other branch.
            webPage.webpageUrl = AppHelpers.concat2("http://share.app.example/fx/#/food/index?foodId=", id);
            msg.title = "\u201c\u98df\u7269\u540d\u79f0\u201d\u560c\u5464\u542b\u91cf\u662f\u591a\u5c11\uff1f\u2014\u2014\u5c3f\u9178\u7ba1\u5bb6App\u98df\u7269\u560c\u5464\u67e5\u8be2";
            if(shareType==0) {
                MobclickAgent.onEvent(context, "PQfooddetails_clicksharechannel", "微信好友");
            }
            else{
                MobclickAgent.onEvent(context, "PQfooddetails_clicksharechannel", "朋友圈");
            }

        }
        else {
            // Only the exact empty string falls back to the fixed title, so a null title is
            // assigned as it is.
            if (!"".equals(title)) {
                msg.title =title;
            } else {
                msg.title = "\u5c3f\u9178\u7ba1\u5bb6App\u2014\u2014\u560c\u5464\u67e5\u8be2\u3001\u75db\u53cb\u4e92\u52a9\u3001\u6253\u5047\u9632\u9a97\u3001\u5065\u5eb7\u7ba1\u7406";
            }

            // "2" and "3" put id into the bbsId parameter of two different page paths, and any
            // other value links to the index page with no id.
            if ("2".equals(contentType)) {

                webPage.webpageUrl = AppHelpers.concat2("http://share.app.example/fx/#/bbs/index?bbsId=", id);

            } else if ("3".equals(contentType)) {

                webPage.webpageUrl = AppHelpers.concat2("http://share.app.example/fx/#/question/index?bbsId=", id);
            } else {
                webPage.webpageUrl = "http://share.app.example/fx/#/index";

            }
            // shareType 0 is logged as a WeChat-friend share and any other value as a Moments
            // share, which matches the scene chosen below.
            if(shareType==0) {
                MobclickAgent.onEvent(context, "bbscontentdetails_clicksharechannel", "微信好友");
            }
            else{
                MobclickAgent.onEvent(context, "bbscontentdetails_clicksharechannel", "朋友圈");
            }
        }

        // Every web share carries the same fixed description, whatever contentType is.
        msg.description = "\u5c3f\u9178\u7ba1\u5bb6-\u9ad8\u5c3f\u9178\u3001\u75db\u98ce\u4eba\u7fa4\u5fc5\u5907App";

        // The thumbnail is decoded from the app logo resource again on each call.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_about_logo);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AppHelpers.newBuilderWith("GoutShare")
                .append(System.currentTimeMillis()).toString();
        req.message = msg;
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }


    /**
     * 打开企业微信聊天会话
     */
    public static void openCustomerServiceChat(Context context,String customerUrl) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
        // The request is built only when the installed WeChat reports an API level at or above
        // this threshold; below it, the method returns without any feedback to the caller.
        if (wxApi.getWXAppSupportAPI() >= 0x2800073A) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // 替换成实际的企业ID
            req.corpId = "YOUR_CORP_ID";
            // 替换为实际的客服会话链接
            if(!"".equals(customerUrl)) {
                // An empty customerUrl selects the default link, while a null one is assigned
                // directly because only "" is tested.
                req.url=customerUrl;
            }
            else{
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            }
            wxApi.sendReq(req);
        }
    }
    /**
     * 按键名升序拼接参数为 key=value 串
     */
    public static String buildQueryString(String paramJson, String secretKey) {
        // Returns the empty string when paramJson is not valid JSON, because the outer catch
        // swallows the error after printing it.
        StringBuffer sb = new StringBuffer();
        // 升序排序
        try {
            String params = new JSONObject(paramJson).toString();
            Map<String, ?> paramsMap = null;
            try {
                JSONObject jsonObject = new JSONObject(params);
                // TreeMap orders keys by natural String order, which is case-sensitive with
                // uppercase before lowercase, and the output follows that ascending order.
                paramsMap = new TreeMap<String, String>();
                Iterator<String> it = jsonObject.keys();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    // getString turns numbers and booleans into text, so 5 becomes "5".
                    String value = jsonObject.getString(key);
                    ((TreeMap<String, String>) paramsMap).put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                paramsMap = null;
            }

            // 便利排序后的参数，拼接字符串
            Iterator i = paramsMap.entrySet().iterator();
            boolean isFirst = true;
            while (i.hasNext()) {
                Map.Entry<String, ?> entry = (Map.Entry) i.next();
                // secretKey serves only as the separator between pairs and never comes before the
                // first pair. For example, {"b":"2","a":"1"} with "&" gives "a=1&b=2", and an
                // empty object gives "".
                sb.append(isFirst ? "" : secretKey).append(entry.getKey()).append("=")
                        .append(entry.getValue() != null ? entry.getValue() : "");

                isFirst = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Null in gives null out, and a failed UTF-8 lookup becomes an unchecked IllegalStateException
     * through newEncodingError.
     */
    public static byte[] getUtf8Bytes(String value) {
        try {
            if (value == null)
                return null;
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw newEncodingError("UTF-8", e);
        }
    }
    /**
     * Builds 17 labels, one for each whole hour from 06:00 to 22:00 inclusive. Hours below 10 get
     * a leading zero, so every label has five characters: 6 gives "06:00" and 14 gives "14:00".
     */
    public static List<String> buildHourLabels() {
        List<String> result = new ArrayList();
        byte i = 6;

        while (i <= 22) {
            if (i < 10) {
                result.add("0" + i + ":00");
            } else {
                result.add(i + ":00");
            }

            ++i;
        }
        return result;
    }

    /**
     * 显示时间选择窗口
     */
    public static AlertDialog showTimePickerDialog(Context context,String dateValue,Handler handler,int msgWhat){

        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view that configureWindow returns is cast to the year wheel, and the month and day
        // wheels are then found in the same window, so the layout must already be set when they
        // are looked up.
        CycleWheelView yearWheelView = (CycleWheelView) AppHelpers.configureWindow(
                window, lp, Gravity.BOTTOM,
                R.layout.time_picker_real, R.id.suspension_year_wv);
        CycleWheelView monthWheelView = (CycleWheelView) window
                .findViewById(R.id.suspension_month_wv);
        CycleWheelView dayWheelView = (CycleWheelView) window
                .findViewById(R.id.suspension_day_wv);

        // 构造截至今年的99个年份
        List<String> yearLabels = new ArrayList<String>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            Calendar cal = Calendar.getInstance();
            // The calendar first steps back 99 years and then forward one year on each pass, so
            // the 99 labels rise from 98 years ago to the current year: for a current year Y they
            // run from Y-98 to Y.
            cal.add(Calendar.YEAR, -99);
            int yearcount = 99;
            for (int i = 0; i < yearcount; i++) {
                cal.add(Calendar.YEAR, 1);
                yearLabels.add(sdf.format(cal.getTime()));
            }

        } catch (Exception e) {
        }
        yearWheelView.setLabels(yearLabels);
        monthWheelView.setLabels(AppUtils.getMonthList());
        dayWheelView.setLabels(AppUtils.getDayList());

        yearWheelView.setCycleEnable(true);
        monthWheelView.setCycleEnable(true);
        dayWheelView.setCycleEnable(true);

        // A null or empty dateValue falls back to AppUtils.getToday, which is sliced in the same
        // way.
        if(dateValue==null||"".equals(dateValue)){
            dateValue=AppUtils.getToday();
        }

        // dateValue needs at least 10 characters, with the year at positions 0–3, the month at 5–6
        // and the day at 8–9, as in yyyy-MM-dd; a shorter string throws
        // StringIndexOutOfBoundsException.
        yearWheelView.setSelection(dateValue.substring(0,4));
        monthWheelView.setSelection(dateValue.substring(5,7));
        dayWheelView.setSelection(dateValue.substring(8,10));

        //取消按钮
        View btn = window
                .findViewById(R.id.custom_dialog_cancel);
        btn.setOnClickListener(new DialogCancelListener(dialog));
        //确定按钮
        btn = window.findViewById(R.id.custom_dialog_confirm);
        // Reading the chosen labels and reporting them is left to TimePickerConfirmListener, which
        // receives all three wheels together with the handler and msgWhat.
        btn.setOnClickListener(new TimePickerConfirmListener(dialog,yearWheelView,
                monthWheelView,dayWheelView,handler,msgWhat));


        return dialog;
    }
    /**
     * 确认对话框
     */
    public static AlertDialog showConfirmDialog(Context context,View.OnClickListener listener,String strTitle,String strMsg){
        // Passing null as the first listener makes showCustomDialog attach DismissClickListener to
        // the cancel button, while the given listener goes on the confirm button.
        return showCustomDialog(context,true,null,listener,strTitle,strMsg,"取消","确定");
    }
    /**
     * 自定义对话框
     */
    public static AlertDialog showCustomDialog(Context context,boolean cancelable,
                                                View.OnClickListener listener1,
                                                View.OnClickListener listener2,
                                                String strTitle,String strMsg,
                                                String btn1Text,String btn2Text){
        // cancelable is passed for both flags of showCancelableDialog.
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                cancelable, cancelable);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView mContent = (TextView) AppHelpers.configureWindow(
                window,
                lp,
                Gravity.CENTER,
                R.layout.confirm_dialog,
                R.id.confirmText);
        // strTitle fills the main confirmText view; strMsg, when present, fills the second tips
        // line below it.
        mContent.setText(strTitle);
        //取消按钮
        TextView btn = (TextView) window.findViewById(R.id.cancel);
        btn.setText(btn1Text);
        //确定按钮
        btn = (TextView) window.findViewById(R.id.confirm);
        btn.setText(btn2Text);
        //提示文字，为空时隐藏
         mContent=(TextView)window.findViewById(R.id.confirmTextTips);
        // GONE rather than INVISIBLE, so an empty message takes up no space.
        if (TextUtils.isEmpty(strMsg)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(strMsg);
        }
        // A null listener falls back to DismissClickListener for that button; a supplied listener
        // replaces it, and this method then attaches nothing else to the button.
        if(listener1==null) {
            btn = (TextView) window.findViewById(R.id.cancel);
            btn.setOnClickListener(new DismissClickListener(dialog));
        }
        else{
            btn = (TextView) window.findViewById(R.id.cancel);
            btn.setOnClickListener(listener1);
        }
        if(listener2==null) {
            btn = (TextView) window.findViewById(R.id.confirm);
            btn.setOnClickListener(new DismissClickListener(dialog));
        }
        else{
            btn = (TextView) window.findViewById(R.id.confirm);
            btn.setOnClickListener(listener2);
        }
        return dialog;
    }

    /**
     * 显示评论输入界面
     */
    public static AlertDialog showCommentInputDialog(Context context, String indexId,
                                                     String commentType,String commentedType,
                                                     String useredId,Handler handler) {
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width and height are written back with setAttributes before the gravity and content
        // view are applied.
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.inputcomment_dialog);
        // 设置输入模式
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // With FLAG_ALT_FOCUSABLE_IM cleared just above, the dialog's EditText can take
        // input-method focus; the InputMethodManager fetched here is handed to the delayed
        // keyboard task.
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText editText = (EditText) window
                .findViewById(R.id.input);
        // Focus is requested first, and the keyboard is shown 299 ms later by a task on a new
        // Timer, whose own thread runs it; every opening of the dialog creates its own Timer.
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask2(imm, editText), 299);
        //取消按钮
        View btn = window.findViewById(R.id.input_cancel);
        // This variant uses DialogDismissListener2 and ShowKeyboardTask2, and
        // CommentSubmitListener receives the send button and the EditText followed by indexId,
        // commentType, commentedType and useredId.
        btn.setOnClickListener(new DialogDismissListener2(dialog));
        //发送按钮
        btn = window.findViewById(R.id.send);
        btn.setOnClickListener(new CommentSubmitListener(btn, editText, context,indexId,
                commentType,commentedType,useredId,handler));


        return dialog;
    }
    /**
     * 显示回复输入界面
     */
    public static AlertDialog showReplyInputDialog(Context context, String indexId,
                                                   String commentType,String commentedType,
                                                   String useredId,Handler handler) {
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.inputcomment_dialog);
        // 设置输入模式
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText editText = (EditText) window
                .findViewById(R.id.input);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(imm, editText), 299);
        //取消按钮
        View btn = window.findViewById(R.id.input_cancel);
        // The layout and keyboard steps match showCommentInputDialog, but cancel goes through
        // DismissClickListener and the keyboard through ShowKeyboardTask.
        btn.setOnClickListener(new DismissClickListener(dialog));
        //发送按钮
        btn = window.findViewById(R.id.send);
        // Sending goes through FoodCommentSubmitListener, with the same argument order as the
        // comment dialog.
        btn.setOnClickListener(new FoodCommentSubmitListener(btn, editText, context,indexId,
                commentType,commentedType,useredId,handler));


        return dialog;
    }
    /**
     * 显示评分对话框
     */
    public static AlertDialog showRatingDialog(Context context,String scoreType,String indexId,Handler handler) {
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.rating_dialog);//设置自定义布局文件
        // 设置输入模式
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final View option1=window.findViewById(R.id.tuijian);
        final View option2=window.findViewById(R.id.jiandan);
        final View option3=window.findViewById(R.id.buji);
        final TextView text1=(TextView)window.findViewById(R.id.tuijian_text);
        final TextView text2=(TextView)window.findViewById(R.id.jiandan_text);
        final TextView text3=(TextView)window.findViewById(R.id.buji_text);

        // scoreType "1", "2" or "3" highlights the matching option with the green border and white
        // text and gives the other two the dark background and #252528 text; any other value keeps
        // the layout's own styling.
        if("1".equals(scoreType)){
            option1.setBackgroundResource(R.drawable.btn_green_border);
            option2.setBackgroundResource(R.drawable.reason_option_dark);
            option3.setBackgroundResource(R.drawable.reason_option_dark);
            text1.setTextColor(Color.parseColor("#FFFFFF"));
            text2.setTextColor(Color.parseColor("#252528"));
            text3.setTextColor(Color.parseColor("#252528"));

        }
        else if("2".equals(scoreType)){
            option2.setBackgroundResource(R.drawable.btn_green_border);
            option1.setBackgroundResource(R.drawable.reason_option_dark);
            option3.setBackgroundResource(R.drawable.reason_option_dark);
            text2.setTextColor(Color.parseColor("#FFFFFF"));
            text1.setTextColor(Color.parseColor("#252528"));
            text3.setTextColor(Color.parseColor("#252528"));
        }
        else if("3".equals(scoreType)){
            option3.setBackgroundResource(R.drawable.btn_green_border);
            option1.setBackgroundResource(R.drawable.reason_option_dark);
            option2.setBackgroundResource(R.drawable.reason_option_dark);
            text3.setTextColor(Color.parseColor("#FFFFFF"));
            text1.setTextColor(Color.parseColor("#252528"));
            text2.setTextColor(Color.parseColor("#252528"));
        }

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText editText = (EditText) window
                .findViewById(R.id.input);
        editText.requestFocus();
        // The EditText's tag holds the starting score, and that same EditText is handed to every
        // RatingOptionListener and to RatingSendListener, so it is the object the option buttons
        // and the send button share.
        editText.setTag(scoreType);
        Timer timer = new Timer();
        // Each RatingOptionListener below gets its own score label, option view and text first,
        // followed by the other two, which is the same selected-then-others split the styling
        // block above uses.
        timer.schedule(new ShowKeyboardTask(imm, editText), 299);
        //选项1
        option1.setOnClickListener(new RatingOptionListener("1", editText, option1, option2, option3, text1, text2, text3));
        //选项2
        option2.setOnClickListener(new RatingOptionListener("2", editText, option2, option1, option3, text2, text1, text3));
        //选项3
        option3.setOnClickListener(new RatingOptionListener("3", editText, option3, option1, option2, text3, text1, text2));
        //取消按钮
        View btn = window.findViewById(R.id.input_cancel);
        btn.setOnClickListener(new DismissClickListener(dialog));
        //发送按钮
        btn = window.findViewById(R.id.send);
        // Sending needs only the EditText, the item id and the handler; unlike the comment
        // dialogs, it gets no Context and no send-button view.
        btn.setOnClickListener(new RatingSendListener(editText, indexId, handler));

        return dialog;
    }
    /**
     * 显示输入界面
     */
    public static AlertDialog showReportInputDialog(Context context, String commentType,
                                                    String commentedType,String useredId,String indexId,Handler handler) {
        // The argument order differs from the comment and reply dialogs: here indexId comes after
        // useredId, and BbsCommentSubmitListener receives it just before the handler.
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.inputcomment_dialog);
        // 设置输入模式
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText editText = (EditText) window
                .findViewById(R.id.input);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(imm, editText), 299);
        //取消按钮
        View btn = window.findViewById(R.id.input_cancel);
        // Cancel uses DialogDismissListener, which is different from both DismissClickListener and
        // DialogDismissListener2 used above.
        btn.setOnClickListener(new DialogDismissListener(dialog));
        //发送按钮
        btn = window.findViewById(R.id.send);
        btn.setOnClickListener(new BbsCommentSubmitListener(btn, editText,
                context,commentType,commentedType,useredId,indexId,handler));

        return dialog;
    }


    /**
     * 显示分享对话框
     */
    public static AlertDialog showShareDialog(Context context, String cType, String id,String title) {
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.sharing_dialog);

        // The link starts as the index page and is replaced for cType "1", "2" or "3" with the
        // food, bbs or question page carrying id, the same mapping that shareWebpageToWeChat uses.
        String actualLink = "http://share.app.example/fx/#/index";
        if ("1".equals(cType)) {
            actualLink = AppHelpers.concat2(
                    "http://share.app.example/fx/#/food/index?foodId=", id);
        } else if ("2".equals(cType)) {
            actualLink = AppHelpers.concat2(
                    "http://share.app.example/fx/#/bbs/index?bbsId=", id);
        } else if ("3".equals(cType)) {
            actualLink = AppHelpers.concat2(
                    "http://share.app.example/fx/#/question/index?bbsId=", id);
        }
        // One ShareDialogClickListener serves all seven buttons, cancel included, so telling the
        // clicked view apart is up to it; it also holds the prebuilt link and the title.
        ShareDialogClickListener shareListener = new ShareDialogClickListener(
                dialog, context, cType, id,title, actualLink);
        View btn = window.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(shareListener);
        //微信好友
        btn = window.findViewById(R.id.wx_friend);
        btn.setOnClickListener(shareListener);
        //朋友圈
        btn = window.findViewById(R.id.wx_ground);
        btn.setOnClickListener(shareListener);
        //QQ好友分享
        btn = window.findViewById(R.id.qq_friend);
        btn.setOnClickListener(shareListener);
        //QQ空间
        btn = window.findViewById(R.id.qq_ground);
        btn.setOnClickListener(shareListener);
        //微博分享
        btn = window.findViewById(R.id.weibo);
        btn.setOnClickListener(shareListener);
        btn = window.findViewById(R.id.xiaochengxu_config);
        btn.setOnClickListener(shareListener);


        return dialog;
    }
    /**
     * 保存为海报
     */
    public static AlertDialog showSaveImageDialog(Context context,Bitmap bitmap,boolean showSaveButton) {
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);// 使dialog显示在底部
        window.setContentView(R.layout.poster_share_dialog);

        // All five buttons, cancel included, share one PosterShareClickListener that holds the
        // dialog, the context and the bitmap.
        PosterShareClickListener shareListener = new PosterShareClickListener(
                dialog, context,bitmap);
        View btn = window.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(shareListener);
        //微信好友
        btn = window.findViewById(R.id.wx_btn);
        btn.setOnClickListener(shareListener);
        //朋友圈
        btn = window.findViewById(R.id.fd_btn);
        btn.setOnClickListener(shareListener);
        //QQ好友分享
        btn = window.findViewById(R.id.qq_btn);
        btn.setOnClickListener(shareListener);
        //保存图片
        btn = window.findViewById(R.id.save_poster);
        btn.setOnClickListener(shareListener);

        // btn still refers to the save_poster view at this point, and INVISIBLE keeps its space in
        // the layout, unlike GONE.
        if(showSaveButton){
            btn.setVisibility(View.VISIBLE);
        }
        else{
            btn.setVisibility(View.INVISIBLE);
        }

        return dialog;
    }
    public static IllegalStateException newEncodingError(String charsetName,
                                                          UnsupportedEncodingException cause) {
        // The message is the charset name, a colon and the cause's toString; the cause is not
        // attached as the exception's cause.
        return new IllegalStateException(charsetName + ": "
                + cause);
    }

    public static String bytesToUtf8String(byte[] bytes) {
        try {
            // Null in gives null out; otherwise the bytes are decoded as UTF-8, the reverse of
            // getUtf8Bytes.
            if (bytes == null)
                return null;
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw newEncodingError("UTF-8", e);
        }
    }

    /**
     * 显示没有按钮的全屏对话框
     */
    public static AlertDialog showFullScreenDialog(Context context, String info) {
        AlertDialog dialog = AppHelpers.showCancelableDialog(context, true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so this dialog fills the screen, while the other
        // dialogs here wrap their height.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);// 使dialog居中显示
        window.setContentView(R.layout.fullscreen_dialog);

        // An empty info keeps whatever text the layout defines for confirmTextTips.
        if(!TextUtils.isEmpty(info)) {
            TextView tip = (TextView) window.findViewById(R.id.confirmTextTips);
            tip.setText(info);
        }
        return dialog;
    }
    /**
     * 自定义按钮对话框
     */
    public static AlertDialog showSingleButtonDialog(Context context, View.OnClickListener listener, String strTitle, String strMsg, String btn1Text){
        // Both flags are false, unlike the cancelable dialog that showConfirmDialog builds.
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                false, false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView mContent = (TextView) AppHelpers.configureWindow(
                window,
                lp,
                Gravity.CENTER,
                R.layout.confirm_single_dialog,
                R.id.confirmText);
        mContent.setText(strTitle);
        //按钮
        TextView btn = (TextView) window.findViewById(R.id.single_confirm);
        btn.setText(btn1Text);
        mContent=(TextView)window.findViewById(R.id.confirmTextTips);
        if (TextUtils.isEmpty(strMsg)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(strMsg);
        }
        // A null listener gets DismissClickListener, and a supplied listener replaces it on the
        // only button.
        if(listener==null) {
            btn = (TextView) window.findViewById(R.id.single_confirm);
            btn.setOnClickListener(new DismissClickListener(dialog));
        }
        else{
            btn = (TextView) window.findViewById(R.id.single_confirm);
            btn.setOnClickListener(listener);
        }
        return dialog;
    }
    /**
     * 隐私政策对话框
     */
    public static AlertDialog showPrivacyDialog(Context context, Handler eventHandler, int token){
        // Both flags are false, as in showSingleButtonDialog.
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                false, false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView textView = (TextView) AppHelpers.configureWindow(
                window,
                lp,
                Gravity.BOTTOM,
                R.layout.privacy_policy_dialog,
                R.id.privacy_policy_content_tips);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The spans below use fixed character offsets into this text. The 8 leading spaces plus 31
        // characters put the first 《 at 39, its 12-character title ends at 51 where the 、 sits,
        // and the second 12-character title runs from 52 to 64. Changing any of these strings
        // means recomputing those offsets.
        builder.append("        为了让您更好，更放心的使用尿酸管家产品及服务，请您务必仔细阅读");
        builder.append("《尿酸管家用户注册协议》");
        builder.append("、");
        builder.append("《尿酸管家隐私保护政策》");
        builder.append("，并充分理解协议中的条款内容再点击同意，以便您能够更好的行使个人权利及保护个人信息。");

        ServiceAgreementSpan span1 = new ServiceAgreementSpan(context);
        PrivacyPolicySpan span2 = new PrivacyPolicySpan(context);

        // 两个书名号内的文字可点击
        builder.setSpan(span1, 39, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End offsets are exclusive, so each range covers one title including both of its marks,
        // and the clickable span and the colour span share each range.
        builder.setSpan(span2, 52, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#2AD181"));
        ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#2AD181"));
        builder.setSpan(span3, 39, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span4, 52, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 点击后的高亮色设为透明
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what sends taps to the clickable spans; without
        // it the spans would show but not respond.
        textView.setText(builder);
        textView.setHighlightColor(context.getResources().getColor(
                android.R.color.transparent));

        View btn = window.findViewById(R.id.cancel);
        // The cancel button gets AgreeClickListener and the confirm button gets SheetOpenListener,
        // and both receive the dialog, context, handler and token.
        btn.setOnClickListener(new AgreeClickListener(dialog,context,eventHandler,token));

        btn = window.findViewById(R.id.confirm);
        btn.setOnClickListener(new SheetOpenListener(dialog,context,eventHandler,token));

        return dialog;
    }
    /**
     * 显示选择对话框
     */
    public static AlertDialog showChoiceDialog(Context context,View.OnClickListener listener){
        final AlertDialog dialog = AppHelpers.showCancelableDialog(context,
                true, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view that configureWindow returns here is the cancel button, which gets
        // DismissClickListener directly.
        AppHelpers.configureWindow(
                window,
                lp,
                Gravity.BOTTOM,
                R.layout.photo_choice_dialog,
                R.id.btn_cancel).setOnClickListener(
                        new DismissClickListener(dialog));
        TextView btn = (TextView) window.findViewById(R.id.custom_dialog_confirm);
        TextView btn2 = (TextView) window.findViewById(R.id.custom_dialog_cancel);

        // The confirm view is tagged "1" and the cancel view "0", and both share the caller's
        // listener, which can read the tag to tell the two choices apart.
        btn.setTag("1");
        btn2.setTag("0");
        btn.setOnClickListener(listener);
        btn2.setOnClickListener(listener);
        return dialog;
    }

    /**
     * 保存字符串方法
     */
    public static void saveStringPref(Context context, String key, String value) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously with its boolean
            // result ignored. Strings go to the cu_auth file while the long helpers below use
            // cuAuthCacheName, so values saved through one cannot be read through the other.
            SharedPreferences settings = context.getSharedPreferences(
                    "cu_auth", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void saveLongPref(Context context, String key, Long longData) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    "cuAuthCacheName", 0);
            SharedPreferences.Editor editor = settings.edit();
            // A null longData throws when unboxed for putLong; the exception is logged and nothing
            // is stored.
            editor.putLong(key, longData);
            editor.commit();
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage());
        }
    }
    /**
     * 读取保存的长整型
     */
    public static Long loadLongPref(Context context, String key) {
        Long longData = 0L;
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    "cuAuthCacheName", 0);
            // A missing key and any failure both give 0.
            longData = settings.getLong(key, 0);
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage());
        }
        return longData;
    }
    public static Boolean isNotBlank(String value){
        Boolean res=false;
        // True only for strings that have a non-whitespace character and are not exactly "null":
        // null, "", "   " and "null" give false, while " null " gives true because the literal
        // check is made on the untrimmed string.
        if(value!=null&&value.length()!=0&&value.trim().length()!=0&&!"null".equals(value)&&!value.equals("")){
            res=true;
        }
        return res;
    }

}
