/*
 * Shows the bound device and lets the user remove it or go and add one. onCreate wires the buttons
 * and starts NsyMyLoadSnTask on a new thread, and the main-thread handler then reacts to message
 * codes: 0 shows a text, 1 renders deviceCode, 2 finishes a removal. Removal itself starts from
 * the flag button through NsyMyFlagTask.
 */
package com.pridatra.gout.activity.nsy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.nsy.task.NsyMyFlagTask;
import app.nsy.task.NsyMyLoadSnTask;
import app.nsy.task.NsyMyLongClickListener;

public class NsyMyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts as "" so a message before any load shows the "无" placeholders, not the text "null".
	 */
	public String deviceCode = "";
	public TextView deviceNameView, deviceCodeView;
	public View closeTipView, unbindButton;

	/**
	 * Field initializers run at construction, so the handler exists before onCreate starts the
	 * background task.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast((String) msg.obj);
			} else if (msg.what == 1) {		// 展示设备信息
				// Reads deviceCode as it stands when what 1 arrives, so it must be set before that
				// message is sent; for code "A1" the name line becomes "BeneCheck-A1".
				if (TextUtils.isEmpty(deviceCode)) {
					deviceNameView.setText("设备名称：无");
					deviceCodeView.setText("设备编号：无");
				} else {
					deviceNameView.setText("设备名称：BeneCheck-" + deviceCode);
					deviceCodeView.setText("设备编号：" + deviceCode);
				}
			} else if (msg.what == 2) {		// 删除成功
				// The same broadcast action as a successful bind is sent, so whatever listens for
				// it hears about both adding and removing. Clearing the static and the preference
				// undoes what NsyBindActivity stored.
				AppUtils.sendBroadcast(NsyMyActivity.this, "panda_nsy_add_success");
				showToast("删除成功");
				ApiUrls.bluetoothCode = "";
				AppUtils.putPreference(NsyMyActivity.this, "user_bluetooth_code", "");
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeTitleButton1) {
			AppUtils.navigateByType(this, "", "1", "");
		} else if (v.getId() == R.id.submitNsyBindButton) {		// 添加设备
			// Finishing here means returning from the bind screen does not land on this now-stale
			// list.
			gotoActivity(NsyBindActivity.class);
			finish();
		} else if (v.getId() == R.id.flagTextView1) {		// 删除设备
			new Thread(new NsyMyFlagTask(this)).start();
		} else if (v.getId() == R.id.crossTitleButton1) {
			unbindButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nsy_my);

		TitleLayout titleLayout = findViewById(R.id.titleLayout1);
		setupTitleLayout(titleLayout);

		findViewById(R.id.closeTitleButton1).setOnClickListener(this);
		findViewById(R.id.submitNsyBindButton).setOnClickListener(this);

		closeTipView = findViewById(R.id.crossTitleButton1);
		deviceNameView = findViewById(R.id.deviceNameTextView);
		deviceCodeView = findViewById(R.id.deviceCodeTextView);
		unbindButton = findViewById(R.id.flagTextView1);
		closeTipView.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
		closeTipView.setOnLongClickListener(new NsyMyLongClickListener(this));

		new Thread(new NsyMyLoadSnTask(this)).start();
	}

}
