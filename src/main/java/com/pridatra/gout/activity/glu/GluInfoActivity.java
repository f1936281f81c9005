/*
 * Shows the details of one record, chosen by the "ua_id" extra. onCreate starts a GluInfoLoadTask
 * thread, and message 1 on updateHandler copies record into the date, time, source, remark, value
 * and note views. The edit button passes record to GluAddActivity for a result. An OK result with
 * type "1" reloads; any other OK result with data closes this screen.
 */
package com.pridatra.gout.activity.glu;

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
import app.ui.callbacks.GluInfoLoadTask;

public class GluInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "ua_id" extra in onCreate; record, which updateHandler displays, is not
     * assigned anywhere in this class.
     */
    public String recordId;
    public UaRecord record;
    public TextView tvDate;
    public TextView tvTime;
    public TextView tvSource;
    public TextView tvRemark;

    public TextView tvValue;
    public TextView tvNote;

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Without a record the message is ignored and the views keep their layout
                    // defaults.
                    if (record == null) return;

                    tvDate.setText(AppUtils.formatChineseDate(record.date));
                    if ("".equals(record.timeInterval)) {
                        tvRemark.setVisibility(View.GONE);
                    } else {
                        tvRemark.setText(record.timeInterval);
                    }

                    // Takes characters 11 to 15, the HH:mm part of a date such as yyyy-MM-dd
                    // HH:mm; shorter dates leave tvTime unchanged. Plain string comparison works
                    // because both sides are zero-padded: "12:30" sorts after "12:00" and gets the
                    // afternoon prefix, while "12:00" itself and "09:15" get the morning prefix.
                    if (record.date.length() >= 16) {
                        String time = record.date.substring(11, 16);
                        if (time.compareTo("12:00") > 0) {
                            tvTime.setText("下午" + time);
                        } else {
                            tvTime.setText("上午" + time);
                        }
                    }

                    // An empty snCode leaves the source text as the layout defines it.
                    if (!"".equals(record.snCode)) {
                        tvSource.setText("数据来源：BeneCheck-" + record.snCode);
                    }

                    tvValue.setText(record.bscr);

                    if (TextUtils.isEmpty(record.note)) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        tvNote.setVisibility(View.VISIBLE);
                        tvNote.setText((record.note));
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result carrying data lands here.
        if (resultCode == RESULT_OK && data != null) {
            String type = data.getStringExtra("type");
            if ("1".equals(type)) {
                new Thread(new GluInfoLoadTask(this)).start();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glu_info);

        recordId = getIntent().getStringExtra("ua_id");

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.btnEdit).setOnClickListener(this);

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvSource = (TextView) findViewById(R.id.tvSource);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        tvValue = (TextView) findViewById(R.id.tvValue);
        tvNote = (TextView) findViewById(R.id.tvNote);

        new Thread(new GluInfoLoadTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEdit) {
            // Editing works only after the record has loaded; request code 100 brings the outcome
            // back to onActivityResult.
            if (record != null) {
                Intent intent = new Intent(this, GluAddActivity.class);
                intent.putExtra("ua", record);
                startActivityForResult(intent, 100);
            }
        }
    }
}
