/*
 * Runs a countdown screen that starts the TimerCircle as soon as it is created and hands its
 * finish to TimerScanListener. Cancel restarts the countdown, and done moves on to the scan screen
 * and closes this one. The right title-bar action opens a tutorial web page, and pausing the
 * screen cancels the timer's animator.
 */
package com.pridatra.gout.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TimerCircle;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.health.task.TimerScanListener;

public class UrineTestScanTimeActivity extends BaseActivity
        implements View.OnClickListener {

    public TimerCircle timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_test_scan_time);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        timer = (TimerCircle) findViewById(R.id.timer_circle);
        // The countdown starts on creation, and the finish listener is attached right after.
        timer.startTimer(60000, 60000);
        timer.setFinishListenter(new TimerScanListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.done_button).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the animator is cancelled, after a null check in case the timer has not created
        // one.
        if(timer.animator!=null){
            timer.animator.cancel();
        }
    }

    @Override
    public void onRightClick() {
        // The right title-bar action passes a title and a URL as extras to SimpleWebViewActivity.
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("simple_title", "使用教程");
        intent.putExtra("simple_url", "http://share.health-app.example/fx/#/helper/index");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_button:
                // Cancel restarts the countdown with the same arguments as onCreate instead of
                // leaving the screen.
                timer.startTimer(60000, 60000);
                break;

            case R.id.done_button:
                // Finishing this activity after opening the scan screen means back does not return
                // to the countdown.
                gotoActivity(UrineTestScanActivity.class);
                finish();
                break;

        }
    }
}
