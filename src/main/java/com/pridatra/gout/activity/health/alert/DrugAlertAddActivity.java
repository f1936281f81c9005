/*
 * Screen for creating a medication reminder plan, or loading an existing one by ID and then
 * copying, modifying or ending it. onCreate wires the views, seeds one blank drug row and the six
 * timing options, and for from_type "1" or "2" starts LoadDrugAlertTask on a background thread.
 * Adapters, picker dialogs and the background tasks all report back through the single handler,
 * keyed by message what codes. onClick gathers and checks the form into the public fields
 * (dailyTimes, startDate, intervalDays, intervalValue, medicineList) before starting the add or
 * update task. Handler cases 10–18 keep grid and list heights and the labels in step with the
 * data.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.CycleWheelView;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import app.adapter.CategoryListAdapter;
import app.adapter.DrugListAdapter;
import app.adapter.OptionListAdapter;
import app.adapter.SelectedTagAdapter;
import app.gout.alert.ui.AddDrugAlertTask;
import app.gout.alert.ui.DeleteDrugAlertTask;
import app.gout.alert.ui.DrugAlertAddCancelListener;
import app.gout.alert.ui.DrugAlertAddItemClickListener;
import app.gout.alert.ui.LoadDrugAlertTask;
import app.gout.alert.ui.UpdateDrugAlertTask;
import app.gout.model.CategoryItem;
import app.gout.model.DrugAlertItem;
import app.gout.model.DrugReminder;
import app.gout.model.OptionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DrugAlertAddActivity extends BaseActivity implements View.OnClickListener {

	// from_type为1复制计划，为2修改计划
	public String fromType;
	public String drugAlertId; // 复制or修改时的计划ID
	public String isFirst; // 保存成功时，若为1或2则跳到计划列表

	public TitleLayout titleLayout;
	
	public TextView saveButton;
	
	public View deleteContainer;
	public TextView finishPlanButton;
	public TextView modifyButton;

	public TextView everyDayButton;
	public TextView intervalButton;
	public View intervalLayout;
	public TextView intervalValueText;
	public String repeatMode = "0"; // 重复模式：0=每日，1=间隔
	public String intervalValue = "1"; // 间隔天数

	public TextView startDateText;
	public TextView cycleText;

	/**
	 * Height of one row of the time grid, computed once in onCreate from 50dp;
	 * updateTimeGridHeight multiplies it by the row count.
	 */
	public int gridItemHeight;
	public LinearLayout.LayoutParams timeGridParams;
	public GridView timeGrid;
	public SelectedTagAdapter timeAdapter;

	/**
	 * Height given to each drug row, from 134dp; the list is sized to count times this value
	 * rather than scrolling on its own.
	 */
	public int listItemHeight;
	public LinearLayout.LayoutParams medicineListParams;
	public ListView medicineListView;
	public DrugListAdapter medicineAdapter;

	public TextView addButton;

	/**
	 * Row height of the meal-timing grid, from 48dp, used once in onCreate to size that
	 * three-column grid.
	 */
	public int gridRowHeight;
	public LinearLayout.LayoutParams unitGridParams;
	public GridView unitGrid;
	public OptionListAdapter unitAdapter;
	/**
	 * Id of the chosen meal-timing option, "1" (none) by default. It is replaced by
	 * planDetail.noteIds on load and by the OptionItem id sent with what 15.
	 */
	public String mealTiming = "1";

	/**
	 * Loaded plan that case 2 of the handler copies into the form; it is not read when it is still
	 * null.
	 */
	public DrugReminder planDetail;
	public String startDate;
	/**
	 * Holds the plan length in days taken from cycleText on save or modify, with "0" standing for
	 * the long-term choice.
	 */
	public String intervalDays;
	/**
	 * Comma-joined tags from timeAdapter, filled on save or modify; an empty value blocks the
	 * request.
	 */
	public String dailyTimes;
	public List<DrugAlertItem> medicineList;
	/**
	 * Drug row whose unit dialog is open. Set by what 13 and written by what 14, so 13 must come
	 * before 14.
	 */
	public DrugAlertItem currentMedicine;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message re-enables all three action buttons, including the UI-only codes
			// 10–18, which undoes the click lock set in onClick.
			saveButton.setClickable(true);
			modifyButton.setClickable(true);
			finishPlanButton.setClickable(true);

			if (msg.what == 0) {
				String errorMsg = (String) msg.obj;
				showToast(errorMsg);
			} else if (msg.what == 1) {
				// The success toast differs only for a new plan; copy ("1") and modify ("2") share
				// the same text.
				if ("1".equals(fromType)) {
					showToast("保存成功");
				} else if ("2".equals(fromType)) {
					showToast("保存成功");
				} else {
					showToast("添加成功");
				}

				AppUtils.sendBroadcast(DrugAlertAddActivity.this, "panda_drgu_alert_health_success");

				// An is_first of "1" or "2" opens the plan list and passes the same value on. Any
				// other value broadcasts add-success instead. RESULT_OK and finish follow in every
				// case.
				if ("1".equals(isFirst)) {
					Intent intent = new Intent(DrugAlertAddActivity.this, DrugAlertListActivity.class);
					intent.putExtra("is_first", "1");
					startActivity(intent);
				} else if ("2".equals(isFirst)) {
					Intent intent = new Intent(DrugAlertAddActivity.this, DrugAlertListActivity.class);
					intent.putExtra("is_first", "2");
					startActivity(intent);
				} else {
					AppUtils.sendBroadcast(DrugAlertAddActivity.this, "panda_drgu_alert_add_success");
				}

				setResult(RESULT_OK);
				finish();
			}
			// 结束计划
			else if (msg.what == 3) {
				showToast("结束成功");

				AppUtils.sendBroadcast(DrugAlertAddActivity.this, "panda_drgu_alert_health_success");

				// The add-success broadcast carries type "1" here, which lets receivers tell an
				// ended plan from a newly added one.
				Intent intent = new Intent("panda_drgu_alert_add_success");
				intent.putExtra("type", "1");
				sendBroadcast(intent);

				setResult(RESULT_OK);
				finish();
			}
			// 加载计划
			else if (msg.what == 2) {
				if (planDetail != null) {
					// repeatMode is assigned before setRepeatMode, which also stores it. The
					// interval row is then shown or hidden again from reminderType.
					repeatMode = planDetail.reminderType;
					setRepeatMode(repeatMode);

					if ("1".equals(planDetail.reminderType)) {
						intervalLayout.setVisibility(View.VISIBLE);
						intervalValueText.setText("隔" + planDetail.intervalDays + "天");
						intervalValue = planDetail.intervalDays;
					} else {
						intervalLayout.setVisibility(View.GONE);
					}

					// The start date is taken from the plan only when modifying; a copy keeps the
					// date set in onCreate.
					if ("2".equals(fromType)) {
						startDateText.setText(planDetail.startTime);
					}

					// A reminderCycle of "0" shows the long-term label, so save maps it back to
					// "0"; for example "14" becomes "14天".
					if ("0".equals(planDetail.reminderCycle)) {
						cycleText.setText("长期(每天)");
					} else {
						cycleText.setText(planDetail.reminderCycle + "天");
					}

					mealTiming = planDetail.noteIds;
					unitAdapter.select(mealTiming);

					// Times such as "08:00,20:00" are split on commas and each piece is appended
					// as a tag. The grid is then resized, so two tags give one row.
					String[] times = planDetail.reminderTimes.split(",");
					for (String time : times) {
						timeAdapter.addTag(time);
					}
					updateTimeGridHeight();

					// Replaces the blank row added in onCreate with the plan's drugs; a null
					// drugList leaves the list empty.
					medicineAdapter.items.clear();
					if (planDetail.drugList != null) {
						medicineAdapter.items.addAll(planDetail.drugList);
					}
					medicineAdapter.notifyDataSetChanged();
					updateMedicineListHeight();
				}
			}
			// 更新用药时间
			else if (msg.what == 10) {
				updateTimeGridHeight();
			}
			// 选择时间
			else if (msg.what == 11) {
				String dateTime = (String) msg.obj;
				timeAdapter.addTag(dateTime);
				updateTimeGridHeight();
			}
			// 更新药品列表
			else if (msg.what == 12) {
				updateMedicineListHeight();
			}
			// 打开计量单位设置窗口
			else if (msg.what == 13) {
				currentMedicine = (DrugAlertItem) msg.obj;
				final String unit = currentMedicine.specsName;

				// Any dialog still open is closed before the unit sheet is built, so only one is
				// held in the dialog field.
				dismissDialog();

				final AlertDialog dialog = new AlertDialog.Builder(DrugAlertAddActivity.this).create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;

				window.setGravity(Gravity.BOTTOM);
				window.setAttributes(params);
				window.setContentView(R.layout.dialog_drug_alert_unit);

				window.findViewById(R.id.cancel).setOnClickListener(new DrugAlertAddCancelListener(DrugAlertAddActivity.this, dialog));

				GridView unitGrid = (GridView) window.findViewById(R.id.unit_grid);
				// The adapter receives the handler and code 14, and case 14 expects the chosen
				// CategoryItem in obj.
				CategoryListAdapter adapter = new CategoryListAdapter(DrugAlertAddActivity.this, handler, 14);
				unitGrid.setAdapter(adapter);

				List<CategoryItem> items = new ArrayList<CategoryItem>();
				CategoryItem categoryItem = new CategoryItem();
				categoryItem.id = "1";
				categoryItem.name = "片";
				categoryItem.selected = true;
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "2";
				categoryItem.name = "颗";
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "3";
				categoryItem.name = "支";
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "4";
				categoryItem.name = "袋";
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "5";
				categoryItem.name = "瓶";
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "6";
				categoryItem.name = "mg";
				items.add(categoryItem);
				categoryItem = new CategoryItem();
				categoryItem.id = "7";
				categoryItem.name = "ml";
				items.add(categoryItem);

				adapter.items.clear();
				if (!"".equals(items)) {
					adapter.items.addAll(items);
					adapter.notifyDataSetChanged();
				}
				// Selection follows the row's current unit name, overriding the default flag set
				// on the first item.
				adapter.select(unit);

				// The sheet is stored in the shared dialog field so that case 14 can close it
				// through dismissDialog.
				DrugAlertAddActivity.this.dialog = dialog;
			}
			// 选择数量单位
			else if (msg.what == 14) {
				dismissDialog();

				CategoryItem item = (CategoryItem) msg.obj;
				// Both the name and the id are copied into the row object the list holds, and
				// notifyDataSetChanged redraws it.
				currentMedicine.specsName = item.name;
				currentMedicine.specsId = item.id;
				medicineAdapter.notifyDataSetChanged();
			}
			// 选择服用时机
			else if (msg.what == 15) {
				OptionItem item = (OptionItem) msg.obj;
				mealTiming = item.id;
			}
			// 设置开始日期
			else if (msg.what == 16) {
				String startDate = (String) msg.obj;
				startDateText.setText(startDate);
			}
			// 设置计划周期
			else if (msg.what == 17) {
				String intervalDays = (String) msg.obj;
				cycleText.setText(intervalDays);
			}
			// 设置间隔天数
			else if (msg.what == 18) {
				String valueText = (String) msg.obj;
				intervalValueText.setText("隔" + valueText);
			}
		}
	};

	// 底部滚轮选择框：1=开始日期，2=用药周期，3=间隔天数；确定后以 what 发回所选文字
	public AlertDialog showPickerDialog(String type, final int what) {
		// Built as a full-width sheet pinned to the bottom of the screen. show() runs before the
		// window attributes and content view are set.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_wheel_picker);

		TextView titleText = (TextView) window.findViewById(R.id.dialog_title);
		final CycleWheelView wheelView = (CycleWheelView) window.findViewById(R.id.wheel_view);
		if ("1".equals(type)) {
			titleText.setText("选择计划开始时间");
			ArrayList<String> labels = new ArrayList<String>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			// Seven labels in yyyy-MM-dd format, starting today and stepping one day each, so the
			// start date can be at most six days ahead.
			for (int i = 1; i <= 7; i++) {
				labels.add(format.format(calendar.getTime()));
				calendar.add(Calendar.DATE, 1);
			}
			wheelView.setLabels(labels);
		} else if ("2".equals(type)) {
			titleText.setText("选择本次用药周期");
			ArrayList<String> labels = new ArrayList<String>();
			// Labels run "1天" to "30天", then the long-term label, 31 entries in all; save turns
			// "30天" into "30" and the last entry into "0".
			for (int i = 1; i <= 30; i++) {
				labels.add(i + "天");
			}
			labels.add("长期(每天)");
			wheelView.setLabels(labels);
		} else if ("3".equals(type)) {
			titleText.setText("选择时间间隔");
			ArrayList<String> labels = new ArrayList<String>();
			for (int i = 1; i <= 7; i++) {
				labels.add(i + "天");
			}
			wheelView.setLabels(labels);
		}
		wheelView.setCycleEnable(true);

		window.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		window.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, then the label under the wheel is posted with the
				// caller's code; for example 18 with "3天" makes the interval text "隔3天".
				dialog.cancel();
				String selectLabel = wheelView.getSelectLabel();
				handler.sendMessage(handler.obtainMessage(what, selectLabel));
			}
		});
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_drug_alert_add_activity);

		// All three extras may be absent for a plain add; every comparison against them is written
		// as "x".equals(field), so null only means "no match".
		drugAlertId = getIntent().getStringExtra("drug_alert_id");

		// from_type为1复制计划，为2修改计划
		fromType = getIntent().getStringExtra("from_type");
		isFirst = getIntent().getStringExtra("is_first");

		gridItemHeight = AppUtils.dp2px(this, 50.0F);
		listItemHeight = AppUtils.dp2px(this, 134.0F);
		gridRowHeight = AppUtils.dp2px(this, 48.0F);

		titleLayout = (TitleLayout) findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		saveButton = (TextView) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		deleteContainer = findViewById(R.id.delete_container);
		finishPlanButton =(TextView)findViewById(R.id.finish_plan);
		modifyButton = (TextView)findViewById(R.id.modify);
		
		finishPlanButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);

		everyDayButton = (TextView) findViewById(R.id.every_day);
		intervalButton = (TextView) findViewById(R.id.interval);
		everyDayButton.setOnClickListener(this);
		intervalButton.setOnClickListener(this);

		intervalLayout = findViewById(R.id.interval_layout);
		intervalValueText = (TextView) findViewById(R.id.interval_value);
		intervalLayout.setOnClickListener(this);

		View startDateButton = findViewById(R.id.start_date_button);
		startDateButton.setOnClickListener(this);
		startDateText = (TextView) findViewById(R.id.start_date);
		// Defaults the start date to today; only the modify path replaces it after loading.
		startDateText.setText(AppUtils.getToday());

		View cycleButton = findViewById(R.id.cycle_button);
		cycleButton.setOnClickListener(this);
		cycleText = (TextView) findViewById(R.id.cycle);

		timeGrid = (GridView) findViewById(R.id.time_grid);
		timeGridParams = (LinearLayout.LayoutParams) timeGrid.getLayoutParams();
		// Code 10 is what the time adapter sends back so the handler can resize the grid after a
		// tag is removed.
		timeAdapter = new SelectedTagAdapter(this, handler, 10);
		timeGrid.setAdapter(timeAdapter);
		timeGrid.setOnItemClickListener(new DrugAlertAddItemClickListener(this));

		addButton = (TextView) findViewById(R.id.add_button);
		addButton.setOnClickListener(this);

		medicineListView = (ListView) findViewById(R.id.medicine_list);
		medicineListParams = (LinearLayout.LayoutParams) medicineListView.getLayoutParams();
		// Code 12 resizes the list, and code 13 opens the unit sheet for the row sent in obj.
		medicineAdapter = new DrugListAdapter(this, handler, 12, 13);
		medicineListView.setAdapter(medicineAdapter);
		// One blank row with the default unit id "1" is always present at first, so save demands
		// at least one drug name.
		DrugAlertItem drugItem = new DrugAlertItem();
		drugItem.drugName = "";
		drugItem.everyTimeQuantity = "";
		drugItem.specsId = "1";
		drugItem.specsName = "片";
		medicineAdapter.addItem(drugItem);
		updateMedicineListHeight();
		// 服用时机

		unitGrid = (GridView) findViewById(R.id.timing_grid);
		unitGridParams = (LinearLayout.LayoutParams) unitGrid.getLayoutParams();
		unitAdapter = new OptionListAdapter(this, handler, 15);
		unitGrid.setAdapter(unitAdapter);
		List<OptionItem> items = new ArrayList<OptionItem>();
		OptionItem optionItem = new OptionItem();
		optionItem.id = "1";
		optionItem.label = "没有";
		optionItem.selected = true;
		items.add(optionItem);
		optionItem = new OptionItem();
		optionItem.id = "2";
		optionItem.label = "晨起用药";
		items.add(optionItem);
		optionItem = new OptionItem();
		optionItem.id = "3";
		optionItem.label = "餐前用药";
		items.add(optionItem);
		optionItem = new OptionItem();
		optionItem.id = "4";
		optionItem.label = "随餐用药";
		items.add(optionItem);
		optionItem = new OptionItem();
		optionItem.id = "5";
		optionItem.label = "饭后用药";
		items.add(optionItem);
		optionItem = new OptionItem();
		optionItem.id = "6";
		optionItem.label = "睡前用药";
		items.add(optionItem);

		unitAdapter.items.clear();
		if (!"".equals(items)) {
			unitAdapter.items.addAll(items);
			unitAdapter.notifyDataSetChanged();
		}

		// Three options per row: the six options give (6 + 2) / 3 = 2 rows, so the grid is 2 ×
		// 48dp tall.
		int size = unitAdapter.getCount();
		int line = (size + 2) / 3;
		unitGridParams.height = line * gridRowHeight;
		unitGrid.setLayoutParams(unitGridParams);

		// Copy keeps the save button; modify hides it and shows the container with the end and
		// modify buttons. Both start the load task, whose result arrives as what 2.
		if ("1".equals(fromType)) {
			titleLayout.setTitle("复制计划");
			saveButton.setText("保存");
			new Thread(new LoadDrugAlertTask(this)).start();
		} else if ("2".equals(fromType)) {
			titleLayout.setTitle("修改计划");
			deleteContainer.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			new Thread(new LoadDrugAlertTask(this)).start();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.save) {
			MobclickAgent.onEvent(this, "medicineReminding_addPlan_ck");
			
			// The button is disabled before any check, so repeated taps cannot start a second
			// task. Each early return re-enables it, and the handler does the same on a reply.
			saveButton.setClickable(false);

			dailyTimes = timeAdapter.joinTags();
			if (TextUtils.isEmpty(dailyTimes)) {
				showToast("请选择每日用药时间");
				saveButton.setClickable(true);
				return;
			}

			startDate = startDateText.getText().toString();
			intervalDays = cycleText.getText().toString();
			// Turns the cycle label into digits: "15天" becomes "15", and the long-term label
			// becomes "0".
			if (intervalDays.contains("长期")) {
				intervalDays = "0";
			} else {
				intervalDays = intervalDays.replace("天", "");
			}

			// Strips both characters, so "隔3天" becomes "3". intervalValue is refreshed on every
			// save, even in daily mode.
			intervalValue = intervalValueText.getText().toString().replace("隔", "");
			intervalValue = intervalValue.replace("天", "");

			medicineList = medicineAdapter.items;
			// Checks rows in order and stops at the first empty name, then the first empty
			// quantity. medicineList refers to the adapter's own list.
			for (DrugAlertItem medicineItem : medicineList) {
				String name = medicineItem.drugName;
				String amount = medicineItem.everyTimeQuantity;
				if ("".equals(name)) {
					showToast("请输入药品名称");
					saveButton.setClickable(true);
					return;
				} else if ("".equals(amount)) {
					showToast("请输入每次数量");
					saveButton.setClickable(true);
					return;
				}
			}

			// The task runs off the main thread and reads the fields filled above, so they must be
			// set before start().
			new Thread(new AddDrugAlertTask(this)).start();
		} else if (id == R.id.add_button) {
			DrugAlertItem drugItem = new DrugAlertItem();
			drugItem.drugName = "";
			drugItem.everyTimeQuantity = "";
			drugItem.specsId = "1";
			drugItem.specsName = "片";
			medicineAdapter.addItem(drugItem);
			updateMedicineListHeight();
		} else if (id == R.id.start_date_button) {
			// The returned sheet is kept in the shared dialog field, replacing any earlier
			// reference.
			dialog = showPickerDialog("1", 16);
		} else if (id == R.id.cycle_button) {
			dialog = showPickerDialog("2", 17);
		} else if (id == R.id.interval_layout) {
			dialog = showPickerDialog("3", 18);
		} else if (id == R.id.every_day) {
			setRepeatMode("0");
		} else if (id == R.id.interval) {
			setRepeatMode("1");
		}
		else if(id ==  R.id.finish_plan){
			
			MobclickAgent.onEvent(this, "medicineReminding_finishPlan_ck");
			
			// Disabled until the handler's next message; success arrives as what 3.
			finishPlanButton.setClickable(false);
			new Thread(new DeleteDrugAlertTask(this)).start();
		}
		else if(id==R.id.modify){
			
			MobclickAgent.onEvent(this, "medicineReminding_modifyPlan_ck");
			
			modifyButton.setClickable(false);


			// Same checks and field filling as the save branch, but this branch locks the modify
			// button and starts the update task.
			dailyTimes = timeAdapter.joinTags();
			if (TextUtils.isEmpty(dailyTimes)) {
				showToast("请选择每日用药时间");
				modifyButton.setClickable(true);
				return;
			}

			startDate = startDateText.getText().toString();
			intervalDays = cycleText.getText().toString();
			if (intervalDays.contains("长期")) {
				intervalDays = "0";
			} else {
				intervalDays = intervalDays.replace("天", "");
			}

			intervalValue = intervalValueText.getText().toString().replace("隔", "");
			intervalValue = intervalValue.replace("天", "");

			medicineList = medicineAdapter.items;
			for (DrugAlertItem medicineItem : medicineList) {
				String name = medicineItem.drugName;
				String amount = medicineItem.everyTimeQuantity;
				if ("".equals(name)) {
					showToast("请输入药品名称");
					modifyButton.setClickable(true);
					return;
				} else if ("".equals(amount)) {
					showToast("请输入每次数量");
					modifyButton.setClickable(true);
					return;
				}
			}

			new Thread(new UpdateDrugAlertTask(this)).start();
			
		}
	}

	public final void updateMedicineListHeight() {
		int size = medicineAdapter.getCount();
		// For example, 3 drugs make the list 3 × 134dp tall, so every row shows without scrolling
		// inside the list.
		medicineListParams.height = size * listItemHeight;
		medicineListView.setLayoutParams(medicineListParams);
		
		//最多10个
		if(size>=10){
			// INVISIBLE rather than GONE keeps the button's space, so the layout below does not
			// shift at the limit.
			addButton.setVisibility(View.INVISIBLE);
		}
		else {
			addButton.setVisibility(View.VISIBLE);
		}
	}

	public final void updateTimeGridHeight() {
		int size = timeAdapter.getCount();
		// Four tags per row, rounded up: 5 tags give (5 + 3) / 4 = 2 rows, and 0 tags give a
		// height of 0.
		int line = (size + 3) / 4;
		timeGridParams.height = line * gridItemHeight;
		timeGrid.setLayoutParams(timeGridParams);
	}

	public final void setRepeatMode(String repeatMode) {
		this.repeatMode = repeatMode;
		// Both buttons are first reset to grey, then the chosen one is highlighted, so only one
		// looks active at a time.
		everyDayButton.setBackgroundResource(R.drawable.gray_e8e9ea);
		everyDayButton.setTextColor(Color.parseColor("#252528"));
		intervalButton.setBackgroundResource(R.drawable.gray_e8e9ea);
		intervalButton.setTextColor(Color.parseColor("#252528"));

		// Only "0" means daily; any other value, including null from a loaded plan, shows the
		// interval row and highlights the interval button.
		if ("0".equals(repeatMode)) {
			intervalLayout.setVisibility(View.GONE);
			everyDayButton.setBackgroundResource(R.drawable.blue_1b82d2);
			everyDayButton.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			intervalLayout.setVisibility(View.VISIBLE);
			intervalButton.setBackgroundResource(R.drawable.blue_1b82d2);
			intervalButton.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

}
