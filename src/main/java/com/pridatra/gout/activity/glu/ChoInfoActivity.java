/*
 * Shows a single record: onCreate stores the "ua_id" extra in recordId and starts a
 * ChoInfoLoadTask thread, and on what 1 messageHandler fills the date, time, note, source, value
 * and tag views from the record field. The operate button opens ChoAddActivity with the record in
 * the "ua" extra. A RESULT_OK reply with type "1" reloads the record, and any other type closes
 * this screen.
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

import app.ui.callbacks.ChoInfoLoadTask;
import app.gout.model.UaRecord;
import app.gout.helper.AppUtils;

public class ChoInfoActivity extends BaseActivity implements View.OnClickListener
{
    public TextView dateText;
    public TextView timeText;
    public TextView sourceText;
    public TextView noteText;
    public TextView valueText;
    public TextView tagText;

    public UaRecord record;

    public String recordId;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                // A null record leaves every view untouched.
                if (record != null)
                {
                    dateText.setText(AppUtils.formatChineseDate(record.date));
                    if ("".equals(record.note))
                    {
                        noteText.setVisibility(View.GONE);
                    }
                    else
                    {
                        noteText.setText(record.note);
                    }
                    // Characters 11 to 15 are read as the time, and shorter dates leave the time
                    // view unset. The comparison is on text, which orders zero-padded times
                    // correctly: "09:30" and "12:00" get the morning prefix, and "12:01" gets the
                    // afternoon prefix.
                    if (record.date.length() >= 16)
                    {
                        String time = record.date.substring(11, 16);
                        int comResult = time.compareTo("12:00");
                        if (comResult > 0)
                        {
                            timeText.setText("下午" + time);
                        }
                        else
                        {
                            timeText.setText("上午" + time);
                        }
                    }

                    // The source line is set only for a non-empty snCode; otherwise the layout's
                    // text stays.
                    if (!"".equals(record.snCode))
                    {
                        sourceText.setText("数据来源：BeneCheck-" + record.snCode);
                    }
                    valueText.setText(record.bscr);

                    if (TextUtils.isEmpty(record.timeInterval))
                    {
                        tagText.setVisibility(View.GONE);
                    }
                    else
                    {
                        tagText.setVisibility(View.VISIBLE);
                        tagText.setText(record.timeInterval);
                    }


                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK reply with data applies: type "1" fetches
        // the record again, and anything else finishes the screen.
        if (resultCode == RESULT_OK && data != null)
        {
            if ("1".equals(data.getStringExtra("type")))
            {
                new Thread(new ChoInfoLoadTask(this)).start();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.operate:
                if (record != null)
                {
                    Intent intent = new Intent(this, ChoAddActivity.class);
                    intent.putExtra("ua", record);
                    // Request code 100; the reply comes back through onActivityResult.
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cho_info);

        recordId = getIntent().getStringExtra("ua_id");

        TitleLayout titleLayout = findViewById(R.id.titleLayout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.operate).setOnClickListener(this);

        dateText = findViewById(R.id.date_text);
        timeText = findViewById(R.id.time_text);
        sourceText = findViewById(R.id.from_text);
        noteText = findViewById(R.id.note_text);
        valueText = findViewById(R.id.value_text);
        tagText = findViewById(R.id.source_text);

        new Thread(new ChoInfoLoadTask(this)).start();
    }
}
