/*
 * Home screen of the urine-test feature: it routes taps to the result, history, self-check, scan,
 * tutorial and item-info screens and shows a summary of past tests. Background work runs on plain
 * threads that receive this activity: UrineTestLoadTask starts on each onResume and
 * UrineTestFetchTask on a buy tap. The handler reacts to three message codes: 0 repaints the
 * summary from testResult, 1 shows the paper dialog built from paperInfo, and 2 reports a failed
 * paper fetch. Scanning first asks for the camera permission under request code 97 and continues
 * in onPermissionResult.
 */
package com.pridatra.gout.activity.health;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.SimpleWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.model.UrineTestInfo;
import app.gout.model.UrineTestPaper;
import app.health.task.UrineTestDialogClickListener;
import app.health.task.UrineTestFetchTask;
import app.health.task.UrineTestLoadTask;
import app.util.AppHelpers;

//尿检首页
public class UrineTestActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onPermissionResult(int requestCode, int[] grantResults) {
		// Only the first result is read, matching the single camera permission requested under
		// code 97 from the scan tile.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 97) {
				gotoActivity(UrineTestScanTimeActivity.class);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 reads testResult, so it must be assigned before this message is handled; a
			// null testResult leaves the views unchanged.
			if (msg.what == 0) {
				if (testResult != null) {
					AppHelpers.appendTwoAndShow(new StringBuilder(), testResult.testCount, "次", countText);
					dateText.setText(testResult.testDate);
					valueText.setText(testResult.value);
					// An empty test date shows the tip view.
					if ("".equals(testResult.testDate)) {
						tipText.setVisibility(View.VISIBLE);
					} else {
						tipText.setVisibility(View.GONE);
					}
				}
			} else if (msg.what == 1) {
				// onClick made the buy button unclickable; messages 1 and 2 are the only places
				// here that make it clickable again, so a second tap cannot start a parallel
				// fetch.
				buyButton.setClickable(true);
				testPapersShow();
			} else if (msg.what == 2) {
				buyButton.setClickable(true);
				showToast("获取试纸失败，请稍后再试");
			}
		}
	};

	public UrineTestInfo testResult;
	public TextView countText;
	public TextView dateText;
	public TextView tipText;
	public TextView valueText;

	public View buyButton;
	public UrineTestPaper paperInfo;

	/**
	 * paperInfo must be set before this runs, because the dialog text comes from
	 * paperInfo.receiveContent.
	 */
	public void testPapersShow() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Back presses and outside taps do not close the dialog, so it stays until its buttons'
		// listener acts.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		TextView contentText = (TextView) AppHelpers.configureWindow(window, attributes, Gravity.CENTER, R.layout.dialog_buy_paper, R.id.content_text);
		contentText.setText(paperInfo.receiveContent);
		// The same listener serves both the cancel and the ok button.
		UrineTestDialogClickListener listener = new UrineTestDialogClickListener(this, dialog);
		window.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		window.findViewById(R.id.ok_btn).setOnClickListener(listener);
		// Kept in dialog so other code can reach the dialog.
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.result_layout) {
			//检测结果
			MobclickAgent.onEvent(this, "uroscopy_clickTestresult");
			gotoActivity(UrineTestResultActivity.class);
		} else if (viewId == R.id.history_layout) {
			//检测历史
			MobclickAgent.onEvent(this, "uroscopy_Projecthistory");
			gotoActivity(UrineTestHisActivity.class);
		} else if (viewId == R.id.check_layout) {
			//健康自测
			MobclickAgent.onEvent(this, "uroscopy_Diseasescreening");
			gotoActivity(UrineTestCheckActivity.class);
		} else if (viewId == R.id.test_layout) {
			//扫描试纸
			MobclickAgent.onEvent(this, "uroscopy_clicktakephoto");
			// The scan screen opens only from onPermissionResult, after this request is granted.
			requestPermission(Manifest.permission.CAMERA, 97);
		} else if (viewId == R.id.help_layout) {
			//使用教程
			MobclickAgent.onEvent(this, "uroscopy_clicktutorial");
			Intent intent = new Intent(this, SimpleWebViewActivity.class);
			intent.putExtra("simple_title", "使用教程");
			intent.putExtra("simple_url", "http://share.helpdesk.example/fx/#/helper/index");
			startActivity(intent);
		} else if (viewId == R.id.check_info_layout) {
			//检测项目信息
			Intent historyDetailsIntent = new Intent(this, UrineTestHisInfoActivity.class);
			historyDetailsIntent.putExtra("item_name", "酸碱度");
			startActivity(historyDetailsIntent);
		} else if (viewId == R.id.info_buy_button) {
			//立即购买
			MobclickAgent.onEvent(this, "uroscopy_purchase");
			buyButton.setClickable(false);
			new Thread(new UrineTestFetchTask(this)).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urine_test_home_activity);

		TitleLayout titleLayout = findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		findViewById(R.id.result_layout).setOnClickListener(this);
		findViewById(R.id.history_layout).setOnClickListener(this);
		findViewById(R.id.check_layout).setOnClickListener(this);
		findViewById(R.id.test_layout).setOnClickListener(this);
		findViewById(R.id.help_layout).setOnClickListener(this);
		findViewById(R.id.check_info_layout).setOnClickListener(this);

		buyButton = findViewById(R.id.info_buy_button);
		buyButton.setOnClickListener(this);

		countText = findViewById(R.id.test_count);
		dateText = findViewById(R.id.test_date);
		tipText = findViewById(R.id.test_tip);
		valueText = findViewById(R.id.item_level);
		MobclickAgent.onEvent(this, "uroscopy_visit");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Started on every resume, so the summary reloads each time the user comes back to this
		// screen, for example after a scan.
		new Thread(new UrineTestLoadTask(this)).start();
	}
}
