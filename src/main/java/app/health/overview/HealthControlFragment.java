/*
 * Shows a health overview screen: a scrollable list whose header holds a trend chart for uric
 * acid, glucose or cholesterol, a device binding area, drug and water reminder cards, a
 * life-record card and shortcut buttons. onActivityCreated wires up the header views and the
 * chart, applies the cached device code, starts the first load and registers a broadcast receiver.
 * LoadHealthDataTask fetches and parses the overview off the main thread. Its onPostExecute copies
 * the parsed values into fields, switches card visibility and calls selectTab. selectTab picks the
 * records for the active tab, and drawChart scales and plots them. Pull-to-refresh and any of the
 * registered broadcasts run the same load again.
 */
package app.health.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.food.QrCodeActivity;
import com.pridatra.gout.activity.glu.ChoAddActivity;
import com.pridatra.gout.activity.glu.ChoHomeActivity;
import com.pridatra.gout.activity.glu.GluAddActivity;
import com.pridatra.gout.activity.glu.GluHomeActivity;
import com.pridatra.gout.activity.health.BaseInfo2Activity;
import com.pridatra.gout.activity.health.DrugListActivity;
import com.pridatra.gout.activity.health.GoutTestActivity;
import com.pridatra.gout.activity.health.LifeInfoActivity;
import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.activity.health.UaHomeActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertEmptyActivity;
import com.pridatra.gout.activity.health.alert.WaterAlertActivity;
import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;
import com.pridatra.gout.activity.health.checklist.CheckListHomeActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.view.TagListView2;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;
import app.adapter.HealthOverviewAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.model.CheckItem;
import app.gout.model.DrugAlertItem;
import app.gout.model.HealthOverview;
import app.gout.model.LifeRecord;
import app.gout.model.UaRecord;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reaches the host through the activity and rootView members it inherits. onResume casts activity
 * to HomeActivity, so the fragment only works inside that host.
 */
public class HealthControlFragment extends BaseFragment implements View.OnClickListener {
    public View headerView;
	public View bluetoothTipView;// 未绑定
	public View bluetoothBindView;
	public View bluetoothConnectedView;
	public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public HealthOverviewAdapter adapter;
    /**
     * Tab number used by selectTab and drawChart: 1 is uric acid, 2 is glucose, 3 is cholesterol.
     * It starts at 1, so each finished load redraws the uric acid tab until the user picks another
     * one.
     */
    public int selectedTab = 1;
    // 0血尿酸1血糖2胆固醇
    public String selectedType = "0";
    // 头部图表相关
    public TextView uricAcidTabText;
    public TextView glucoseTabText;
    public TextView cholesterolTabText;
    public View tabIndicator;
    public TextView chartTitleText;
    public LineChart lineChart;
    public View chartEmptyView;
    public TextView chartDescText;
    public View chartContentView;
    public TextView latestDateText;
    public TextView latestValueText;
    public TextView unitText;
    public View drugAlertView, drugAlertEmptyView, drugAlertDetailView;
    public TextView drugTimeText;
    public TextView drugNameText;
    /**
     * Kept so loadHealthData can see whether a request is still running and skip starting a second
     * one.
     */
    public LoadHealthDataTask loadTask;
    /**
     * Working list that drawChart fills from one of the three record lists, then reverses in
     * place. It is cleared at the start of every draw, so it never mixes records from two tabs.
     */
    public List<UaRecord> chartEntries = new ArrayList<UaRecord>();
    /**
     * Result of the last finished load, or null if none has finished or the last one failed.
     * selectTab checks this object, not the record fields, to decide between real data and the
     * placeholder chart.
     */
    public HealthOverview healthData;

    // 饮水记录
    public View waterAlertSetView;
    public View waterAlertStatusView;
    public TextView waterDrunkText;
    public TextView waterGoalText;
    // 生活记录
    public View lifeRecordEmptyView;
    public View lifeRecordDetailView;
    public TextView lifeRecordIntervalText;
    public TagListView2 lifeKeyValueList;
    public ImageView emotionIcon;
    public TextView emotionLevelText;
    public TextView emotionDescText;
	public TextView lifeRecordTitleText;
    public View statusBarSpacer;
    // 数据
    public List<UaRecord> uricAcidRecords;
    public List<UaRecord> glucoseRecords;
    public List<UaRecord> cholesterolRecords;
    public LifeRecord lifeRecord;
    // 服药提醒时间
    public String reminderTime;
    // 服药状况
    public String drugPlanFlag = "0";
    /**
     * Reminder entries from the last load. Only the first entry's drug name is shown in the
     * header.
     */
    public List<DrugAlertItem> drugReminders;
    /**
     * "0" or empty means no water plan is set. Any other value switches the header to the
     * drunk-versus-goal view.
     */
    public String waterPlanFlag = "0";
    // 每日饮水目标
    public String dailyWaterGoal = "0";
    // 已饮水量
    public String haveDrunkWater = "0";
    public XAxis xAxis;
    public YAxis leftAxis;
    /**
     * Upper bound of the hidden left axis. It starts at 100, and every call to drawChart
     * recomputes it from the current record range before the points are placed.
     */
    public float maxYValue = 100;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spacer's top margin is set to the status bar height so the content starts below the
        // status bar. The cast assumes the spacer sits inside a LinearLayout.
        statusBarSpacer = rootView.findViewById(R.id.statusBarSpacer);
        // 设置状态栏高度
        int height = AppUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) statusBarSpacer.getLayoutParams();
        para.topMargin = height;
        statusBarSpacer.setLayoutParams(para);
        rootView.findViewById(R.id.basicButton).setOnClickListener(this);

        // 添加头部
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The header is inflated without a parent and added to the list below. Because it is a
        // list header, it scrolls together with the adapter rows.
        headerView = inflater.inflate(R.layout.home_health_control_header, null);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Load-more is turned off, so only pull-to-refresh reaches refreshListener. The onLoadMore
        // override would only run if this setting were changed.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
		
		listView = (ListView) rootView.findViewById(R.id.listView);
        // Added before setAdapter: on older Android versions, addHeaderView throws if the list
        // already has an adapter.
        listView.addHeaderView(headerView);
        adapter = new HealthOverviewAdapter(activity);
        listView.setAdapter(adapter);

        uricAcidTabText = (TextView) headerView.findViewById(R.id.tabUricAcidText);
        glucoseTabText = (TextView) headerView.findViewById(R.id.tabClucoseText);
        cholesterolTabText = (TextView) headerView.findViewById(R.id.tabCholesterolText);
        uricAcidTabText.setOnClickListener(this);
        glucoseTabText.setOnClickListener(this);
        cholesterolTabText.setOnClickListener(this);

        tabIndicator = headerView.findViewById(R.id.tabIndicatorView);
        tabIndicator.setOnClickListener(this);
        chartTitleText = (TextView) headerView.findViewById(R.id.chartTitleText);
        lineChart = (LineChart) headerView.findViewById(R.id.lineChart);
        chartEmptyView = headerView.findViewById(R.id.chartEmptyView);
        chartDescText = (TextView) headerView.findViewById(R.id.chartDescText);
        chartContentView = headerView.findViewById(R.id.chartContentView);
        latestDateText = (TextView) headerView.findViewById(R.id.latestDateText);
        latestValueText = (TextView) headerView.findViewById(R.id.latestValueText);
        unitText = (TextView) headerView.findViewById(R.id.unitText);
        // 蓝牙
        bluetoothTipView = headerView.findViewById(R.id.bluetoothTipView);
        bluetoothBindView = headerView.findViewById(R.id.bluetoothBindView);
        bluetoothConnectedView = headerView.findViewById(R.id.bluetoothConnectedView);
        bluetoothTipView.setOnClickListener(this);
        bluetoothBindView.setOnClickListener(this);
        bluetoothConnectedView.setOnClickListener(this);
        // 统计
        headerView.findViewById(R.id.moreButton).setOnClickListener(this);
        waterAlertSetView = headerView.findViewById(R.id.waterAlertSetView);
        waterAlertSetView.setOnClickListener(this);
        waterAlertStatusView = headerView.findViewById(R.id.waterAlertStatusView);
        waterAlertStatusView.setOnClickListener(this);
        waterDrunkText = (TextView) headerView.findViewById(R.id.waterDrunkText);
        waterGoalText = (TextView) headerView.findViewById(R.id.waterGoalText);
        // 服药提醒
        drugAlertEmptyView = headerView.findViewById(R.id.drugAlertEmptyView);
        drugAlertEmptyView.setOnClickListener(this);
        drugAlertView = headerView.findViewById(R.id.drugAlertView);
        drugAlertView.setOnClickListener(this);
        drugAlertDetailView = headerView.findViewById(R.id.drugAlertDetailView);
        drugAlertDetailView.setOnClickListener(this);
        drugTimeText = (TextView) headerView.findViewById(R.id.drugTimeText);
        drugNameText = (TextView) headerView.findViewById(R.id.drugNameText);
        // 心情记录
        headerView.findViewById(R.id.lifeRecordButton).setOnClickListener(this);
        
        // 添加心情按钮点击事件监听
        headerView.findViewById(R.id.todayEmotionNone).setOnClickListener(this);
        headerView.findViewById(R.id.todayEmotionMild).setOnClickListener(this);
        headerView.findViewById(R.id.todayEmotionModerate).setOnClickListener(this);
        headerView.findViewById(R.id.todayEmotionSevere).setOnClickListener(this);
        lifeRecordEmptyView = headerView.findViewById(R.id.lifeRecordEmptyView);
        lifeRecordTitleText = (TextView) headerView.findViewById(R.id.lifeRecordTitleText);
        lifeRecordDetailView = headerView.findViewById(R.id.lifeRecordDetailView);
        lifeRecordIntervalText = (TextView) headerView.findViewById(R.id.lifeRecordIntervalText);
        lifeKeyValueList = (TagListView2) headerView.findViewById(R.id.lifeKeyValueList);
        emotionIcon = (ImageView) headerView.findViewById(R.id.emotionIcon);
        emotionLevelText = (TextView) headerView.findViewById(R.id.emotionLevelText);
        emotionDescText = (TextView) headerView.findViewById(R.id.emotionDescText);
        // 痛风测试
        headerView.findViewById(R.id.goutButton).setOnClickListener(this);
        // 扫一扫
        headerView.findViewById(R.id.scanButton).setOnClickListener(this);
        // 药品问诊
        drugInquiryView = headerView.findViewById(R.id.dagInquiryView);
        drugInquiryView.setOnClickListener(this);

        // The drug inquiry entry is hidden on devices whose brand AppUtils.isBrand matches any of
        // these three names. The click branch for it stays wired but cannot be reached while the
        // view is gone.
        if (AppUtils.isBrand(activity, "xiaomi") || AppUtils.isBrand(activity, "baidu") || AppUtils.isBrand(activity, "huawei")) {
            drugInquiryView.setVisibility(View.GONE);
        }
        // 设置折线图
        lineChart.getLegend().setEnabled(false);
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(Color.WHITE);
        // Touch, drag and scaling are all off, so the chart is display-only. The zero highlight
        // distance also stops any point from being highlighted.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);

        lineChart.setExtraRightOffset(20); // 右边增加一点宽度
        lineChart.setExtraLeftOffset(20);

        lineChart.setMaxHighlightDistance(0);
        // 样式
        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setTextSize(10f);
        xAxis.setGridColor(Color.parseColor("#32FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawAxisLine(false);
        // The chart draws no axis labels, values, legend or description. Only the curve, its dots
        // and the gradient fill are visible, and the numbers appear in the separate latest-value
        // text views.
        xAxis.setDrawLabels(false);
        xAxis.setLabelCount(7, true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMaximum(maxYValue);
        // The Y range starts at 0 up to maxYValue. drawChart later resets only the maximum, so the
        // minimum of 0 holds for every tab.
        leftAxis.setAxisMinimum(0f);

        // Applies the device code cached in ApiUrls before the network result arrives, so the
        // binding area shows the last known state immediately. onPostExecute calls this again with
        // the server value.
        updateBluetoothCode(ApiUrls.bluetoothCode);
        loadHealthData();

        // 刷新
        IntentFilter filter = new IntentFilter();
        // Each of these actions triggers a full reload through alertReceiver, so an add or
        // settings screen that sends one of them updates this overview when the user returns.
        filter.addAction("panda_ua_add_success");
        filter.addAction("panda_glu_add_success");
        filter.addAction("panda_cho_add_success");
        filter.addAction("panda_life_add_success");
        filter.addAction("panda_nsy_add_success");
        // 服药提醒设置成功
        filter.addAction("panda_drgu_alert_health_success");
        // 饮用水量设置成功
        filter.addAction("panda_water_alert_set_success");
        // 核对清单保存成功
        filter.addAction("panda_checklist_add_success");

        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver would leak or the unregister would fail.
        activity.registerReceiver(alertReceiver, filter);
    }

    /**
     * Both callbacks start the same load. Refreshing ends in onPostExecute, which calls
     * finishRefreshing whether or not the load succeeded.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadHealthData();
        }

        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            loadHealthData();
        }
    };

    public void loadHealthData() {
        // A new task starts only when there is no task yet or the last one is not running. A
        // request made during a running load is dropped, not queued, because that load's result
        // will update the screen anyway.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new LoadHealthDataTask();
            // Run on the thread pool executor so this load does not wait behind other AsyncTasks
            // on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public View drugInquiryView;
	
	
    /**
     * These are seven fixed sample values for the empty-state chart. Both value and bscr are
     * set, so any tab can draw them.
     */
    public final List<UaRecord> buildPlaceholderRecords() {
        // The first value is used as the latest record, matching the newest-first order that
        // selectTab assumes for real data.
        String[] values = {"35", "80", "55", "30", "60", "50", "100"};
        List<UaRecord> records = new ArrayList<UaRecord>();
        for (int i = 0; i < values.length; i++) {
            UaRecord record = new UaRecord();
            record.value = values[i];
            record.bscr = values[i];
            records.add(record);
        }

        return records;
    }

    ;

    /**
     * Plots one tab's records: 2 is glucose (bscr field), 3 is cholesterol (bscr field), and any
     * other value is uric acid (value field). Points are placed on a scaled axis, not at their raw
     * values, so the curve is centred with headroom above and below. The matching record list must
     * be non-null, or addAll fails. Both fields are parsed as floats, so a non-numeric value
     * throws.
     */
    public final void drawChart(int strategy) {
        // 先清空
        lineChart.clear();
        chartEntries.clear();

        float[] rangeValues;
        if (strategy == 2) {
            // 血糖
            rangeValues = new float[]{0, 100};
            if (glucoseRecords != null && glucoseRecords.size() > 0) {
                ArrayList<UaRecord> tempList = new ArrayList<UaRecord>();
                tempList.addAll(glucoseRecords);
                // 按测量值排序
                Collections.sort(tempList, new LevelComparator(this));
                // A sorted copy is used so the stored list keeps its order. The first and last
                // elements of the sorted copy become the two ends of the range.
                rangeValues[0] = Float.parseFloat(tempList.get(0).bscr);
                rangeValues[1] = Float.parseFloat(tempList.get(tempList.size() - 1).bscr);
            }
            chartEntries.addAll(glucoseRecords);
        } else if (strategy == 3) {
            // 胆固醇
            rangeValues = new float[]{0, 100};
            if (cholesterolRecords != null && cholesterolRecords.size() > 0) {
                ArrayList<UaRecord> tempList = new ArrayList<UaRecord>();
                tempList.addAll(cholesterolRecords);
                // 按测量值排序
                Collections.sort(tempList, new LevelOrderComparator(this));
                rangeValues[0] = Float.parseFloat(tempList.get(0).bscr);
                rangeValues[1] = Float.parseFloat(tempList.get(tempList.size() - 1).bscr);
            }
            chartEntries.addAll(cholesterolRecords);
        } else {
            // 尿酸
            rangeValues = new float[]{0, 100};
            if (uricAcidRecords != null && uricAcidRecords.size() > 0) {
                ArrayList<UaRecord> tempList = new ArrayList<UaRecord>();
                tempList.addAll(uricAcidRecords);
                // 按测量值排序
                Collections.sort(tempList, new FloatValueComparator(this));
                rangeValues[0] = Float.parseFloat(tempList.get(0).value);
                rangeValues[1] = Float.parseFloat(tempList.get(tempList.size() - 1).value);
            }
            chartEntries.addAll(uricAcidRecords);
        }

        float min = rangeValues[0];
        float max = rangeValues[1];
        // 纵坐标的最大值
        float sectionY = (max - min) / 30.0f;
        if (sectionY > 0) {
            maxYValue = 100 * sectionY;
        } else {
            // Used when the range is zero, meaning every value is the same. With all values at 6,
            // the axis top becomes 12.
            maxYValue = max * 2;
        }
        // x轴方向相反
        Collections.reverse(chartEntries);
        leftAxis.setAxisMaximum(maxYValue);
        // 设值
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < chartEntries.size(); i++) {
            float y;
            if (strategy == 2 || strategy == 3) {
                // 血糖、胆固醇
                y = Float.parseFloat(chartEntries.get(i).bscr);
            } else {
                y = Float.parseFloat(chartEntries.get(i).value);
            }
            float realY;
            if (sectionY == 0) {
                // 所有测量值都相同
                realY = maxYValue / 2f;
            } else {
                // Shifts each value so the minimum lands at 50 sectionY, the middle of the
                // 100-sectionY axis. With min 30 and sectionY ≈ 2.33, a value of 30 plots at
                // ≈116.7 and a value of 100 at ≈186.7, both inside the ≈233.3 top.
                realY = (y - min) + 50 * sectionY;
            }
            // The X coordinate is the position in the reversed list, so points are evenly spaced
            // whatever the real dates are.
            Entry entry = new Entry(i, realY);
            entries.add(entry);
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setCircleRadius(5f);
        dataSet.setCircleHoleRadius(3f);
        // Dot and fill colours are set per tab. For a strategy outside 1–3, the library defaults
        // are kept and no gradient fill is set.
        if (strategy == 1) {
            dataSet.setCircleHoleColor(Color.parseColor("#2AD181"));
        } else if (strategy == 2) {
            dataSet.setCircleHoleColor(Color.parseColor("#5590E9"));
        } else if (strategy == 3) {
            dataSet.setCircleHoleColor(Color.parseColor("#FFA43A"));
        }
        dataSet.setColor(Color.parseColor("#FFFFFF"));
        // 让线填充颜色
        dataSet.setDrawFilled(true);
        // 填充用渐变
        if (strategy == 1) {
            dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#400F7B50"), Color.parseColor("#000F7B50")}));
        } else if (strategy == 2) {
            dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#400F267B"), Color.parseColor("#000F267B")}));
        } else if (strategy == 3) {
            dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#40DE6C03"), Color.parseColor("#00DE6C03")}));
        }
        dataSet.setLineWidth(2f);
        // 不要显示值
        dataSet.setDrawValues(false);
        // A cubic Bezier curve smooths the line between points. The invalidate call after setData
        // makes the chart redraw with the new data.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_health_control, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(alertReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the host's current tab index into a local and makes no other use of it.
        int fIndex = ((HomeActivity) activity).currentIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visit event is sent only while the host shows tab index 2, so resuming while another
        // home tab is shown records nothing.
        if (2 == ((HomeActivity) activity).currentIndex) {
            MobclickAgent.onEvent(activity, "healthcontrol_visit");
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Routes each header or root button by view id. Several branches first send a
        // MobclickAgent event, then open the matching screen.
        if (viewId == R.id.basicButton) {
            // 完善个人信息
            MobclickAgent.onEvent(activity, "healthcontrol_clickbasicdata");
            openActivity(BaseInfo2Activity.class);
        } else if (viewId == R.id.goutButton) {
            // 痛风测试
            MobclickAgent.onEvent(activity, "healthcontrol_clickGouttest");
            openActivity(GoutTestActivity.class);
        } else if (viewId == R.id.dagInquiryView) {
            // 药品问诊
            MobclickAgent.onEvent(activity, "healthcontrol_clickDruginquiry");
            openActivity(DrugListActivity.class);
        } else if (viewId == R.id.scanButton) {
            // 扫一扫
            openActivity(QrCodeActivity.class);
        } else if (viewId == R.id.bluetoothTipView) {
            openActivity(NsyBindActivity.class);
        } else if (viewId == R.id.bluetoothConnectedView) {
            // 已绑定智嗑仪，查看测量数据
            Intent intent = new Intent(activity, NsyCheckActivity.class);
            // Passes the current selectedType ("0" uric acid, "1" glucose, "2" cholesterol) so the
            // device screen knows which measurement the user was viewing.
            intent.putExtra("ua_from", selectedType);
            startActivity(intent);
        } else if (viewId == R.id.tabUricAcidText) {
            // 血尿酸
            selectTab(1);
        } else if (viewId == R.id.tabClucoseText) {
            // 血糖
            selectTab(2);
        } else if (viewId == R.id.tabCholesterolText) {
            // 胆固醇
            selectTab(3);
        } else if (viewId == R.id.tabIndicatorView) {
            // 进入
            if ("0".equals(selectedType)) {
                openActivity(UaHomeActivity.class);
            } else if ("1".equals(selectedType)) {
                openActivity(GluHomeActivity.class);
            } else if ("2".equals(selectedType)) {
                openActivity(ChoHomeActivity.class);
            }
        } else if (viewId == R.id.bluetoothBindView) {
            // 添加测量记录
            MobclickAgent.onEvent(activity, "healthcontrol_takeUAnotes");
            // The add screen is chosen by the same selectedType mapping, so the new record goes to
            // the tab being viewed.
            if ("0".equals(selectedType)) {
                openActivity(UaAdd2Activity.class);
            } else if ("1".equals(selectedType)) {
                openActivity(GluAddActivity.class);
            } else if ("2".equals(selectedType)) {
                openActivity(ChoAddActivity.class);
            }
        } else if (viewId == R.id.lifeRecordButton) {
            // 新增、编辑
            openActivity(LifeInfoActivity.class);
        } else if (viewId == R.id.moreButton) {
            // 核对清单
            MobclickAgent.onEvent(activity, "checklistAnalysis_open_ck");
            openActivity(CheckListHomeActivity.class);
        } else if(viewId == R.id.waterAlertSetView) {
            // 设置饮水
            openActivity(WaterAlertSetActivity.class);
        } else if(viewId == R.id.waterAlertStatusView) {
            // 饮水记录
            MobclickAgent.onEvent(activity, "drinkingReminding_open_ck");
            openActivity(WaterAlertActivity.class);
        } else if(viewId == R.id.drugAlertEmptyView) {
            // 添加用药记录
            openActivity(DrugAlertEmptyActivity.class);
        } else if(viewId == R.id.drugAlertView || viewId == R.id.drugAlertDetailView) {
            // 用药记录设置
            openActivity(DrugAlertActivity.class);
        }else if (viewId == R.id.todayEmotionNone) {
        	//用户选择emotion_none无症状
        	MobclickAgent.onEvent(activity, "healthcontrol_clicktodayemoticon");
        	// The today_type values 0–3 sent by these four buttons follow the same scale that
        	// onPostExecute uses to read lifeRecord.type: none, mild, moderate, severe.
        	Intent intent = new Intent(activity, LifeInfoActivity.class);
            intent.putExtra("today_type", "0");
            startActivity(intent);
		} else if (viewId == R.id.todayEmotionMild) {
			//用户选择emotion_mild 轻微
			MobclickAgent.onEvent(activity, "healthcontrol_clicktodayemoticon");
			Intent intent = new Intent(activity, LifeInfoActivity.class);
	        intent.putExtra("today_type", "1");
	        startActivity(intent);
		} else if (viewId == R.id.todayEmotionModerate) {
			//用户选择emotion_moderate 中度
			MobclickAgent.onEvent(activity, "healthcontrol_clicktodayemoticon");
			Intent intent = new Intent(activity, LifeInfoActivity.class);
	        intent.putExtra("today_type", "2");
	        startActivity(intent);
		} else if (viewId == R.id.todayEmotionSevere) {
			//用户选择emotion_severe 重度
			MobclickAgent.onEvent(activity, "healthcontrol_clicktodayemoticon");
			Intent intent = new Intent(activity, LifeInfoActivity.class);
	        intent.putExtra("today_type", "3");
	        startActivity(intent);
		}
    }

    /**
     * Fetches the overview from healthOverviewUrl and turns it into a HealthOverview, or returns
     * null when the response is not a success, the result is empty or the top-level parse throws.
     * Each section is parsed in its own try block, so a missing or malformed section leaves only
     * that part of the model unset.
     */
    public class LoadHealthDataTask extends AsyncTask<Void, Void, HealthOverview> {
        @Override
        public HealthOverview doInBackground(Void... params) {
            String url = ApiUrls.healthOverviewUrl;
            // If the post throws, data stays an empty string and is still handed to
            // ApiResponse.parse, so a network failure follows the same path as a bad response.
            String data = "";
            try {
                JSONObject requestJson = new JSONObject();
                // Both time bounds are sent as empty strings, so the request sets no date range.
                requestJson.put("startTime", "");
                requestJson.put("endTime", "");
                data = AppUtils.postJson(url, requestJson);
            } catch (Exception e) {
            }
            ApiResponse apiResponse = ApiResponse.parse(data);
            if (apiResponse.success) {
                String resultContent = apiResponse.result;
                try {
                    if (!TextUtils.isEmpty(resultContent)) {
                        HealthOverview model = new HealthOverview();
                        JSONObject json = new JSONObject(resultContent);
                        JSONArray jsonArray;
                        List<UaRecord> listArray;
                        String recordString;
                        try {
                            jsonArray = json.getJSONArray("uricAcidRecordList");
                            listArray = new ArrayList<UaRecord>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recordString = jsonArray.getString(i);
                                // Entries that parseTrendItem returns as null are dropped, so the
                                // list can be shorter than the JSON array.
                                UaRecord item = AppDataUtils.parseTrendItem(recordString);
                                if (item != null) {
                                    listArray.add(item);
                                }
                            }
                            model.uricAcidRecords = listArray;
                        } catch (Exception e) {
                        }
                        try {
                            jsonArray = json.getJSONArray("bloodGlucoseRecordList");
                            listArray = new ArrayList<UaRecord>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recordString = jsonArray.getString(i);
                                UaRecord item = AppDataUtils.parseTrendItem(recordString);
                                if (item != null) {
                                    listArray.add(item);
                                }
                            }
                            model.glucoseRecords = listArray;
                        } catch (Exception e) {
                        }
                        try {
                            jsonArray = json.getJSONArray("cholesterolRecordList");
                            listArray = new ArrayList<UaRecord>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recordString = jsonArray.getString(i);
                                UaRecord item = AppDataUtils.parseTrendItem(recordString);
                                if (item != null) {
                                    listArray.add(item);
                                }
                            }
                            model.cholesterolRecords = listArray;
                        } catch (Exception e) {
                        }

                        // 核对清单
                        try {
                            jsonArray = json.getJSONArray("checklistDataList");
                            // Checklist items are parsed into a local list that is never stored on
                            // the model, so they do not reach the screen.
                            List<CheckItem> checkItems = new ArrayList<CheckItem>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                CheckItem item = new CheckItem();
                                item.recordCount = AppUtils.getJsonString(temp, "checkRecordNum", "0");
                                item.value = AppUtils.getJsonString(temp, "checkResult", "");
                                item.date = AppUtils.getJsonString(temp, "checklistTime", "");
                                item.date = AppUtils.formatChineseDate(item.date);
                                item.name = AppUtils.getJsonString(temp, "termName", "");
                                item.unit = AppUtils.getJsonString(temp, "unit", "");
                                checkItems.add(item);
                            }
                        } catch (Exception e) {
                        }

                        // 饮水记录
                        try {
                            JSONObject temp = json.getJSONObject("drinkingWaterReminderView");
                            // Both water amounts fall back to "0" when their key is absent, so the
                            // header can show "0" and "/0ml" instead of empty text.
                            model.dailyWaterGoal = AppUtils.getJsonString(temp, "dailyGoal", "0");
                            model.haveDrunkWater = AppUtils.getJsonString(temp, "haveDrunkToday", "0");
                        } catch (Exception e) {
                        }

                        // 服药提醒
                        try {
                            JSONObject temp = json.getJSONObject("reminderTimeView");
                            model.reminderTime = AppUtils.getJsonString(temp, "reminderTime", "");
                            // The reminder time is set before the drug list is read. If
                            // drugInforList is missing, the time is kept while drugReminders stays
                            // unset, which onPostExecute shows as the set-a-drug card.
                            jsonArray = temp.getJSONArray("drugInforList");
                            List<DrugAlertItem> list = new ArrayList<DrugAlertItem>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                temp = jsonArray.getJSONObject(i);
                                DrugAlertItem item = new DrugAlertItem();
                                item.drugName = AppUtils.getJsonString(temp, "drugName", "");
                                item.everyTimeQuantity = AppUtils.getJsonString(temp, "everyTimeQuantity", "");
                                item.specsName = AppUtils.getJsonString(temp, "specsName", "");
                                item.noteNames = AppUtils.getJsonString(temp, "noteNames", "");
                                item.reminderTimes = AppUtils.getJsonString(temp, "reminderTimes", "");
                                list.add(item);
                            }
                            model.drugReminders = list;
                        } catch (Exception e) {
                        }

                        // Checked with has() because getString would throw and send control to the
                        // outer catch, which would discard the whole model.
                        if (json.has("lifeRecordListHealth")) {
                            String lifeRecordJson = json.getString("lifeRecordListHealth");
                            model.lifeRecord = AppUtils.parseLifeRecord(lifeRecordJson);
                        }
                        model.snCode = AppUtils.getJsonString(json, "snCode", "");
                        model.medicationReminderPlan = AppUtils.getJsonString(json, "medicationReminderPlan", "0");
                        model.drinkingWaterReminderPlan = AppUtils.getJsonString(json, "drinkingWaterReminderPlan", "0");
                        return model;
                    }

                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(HealthOverview result) {
            super.onPostExecute(result);
            refreshLayout.finishRefreshing();
            healthData = result;
            if (healthData != null) {
                updateBluetoothCode(healthData.snCode);
                // 服药提醒
                drugPlanFlag = healthData.medicationReminderPlan;
                drugReminders = healthData.drugReminders;
                reminderTime = healthData.reminderTime;
                // Three drug-card states: an empty or "0" plan shows the add card; a plan with no
                // time, or a time but no drugs, shows the settings card; a plan with both a time
                // and drugs shows the detail card with the time and the first drug's name.
                if (TextUtils.isEmpty(drugPlanFlag) || "0".equals(drugPlanFlag)) {
                    // 无记录
                    drugAlertEmptyView.setVisibility(View.VISIBLE);
                    drugAlertView.setVisibility(View.GONE);
                    drugAlertDetailView.setVisibility(View.GONE);
                } else {
                    drugAlertEmptyView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(reminderTime)) {
                        // 不提醒
                        drugAlertView.setVisibility(View.VISIBLE);
                        drugAlertDetailView.setVisibility(View.GONE);
                    } else {
                        if (drugReminders == null || drugReminders.size() == 0) {
                            // 有时间，但没有药，显示设置药品
                            drugAlertView.setVisibility(View.VISIBLE);
                            drugAlertDetailView.setVisibility(View.GONE);
                        } else {
                            drugAlertView.setVisibility(View.GONE);
                            drugAlertDetailView.setVisibility(View.VISIBLE);

                            DrugAlertItem data = drugReminders.get(0);
                            drugTimeText.setText(reminderTime);
                            drugNameText.setText(data.drugName);
                        }
                    }
                }
                // 饮水设置
                waterPlanFlag = healthData.drinkingWaterReminderPlan;
                dailyWaterGoal = healthData.dailyWaterGoal;
                haveDrunkWater = healthData.haveDrunkWater;
                if (TextUtils.isEmpty(waterPlanFlag) || "0".equals(waterPlanFlag)) {
                    // 无记录
                    waterAlertSetView.setVisibility(View.VISIBLE);
                    waterAlertStatusView.setVisibility(View.GONE);
                } else {
                    waterAlertSetView.setVisibility(View.GONE);
                    waterAlertStatusView.setVisibility(View.VISIBLE);
                    // With 500 drunk and a goal of 2000, the two texts read "500" and "/2000ml".
                    waterDrunkText.setText(haveDrunkWater);
                    waterGoalText.setText("/" + dailyWaterGoal + "ml");
                }
                uricAcidRecords = healthData.uricAcidRecords;
                glucoseRecords = healthData.glucoseRecords;
                cholesterolRecords = healthData.cholesterolRecords;
                // Redraws the chart for the tab the user had open, using the record lists just
                // copied, so a reload does not jump back to the first tab.
                selectTab(selectedTab);
                // 生活记录
                lifeRecord = healthData.lifeRecord;
                if (lifeRecord == null) {
                    lifeRecordEmptyView.setVisibility(View.VISIBLE);
                    lifeRecordDetailView.setVisibility(View.GONE);
                    lifeRecordTitleText.setText("今天感觉怎么样？");
                } else {
                    lifeRecordEmptyView.setVisibility(View.GONE);
                    lifeRecordDetailView.setVisibility(View.VISIBLE);
                    lifeRecordTitleText.setText("生活记录");
                    lifeKeyValueList.setKeyValues(lifeRecord.keyValues);
                    // A type outside "0"–"3" leaves the icon and both texts as they were from the
                    // last load.
                    if ("0".equals(lifeRecord.type)) {
                        emotionIcon.setImageResource(R.drawable.emotion_0);
                        emotionLevelText.setText("未发作");
                        emotionDescText.setText("感觉很棒");
                    } else if ("1".equals(lifeRecord.type)) {
                        emotionIcon.setImageResource(R.drawable.emotion_1);
                        emotionLevelText.setText("轻度疼痛");
                        emotionDescText.setText("不影响生活");
                    } else if ("2".equals(lifeRecord.type)) {
                        emotionIcon.setImageResource(R.drawable.emotion_2);
                        emotionLevelText.setText("中度疼痛");
                        emotionDescText.setText("影响正常生活");
                    } else if ("3".equals(lifeRecord.type)) {
                        emotionIcon.setImageResource(R.drawable.emotion_3);
                        emotionLevelText.setText("重度疼痛");
                        emotionDescText.setText("卧床不起");
                    }
                    // 发作间隔
                    if ("".equals(lifeRecord.daysSinceLast) || "0".equals(lifeRecord.daysSinceLast)) {
                        lifeRecordIntervalText.setVisibility(View.GONE);
                    } else {
                        lifeRecordIntervalText.setVisibility(View.VISIBLE);
                        lifeRecordIntervalText.setText("距上次发作" + lifeRecord.daysSinceLast + "天");
                    }
                }

            }
        }
    }

    public BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action has the same effect: one reload, subject to the running-task
            // check in loadHealthData.
            if (intent != null) {
                loadHealthData();
            }
        }
    };

    // 选中某一项
    public final void selectTab(int tabIndex) {
        // Cleared first so an index outside 1–3 leaves selectedType empty. Without a match, no
        // chart is redrawn and the click routes in onClick do nothing.
        selectedType = "";
        selectedTab = tabIndex;
        // All three tabs are reset to dark text with no background, and then only the chosen tab
        // is highlighted.
        uricAcidTabText.setTextColor(Color.parseColor("#252528"));
        glucoseTabText.setTextColor(Color.parseColor("#252528"));
        cholesterolTabText.setTextColor(Color.parseColor("#252528"));
        uricAcidTabText.setBackground(null);
        glucoseTabText.setBackground(null);
        cholesterolTabText.setBackground(null);
        if (tabIndex == 1) {
            selectedType = "0";
            tabIndicator.setVisibility(View.VISIBLE);
            uricAcidTabText.setBackgroundResource(R.drawable.tab_bg_green);
            uricAcidTabText.setTextColor(Color.parseColor("#FFFFFF"));
            tabIndicator.setBackgroundResource(R.drawable.home_green);
            chartTitleText.setText("血尿酸记录");
            chartDescText.setText("记录尿酸变化");
            unitText.setText("μmol/L");

            // When healthData has no uric acid records, the empty view is shown and seven
            // placeholder records are written into uricAcidRecords, so drawChart still draws a
            // sample curve behind the empty message. healthData itself is unchanged, so the next
            // selectTab call shows the empty state again.
            if (healthData == null
                    || (healthData.uricAcidRecords == null || healthData.uricAcidRecords.size() == 0)) {
                // 没有数据
                chartEmptyView.setVisibility(View.VISIBLE);
                chartContentView.setVisibility(View.GONE);
                // 模拟数据
                uricAcidRecords = buildPlaceholderRecords();
                drawChart(1);
            } else {
                // 有数据
                chartEmptyView.setVisibility(View.GONE);
                chartContentView.setVisibility(View.VISIBLE);
                // 最新的数据
                UaRecord latestItem = uricAcidRecords.get(0);
                latestValueText.setText(AppUtils.formatChineseDate(latestItem.date));
                latestDateText.setText(latestItem.value);
                drawChart(1);
            }
        } else if (tabIndex == 2) {
            selectedType = "1";
            tabIndicator.setVisibility(View.VISIBLE);
            glucoseTabText.setBackgroundResource(R.drawable.tab_bg_blue);
            glucoseTabText.setTextColor(Color.parseColor("#FFFFFF"));
            tabIndicator.setBackgroundResource(R.drawable.home_blue);
            chartTitleText.setText("血糖记录");
            chartDescText.setText("记录血糖变化");
            unitText.setText("mmol/L");
            if (healthData == null
                    || (healthData.glucoseRecords == null || healthData.glucoseRecords.size() == 0)) {
                // 没有数据
                chartEmptyView.setVisibility(View.VISIBLE);
                chartContentView.setVisibility(View.GONE);
                // 模拟数据
                glucoseRecords = buildPlaceholderRecords();
                drawChart(2);
            } else {
                // 有数据
                chartEmptyView.setVisibility(View.GONE);
                chartContentView.setVisibility(View.VISIBLE);
                // 最新的数据
                UaRecord latestItem = glucoseRecords.get(0);
                latestValueText.setText(AppUtils.formatChineseDate(latestItem.date));
                latestDateText.setText(latestItem.bscr);
                drawChart(2);
            }
        } else if (tabIndex == 3) {
            selectedType = "2";
            tabIndicator.setVisibility(View.VISIBLE);
            cholesterolTabText.setBackgroundResource(R.drawable.tab_bg_yellow);
            cholesterolTabText.setTextColor(Color.parseColor("#FFFFFF"));
            tabIndicator.setBackgroundResource(R.drawable.home_yellow);
            chartTitleText.setText("胆固醇记录");
            chartDescText.setText("记录胆固醇变化");
            unitText.setText("mmol/L");
            if (healthData == null
                    || (healthData.cholesterolRecords == null || healthData.cholesterolRecords.size() == 0)) {
                // 没有数据
                chartEmptyView.setVisibility(View.VISIBLE);
                chartContentView.setVisibility(View.GONE);
                // 模拟数据
                cholesterolRecords = buildPlaceholderRecords();
                drawChart(3);
            } else {
                // 有数据
                chartEmptyView.setVisibility(View.GONE);
                chartContentView.setVisibility(View.VISIBLE);
                // 最新的数据
                UaRecord latestItem = cholesterolRecords.get(0);
                latestValueText.setText(AppUtils.formatChineseDate(latestItem.date));
                latestDateText.setText(latestItem.bscr);
                drawChart(3);
            }
        }
    }

    /**
     * 绑定智嗑仪
     *
     * @param snCode
     */
    public final void updateBluetoothCode(String snCode) {
        // Reflects whether a device is bound. An empty code shows the bind and tip views; any
        // other code shows the connected view. The shared ApiUrls.bluetoothCode and the stored
        // preference are written only when the code changes, so repeated loads with the same code
        // skip the preference write.
        if (TextUtils.isEmpty(snCode)) {
            // 空
            if (!"".equals(ApiUrls.bluetoothCode)) {
                ApiUrls.bluetoothCode = "";
                AppUtils.putPreference(activity, "user_bluetooth_code", "");
            }
            bluetoothConnectedView.setVisibility(View.GONE);
            bluetoothBindView.setVisibility(View.VISIBLE);
            bluetoothTipView.setVisibility(View.VISIBLE);
        } else {
            // 绑定了
            if ("".equals(ApiUrls.bluetoothCode) || !ApiUrls.bluetoothCode.equals(snCode)) {
                ApiUrls.bluetoothCode = snCode;
                AppUtils.putPreference(activity, "user_bluetooth_code", snCode);
            }
            bluetoothConnectedView.setVisibility(View.VISIBLE);
            bluetoothBindView.setVisibility(View.GONE);
            bluetoothTipView.setVisibility(View.GONE);
        }
    }
}
