/*
 * Screen that loads measurement records on a background thread, plots their values as a scrollable
 * line chart, and shows the selected record's details and a history list in a ListView header. A
 * fetch task is started from onCreate and again on each add-success broadcast. uiHandler reads the
 * shared result field when it gets message what 1 or 2: 1 rebuilds the whole chart and card, and 2
 * refreshes only the history. refreshSelectedView renders whatever selectedRecord and
 * recentRecords hold, so it must be called after either changes. Zooming the chart past 14 visible
 * x units turns point markers, value labels and selection on or off.
 */
package com.pridatra.gout.activity.health;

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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.MyMarkerView;

import app.adapter.IndicatorListAdapter;
import app.tag.listener.MultiLineLabelRenderer;
import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.ui.statusbar.StatusBarUtils;
import app.health.task.UaHomeAxisFormatter;
import app.health.task.UaHomeChartSelectListener;
import app.health.task.UaHomeDateFormatter;
import app.health.task.UaHomeFetchTask;
import app.health.task.UaHomeValueFormatter;
import app.health.task.UaRecordComparator;
import app.util.AppHelpers;


import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity that also serves as the click listener for the four buttons registered in onCreate.
 */
public class UaHomeActivity extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_INDEX;
    public TextView historyLabel;
    public LineChart chart;
    /**
     * Built anew on every non-empty load in uiHandler; it stays null until then, and the zoom
     * listener checks for that before touching it.
     */
    public LineDataSet dataSet;
    public MyMarkerView markerView;
    /**
     * Re-applied through highlightValue whenever the chart is zoomed in to 14 or fewer x units.
     */
    public Highlight highlight;
    public XAxis xAxis; // x轴
    public YAxis rightAxis; // 右边y轴
    public YAxis leftAxis; // 左边y轴
    public View emptyView;
    public TextView dateRangeText;
    // 图表数据
    public List<UaRecord> records;
    /**
     * History rows for the selected record, passed to the adapter by refreshSelectedView; both
     * message what 1 and what 2 replace it from result.historyRecords.
     */
    public List<UaRecord> recentRecords;
    /**
     * Must already hold the loaded data when uiHandler receives what 1 or 2; while it is null
     * those messages return without any change.
     */
    public TrendData result;
    /**
     * Record shown in the detail card; a load with data sets it to the first record before the
     * list is reversed.
     */
    public UaRecord selectedRecord;
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public IndicatorListAdapter adapter;
    public View headerView;
    public View detailView;
    public TextView titleText;
    public TextView timeText;
    public TextView valueText;
    public TextView statusBadge;
    public TextView unitText;
    public TextView noteText;
    public String lastText = "";
    /**
     * Both callbacks are empty, and onCreate disables refresh and load-more, so pulling the list
     * does nothing.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }
    };
    public OnChartGestureListener gestureListener = new OnChartGestureListener() {

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartScale(MotionEvent me, float lastScaleX, float lastScaleY) {
            // X units are record indexes, so a range of 14 means about 14 points on screen.
            float visibleXRange = chart.getVisibleXRange();
            // 放大到一定程度后才允许选中数据点并显示提示框
            if (dataSet != null) {
                // Example: with 30 points the first load shows 7, so points stay selectable;
                // pinching out until more than 14 are visible switches to the bare line.
                if (visibleXRange <= 14) {
                    dataSet.setDrawCircles(true);
                    dataSet.setDrawValues(true);
                    dataSet.setDrawVerticalHighlightIndicator(true);
                    chart.setMaxHighlightDistance(500);
                    chart.highlightValue(highlight, false);
                    refreshSelectedView(UaHomeActivity.this);
                } else {
                    dataSet.setDrawCircles(false);
                    dataSet.setDrawValues(false);
                    dataSet.setDrawVerticalHighlightIndicator(false);
                    chart.setMaxHighlightDistance(0);//修改MaxHighlightDistance为0使点选不显示提示框
                    chart.highlightValue(null, false);
                    detailView.setVisibility(View.GONE);
                    // 隐藏历史
                    historyLabel.setVisibility(View.GONE);
                    // Clearing the history rows as well keeps the list in step with the hidden
                    // card.
                    adapter.setItems(null);
                }
            }
        }

        @Override
        public void onChartFling(MotionEvent me, MotionEvent lastMotionEvent, float lastSelectDistanceX, float lastSelectDistanceY) {

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float isSelectTranslationX, float isSelectTranslationY) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage may touch views; background work has to post here rather than
     * update views itself.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what codes: 0 shows a toast with a String in obj, 1 is a full reload from result, 2
            // is a history-only refresh; any other code is ignored.
            switch (msg.what) {
                case 0:
                    // Toast消息
                    showToast((String) msg.obj);
                    break;

                case 1:
                    // 处理后台加载的数据
                    if (result == null) {
                        return;
                    }
                    // records is the same list as result.records, so the reverse below also
                    // reorders the list held in result.
                    records = result.records;
                    recentRecords = result.historyRecords;
                    if (records == null || records.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        titleText.setText("最近");
                        timeText.setText("");
                        valueText.setText("暂无数据");
                        // Smaller size for the placeholder text; refreshSelectedView sets it back
                        // to 32 when a record is shown.
                        valueText.setTextSize(20);
                        statusBadge.setVisibility(View.GONE);
                        unitText.setVisibility(View.GONE);
                        noteText.setVisibility(View.GONE);
                        historyLabel.setVisibility(View.GONE);
                        adapter.setItems(null);
                    } else {
                        // Selection defaults to the list's first element, taken before the reverse
                        // further down.
                        selectedRecord = records.get(0);
                        refreshSelectedView(UaHomeActivity.this);
                    }
                    //刷新图表数据
                    chart.clear();
                    if (xAxis != null && rightAxis != null) {
                        if (records != null && records.size() != 0) {
                            // 最小值和最大值
                            float[] ymaxmin = new float[]{0, 1200f};
                            try {
                                if (records != null && records.size() > 0) {
                                    ArrayList<UaRecord> mList = new ArrayList<>();
                                    mList.addAll(records);
                                    // The comparator's order decides which records end up at index
                                    // 0 and at the last index; only those two values are read.
                                    Collections.sort(mList, new UaRecordComparator(UaHomeActivity.this));
                                    ymaxmin[0] = Float.parseFloat(mList.get(0).value);
                                    ymaxmin[1] = Float.parseFloat(mList.get(mList.size() - 1).value);
                                }
                            } catch (Exception e) {
                            }
                            // The axis top is the sum of the two values, e.g. 200 and 600 give
                            // 800; if parsing throws, slots already written stay, so with nothing
                            // parsed it is 0 + 1200 = 1200.
                            float xMax = ymaxmin[1] + ymaxmin[0];
                            leftAxis.setAxisMaximum(xMax);
                            rightAxis.setAxisMaximum(xMax);
                            // Reversed in place, so entry i plots at x = i in the reversed order.
                            // Every value must parse as a float here, since this loop has no
                            // catch.
                            Collections.reverse(records);
                            ArrayList<Entry> values = new ArrayList<Entry>();
                            for (int i = 0; i < records.size(); i++) {
                                float lon = Float.parseFloat(records.get(i).value);
                                values.add(new Entry(i, lon));
                            }
                            // A fresh data set on each load, so the zoom listener always toggles
                            // the one currently on the chart.
                            dataSet = new LineDataSet(values, "");
                            dataSet.setDrawHorizontalHighlightIndicator(false);
                            dataSet.setDrawVerticalHighlightIndicator(true);
                            dataSet.setHighLightColor(Color.parseColor("#FFFFFF"));
                            dataSet.setCircleColor(Color.WHITE);
                            dataSet.setCircleRadius(5);
                            dataSet.setCircleHoleRadius(3);
                            dataSet.setCircleHoleColor(Color.parseColor("#2AD181"));
                            dataSet.setColor(Color.parseColor("#FFFFFF"));
                            dataSet.setDrawValues(true);
                            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                            dataSet.setValueTextColor(Color.parseColor("#FFFFFF"));
                            dataSet.setValueTextSize(10);
                            dataSet.setValueFormatter(new UaHomeAxisFormatter(UaHomeActivity.this));
                            dataSet.setDrawFilled(true);
                            // 平滑线阴影渐变
                            GradientDrawable cGD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                    new int[]{Color.parseColor("#400F7B50"), Color.parseColor("#000F7B50")});
                            dataSet.setFillDrawable(cGD);
                            dataSet.setLineWidth(2);
                            LineData data = new LineData(dataSet);
                            chart.setData(data);
                            chart.invalidate();
                            int size0 = values.size();
                            // Seven or fewer points fit unscaled; more are stretched so that about
                            // seven fill the width.
                            if (size0 > 7) {
                                chart.setVisibleXRangeMinimum(7);
                                // Scrolls to x = size, one past the last index size - 1, so the
                                // last points are in view.
                                chart.moveViewToX(values.size());
                                // 拉长横坐标，使一屏显示7个点
                                Matrix matrix = new Matrix();
                                // The scale factor is size / 7, e.g. 21 points give 3.0, so each
                                // screen covers about 7 of them.
                                matrix.postScale(size0 / 7.0f, 1f);
                                chart.getViewPortHandler().refresh(matrix, chart, false);
                            }
                        }
                    }
                    // 刷新区域时间显示
                    try {
                        if (records == null || records.size() == 0) {
                            // With no data, shows a fixed window from six days ago to today, with
                            // each '-' replaced by '.'.
                            dateRangeText.setText(AppUtils.getDateSixDaysAgo().replaceAll("-", ".") + "-" + AppUtils.getToday().replaceAll("-", "."));
                        } else {
                            // After the reverse, index 0 holds what was the last record and the
                            // final index what was the first; the range text starts with index 0.
                            UaRecord minR = records.get(records.size() - 1);
                            UaRecord maxR = records.get(0);
                            dateRangeText.setText(maxR.date.replaceAll("-", ".") + "-" + minR.date.replaceAll("-", "."));
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    if (result == null) {
                        return;
                    }
                    // History-only update: the chart and the selection stay as they are, and only
                    // recentRecords and the card are redrawn.
                    recentRecords = result.historyRecords;
                    refreshSelectedView(UaHomeActivity.this);
                    break;
                default:
                    break;
            }
        }

    };
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a separate fetch thread, as onCreate does.
            new Thread(new UaHomeFetchTask(UaHomeActivity.this)).start();
        }
    };

    static {
        INITIAL_INDEX = 0;
    }

    // 显示选中点的
    public static void refreshSelectedView(UaHomeActivity activity) {
        // Needs the views bound in onCreate and must run on the main thread; a null selection
        // hides the card and history label but leaves the list rows as they were.
        if (activity.selectedRecord == null) {
            activity.detailView.setVisibility(View.GONE);
            // 隐藏历史
            activity.historyLabel.setVisibility(View.GONE);
        } else {
            // 显示选中行
            activity.emptyView.setVisibility(View.GONE);
            activity.detailView.setVisibility(View.VISIBLE);
            activity.titleText.setText(AppUtils.formatMonthDayTime(activity.selectedRecord.date));
            activity.timeText.setText(activity.selectedRecord.timeInterval);
            activity.valueText.setText(activity.selectedRecord.value);
            activity.valueText.setTextSize(32);
            activity.statusBadge.setVisibility(View.VISIBLE);
            // Only the exact strings "0" and "" hide the change line; any other value, null
            // included, shows it with the unit appended.
            if ("0".equals(activity.selectedRecord.changeValue) || "".equals(activity.selectedRecord.changeValue)) {
                activity.unitText.setVisibility(View.GONE);
            } else {
                activity.unitText.setVisibility(View.VISIBLE);
                AppHelpers.appendTwoAndShow(new StringBuilder(), activity.selectedRecord.changeValue, "μmol/L", activity.unitText);
                // Icon choice: the rise trend string picks ic_sx2, and any other trend picks
                // ic_sx1.
                if ("上升".equals(activity.selectedRecord.trend)) {
                    activity.unitText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_sx2), null, null, null);
                } else {
                    activity.unitText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_sx1), null, null, null);
                }
            }
            if (TextUtils.isEmpty(activity.selectedRecord.note)) {
                activity.noteText.setVisibility(View.GONE);
            } else {
                activity.noteText.setVisibility(View.VISIBLE);
                activity.noteText.setText(activity.selectedRecord.note);
            }
            // 显示历史
            if (activity.recentRecords == null || activity.recentRecords.size() <= 0) {
                activity.historyLabel.setVisibility(View.GONE);
                activity.adapter.setItems(null);
            } else {
                activity.historyLabel.setVisibility(View.VISIBLE);
                activity.historyLabel.setText(AppUtils.formatChineseDate(activity.selectedRecord.date));
                activity.adapter.setItems(activity.recentRecords);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_finish) {
            onBackPressed();
        } else if (i == R.id.new_ua) {
            gotoActivity(UaList2Activity.class);
        } else if (i == R.id.btn_rt) {
            gotoActivity(UaAdd2Activity.class);
        } else if (i == R.id.btn_nsy) {
            // 已绑定设备时进入检测，否则先绑定
            if (!"".equals(ApiUrls.nsyDeviceId)) {
                gotoActivity(NsyCheckActivity.class);
            } else {
                gotoActivity(NsyBindActivity.class);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);
        setContentView(R.layout.activity_ua_home);
        findViewById(R.id.new_ua).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        chart = findViewById(R.id.lineChart);
        emptyView = findViewById(R.id.llNoData);
        dateRangeText = findViewById(R.id.tvDate);


        // Card views are looked up in the inflated header, not in the activity layout, because
        // they live inside the ListView header.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because ListView supplies its own layout params for header
        // views.
        headerView = inflater.inflate(R.layout.health_item_trends_header_history, null);
        headerView.findViewById(R.id.btn_rt).setOnClickListener(this);
        headerView.findViewById(R.id.btn_nsy).setOnClickListener(this);
        detailView = headerView.findViewById(R.id.itemView);
        titleText = headerView.findViewById(R.id.tvTitle);
        timeText = headerView.findViewById(R.id.tvTimeName);
        valueText = headerView.findViewById(R.id.tvValue);
        statusBadge = headerView.findViewById(R.id.tvStatus);
        unitText = headerView.findViewById(R.id.tvUnit);
        noteText = headerView.findViewById(R.id.tvNote);
        historyLabel = headerView.findViewById(R.id.tvHistoryLabel);
        refreshLayout = findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        adapter = new IndicatorListAdapter(this);
        // Set to 1, matching the one header view added to the list below.
        adapter.headerCount = 1;
        listView = findViewById(R.id.listView);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // 折线图控件
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("");
        chart.setNoDataTextColor(Color.WHITE);
        // Only horizontal pinch is allowed, so a zoom changes just the visible x range that
        // onChartScale checks.
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setOnChartGestureListener(gestureListener);
        // 设置自己的横轴，支持多行显示
        chart.setXAxisRenderer(new MultiLineLabelRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
        chart.setMinOffset(0);
        chart.setExtraOffsets(15, 15, 0, 15);
        markerView = new MyMarkerView(this, "0");
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
        xAxis.setTextSize(10f);
        xAxis.setGridColor(Color.parseColor("#32FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setYOffset(15f);
        // About 7 labels, not forced, in line with the seven-point screen width set after loading.
        xAxis.setLabelCount(7, false);
        // 设置坐标数据格式
        xAxis.setValueFormatter(new UaHomeDateFormatter(UaHomeActivity.this));
        leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Both y axes start at 0 to 1200; a load with data replaces the maximum, and the minimum
        // stays 0.
        leftAxis.setAxisMaximum(1200f);
        leftAxis.setAxisMinimum(0f);
        rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#ccFFFFFF"));
        rightAxis.setTextSize(10f);
        rightAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setAxisMaximum(1200f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setXOffset(10);
        rightAxis.setLabelCount(4);

        //设置坐标数据格式
        rightAxis.setValueFormatter(new UaHomeValueFormatter(UaHomeActivity.this));
        chart.setOnChartValueSelectedListener(new UaHomeChartSelectListener(this));
        // The fetch starts only after every view, axis and the adapter exist, because the handler
        // uses them when the data arrives.
        new Thread(new UaHomeFetchTask(this)).start();
        // Listens for the add-success action so that a new record triggers a reload; paired with
        // the unregister in onDestroy.
        AppUtils.registerReceiver(this, "panda_ua_add_success", syncReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that no reload is started for a destroyed
        // screen.
        AppUtils.unregisterReceiver(this, syncReceiver);
    }


}
