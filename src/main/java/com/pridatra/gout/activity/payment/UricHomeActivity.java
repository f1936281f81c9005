/*
 * Runs a daily check-in screen. A list header shows day counts, a progress bar, meal photo states,
 * wake-up status, a water-intake fill and a ten-minute drink cooldown bar, all filled from one
 * PunchClockInfo fetched by UricDataTask. refreshData starts that fetch on create, on
 * pull-to-refresh and after a meal screen returns, and most clicks are ignored until a fetch has
 * produced a non-null result. Drink and reward-claim clicks disable their button and start a
 * background runnable; results come back as numbered messages to handler, which re-enables the
 * buttons, updates the views and shows dialogs. The time of the last drink is kept in the
 * "dring_cd" preference so the cooldown bar resumes where it was when the screen is reopened.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.util.AppHelpers;
import app.adapter.HealthOverviewAdapter;
import app.gout.api.response.ApiClient;
import app.gout.helper.DataUtils;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.PunchClockInfo;
import app.gout.model.UrineTestPaper;
import app.uric.task.UricHomeCancelListener;
import app.uric.task.UricHomeDialogClickListener;
import app.uric.task.UricHomeLoadTask;
import app.uric.task.UricHomeRecordLoadTask;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;


/**
 * Acts as the single click listener for every header control; onClick tells them apart by view id.
 */
public class UricHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-down refresh and load-more both go to refreshData, which starts nothing while a fetch
     * is still running, so repeated gestures cannot stack requests.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            refreshData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            refreshData();
        }
    };

    public View headerView;
    /**
     * Width values are in pixels and feed the progress-bar width computed in onPostExecute.
     */
    public int screenWidth;
    public int minBarWidth;
    /**
     * Full heights in pixels (44 dp and 144 dp) reached by the cooldown bar at 600 seconds and by
     * the water fill at 2500 ml.
     */
    public int fastingBarMaxHeight;
    public int waterFillMaxHeight;
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public HealthOverviewAdapter adapter;
    /**
     * The most recent fetch started by refreshData, kept so that a new one starts only when this
     * one is not running.
     */
    public UricDataTask loadTask;
    // 打卡信息
    public PunchClockInfo punchClockInfo;
    // 领取奖励对话框信息
    public UrineTestPaper urineTestPaper;

    // UI
    public TextView checkedDaysText;			// 成功打卡天数
    public TextView failedText;			// 失败天数
    public TextView leftDaysText;		// 剩余天数
    public View progressBar;			// 进度
    public TextView remainText;			// 还差几天可以领取奖励
    public TextView claimButton;			// 领取按钮
    public ImageView wakeIcon;
    public TextView wakeText;
    public TextView wakeTimeTip;
    // 打卡情况
    public View breakfastLayout;
    public View lunchLayout;
    public View dinnerLayout;
    public View breakfastPending;
    public View lunchPending;
    public View dinnerPending;
    public TextView breakfastDoneTag;
    public TextView lunchDoneTag;
    public TextView dinnerDoneTag;
    public ImageView breakfastIcon;
    public ImageView lunchIcon;
    public ImageView dinnerIcon;
    public TextView breakfastStatusText;
    public TextView lunchStatusText;
    public TextView dinnerStatusText;
    // 提示
    public TextView tipText;
    // 饮水
    public TextView drankText;
    public View waterFillView;
    public View drinkButton;
    // 饮水冷却进度
    public View fastingBar;
    /**
     * Layout params of fastingBar are cached so each one-second tick can set a new height without
     * fetching them again.
     */
    public ViewGroup.LayoutParams fastingBarParams;
    /**
     * Seconds since the last recorded drink, kept between 0 and 600; at 600 the bar is drawn full
     * and ticking stops.
     */
    public int fastingSeconds = 0;

    /**
     * Created with no explicit looper while the activity is being constructed on the main thread,
     * so every message is handled on the UI thread. Codes: 0 shows msg.obj as a toast, 1 records a
     * drink, 2 shows the drink dialog, 3 is the one-second cooldown tick, 4 and 5 are claim
     * success and failure, 6 closes the dialog and launches an app.
     */
    @SuppressLint("HandlerLeak")
    public android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops delayed messages, such as ticks or the code 6 launch, from touching views or
            // opening dialogs after the activity is gone.
            if(isDestroyed()) return;
            // 饮水按钮恢复可点击
            drinkButton.setClickable(true);
            int what = msg.what;
            if(what == 0) {
                showToast((String) msg.obj);

            } else if(what == 1) {
                // 喝水提交成功，记录时间，冷却计数置零
                Context context = UricHomeActivity.this;
                // Only the timestamp is stored; onClick and onCreate later subtract it from the
                // current time to enforce and redraw the 600-second cooldown.
                AppUtils.putPreference(context, "dring_cd", String.valueOf(System.currentTimeMillis()));
                fastingSeconds = 0;
                // With fastingSeconds at 0 the bar collapses to height 0; the tick posted next
                // grows it by one six-hundredth of fastingBarMaxHeight each second.
                fastingBarParams.height = (int) (fastingSeconds * fastingBarMaxHeight / 600.0);
                fastingBar.setLayoutParams(fastingBarParams);
                handler.sendEmptyMessageDelayed(3, 1000);
                // 已喝多少毫升
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已喝："), punchClockInfo.drinkAmount, "ml", drankText);

                // 喝掉的进度高度，上限 2500ml
                int drankRate = Integer.parseInt(punchClockInfo.drinkAmount);
                // drinkAmount must be a decimal integer string, since Integer.parseInt above
                // throws NumberFormatException otherwise; larger amounts are capped so the fill
                // never grows past its maximum.
                if(drankRate >= 2500) drankRate = 2500;
                // Example: 1250 ml with a 144 dp maximum gives half of waterFillMaxHeight; 2500 ml
                // or more fills it completely.
                int fillHeight = (int) (drankRate*waterFillMaxHeight / 2500.0);
                waterFillView.getLayoutParams().height = fillHeight;

            } else if(what == 2) {
                // 显示喝一杯水之后的提示
                showDrinkDialog();

            } else if(what == 3) {
                // 开始或继续计数
                if(++fastingSeconds > 600) {
                    // 达到上限 600 秒，停止计数
                    fastingSeconds = 600;
                } else {
                    // 继续计数
                    handler.removeMessages(3);
                    // Pending code 3 messages are removed first, so only one chain of ticks stays
                    // alive even when onCreate and a drink have each started one.
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
                // The increment above stops at the cap: from 600 it reaches 601, is clamped back
                // to 600, and no further tick is posted. Example: at 300 seconds the height is 300
                // × max / 600, half the bar.
                fastingBarParams.height = (int) (fastingSeconds * fastingBarMaxHeight / 600.0);
                fastingBar.setLayoutParams(fastingBarParams);

            } else if(what == 5) {
                // 恢复领取按钮可点击状态
                claimButton.setClickable(true);
                showToast("领取失败，请稍后再试");

            } else if(what == 4) {
                // 恢复领取按钮可点击状态
                claimButton.setClickable(true);
                // 显示领取提示
                AlertDialog dialog = new AlertDialog.Builder(UricHomeActivity.this).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The window size and layout are applied only after show(), once the dialog has
                // created its window content.
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The view returned by configureWindow is used as the text view that shows the day
                // count below.
                TextView dialogText = (TextView) AppHelpers.configureWindow(window, lp, Gravity.CENTER, R.layout.dialog_ok, R.id.uric_title_checked);
                // 显示已经打卡几天
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已经打卡"), punchClockInfo.successDays, "天了", dialogText);
                // 图片与微信号
                ImageView imageView = (ImageView) window.findViewById(R.id.dialog_image);
                TextView wechatNoText = (TextView) window.findViewById(R.id.dialog_text);
                // Reads urineTestPaper, which must already be set when code 4 arrives; the image
                // is loaded only for a non-empty URL, otherwise the layout's own image stays.
                String imageUrl = urineTestPaper.imageUrl;
                if(imageUrl != null && !"".equals(imageUrl)) {
                    AppUtils.loadImagePlaceholderA(UricHomeActivity.this, urineTestPaper.imageUrl, imageView);
                }
                String wechatNo = urineTestPaper.wechatNo;
                // A null or empty wechatNo is replaced by a fixed ID and written back into
                // urineTestPaper, so the text below and any later reader of the field use the same
                // value.
                if(wechatNo == null || "".equals(wechatNo)) {
                    wechatNo = "example_wechat_id";
                    urineTestPaper.wechatNo = wechatNo;
                }
                wechatNoText.setText(AppHelpers.newBuilderWith("微信号：").append(urineTestPaper.wechatNo).toString());
                // 对话框按钮点击事件监听
                UricHomeDialogClickListener dialogClickListener = new UricHomeDialogClickListener(UricHomeActivity.this, dialog);
                // One listener serves all three buttons and is given the dialog so it can close
                // it.
                window.findViewById(R.id.uric_dialog_ok).setOnClickListener(dialogClickListener);
                window.findViewById(R.id.uric_dialog_wechatno).setOnClickListener(dialogClickListener);
                window.findViewById(R.id.uric_home_key_order).setOnClickListener(dialogClickListener);
                // Stored in the activity's dialog field, the same field that copyWechatNo assigns.
                UricHomeActivity.this.dialog = dialog;

            } else if(what == 6) {
                // Closes whatever dialog the field holds; when this message comes from
                // copyWechatNo, that is the full-screen notice it opened two seconds earlier.
                dismissDialog();
                PackageManager packageManager = getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed; then
                // only the dialog is closed.
                Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                if(intent != null) {
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Copies wechatNo to the clipboard. With openWechat it shows a full-screen notice and posts
     * code 6, which two seconds later closes the notice and launches the app; otherwise it only
     * shows a toast.
     */
    public static void copyWechatNo(UricHomeActivity activity, boolean openWechat, String wechatNo) {
        // 复制微信号
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("wechatNo", wechatNo);
        manager.setPrimaryClip(data);

        if(openWechat) {
            // 复制完成后，打开微信
            activity.dialog = ShareDialogHelper.showFullScreenDialog(activity, "微信号已复制，正在打开微信");
            // The 2000 ms delay keeps the notice on screen; onDestroy removes this message if the
            // activity closes first.
            activity.handler.sendEmptyMessageDelayed(6, 2000);

        } else {
            activity.showToast("微信号复制成功");
        }
    }

    /**
     * Settings open only after a successful fetch; request code 101 lets onActivityResult copy the
     * returned cup type and time set back into punchClockInfo.
     */
    @Override
    public void onRightClick() {
        // 点击跳转到设置界面
        if(punchClockInfo != null) {
            Intent intent = new Intent(this, UricSetActivity.class);
            // 带入打卡id
            intent.putExtra("uric_id", punchClockInfo.id);
            // 带入时间设置
            intent.putExtra("uric_timeset", punchClockInfo.timeSet);
            // 带入杯型
            intent.putExtra("uric_drinkcup", punchClockInfo.cupType);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; a child screen closed any other way changes nothing.
        if(resultCode == RESULT_OK) {
            // A meal check-in (request 100) changes the record, so the whole record is fetched
            // again.
            if(requestCode == 100) {
                // 饮食打卡返回，刷新
                refreshData();

            } else if(requestCode == 101) {
                // 设置界面返回结果，取数据
                if(data != null) {
                    // Settings results update only the local copy and no fetch is made, so all
                    // other fields keep their fetched values.
                    String drinkCup = data.getStringExtra("cupType");
                    String timeSet = data.getStringExtra("timeSet");
                    // punchClockInfo was non-null when request 101 started, but a refresh that
                    // failed in the meantime sets it back to null.
                    if(punchClockInfo != null) {
                        punchClockInfo.cupType = drinkCup;
                        punchClockInfo.timeSet = timeSet;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 数据空，点击无效
        if(punchClockInfo == null) return;

        // Every branch below reads punchClockInfo, which the return above guarantees is non-null.
        if(viewId == R.id.uric_home_drink) {
            // 喝水，当前不可喝水时弹出提示
            MobclickAgent.onEvent(this, "LowerUA_clickDrink");
            // drinkFull "1" shows the cannot-drink dialog and submits nothing; any other value
            // goes on to the cooldown check.
            if("1".equals(punchClockInfo.drinkFull)) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                AppHelpers.configureWindow(window, lp, Gravity.CENTER, R.layout.dialog_cannotdrink, R.id.uric_dialog_ok)
                        .setOnClickListener(new UricHomeCancelListener(this, dialog));

            } else {
                // 提交喝水成功后，10分钟内不能再点喝水
                SharedPreferences preferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
                // The same preference file and key are read again in onCreate to restore the
                // cooldown bar.
                String drinkCD = preferences.getString("dring_cd", "");
                if(!"".equals(drinkCD)) {
                    // The stored value must be a millisecond timestamp, since Long.parseLong
                    // throws on anything else.
                    long drincCDTime = Long.parseLong(drinkCD);
                    long currentTime = System.currentTimeMillis();
                    // Example: a drink recorded 4 minutes ago gives 240000 ms, which is under
                    // 600000, so the drink dialog is shown and no request is sent.
                    if(currentTime - drincCDTime < 10 * 60 * 1000) {
                        // 10分钟之内，弹出喝一杯水提示
                        showDrinkDialog();
                        return;
                    }
                }
                // 禁止再次点击，请求回调之后放开，防止重复点击
                drinkButton.setClickable(false);

                // The runnable runs off the UI thread, and the button is made clickable again by
                // the first handler message that arrives after it.
                new Thread(new UricHomeLoadTask(this)).start();
            }

        } else if(viewId == R.id.uric_home_claim) {
            // 点击领取按钮，不可重复点击，请求回应后可点击
            claimButton.setClickable(false);
            // The claim button becomes clickable again only through handler codes 4 and 5.
            new Thread(new UricHomeRecordLoadTask(this)).start();

        } else if(viewId == R.id.uric_home_breakfast) {
            // 点击进入早餐记录界面
            MobclickAgent.onEvent(this, "LowerUA_clickbreakfast");
            // food_type "2", "3" and "4" select breakfast, lunch and dinner; request code 100
            // makes a successful return fetch the record again.
            Intent intent = new Intent(this, UricFoodActivity.class);
            intent.putExtra("uric_id", punchClockInfo.id);
            intent.putExtra("food_type", "2");
            startActivityForResult(intent, 100);

        } else if(viewId == R.id.uric_home_lunch) {
            // 点击进入午餐记录界面
            MobclickAgent.onEvent(this, "LowerUA_clicklunch");
            Intent intent = new Intent(this, UricFoodActivity.class);
            intent.putExtra("uric_id", punchClockInfo.id);
            intent.putExtra("food_type", "3");
            startActivityForResult(intent, 100);

        } else if(viewId == R.id.uric_home_dinner) {
            // 点击进入晚餐记录界面
            MobclickAgent.onEvent(this, "LowerUA_clickdinner");
            Intent intent = new Intent(this, UricFoodActivity.class);
            intent.putExtra("uric_id", punchClockInfo.id);
            intent.putExtra("food_type", "4");
            startActivityForResult(intent, 100);

        } else if(viewId == R.id.uric_home_allrecord) {
            // 点击查看所有打卡信息
            MobclickAgent.onEvent(this, "LowerUA_AllRecords");
            gotoActivity(UricRecordActivity.class);

        } else if(viewId == R.id.uric_home_breakfast_t) {
            // 查看早餐照片
            Intent intent = new Intent(this, UricFoodInfoActivity.class);
            // Opens the photo view for that meal's record id; the tag that triggers this is only
            // made visible when the meal state is "1".
            intent.putExtra("upcr_id", punchClockInfo.breakfastRecordId);
            startActivity(intent);

        } else if(viewId == R.id.uric_home_lunch_t) {
            // 查看午餐照片
            Intent intent = new Intent(this, UricFoodInfoActivity.class);
            intent.putExtra("upcr_id", punchClockInfo.lunchRecordId);
            startActivity(intent);

        } else if(viewId == R.id.uric_home_dinner_t) {
            // 查看晚餐照片
            Intent intent = new Intent(this, UricFoodInfoActivity.class);
            intent.putExtra("upcr_id", punchClockInfo.dinnerRecordId);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uric_home);

        // All sizes are converted to pixels once here and reused by the bar and fill calculations.
        screenWidth = AppUtils.getScreenWidth(this);
        minBarWidth = AppUtils.dp2px(this, 128.0F);
        // 冷却进度条最大高度
        fastingBarMaxHeight = AppUtils.dp2px(this, 44.0F);
        // 水杯灌注最大高度
        waterFillMaxHeight = AppUtils.dp2px(this, 144.0F);
        // 标题栏
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.uric_title_layout);
        setupTitleLayout(titleLayout);

        // 装入ListView第一项头部布局
        headerView = LayoutInflater.from(this).inflate(R.layout.item_uric_home, null);
        // 初始化头部布局ui组件
        // title
        checkedDaysText = (TextView) headerView.findViewById(R.id.uric_title_checked);
        remainText = (TextView) headerView.findViewById(R.id.uric_check_remain);
        failedText = (TextView) headerView.findViewById(R.id.uric_title_fail);
        leftDaysText = (TextView) headerView.findViewById(R.id.uric_title_left);
        progressBar = headerView.findViewById(R.id.uric_title_progress);
        // 领取按钮
        claimButton = (TextView) headerView.findViewById(R.id.uric_home_claim);
        claimButton.setOnClickListener(this);
        // 查看所有打卡记录按钮
        headerView.findViewById(R.id.uric_home_allrecord).setOnClickListener(this);
        // 起床
        wakeIcon = (ImageView) headerView.findViewById(R.id.uric_home_wake_icon);
        wakeTimeTip = (TextView) headerView.findViewById(R.id.uric_home_walk_time);
        wakeText = (TextView) headerView.findViewById(R.id.uric_home_wake_title);
        // 饮食打卡布局
        breakfastLayout = headerView.findViewById(R.id.uric_item_breakfast);
        lunchLayout = headerView.findViewById(R.id.uric_item_lunch);
        dinnerLayout = headerView.findViewById(R.id.uric_item_dinner);
        breakfastPending = headerView.findViewById(R.id.uric_item_breakfast_pending);
        lunchPending = headerView.findViewById(R.id.uric_item_lunch_pending);
        dinnerPending = headerView.findViewById(R.id.uric_item_dinner_pending);
        // 点击事件
        headerView.findViewById(R.id.uric_home_breakfast).setOnClickListener(this);
        headerView.findViewById(R.id.uric_home_lunch).setOnClickListener(this);
        headerView.findViewById(R.id.uric_home_dinner).setOnClickListener(this);
        breakfastIcon = (ImageView) headerView.findViewById(R.id.uric_home_breakfast_icon);
        lunchIcon = (ImageView) headerView.findViewById(R.id.uric_home_lunch_icon);
        dinnerIcon = (ImageView) headerView.findViewById(R.id.uric_home_dinner_icon);
        breakfastStatusText = (TextView) headerView.findViewById(R.id.uric_home_breakfast_title);
        lunchStatusText = (TextView) headerView.findViewById(R.id.uric_home_lunch_title);
        dinnerStatusText = (TextView) headerView.findViewById(R.id.uric_home_dinner_title);
        // 点击查看图片
        breakfastDoneTag = (TextView) headerView.findViewById(R.id.uric_home_breakfast_t);
        lunchDoneTag = (TextView) headerView.findViewById(R.id.uric_home_lunch_t);
        dinnerDoneTag = (TextView) headerView.findViewById(R.id.uric_home_dinner_t);
        breakfastDoneTag.setOnClickListener(this);
        lunchDoneTag.setOnClickListener(this);
        dinnerDoneTag.setOnClickListener(this);
        // 饮水
        waterFillView = headerView.findViewById(R.id.uric_home_waterfill);
        drankText = (TextView) headerView.findViewById(R.id.uric_home_docr);
        // 提示
        tipText = (TextView) headerView.findViewById(R.id.uric_home_tip);
        // 饮水冷却进度
        fastingBar = headerView.findViewById(R.id.uric_home_fasting_bar);
        // Restores the cooldown from the stored drink time, so reopening the screen continues the
        // bar instead of resetting it.
        String cd = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE).getString("dring_cd", "");
        if(!"".equals(cd)) {
            long startTimestamp = Long.parseLong(cd);
            long currentTimestamp = System.currentTimeMillis();
            // Example: a drink stored 90 seconds ago gives interval 90, a tick is scheduled, and
            // the bar starts at 90/600 of its height; more than 600 seconds gives a full bar and
            // no tick.
            long interval = (currentTimestamp - startTimestamp) / 1000;
            if(interval > 600) {
                interval = 600;
            } else {
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000);
            }
            // A stored time later than now gives a negative interval, which is raised to 0 so the
            // bar starts empty.
            if(interval < 1) {
                interval = 0;
            }
            fastingSeconds = (int) interval;
        } else {
            // With no stored drink there is no cooldown: the bar starts full and nothing ticks.
            fastingSeconds = 600;
        }
        // The tick posted above arrives one second later, after onCreate has cached these params,
        // which the code 3 branch needs.
        fastingBarParams = fastingBar.getLayoutParams();
        fastingBarParams.height = (int) (fastingSeconds * fastingBarMaxHeight / 600.0);
        fastingBar.setLayoutParams(fastingBarParams);

        drinkButton = headerView.findViewById(R.id.uric_home_drink);
        drinkButton.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        // Load-more and auto load are turned off below, so fetches here come from pull-down
        // refresh.
        refreshLayout.setOnRefreshListener(refreshListener);

        // 是否支持上拉加载
        refreshLayout.setEnableLoadmore(false);
        // 是否支持自动加载
        refreshLayout.setAutoLoadMore(false);

        // 活动ListView
        listView = (ListView) findViewById(R.id.listview);
        adapter = new HealthOverviewAdapter(this);
        // The header is added before setAdapter, which older Android versions require; it scrolls
        // along with the adapter's rows.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // First fetch; until it completes punchClockInfo is null and the header clicks are
        // ignored.
        refreshData();
        MobclickAgent.onEvent(this, "LowerUA_visit");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending messages are removed, and any reply from a running request that arrives
        // after the activity is destroyed is ignored.
        handler.removeCallbacksAndMessages(null);
    }

    public void refreshData() {
        // Only a RUNNING task blocks a new fetch; a finished task cannot run again, so a fresh
        // instance is created each time.
        AsyncTask task = loadTask;
        if(task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new UricDataTask();
            // The thread pool executor lets this fetch run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // 喝完一杯之后的对话框
    public AlertDialog showDrinkDialog() {
        // The dialog cannot be cancelled by back or by touching outside, so only its two buttons
        // close it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        // The layout is set after show(), so it replaces the content that AlertDialog installs
        // when it is first shown.
        window.setContentView(R.layout.dialog_drinked);
        // 对话框按钮点击事件监听
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both button ids cancel the dialog; clicks on any other view do nothing.
                int viewId = view.getId();
                if(viewId == R.id.uric_dialog_ok) {
                    dialog.cancel();
                } else if(viewId == R.id.uric_home_key_order) {
                    dialog.cancel();
                }
            }
        };
        window.findViewById(R.id.uric_dialog_ok).setOnClickListener(listener);
        window.findViewById(R.id.uric_home_key_order).setOnClickListener(listener);

        // The dialog is returned for callers, though the calls in this class ignore it.
        return dialog;
    }

    /**
     * An inner class, so it can reach the activity's views: doInBackground runs on a worker
     * thread, and onPostExecute runs on the UI thread, where all view updates happen.
     */
    public class UricDataTask extends AsyncTask<Void, Void, PunchClockInfo> {

        @Override
        public PunchClockInfo doInBackground(Void... params) {
            // A null result is treated as a failed fetch by onPostExecute.
            return ApiClient.getUserInfo();
        }

        @Override
        public void onPostExecute(PunchClockInfo result) {
            super.onPostExecute(result);
            // Called first so the refresh indicator stops on failure as well as on success.
            refreshLayout.finishRefreshing();
            // A failed fetch clears punchClockInfo, which disables the header clicks and the
            // settings button until a later fetch succeeds.
            punchClockInfo = result;
            if(punchClockInfo == null) {
                showToast("获取活动失败，请稍后再试");

            } else {
                // title 成功打卡天数，失败天数，剩余天数，进度
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("你已经成功打卡"), punchClockInfo.successDays, "天", checkedDaysText);
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("失败："), punchClockInfo.failDays, "天", failedText);
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("剩余："), punchClockInfo.remainingDays, "天", leftDaysText);
                // activityState "3" replaces the remaining-days countdown with the goal-complete
                // text.
                if("3".equals(punchClockInfo.activityState)) {
                    // 目标完成
                    remainText.setText("目标完成，快去领取奖励吧");
                } else {
                    AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("还差"), punchClockInfo.daysToReward, "天，可以领取奖励", remainText);
                }
                // successDays and failDays must be integer strings; Integer.parseInt throws
                // NumberFormatException on anything else.
                int checkedDays = Integer.parseInt(punchClockInfo.successDays);
                int failedDays = Integer.parseInt(punchClockInfo.failDays);
                // Success plus failed days gives the count of days elapsed, used as the step out
                // of 30 when computing the bar width; a negative sum is raised to 0.
                int checkedProgress = checkedDays + failedDays;
                if(checkedProgress < 0) checkedProgress = 0;
                if(checkedProgress > 30) checkedProgress = 20;
                int barWidth = AppHelpers.scaledDifference(screenWidth, minBarWidth, checkedProgress, 30);
                // 刷新进度条
                ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
                progressParams.width = barWidth;
                progressBar.setLayoutParams(progressParams);

                // 打卡情况布局
                if("1".equals(punchClockInfo.breakfastState)) {
                    // 早餐已完成
                    breakfastLayout.setVisibility(View.VISIBLE);
                    // Each meal uses the same codes: "1" done with the photo tag shown, "0"
                    // missed, "2" not yet photographed. Any other value matches no branch and
                    // leaves the views as an earlier refresh set them.
                    breakfastPending.setVisibility(View.GONE);
                    breakfastDoneTag.setVisibility(View.VISIBLE);
                    breakfastIcon.setImageResource(R.drawable.known);
                    breakfastStatusText.setText("已完成");
                } else if("0".equals(punchClockInfo.breakfastState)) {
                    // 早餐已错过
                    breakfastLayout.setVisibility(View.VISIBLE);
                    breakfastPending.setVisibility(View.GONE);
                    breakfastDoneTag.setVisibility(View.GONE);
                    breakfastIcon.setImageResource(R.drawable.remove);
                    breakfastStatusText.setText("已错过");
                } else if("2".equals(punchClockInfo.breakfastState)) {
                    // 早餐未完成
                    breakfastLayout.setVisibility(View.VISIBLE);
                    breakfastPending.setVisibility(View.GONE);
                    breakfastDoneTag.setVisibility(View.GONE);
                    breakfastIcon.setImageResource(R.drawable.location);
                    breakfastStatusText.setText("未拍照");
                    boolean morningWindow = DataUtils.isMorningWindow();
                    // For state "2" inside the matching time window, the pending view is shown in
                    // place of the normal row and the photo tag stays hidden.
                    if(morningWindow) {
                        // 上午
                        breakfastLayout.setVisibility(View.GONE);
                        breakfastPending.setVisibility(View.VISIBLE);
                        breakfastDoneTag.setVisibility(View.GONE);
                    }
                }
                // 午餐
                if("1".equals(punchClockInfo.lunchState)) {
                    // 午餐已完成
                    lunchLayout.setVisibility(View.VISIBLE);
                    lunchPending.setVisibility(View.GONE);
                    lunchDoneTag.setVisibility(View.VISIBLE);
                    lunchIcon.setImageResource(R.drawable.known);
                    lunchStatusText.setText("已完成");
                } else if("0".equals(punchClockInfo.lunchState)) {
                    // 午餐已错过
                    lunchLayout.setVisibility(View.VISIBLE);
                    lunchPending.setVisibility(View.GONE);
                    lunchDoneTag.setVisibility(View.GONE);
                    lunchIcon.setImageResource(R.drawable.remove);
                    lunchStatusText.setText("已错过");
                } else if("2".equals(punchClockInfo.lunchState)) {
                    // 午餐未完成
                    lunchLayout.setVisibility(View.VISIBLE);
                    lunchPending.setVisibility(View.GONE);
                    lunchDoneTag.setVisibility(View.GONE);
                    lunchIcon.setImageResource(R.drawable.location);
                    lunchStatusText.setText("未拍照");
                    boolean noonWindow = DataUtils.isNoonWindow();
                    // Same rule as breakfast, using the noon window.
                    if(noonWindow) {
                        // 中午
                        lunchLayout.setVisibility(View.GONE);
                        lunchPending.setVisibility(View.VISIBLE);
                        lunchDoneTag.setVisibility(View.GONE);
                    }
                }
                // 晚餐
                if("1".equals(punchClockInfo.dinnerState)) {
                    // 晚餐已完成
                    dinnerLayout.setVisibility(View.VISIBLE);
                    dinnerPending.setVisibility(View.GONE);
                    dinnerDoneTag.setVisibility(View.VISIBLE);
                    dinnerIcon.setImageResource(R.drawable.known);
                    dinnerStatusText.setText("已完成");
                } else if("0".equals(punchClockInfo.dinnerState)) {
                    // 晚餐已错过
                    dinnerLayout.setVisibility(View.VISIBLE);
                    dinnerPending.setVisibility(View.GONE);
                    dinnerDoneTag.setVisibility(View.GONE);
                    dinnerIcon.setImageResource(R.drawable.remove);
                    dinnerStatusText.setText("已错过");
                } else if("2".equals(punchClockInfo.dinnerState)) {
                    // 晚餐未完成
                    dinnerLayout.setVisibility(View.VISIBLE);
                    dinnerPending.setVisibility(View.GONE);
                    dinnerDoneTag.setVisibility(View.GONE);
                    dinnerIcon.setImageResource(R.drawable.location);
                    dinnerStatusText.setText("未拍照");
                    boolean eveningWindow = DataUtils.isEveningWindow();
                    // Same rule as breakfast, using the evening window.
                    if(eveningWindow) {
                        // 晚上
                        dinnerLayout.setVisibility(View.GONE);
                        dinnerPending.setVisibility(View.VISIBLE);
                        dinnerDoneTag.setVisibility(View.GONE);
                    }
                }
                // 是否在夜间
                boolean nightWindow = DataUtils.isNightWindow();
                // The night check comes first and, when true, overrides wakeStatus entirely.
                if(nightWindow) {
                    // 是夜间
                    wakeIcon.setImageResource(R.drawable.clock);
                    wakeText.setText("快睡吧，早睡早起身体好！");
                    wakeTimeTip.setText("早起打卡时间为：5:30-8:30");
                } else {
                    // 不是夜间
                    if("2".equals(punchClockInfo.wakeStatus)) {
                        // 尚未打卡
                        wakeIcon.setImageResource(R.drawable.location);
                        wakeText.setText("未到早起打卡时间");
                        wakeTimeTip.setText("早起打卡时间为：5:30-8:30");
                    } else if("0".equals(punchClockInfo.wakeStatus)) {
                        // 今天已错过
                        wakeIcon.setImageResource(R.drawable.remove);
                        wakeText.setText("早起失败，记得早睡早起，身体好！");
                        wakeTimeTip.setText("早起打卡时间为：5:30-8:30");
                    } else {
                        // 已完成打卡
                        wakeIcon.setImageResource(R.drawable.known);
                        // Any wakeStatus other than "2" or "0", including null, is shown as
                        // success together with the wake time.
                        wakeText.setText("早起成功，再接再厉！");
                        AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("起床时间："), punchClockInfo.wakeTime, wakeTimeTip);
                    }
                }

                // The tip text and the drunk amount are shown unchanged from the fetched record.
                tipText.setText(punchClockInfo.tip);
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已喝："), punchClockInfo.drinkAmount, "ml", drankText);
                // Same rule as handler code 1: drinkAmount must be an integer string, and amounts
                // are capped at 2500 ml.
                int drankRate = Integer.parseInt(punchClockInfo.drinkAmount);
                if(drankRate >= 2500) {
                    // 最多按 2500ml 计算
                    drankRate = 2500;
                }
                // Example: 500 ml with a 144 dp maximum gives one fifth of waterFillMaxHeight.
                int fillHeight = (int) (drankRate*waterFillMaxHeight / 2500.0);
                waterFillView.getLayoutParams().height = fillHeight;
            }
        }
    }
}
