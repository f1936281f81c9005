/*
 * Runs the screen for adding or editing a blood-glucose entry: the user types a value and a note,
 * and picks a date-time and a meal period from bottom wheel dialogs, then saves or deletes. The
 * picker confirm listeners, the delete task and the save thread all report back through
 * resultHandler using message codes: 0 for an error, 1 for saved, 2 for deleted, 100 for a picked
 * period and 101 for a picked date. The fields dateTime and glucoseValue are shared between
 * onCreate, the handler and submitRecord. A "ua" extra switches the screen to edit mode, which
 * prefills the fields and shows the edit and delete layout.
 */
package com.pridatra.gout.activity.glu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import app.ui.callbacks.GluAddCancelClickListener;
import app.ui.callbacks.GluAddDatePickListener;
import app.ui.callbacks.GluAddDismissClickListener;
import app.ui.callbacks.GluAddLabelPickListener;
import app.ui.callbacks.GluAddResultTask;
import app.ui.callbacks.GluAddShowKeyboardTask;
import main.core.app.ui.callbacks.NoteTextWatcher;
import app.util.AppHelpers;

import java.util.Timer;

import org.json.JSONObject;

public class GluAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * valueText shows the meal-period label held in glucoseValue, not the typed reading; the typed
	 * reading is in valueInput.
	 */
	public TextView valueLabel, sourceText, valueText, dateText, bindButton,
			submitButton, deleteButton, altSubmitButton;
	public EditText valueInput, noteInput;
	public TextView noteLabel;
	public TitleLayout titleLayout;
	public UaRecord uaRecord;
	public View editLayout;
	/**
	 * uid stays empty for a new entry and becomes the record's bscrId when editing. glucoseValue
	 * holds a meal-period label, either derived from dateTime or taken from the record's
	 * timeInterval. dateTime is kept as "yyyy-MM-dd HH:mm".
	 */
	public String uid = "", glucoseValue = "", dateTime = "";
	public InputMethodManager inputManager;
	/**
	 * Once this is true, later date picks no longer overwrite the meal period the user chose.
	 */
	public boolean valueManuallySet = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bscr_date_pick_layout) {
			// Hides the keyboard so the bottom picker is not covered by it.
			inputManager.hideSoftInputFromWindow(valueInput.getWindowToken(), 0);
			String currentDateTime = this.dateTime;
			Handler handler = resultHandler;
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
			// is only as tall as its content.
			params.width = -1;
			params.height = -2;
			CycleWheelView yearWheel = (CycleWheelView) AppHelpers
					.configureWindow(window, params, Gravity.BOTTOM,
							R.layout.dialog_date_time_picker, R.id.year_wheel);
			CycleWheelView monthWheel = (CycleWheelView) window.findViewById(R.id.month_wheel);
			CycleWheelView dayWheel = (CycleWheelView) window.findViewById(R.id.day_wheel);
			CycleWheelView hourWheel = (CycleWheelView) window.findViewById(R.id.hour_wheel);
			CycleWheelView minuteWheel = (CycleWheelView) window.findViewById(R.id.minute_wheel);
			yearWheel.setLabels(AppUtils.getYearList());
			monthWheel.setLabels(AppUtils.getMonthList());
			dayWheel.setLabels(AppUtils.getDayList());
			hourWheel.setLabels(AppUtils.getHourList());
			minuteWheel.setLabels(AppUtils.getMinuteList());
			yearWheel.setCycleEnable(true);
			monthWheel.setCycleEnable(true);
			dayWheel.setCycleEnable(true);
			hourWheel.setCycleEnable(true);
			minuteWheel.setCycleEnable(true);
			// dateTime is "yyyy-MM-dd HH:mm"
			if (!"".equals(currentDateTime) && currentDateTime.length() >= 16) {
				yearWheel.setSelection(currentDateTime.substring(0, 4));
				monthWheel.setSelection(currentDateTime.substring(5, 7));
				dayWheel.setSelection(currentDateTime.substring(8, 10));
				hourWheel.setSelection(currentDateTime.substring(11, 13));
				minuteWheel.setSelection(currentDateTime.substring(14, 16));
			}
			window.findViewById(R.id.picker_cancel_btn).setOnClickListener(
					new GluAddCancelClickListener(this, dialog));
			// Code 101 makes resultHandler refresh dateText and possibly recompute the period, so
			// this listener must be given the same handler.
			window.findViewById(R.id.picker_confirm_btn).setOnClickListener(
					new GluAddDatePickListener(this, dialog, yearWheel, monthWheel,
							dayWheel, hourWheel, minuteWheel, handler, 101));
			this.dialog = dialog;
		} else if (id == R.id.bbps_edit_value_layout) {
			inputManager.hideSoftInputFromWindow(valueInput.getWindowToken(), 0);
			String currentPeriod = glucoseValue;
			Handler handler = resultHandler;
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = -1;
			params.height = -2;
			CycleWheelView periodWheel = (CycleWheelView) AppHelpers
					.configureWindow(window, params, Gravity.BOTTOM,
							R.layout.dialog_meal_period_picker, R.id.meal_period_wheel);
			periodWheel.setLabels(AppUtils.getMealPeriodNames());
			// With no current period the wheel keeps its default selection.
			if (!TextUtils.isEmpty(currentPeriod)) {
				periodWheel.setSelection(currentPeriod);
			}
			window.findViewById(R.id.picker_cancel_btn).setOnClickListener(
					new GluAddDismissClickListener(this, dialog));
			window.findViewById(R.id.picker_confirm_btn).setOnClickListener(
					new GluAddLabelPickListener(this, dialog, periodWheel, handler, 100));
			this.dialog = dialog;
		} else if (id == R.id.bscr_label_bind_device_tv) {
			// A non-empty bindCode opens the check screen tagged with ua_from "1"; otherwise the
			// bind screen opens. In both cases this screen is closed.
			if (!"".equals(ApiUrls.bindCode)) {
				Intent intent = new Intent(this, NsyCheckActivity.class);
				intent.putExtra("ua_from", "1");
				startActivity(intent);

			} else {
				gotoActivity(NsyBindActivity.class);
			}

			finish();
		} else if (id == R.id.bbps_submit_btn) {
			submitRecord();
		} else if (id == R.id.bbps_submit_btn_alt) {
			submitRecord();
		} else if (id == R.id.bbps_delete_btn_view) {
			// Tapping delete disables the button until resultHandler re-enables it, which blocks
			// repeated delete requests.
			deleteButton.setClickable(false);
			(new Thread(new GluAddResultTask(this))).start();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			submitButton.setClickable(true);
			deleteButton.setClickable(true);
			altSubmitButton.setClickable(true);
			int code = msg.what;
			// Code 0 carries a server or error message as a String in obj.
			if (code == 0) {
				showToast((String) msg.obj);
				return;
			}
			if (code == 1) {
				AppUtils.sendBroadcast(GluAddActivity.this, "panda_glu_add_success");
				// In edit mode the result body is ignored and the screen returns RESULT_OK with
				// type "1". A new entry instead reads "counent" and "upDown" from the JSON reply
				// for the result dialog. If parsing fails, the method returns quietly and the
				// screen stays open.
				if (uaRecord != null) {
					showToast("保存成功");
					Intent data = new Intent();
					data.putExtra("type", "1");
					setResult(-1, data);
					finish();
					return;
				} else {
					try {
						String result = (String) msg.obj;
						JSONObject json = new JSONObject(result);
						String message = AppUtils.getJsonString(json,
								"counent", "");
						String type = AppUtils.getJsonString(json, "upDown",
								"");
						showResultDialog(type, message);
					} catch (Exception localException) {
						return;
					}
				}
			} else if (code == 2) {
				// A delete returns RESULT_OK with type "2", which lets the caller tell it apart
				// from an edit.
				AppUtils.sendBroadcast(GluAddActivity.this, "panda_glu_add_success");
				showToast("删除成功");
				Intent data = new Intent();
				data.putExtra("type", "2");
				setResult(-1, data);
				finish();
				return;
			} else if (code == 100) {
				// Period picked by hand: stop deriving it from the date
				valueManuallySet = true;
				valueText.setText(glucoseValue);
			} else if (code == 101) {
				// The period is recomputed from the new dateTime, unless the user picked one
				// through code 100.
				dateText.setText(dateTime);
				if (!valueManuallySet) {
					glucoseValue = AppUtils.getMealPeriod(dateTime);
					valueText.setText(glucoseValue);
				}
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbps_record_add);
		inputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// A null "ua" extra means a new entry, and the page keeps its add-mode layout.
		uaRecord = (UaRecord) getIntent().getSerializableExtra("ua");
		titleLayout = ((TitleLayout) findViewById(R.id.bbps_add_title_title));
		setupTitleLayout(titleLayout);

		valueLabel = ((TextView) findViewById(R.id.bscr_label_value));
		sourceText = ((TextView) findViewById(R.id.bscr_label_source));
		bindButton = ((TextView) findViewById(R.id.bscr_label_bind_device_tv));
		bindButton.setOnClickListener(this);
		findViewById(R.id.bbps_edit_value_layout).setOnClickListener(this);
		findViewById(R.id.bscr_date_pick_layout).setOnClickListener(this);

		valueText = (TextView) findViewById(R.id.bbps_edit_value_tv);
		dateText = (TextView) findViewById(R.id.bscr_date_pick_tv);

		submitButton = ((TextView) findViewById(R.id.bbps_submit_btn));
		editLayout = findViewById(R.id.bbps_operate_action_layout);
		deleteButton = ((TextView) findViewById(R.id.bbps_delete_btn_view));
		altSubmitButton = ((TextView) findViewById(R.id.bbps_submit_btn_alt));
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		altSubmitButton.setOnClickListener(this);

		noteInput = ((EditText) findViewById(R.id.bbps_note_edit_view));
		noteLabel = ((TextView) findViewById(R.id.bbps_label_note_prompt_view));
		valueInput = ((EditText) findViewById(R.id.bbps_edit_value_et));
		// The keyboard for this field is opened by the task scheduled at the end of onCreate.
		valueInput.requestFocus();
		noteInput.addTextChangedListener(new NoteTextWatcher(this));

		// These defaults are the current time and the meal period derived from it. They are
		// overwritten below when a record is being edited.
		dateTime = AppUtils.getCurrentDateTime();
		glucoseValue = AppUtils.getMealPeriod(dateTime);
		dateText.setText(dateTime);
		valueText.setText(glucoseValue);
		if (uaRecord != null) {
			titleLayout.setTitle("血糖记录");
			valueLabel.setText("血糖值");
			bindButton.setVisibility(View.GONE);
			sourceText.setVisibility(View.VISIBLE);
			// The source label is shown only when the record has a non-empty snCode, which is
			// appended to the fixed prefix.
			if (!"".equals(uaRecord.snCode)) {
				StringBuilder buider = AppHelpers.newBuilderWith(
						"数据来源：BeneCheck-");
				AppHelpers.appendAndSetText(buider, uaRecord.snCode,
						sourceText);
			}
			uid = uaRecord.bscrId;
			dateTime = uaRecord.date;
			glucoseValue = uaRecord.timeInterval;
			// The stored date is cut to 16 characters so it matches the picker's minute format;
			// submitRecord later appends ":00".
			if (dateTime.length() >= 16) {
				dateTime = dateTime.substring(0, 16);
			}
			dateText.setText(dateTime);
			valueText.setText(glucoseValue);
			valueInput.setText(uaRecord.bscr);
			// Moves the cursor to the end of the prefilled value.
			valueInput.setSelection(valueInput.getText().length());
			noteInput.setText(uaRecord.note);
			submitButton.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
		}
		// The 299 ms delay runs the keyboard task after the layout has had time to come up.
		new Timer().schedule(new GluAddShowKeyboardTask(this), 299L);
	}

	public void submitRecord() {
		// Both submit buttons stay disabled until a validation check fails or resultHandler
		// receives the reply.
		submitButton.setClickable(false);
		altSubmitButton.setClickable(false);
		String value = valueInput.getText().toString();
		if ("".equals(value)) {
			showToast("请输入血糖值");
			submitButton.setClickable(true);
			altSubmitButton.setClickable(true);
			return;
		}
		final String valueString = value;
		// value is reused to hold dateTime with ":00" added, so "… 08:30" becomes "… 08:30:00"
		// before it is checked as a full timestamp.
		value = AppHelpers.appendTwo(new StringBuilder(),
				dateTime, ":00");
		if (!AppUtils.isValidDate(value)) {
			showToast("请选择合法的日期");
			submitButton.setClickable(true);
			altSubmitButton.setClickable(true);
			return;
		} else if (AppUtils.isAfterToday(value)) {
			showToast("请选择正确的日期");
			submitButton.setClickable(true);
			altSubmitButton.setClickable(true);
			return;
		}
		final String dateString = value;
		final String noteString = noteInput.getText().toString();
		// The save runs off the main thread. Its outcome returns to the handler as code 1 with the
		// result body, or code 0 with the message.
		new Thread(new Runnable() {
			public void run() {
				ApiResponse response = ApiClient
						.saveBscrRecord(uid, valueString, "1", dateString,
								noteString, glucoseValue);
				if (response.success) {
					resultHandler.sendMessage(resultHandler.obtainMessage(1,
							response.result));
				} else {
					resultHandler.sendMessage(resultHandler.obtainMessage(0,
							response.message));
				}
			}
		}).start();
	}

	/**
	 * Shows the save outcome for a new entry. The dialog cannot be cancelled, so it closes only
	 * through its two buttons, and both end the screen with RESULT_OK. A type of "1" shows the up
	 * arrow and a "glucose rose" title. A type of "2" shows a "glucose fell" title, and any other
	 * type shows a plain "submitted" title; both of these use the down arrow.
	 */
	public AlertDialog showResultDialog(String type, String message) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = -1;
		params.height = -2;

		ImageView typeImage = (ImageView) AppHelpers
				.configureWindow(
						mWindow,
						params,
						Gravity.CENTER,
						R.layout.dialog_glu_add_result,
						R.id.glu_result_type_iv);

		TextView label = (TextView) mWindow
				.findViewById(R.id.dialog_title_tv);

		TextView val = (TextView) mWindow
				.findViewById(R.id.bbps_result_red_info_tv);
		val.setText(message);
		if ("1".equals(type)) {
			typeImage.setImageResource(R.mipmap.bbps_record_add_dialog_arrow_up);
			label.setText("血糖上升了");
		} else {
			if ("2".equals(type)) {
				label.setText("血糖下降了");
			} else {
				label.setText("提交成功");
			}
			typeImage.setImageResource(R.mipmap.bbps_record_add_dialog_arrow_down);
		}
		mWindow.findViewById(R.id.bps_result_close_button)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						setResult(-1);
						finish();
					}
				});
		mWindow.findViewById(R.id.bbps_submit_btn)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						setResult(-1);
						finish();
					}
				});
		return dialog;
	}
}
