/*
 * Shows a page announcing a printable handbook, with a button that navigates to a fixed target.
 * QrCodeTask runs on a plain thread and holds a reference to the activity. When the handler
 * receives a message whose what is 1, it fills the title and tip texts on the main thread from
 * whatever report holds at that moment.
 */
package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.food.task.QrCodeTask;
import app.gout.helper.AppUtils;
import app.gout.model.BasicInfo;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

    public BasicInfo report;
    public TextView titleText, tipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_page);

        TitleLayout titleLayout = this.findViewById(R.id.title_layout);
        this.setupTitleLayout(titleLayout);

        View btn = this.findViewById(R.id.action_btn);
        btn.setOnClickListener(this);

        titleText = this.findViewById(R.id.title_text);
        tipText = this.findViewById(R.id.tip_text);

        Thread thread = new Thread(new QrCodeTask(this));
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With no report, generic texts are shown. Otherwise relationShip "0" and
                // isDiagnosis "0" each pick one variant, and any other value, null included, picks
                // the other.
                if (report != null) {

                    if ("0".equals(report.relationShip)) {
                        tipText.setText("已经为科学降酸的您准备好了");
                    }
                    else {
                        tipText.setText("已经为关爱家人的您准备好了");
                    }

                    if ("0".equals(report.isDiagnosis)) {
                        titleText.setText("一份高尿酸患者降酸手册(可打印)");
                    }
                    else {
                        titleText.setText("一份痛风患者降酸手册(可打印)");
                    }
                }
                else {
                    titleText.setText("一份高尿酸患者降酸手册(可打印)");
                    tipText.setText("已经为您准备好了");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_btn) {
            // Navigation goes through AppUtils.navigateByType with an empty first string, type "1"
            // and a fixed target string.
            AppUtils.navigateByType(this, "", "1", "YOUR_MINI_PROGRAM_ID;/pages/home/h5/index?url=https://api.sample-host.example/webPageDrainage/queryWebInfor/2");
        }
    }
}
