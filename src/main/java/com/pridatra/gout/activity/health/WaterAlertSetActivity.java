/*
 * Lets the user pick an hour and a minute on two looping wheels and saves them as the reminder
 * time. The id and any existing time arrive as intent extras from WaterAlertActivity. Confirming
 * builds waterTime and runs SaveWaterAlertTask on a new thread, and messageHandler reports the
 * outcome. On success it returns RESULT_OK and closes, so the caller reloads.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.CycleWheelView;

import ext.gout.app.activity.health.SaveWaterAlertTask;
import app.gout.helper.AppUtils;

/**
 * @ClassName:WaterAlertSetActivity
 * @Description:饮水提醒设置
 */
public class WaterAlertSetActivity extends BaseActivity implements View.OnClickListener {


	public CycleWheelView hourWheel, minuteWheel;
	public TextView confirmButton;

	public String waterTime = "";
	public String waterId = "";

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			confirmButton.setClickable(true);

			switch (msg.what) {
				case 0:
					showToast((String) msg.obj);
					break;
				case 1:
					showToast("设置成功");
					setResult(RESULT_OK);
					finish();
					break;
			}


		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_health_water_set);

		waterId = getIntent().getStringExtra("water_id");
		waterTime = getIntent().getStringExtra("water_time");

		findViewById(R.id.closeButton).setOnClickListener(this);

		confirmButton = (TextView) findViewById(R.id.actionText);
		confirmButton.setOnClickListener(this);

		hourWheel = (CycleWheelView) findViewById(R.id.hourWheel);
		minuteWheel = (CycleWheelView) findViewById(R.id.minuteWheel);

		hourWheel.setLabels(AppUtils.getHourList());
		minuteWheel.setLabels(AppUtils.getMinuteList());

		hourWheel.setCycleEnable(true);
		minuteWheel.setCycleEnable(true);

		// Expects "HH:mm": for "07:30", substring(0, 2) gives "07" and substring(3) gives "30".
		// With no time, the hour wheel starts at "08" and the minute wheel keeps its default.
		if (waterTime != null && !"".equals(waterTime)) {
			hourWheel.setSelection(waterTime.substring(0, 2));
			minuteWheel.setSelection(waterTime.substring(3));
		} else {
			hourWheel.setSelection("08");
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeButton:
				onBackPressed();
				break;
			case R.id.actionText:
				// messageHandler re-enables the button on either reply, which prevents duplicate
				// saves while one is running.
				confirmButton.setClickable(false);
				// Selected labels "09" and "05" become "09:05", the same form that onCreate
				// parses.
				waterTime = hourWheel.getSelectLabel() + ":" + minuteWheel.getSelectLabel();
				new Thread(new SaveWaterAlertTask(this)).start();
				break;

		}

	}

}
