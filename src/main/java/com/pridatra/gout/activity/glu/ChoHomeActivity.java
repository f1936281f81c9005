/*
 * Shows the latest measurement card, a scrollable line chart of bscr values and a history list,
 * all filled from a TrendData result. onCreate wires the views and the chart, then starts a
 * ChoHomeDefaultLoader thread, and the same loader is started again whenever the
 * "panda_cho_add_success" broadcast arrives. Results reach the views through messageHandler: what
 * 1 rebuilds the card, chart and date range, what 2 refreshes only the history list, and what 0
 * shows a toast. refreshViews fills the header card from latestRecord and historyRecords, and the
 * chart's scale gesture hides or restores the card and point details depending on zoom.
 */
package com.pridatra.gout.activity.glu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.MyMarkerView;

import app.ui.callbacks.ChoHomeChartListener;
import app.ui.callbacks.ChoHomeDateAxisFormatter;
import app.ui.callbacks.ChoHomeDecimalFormatter;
import app.ui.callbacks.ChoHomeDefaultLoader;
import app.ui.callbacks.ChoHomeValueComparator;
import app.ui.callbacks.ChoHomeValueFormatter;
import app.adapter.IndicatorListAdapter;
import app.tag.listener.MultiLineLabelRenderer;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;


import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoHomeActivity extends BaseActivity implements View.OnClickListener {
	public static final int defaultIndex = 0;

	public TextView titleText, dateText, valueText, statusText, unitText, sourceText, averageText, dateRangeText;
	public LineChart chart;
	public LineDataSet lineDataSet;
	public MyMarkerView marker;
	public XAxis xAxis;
	public YAxis leftAxis;
	public YAxis rightAxis;
	public View headerView;
	public View latestCard;
	public View emptyView;

	/**
	 * Starting top of both Y axes in onCreate; messageHandler replaces it with a data-driven
	 * maximum once records arrive.
	 */
	public float maxValue = 15f;
	public String text = "";
	/**
	 * Newest record, taken as records.get(0) before that list is reversed for the chart; while it
	 * is null, refreshViews keeps the card hidden.
	 */
	public UaRecord latestRecord;
	public List<UaRecord> records;
	public List<UaRecord> historyRecords;

	public IndicatorListAdapter adapter;
	public TrendData result;
	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;

	/**
	 * Highlight restored when the chart is zoomed back in; it is not assigned within this class.
	 */
	public Highlight highlight;

	/**
	 * Both callbacks do nothing, and onCreate also disables refresh and load more, so this
	 * listener only satisfies setOnRefreshListener.
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		@Override
		public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

		}

		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {

		}

	};

	public OnChartGestureListener gestureListener = new OnChartGestureListener() {
		@Override
		public void onChartSingleTapped(MotionEvent motionEvent) {

		}

		@Override
		public void onChartTranslate(MotionEvent motionEvent, float scaleX, float scaleY) {

		}

		@Override
		public void onChartScale(MotionEvent meEvent, float dX, float dY) {
			// Each entry's x is its list index, so the visible X range counts entries; 14 or fewer
			// visible means zoomed in. Example: 28 points at 3x zoom show about 9, so circles,
			// values and the vertical highlight line come back.
			float width = chart.getVisibleXRange();
			// lineDataSet stays null until the first non-empty load, so zooming before that
			// changes nothing.
			if (lineDataSet != null) {
				// highlighting and point details only while the chart is zoomed in
				if (width <= 14f) {
					lineDataSet.setDrawCircles(true);
					lineDataSet.setDrawValues(true);
					lineDataSet.setDrawVerticalHighlightIndicator(true);
					chart.setMaxHighlightDistance(500f);
					// The saved highlight is drawn again without calling the value-selected
					// listener, and refreshViews refills the card and history list.
					chart.highlightValue(highlight, false);
					refreshViews(ChoHomeActivity.this);
				} else {
					lineDataSet.setDrawCircles(false);
					lineDataSet.setDrawValues(false);
					lineDataSet.setDrawVerticalHighlightIndicator(false);

					// A zero highlight distance stops taps from selecting points while zoomed out;
					// the card, average heading and history list are hidden or emptied to match.
					chart.setMaxHighlightDistance(0f);
					chart.highlightValue(null, false);
					latestCard.setVisibility(View.GONE);
					averageText.setVisibility(View.GONE);
					adapter.setItems(null);
				}
			}
		}

		@Override
		public void onChartLongPressed(MotionEvent motionEvent) {

		}

		@Override
		public void onChartFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {

		}

		@Override
		public void onChartGestureEnd(MotionEvent motionEvent, ChartTouchListener.ChartGesture gesture) {

		}

		@Override
		public void onChartDoubleTapped(MotionEvent motionEvent) {

		}

		@Override
		public void onChartGestureStart(MotionEvent motionEvent, ChartTouchListener.ChartGesture gesture) {

		}
	};

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String content = (String) msg.obj;
				showToast(content);
			} else if (msg.what == 1) {
				if (result == null) {
					return;
				}

				// Both fields point at the result's own lists, so the reverse further down also
				// reorders result.records.
				records = result.records;
				historyRecords = result.historyRecords;

				// Empty result: the card shows a placeholder title and a no-data message at a
				// smaller text size, and the status, change, tag, average and history views are
				// hidden or emptied.
				if (records == null || records.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					titleText.setText("最近");
					dateText.setText("");
					valueText.setText("暂无数据");
					valueText.setTextSize(20f);
					statusText.setVisibility(View.GONE);
					unitText.setVisibility(View.GONE);
					sourceText.setVisibility(View.GONE);
					averageText.setVisibility(View.GONE);
					adapter.setItems(null);
				} else {
					// Index 0 is treated as the newest record; this has to happen before the
					// reversal below moves it to the end.
					latestRecord = records.get(0);
					refreshViews(ChoHomeActivity.this);
				}

				// The old data set is dropped on every load, including empty ones, and the no-data
				// text is empty, so an empty result leaves a blank chart.
				chart.clear();
				if (xAxis != null && rightAxis != null) {
					if (records != null && records.size() != 0) {
						// Defaults 0 and 15 remain if parsing fails. If only the last element
						// fails to parse, the parsed first value is kept together with 15. Sorting
						// a copy leaves records in its original order.
						float[] minMax = new float[2];
						minMax[0] = 0;
						minMax[1] = 15;
						try {
							if (records != null && records.size() > 0) {
								List<UaRecord> datas = new ArrayList<>();
								datas.addAll(records);
								Collections.sort(datas, new ChoHomeValueComparator(ChoHomeActivity.this));
								minMax[0] = Float.parseFloat(datas.get(0).bscr);
								minMax[1] = Float.parseFloat(datas.get(datas.size() - 1).bscr);
							}
						} catch (Exception e) {
						}
						// The axis top is the sum of the two bounds, which leaves headroom above
						// the largest point. Example: bounds 3.5 and 6.0 give a maximum of 9.5 on
						// both axes, with the minimum of 0 set in onCreate.
						float offsetY = minMax[0];
						float yMax = minMax[1];
						leftAxis.setAxisMaximum(yMax + offsetY);

						rightAxis.setAxisMaximum(yMax + offsetY);

						// oldest record first on the chart
						Collections.reverse(records);
						ArrayList<Entry> values = new ArrayList<>();
						// x is the index in the reversed list, so an unparsable bscr is skipped
						// and leaves a gap in x instead of shifting later points.
						for (int i = 0; i < records.size(); i++) {
							float val;
							try {
								val = Float.parseFloat(records.get(i).bscr);
							} catch (Exception e) {
								continue;
							}
							Entry entry = new Entry(i, val);
							values.add(entry);
						}
						// A fresh data set is built on each load. Circles, values and the vertical
						// highlight start enabled here, and the scale gesture toggles them later.
						lineDataSet = new LineDataSet(values, "");
						lineDataSet.setDrawHorizontalHighlightIndicator(false);
						lineDataSet.setDrawVerticalHighlightIndicator(true);
						lineDataSet.setHighLightColor(Color.parseColor("#FFFFFF"));
						lineDataSet.setCircleColor(Color.WHITE);
						lineDataSet.setCircleRadius(5f);
						lineDataSet.setCircleHoleRadius(3f);
						lineDataSet.setCircleHoleColor(Color.parseColor("#FFA43A"));
						lineDataSet.setColor(Color.parseColor("#FFFFFF"));
						lineDataSet.setValueTextColor(Color.parseColor("#FFFFFF"));
						lineDataSet.setValueTextSize(10f);
						lineDataSet.setValueFormatter(new ChoHomeValueFormatter(ChoHomeActivity.this));

						lineDataSet.setDrawFilled(true);
						lineDataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#40DE6C03"), Color.parseColor("#00DE6C03")}));
						lineDataSet.setLineWidth(2f);
						lineDataSet.setDrawValues(true);
						lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
						LineData lineData = new LineData(lineDataSet);
						chart.setData(lineData);
						chart.invalidate();

						// zoom so that about seven points fill the width
						if (values.size() > 7) {
							// With more than seven points, X is scaled by count/7 and the view
							// scrolls to the end so the newest points are on screen. Example: 21
							// values give a ratio of 3, showing seven at a time; seven or fewer
							// points stay unzoomed.
							chart.setVisibleXRangeMinimum(7);
							chart.moveViewToX(values.size());
							Matrix matrix = new Matrix();
							float ratio = values.size() / (float) 7;
							matrix.postScale(ratio, 1f);
							chart.getViewPortHandler().refresh(matrix, chart, false);
						}

					}
				}

				// With no records, the range runs from AppUtils.getDateSixDaysAgo to today.
				// Otherwise it runs from records.get(0), now the oldest after the reversal, to the
				// last record. Dashes become dots, and any exception leaves the previous text.
				try {
					if (records == null || records.size() == 0) {
						dateRangeText.setText(AppUtils.getDateSixDaysAgo().replaceAll("-", ".") + "-" + AppUtils.getToday().replaceAll("-", "."));
					} else {
						UaRecord lastRecord = records.get(records.size() - 1);
						UaRecord firstRecord = records.get(0);
						dateRangeText.setText(firstRecord.date.replaceAll("-", ".") + "-" + lastRecord.date.replaceAll("-", "."));
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {
				if (result == null) {
					return;
				}

				// what 2 replaces only the history list; latestRecord and the chart keep their
				// state.
				historyRecords = result.historyRecords;
				refreshViews(ChoHomeActivity.this);
			}
		}

	};

	public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast reloads on a new thread, the same way onCreate does the first load.
			new Thread(new ChoHomeDefaultLoader(ChoHomeActivity.this)).start();
		}
	};

	/**
	 * Static and given the activity explicitly, so it is callable from outside an instance. With
	 * no latestRecord, only the card and the average heading are hidden, and the other views keep
	 * their text.
	 */
	public static void refreshViews(ChoHomeActivity activity) {
		if (activity.latestRecord == null) {
			activity.latestCard.setVisibility(View.GONE);
			activity.averageText.setVisibility(View.GONE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
			activity.latestCard.setVisibility(View.VISIBLE);
			activity.titleText.setText(AppUtils.formatMonthDayTime(activity.latestRecord.date));
			activity.dateText.setText(activity.latestRecord.note);
			activity.valueText.setText(activity.latestRecord.bscr);
			activity.valueText.setTextSize(32f);
			activity.statusText.setVisibility(View.VISIBLE);
			// The change row shows only when changeValue is neither "0" nor empty. A trend of 上升
			// picks the up arrow, and any other trend picks the down arrow.
			if (!"0".equals(activity.latestRecord.changeValue) && !"".equals(activity.latestRecord.changeValue)) {
				activity.unitText.setVisibility(View.VISIBLE);

				activity.unitText.setText(activity.latestRecord.changeValue + "mmol/L");
				if ("上升".equals(activity.latestRecord.trend)) {
					activity.unitText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_arrow_top), null, null, null);
				} else {
					activity.unitText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom), null, null, null);
				}
			} else {
				activity.unitText.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(activity.latestRecord.timeInterval)) {
				activity.sourceText.setVisibility(View.GONE);
			} else {
				activity.sourceText.setVisibility(View.VISIBLE);
				activity.sourceText.setText(activity.latestRecord.timeInterval);
			}

			// The history list and its heading, which shows the latest record's date, appear only
			// when historyRecords is non-empty.
			if (activity.historyRecords != null && activity.historyRecords.size() > 0) {
				activity.averageText.setVisibility(View.VISIBLE);

				activity.averageText.setText(AppUtils.formatChineseDate(activity.latestRecord.date));
				activity.adapter.setItems(activity.historyRecords);
			} else {
				activity.averageText.setVisibility(View.GONE);
				activity.adapter.setItems(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_item:
				gotoActivity(ChoAddActivity.class);
				break;
			case R.id.back:
				onBackPressed();
				break;
			case R.id.calendar:
				gotoActivity(ChoListActivity.class);
				break;
			case R.id.import_text:
				// import_text opens the check screen with ua_from "2" when ApiUrls.nsyDeviceId is
				// non-empty, and otherwise opens the bind screen.
				if (!"".equals(ApiUrls.nsyDeviceId)) {
					Intent intent = new Intent(ChoHomeActivity.this, NsyCheckActivity.class);
					intent.putExtra("ua_from", "2");
					startActivity(intent);
				} else {
					gotoActivity(NsyBindActivity.class);
				}

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtils.setColor(this, Color.parseColor("#FFA43A"), 0);

		setContentView(R.layout.activity_cho_home);

		findViewById(R.id.calendar).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		chart = findViewById(R.id.chart);
		emptyView = findViewById(R.id.empty);
		dateRangeText = findViewById(R.id.date_range_text);

		// The header card is inflated without a parent and added as the list's only header, which
		// matches adapter.headerCount = 1. Its buttons share this click handler.
		headerView = LayoutInflater.from(this).inflate(R.layout.view_latest_item, null);

		headerView.findViewById(R.id.add_item).setOnClickListener(this);
		headerView.findViewById(R.id.import_text).setOnClickListener(this);
		latestCard = headerView.findViewById(R.id.latest_card);

		titleText = headerView.findViewById(R.id.title_text);
		dateText = headerView.findViewById(R.id.desc_text);
		valueText = headerView.findViewById(R.id.value_text);
		statusText = headerView.findViewById(R.id.status_text);
		unitText = headerView.findViewById(R.id.unit_text);
		sourceText = headerView.findViewById(R.id.source_text);
		averageText = headerView.findViewById(R.id.average_text);

		refreshLayout = findViewById(R.id.refresh_layout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		// Pull refresh and load more are both off; data only changes through the loader thread.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadmore(false);

		adapter = new IndicatorListAdapter(this);
		adapter.headerCount = 1;
		listView = (ListView) findViewById(R.id.list_view);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		chart.getLegend().setEnabled(false);
		chart.getDescription().setEnabled(false);
		chart.setNoDataText("");
		chart.setNoDataTextColor(Color.WHITE);

		// Only horizontal pinch zoom is allowed and double-tap zoom is off, so onChartScale is the
		// one path that switches between the detailed and overview display.
		chart.setScaleEnabled(false);
		chart.setScaleXEnabled(true);
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setOnChartGestureListener(gestureListener);

		chart.setXAxisRenderer(new MultiLineLabelRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
		chart.setMinOffset(0);
		chart.setExtraOffsets(15, 15, 0, 15);

		marker = new MyMarkerView(this, "2");
		marker.setChartView(chart);
		chart.setMarker(marker);

		xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		xAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
		xAxis.setTextSize(10);
		xAxis.setGridColor(Color.parseColor("#32FFFFFF"));
		xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
		xAxis.setAxisLineWidth(1f);
		xAxis.setYOffset(15);
		xAxis.setLabelCount(7, false);
		xAxis.setValueFormatter(new ChoHomeDateAxisFormatter(this));

		leftAxis = chart.getAxisLeft();
		// The left axis is hidden but gets the same range as the right one, because data sets plot
		// against the left axis by default and must line up with the visible right-axis labels.
		leftAxis.setEnabled(false);
		leftAxis.setAxisMaximum(maxValue);
		leftAxis.setAxisMinimum(0);

		rightAxis = chart.getAxisRight();
		rightAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
		rightAxis.setTextSize(10);
		rightAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
		rightAxis.setDrawGridLines(false);
		rightAxis.setAxisLineWidth(1f);
		rightAxis.setAxisMaximum(maxValue);
		rightAxis.setAxisMinimum(0);
		rightAxis.setXOffset(10);
		rightAxis.setLabelCount(4);
		rightAxis.setValueFormatter(new ChoHomeDecimalFormatter(this));

		chart.setOnChartValueSelectedListener(new ChoHomeChartListener(this));

		// The first load starts only after every view and axis is ready, because the handler uses
		// them. The receiver registered next is removed in onDestroy.
		new Thread(new ChoHomeDefaultLoader(this)).start();
		AppUtils.registerReceiver(this, "panda_cho_add_success", dataReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AppUtils.unregisterReceiver(this, dataReceiver);
	}

}
