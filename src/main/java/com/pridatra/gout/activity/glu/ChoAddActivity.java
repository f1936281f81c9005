/*
 * Lets the user enter or edit a total cholesterol reading, with a date and a period label. With no
 * "ua" extra it starts as a new entry, using the current time and the period derived from it; a
 * UaRecord in that extra switches to edit mode and fills every field from it. The pickers and the
 * sync task get this activity and the shared handler, and report back through message codes (100
 * and 101 from the pickers). submit() checks the input on the UI thread, then saves on a worker
 * thread and posts code 1 or 0. The handler re-enables the buttons and shows a toast or result
 * dialog, or closes the screen. The fields valueText and dateText are shared state: the pickers
 * start from them, the handler displays them, and submit sends them.
 */
package com.pridatra.gout.activity.glu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.CycleWheelView;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import app.config.ApiUrls;
import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.ui.callbacks.ChoAddCancelClickListener;
import app.ui.callbacks.ChoAddDatePickListener;
import app.ui.callbacks.ChoAddDismissClickListener;
import app.ui.callbacks.ChoAddLabelPickListener;
import app.gout.core.ui.callbacks.ChoAddRemarkWatcher;
import app.ui.callbacks.ChoAddResultTask;
import app.ui.callbacks.ChoAddShowKeyboardTask;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 添加总胆固醇数据
 */
public class ChoAddActivity extends BaseActivity implements View.OnClickListener {

	public TitleLayout titleLayout;
	public TextView checkButton;
	public View editPanel;
	public TextView valueLabel;
	public TextView sourceView;
	public TextView valueView;
	public TextView dateView;
	public TextView saveButton;
	public TextView syncButton;
	public TextView submitButton;
	public EditText valueEdit;
	public EditText remarkEdit;
	public TextView remarkLabel;


	public InputMethodManager inputManager;

	public UaRecord record;

	/**
	 * Empty for a new entry; edit mode sets it to the record's bscrId. submit passes it to
	 * saveBscrRecord.
	 */
	public String recordId = "";

	/**
	 * Holds the period label, not the reading. The number itself is read from valueEdit in submit.
	 */
	public String valueText = "";
	/**
	 * Expected in the 16-character form "yyyy-MM-dd HH:mm". The date picker reads fields at fixed
	 * offsets, and submit appends ":00" for seconds.
	 */
	public String dateText = "";

	/**
	 * Becomes true once a period is picked (code 100). After that, choosing a date no longer
	 * overwrites the chosen period.
	 */
	public boolean valueLoaded = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cho_add);
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取传递过来的尿酸对象
		record = (UaRecord) getIntent().getSerializableExtra("ua");
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		setupTitleLayout(titleLayout);
		valueLabel = (TextView) findViewById(R.id.avs_cho_result_label);
        sourceView = (TextView) findViewById(R.id.avs_source);
        checkButton = (TextView) findViewById(R.id.avs_ua_check_btn);
		checkButton.setOnClickListener(this);
		findViewById(R.id.avs_select_value_btn).setOnClickListener(this);
		findViewById(R.id.avs_select_date_btn).setOnClickListener(this);
		valueView = (TextView) findViewById(R.id.avs_value_view);
		dateView = (TextView) findViewById(R.id.avs_date_view);
		saveButton = (TextView) findViewById(R.id.avs_submit_btn);
		editPanel = findViewById(R.id.avs_bt_panel);
		syncButton = (TextView) findViewById(R.id.avs_sync_btn);
		submitButton = (TextView) findViewById(R.id.gcs_submit_btn);
		saveButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		remarkLabel = (TextView) findViewById(R.id.remark_label);
		valueEdit = (EditText) findViewById(R.id.value_edit);
		// The value field gets focus here, so the keyboard task scheduled 299 ms later at the end
		// of onCreate opens on this field.
		valueEdit.requestFocus();
		// 编辑框
		remarkEdit.addTextChangedListener(new ChoAddRemarkWatcher(this));
		// 初始化日期数据
		dateText = AppUtils.getCurrentDateTime();
		// 根据日期初始化时段
		valueText = AppUtils.getMealPeriod(dateText);
		// These defaults hold for a new entry; edit mode below replaces both texts with the
		// record's values.
		dateView.setText(dateText);
		valueView.setText(valueText);
		// 数据显示
		if (record != null) {
			titleLayout.setTitle("总胆固醇记录");
			valueLabel.setText("总胆固醇值");
			checkButton.setVisibility(View.GONE);
			sourceView.setVisibility(View.VISIBLE);
			// With an empty snCode the source view is still made visible but keeps its layout
			// text.
			if (!"".equals(record.snCode)) {
				sourceView.setText("数据来源：BeneCheck-" + record.snCode);
			}
			recordId = record.bscrId;
			dateText = record.date;
			valueText = record.timeInterval;
			// A stored value with seconds, such as "yyyy-MM-dd HH:mm:ss" (19 chars), is cut to its
			// first 16 chars. A shorter value is kept whole, and the date picker will then not
			// preselect anything from it.
			if (dateText.length() >= 16) {
				dateText = dateText.substring(0, 16);
			}
			dateView.setText(dateText);
			valueView.setText(valueText);
			valueEdit.setText(record.bscr); // 所填数字值
			valueEdit.setSelection(valueEdit.getText().length());// 光标到最后
			remarkEdit.setText(record.note); // 备注框的值
			// Edit mode hides the single save button and shows the panel that holds the sync
			// button.
			saveButton.setVisibility(View.GONE);
			editPanel.setVisibility(View.VISIBLE);
		}
		// 自动打开编辑框
		new Timer().schedule(new ChoAddShowKeyboardTask(this), 299L);
	}

	@Override
	public void onClick(View v) {
		// Opens the check screen with ua_from "2" when ApiUrls.boundCode is non-empty, otherwise
		// the bind screen. This screen finishes in both cases.
		if (v.getId() == R.id.avs_ua_check_btn) {
			if (!"".equals(ApiUrls.boundCode)) {
				Intent intent = new Intent(ChoAddActivity.this, NsyCheckActivity.class);
				intent.putExtra("ua_from", "2");
				startActivity(intent);
			}
			else {
				gotoActivity(NsyBindActivity.class);
			}
			finish();
		}
		else if (v.getId() == R.id.avs_submit_btn
				|| v.getId() == R.id.gcs_submit_btn) {
			submit();
		}
		else if (v.getId() == R.id.avs_sync_btn) {
			// Disabled until the handler gets any message, which re-enables it. This blocks a
			// second sync from being started while one is running.
			syncButton.setClickable(false);
			new Thread(new ChoAddResultTask(ChoAddActivity.this)).start();
		}
		else if (v.getId() == R.id.avs_select_value_btn) {
			// 隐藏键盘
			inputManager.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
			// 变量赋值
			String oValue = valueText;
			Handler handler = this.handler;
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// The dialog is shown before its window is configured, and setContentView then swaps
			// in the custom bottom-sheet layout at full width.
			dialog.show();

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			window.setContentView(R.layout.cws_select_label_layout);

			CycleWheelView labelView = (CycleWheelView) window
					.findViewById(R.id.cws_label);
			labelView.setLabels(AppUtils.getMealPeriodNames());
			if (!TextUtils.isEmpty(oValue)) {
				// The wheel is only preselected when a period is already set; otherwise it stays
				// at its default position.
				labelView.setSelection(oValue);
			}

			window.findViewById(R.id.csl_cancel_btn).setOnClickListener(
					new ChoAddDismissClickListener(this, dialog));
			// The pick listener gets code 100, which the handler handles by setting valueLoaded
			// and showing valueText.
			window.findViewById(R.id.csl_submit_btn).setOnClickListener(
					new ChoAddLabelPickListener(this, dialog, labelView, handler, 100));
		}
		else if (v.getId() == R.id.avs_select_date_btn) {
			// 隐藏键盘
			inputManager.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
			// 变量赋值
			String oChoDate = dateText;
			Handler handler = this.handler;
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			window.setContentView(R.layout.cws_select_date_layout);

			CycleWheelView yearView = (CycleWheelView) window
					.findViewById(R.id.cws_one);
			CycleWheelView monthView = (CycleWheelView) window
					.findViewById(R.id.cws_two);
			CycleWheelView dayView = (CycleWheelView) window
					.findViewById(R.id.cws_three);
			CycleWheelView hourView = (CycleWheelView) window
					.findViewById(R.id.cws_four);
			CycleWheelView minuteView = (CycleWheelView) window
					.findViewById(R.id.cws_five);
			yearView.setLabels(AppUtils.getYearList());
			monthView.setLabels(AppUtils.getMonthList());
			dayView.setLabels(AppUtils.getDayList());
			hourView.setLabels(AppUtils.getHourList());
			minuteView.setLabels(AppUtils.getMinuteList());
			yearView.setCycleEnable(true);
			monthView.setCycleEnable(true);
			dayView.setCycleEnable(true);
			hourView.setCycleEnable(true);
			minuteView.setCycleEnable(true);

			// 选择日期
			if (!"".equals(oChoDate) && oChoDate.length() >= 16) {
				yearView.setSelection(oChoDate.substring(0, 4));
				monthView.setSelection(oChoDate.substring(5, 7));
				dayView.setSelection(oChoDate.substring(8, 10));
				hourView.setSelection(oChoDate.substring(11, 13));
				minuteView.setSelection(oChoDate.substring(14, 16));
			}

			window.findViewById(R.id.csl_cancel_btn).setOnClickListener(
					new ChoAddCancelClickListener(this, dialog));
			// Code 101 makes the handler show dateText and, unless a period was picked by hand,
			// derive the period again from the new date.
			window.findViewById(R.id.csl_submit_btn)
					.setOnClickListener(
							new ChoAddDatePickListener(this, dialog, yearView,
									monthView, dayView, hourView, minuteView,
									handler, 101));
		}
	}

	// 提交后的结果对话框
	public AlertDialog showResultDialog(String upDown, String content) {
		// Cannot be cancelled by back or an outside touch. Only its close and submit buttons close
		// it, and both set RESULT_OK and finish the activity.
		final AlertDialog resultDialog = new AlertDialog.Builder(this).create();
		resultDialog.setCancelable(false);
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.show();

		Window window = resultDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_cho_result);

		ImageView iconView = (ImageView) window.findViewById(R.id.result_icon);
		TextView titleView = (TextView) window.findViewById(R.id.result_title);
		((TextView) window.findViewById(R.id.result_content)).setText(content);
		// "1" gives the up icon and title. "2" gives the down title. Any other value, including
		// empty, gives the plain success title. Both non-"1" cases use the down icon.
		if ("1".equals(upDown)) {
			iconView.setImageResource(R.drawable.icon_cho_up);
			titleView.setText("总胆固醇上升了");
		}
		else {
			if ("2".equals(upDown)) {
				titleView.setText("总胆固醇下降了");
			}
			else {
				titleView.setText("提交成功");
			}
			iconView.setImageResource(R.drawable.icon_cho_down);
		}

		window.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resultDialog.cancel();
				setResult(RESULT_OK);
				finish();
			}
		});
		window.findViewById(R.id.avs_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resultDialog.cancel();
				setResult(RESULT_OK);
				finish();
			}
		});
		return resultDialog;
	}

	public void submit() {
		// Both buttons are disabled before validation so a double tap cannot submit twice. Each
		// early return below re-enables them, and on the worker path the handler does so.
		saveButton.setClickable(false);
		submitButton.setClickable(false);
		// 验证总胆固醇值是否填写内容
		final String value = valueEdit.getText().toString();
		if ("".equals(value)) {
			showToast("请输入总胆固醇值");
			saveButton.setClickable(true);
			submitButton.setClickable(true);
			return;
		}
		// 验证日期是否合法
		final String date = dateText + ":00";
		if (!AppUtils.isValidDate(date)) {
			showToast("请选择合法的日期");
			saveButton.setClickable(true);
			submitButton.setClickable(true);
			return;
		}
		// The date is rejected when isAfterToday returns true for it, even after it passed the
		// validity check.
		if (AppUtils.isAfterToday(date)) {
			showToast("请选择正确的日期");
			saveButton.setClickable(true);
			submitButton.setClickable(true);
			return;
		}
		// 备注

		final String remark = remarkEdit.getText().toString();
		// The save call runs off the UI thread. Its outcome is posted to the handler, which was
		// created with the activity on the main thread, so the view updates happen there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiResponse apiResponse = ApiClient.saveBscrRecord(recordId,
						value, "2", date, remark, valueText);
				if (apiResponse.success) {
					// On success the message carries apiResponse.result, which the handler reads
					// as a JSON string for a new entry. On failure it carries the error text for a
					// toast.
					handler.sendMessage(handler.obtainMessage(1, apiResponse.result));
				}
				else {
					handler.sendMessage(handler.obtainMessage(0, apiResponse.message));
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message code re-enables all three buttons, whichever one started the work.
			saveButton.setClickable(true);
			syncButton.setClickable(true);
			submitButton.setClickable(true);
			if (msg.what == 0) {
				showToast((String) msg.obj);
			}
			else if (msg.what == 1) {
				AppUtils.sendBroadcast(ChoAddActivity.this, "panda_cho_add_success");
				// Editing an existing record ends with a toast and result type "1". A new entry
				// instead shows the result dialog, which finishes the activity itself.
				if (record != null) {
					showToast("保存成功");
					Intent intent = new Intent();
					intent.putExtra("type", "1");
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					try {
						String data = (String) msg.obj;
						JSONObject json = new JSONObject(data);
						// Both keys default to "". If msg.obj is not valid JSON, the exception is
						// swallowed: no dialog appears and the screen stays open with its buttons
						// enabled.
						String counent = AppUtils.getJsonString(json, "counent", "");
						String upDown = AppUtils.getJsonString(json, "upDown", "");
						showResultDialog(upDown, counent);
					}
                    catch (Exception e) {

                    }
				}
			}
			else if (msg.what == 2) {
				// Code 2 broadcasts the same success action as a save, but returns type "2" so the
				// caller can tell a delete from an edit.
				AppUtils.sendBroadcast(ChoAddActivity.this, "panda_cho_add_success");
				showToast("删除成功");
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				setResult(RESULT_OK, intent);
				finish();
			}
			else if (msg.what == 100) {
				// Marks the period as chosen by hand, so a later date pick (code 101) leaves it
				// alone.
				valueLoaded = true;
				valueView.setText(valueText);
			}
			else if (msg.what == 101) {
				dateView.setText(dateText);
				// The period follows the date only until the user has picked one; this keeps
				// valueText matching the new time.
				if (!valueLoaded) {
					valueText = AppUtils.getMealPeriod(dateText);
					valueView.setText(valueText);
				}
			}
		};
	};
}
