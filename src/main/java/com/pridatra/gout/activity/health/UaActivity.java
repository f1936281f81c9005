/*
 * Shows one blood uric acid reading. onCreate reads the record id from the intent and starts
 * UaDetailLoadTask on a plain thread, and messageHandler's message 1 fills the views from the
 * uaRecord field. The edit screen is opened with that record for a result; on return, a type of
 * "1" reloads the reading and any other type closes this screen. The value lights one of four
 * status markers by fixed thresholds.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import app.health.task.UaDetailLoadTask;
import app.util.AppHelpers;

/**
 * 血尿酸详情页
 */
public class UaActivity extends BaseActivity implements View.OnClickListener {

    public TextView dateText;
    public TextView timeText;
    public TextView sourceText;
    public TextView noteText;
    public TextView valueText;
    public TextView remarkText;
    public TextView unitText;
    public TextView statusText;
    public String uaId;
    public View lowView;
    public View normalView;
    public View highView;
    public View severeView;
    /**
     * Stays null until loaded; while it is null the edit action does nothing and message 1 changes
     * no view.
     */
    public UaRecord uaRecord;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.info_layout) {
            Intent intent = new Intent(UaActivity.this, BaseInfo2Activity.class);
            intent.putExtra("from_type", "4");
            startActivity(intent);
        } else if (viewId == R.id.mod_layout) { // 修改血尿酸
            if (uaRecord != null) {
                Intent intent = new Intent(this, UaAdd2Activity.class);
                intent.putExtra("ua", uaRecord);
                // Request code 100 is sent, but onActivityResult does not check it, so every
                // RESULT_OK result with data is handled the same way.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves the screen as it is.
        if (resultCode == RESULT_OK && data != null) { // 数据操作
            String type = data.getStringExtra("type");
            if ("1".equals(type)) { // 重新载入数据
                // Starts the same load task as onCreate again on a new thread.
                new Thread(new UaDetailLoadTask(UaActivity.this)).start();
            } else { // 其它结果直接关闭页面
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua);

        Intent intent = getIntent();
        uaId = intent.getStringExtra("ua_id");
        setupTitleLayout((TitleLayout) findViewById(R.id.tl_main));

        findViewById(R.id.mod_layout).setOnClickListener(this);
        findViewById(R.id.info_layout).setOnClickListener(this);
        dateText = findViewById(R.id.date_text);
        timeText = findViewById(R.id.time_text);
        sourceText = findViewById(R.id.source_text);
        noteText = findViewById(R.id.note_text);
        valueText = findViewById(R.id.ua_value);
        remarkText = findViewById(R.id.remark_text);
        unitText = findViewById(R.id.unit_view);
        statusText = findViewById(R.id.status_view);
        lowView = findViewById(R.id.status_low);
        normalView = findViewById(R.id.status_normal);
        highView = findViewById(R.id.status_high);
        severeView = findViewById(R.id.status_severe);

        new Thread(new UaDetailLoadTask(UaActivity.this)).start();
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            if (msgType == 1) {
                if (uaRecord != null) {
                    dateText.setText(AppUtils.formatChineseDate(uaRecord.date));
                    // Only the exact empty string hides the note line.
                    if ("".equals(uaRecord.note)) {
                        noteText.setVisibility(View.GONE);
                    } else {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(uaRecord.note);
                    }

                    // 解析时间
                    if (uaRecord.date.length() >= 16) {
                        // Expects a date laid out like yyyy-MM-dd HH:mm, where characters 11 to 15
                        // are HH:mm; a shorter date leaves the time view unset.
                        String time = uaRecord.date.substring(11, 16);
                        // Zero-padded HH:mm strings compare in clock order: 14:30 sorts after
                        // 12:00 and gets 下午, while 12:00 itself compares equal and gets 上午, as
                        // does 09:15.
                        if (time.compareTo("12:00") > 0) {
                            AppHelpers.setConcatText("下午", time, timeText);
                        } else {
                            AppHelpers.setConcatText("上午", time, timeText);
                        }
                    }

                    // 数据来源
                    if (!"".equals(uaRecord.snCode)) {
                        // The source line is written only for a non-empty snCode, after a fixed
                        // label.
                        AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("数据来源：BeneCheck-"), uaRecord.snCode, sourceText);
                    }

                    valueText.setText(uaRecord.value);
                    statusText.setText(uaRecord.trendContent);
                    // TextUtils.isEmpty treats both null and empty interval text as missing.
                    if (TextUtils.isEmpty(uaRecord.timeInterval)) {
                        remarkText.setVisibility(View.GONE);
                    } else {
                        remarkText.setVisibility(View.VISIBLE);
                        remarkText.setText(uaRecord.timeInterval);
                    }

                    // A change of "0" or an empty change hides the unit line; otherwise it shows
                    // the change followed by μmol/L, with an up arrow when trend is 上升 and a down
                    // arrow for any other trend.
                    if ("0".equals(uaRecord.changeValue) || "".equals(uaRecord.changeValue)) {
                        unitText.setVisibility(View.GONE);
                    } else {
                        unitText.setVisibility(View.VISIBLE);
                        AppHelpers.appendTwoAndShow(new StringBuilder(), uaRecord.changeValue, "μmol/L", unitText);
                        if ("上升".equals(uaRecord.trend)) {
                            unitText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.up), null, null, null);
                        } else {
                            unitText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.down), null, null, null);
                        }
                    }

                    // All four markers are set INVISIBLE first so a reload never leaves an old
                    // marker showing; INVISIBLE keeps their layout space.
                    lowView.setVisibility(View.INVISIBLE);
                    normalView.setVisibility(View.INVISIBLE);
                    highView.setVisibility(View.INVISIBLE);
                    severeView.setVisibility(View.INVISIBLE);
                    // 按数值区间显示对应的状态标记
                    try {
                        // Bands: below 200 is low, 200 to 400 inclusive is normal, above 400 and
                        // below 540 is high, and 540 and up is severe; for example 420 shows the
                        // high marker and 540 the severe one. A value that does not parse leaves
                        // all four hidden.
                        double uaValue = Double.parseDouble(uaRecord.value);
                        if (uaValue < 200) {
                            lowView.setVisibility(View.VISIBLE);
                        } else if (uaValue >= 200 && uaValue <= 400) {
                            normalView.setVisibility(View.VISIBLE);
                        } else if (uaValue > 400 && uaValue < 540) {
                            highView.setVisibility(View.VISIBLE);
                        } else if (uaValue >= 540) {
                            severeView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
}
