/*
 * Lets the user enter or edit one uric-acid reading with a date-time, meal period and remarks,
 * then posts it to the save endpoint on a worker thread. onCreate fills the form with the current
 * time and the meal period derived from it. If a record arrives as the "ua" extra, the form takes
 * that record's values and switches to edit mode, where confirm and delete replace save. The date
 * and period pickers are bottom dialogs whose confirm listeners get messageHandler with codes 101
 * and 100, and submitRecord's thread reports with 0 or 1. messageHandler is where the UI updates
 * and the buttons are re-enabled after each of these.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.CycleWheelView;
import com.pridatra.gout.view.TitleLayout;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import app.health.task.ShowKeyboardTask2;
import app.health.task.TimePickConfirmListener;
import app.gout.core.ui.health.UaAdd2TextWatcher;
import app.health.task.UaAddCancelListener;
import app.health.task.UaAddPickerCancelListener;
import app.health.task.UaAddSaveTask2;
import app.health.task.WheelSelectClickListener;


import java.util.Timer;

import org.json.JSONObject;

public class UaAdd2Activity extends BaseActivity implements View.OnClickListener {
    public TitleLayout titleLayout;
    public TextView uricValueLabel;
    public TextView dataSourceText;
    public TextView nsyButton;
    public TextView intervalText;
    public TextView dateText;
    public EditText uricInput;
    public TextView unitLabel;
    public TextView saveButton;
    public View deleteLayout;
    public TextView deleteButton;
    public TextView confirmButton;
    public EditText remarksInput;

    /**
     * Record being edited, read from the "ua" extra; null means a new entry, and every edit-mode
     * branch in this class tests it.
     */
    public UaRecord uaRecord;
    public InputMethodManager inputMethodManager;

    /**
     * Empty acidId means a new record; it is set from uaRecord.acidId only when editing, and is sent
     * as-is to the save endpoint.
     */
    public String acidId = "";
    /**
     * Meal period sent with the record; it starts as the period derived from currentDate and is
     * replaced by the record's own value in edit mode, while case 100 of messageHandler only
     * displays it.
     */
    public String timeInterval = "";
    /**
     * Chosen date-time; edit mode cuts it to at most 16 characters, the picker slices it only when
     * it has at least 16, and submitRecord appends ":00" before sending.
     */
    public String currentDate = "";
    /**
     * Set once the user confirms a period, after which a date pick no longer rederives
     * timeInterval; it is never reset, and edit mode leaves it false, so a date pick on an
     * existing record replaces the loaded period.
     */
    public boolean intervalChosen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua_add2);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uaRecord = (UaRecord) getIntent().getSerializableExtra("ua");

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        uricValueLabel = (TextView) findViewById(R.id.uric_value_label);
        dataSourceText = (TextView) findViewById(R.id.data_source_text);
        nsyButton = (TextView) findViewById(R.id.nsy_btn);
        nsyButton.setOnClickListener(this);

        findViewById(R.id.interval_layout).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);

        intervalText = (TextView) findViewById(R.id.interval_text);
        dateText = (TextView) findViewById(R.id.date_text);

        saveButton = (TextView) findViewById(R.id.save_btn);
        deleteLayout = findViewById(R.id.delete_layout);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        remarksInput = (EditText) findViewById(R.id.remarks);
        unitLabel = (TextView) findViewById(R.id.unit_label);

        uricInput = (EditText) findViewById(R.id.uric_input);
        uricInput.requestFocus();
        remarksInput.addTextChangedListener(new UaAdd2TextWatcher(this));

        // New-entry defaults: the period is derived from the current time so both labels agree
        // before any picker opens; edit mode overwrites these below.
        currentDate = AppUtils.getCurrentDateTime();
        timeInterval = AppUtils.getMealPeriod(currentDate);
        dateText.setText(currentDate);
        intervalText.setText(timeInterval);

        if (null != uaRecord) {
            titleLayout.setTitle("尿酸记录");
            uricValueLabel.setText("尿酸值");
            nsyButton.setVisibility(View.GONE);
            dataSourceText.setVisibility(View.VISIBLE);
            if (!"".equals(uaRecord.snCode)) {
                dataSourceText.setText("数据来源：" + "BeneCheck-" + uaRecord.snCode);
            }

            acidId = uaRecord.acidId;
            currentDate = uaRecord.addTime;
            timeInterval = uaRecord.timeInterval;
            // Keeps only the first 16 characters, the length the picker slices into year, month,
            // day, hour and minute; a shorter addTime is kept whole.
            if (currentDate.length() >= 16) {
                currentDate = currentDate.substring(0, 16);
            }
            dateText.setText(currentDate);
            intervalText.setText(timeInterval);

            uricInput.setText(uaRecord.value);
            // Puts the cursor after the loaded value so typing appends to it.
            uricInput.setSelection(uricInput.getText().length());
            remarksInput.setText(uaRecord.note);
            // In edit mode the save button is replaced by the delete layout, whose confirm and
            // delete buttons handle submitting and removing.
            saveButton.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }

        // ShowKeyboardTask2 runs once, 299 ms later, on the Timer's own background thread rather
        // than the UI thread.
        new Timer().schedule(new ShowKeyboardTask2(this), 299);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_layout:
                // Hides the keyboard so it does not cover the bottom sheet; the current date and
                // handler are captured before the dialog is built.
                inputMethodManager.hideSoftInputFromWindow(uricInput.getWindowToken(), 0);
                String datetime = currentDate;
                Handler handler = messageHandler;

                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // AlertDialog installs its own content on show(), so the window is resized,
                // anchored to the bottom and given the picker layout only afterwards.
                dialog.show();

                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(params);
                window.setContentView(R.layout.dialog_datetime_picker);
                CycleWheelView yearWheel = (CycleWheelView) window.findViewById(R.id.year_wheel);

                CycleWheelView monthWheel = (CycleWheelView) window.findViewById(R.id.month_wheel);
                CycleWheelView dayWheel = (CycleWheelView) window.findViewById(R.id.day_wheel);
                CycleWheelView hourWheel = (CycleWheelView) window.findViewById(R.id.hour_wheel);
                CycleWheelView minuteWheel = (CycleWheelView) window.findViewById(R.id.minute_wheel);

                yearWheel.setLabels(AppUtils.getYearList());
                monthWheel.setLabels(AppUtils.getMonthList());
                dayWheel.setLabels(AppUtils.getDayList());
                hourWheel.setLabels(AppUtils.getHourList());
                minuteWheel.setLabels(AppUtils.getMinuteList());

                // Cycling lets each wheel wrap from its last label back to its first.
                yearWheel.setCycleEnable(true);
                monthWheel.setCycleEnable(true);
                dayWheel.setCycleEnable(true);
                hourWheel.setCycleEnable(true);
                minuteWheel.setCycleEnable(true);

                // Preselects only when currentDate has at least 16 characters, taking year from
                // 0–4, month 5–7, day 8–10, hour 11–13 and minute 14–16; otherwise the wheels keep
                // their default selection.
                if (!"".equals(datetime) && datetime.length() >= 16) {
                    yearWheel.setSelection(datetime.substring(0, 4));
                    monthWheel.setSelection(datetime.substring(5, 7));
                    dayWheel.setSelection(datetime.substring(8, 10));
                    hourWheel.setSelection(datetime.substring(11, 13));
                    minuteWheel.setSelection(datetime.substring(14, 16));
                }

                window.findViewById(R.id.picker_cancel).setOnClickListener(new UaAddPickerCancelListener(this, dialog));
                // Confirm hands the five wheels and the handler to TimePickConfirmListener with
                // code 101; case 101 then shows currentDate and, unless a period was picked,
                // rederives timeInterval.
                window.findViewById(R.id.picker_confirm).setOnClickListener(new TimePickConfirmListener(this, dialog,
                        yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel, handler, 101));

                // Kept in the inherited dialog field, replacing any earlier reference.
                this.dialog = dialog;
                break;
            case R.id.interval_layout:
                inputMethodManager.hideSoftInputFromWindow(uricInput.getWindowToken(), 0);
                String mealPeriod = timeInterval;
                Handler handler1 = messageHandler;

                AlertDialog dialog2 = new AlertDialog.Builder(this).create();
                dialog2.setCancelable(true);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.show();

                Window window2 = dialog2.getWindow();
                WindowManager.LayoutParams params2 = window2.getAttributes();
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                params2.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window2.setGravity(Gravity.BOTTOM);
                window2.setAttributes(params2);
                window2.setContentView(R.layout.dialog_meal_type_picker);
                CycleWheelView mealTypeWheel = (CycleWheelView) window2.findViewById(R.id.interval_wheel);
                mealTypeWheel.setLabels(AppUtils.getMealPeriodNames());

                // An empty period leaves the wheel on its default label.
                if (!TextUtils.isEmpty(mealPeriod)) {
                    mealTypeWheel.setSelection(mealPeriod);
                }

                window2.findViewById(R.id.picker_cancel).setOnClickListener(new UaAddCancelListener(this, dialog2));
                // Confirm reports with code 100, on which messageHandler marks the period as
                // chosen and shows timeInterval.
                window2.findViewById(R.id.picker_confirm).setOnClickListener(new WheelSelectClickListener(this, dialog2,
                        mealTypeWheel, handler1, 100));

                this.dialog = dialog2;
                break;
            case R.id.nsy_btn:
                // A non-empty nsyDeviceId opens the check screen, otherwise the bind screen; this
                // screen finishes either way, dropping whatever was typed.
                if (!"".equals(ApiUrls.nsyDeviceId)) {
                    gotoActivity(NsyCheckActivity.class);
                } else {
                    gotoActivity(NsyBindActivity.class);
                }
                finish();
                break;
            case R.id.save_btn:
                // Save in new mode and confirm in edit mode both go through submitRecord.
                submitRecord();
                break;
            case R.id.confirm_btn:
                submitRecord();
                break;
            case R.id.delete_btn:
                // Delete stays disabled until messageHandler receives its next message, which
                // re-enables it.
                deleteButton.setClickable(false);
                new Thread(new UaAddSaveTask2(this)).start();
                break;
        }
    }

    /**
     * Validates on the UI thread, then posts on a new thread. Both submit buttons are disabled
     * first so a second tap cannot start a second post; each validation failure turns them back
     * on, and after a post messageHandler does. Checks run in order: empty value, then a time
     * isValidDate rejects, then one isAfterToday flags, each with its own toast.
     */
    public void submitRecord() {
        saveButton.setClickable(false);
        confirmButton.setClickable(false);

        final String uric = uricInput.getText().toString();
        // The ":00" suffix is part of what is validated and of what the server receives as
        // addTime.
        final String time = currentDate + ":00";

        if ("".equals(uric)) {
            showToast("请输入尿酸值");
            saveButton.setClickable(true);
            confirmButton.setClickable(true);
        } else if (!AppUtils.isValidDate(time)) {
            showToast("请选择合法的日期");
            saveButton.setClickable(true);
            confirmButton.setClickable(true);
        } else if (AppUtils.isAfterToday(time)) {
            showToast("请选择正确的日期");
            saveButton.setClickable(true);
            confirmButton.setClickable(true);
        } else {
            // Remarks are read here on the UI thread; the thread only uses the captured copy.
            final String remarks = remarksInput.getText().toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = null;
                    String recordId = acidId;
                    String uricValue = uric;
                    String addTime = time;
                    String remarkText = remarks;
                    // timeInterval is read when the thread runs, not captured at tap time like the
                    // other values.
                    String interval = timeInterval;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("acidId", recordId);
                        json.put("uric", uricValue);
                        json.put("addTime", addTime);
                        json.put("remarks", remarkText);
                        json.put("timeInterval", interval);
                        response = AppUtils.postJson(ApiUrls.uaRecordSaveUrl, json);
                    } catch (Exception e) {
                        response = "";
                    }

                    ApiResponse apiResponse = ApiResponse.parse(response);
                    if (apiResponse.success) {
                        // Success sends code 1 with apiResponse.result, which messageHandler
                        // parses for the trend dialog; failure sends code 0 with the message to
                        // toast.
                        messageHandler.sendMessage(messageHandler.obtainMessage(1, apiResponse.result));
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(0, apiResponse.message));
                    }
                }
            }).start();
        }
    }

    /**
     * Shows the result of saving a new record: symbol "1" picks the rising image and text, "2" the
     * falling one, and anything else, including the empty default from messageHandler, a generic
     * success text with the falling image. counent is shown as-is below. Either button closes the
     * dialog and finishes with RESULT_OK and no extras, unlike the edit path, which passes a type.
     */
    public AlertDialog showResultDialog(String symbol, String counent) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the two buttons close the dialog and finish the screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_save_ua_finish);
        ImageView symbolImage = (ImageView) window.findViewById(R.id.symbol_image);
        TextView resultText = (TextView) window.findViewById(R.id.item1);
        TextView tipsText = (TextView) window.findViewById(R.id.item2);

        tipsText.setText(counent);
        if ("1".equals(symbol)) {
            symbolImage.setImageResource(R.drawable.ua_up);
            resultText.setText("尿酸上升了");
        } else if ("2".equals(symbol)) {
            symbolImage.setImageResource(R.drawable.ua_down);
            resultText.setText("尿酸下降了");
        } else {
            symbolImage.setImageResource(R.drawable.ua_down);
            resultText.setText("提交成功");
        }

        window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                setResult(RESULT_OK);
                finish();
            }
        });

        window.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                setResult(RESULT_OK);
                finish();
            }
        });

        return dialog;
    }

    // 100: a time interval was picked, 101: a date was picked
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, picker codes included, re-enables all three buttons, so a picker
            // confirm while a post is pending also unlocks them.
            saveButton.setClickable(true);
            deleteButton.setClickable(true);
            confirmButton.setClickable(true);
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                case 1:
                    // Both save outcomes broadcast panda_ua_add_success before branching.
                    AppUtils.sendBroadcast(UaAdd2Activity.this, "panda_ua_add_success");
                    // Editing finishes at once with type "1"; a new record instead gets the trend
                    // dialog built from the server's result.
                    if (null != uaRecord) {
                        showToast("保存成功");

                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // If the result is not a JSON object the exception is swallowed, so no
                        // dialog appears and the screen stays open with its buttons enabled.
                        try {
                            String result = (String) msg.obj;
                            JSONObject json = new JSONObject(result);

                            String counent = AppUtils.getJsonString(json, "counent", "");
                            String symbol = AppUtils.getJsonString(json, "upDown", "");

                            showResultDialog(symbol, counent);

                        } catch (Exception e) {
                        }
                    }
                    break;
                // Deletion outcome: broadcast, toast and finish with type "2" so the caller can
                // tell it apart from an edit.
                case 2:
                    AppUtils.sendBroadcast(UaAdd2Activity.this, "panda_ua_add_success");
                    showToast("删除成功");

                    Intent intent2 = new Intent();
                    intent2.putExtra("type", "2");
                    setResult(RESULT_OK, intent2);
                    finish();
                    break;
                case 100:
                    intervalChosen = true;
                    intervalText.setText(timeInterval);
                    break;
                case 101:
                    // The period follows a new date only until the user has confirmed one
                    // explicitly.
                    dateText.setText(currentDate);
                    if (!intervalChosen) {
                        timeInterval = AppUtils.getMealPeriod(currentDate);
                        intervalText.setText(timeInterval);
                    }
                    break;
            }
        }
    };

}
