/*
 * Form for adding or editing a uric-acid reading with a date only, chosen on three inline year,
 * month and day wheels. The title bar's right action, onRightClick, validates the input and posts
 * the record to the add endpoint on a worker thread. messageHandler receives the outcome, toasts
 * it, broadcasts and finishes. onRightClick clears canSubmit and every return path sets it again,
 * so only one post runs at a time.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.CycleWheelView;
import com.pridatra.gout.view.TitleLayout;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import app.health.task.ShowKeyboardTask;
import app.health.task.UaAddSaveTask;
import app.gout.core.ui.health.UaAddTextWatcher;


import java.util.Timer;

import org.json.JSONObject;

public class UaAddActivity extends BaseActivity implements View.OnClickListener {
    public TitleLayout titleLayout;
    public CycleWheelView yearWheel;
    public CycleWheelView monthWheel;
    public CycleWheelView dayWheel;
    public EditText uricInput;
    public TextView unitLabel;
    public EditText remarksInput;

    /**
     * Guard against overlapping submissions: false while validation or a post is running, restored
     * by each failure branch and by every handler message.
     */
    public boolean canSubmit = true;
    public UaRecord uaRecord;
    public InputMethodManager inputMethodManager;

    public String acidId = "";
    public View wheelLayout;
    public TextView deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua_add);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uaRecord = (UaRecord) getIntent().getSerializableExtra("ua");

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        remarksInput = (EditText) findViewById(R.id.remarks);
        unitLabel = (TextView) findViewById(R.id.unit_label);

        uricInput = (EditText) findViewById(R.id.uric_input);
        uricInput.requestFocus();

        yearWheel = (CycleWheelView) findViewById(R.id.year_wheel);
        monthWheel = (CycleWheelView) findViewById(R.id.month_wheel);
        dayWheel = (CycleWheelView) findViewById(R.id.day_wheel);

        yearWheel.setLabels(AppUtils.getYearList());
        monthWheel.setLabels(AppUtils.getMonthList());
        dayWheel.setLabels(AppUtils.getDayList());

        yearWheel.setCycleEnable(true);
        monthWheel.setCycleEnable(true);
        dayWheel.setCycleEnable(true);

        // The date must have at least 10 characters, with year, month and day at 0–4, 5–7 and
        // 8–10; in edit mode the record's date replaces today.
        String date = AppUtils.getToday();
        if (null != uaRecord) {
            date = uaRecord.date;
        }
        yearWheel.setSelection(date.substring(0, 4));
        monthWheel.setSelection(date.substring(5, 7));
        dayWheel.setSelection(date.substring(8, 10));

        wheelLayout = findViewById(R.id.wheel_layout);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        remarksInput.addTextChangedListener(new UaAddTextWatcher(this));

        if (null != uaRecord) {
            titleLayout.setTitle("编辑尿酸记录");
            wheelLayout.setVisibility(View.VISIBLE);

            uricInput.setText(uaRecord.value);
            uricInput.setSelection(uricInput.getText().length());
            remarksInput.setText(uaRecord.note);
            acidId = uaRecord.acidId;

            // The wheel size is set to 3 only when editing; any exception from setWheelSize is
            // ignored and the wheels keep their size.
            try {
                yearWheel.setWheelSize(3);
                monthWheel.setWheelSize(3);
                dayWheel.setWheelSize(3);
            } catch (Exception e) {
            }
        }

        // ShowKeyboardTask runs once, 299 ms later, on the Timer's background thread rather than
        // the UI thread.
        new Timer().schedule(new ShowKeyboardTask(this), 299);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                // Delete hands this activity to UaAddSaveTask on a new thread; case 2 of
                // messageHandler is the deletion outcome.
                new Thread(new UaAddSaveTask(this)).start();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while a submission is pending. The date is built as year-month-day from the
     * wheel labels and checked in order for an empty value, a date isValidDate rejects and one
     * isAfterToday flags.
     */
    @Override
    public void onRightClick() {
        if (canSubmit) {
            canSubmit = false;

            final String uric = uricInput.getText().toString();
            final String time = yearWheel.getSelectLabel() + "-" + monthWheel.getSelectLabel() + "-" + dayWheel.getSelectLabel();

            if ("".equals(uric)) {
                showToast("请输入尿酸值");
                canSubmit = true;
            } else if (!AppUtils.isValidDate(time)) {
                showToast("请选择合法的日期");
                canSubmit = true;
            } else if (AppUtils.isAfterToday(time)) {
                showToast("请选择正确的日期");
                canSubmit = true;
            } else {
                final String remarks = remarksInput.getText().toString();
                // The keyboard is hidden only once input has passed validation.
                inputMethodManager.hideSoftInputFromWindow(uricInput.getWindowToken(), 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = null;
                        String recordId = acidId;
                        String uricValue = uric;
                        String addTime = time;
                        String remarkText = remarks;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("acidId", recordId);
                            json.put("uric", uricValue);
                            json.put("addTime", addTime);
                            json.put("remarks", remarkText);
                            // This form has no meal period, so timeInterval is always sent empty,
                            // and it posts to the add endpoint.
                            json.put("timeInterval", "");
                            response = AppUtils.postJson(ApiUrls.uaRecordAddUrl, json);
                        } catch (Exception e) {
                            // A failed build or post leaves an empty body, parsed like any reply.
                            response = "";
                        }

                        ApiResponse apiResponse = ApiResponse.parse(response);
                        if (apiResponse.success) {
                            // Success carries no payload, so unlike UaAdd2Activity no trend dialog
                            // follows.
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            messageHandler.sendMessage(messageHandler.obtainMessage(0, apiResponse.message));
                        }
                    }
                }).start();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message, success or failure, re-enables submission.
            canSubmit = true;
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                // Save and delete both broadcast panda_ua_add_success and finish with RESULT_OK
                // and no extras, so the caller cannot tell them apart from the result alone.
                case 1:
                    AppUtils.sendBroadcast(UaAddActivity.this, "panda_ua_add_success");
                    showToast("记录成功");

                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    AppUtils.sendBroadcast(UaAddActivity.this, "panda_ua_add_success");
                    showToast("删除成功");

                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

}
