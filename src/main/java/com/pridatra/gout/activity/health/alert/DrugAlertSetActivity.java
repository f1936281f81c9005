/*
 * Settings screen for drug reminders, with one switch for the app and one for WeChat, each encoded
 * as "0" for on and "1" for off. onClick and the refresh path put the target channel in
 * reminderType and the target state in switchState, then call syncSwitchState, which posts them on
 * a worker thread. Worker threads report back through handler message codes: 0 shows a toast, 1
 * applies a successful change, 2 applies alertInfo to both switches, 3 starts a refresh and 4
 * applies the refresh result. These fields are shared across that path, so the switches change
 * only after the server confirms.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.alert.ui.DrugAlertSetAccountListener;
import app.gout.alert.ui.DrugAlertSetCancelListener;
import app.gout.alert.ui.FollowOfficialAccountListener;
import app.gout.alert.ui.LoadDrugAlertSettingTask;
import app.gout.alert.ui.RefreshDrugAlertSettingTask;
import app.gout.model.AlertStateInfo;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.util.AppHelpers;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * 用药提醒设置页面
 */
public class DrugAlertSetActivity extends BaseActivity implements View.OnClickListener {

    public static final int noneCode = 0;

    /**
     * Spinner inside the WeChat prerequisites dialog; it stays null until that dialog has been
     * built once, which is why onResume and message 4 check it first.
     */
    public ProgressBar progressBar;
    public ImageView appCheckIcon;
    public TextView appCheckText;
    public ImageView weChatCheckIcon;
    public TextView weChatCheckText;

    public Switch appSwitch;
    public Switch weChatSwitch;
    /**
     * Defaults, "0" for app (on) and "1" for WeChat (off), which message 2 overwrites from
     * alertInfo.
     */
    public String appSwitchState = "0";
    public String weChatSwitchState = "1";
    public AlertStateInfo alertInfo;
    /**
     * "0" for the app channel and "1" for WeChat; it is read by syncSwitchState and again by
     * handler case 1.
     */
    public String reminderType;
    /**
     * Target state for the next request, using the same "0" on and "1" off encoding as the switch
     * states.
     */
    public String switchState;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks are ignored until alertInfo is set, so a tap made before the settings load sends
        // nothing.
        if (alertInfo == null) {
            return;
        }

        if (id == R.id.btn_app) {
            reminderType = "0";
            // The tap flips the current state. For example, with appSwitchState "0" (on), it sends
            // reminderType "0" and switchState "1". On success, case 1 sets appSwitchState to "1"
            // and unchecks appSwitch.
            if ("0".equals(appSwitchState)) {
                //关闭
                MobclickAgent.onEvent(this, "medicineReminding_closeAppswitch_ck");
                switchState = "1";
                syncSwitchState();

            } else {
                //打开
                MobclickAgent.onEvent(this, "medicineReminding_openAppswitch_ck");
                switchState = "0";
                syncSwitchState();

            }

        } else if (id == R.id.btn_wechat) {
            reminderType = "1";
            if ("0".equals(weChatSwitchState)) {
                //关闭
                MobclickAgent.onEvent(this, "medicineReminding_closeWeChatswitch_ck");
                switchState = "1";
                syncSwitchState();

            } else {
                //打开
                MobclickAgent.onEvent(this, "medicineReminding_openWeChatswitch_ck");
                // WeChat reminders can only be turned on when both bindWxOpenId and followWx
                // are "1". Otherwise a dialog lists the missing steps instead of sending a
                // request.
                if ("1".equals(alertInfo.bindWxOpenId) && "1".equals(alertInfo.followWx)) {
                    switchState = "0";
                    syncSwitchState();

                } else {
                    // show() runs before the window is configured so that the layout installed
                    // next replaces the dialog's default content.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    Window window = alertDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // The view that configureWindow returns is cast to ProgressBar and kept so
                    // that onResume can show it while a refresh is pending.
                    progressBar = (ProgressBar) AppHelpers.configureWindow(window, layoutParams, Gravity.CENTER, R.layout.activity_alert_dialog, R.id.progressBar);
                    appCheckIcon = (ImageView) window.findViewById(R.id.iv_icon_check_app);
                    appCheckText = (TextView) window.findViewById(R.id.tv_text_check_app);
                    weChatCheckIcon = (ImageView) window.findViewById(R.id.iv_icon_check_wechat);
                    weChatCheckText = (TextView) window.findViewById(R.id.tv_text_check_wechat);

                    // A satisfied step ("1") gets icon_check and text colour #D8D8D8. A missing
                    // step gets icon_checked and #2AD181 and keeps a listener that starts the
                    // step.
                    if ("1".equals(alertInfo.bindWxOpenId)) {
                        appCheckIcon.setImageResource(R.drawable.icon_check);
                        appCheckText.setTextColor(Color.parseColor("#D8D8D8"));
                    } else {
                        appCheckIcon.setImageResource(R.drawable.icon_checked);
                        appCheckText.setTextColor(Color.parseColor("#2AD181"));
                    }
                    appCheckText.setOnClickListener(new DrugAlertSetAccountListener(this));

                    if ("1".equals(alertInfo.followWx)) {
                        weChatCheckIcon.setImageResource(R.drawable.icon_check);
                        weChatCheckText.setTextColor(Color.parseColor("#D8D8D8"));
                    } else {
                        weChatCheckIcon.setImageResource(R.drawable.icon_checked);
                        weChatCheckText.setTextColor(Color.parseColor("#2AD181"));
                    }
                    weChatCheckText.setOnClickListener(new FollowOfficialAccountListener(this));

                    window.findViewById(R.id.iv_cancel).setOnClickListener(new DrugAlertSetCancelListener(this, alertDialog));
                    // Stored in the shared dialog field so that onResume and handler case 4 can
                    // tell whether the prerequisites dialog is still showing.
                    dialog = alertDialog;
                }

            }

        }
    }

    /**
     * Posts the current reminderType and switchState to SET_REMINDER_SWITCH_URL. The switch
     * widgets are touched only through the handler, because this method's work runs off the main
     * thread.
     */
    public final void syncSwitchState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                // The fields are copied when the thread starts, so the request carries the values
                // as of that moment.
                String reminderTypeP = reminderType;
                String switchStateP = switchState;
                try {
                    JSONObject paramJSON = new JSONObject();
                    paramJSON.put("reminderType", reminderTypeP);
                    paramJSON.put("switchState", switchStateP);
                    String url = ApiUrls.SET_REMINDER_SWITCH_URL;
                    // If postJson throws, result stays "" and is still parsed, so the failure is
                    // reported through ApiResponse rather than crashing the thread.
                    result = AppUtils.postJson(url, paramJSON);
                } catch (Exception ex) {
                }
                ApiResponse response = ApiResponse.parse(result);
                if (response.success) {
                    handler.sendEmptyMessage(1);
                } else {
                    // On failure, response.message travels as msg.obj and case 0 shows it as a
                    // toast.
                    handler.sendMessage(handler.obtainMessage(0, response.message));
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_set);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        appSwitch = (Switch) findViewById(R.id.switch_app);
        weChatSwitch = (Switch) findViewById(R.id.switch_wechat);

        //APP
        View appView = findViewById(R.id.btn_app);
        appView.setOnClickListener(this);

        //WeChat
        View weChatView = findViewById(R.id.btn_wechat);
        weChatView.setOnClickListener(this);

        // Loading runs on a background thread. alertInfo stays null, and onClick ignores taps,
        // until it is filled in.
        new Thread(new LoadDrugAlertSettingTask(this)).start();

    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every case runs on the main thread, so this is the only place in the file where the
            // switches and dialog views are changed after a background request.
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    showToast(message);
                    break;

                case 1:
                    // Reads reminderType and switchState as they are when the message arrives, not
                    // the copies sent in the request. The "1" (off) target unchecks the switch,
                    // and any other value checks it.
                    if ("0".equals(reminderType)) {
                        if ("1".equals(switchState)) {
                            //关闭
                            appSwitchState = "1";
                            appSwitch.setChecked(false);
                        } else {
                            //打开
                            appSwitchState = "0";
                            appSwitch.setChecked(true);
                        }
                    } else if ("1".equals(reminderType)) {
                        if ("1".equals(switchState)) {
                            //关闭
                            weChatSwitchState = "1";
                            weChatSwitch.setChecked(false);
                        } else {
                            //打开
                            weChatSwitchState = "0";
                            weChatSwitch.setChecked(true);
                        }
                    }
                    break;

                case 2:
                    // Copies alertInfo's server states into the local state fields and switches.
                    // The switches become visible only here, so they never show the defaults
                    // before data arrives.
                    if (alertInfo != null) {
                        if ("0".equals(alertInfo.appSwitchState)) {
                            appSwitchState = "0";
                            appSwitch.setChecked(true);
                        } else {
                            appSwitchState = "1";
                            appSwitch.setChecked(false);
                        }

                        if ("0".equals(alertInfo.wxSwitchState)) {
                            weChatSwitchState = "0";
                            weChatSwitch.setChecked(true);
                        } else {
                            weChatSwitchState = "1";
                            weChatSwitch.setChecked(false);
                        }

                        appSwitch.setVisibility(View.VISIBLE);
                        weChatSwitch.setVisibility(View.VISIBLE);
                    }
                    break;

                case 3:
                    // Message 3 arrives only after the 5000 ms delay set in onResume. It starts
                    // the refresh on a new thread instead of blocking the main thread.
                    new Thread(new RefreshDrugAlertSettingTask(DrugAlertSetActivity.this)).start();
                    break;

                case 4:
                    // Hides the spinner that onResume showed while the refresh was pending.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (alertInfo != null) {
                        // Once both prerequisites are "1", WeChat reminders are turned on without
                        // another tap, by sending reminderType "1" with switchState "0", and the
                        // dialog is dismissed.
                        if ("1".equals(alertInfo.bindWxOpenId) && "1".equals(alertInfo.followWx)) {
                            reminderType = "1";
                            switchState = "0";
                            syncSwitchState();
                            dismissDialog();
                        }

                        // If the dialog is still showing, its icons are redrawn from the refreshed
                        // alertInfo. A satisfied step's icon becomes non-clickable and a missing
                        // step's icon stays clickable.
                        if (dialog != null && dialog.isShowing()) {
                            if (appCheckIcon != null && appCheckText != null) {
                                if ("1".equals(alertInfo.bindWxOpenId)) {
                                    appCheckIcon.setImageResource(R.drawable.icon_check);
                                    appCheckText.setTextColor(Color.parseColor("#D8D8D8"));
                                    appCheckIcon.setClickable(false);
                                } else {
                                    appCheckIcon.setImageResource(R.drawable.icon_checked);
                                    appCheckText.setTextColor(Color.parseColor("#2AD181"));
                                    appCheckIcon.setClickable(true);
                                }
                            }

                            if (weChatCheckIcon != null && weChatCheckText != null) {
                                if ("1".equals(alertInfo.followWx)) {
                                    weChatCheckIcon.setImageResource(R.drawable.icon_check);
                                    weChatCheckText.setTextColor(Color.parseColor("#D8D8D8"));
                                    weChatCheckIcon.setClickable(false);
                                } else {
                                    weChatCheckIcon.setImageResource(R.drawable.icon_checked);
                                    weChatCheckText.setTextColor(Color.parseColor("#2AD181"));
                                    weChatCheckIcon.setClickable(true);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so that no RefreshDrugAlertSettingTask starts after the
        // activity is gone.
        handler.removeMessages(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen while the prerequisites dialog is open shows the spinner. It
        // then schedules message 3 after 5000 ms to re-check the binding and follow state.
        if (dialog != null && dialog.isShowing() && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(3, 5000);
        }
    }


}
