/*
 * Edits the drink-water reminder: an on/off switch, either an interval type with start and end
 * hours or a custom list of hour tags, and a save button. Rows open bottom wheel pickers, and each
 * picker reports its choice by posting its request code (12, 13 or 14) to uiHandler. uiHandler is
 * the single point where results reach the views. The work to load, save the switch and save the
 * settings runs on threads, and its outcomes (alertInfo, codes 1 to 3, toasts) are applied on the
 * main thread through the same handler. The save step reads the fields the handler keeps up to
 * date.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.CycleWheelView;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.adapter.TagAdapter;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.WaterAlertSettings;
import app.gout.alert.ui.LoadWaterAlertSettingTask;
import app.gout.alert.ui.SaveWaterAlertSwitchTask;
import app.gout.alert.ui.SaveWaterAlertTask;
import app.gout.alert.ui.WaterAlertSetItemClickListener;
import app.gout.helper.AppUtils;

import java.util.ArrayList;

/**
 * Each field is public, so the task and listener classes built with this activity can read and set
 * the state they carry.
 */
public class WaterAlertSetActivity extends BaseActivity implements View.OnClickListener {

    public Switch reminderSwitch;
    public View startRow;
    public View endRow;
    public TextView typeText;
    public TextView startText;
    public TextView endText;
    public GridView customGrid;
    public TextView saveButton;

    /**
     * Pixel height of one tag row (50 dp), used to size the custom-time grid.
     */
    public int rowHeight;

    public String switchValue = "0";// 0:开 1:关
    public String remindId = "";
    public String remindType = "1";// 0:自定义 1:间隔提醒
    public String intervalValue = "1";
    public String customTimes = "";
    public String startTime = "";
    public String endTime = "";
    public TagAdapter gridAdapter;
    public LinearLayout.LayoutParams gridLayoutParams;
    /**
     * Must be filled in before message 2 is handled; message 2 copies it into the fields and
     * views.
     */
    public WaterAlertSettings alertInfo;

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message re-enables the save button, which the save click disables, so a toast or
            // result from the save thread frees it again.
            saveButton.setClickable(true);

            if (msg.what == 0) {
                showToast((String) msg.obj);
            } else if (msg.what == 1) {
                updateSwitch();

            } else if (msg.what == 2) {
                if (alertInfo != null) {
                    remindId = alertInfo.id;
                    switchValue = alertInfo.switchState;
                    updateSwitch();

                    remindType = alertInfo.remindType;
                    // "0" means custom times: the grid shows and the start and end rows hide; any
                    // other type shows the interval rows instead.
                    if ("0".equals(remindType)) {
                        typeText.setText("自定义提醒时间");
                        customGrid.setVisibility(View.VISIBLE);
                        startRow.setVisibility(View.GONE);
                        endRow.setVisibility(View.GONE);
                        // The stored comma-joined list is split back into tags. For example,
                        // "08:00,12:00" becomes two tags, which are appended to the adapter's
                        // current items.
                        String[] times = alertInfo.customTimes.split(",");
                        for (String item : times) {
                            gridAdapter.addTag(item);
                        }
                        updateGridHeight();
                    } else {
                        typeText.setText("每隔" + alertInfo.interval + "小时");
                        customGrid.setVisibility(View.GONE);
                        startRow.setVisibility(View.VISIBLE);
                        endRow.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(alertInfo.startTime)) {
                        startText.setText(alertInfo.startTime);
                    }
                    if (!TextUtils.isEmpty(alertInfo.endTime)) {
                        endText.setText(alertInfo.endTime);
                    }
                }

            } else if (msg.what == 3) {
                // Successful save: other receivers are told by broadcast, the caller gets
                // RESULT_OK, and the screen closes.
                AppUtils.sendBroadcast(WaterAlertSetActivity.this, "panda_water_alert_set_success");
                showToast("保存成功");
                setResult(RESULT_OK);
                finish();

            } else if (msg.what == 12) {// 选择类型
                String text = (String) msg.obj;
                typeText.setText(text);
                // The type is chosen by its label. Only the custom label contains "自定义"; every
                // interval label maps to type "1".
                if (text.contains("自定义")) {
                    remindType = "0";
                    customGrid.setVisibility(View.VISIBLE);
                    startRow.setVisibility(View.GONE);
                    endRow.setVisibility(View.GONE);
                } else {
                    remindType = "1";
                    customGrid.setVisibility(View.GONE);
                    startRow.setVisibility(View.VISIBLE);
                    endRow.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 13) {// 选择开始时间
                String text = (String) msg.obj;
                startText.setText(text);

            } else if (msg.what == 14) {// 选择结束时间
                String text = (String) msg.obj;
                endText.setText(text);

                // Compared as strings, an end equal to or before the start shows a warning, but
                // the chosen value stays; the save step checks again.
                if (startText.getText().toString().compareTo(endText.getText().toString()) >= 0) {
                    dialog = ShareDialogHelper.showSingleButtonDialog(WaterAlertSetActivity.this, null, "提醒结束时间须晚于开始时间，请重新设置", "", "好的");
                }

            } else if (msg.what == 10) {
                // Code 10 only recomputes the grid height, and code 11 adds the tag text in obj
                // before doing so.
                updateGridHeight();
            } else if (msg.what == 11) {
                String tag = (String) msg.obj;
                gridAdapter.addTag(tag);
                updateGridHeight();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_water_set);

        // Converted once, so the grid height is always a whole number of rows.
        rowHeight = AppUtils.dp2px(this, 50.0F);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        reminderSwitch = (Switch) findViewById(R.id.cb_alert_switch);
        findViewById(R.id.ll_switch_container).setOnClickListener(this);
        findViewById(R.id.rl_type_container).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        startRow = findViewById(R.id.rl_start_container);
        startRow.setOnClickListener(this);
        endRow = findViewById(R.id.rl_end_container);
        endRow.setOnClickListener(this);

        typeText = (TextView) findViewById(R.id.tv_alert_type);
        startText = (TextView) findViewById(R.id.tv_alert_start);
        endText = (TextView) findViewById(R.id.tv_alert_end);
        customGrid = (GridView) findViewById(R.id.gv_tags);

        gridLayoutParams = (LinearLayout.LayoutParams) customGrid.getLayoutParams();
        // The adapter gets uiHandler so it can post messages back to this activity.
        gridAdapter = new TagAdapter(this, uiHandler, 10);
        customGrid.setAdapter(gridAdapter);
        customGrid.setOnItemClickListener(new WaterAlertSetItemClickListener(this));

        // Loading runs off the main thread, and views are changed only when the results come back
        // through uiHandler.
        new Thread(new LoadWaterAlertSettingTask(this)).start();
    }

    /**
     * Only "1" shows the switch off; any other value, including the empty default, shows it on.
     */
    public final void updateSwitch() {
        if ("1".equals(switchValue)) {
            reminderSwitch.setChecked(false);
        } else {
            reminderSwitch.setChecked(true);
        }
    }

    // 每行4个标签
    public final void updateGridHeight() {
        int count = gridAdapter.getCount();
        // Rows are rounded up with (count + 3) / 4. For example, 5 tags gives 8 / 4 = 2 rows, so
        // the height is 2 × rowHeight. 0 tags gives a height of 0.
        gridLayoutParams.height =  ((count + 3) / 4) * rowHeight;
        customGrid.setLayoutParams(gridLayoutParams);
    }

    /**
     * type picks the label set ("1" interval types; "2", "3" and "4" hour labels) and
     * originalValue sets the first selection. On confirm, the chosen label is posted as message
     * requestCode. Any other type leaves the wheel without labels.
     */
    public AlertDialog showPickerDialog(String type, final int requestCode, String originalValue) {
        final AlertDialog window = new AlertDialog.Builder(this).create();
        window.setCancelable(true);
        window.setCanceledOnTouchOutside(true);
        // The window is set up only after show(), and setContentView then replaces the dialog's
        // own layout with the picker sheet: full width, content height, at the bottom.
        window.show();

        Window dialogWindow = window.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setContentView(R.layout.dialog_time_picker);
        TextView title = (TextView) dialogWindow.findViewById(R.id.pop_time_container);

        final CycleWheelView picker = (CycleWheelView) dialogWindow.findViewById(R.id.cwv_timedivb);

        if ("1".equals(type)) {// 类型
            title.setText("选择间隔提醒时间");
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("自定义提醒时间");
            labels.add("每隔0.5小时");
            labels.add("每隔1小时");
            labels.add("每隔1.5小时");
            labels.add("每隔2小时");
            picker.setLabels(labels);

        } else if ("2".equals(type)) {// 开始时间
            title.setText("选择提醒开始时间");
            picker.setLabels(ShareDialogHelper.buildHourLabels());

        } else if ("3".equals(type)) {// 结束时间
            title.setText("选择提醒结束时间");
            picker.setLabels(ShareDialogHelper.buildHourLabels());

        } else if ("4".equals(type)) {// 自定义
            title.setText("选择自定义提醒时间");
            picker.setLabels(ShareDialogHelper.buildHourLabels());
        }

        picker.setCycleEnable(true);
        picker.setSelection(originalValue);

        View cancelButton = dialogWindow.findViewById(R.id.btn_pop_time_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.cancel();
            }
        });

        View confirmButton = dialogWindow.findViewById(R.id.btn_pop_time_done);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first closes the sheet. The label is then read and posted, so the
                // handler updates the screen after the dialog is gone.
                window.cancel();
                String result = picker.getSelectLabel();
                uiHandler.sendMessage(uiHandler.obtainMessage(requestCode, result));
            }
        });

        return window;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ll_switch_container) {// 开关
            // The save task gets the opposite of the current value. switchValue is not changed
            // here, so the switch redraws only when the handler later runs updateSwitch.
            if ("0".equals(switchValue)) {// 关
                MobclickAgent.onEvent(this, "drinkingReminding_closeAppswitch_ck");//关闭全局提醒开关
                new Thread(new SaveWaterAlertSwitchTask(WaterAlertSetActivity.this, "1")).start();

            } else {// 开
                MobclickAgent.onEvent(this, "drinkingReminding_openAppswitch_ck");//开启全局提醒开关
                new Thread(new SaveWaterAlertSwitchTask(WaterAlertSetActivity.this, "0")).start();
            }

        } else if (id == R.id.rl_type_container) {// 类型
            dialog = showPickerDialog("1", 12, typeText.getText().toString());

        } else if (id == R.id.rl_start_container) {// 开始时间
            dialog = showPickerDialog("2", 13, startText.getText().toString());

        } else if (id == R.id.rl_end_container) {// 结束时间
            dialog = showPickerDialog("3", 14, endText.getText().toString());

        } else if (id == R.id.btn_save) {// 保存
            // Disabled for the whole save so a second tap cannot start another save thread; every
            // early return below re-enables it.
            saveButton.setClickable(false);

            if ("0".equals(remindType)) {
                intervalValue = "0";
                String customs = "";
                for (String item : gridAdapter.items) {
                    // Tags are joined with a trailing comma that is then cut off. For example,
                    // ["08:00","12:00"] gives "08:00,12:00".
                    customs = customs + item + ",";

                }
                if (customs.length() > 0) {
                    customs = customs.substring(0, customs.length() - 1);
                }
                customTimes = customs;

                if (TextUtils.isEmpty(customs)) {
                    showToast("请选择自定义提醒时间");
                    saveButton.setClickable(true);
                    return;
                }

            } else {
                customTimes = "";

                startTime = startText.getText().toString();
                endTime = endText.getText().toString();
                // Start and end must differ and sort in that order; equal values are rejected.
                if (startTime.compareTo(endTime) >= 0) {
                    showToast("提醒结束时间必须晚于开始时间");
                    saveButton.setClickable(true);
                    return;
                }

                // The interval number is cut out of the type label, e.g. "每隔1.5小时" becomes "1.5".
                intervalValue = typeText.getText().toString().replace("每隔", "").replace("小时", "");
            }

            // The save task reads the fields set above, so they must be filled in before the
            // thread starts.
            new Thread(new SaveWaterAlertTask(this)).start();
        }
    }
}
