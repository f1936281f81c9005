/*
 * Shows the newest reading in a header card, that reading's history in a list, and all readings as
 * a horizontally zoomable line chart. onCreate builds the views and styles the chart, then starts
 * a GluHomeDefaultLoader thread. The same loader starts again whenever the "panda_glu_add_success"
 * broadcast arrives. messageHandler applies results on the main thread: what 0 shows a toast, what
 * 1 rebuilds the card, list, chart and date range from queryResult, and what 2 refreshes only the
 * history. The gesture listener switches the chart between a detailed mode and an overview mode,
 * and updateViews is the shared routine that fills the card and list.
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

import app.adapter.IndicatorListAdapter;
import app.tag.listener.MultiLineLabelRenderer;
import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.config.ApiUrls;
import app.ui.callbacks.GluHomeChartListener;
import app.ui.callbacks.GluHomeDateAxisFormatter;
import app.ui.callbacks.GluHomeDecimalFormatter;
import app.ui.callbacks.GluHomeDefaultLoader;
import app.ui.callbacks.GluHomeValueComparator;
import app.ui.callbacks.GluHomeValueFormatter;


import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GluHomeActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;

    public ListView listView;
    public IndicatorListAdapter adapter;

    public TwinklingRefreshLayout refreshLayout;

    public LineChart lineChart;

    public MyMarkerView markerView;
    public Highlight highlight;
    public LineDataSet lineDataSet;

    public XAxis xAxis;
    public YAxis leftAxis;
    public YAxis rightAxis;

    /**
     * Starting Y-axis ceiling for both axes before any data arrives; once records load, the
     * handler replaces it with a value derived from them.
     */
    public float defaultAxisMax = 35f;

    public View headerView;
    public View latestCard, emptyView;
    public TextView tvLatestLabel, tvSubtitle, tvValue, tvStatus, tvTrend, tvNote, tvHistoryTitle;
    public TextView dateRangeText;

    /**
     * Same list object as queryResult.records. Case 1 reads its first element as the latest record
     * and then reverses it in place, so afterwards index 0 holds what was the last element, in
     * this field and in queryResult alike.
     */
    public List<UaRecord> records;
    public List<UaRecord> historyRecords;
    /**
     * Read by messageHandler but not assigned anywhere in this class, so it must be set before
     * message 1 or 2 is handled, or the handler returns without touching any view.
     */
    public TrendData queryResult;
    public UaRecord latestRecord;
    public String pendingText = "";

    /**
     * Both callbacks do nothing, and onCreate also disables refresh and load-more, so pulling the
     * list never reloads data.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override public void onLoadMore(TwinklingRefreshLayout refreshLayout) { }
        @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }
    };

    public OnChartGestureListener com_github_mikephil_charting_listener_ChartTouchListener = new OnChartGestureListener() {
        @Override public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture gesture) { }
        @Override public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture gesture) { }

        // Picks a display mode from how many x units are visible after a pinch. With 14 or fewer,
        // e.g. 7 of 30 points, circles, value labels and the vertical highlight line come back,
        // the stored highlight is restored and the card and history are refilled. With more, e.g.
        // all 30 points spanning 29 units, these are hidden, a zero max distance stops
        // highlighting, and the card and history list are emptied. Nothing happens before
        // lineDataSet exists.
        @Override public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            float visibleXRange = lineChart.getVisibleXRange();

            if (lineDataSet != null) {
                if (visibleXRange <= 14) {// 滑动缩放
                    lineDataSet.setDrawCircles(true);
                    lineDataSet.setDrawValues(true);
                    lineDataSet.setDrawVerticalHighlightIndicator(true);

                    lineChart.setMaxHighlightDistance(500f);
                    lineChart.highlightValue(highlight, false);
                    updateViews(GluHomeActivity.this);
                } else {// 全图
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setDrawVerticalHighlightIndicator(false);

                    lineChart.setMaxHighlightDistance(0f);
                    lineChart.highlightValue(null, false);
                    latestCard.setVisibility(View.GONE);
                    tvHistoryTitle.setVisibility(View.GONE);
                    adapter.setItems(null);
                }
            }
        }
        @Override public void onChartTranslate(MotionEvent me, float a, float b) { }
        @Override public void onChartLongPressed(MotionEvent me) { }
        @Override public void onChartDoubleTapped(MotionEvent me) { }
        @Override public void onChartFling(MotionEvent me1, MotionEvent me2, float a, float b) { }
        @Override public void onChartSingleTapped(MotionEvent me) { }
    };

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message message) {
            switch (message.what) {
                // obj must be a String here, or the cast throws.
                case 0:
                    showToast((String) message.obj);
                    break;
                case 1:
                    // Returning here leaves every view as it was.
                    if (queryResult == null) return;

                    records = queryResult.records;
                    historyRecords = queryResult.historyRecords;

                    // Empty result: show the empty view and placeholder texts in the card, and
                    // hide status, trend, note and the history list.
                    if (records == null || records.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        tvLatestLabel.setText("最近");
                        tvSubtitle.setText("");
                        tvValue.setText("暂无数据");
                        tvValue.setTextSize(20f);
                        tvStatus.setVisibility(View.GONE);
                        tvTrend.setVisibility(View.GONE);
                        tvNote.setVisibility(View.GONE);

                        tvHistoryTitle.setVisibility(View.GONE);
                        adapter.setItems(null);
                    } else {
                        // The first element is taken as the latest reading before the list is
                        // reversed further down.
                        latestRecord = records.get(0);
                        updateViews(GluHomeActivity.this);
                    }

                    // Old chart data is cleared first, so an empty or unparsable result leaves no
                    // line drawn.
                    lineChart.clear();

                    if (xAxis != null && rightAxis != null && records != null && records.size() != 0) {
                        // Defaults of 0 and 35 stay in any slot not yet parsed when an exception
                        // is swallowed. A copy is sorted with GluHomeValueComparator so records
                        // keeps its own order, and the bscr values of the first and last sorted
                        // items fill the two slots.
                        float[] minMax = new float[] { 0, 35f };
                        try {
                            if (records != null && records.size() > 0) {
                                List<UaRecord> data = new ArrayList<UaRecord>();
                                data.addAll(records);
                                Collections.sort(data, new GluHomeValueComparator(GluHomeActivity.this));
                                minMax[0] = Float.parseFloat(data.get(0).bscr);
                                minMax[1] = Float.parseFloat(data.get(data.size() - 1).bscr);
                            }
                        } catch (Exception ex) {
                        }
                        // The ceiling is the sum of both ends, e.g. 4.2 and 9.8 give 14.0; if only
                        // the first parse succeeded, 4.2 plus the default 35 give 39.2. In this
                        // library a data set plots against the left axis by default while only the
                        // right axis shows labels, so both get the same range.
                        leftAxis.setAxisMaximum(minMax[1] + minMax[0]);
                        rightAxis.setAxisMaximum(minMax[1] + minMax[0]);

                        // Reverses records in place, so x positions run opposite to the received
                        // order; updateDateRange then reads the reversed list.
                        Collections.reverse(records);
                        List<Entry> values = new ArrayList<>();
                        try {
                            for (int i = 0; i < records.size(); i++) {
                                // A value that does not parse throws here. It is caught below,
                                // and the chart data is then left unset.
                                float val = Float.parseFloat(records.get(i).bscr);
                                // x is the position in the reversed list, so the x axis carries
                                // indexes 0 to n-1 rather than times.
                                values.add(new Entry(i, val));
                            }
                        } catch (NumberFormatException ex) {
                            // break leaves the switch, skipping the chart build, but the date
                            // range is still refreshed first.
                            updateDateRange();
                            break;
                        }

                        // The new data set replaces the one the gesture listener toggles; its
                        // empty label is never shown because the legend is disabled.
                        lineDataSet = new LineDataSet(values, "");
                        lineDataSet.setDrawHorizontalHighlightIndicator(false);
                        lineDataSet.setDrawVerticalHighlightIndicator(true); // 启用点击突出

                        // 设置折线颜色
                        lineDataSet.setHighLightColor(Color.parseColor("#FFFFFF"));
                        lineDataSet.setCircleColor(Color.WHITE);

                        // 设置选中点的样式
                        lineDataSet.setCircleRadius(5f); // 圆点大小
                        lineDataSet.setCircleHoleRadius(3f); // 内部圆点大小
                        lineDataSet.setCircleHoleColor(Color.parseColor("#5590E9"));

                        // 设置高亮线相关属性
                        lineDataSet.setColor(Color.parseColor("#FFFFFF"));
                        lineDataSet.setValueTextColor(Color.parseColor("#FFFFFF"));

                        lineDataSet.setValueTextSize(10f);
                        lineDataSet.setValueFormatter(new GluHomeValueFormatter(GluHomeActivity.this));

                        // 设置填充颜色
                        lineDataSet.setDrawFilled(true);
                        lineDataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#400F267B"), Color.parseColor("#000F267B")}));

                        lineDataSet.setLineWidth(2f);
                        // Value labels start on, matching the zoomed view set up below; the
                        // gesture listener changes them only on the next pinch.
                        lineDataSet.setDrawValues(true);
                        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);// 设置为三阶贝塞尔曲线（平滑）

                        LineData lineData = new LineData(lineDataSet);
                        lineChart.setData(lineData);

                        // 执行布局和绘制
                        lineChart.invalidate();

                        // 设置最小可见数据点数量，确保有足够的点进行滑动缩放
                        if (values.size()>7) {
                            lineChart.setVisibleXRangeMinimum(7f);
                            lineChart.moveViewToX(values.size());// 滚动到最后一个点
                            // 缩放图表以显示7个点
                            Matrix matrix = new Matrix();
                            // Scaling by count/7 leaves about 7 points in view, e.g. 21 points
                            // give a 3x zoom. With 7 or fewer points the whole series stays
                            // visible and unscaled.
                            matrix.postScale(values.size()/7f, 1f);
                            lineChart.getViewPortHandler().refresh(matrix, lineChart, false);
                        }
                    }
                    // Runs for both empty and filled results, so the empty case shows the fallback
                    // six-day range.
                    updateDateRange();
                    break;

                case 2:
                    // Only the history changes; the card is refilled from the existing
                    // latestRecord.
                    if (queryResult == null) return;

                    historyRecords = queryResult.historyRecords;
                    updateViews(GluHomeActivity.this);
                    break;
            }
        }
    };

    /**
     * Fills the card and history list from activity.latestRecord and activity.historyRecords;
     * called after a load and when the chart is zoomed back in. With no latest record it only
     * hides the card and history title and leaves the adapter's items as they were.
     */
    public static void updateViews(GluHomeActivity activity) {
        if (activity.latestRecord == null) {
            activity.latestCard.setVisibility(View.GONE);
            activity.tvHistoryTitle.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.latestCard.setVisibility(View.VISIBLE);

            activity.tvLatestLabel.setText(AppUtils.formatMonthDayTime(activity.latestRecord.date));
            activity.tvSubtitle.setText(activity.latestRecord.timeInterval);
            activity.tvValue.setText(activity.latestRecord.bscr);
            activity.tvValue.setTextSize(32f);
            activity.tvStatus.setVisibility(View.VISIBLE);
            // A change of "0" or "" hides the trend row; any other value is shown with the mmol/L
            // unit and an arrow.
            if ("0".equals(activity.latestRecord.changeValue) || "".equals(activity.latestRecord.changeValue)) {
                activity.tvTrend.setVisibility(View.GONE);
            } else {
                activity.tvTrend.setVisibility(View.VISIBLE);
                activity.tvTrend.setText(activity.latestRecord.changeValue + "mmol/L");
                // Only the exact text "上升" gets the up arrow; every other trend value, null
                // included, gets the down arrow.
                if ("上升".equals(activity.latestRecord.trend)) {
                    activity.tvTrend.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.img_arrow_up), null, null, null);
                } else {
                    activity.tvTrend.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.img_arrow_down), null, null, null);
                }
            }
            if (TextUtils.isEmpty(activity.latestRecord.note)) {
                activity.tvNote.setVisibility(View.GONE);
            } else {
                activity.tvNote.setVisibility(View.VISIBLE);
                activity.tvNote.setText((activity.latestRecord.note));
            }

            if (activity.historyRecords != null && activity.historyRecords.size() > 0) {
                activity.tvHistoryTitle.setVisibility(View.VISIBLE);
                // The title uses the latest record's date, not a date taken from the history
                // items.
                activity.tvHistoryTitle.setText(AppUtils.formatChineseDate(activity.latestRecord.date));

                activity.adapter.setItems(activity.historyRecords);
            } else {
                activity.tvHistoryTitle.setVisibility(View.GONE);
                activity.adapter.setItems(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setColor(this, Color.parseColor("#5590E9"), 0);// 设置状态栏
        setContentView(R.layout.activity_glu_home);

        findViewById(R.id.table).setOnClickListener(this);
        findViewById(R.id.common_back_btn).setOnClickListener(this);
        lineChart = findViewById(R.id.lineChart);
        emptyView = findViewById(R.id.emptyView);
        dateRangeText = findViewById(R.id.dateRangeText);

        // Inflated without a parent and attached below as the list header, so the card scrolls
        // together with the history rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.nsy_latest_header, null);

        headerView.findViewById(R.id.imgbtnAdd).setOnClickListener(this);
        headerView.findViewById(R.id.btnLink).setOnClickListener(this);
        latestCard = headerView.findViewById(R.id.latestCard);
        tvLatestLabel = headerView.findViewById(R.id.tvLatestLabel);
        tvSubtitle = headerView.findViewById(R.id.tvSubtitle);
        tvValue = headerView.findViewById(R.id.tvValue);
        tvStatus = headerView.findViewById(R.id.tvStatus);
        tvTrend = headerView.findViewById(R.id.tvTrend);
        tvNote = headerView.findViewById(R.id.tvNote);
        tvHistoryTitle = headerView.findViewById(R.id.tvHistoryTitle);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Pull gestures are off; data arrives only through the loader thread and messageHandler.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        adapter = new IndicatorListAdapter(this);
        // Equals the single header view added to the list below.
        adapter.headerCount = 1;
        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);

        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(Color.WHITE);

        // In this library setScaleEnabled(false) turns off both axes, so X is re-enabled after it,
        // leaving pinch zoom horizontal only.
        lineChart.setScaleEnabled(false);// 禁止双轴同时缩放
        lineChart.setScaleXEnabled(true);// 允许x轴缩放
        lineChart.setTouchEnabled(true);// 允许触摸交互

        lineChart.setDragEnabled(true);// 允许拖动
        lineChart.setDoubleTapToZoomEnabled(false);// 禁用双击缩放

        lineChart.setOnChartGestureListener(com_github_mikephil_charting_listener_ChartTouchListener);

        lineChart.setXAxisRenderer(new MultiLineLabelRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        lineChart.setMinOffset(0f);
        lineChart.setExtraOffsets(15f, 15f, 0f, 15f);

        markerView = new MyMarkerView(this, "1");
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);

        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP); // 悬浮到顶部
        xAxis.setTextColor(Color.parseColor("#ccFFFFFF"));// 文本颜色
        xAxis.setTextSize(10f); // 文本大小
        xAxis.setGridColor(Color.parseColor("#32FFFFFF"));  // 网格线颜色
        xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));  // 轴线颜色
        xAxis.setAxisLineWidth(1f); // 轴线宽度
        xAxis.setYOffset(15f); // 标签距离轴线的距离

        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(new GluHomeDateAxisFormatter(this));

        leftAxis = lineChart.getAxisLeft();
        // The left axis stays hidden but still gets a range, because the line is scaled against
        // it; the right axis supplies the visible labels.
        leftAxis.setEnabled(false);// 禁用左侧Y轴
        leftAxis.setAxisMaximum(defaultAxisMax);
        leftAxis.setAxisMinimum(0f);

        rightAxis = lineChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#ccFFFFFF"));// 文本颜色
        rightAxis.setTextSize(10f); // 文本大小
        rightAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));  // 轴线颜色
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(1f); // 轴线宽度
        rightAxis.setAxisMaximum(defaultAxisMax);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setXOffset(10f);// 出现时距离上侧间距
        rightAxis.setLabelCount(4);

        rightAxis.setValueFormatter(new GluHomeDecimalFormatter(this));

        // Point selection is handled by GluHomeChartListener.
        lineChart.setOnChartValueSelectedListener(new GluHomeChartListener(this));
        // Started only after every view and axis that the handler writes to has been created.
        new Thread(new GluHomeDefaultLoader(this)).start();

        // Listens for "panda_glu_add_success"; onDestroy unregisters the same receiver.
        AppUtils.registerReceiver(GluHomeActivity.this, "panda_glu_add_success", addSuccessReceiver);
    }


    /**
     * Each broadcast starts a fresh loader thread, the same load that onCreate runs.
     */
    public BroadcastReceiver addSuccessReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            new Thread(new GluHomeDefaultLoader(GluHomeActivity.this)).start();
        }
    };

    @Override public void onDestroy() {
        super.onDestroy();

        AppUtils.unregisterReceiver(GluHomeActivity.this, addSuccessReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLink) {
            // nsy_url 为空则跳转绑定页面，不为空则跳转检测页面
            if (!"".equals(ApiUrls.nsyUrl)) {
                // A null nsyUrl also takes this branch, because only the empty string counts as
                // unset.
                Intent intent = new Intent(this, NsyCheckActivity.class);
                intent.putExtra("ua_from", "1");
                startActivity(intent);
            } else {
                gotoActivity(NsyBindActivity.class);
            }

        } else if (id == R.id.imgbtnAdd) {
            gotoActivity(GluAddActivity.class);

        } else if (id == R.id.table) {
            gotoActivity(GluListActivity.class);

        } else if (id == R.id.common_back_btn) {
            onBackPressed();
        }
    }

    /**
     * Writes a start-end range to dateRangeText. With records it takes the first and last entries
     * of the already reversed list and replaces '-' with '.', so yyyy-MM-dd becomes yyyy.MM.dd,
     * then joins the two with '-'. Without records it shows six days ago through today, from
     * AppUtils. Any exception, such as a null date, is swallowed and the previous text stays.
     */
    private void updateDateRange() {
        try {
            if (records != null && records.size() != 0) {
                UaRecord startData = records.get(0);
                UaRecord endData = records.get(records.size() - 1);

                String startDate = startData.date.replaceAll("-", ".");
                String endDate = endData.date.replaceAll("-", ".");
                dateRangeText.setText(startDate +"-"+ endDate);
            } else {
                String startDate = AppUtils.getDateSixDaysAgo().replaceAll("-", ".");
                String endDate = AppUtils.getToday().replaceAll("-", ".");
                dateRangeText.setText(startDate +"-"+ endDate);
            }
        } catch (Exception ex) { };
    }
}
