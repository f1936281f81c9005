/*
 * Binds a device number entered in a CodeLayout to the user. onClick checks the number held in
 * code, disables the bind button, shows a busy dialog and runs NsyBindTask with this activity on a
 * new thread. The handler, running on the main thread, undoes the busy state, and on what 1 saves
 * the returned number before switching to NsyCheckActivity.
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
import com.pridatra.gout.view.CodeLayout;
import com.pridatra.gout.view.TitleLayout;

import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.nsy.task.NsyBindLayoutListener;
import app.nsy.task.NsyBindTask;

public class NsyBindActivity extends BaseActivity implements View.OnClickListener {

	public TextView bindButton;
	public CodeLayout codeLayout;
	/**
	 * Nothing in this class assigns code, so the bind is refused until other code holding this
	 * activity fills it; TextUtils.isEmpty treats null and "" alike.
	 */
	public String code;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitNsyBindButton) {		// 绑定
			// Disabling before the check stops a quick second tap from starting a second task; the
			// empty branch and the handler, on any message, re-enable it.
			bindButton.setClickable(false);
			if (TextUtils.isEmpty(code)) {
				showToast("请输入编号");
				bindButton.setClickable(true);
			} else {
				dialog = ShareDialogHelper.showFullScreenDialog(this, "绑定中…");
				new Thread(new NsyBindTask(this)).start();
			}
		} else if (v.getId() == R.id.closeTitleButton2) {
			AppUtils.navigateByType(this, "", "1", "");
		} else if (v.getId() == R.id.nsyUsedHelpTextView) {		// 使用教程
			AppUtils.navigateByType(this, "智能检测仪使用教程", "0", ApiUrls.nsyTutorialUrl);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nsybind);

		TitleLayout titleLayout = findViewById(R.id.titleLayout1);
		setupTitleLayout(titleLayout);

		findViewById(R.id.closeTitleButton2).setOnClickListener(this);
		findViewById(R.id.nsyUsedHelpTextView).setOnClickListener(this);

		bindButton = findViewById(R.id.submitNsyBindButton);
		bindButton.setOnClickListener(this);

		codeLayout = findViewById(R.id.nsyBindCodeLayout);
		codeLayout.setOnInputListener(new NsyBindLayoutListener(this));
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bindButton.setClickable(true);
			dismissDialog();
			if (msg.what == 0) {	// fail
				showToast((String) msg.obj);
			} else if (msg.what == 1) {		// success
				AppUtils.sendBroadcast(NsyBindActivity.this, "panda_nsy_add_success");
				// The chained assignment puts the same returned number in the shared static and
				// the saved preference, the two values NsyMyActivity later clears on removal.
				String savedCode = ApiUrls.bluetoothCode = (String) msg.obj;
				AppUtils.putPreference(NsyBindActivity.this, "user_bluetooth_code", savedCode);	// 编号
				showToast("绑定成功");
				gotoActivity(NsyCheckActivity.class);
				finish();
			}
		}
	};

}
