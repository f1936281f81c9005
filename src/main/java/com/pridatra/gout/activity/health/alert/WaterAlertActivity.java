/*
 * Shows the user's daily water intake against a goal, lets them log a cup or pick a new goal, and
 * charts the current week's intake. Worker threads post the report request, store the result in
 * waterRecord, and signal messageHandler on the main thread. Message 1 then fills the counter, the
 * wave level, the goal line and the bar chart. Week navigation updates startDate and endDate and
 * reloads. When isGoalSaved is true, the counter rolls up from the pre-drink amount and the wave
 * animates up by the cup's share before settling at its final margin.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.RunTextView;
import com.pridatra.gout.view.TitleLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import app.util.AppHelpers;
import app.adapter.SingleChoiceAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.DrinkWaterPoint;
import app.gout.model.DrinkWaterReport;
import app.gout.alert.ui.WaterAlertBlankFormatter;
import app.gout.alert.ui.WaterAlertCancelListener;
import app.gout.alert.ui.WaterAlertConfirmListener;
import app.gout.alert.ui.WaterAlertDismissListener;
import app.gout.alert.ui.WaterAlertTypeClickListener;
import app.gout.alert.ui.WaterAlertWeekdayFormatter;
import app.gout.alert.ui.WaterTargetUpdater;
import app.tag.listener.GradientBarRenderer;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 饮水提醒：
 * 			1、当日饮水量与饮水目标
 * 			2、添加饮水、设置饮水目标
 * 			3、一周饮水统计图表、汇总、建议
 */
public class WaterAlertActivity extends BaseActivity implements View.OnClickListener {

	public int currentAmount = 0; //当日已饮水量
	public int goalAmount = 2500; //目标饮水量
	/**
	 * Copied from the loadRecords argument. It is true only for the reload that follows message 2,
	 * and it makes the counter and wave animate from the amount before the cup just added.
	 */
	public boolean isGoalSaved = false; //刚保存后重新加载时为true
	
	/* UI控件 */
	public View contentView; //有记录且目标值不小于100时显示
	public View emptyStateView; //无记录或目标值小于100时显示
	public View notificationBanner; //通知未开启时的提示条
	
	/* 波纹层 */
	public LottieAnimationView waveAnimation; //波纹层
	public View waveContainer;
	/**
	 * Full travel of the wave in pixels (200dp): a margin of baseMargin means nothing drunk, and 0
	 * means the goal is reached.
	 */
	public int baseMargin;
	/**
	 * Recomputed by updateWaveOffset on every render. The animation-end listener reads it later,
	 * so it must hold the final value before that listener fires.
	 */
	public int progressOffset; //根据目标值和当前喝水量计算出的屏幕滑动偏移量
	public RelativeLayout.LayoutParams waveLayoutParams;
	public LinearLayout.LayoutParams containerLayoutParams;
	
	/* 喝水统计层 */
	public RunTextView amountCounter;
	public TextView goalText;
	
	/* 喝水信息层 */
	public SlidingUpPanelLayout slidingPanel;
	public int screenHeight;
	public int panelTopOffset; //Panel距离屏幕顶部的距离
	public int panelPeekHeight; //Panel折叠时，显示的高度
	public LinearLayout panelContent;
	public BarChart barChart;
	public GradientBarRenderer chartRenderer;
	public XAxis xAxis;
	public YAxis rightAxis;
	public YAxis leftAxis;
	public TextView dateRangeView; //星期范围
	public TextView summaryView; //汇总信息
	public TextView adviceView; //建议
	public ImageView previousWeekButton; //上一周按钮
	public ImageView nextWeekButton; //下一周按钮
	
	/* 报告数据 */
	public String startDate;
	public String endDate;
	public DrinkWaterReport waterRecord;
	public String today;
	
	/* 添加饮水弹窗 */
	public TextView dialogAmountLabel1;
	public TextView dialogAmountLabel2;
	public TextView dialogAmountLabel3;
	public TextView dialogAmountLabel4;
	public TextView dialogAmountLabel5;
	public TextView dialogAmountLabel6;
	public ImageView dialogCupIcon1;
	public ImageView dialogCupIcon2;
	public ImageView dialogCupIcon3;
	public ImageView dialogCupIcon4;
	public ImageView dialogCupIcon5;
	public ImageView dialogCupIcon6;
	public View option250;
	public View option300;
	public View option450;
	public View option500;
	public View option700;
	public View option1000;
	/**
	 * Zero-based index of the cup preselected when the add dialog opens; highlightCup takes it
	 * plus one.
	 */
	public static final int defaultIndex = 0;
	/**
	 * Holds a plain millilitre number as a string. It is parsed with Integer.parseInt both in
	 * message 1 and in updateWaveOffset, so a tag value without digits only would make those
	 * parses throw.
	 */
	public String selectedCupValue = "250"; //喝了一杯多少ml的水
	
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			dismissDialog();
			
			switch (msg.what) {
			// Code 0 shows the String carried in msg.obj as a toast.
			case 0: {
				showToast((String) msg.obj);
				break;
			}
			// Code 1 renders waterRecord. A null record, a target under 100, or any parse failure
			// leaves the empty-state layout showing instead of the content and panel.
			case 1: {
				if (waterRecord == null) {
					emptyStateView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
					panelContent.setVisibility(View.GONE);
				} else {
					try { //仅当目标值大于等于100时，才显示饮水信息
						int target = Integer.parseInt(waterRecord.target);
						if (target < 100) {
							emptyStateView.setVisibility(View.VISIBLE);
							contentView.setVisibility(View.GONE);
							panelContent.setVisibility(View.GONE);
						} else {
							emptyStateView.setVisibility(View.GONE);
							contentView.setVisibility(View.VISIBLE);
							panelContent.setVisibility(View.VISIBLE);
							/* 设置饮水目标值 */
							goalAmount = target;
							goalText.setText(goalAmount + "ml");
							/* 设置当前饮水量 */
							currentAmount = Integer.parseInt(waterRecord.amount);
							// Example: a reload after adding a 250ml cup, with amount "1250", sets
							// the counter to 1000 and rolls it up to 1250.
							if (isGoalSaved) { //刚保存时，从添加前的饮水量开始滚动
								int addedAmount = Integer.parseInt(selectedCupValue); 
								amountCounter.setNumber(currentAmount - addedAmount);
								amountCounter.animateNumber(currentAmount);
							} else {
								amountCounter.setNumber(currentAmount);
								amountCounter.animateNumber(currentAmount);
							}
							/* 设置波纹进度 */
							updateWaveOffset();
							/* 更新图表的范围和数据 */
							String start = waterRecord.weekStart.substring(5, 10).replace("-", ".");
							String end = waterRecord.weekEnd.substring(5, 10).replace("-", ".");
							dateRangeView.setText(start + "-" + end);
							summaryView.setText(waterRecord.summary);
							adviceView.setText(waterRecord.advice);
							showBarChart(waterRecord.weekPoints);
						}
					} catch (Exception e) {}
				}
				break;
			}
			// Code 2 reloads with the just-saved flag, so the added cup is animated; code 3
			// reloads without it. Both first broadcast the success action string to other
			// receivers.
			case 2: {
				AppUtils.sendBroadcast(WaterAlertActivity.this,"panda_water_alert_set_success");
				loadRecords(true);
				break;
			}
			case 3: {
				AppUtils.sendBroadcast(WaterAlertActivity.this,"panda_water_alert_set_success");
				loadRecords(false);
				break;
			}
			// Code 100 is the value passed to SingleChoiceAdapter in the goal dialog. msg.obj is
			// the chosen item text, which is handed to WaterTargetUpdater on a new thread.
			case 100: {
				String value = (String)msg.obj;
				new Thread(new WaterTargetUpdater(WaterAlertActivity.this, value)).start();
				break;
			}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_alert);
		
		/* 获取当天日期 */
		today = AppUtils.getToday();
		
		/* 最外层的波纹层和波纹内容，通过改变其顶部margin来达到波纹消退的效果 */
		baseMargin = AppUtils.dp2px(this, 200); //波纹向上顶部的高度margin
		
		/* 获取当前设备屏幕的大小，来设定折叠Panel的展开高度 */
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Peek height is screen height minus 577dp, floored at 100dp. Example at 3px per dp: a
		// 2340px screen gives 2340 − 1731 = 609px, and a 1920px screen gives 189px, which is
		// raised to 300px.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		panelTopOffset = AppUtils.dp2px(this, 577); //Panel距离屏幕顶部的距离
		panelPeekHeight = screenHeight - panelTopOffset; //Panel折叠时，显示的高度
		int minPanelPeekHeight = AppUtils.dp2px(this, 100);
		panelPeekHeight = (panelPeekHeight < minPanelPeekHeight) ? minPanelPeekHeight : panelPeekHeight;
		
		/* 导航栏 */
		setupTitleLayout((TitleLayout) findViewById(R.id.activity_water_alert_title_layout));
		
		/* 获取空状态布局和文本布局 */
		contentView = findViewById(R.id.activity_water_alert_content_layout);
		emptyStateView = findViewById(R.id.activity_water_alert_empty_layout);
		notificationBanner = findViewById(R.id.activity_water_alert_banner_layout);
		
		/* 绑定事件 */
		findViewById(R.id.activity_water_alert_banner_to_setting_btn).setOnClickListener(this);
		findViewById(R.id.activity_water_alert_set_btn).setOnClickListener(this);
		findViewById(R.id.add_water_btn).setOnClickListener(this);
		findViewById(R.id.activity_water_alert_empty_set_btn).setOnClickListener(this);
		findViewById(R.id.activity_water_alert_set_goal_btn).setOnClickListener(this);
		
		/* 获取最外层的波纹和波纹内容，用于动态改变顶部高度，达到波纹消退的效果 */
		waveAnimation = (LottieAnimationView) findViewById(R.id.activity_water_alert_water_wave_animation);
		// These layout-param objects are kept and mutated later, then reassigned to their views so
		// the new top margins take effect.
		waveLayoutParams = (RelativeLayout.LayoutParams) waveAnimation.getLayoutParams();
		waveContainer = findViewById(R.id.activity_water_alert_water_wave_container);
		containerLayoutParams = (LinearLayout.LayoutParams) waveContainer.getLayoutParams();
		
		/* 饮水统计层 */
		amountCounter = (RunTextView) findViewById(R.id.activity_water_alert_amount_counter); //当天已喝多少毫升水
		goalText = (TextView) findViewById(R.id.activity_water_alert_current_goal); //饮水目标
		
		/* 底部折叠Panel的标题和最大高度设置 */
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.activity_water_alert_sliding_layout);
		slidingPanel.setPanelHeight(panelPeekHeight);
		panelContent = (LinearLayout) findViewById(R.id.activity_water_alert_panel_layout);
		panelContent.setMinimumHeight(panelPeekHeight);
		
		/* 图表及周切换 */
		barChart = (BarChart) findViewById(R.id.activity_water_alert_barchart);
		dateRangeView = (TextView) findViewById(R.id.activity_water_alert_date_range_text); //日期范围
		summaryView = (TextView) findViewById(R.id.activity_water_alert_summary_text); //汇总信息
		adviceView = (TextView) findViewById(R.id.activity_water_alert_advice_text); //建议
		findViewById(R.id.activity_water_alert_share_btn).setOnClickListener(this); //分享
		previousWeekButton = (ImageView) findViewById(R.id.activity_water_alert_previous_week_button); //上一周
		nextWeekButton = (ImageView) findViewById(R.id.activity_water_alert_next_week_button); //下一周
		previousWeekButton.setOnClickListener(this);
		nextWeekButton.setOnClickListener(this);
		
		/* MPAChart控制，X轴 */
		barChart.getLegend().setEnabled(false); //图表标记
		
		barChart.getDescription().setEnabled(false);
		
		barChart.setNoDataText("");
		barChart.setScaleEnabled(false); //禁止缩放
		barChart.setTouchEnabled(false); //禁止点击
		
		
		/* 设置自定义渐变色的渲染器 */
		chartRenderer = new GradientBarRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
		barChart.setRenderer(chartRenderer);
		
		xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.parseColor("#A7CDFF"));
		xAxis.setTextSize(10f);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		// Eight labels match the eight bar positions, x = −1 to 6, that showBarChart builds.
		xAxis.setLabelCount(8);
		xAxis.setValueFormatter(new WaterAlertWeekdayFormatter(this)); //替换数据显示为周一、周二等等
		
		/* MPAChart控制，Y轴 */
		rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false); //禁止显示右侧Y轴
		
		leftAxis = barChart.getAxisLeft();
		// Fixed at 5100ml so a week's bars keep the same scale; showBarChart lifts it to 6000 when
		// any day exceeds 5000ml.
		leftAxis.setAxisMaximum(5100);
		leftAxis.setAxisMinimum(0);
		leftAxis.setGridColor(Color.parseColor("#32FFFFFF")); //水平方向表格颜色
		leftAxis.setDrawAxisLine(false);
		leftAxis.setTextColor(Color.parseColor("#A7CDFF"));
		leftAxis.setTextSize(8f);
		leftAxis.setValueFormatter(new WaterAlertBlankFormatter(this)); //Y轴标签格式化
		
		// The week range must be set before loadRecords, because the worker thread copies
		// startDate and endDate when it starts.
		setWeekRange(today); //设置日期范围为今日所在的一周
		loadRecords(false);
	}

	/**
	 * 加载当前周的饮水记录
	 */
	public final void loadRecords(final boolean isClicked) {
		// Networking runs off the main thread. Only message 1 touches views, after waterRecord has
		// been assigned here.
		new Thread(new Runnable() {
			public void run() {
				// Set on the worker thread before the request, so the handler sees the flag that
				// belongs to this load once message 1 arrives.
				isGoalSaved = isClicked;
				DrinkWaterReport record = null;
				// Local copies keep this request's range fixed even if a week button changes the
				// fields while it is running.
				String start = startDate;
				String end = endDate;
				try {
					JSONObject param = new JSONObject();
					param.put("pageNo", 1);
					param.put("pageSize", 20);
					param.put("startTime", start);
					param.put("endTime", end);
					// The response is parsed twice: once for the success flag, and once more into
					// the report only when success is true.
					String response = AppUtils.postJson(ApiUrls.drinkWaterReportUrl, param);
					ApiResponse apiResponse = ApiResponse.parse(response);
					if (apiResponse.success) {
						record = ShareDialogHelper.parseDrinkWaterReport(response);
					}
				} catch (Exception e) {}
				// On any failure or unsuccessful response the record becomes null. This clears a
				// previously loaded week and makes message 1 show the empty state.
				waterRecord = record;
				messageHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 100 is the request code used when opening WaterAlertSetActivity from either set
			// button; only an OK result triggers a reload.
			case 100: {
				loadRecords(false); //重新加载数据
				break;
			}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked on each resume, so the banner disappears after the user enables notifications in
		// settings and returns.
		if (!AppUtils.isNotificationEnabled(this)) { //通知未开启时显示提示条
			notificationBanner.setVisibility(View.VISIBLE);
		} else {
			notificationBanner.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_water_alert_banner_to_setting_btn: {
			AppUtils.openNotificationSettings(this); //跳转到通知设置
			break;
		}
		case R.id.activity_water_alert_set_btn:
		case R.id.activity_water_alert_empty_set_btn: {
			gotoActivityForResult(WaterAlertSetActivity.class, 100);
			break;
		}
		case R.id.add_water_btn: {
			
			// At 5000ml or more only the warning dialog opens, and no cup can be added.
			if (currentAmount >= 5000) {
				dialog = ShareDialogHelper.showSingleButtonDialog(WaterAlertActivity.this,
						null,
						"今日饮水量已超过5000ml\n不建议继续饮水！",
						"",
						"好的");
				break;
			}
			
			// This local dialog shadows the inherited dialog field until it is stored there at the
			// end of this case.
			AlertDialog dialog = new AlertDialog.Builder(WaterAlertActivity.this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// The dialog is shown first, then its window is sized to full width and given the
			// custom layout, anchored to the top; the close icon returned by configureWindow
			// dismisses it.
			dialog.show();
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
			windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			AppHelpers.configureWindow(window, windowLayoutParams,
					Gravity.TOP, R.layout.dialog_water_alert_plus, R.id.water_alert_plus_dialog_close_icon)
					.setOnClickListener(new WaterAlertDismissListener(this, dialog));
			
			WaterAlertTypeClickListener clickListener = new WaterAlertTypeClickListener(this);
			
			dialogAmountLabel1 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_1); //250ml标签
			dialogAmountLabel2 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_2); //300ml标签
			dialogAmountLabel3 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_3); //450ml标签
			dialogAmountLabel4 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_4); //500ml标签
			dialogAmountLabel5 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_5); //700ml标签
			dialogAmountLabel6 = (TextView) window.findViewById(R.id.water_alert_plus_dialog_amount_label_6); //1000ml标签
			dialogCupIcon1 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_1); //250ml水杯
			dialogCupIcon2 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_2); //300ml水杯
			dialogCupIcon3 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_3); //450ml水杯
			dialogCupIcon4 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_4); //500ml水杯
			dialogCupIcon5 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_5); //700ml水杯
			dialogCupIcon6 = (ImageView) window.findViewById(R.id.water_alert_plus_dialog_cup_icon_6); //1000ml水杯
			option250 = window.findViewById(R.id.water_alert_plus_dialog_option_250_layout); //250ml按钮
			option300 = window.findViewById(R.id.water_alert_plus_dialog_option_300_layout);
			option450 = window.findViewById(R.id.water_alert_plus_dialog_option_450_layout);
			option500 = window.findViewById(R.id.water_alert_plus_dialog_option_500_layout);
			option700 = window.findViewById(R.id.water_alert_plus_dialog_option_700_layout);
			option1000 = window.findViewById(R.id.water_alert_plus_dialog_option_1000_layout);
			// Each tag is the option's millilitre amount in the plain-number form that
			// selectedCupValue uses.
			option250.setTag("250");
			option300.setTag("300");
			option450.setTag("450");
			option500.setTag("500");
			option700.setTag("700");
			option1000.setTag("1000");
			option250.setOnClickListener(clickListener);
			option300.setOnClickListener(clickListener);
			option450.setOnClickListener(clickListener);
			option500.setOnClickListener(clickListener);
			option700.setOnClickListener(clickListener);
			option1000.setOnClickListener(clickListener);
			// The choice is reset to 250ml each time the dialog opens, so a previous session's cup
			// never carries over; highlightCup(1) marks the 250ml option to match.
			selectedCupValue = "250";
			highlightCup(defaultIndex + 1);
			
			// This lookup searches the dialog window, so it finds the confirm button inside the
			// dialog layout and not the activity's own add button.
			window.findViewById(R.id.add_water_btn).setOnClickListener(
					new WaterAlertConfirmListener(this, dialog));
			this.dialog = dialog;
			
			break;
		}
		case R.id.activity_water_alert_set_goal_btn: {
			
			MobclickAgent.onEvent(this, "drinkingReminding_setGoals_ck");
			// The goal picker opens anchored to the bottom, with a cancel control in its title
			// wired through WaterAlertCancelListener.
			AlertDialog dialog = new AlertDialog.Builder(WaterAlertActivity.this).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
			windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			AppHelpers.configureWindow(window, windowLayoutParams,
					Gravity.BOTTOM, R.layout.dialog_water_alert_set_goal, R.id.water_alert_set_goal_dialog_title_cancel)
					.setOnClickListener(new WaterAlertCancelListener(this, dialog));
			
			/*设置gridview*/
			GridView grid = (GridView) window.findViewById(R.id.dialog_glv);
			// The adapter receives messageHandler and code 100, which routes a picked goal to case
			// 100 of the handler.
			SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, messageHandler, 100);
			grid.setAdapter(adapter);
			ArrayList<String> items = new ArrayList<String>();
			items.add("1000ml");
			items.add("1500ml");
			items.add("2000ml");
			items.add("2500ml");
			items.add("3000ml");
			items.add("3500ml");
			items.add("4000ml");
			items.add("4500ml");
			adapter.items.clear();
			if (!"".equals(items)) {
				adapter.items.addAll(items);
				adapter.notifyDataSetChanged();
			}
			// goalText has the same "<n>ml" form as the items, so the current goal is preselected
			// when it equals one of the eight listed values.
			String temp = goalText.getText().toString();
			adapter.selected = temp;
			adapter.notifyDataSetChanged();
			this.dialog = dialog;
			
			break;
		}
		case R.id.activity_water_alert_share_btn: {
			
			MobclickAgent.onEvent(this, "drinkingReminding_share_ck");
			// Sharing needs a loaded report; without one the tap only records the analytics event.
			if (waterRecord == null) {
				break;
			}
			Intent intent = new Intent(this, WaterAlertShareActivity.class);
			intent.putExtra("water_info", waterRecord);
			startActivity(intent);
			
			break;
		}
		case R.id.activity_water_alert_previous_week_button: {
			
			//如果当前没有waterRecord，直接return
			if (waterRecord == null) {
				break;
			}
			
			/* 切换到上一周 */
			if (waterRecord.firstDate.compareTo(startDate) < 0) {
				setWeekRange(AppUtils.getDateOneWeekBefore(startDate));
				loadRecords(false);
			}
			
			break;
		}
		case R.id.activity_water_alert_next_week_button: {
			
			if (waterRecord == null) {
				break;
			}
			
			/* 切换到下一周 */
			if (today.compareTo(endDate) > 0) {
				setWeekRange(AppUtils.getEarlierOfTodayAndWeekLater(endDate));
				loadRecords(false);
			}
			
			break;
		}
		}
	}

	/**
	 * 设置星期范围
	 */
	public final void setWeekRange(String now) {
		// Index 0 and index 6 are the week's first and last days. If the list is shorter or the
		// lookup throws, both ends fall back to the given date.
		List<String> dates = AppUtils.getWeekDates(now);
		try {
			startDate = dates.get(0);
			endDate = dates.get(6);
		} catch (Exception e) {
			startDate = now;
			endDate = now;
		}
	}

	/**
	 * 显示条形图表
	 */
	public final void showBarChart(List<DrinkWaterPoint> values) {
		
		barChart.clear(); //清除数据
		
		/* 设置目标值的限制线 */
		int limitValue = goalAmount;
		// The renderer's threshold and the single limit line both track goalAmount.
		// removeAllLimitLines keeps earlier goals from piling up across renders.
		chartRenderer.threshold = limitValue;
		leftAxis.removeAllLimitLines();
		LimitLine goalLimitLine = new LimitLine(limitValue);
		goalLimitLine.setLineColor(Color.parseColor("#FFFFFF")); //限制线的颜色
		goalLimitLine.setLabel(limitValue + "ml"); //限制线的文字
		goalLimitLine.setTextColor(Color.parseColor("#FFFFFF")); //限制线上文字的颜色
		goalLimitLine.setTextSize(8f); //限制线上文字的尺寸
		goalLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP); //限制线上文字靠上显示
		leftAxis.addLimitLine(goalLimitLine);
		if (leftAxis.getLimitLines().size() > 6) {
			Log.e("MPAndroiChart", "Warning! You have more than 6 LimitLines on your axis, do you really want that?");
		}
		
		/* 初始化一周的柱状数据 */
		ArrayList<BarEntry> barValues = new ArrayList<BarEntry>();
		// Eight zero bars are created at x = −1..6. Slot 0, at x = −1, is never filled and only
		// pads the left edge. Days with no record stay at zero, and their labels are hidden by the
		// formatter below.
		for (int i = -1; i < 7; i++) {
			barValues.add(new BarEntry(i, 0));
		}
		for (int i = 0; i < values.size(); i++) {
			DrinkWaterPoint point = values.get(i);
			int amount = Integer.parseInt(point.amount);
			if (amount > 5000) {
				leftAxis.setAxisMaximum(6000);
			}
			// Each weekday name maps to list slot n and x position n − 1. Example: a "周三" point of
			// 1800ml replaces slot 3 with a bar at x = 2. Unmatched names are ignored, and a
			// repeated day keeps the last value.
			if ("周一".equals(point.weekday)) {
				barValues.set(1, new BarEntry(0, amount));;
			} else if ("周二".equals(point.weekday)) {
				barValues.set(2, new BarEntry(1, amount));;
			} else if ("周三".equals(point.weekday)) {
				barValues.set(3, new BarEntry(2, amount));;
			} else if ("周四".equals(point.weekday)) {
				barValues.set(4, new BarEntry(3, amount));;
			} else if ("周五".equals(point.weekday)) {
				barValues.set(5, new BarEntry(4, amount));;
			} else if ("周六".equals(point.weekday)) {
				barValues.set(6, new BarEntry(5, amount));;
			} else if ("周日".equals(point.weekday)) {
				barValues.set(7, new BarEntry(6, amount));;
			}
		}
		
		BarDataSet barDataSet = new BarDataSet(barValues, "");
		barDataSet.setValueTextColor(Color.parseColor("#FFFFFF"));
		barDataSet.setValueTextSize(8f);
		barDataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				// Suppresses the label on zero-height bars, so only days with intake show a number
				// plus "ml".
				if (v < 0.1) {
					return "";
				}
				return AppUtils.formatNoDecimal(String.valueOf(v)) + "ml";
			}
		});
		
		BarData barData = new BarData(barDataSet);
		barData.setBarWidth(0.6f);
		
		barChart.setData(barData);
		barChart.notifyDataSetChanged();
		barChart.invalidate();
	}


	/**
	 * 高亮选中的水杯，其余恢复默认样式
	 */
	public final void highlightCup(int index) {
		
		// Every label and cup is reset to the unselected style first, so exactly one option is
		// highlighted for index 1–6, and none for any other value.
		dialogAmountLabel1.setTextColor(Color.parseColor("#2C84F6"));
		dialogAmountLabel2.setTextColor(Color.parseColor("#2C84F6"));
		dialogAmountLabel3.setTextColor(Color.parseColor("#2C84F6"));
		dialogAmountLabel4.setTextColor(Color.parseColor("#2C84F6"));
		dialogAmountLabel5.setTextColor(Color.parseColor("#2C84F6"));
		dialogAmountLabel6.setTextColor(Color.parseColor("#2C84F6"));
		dialogCupIcon1.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		dialogCupIcon2.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		dialogCupIcon3.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		dialogCupIcon4.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		dialogCupIcon5.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		dialogCupIcon6.setImageResource(R.drawable.water_alert_disabled_cup_icon);
		
		if (index == 1) {
			dialogAmountLabel1.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon1.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		} else if (index == 2) {
			dialogAmountLabel2.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon2.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		} else if (index == 3) {
			dialogAmountLabel3.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon3.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		} else if (index == 4) {
			dialogAmountLabel4.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon4.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		} else if (index == 5) {
			dialogAmountLabel5.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon5.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		} else if (index == 6) {
			dialogAmountLabel6.setTextColor(Color.parseColor("#FFFFFF"));
			dialogCupIcon6.setImageResource(R.drawable.water_alert_enabled_cup_icon);
		}
	}
	
	/**
	 * 根据当前饮水量，更新波纹的顶部偏移
	 */
	public final void updateWaveOffset() {
		
		// Margin shrinks as intake approaches the goal. Example: baseMargin 600px, goal 2500,
		// current 1000 gives (1 − 0.4) × 600 = 360px. goalAmount is at least 100 here, because
		// message 1 only calls this after that check.
		progressOffset = (int)((1.0 - ((0.0 + currentAmount) / goalAmount)) * baseMargin);
		if (progressOffset < 0) { //如果大于目标值，则位于最顶部
			progressOffset = 0;
		}
		if (!isGoalSaved) { //仅当非刚保存时，才一下子进行偏移设置。如果是刚保存，则等待喝水动画执行完毕之后，才设置偏移。
			waveLayoutParams.topMargin = progressOffset;
			waveAnimation.setLayoutParams(waveLayoutParams);
			// The container gets the opposite margin, so its content stays in place while the wave
			// moves.
			containerLayoutParams.topMargin = -progressOffset;
			waveContainer.setLayoutParams(containerLayoutParams);
		}
		
		if (isGoalSaved) { //仅当刚保存时，才会显示对话框，并进行动画、偏移设置
			 // After a save, the over-limit warning takes priority over the goal-reached share
			 // prompt; below the goal neither dialog opens.
			 if (currentAmount >= 5000) {
				 dialog = ShareDialogHelper.showSingleButtonDialog(WaterAlertActivity.this,
							null,
							"今日饮水量已超过5000ml\n不建议继续饮水！",
							"",
							"好的");
			} else if (currentAmount >= goalAmount) {
				dialog = ShareDialogHelper.showCustomDialog(WaterAlertActivity.this, true, null,
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						MobclickAgent.onEvent(WaterAlertActivity.this, "drinkingReminding_popupShare_ck");
						Intent intent = new Intent(WaterAlertActivity.this, WaterAlertShareActivity.class);
						intent.putExtra("water_info", waterRecord);
						startActivity(intent);
					}
				}, "今日饮水目标已经完成啦\n和小伙伴分享一下吧～", "", "取消", "分享");
			}
		
			/* 根据保存时添加的饮水量与目标值，来计算波纹动画的位移 */
			int offsetGoalAmount = Integer.parseInt(selectedCupValue);
			if (currentAmount >= goalAmount) { //已达标时，只取到达目标前的那部分
				offsetGoalAmount = goalAmount - (currentAmount - offsetGoalAmount);
			}
			if (offsetGoalAmount > 0) {
				// Converts the counted millilitres into pixels. Example: 300ml of a 2500ml goal
				// with baseMargin 600px gives 72px.
				int offset = (int)((baseMargin * offsetGoalAmount + 0.0) / goalAmount); //根据offsetGoalAmount值来反算靠顶部的偏移量
				
				// The wave slides up by that amount over one second from its old margin. Example:
				// going from 1000 to 1500 of 2500 moves from 360px up 120px, which lands on the
				// final 240px.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -offset); //先上移offset高度
				animation.setDuration(1000);
				waveAnimation.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {

					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						/* 用不偏移的动画复位，再设置波纹的最终偏移 */
						TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, 0);
						animation2.setDuration(1);
						waveAnimation.startAnimation(animation2);
						waveLayoutParams.topMargin = progressOffset;
						waveAnimation.setLayoutParams(waveLayoutParams);
						
						/* 波纹内容反向偏移 */
						containerLayoutParams.topMargin = -progressOffset;
						waveContainer.setLayoutParams(containerLayoutParams);
					}
				});
			}
		}
	}
}
