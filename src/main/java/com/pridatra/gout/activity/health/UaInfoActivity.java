/*
 * Shows the user's uric acid readings as a header with the latest value, a date-range label, a
 * line chart and an optional banner photo, and lets the user filter by period, open the full list
 * or add a reading. Loading runs on background threads through UaInfoListLoadTask, and the handler
 * does all the view updates. Message 1 redraws everything from the shared records and photos
 * fields, and message 2 refreshes only the header from latestRecord. The filter dialog writes
 * startDate and endDate before reloading, and a broadcast triggers a reload with the current
 * dates.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;
import app.gout.helper.CancelClickListener;
import app.gout.model.BannerItem;
import app.gout.model.UaRecord;
import app.health.task.ScaledAxisFormatter;
import app.health.task.UaInfoAxisFormatter;
import app.health.task.UaInfoCacheFlushTask;
import app.health.task.UaInfoChartSelectListener;
import app.health.task.UaInfoListLoadTask;
import app.health.task.UaInfoRecordComparator;
import app.util.AppHelpers;

import app.ui.statusbar.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UaInfoActivity extends BaseActivity implements View.OnClickListener {
    public View emptyView;
    /**
     * Read by handler message 1, where index 0 fills the header and the right end of the date
     * range, and the last index fills the left end. The chart step reverses this list in place.
     */
    public List<UaRecord> records;
    public ImageView photoView;
    /**
     * Only the first item is shown and acted on when tapped, and a null or empty list hides the
     * photo.
     */
    public List<BannerItem> photos;
    /**
     * Used only by handler message 2, which leaves the header untouched while this is null.
     */
    public UaRecord latestRecord;

    public TextView dateRangeText;

    public LineChart chart;
    public XAxis xAxis;
    public YAxis leftAxis;

    public TextView valueText;
    public TextView unitText;
    public TextView titleText;
    public TextView statusText;

    /**
     * Starts at 100 and is replaced only when the computed scale is positive. A data set whose
     * values are all equal therefore keeps whatever maximum was last set.
     */
    public float yAxisMax = 100f;

    /**
     * Both are written by the filter dialog as yyyy-MM-dd, with endDate set to today.
     */
    public String startDate = "";
    public String endDate = "";

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showToast((String) msg.obj);
                    break;
                case 1:
                    // With no records the header shows today's date in the MM月dd日 pattern, a
                    // no-data value at a smaller text size, and no unit.
                    if(records==null || records.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                        titleText.setText(format.format(Calendar.getInstance().getTime())+"，尿酸值");
                        valueText.setText("无数据");
                        valueText.setTextSize(20);
                        unitText.setVisibility(View.GONE);
                        statusText.setText("无");
                    }else{
                        emptyView.setVisibility(View.GONE);
                        UaRecord lastest = records.get(0);
                        titleText.setText(AppUtils.formatMonthDay(lastest.date) + "，尿酸值");
                        valueText.setText(lastest.value);
                        valueText.setTextSize(36);
                        unitText.setVisibility(View.VISIBLE);
                        statusText.setText(lastest.trendContent);

                        UaRecord oldest = records.get(records.size() - 1);
                        // Dashes become dots and the range is joined with an em dash, running from
                        // the last element to the first.
                        dateRangeText.setText(oldest.date.replace("-", ".") +
                                "\u2014" + lastest.date.replace("-", "."));
                    }

                    // The axes are always set in onCreate, so in practice this branch clears the
                    // chart only when there are no records.
                    if(leftAxis==null || xAxis==null || records==null || records.size()==0){
                        chart.clear();
                    }else {
                        float min = 0, max = 100;
                        if (records != null && records.size() > 0) {
                            List<UaRecord> temp = new ArrayList<>();
                            temp.addAll(records);
                            // Sorts a copy so the display order of records is not disturbed. The
                            // sorted first element gives min, and AppHelpers.getFromEnd supplies
                            // max.
                            Collections.sort(temp, new UaInfoRecordComparator(UaInfoActivity.this));
                            // Float.parseFloat throws NumberFormatException if a stored value is
                            // not numeric.
                            min = Float.parseFloat(temp.get(0).value);
                            max = Float.parseFloat(((UaRecord) AppHelpers.getFromEnd(temp, 1)).value);
                        }
                        // Example: min 300 and max 480 give scale 3, so yAxisMax becomes 300.
                        float scale = (max - min) / 60f;
                        if (scale > 0) {
                            yAxisMax = 100f * (scale);
                        }
                        // Reversing in place puts the element the header used as the oldest at x =
                        // 0, so the line runs left to right toward the header's latest reading.
                        Collections.reverse(records);
                        //画左边坐标
                        leftAxis.setAxisMaximum(yAxisMax);
                        //画下边坐标
                        xAxis.setLabelCount(7, true);
                        xAxis.setValueFormatter(new UaInfoAxisFormatter(UaInfoActivity.this));
                        //初始化数据
                        List<Entry> values = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            UaRecord entity = records.get(i);
                            float f = Float.parseFloat(entity.value);
                            // Shifts each value so that min sits at 20 × scale. With the numbers
                            // above, 300 maps to 60 and 480 maps to 240, which places points
                            // between 20% and 80% of yAxisMax. When all values are equal the scale
                            // is 0 and every point is drawn at 50.
                            float f1 = scale == 0 ? 50 : ((f - min) + scale * 20);
                            values.add(new Entry((float) (i), f1));
                        }
                        //设置折线
                        LineDataSet dataSet = new LineDataSet(values, "");
                        dataSet.setDrawVerticalHighlightIndicator(false);
                        dataSet.setDrawHorizontalHighlightIndicator(false);
                        dataSet.setCircleColor(Color.WHITE);
                        dataSet.setCircleRadius(5f);
                        dataSet.setCircleHoleRadius(3f);
                        dataSet.setCircleHoleColor(Color.parseColor("#2AD181"));
                        dataSet.setColor(Color.parseColor("#FFFFFF"));
                        dataSet.setValueTextColor(Color.parseColor("#FFFFFF"));
                        dataSet.setValueTextSize(10f);
                        // Receives the same scale and min used for the point mapping, so the point
                        // labels can be produced from the shifted y values.
                        dataSet.setValueFormatter(new ScaledAxisFormatter(UaInfoActivity.this, scale, min));
                        dataSet.setDrawFilled(true);
                        dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                Color.parseColor("#400F7B50"),
                                Color.parseColor("#000F7B50")
                        }));
                        dataSet.setLineWidth(2f);
                        dataSet.setDrawValues(true);
                        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        LineData lineData = new LineData(dataSet);
                        // The listener is attached on every redraw, before the new data is set.
                        chart.setOnChartValueSelectedListener(new UaInfoChartSelectListener(UaInfoActivity.this));
                        chart.setData(lineData);
                        chart.invalidate();
                    }

                    // Only the first banner item is loaded into the view.
                    if(photos==null || photos.size()<=0){
                        photoView.setVisibility(View.GONE);
                    }else{
                        photoView.setVisibility(View.VISIBLE);
                        BannerItem item = photos.get(0);
                        AppUtils.loadImagePlaceholderA(UaInfoActivity.this, item.imageUrl, photoView);
                    }
                    break;
                case 2:
                    // Updates only the header text and leaves the chart and date range unchanged.
                    if(latestRecord!=null){
                        titleText.setText(AppUtils.formatMonthDay(latestRecord.date) + "，尿酸值");
                        valueText.setText(latestRecord.value);
                        valueText.setTextSize(36);
                        unitText.setVisibility(View.VISIBLE);
                        statusText.setText(latestRecord.trendContent);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);
        setContentView(R.layout.activity_ua_info);

        // Registered here and unregistered in onDestroy, so a record-added broadcast reloads the
        // page while it exists.
        AppUtils.registerReceiver(this, "panda_ua_add_success", refreshReceiver);

        findViewById(R.id.button_history_all).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_take_ua).setOnClickListener(this);
        findViewById(R.id.button_results_filter).setOnClickListener(this);
        dateRangeText = (TextView) findViewById(R.id.text_weight_history_time);

        chart = (LineChart) findViewById(R.id.chart);
        titleText = (TextView) findViewById(R.id.text_ua_top_title);
        valueText = (TextView) findViewById(R.id.text_ua_top_value);
        unitText = (TextView) findViewById(R.id.text_ua_top_unit);
        statusText = (TextView) findViewById(R.id.text_ua_top_status);

        emptyView = findViewById(R.id.empty_view);

        photoView = (ImageView) findViewById(R.id.image_ua_info_photo);
        photoView.setOnClickListener(this);

        // Placeholder label covering six days ago to today, shown until message 1 replaces it with
        // the range of the loaded records.
        String from = AppUtils.getDateSixDaysAgo();
        String to = AppUtils.getToday();
        dateRangeText.setText(from.replace("-", ".") + "\u2014" + to.replace("-", "."));

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setNoDataText("");
        chart.setNoDataTextColor(Color.WHITE);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setExtraRightOffset(20);
        chart.setExtraLeftOffset(20);
        chart.setMaxHighlightDistance(10);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setTextSize(10);
        xAxis.setGridColor(Color.parseColor("#32FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#4CFFFFFF"));
        xAxis.setAxisLineWidth(1f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(11, true);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setTextSize(10);
        YAxis axis = leftAxis;
        // The left axis is hidden, but its maximum and the minimum of 0 still bound the plotted
        // values.
        axis.setEnabled(false);
        axis.setAxisMaximum(yAxisMax);
        leftAxis.setAxisMinimum((float) (0));

        // Loads with the empty startDate and endDate: the whole history.
        new Thread(new UaInfoListLoadTask(this)).start();
        // Analytics event for opening this page.
        MobclickAgent.onEvent(UaInfoActivity.this,"UArecords_visit");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        AppUtils.unregisterReceiver(this, refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with whatever startDate and endDate the last filter choice left.
            loadData(UaInfoActivity.this);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.button_back){
            onBackPressed();
        }else if(id==R.id.button_history_all){
            MobclickAgent.onEvent(UaInfoActivity.this,"UArecords_Allrecords");
            gotoActivity(UaListActivity.class);
        }else if(id==R.id.button_take_ua){
            MobclickAgent.onEvent(UaInfoActivity.this,"UArecords_takeUAnotes");
            gotoActivity(UaAddActivity.class);
        }else if(id==R.id.button_results_filter){
            // Inside this listener, dialog names the activity's field rather than the local
            // declared below, so it relies on the assignment at the end of this branch.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    String tag = (String) v.getTag();
                    // Tags 1 and 2 come from the three-month and half-year items set below.
                    if("1".equals(tag) || "2".equals(tag)){
                        endDate = AppUtils.getToday();
                        // Start date is three (tag 1) or six (tag 2) months back plus one day.
                        // Example: on the 15th it gives the 16th three months earlier, so the span
                        // ending today covers three months inclusive.
                        SimpleDateFormat savedFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MONTH, "1".equals(tag) ? -3 : -6);
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        startDate = savedFormat.format(cal.getTime());
                        UaInfoActivity.loadData(UaInfoActivity.this);
                    }else if("3".equals(tag)){
                        endDate = AppUtils.getToday();
                        SimpleDateFormat savedFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        Calendar cal = Calendar.getInstance();
                        // Same plus-one-day rule over a year: on the 15th the range starts on the
                        // 16th one year earlier.
                        cal.add(Calendar.YEAR, -1);
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        startDate = savedFormat.format(cal.getTime());
                        UaInfoActivity.loadData(UaInfoActivity.this);
                    }
                }
            };

            AlertDialog dialog = new AlertDialog.Builder(UaInfoActivity.this).create();
            // The back key and outside taps do not close the dialog, only the cancel button or
            // choosing a period does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The view returned for the cancel id receives the listener that closes this dialog.
            AppHelpers.configureWindow(window, params, Gravity.BOTTOM, R.layout.dialog_history_filter, R.id.button_cancel)
                    .setOnClickListener(new CancelClickListener(dialog));
            TextView item1 = (TextView) window.findViewById(R.id.text_filter_3months);
            TextView item2 = (TextView) window.findViewById(R.id.text_filter_halfyear);
            TextView item3 = (TextView) window.findViewById(R.id.text_filter_1year);

            item1.setTag("1");
            item2.setTag("2");
            item3.setTag("3");

            item1.setOnClickListener(listener);
            item2.setOnClickListener(listener);
            item3.setOnClickListener(listener);

            // Must be set before any item is tapped, because the item listener calls cancel on
            // this field.
            this.dialog = dialog;
        }else if(id==R.id.image_ua_info_photo){
            // Opens the first banner's target, then flushes a cache for its id on a separate
            // thread.
            if(photos!=null && photos.size()>=1){
                BannerItem item = photos.get(0);
                if(item != null){
                    AppUtils.navigateByType(this, item.type, item.redirectId, item.title);
                    new Thread(new UaInfoCacheFlushTask(this, item.id)).start();
                }
            }
        }
    }

    /**
     * Each call starts its own loader thread, with no check for a load already in progress. The
     * record-added receiver and both filter branches use it.
     */
    public static void loadData(final UaInfoActivity activity){
        new Thread(new UaInfoListLoadTask(activity)).start();
    }
}
