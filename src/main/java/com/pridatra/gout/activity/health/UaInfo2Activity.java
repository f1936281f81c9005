/*
 * Shows uric acid records on one screen: a header with the newest reading or a period summary, a
 * history list below it, and either a line chart of all records or a bar chart by weekday or by
 * day of the month. Loading runs on background threads built from task classes that each receive
 * this activity. The handler turns message codes into view updates on the main thread, reading
 * data, banners and barSummary, which this class itself never assigns. selectTab sets selectedType
 * and selectedDate and then starts a chart-data thread, and the handler branches on selectedType
 * as it stands when the message arrives. onCreate must look up every view before any message is
 * handled, because the handler and the show methods use those fields directly.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.MyBarEntry;
import com.umeng.analytics.MobclickAgent;

import app.adapter.IndicatorListAdapter;
import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.gout.model.BannerItem;
import app.gout.model.BarEntryData;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.health.task.CacheFlushTask;
import app.health.task.DayOfMonthAxisFormatter;
import app.health.task.RecordTimeAxisFormatter;
import app.health.task.UaInfo2ChartDataTask;
import app.health.task.UaInfo2ChartSelectListener;
import app.health.task.UaInfo2LoadRangeTask;
import app.health.task.UaInfo2RangeFormatter;
import app.health.task.UaInfo2TimeAxisFormatter;
import app.health.task.UaInfo2ValueSelectListener;
import app.health.task.UaRecordComparator2;
import app.health.task.WeekdayAxisFormatter;
import app.tag.listener.MultiLineLabelRenderer;
import app.tag.listener.RoundedBarRenderer;
import app.util.AppHelpers;
import app.ui.statusbar.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 尿酸记录2
 */
public class UaInfo2Activity extends BaseActivity
		implements View.OnClickListener
{
	// 默认的选择Tab
	public static final int DEFAULT_TAB = 0;
	// 当前选中的TAB
	public String selectedType = "0";
	// 单天柱状图选中的日期
	public String selectedDate = "";

	public LineChart lineChart;
	public XAxis xAxis;
	public YAxis leftAxis;

	/**
	 * Upper bound of the line chart's left axis. It starts at 100, is applied in onCreate, and
	 * becomes 100 times the step each time the records span a non-zero range; when the range is
	 * zero it keeps whatever value it had last.
	 */
	public float leftAxisMax = 100f;

	public BarChart barChart;
	public XAxis barXAxis;
	public YAxis barLeftAxis;

	public View emptyView;
	public TextView tabAllView;
	public TextView tabWeekView, tabMonthView;

	/**
	 * Taken from data.records for the all-records tab and reversed in place before plotting, so
	 * the list inside data is reordered too.
	 */
	public List<UaRecord> records; // 尿酸记录
	/**
	 * List handed to the adapter under the header; showBarSummary may reverse it in place before
	 * drawing the header chart.
	 */
	public List<UaRecord> historyRecords; // 尿酸记录
	/**
	 * Filled from data.getBarRecords() for the week and month tabs; each item's date is matched
	 * against weekday labels or day-of-month numbers.
	 */
	public List<BarEntryData> barRecords;
	/**
	 * Read by showBarSummary for the average, lowest and highest values; no code in this class
	 * assigns it, so that method returns early while it is null.
	 */
	public BarEntryData barSummary;
	public TrendData data; // 尿酸数据
	public ImageView adImage;
	public List<BannerItem> banners; // 广告列表

	public View headerView;
	public TextView valueText;
	public TextView dateText; // 日期
	public TextView timeText; // 时间
	public TextView summaryText;
	public TextView levelText;
	public TextView secondaryValueText; // 最高
	public TextView tertiaryValueText;
	public TextView trendText; // 尿酸增长率
	public TextView noteText; // 笔记
	public TextView historyCountText;

	public View chartDivider; // 历史记录和图表分隔
	public LineChart headerLineChart;
	public XAxis headerXAxis;
	public YAxis headerLeftAxis;

	public ListView listView;
	public IndicatorListAdapter adapter;
	public TwinklingRefreshLayout refreshLayout; // 尿酸列表
	/**
	 * First element of records, set only when that list is non-empty; showLatestRecord does
	 * nothing while this is null.
	 */
	public UaRecord latestRecord; // 最新尿酸记录

	/**
	 * Both callbacks are empty, and onCreate also disables refresh and load-more, so the layout
	 * never triggers a reload.
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter()
	{
		@Override public void onRefresh(TwinklingRefreshLayout refreshLayout)
		{}

		@Override public void onLoadMore(TwinklingRefreshLayout refreshLayout)
		{}
	};

	/**
	 * Dispatches on msg.what: 0 shows a toast, 1 rebuilds the chart for the current tab, 2
	 * refreshes the header and history list, and 5 shows or hides the banner image. Other codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak") public Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// msg.obj is cast straight to String, so senders of code 0 must put the toast text
				// there.
				showToast((String) msg.obj);
			}
			else if (msg.what == 1)
			{
				// Without loaded data nothing is redrawn and the previous chart stays on screen.
				if (data == null)
				{
					return;
				}
				if ("0".equals(selectedType))
				{
					records = data.records;
					historyRecords = data.historyRecords;

					// An empty list switches to the empty state, but the code still reaches
					// notifyDataSetChanged before the checks below stop the rebuild.
					if (records == null || records.size() == 0)
					{
						showEmpty();
					}
					else
					{
						emptyView.setVisibility(View.GONE);
						// 初始化最新记录信息
						latestRecord = records.get(0);
						// 显示最新记录信息
						showLatestRecord();
					}

					// 显示尿酸趋势图
					lineChart.notifyDataSetChanged();

					// These checks come after the empty-state handling, so the header text is
					// already updated even when no chart is drawn.
					if (xAxis == null || leftAxis == null)
					{
						return;
					}

					if (records == null)
					{
						return;
					}
					if (records.size() == 0)
					{
						return;
					}

					// 处理Y轴
					float[] minMax = new float[]{ 0, 100 };
					// A copy is sorted so records keeps its order for the x axis; the first and
					// last items of the sorted copy become the low and high bounds.
					if (records != null && records.size() > 0)
					{
						List<UaRecord> copyData = new ArrayList<>();
						copyData.addAll(records);
						Collections.sort(copyData, new UaRecordComparator2(UaInfo2Activity.this));
						minMax[0] = Float.parseFloat(copyData.get(0).value);
						minMax[1] = Float
								.parseFloat(AppHelpers.getFromEnd(copyData, 1).value);
					}
					// 数值范围按60份划分
					final float step = (minMax[1] - minMax[0]) / 60;
					if (step > 0)
					{
						leftAxisMax = 100 * step;
					}

					// 处理X轴
					Collections.reverse(records);

					leftAxis.setAxisMaximum(leftAxisMax);
					xAxis.setLabelCount(7);
					xAxis.setDrawGridLines(false);
					xAxis.setValueFormatter(new UaInfo2TimeAxisFormatter(UaInfo2Activity.this));
					lineChart.setXAxisRenderer(new MultiLineLabelRenderer(
							lineChart.getViewPortHandler(), lineChart.getXAxis(),
							lineChart.getTransformer(YAxis.AxisDependency.LEFT)));

					ArrayList<Entry> yVals1 = new ArrayList<>();
					for (int i = 0; i < records.size(); i++)
					{
						UaRecord d = records.get(i);
						float val = Float.parseFloat(d.value);

						// When every value is equal the step is 0, and each point sits at y = 50.
						// That is mid-axis only while leftAxisMax is still 100.
						if (step == 0)
						{
							yVals1.add(new Entry(i, 50));
						}
						else
						{
							yVals1.add(new Entry(i, 20 * step + (val - minMax[0])));
						}
					}

					// 数值转百分比显示
					LineDataSet set1;
					set1 = new LineDataSet(yVals1, "");
					set1.setDrawVerticalHighlightIndicator(true);
					set1.setDrawHorizontalHighlightIndicator(true);
					set1.setHighLightColor(Color.parseColor("#60FFFFFF"));
					set1.setCircleColor(Color.WHITE);
					set1.setCircleRadius(5);
					set1.setCircleHoleRadius(3);
					set1.setCircleHoleColor(Color.parseColor("#2AD181"));
					set1.setColor(Color.parseColor("#FFFFFF"));
					set1.setValueTextColor(Color.parseColor("#FFFFFF"));
					set1.setValueTextSize(10);
					// The label formatter receives the same step and low bound that were used to
					// shift the y values above.
					set1.setValueFormatter(new UaInfo2RangeFormatter(UaInfo2Activity.this, step, minMax[0]));
					set1.setDrawFilled(true);
					set1.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{ Color.parseColor("#400F7B50"), Color.parseColor("#000F7B50") }));
					set1.setLineWidth(2f);
					set1.setDrawValues(true);
					// 曲线
					set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
					LineData lineData = new LineData(set1);
					// The listener and the data are set again on every rebuild, replacing the
					// previous ones.
					lineChart.setOnChartValueSelectedListener(new UaInfo2ChartSelectListener(UaInfo2Activity.this));
					lineChart.setData(lineData);

					lineChart.invalidate();
				}
				else if ("1".equals(selectedType) || "2".equals(selectedType))
				{
					// 恢复初始化柱状图
					barRecords = data.getBarRecords();

					// 显示尿酸汇总
					if (barRecords == null || barRecords.size() == 0)
					{
						// For an empty result the empty state is shown, and the checks below stop
						// before the bar chart is rebuilt.
						showEmpty();
					}
					else
					{
						emptyView.setVisibility(View.GONE);
						showBarSummary();
					}

					// 显示尿酸趋势图
					barChart.notifyDataSetChanged();

					if (barXAxis == null || barLeftAxis == null)
					{
						return;
					}

					if (barRecords == null)
					{
						return;
					}
					if (barRecords.size() == 0)
					{
						return;
					}

					ArrayList<BarEntry> yVals1 = new ArrayList<>();
					// Reversed in place; slots are chosen by date match rather than position, but
					// the order decides which item wins when two share a date.
					Collections.reverse(barRecords);

					// Any parse failure in this block is swallowed. Slots filled before the
					// failure keep their bars, the rest stay at zero, and the chart is still
					// drawn.
					try
					{
						if ("1".equals(selectedType))
						{
							// 获取日期列表，填充为0
							barXAxis.setLabelCount(7);
							// Seven placeholder bars at x = 1 to 7 with zero height, so days
							// without data still take a slot.
							for (int i = 1; i <= 7; i++)
							{
								yVals1.add(new MyBarEntry(i, 0f, 0f));
							}

							// 按日期填充数据
							for (int i = 0; i < barRecords.size(); i++)
							{
								BarEntryData d = barRecords.get(i);
								float value = Float.parseFloat(d.value);
								float minValue = Float.parseFloat(d.min);

								// 尿酸值最小为60
								if (value < 60)
								{
									value = 60;
								}

								// 区间差至少60
								if ((value - minValue) < 60)
								{
									minValue = value - 60;
									if (minValue < 0)
									{
										minValue = 0;
									}
								}

								// Monday maps to slot 0 at x = 1 and Sunday to slot 6 at x = 7.
								// Dates matching no weekday label are dropped, and a later item
								// with the same label replaces an earlier one.
								if ("周一".equals(d.date))
								{
									yVals1.set(0, new MyBarEntry(1, value, minValue, d));
								}
								else if ("周二".equals(d.date))
								{
									yVals1.set(1, new MyBarEntry(2, value, minValue, d));
								}
								else if ("周三".equals(d.date))
								{
									yVals1.set(2, new MyBarEntry(3, value, minValue, d));
								}
								else if ("周四".equals(d.date))
								{
									yVals1.set(3, new MyBarEntry(4, value, minValue, d));
								}
								else if ("周五".equals(d.date))
								{
									yVals1.set(4, new MyBarEntry(5, value, minValue, d));
								}
								else if ("周六".equals(d.date))
								{
									yVals1.set(5, new MyBarEntry(6, value, minValue, d));
								}
								else if ("周日".equals(d.date))
								{
									yVals1.set(6, new MyBarEntry(7, value, minValue, d));
								}
							}
						}
						else
						{
							// 获取日期列表，填充为0
							int lastDay = Integer.parseInt(data.lastday);
							barXAxis.setLabelCount(lastDay);
							for (int i = 1; i <= lastDay; i++)
							{
								yVals1.add(new MyBarEntry(i, 0f, 0f));
							}

							// 按日期填充数据
							for (int i = 1; i <= lastDay; i++)
							{
								for (int j = 0; j < barRecords.size(); j++)
								{
									BarEntryData d = barRecords.get(j);
									float value = Float.parseFloat(d.value);
									float minValue = Float.parseFloat(d.min);

									if (value < 60)
									{
										value = 60;
									}

									if ((value - minValue) < 60)
									{
										minValue = value - 60;
										if (minValue < 0)
										{
											minValue = 0;
										}
									}

									if (String.valueOf(i).equals(d.date))
									{
										yVals1.set(i - 1, new MyBarEntry(i, value, minValue, d));
									}
								}
							}
						}
					}
					catch (Exception e)
					{}

					BarDataSet set1 = new BarDataSet(yVals1, "");
					set1.setColor(Color.parseColor("#B2FFFFFF"));
					set1.setDrawValues(false);
					set1.setHighlightEnabled(true);
					set1.setHighLightColor(Color.parseColor("#FFFFFF"));
					BarData barData = new BarData(set1);

					// Week bars get width 0.2. Month bars keep the library's default width, and
					// lastday is parsed again here for the formatter.
					if ("1".equals(selectedType))
					{
						// 周
						final float barWidth = 0.2f;

						barData.setBarWidth(barWidth);
						barXAxis.setValueFormatter(
								new WeekdayAxisFormatter(UaInfo2Activity.this));
					}
					else
					{
						// 月
						int lastDay = Integer.parseInt(data.lastday);
						barXAxis.setValueFormatter(
								new DayOfMonthAxisFormatter(UaInfo2Activity.this, lastDay));
					}

					// The rounded renderer is installed on every rebuild; the selection listener
					// is what lets a tapped bar change the header.
					barChart.setRenderer(new RoundedBarRenderer(barChart, barChart.getAnimator(),
							barChart.getViewPortHandler()));
					barChart.setOnChartValueSelectedListener(new UaInfo2ValueSelectListener(UaInfo2Activity.this));
					barChart.setData(barData);

					barChart.invalidate();
				}
			}
			else if (msg.what == 2)
			{
				// Code 2 only refreshes the header and history list for the current tab; it does
				// not touch the charts.
				if (data == null)
				{
					return;
				}

				if ("0".equals(selectedType))
				{
					historyRecords = data.historyRecords;
					// 初始化结果数值
					showLatestRecord();
				}
				else if ("1".equals(selectedType) || "2".equals(selectedType))
				{
					historyRecords = data.historyRecords;
					// 显示尿酸柱状图汇总
					showBarSummary();
				}
			}
			else if (msg.what == 5)
			{
				// Only the first banner is shown; an empty or missing list hides the image.
				if (banners != null && banners.size() > 0)
				{
					adImage.setVisibility(View.VISIBLE);
					BannerItem item = banners.get(0);
					AppUtils.loadImagePlaceholderA(UaInfo2Activity.this, item.imageUrl, adImage);
				}
				else
				{
					adImage.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 显示最新尿酸记录
	 */
	void showLatestRecord()
	{
		// Without a latest record the header keeps its previous text.
		if (latestRecord == null)
		{
			return;
		}

		// The summary-only views from the bar tabs are hidden first, so switching back from a bar
		// tab leaves no stale highest or lowest values.
		secondaryValueText.setVisibility(View.GONE);
		tertiaryValueText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);

		// The header views are reused with different roles here: valueText shows the formatted
		// date, dateText the time interval, and summaryText the reading itself.
		valueText.setText(AppUtils.formatMonthDayTime(latestRecord.date));
		dateText.setText(latestRecord.timeInterval);
		summaryText.setText(latestRecord.value);
		levelText.setVisibility(View.VISIBLE);
		// A change of "0" or an empty string hides the trend. Any other value is shown with the
		// unit, using an up arrow only when trend equals the word for rising; every other trend
		// gets the down arrow.
		if ("0".equals(latestRecord.changeValue) || "".equals(latestRecord.changeValue))
		{
			trendText.setVisibility(View.GONE);
		}
		else
		{
			trendText.setVisibility(View.VISIBLE);
			AppHelpers.appendTwoAndShow(new StringBuilder(), latestRecord.changeValue, "μmol/L", trendText);
			if ("上升".equals(latestRecord.trend))
			{
				trendText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.panda_up_arrow), null, null, null);
			}
			else
			{
				trendText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.panda_down_arrow), null, null, null);
			}
		}
		if (TextUtils.isEmpty(latestRecord.note))
		{
			noteText.setVisibility(View.GONE);
		}
		else
		{
			noteText.setVisibility(View.VISIBLE);
			noteText.setText(latestRecord.note);
		}

		chartDivider.setVisibility(View.GONE);
		// The history label shows the latest record's date. A null or empty history clears the
		// adapter so no old rows stay visible.
		if (historyRecords != null && historyRecords.size() > 0)
		{
			historyCountText.setVisibility(View.VISIBLE);
			historyCountText
					.setText(AppUtils.formatChineseDate(latestRecord.date));
			adapter.setItems(historyRecords);
		}
		else
		{
			historyCountText.setVisibility(View.GONE);
			adapter.setItems(null);
		}
	}

	/**
	 * 显示柱状图汇总
	 */
	void showBarSummary()
	{
		// 隐藏尿酸增长率
		trendText.setVisibility(View.GONE);
		// 隐藏笔记
		noteText.setVisibility(View.GONE);
		// 修改时间显示
		if ("".equals(selectedDate))
		{
			// 显示平均值
			valueText.setText("平均尿酸值");
			// The reads after this if/else need barSummary.
			if (barSummary == null)
			{
				return;
			}
		}
		else
		{
			// With a chosen day the label switches to the lowest value and the date line shows
			// that day with its weekday. A null barSummary stops here before any value is written.
			if (barSummary == null)
			{
				return;
			}
			// 显示最低值
			valueText.setText("最低尿酸值");
			// If selectedDate is not in yyyy-MM-dd form the parse fails silently, and the calendar
			// keeps the current time, so today's date is shown instead.
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			SimpleDateFormat weekFormat = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA);
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			try
			{
				calendar.setTime(dayFormat.parse(selectedDate));
			}
			catch (Exception e)
			{}
			dateText.setText(weekFormat.format(calendar.getTime()));
		}
		timeText.setVisibility(View.VISIBLE);
		// barSummary.value goes to the main figure and barSummary.max to the secondary view;
		// tertiaryValueText is made visible here but gets no text.
		summaryText.setText(AppUtils
				.formatNoDecimal(barSummary.value));
		levelText.setVisibility(View.VISIBLE);
		secondaryValueText.setText(AppUtils
				.formatNoDecimal(barSummary.max));
		secondaryValueText.setVisibility(View.VISIBLE);
		tertiaryValueText.setVisibility(View.VISIBLE);

		// 折线图
		chartDivider.setVisibility(View.GONE);
		if (historyRecords != null && historyRecords.size() > 0)
		{
			historyCountText.setVisibility(View.VISIBLE);
			historyCountText
					.setText(AppUtils.formatChineseDate(selectedDate));
			adapter.setItems(historyRecords);

			// The header line chart appears only with three or more history records; with one or
			// two, the list shows but the divider stays hidden.
			if (historyRecords.size() > 2)
			{
				chartDivider.setVisibility(View.VISIBLE);

				headerLineChart.notifyDataSetChanged();

				if (headerXAxis == null || headerLeftAxis == null)
				{
					return;
				}

				if (historyRecords == null)
				{
					return;
				}
				if (historyRecords.size() == 0)
				{
					return;
				}

				// Reversed in place on every call, so repeated summaries for the same list flip
				// its order each time, both in the chart and in the adapter.
				Collections.reverse(historyRecords);

				headerXAxis.setLabelCount(7);
				headerXAxis.setDrawGridLines(false);
				headerXAxis.setValueFormatter(
						new RecordTimeAxisFormatter(UaInfo2Activity.this));

				ArrayList<Entry> yVals1 = new ArrayList<>();
				for (int i = 0; i < historyRecords.size(); i++)
				{
					UaRecord d = historyRecords.get(i);
					float val = Float.parseFloat(d.value);

					// Values are clamped to 180–1000 to match the header axis bounds set in
					// onCreate. For example, 1200 plots as 1000 and 150 as 180.
					if (val > 1000)
					{
						val = 1000;
					}
					if (val < 180)
					{
						val = 180;
					}
					yVals1.add(new Entry(i, val));
				}

				LineDataSet set1;
				set1 = new LineDataSet(yVals1, "");
				set1.setDrawVerticalHighlightIndicator(false);
				set1.setDrawHorizontalHighlightIndicator(false);
				set1.setCircleColor(Color.parseColor("#2AD181"));
				set1.setCircleRadius(5);
				set1.setCircleHoleRadius(3);
				set1.setCircleHoleColor(Color.parseColor("#FFFFFF"));
				set1.setColor(Color.parseColor("#002AD181"));
				set1.setValueTextColor(Color.parseColor("#2AD181"));
				set1.setValueTextSize(10);
				set1.setDrawFilled(true);
				set1.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[]{ Color.parseColor("#402AD181"), Color.parseColor("#002AD181") }));
				set1.setLineWidth(2f);
				set1.setDrawValues(true);

				LineData lineData = new LineData(set1);

				headerLineChart.setData(lineData);

				headerLineChart.invalidate();
			}
		}
		else
		{
			historyCountText.setVisibility(View.GONE);
			adapter.setItems(null);
		}
	}

	/**
	 * 显示空状态
	 */
	void showEmpty()
	{
		// Resets every header view to the no-data state and clears the list; the charts themselves
		// are left for the caller to handle.
		emptyView.setVisibility(View.VISIBLE);

		// 初始化结果数值
		valueText.setText("最近");
		dateText.setText("");
		summaryText.setText("暂无数据");
		// 隐藏结论
		levelText.setVisibility(View.GONE);
		trendText.setVisibility(View.GONE);
		noteText.setVisibility(View.GONE);

		historyCountText.setVisibility(View.GONE);

		chartDivider.setVisibility(View.GONE);
		secondaryValueText.setVisibility(View.GONE);
		tertiaryValueText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);

		adapter.setItems(null);
	}

	@Override public void onClick(View v)
	{
		// Clicks from the activity views and from the list header all arrive here and are told
		// apart by view id.
		if (v.getId() == R.id.header_back_btn)
		{
			onBackPressed();
		}
		else if (v.getId() == R.id.header_all_btn)
		{
			MobclickAgent.onEvent(this, "UArecords_Allrecords");
			gotoActivity(UaList2Activity.class);
		}
		else if (v.getId() == R.id.add)
		{
			MobclickAgent.onEvent(this, "UArecords_takeUAnotes");
			gotoActivity(UaAdd2Activity.class);
		}
		else if (v.getId() == R.id.nsyAdd)
		{
			// A non-empty device id opens the check screen; otherwise the bind screen opens.
			if (!"".equals(ApiUrls.nsyDeviceId))
			{
				gotoActivity(NsyCheckActivity.class);
			}
			else
			{
				gotoActivity(NsyBindActivity.class);
			}
		}
		else if (v.getId() == R.id.tabChart1)
		{
			// The three tab views map to indices 1, 2 and 3, which selectTab turns into
			// selectedType "0", "1" and "2".
			selectTab(1);
		}
		else if (v.getId() == R.id.tabChart2)
		{
			selectTab(2);
		}
		else if (v.getId() == R.id.tabChart3)
		{
			selectTab(3);
		}
		else if (v.getId() == R.id.adImage)
		{
			// Opening a banner navigates by its type and target id, then records the click on a
			// separate thread through CacheFlushTask.
			if (banners != null && banners.size() >= 1)
			{
				BannerItem item = banners.get(0);
				if (item != null)
				{
					AppUtils.navigateByType(UaInfo2Activity.this, item.type, item.redirectId, item.title);

					new Thread(new CacheFlushTask(UaInfo2Activity.this, item.id)).start();
				}
			}
		}
	}

	/**
	 * 切换tab
	 */
	public final void selectTab(int index)
	{
		// All tabs are first reset to white text with no background and both charts are hidden, so
		// only the chosen tab is highlighted afterwards.
		tabAllView.setTextColor(Color.parseColor("#FFFFFF"));
		tabWeekView.setTextColor(Color.parseColor("#FFFFFF"));
		tabMonthView.setTextColor(Color.parseColor("#FFFFFF"));
		tabAllView.setBackground(null);

		tabWeekView.setBackground(null);
		tabMonthView.setBackground(null);

		// 隐藏图表
		lineChart.setVisibility(View.GONE);
		barChart.setVisibility(View.GONE);

		// An index outside 1–3 leaves both charts hidden and selectedType unchanged, yet still
		// starts a load.
		if (index == 1)
		{
			selectedType = "0";
			selectedDate = "";

			lineChart.setVisibility(View.VISIBLE);
			tabAllView.setTextColor(Color.parseColor("#2AD181"));
			tabAllView.setBackgroundResource(R.drawable.s_shape_oval_white);
		}
		else if (index == 2)
		{
			selectedType = "1";
			selectedDate = "";

			barChart.setVisibility(View.VISIBLE);
			tabWeekView.setTextColor(Color.parseColor("#2AD181"));
			tabWeekView.setBackgroundResource(R.drawable.s_shape_oval_white);
		}
		else if (index == 3)
		{
			selectedType = "2";
			selectedDate = "";

			barChart.setVisibility(View.VISIBLE);
			tabMonthView.setTextColor(Color.parseColor("#2AD181"));
			tabMonthView.setBackgroundResource(R.drawable.s_shape_oval_white);
		}

		// Each switch starts a new thread. Two quick switches can post results in any order, and
		// the handler draws them with whatever selectedType is current at that moment.
		new Thread(new UaInfo2ChartDataTask(UaInfo2Activity.this)).start();
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Views must be looked up and the charts configured before the threads at the end start,
		// since their results are drawn into these fields.
		super.onCreate(savedInstanceState);

		// 沉浸式顶部状态栏
		StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);

		setContentView(R.layout.remen_ua_info_activity_v2);

		findViewById(R.id.header_all_btn).setOnClickListener(this);
		findViewById(R.id.header_back_btn).setOnClickListener(this);

		lineChart = (LineChart) findViewById(R.id.chart);
		barChart = findViewById(R.id.chart2);
		emptyView = findViewById(R.id.empty_view);
		tabAllView = findViewById(R.id.tabChart1);
		tabWeekView = findViewById(R.id.tabChart2);
		tabMonthView = findViewById(R.id.tabChart3);
		tabAllView.setOnClickListener(this);
		tabWeekView.setOnClickListener(this);
		tabMonthView.setOnClickListener(this);
		adImage = findViewById(R.id.adImage);
		adImage.setOnClickListener(this);

		// The header is inflated without a parent and added to the list, so it scrolls with the
		// history rows; its views are looked up on headerView, not the activity.
		headerView = LayoutInflater.from(this).inflate(R.layout.remen_ua_info_header_v2, null);
		headerView.findViewById(R.id.add).setOnClickListener(this);
		headerView.findViewById(R.id.nsyAdd).setOnClickListener(this);
		valueText = headerView.findViewById(R.id.value);
		dateText = headerView.findViewById(R.id.dateText);
		timeText = headerView.findViewById(R.id.timeText);
		summaryText = headerView.findViewById(R.id.summary);
		levelText = headerView.findViewById(R.id.level);
		secondaryValueText = headerView.findViewById(R.id.secondaryValue);
		tertiaryValueText = headerView.findViewById(R.id.tertiaryValue);
		trendText = headerView.findViewById(R.id.trend);
		noteText = headerView.findViewById(R.id.note);
		historyCountText = headerView.findViewById(R.id.historyCount);
		chartDivider = headerView.findViewById(R.id.chartDivider);
		headerLineChart = headerView.findViewById(R.id.headerChart);
		refreshLayout = findViewById(R.id.refreshLayout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadmore(false);

		adapter = new IndicatorListAdapter(this);
		// The adapter is told about the single header row added just below.
		adapter.headerCount = 1;
		listView = (ListView) findViewById(R.id.list);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		lineChart.getLegend().setEnabled(false);
		lineChart.getDescription().setEnabled(false);
		lineChart.setScaleEnabled(false);
		lineChart.setNoDataText("");
		lineChart.setNoDataTextColor(Color.WHITE);
		lineChart.setTouchEnabled(true);
		lineChart.setDragEnabled(true);

		lineChart.setExtraRightOffset(20);
		lineChart.setExtraLeftOffset(20);

		xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		xAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
		xAxis.setTextSize(10);
		xAxis.setGridColor(Color.parseColor("#32FFFFFF"));
		xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
		xAxis.setAxisLineWidth(1);

		lineChart.getAxisRight().setEnabled(false);
		leftAxis = lineChart.getAxisLeft();
		// The left axis is hidden but fixed from 0 to leftAxisMax, so the shifted y values
		// computed in the handler decide where points appear.
		leftAxis.setLabelCount(11);
		leftAxis.setDrawGridLines(true);
		leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
		leftAxis.setTextSize(10);
		leftAxis.setEnabled(false);
		leftAxis.setAxisMaximum(leftAxisMax);
		leftAxis.setAxisMinimum(0f);

		headerLineChart.getLegend().setEnabled(false);
		headerLineChart.getDescription().setEnabled(false);
		headerLineChart.setScaleEnabled(false);
		headerLineChart.setNoDataText("");
		headerLineChart.setNoDataTextColor(Color.WHITE);
		headerLineChart.setTouchEnabled(true);
		headerLineChart.setDragEnabled(true);

		headerLineChart.setExtraRightOffset(20);
		headerLineChart.setExtraLeftOffset(20);

		headerXAxis = headerLineChart.getXAxis();
		headerXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		headerXAxis.setTextColor(Color.parseColor("#909399"));
		headerXAxis.setTextSize(10);
		headerXAxis.setGridColor(Color.parseColor("#32FFFFFF"));
		headerXAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
		headerXAxis.setAxisLineWidth(1);

		headerLineChart.getAxisRight().setEnabled(false);
		headerLeftAxis = headerLineChart.getAxisLeft();
		headerLeftAxis.setLabelCount(11);
		headerLeftAxis.setDrawGridLines(true);
		headerLeftAxis.setTextColor(Color.parseColor("#FFFFFF"));
		headerLeftAxis.setTextSize(10);
		headerLeftAxis.setEnabled(false);
		// Fixed to 180–1000, the same range the history values are clamped to.
		headerLeftAxis.setAxisMaximum(1000);
		headerLeftAxis.setAxisMinimum(180f);

		barChart.getLegend().setEnabled(false);
		barChart.getDescription().setEnabled(false);
		barChart.setScaleEnabled(false);
		barChart.setNoDataText("");
		barChart.setNoDataTextColor(Color.WHITE);
		barChart.setTouchEnabled(true);
		barChart.setDragEnabled(true);

		barChart.setExtraRightOffset(20);
		barChart.setExtraLeftOffset(20);

		barXAxis = barChart.getXAxis();
		barXAxis.setPosition(XAxis.XAxisPosition.TOP);
		barXAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
		barXAxis.setTextSize(10);
		barXAxis.setGridColor(Color.parseColor("#32FFFFFF"));
		barXAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
		barXAxis.setAxisLineWidth(1);

		barChart.getAxisRight().setEnabled(false);
		barLeftAxis = barChart.getAxisLeft();
		barLeftAxis.setEnabled(false);
		// Bars share a fixed 0–1200 axis, so a value over 1200 runs past the top.
		barLeftAxis.setAxisMaximum(1200);
		barLeftAxis.setAxisMinimum(0f);

		// The range load and the first chart load run on separate threads in parallel. The first
		// chart uses selectedType "0", the all-records tab, without calling selectTab.
		new Thread(new UaInfo2LoadRangeTask(UaInfo2Activity.this)).start();
		new Thread(new UaInfo2ChartDataTask(UaInfo2Activity.this)).start();

		// 注册广播，用于刷新添加结果
		AppUtils.registerReceiver(this, "panda_ua_add_success", refreshReceiver);

		MobclickAgent.onEvent(this, "UArecords_visit");
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Unregistered here to match the registration in onCreate.
		AppUtils.unregisterReceiver(this, refreshReceiver);
	}

	public BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			// A broadcast from a successful add switches back to the all-records tab and reloads
			// it.
			selectTab(1);
		}
	};
}
