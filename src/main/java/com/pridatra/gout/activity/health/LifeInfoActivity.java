/*
 * Shows a seven-day strip of dates with a colored indicator per day, a panel for the selected day
 * that holds a placeholder, the saved record's details or an editing form, and a month-grid date
 * picker in a bottom dialog. onCreate binds every view, calls refreshDate for today and then
 * loadRecords. LoadRecordsTask posts selectedDate and recordType, stores the parsed list in
 * records, and then routes the result by recordType: "0" re-runs selectDay on the week strip,
 * anything else feeds the month grid adapter. Submitting the form joins the selected tag codes
 * into tagsJoined and starts LifeInfoSaveTask on a new thread. The handler reacts to message codes
 * 0 to 3, and 2 and 3 are posted here to re-enable the week buttons.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView2;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.HealthOverviewAdapter;
import app.gout.model.LifeRecord;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.health.task.LifeInfoCancelListener;
import app.health.task.LifeInfoSaveTask;
import app.health.task.NextMonthClickListener;
import app.health.task.PrevMonthClickListener;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生活信息
 *
 * 显示近一周的生活状态
 */
public class LifeInfoActivity extends BaseActivity implements View.OnClickListener {

    /* 基础条件 */
    public String todayDate; // 当日日期
    /**
     * Read through substring(0, 7) as the year-month label and substring(8) as the day number, and
     * ordered against todayDate with compareTo, so its characters must sort in date order.
     */
    public String selectedDate; // 选择日期
    /**
     * Filled by AppUtils.getWeekDates. Loops that take it together with the seven slot arrays stop
     * at its size in refreshDate, while selectDay indexes it for all seven slots.
     */
    public List<String> dateList; // 一周日期
    /**
     * Replaced whole by onPostExecute, which stores an empty list when a load fails, so it is
     * never null after a load.
     */
    public List<LifeRecord> records = new ArrayList<>(); // 查询结果
    /**
     * Read twice by LoadRecordsTask: as the request's lifeRecordType and again in onPostExecute to
     * choose the week or the month branch. refreshDate sets it to "0" and onRightClick sets it to
     * "1".
     */
    public String recordType = "0"; // 请求类型 0 一周状态 1 自然月状态
    /**
     * Assigned on every pass of refreshDate's loop, so it keeps only the result for the last date
     * in the strip. It is true only when that date is strictly before today, and the next_week
     * click returns early while it is false.
     */
    public boolean isPastDate; // 当前周最后一天是否在当日之前
    /**
     * Set by onRightClick by comparing the year-month prefixes of todayDate and selectedDate.
     */
    public boolean monthChanged; // 选择日期是否不在当月
    /**
     * Slot of selectedDate within dateList. After a week-mode load, onPostExecute passes it back
     * to selectDay.
     */
    public int selectedIndex; // 选中的日期位置
    /**
     * Stops onRightClick from opening a second picker. dialogCancelListener clears it.
     */
    public boolean dialogShown;
    /**
     * May be null when the intent carries no extra. When it is non-empty and today is selected,
     * selectDay opens the form preset to this category.
     */
    public String todayType; // 传入的当日状态
    /**
     * First record in records whose date equals selectedDate, or null. The edit_icon click
     * preloads the form from it.
     */
    public LifeRecord selectedRecord; // 选中日期的记录

    /* 标题栏 */
    public ImageView editIcon; // 编辑

    /* 周列表头部元素 */
    public TextView dateLabel; // 年月
    public TextView lunarLabel; // 周几
    public TextView prevDayButton; // 上一周
    public TextView nextDayButton; // 下一周
    /**
     * The five arrays below run in parallel: index i in each refers to the same day slot. onCreate
     * fills them from the matching index of the five id arrays.
     */
    public View[] dayViews = new View[7]; // 一周日期
    public View[] dayMarkers = new View[7]; // 选中标记
    public TextView[] dayLabels = new TextView[7]; // 周几
    public TextView[] dayTexts = new TextView[7]; // 日期
    public View[] dayIndicators = new View[7]; // 颜色块

    // 周列表头部元素ID
    public int[] dayViewIds = new int[] {
            R.id.day_0,
            R.id.day_1,
            R.id.day_2,
            R.id.day_3,
            R.id.day_4,
            R.id.day_5,
            R.id.day_6,
    };
    /**
     * Must keep the same slot order as dayViewIds, because onCreate pairs the two arrays by index.
     */
    public int[] dayMarkerIds = new int[] {
            R.id.day_0_marker,
            R.id.day_1_marker,
            R.id.day_2_marker,
            R.id.day_3_marker,
            R.id.day_4_marker,
            R.id.day_5_marker,
            R.id.day_6_marker,
    };
    public int[] dayLabelIds = new int[] {
            R.id.day_0_label,
            R.id.day_1_label,
            R.id.day_2_label,
            R.id.day_3_label,
            R.id.day_4_label,
            R.id.day_5_label,
            R.id.day_6_label,
    };
    public int[] dayTextIds = new int[] {
            R.id.day_0_text,
            R.id.day_1_text,
            R.id.day_2_text,
            R.id.day_3_text,
            R.id.day_4_text,
            R.id.day_5_text,
            R.id.day_6_text,
    };
    public int[] dayIndicatorIds = new int[] {
            R.id.day_0_indicator,
            R.id.day_1_indicator,
            R.id.day_2_indicator,
            R.id.day_3_indicator,
            R.id.day_4_indicator,
            R.id.day_5_indicator,
            R.id.day_6_indicator,
    };

    /* 记录展示面板 */
    public View placeholderView; // 占位视图
    /**
     * placeholderView, formView and detailContainer act as three exclusive states. Every branch
     * that shows one of them hides the other two.
     */
    public View formView; // 编辑表单
    public View detailContainer; // 详细信息
    public ImageView statusIcon; // 状态图标
    public TextView statusTitle; // 状态标题
    public TextView statusDescription; // 状态说明
    public TagListView2 tagList; // Tags
    public TextView recordTitle; // 记录标题

    /* 编辑表单 */
    public View panelCategory0; // 未发作
    /**
     * After selectCategory at most one of these four is visible, and the visible one marks the
     * chosen category.
     */
    public View panelCategory1; // 轻度疼痛
    public View panelCategory2; // 中度疼痛
    public View panelCategory3; // 重度疼痛
    /**
     * tagText0 to tagText6 correspond to the tag codes "0" to "6" that toggleTag adds and removes.
     */
    public TextView tagText0;
    public TextView tagText1;
    public TextView tagText2;
    public TextView tagText3;
    public TextView tagText4;
    public TextView tagText5;
    public TextView tagText6;
    /**
     * toggleTag makes it clickable only when a category is set and at least one tag is selected.
     * selectCategory checks the tags alone.
     */
    public TextView submitButton; // 提交

    /* 选择器 */
    public DayGridAdapter dayAdapter; // 自然月选择器

    /* 列表 */
    public View headerView;
    /**
     * Carries headerView as its list header, and the header holds the whole week strip and the
     * record panel.
     */
    public ListView listView;
    public HealthOverviewAdapter listAdapter;

    /**
     * onPostExecute calls finishRefreshing on it after every load, whether or not the load
     * succeeded.
     */
    public TwinklingRefreshLayout refreshLayout; // 下拉刷新布局

    /* 条件 */
    public String selectedCategory = ""; // 记录类型（0 未发作 1 轻度疼痛 2 中度疼痛 3 重度疼痛）
    /**
     * Comma-separated tag codes in selection order, rebuilt by the submit handler. For selection
     * "3","1" it holds "3,1".
     */
    public String tagsJoined = ""; // 拼接好的 tags
    /**
     * Keeps insertion order. toggleTag's contains check means a code never appears twice.
     */
    public List<String> selectedTags = new ArrayList<>(); // 选中的 tags

    /* 请求任务 */
    public LoadRecordsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_info);

        // 当日状态 today_type 0 未发作 1 轻度疼痛 2 中度疼痛 3 重度疼痛
        Intent intent = getIntent();
        // Category codes "0" to "3". The value is null when the extra is absent.
        todayType = intent.getStringExtra("today_type");

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        // Inflated without a parent, so every header view below is found through headerView and
        // not through the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.content_life_info_header, null);
        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Load-more is switched off here, so normally only onRefresh from refreshListener fires.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        listView = findViewById(R.id.list_view);
        // 列表数据视图
        listAdapter = new HealthOverviewAdapter(this);
        // The header is added before setAdapter, because some older platform versions reject
        // addHeaderView once an adapter has been set.
        listView.addHeaderView(headerView);
        listView.setAdapter(listAdapter);

        // 周列表头部
        dateLabel = headerView.findViewById(R.id.header_date_label);
        prevDayButton = headerView.findViewById(R.id.previous_week);
        nextDayButton = headerView.findViewById(R.id.next_week);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = headerView.findViewById(dayViewIds[i]);
            dayMarkers[i] = headerView.findViewById(dayMarkerIds[i]);
            dayLabels[i] = headerView.findViewById(dayLabelIds[i]);
            dayTexts[i] = headerView.findViewById(dayTextIds[i]);
            dayIndicators[i] = headerView.findViewById(dayIndicatorIds[i]);
            // All seven day slots share this activity's onClick, which maps each id to a selectDay
            // index.
            dayViews[i].setOnClickListener(this);
        }
        // 编辑
        editIcon = headerView.findViewById(R.id.edit_icon);
        editIcon.setOnClickListener(this);

        lunarLabel = headerView.findViewById(R.id.lunar_label);
        placeholderView = headerView.findViewById(R.id.placeholder);
        // 添加按钮
        headerView.findViewById(R.id.add_button).setOnClickListener(this);

        // 编辑表单
        formView = headerView.findViewById(R.id.panel);
        // 0 未发作
        headerView.findViewById(R.id.category_0).setOnClickListener(this);
        // 1 轻度疼痛
        headerView.findViewById(R.id.category_1).setOnClickListener(this);
        // 2 中度疼痛
        headerView.findViewById(R.id.category_2).setOnClickListener(this);
        // 3 重度疼痛
        headerView.findViewById(R.id.category_3).setOnClickListener(this);

        panelCategory0 = headerView.findViewById(R.id.panel_category_0);
        panelCategory1 = headerView.findViewById(R.id.panel_category_1);
        panelCategory2 = headerView.findViewById(R.id.panel_category_2);
        panelCategory3 = headerView.findViewById(R.id.panel_category_3);

        // tags
        tagText0 = headerView.findViewById(R.id.tag_text_0);
        tagText1 = headerView.findViewById(R.id.tag_text_1);
        tagText2 = headerView.findViewById(R.id.tag_text_2);
        tagText3 = headerView.findViewById(R.id.tag_text_3);
        tagText4 = headerView.findViewById(R.id.tag_text_4);
        tagText5 = headerView.findViewById(R.id.tag_text_5);
        tagText6 = headerView.findViewById(R.id.tag_text_6);
        tagText0.setOnClickListener(this);
        tagText1.setOnClickListener(this);
        tagText2.setOnClickListener(this);
        tagText3.setOnClickListener(this);
        tagText4.setOnClickListener(this);
        tagText5.setOnClickListener(this);
        tagText6.setOnClickListener(this);

        // 提交
        submitButton = headerView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Submit starts disabled until toggleTag finds both a category and at least one tag.
        submitButton.setClickable(false);

        // 详情
        detailContainer = headerView.findViewById(R.id.detail_container);
        statusIcon = headerView.findViewById(R.id.status_icon);
        statusTitle = headerView.findViewById(R.id.status_title);
        statusDescription = headerView.findViewById(R.id.status_description);
        tagList = headerView.findViewById(R.id.tag_list);
        recordTitle = headerView.findViewById(R.id.record_title);

        // refreshDate must run before loadRecords: it sets selectedDate and sets recordType to
        // "0", and the task reads both for its request.
        todayDate = AppUtils.getToday();
        refreshDate(todayDate);
        loadRecords();
    }

    @Override
    public void onRightClick() {
        // dialogShown is reset only by the cancel listener, so the picker reopens only after a
        // cancel.
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is resized, moved to the bottom and given its content only after show(), and
        // the custom layout replaces what the built dialog would draw.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.layout_health_overview_date_picker);
        TextView dateLabel = window.findViewById(R.id.date_label);

        // 取消
        window.findViewById(R.id.cancel).setOnClickListener(new LifeInfoCancelListener(this, dialog));
        // 下一个月
        window.findViewById(R.id.next_button).setOnClickListener(new NextMonthClickListener(this, dateLabel));
        // 上一个月
        window.findViewById(R.id.prev_button).setOnClickListener(new PrevMonthClickListener(this, dateLabel));

        // Compares only the seven-character year-month prefixes, so any day inside the current
        // month gives false.
        if (todayDate.substring(0, 7).equals(selectedDate.substring(0, 7))) {
            monthChanged = false;
        } else {
            monthChanged = true;
        }

        dateLabel.setText(selectedDate.substring(0, 7));

        GridView gridView = window.findViewById(R.id.grid_view);
        dayAdapter = new DayGridAdapter(this);
        gridView.setAdapter(dayAdapter);
        gridView.setOnItemClickListener(dayAdapter);
        // reloadItems fills the grid with date-only cells for selectedDate's month. Their colors
        // come later, when the month load below reaches dayAdapter.reload.
        dayAdapter.reloadItems();

        // 自然月
        recordType = "1";
        loadRecords();

        // Held in the shared dialog field, which the submit path also reuses for its progress
        // dialog.
        this.dialog = dialog;
        dialog.setOnCancelListener(dialogCancelListener);
    }

    /**************************************************        数据展示        **************************************************/

    /**
     * 刷新日期：
     *
     * - 选中的日期
     * - 当天所在的周列表
     */
    public final void refreshDate(String date) {
        // 一周
        recordType = "0";

        // Only refreshDate rebuilds dateList, so selectDay's indices always refer to the week
        // produced here.
        selectedDate = date;
        dateList = AppUtils.getWeekDates(selectedDate);

        for (int i = 0; i < dayViews.length; i++) {
            if (i >= dateList.size()) {
                break;
            }
            String dateItem = dateList.get(i);
            // Only the matching slot's marker is turned on here. The other markers are reset when
            // selectDay runs after the load that follows every call of this method.
            if (selectedDate.equals(dateItem)) {
                selectedIndex = i;
                dayMarkers[i].setVisibility(View.VISIBLE);
                dayLabels[i].setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Days after today are greyed out and tagged false so selectDay ignores taps on them.
            // Today itself and earlier days are tagged true.
            if (todayDate.compareTo(dateItem) < 0) {
                dayTexts[i].setTextColor(Color.parseColor("#DADADB"));
                dayTexts[i].setTag(false);
            } else {
                dayTexts[i].setTextColor(Color.parseColor("#0D0E10"));
                dayTexts[i].setTag(true);
            }
            // Uses <=, so a strip whose last date is today leaves isPastDate false and blocks
            // moving to the next week.
            if (todayDate.compareTo(dateItem) <= 0) {
                isPastDate = false;
            } else {
                isPastDate = true;
            }

            // Shows only the day-of-month part, from index 8 onward.
            dayTexts[i].setText(dateItem.substring(8)); // 日期
        }

        dateLabel.setText(selectedDate.substring(0, 7));
        lunarLabel.setText(AppUtils.formatWeekdayChinese(selectedDate)); // 周几中文
    }

    /**************************************************        交互事件        **************************************************/

    /**
     * 选择日期
     *
     * @param index 选中的位置
     */
    public final void selectDay(int index) {
        // Reads the Boolean that refreshDate stored as the tag: false for a future day.
        if (!(boolean) dayTexts[index].getTag()) {
            // 未来某天不处理
            return;
        }
        // Updates the labels at once. The panel below is filled from the records already loaded,
        // and no new request is made here.
        selectedIndex = index;
        selectedDate = dateList.get(index);
        dateLabel.setText(selectedDate.substring(0, 7));
        lunarLabel.setText(AppUtils.formatWeekdayChinese(selectedDate));

        for (int i = 0; i < dayMarkers.length; i++) {
            if (i == index) {
                dayMarkers[index].setVisibility(View.VISIBLE);
                dayLabels[index].setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                dayMarkers[i].setVisibility(View.GONE);
                dayLabels[i].setTextColor(Color.parseColor("#909399"));
            }
        }

        // 恢复默认值
        for (int i = 0; i < dayIndicators.length; i++) {
            // Each slot starts from indicator0 and is then overwritten by every record with the
            // same date, so when dates repeat the last such record in the list decides the color.
            // Type "0" gives indicator2, "1" or "2" gives indicator3, "3" gives indicator4, and
            // any other type keeps indicator0.
            dayIndicators[i].setBackgroundResource(R.drawable.background_health_overview_indicator0);
            for (int j = 0; j < records.size(); j++) {
                String date = dateList.get(i);
                LifeRecord record = records.get(j);
                if (date.equals(record.date)) {
                    // 未发作
                    if ("0".equals(record.type)) {
                        dayIndicators[i].setBackgroundResource(R.drawable.background_health_overview_indicator2);
                    // 轻度疼痛 或 中度疼痛
                    } else if ("1".equals(record.type) || "2".equals(record.type)) {
                        dayIndicators[i].setBackgroundResource(R.drawable.background_health_overview_indicator3);
                    // 重度疼痛
                    } else if ("3".equals(record.type)) {
                        dayIndicators[i].setBackgroundResource(R.drawable.background_health_overview_indicator4);
                    }
                }
            }
        }

        // When the selected day is today and no today_type was passed in, the panels keep their
        // previous visibility, except that shown details give way to the placeholder. Any record
        // found below still takes over.
        if (selectedDate.equals(todayDate)) {
            // 当日有传入的状态
            if (todayType != null && !"".equals(todayType)) {
                // selectCategory runs before toggleTag(""), so the final submit state comes from
                // toggleTag, which checks both the category and the now-empty tags and leaves
                // submit disabled.
                selectCategory(todayType);
                toggleTag("");
                selectedRecord = null;
                placeholderView.setVisibility(View.GONE);
                detailContainer.setVisibility(View.GONE);
                formView.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
            } else if (detailContainer.getVisibility() == View.VISIBLE) {
                placeholderView.setVisibility(View.VISIBLE);
                detailContainer.setVisibility(View.GONE);
                formView.setVisibility(View.GONE);
                editIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any past day starts from the placeholder. The record loop below then replaces it
            // with details if a record exists.
            placeholderView.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
            formView.setVisibility(View.GONE);
            editIcon.setVisibility(View.INVISIBLE);
        }

        // Cleared before the search. When several records share the date, the first one found wins
        // because of the break, unlike the indicators above, where the last one wins.
        selectedRecord = null;
        for (int i = 0; i < records.size(); i++) {
            LifeRecord record = records.get(i);
            if (!selectedDate.equals(record.date)) {
                continue;
            }
            this.selectedRecord = record;
            placeholderView.setVisibility(View.GONE);
            formView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);

            recordTitle.setText(record.title);
            // tagList is given the record's keyValues, not its tags string.
            tagList.setKeyValues(record.keyValues);
            // A type outside "0" to "3" leaves the icon and texts from the last record that was
            // shown.
            if ("0".equals(record.type)) {
                statusIcon.setImageResource(R.drawable.png_30_0);
                statusTitle.setText("未发作");
                statusDescription.setText("感觉很棒");
            } else if ("1".equals(record.type)) {
                statusIcon.setImageResource(R.drawable.png_30_1);
                statusTitle.setText("轻度疼痛");
                statusDescription.setText("不影响生活");
            } else if ("2".equals(record.type)) {
                statusIcon.setImageResource(R.drawable.png_30_2);
                statusTitle.setText("中度疼痛");
                statusDescription.setText("影响正常生活");
            } else if ("3".equals(record.type)) {
                statusIcon.setImageResource(R.drawable.png_30_3);
                statusTitle.setText("重度疼痛");
                statusDescription.setText("卧床不起");
            }
            break;
        }
    }

    /**
     * 选择分类
     *
     * @param type '0' 未发作 '1' 轻度疼痛 '2' 中度疼痛 '3' 重度疼痛
     */
    public final void selectCategory(String type) {
        // An empty string hides all four category panels and leaves selectedCategory empty.
        selectedCategory = type;

        panelCategory0.setVisibility(View.GONE);
        panelCategory1.setVisibility(View.GONE);
        panelCategory2.setVisibility(View.GONE);
        panelCategory3.setVisibility(View.GONE);
        if ("0".equals(type)) {
            panelCategory0.setVisibility(View.VISIBLE);
        } else if ("1".equals(type)) {
            panelCategory1.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            panelCategory2.setVisibility(View.VISIBLE);
        } else if ("3".equals(type)) {
            panelCategory3.setVisibility(View.VISIBLE);
        }

        // Only the tags are checked here. When onClick calls this with "" it calls toggleTag("")
        // right after, and that call re-applies the stricter check.
        if (selectedTags.size() > 0) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.round_button);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape_glab_round_corners_bg);
        }
    }

    /**
     * 选择 tag
     *
     * @param type tag 编号 '0' 到 '6'，空串时清空所有 tag
     */
    public final void toggleTag(String type) {
        // Each code "0" to "6" flips that tag: a selected tag is removed and restyled inactive,
        // otherwise it is added and restyled active. Any other non-empty code changes nothing but
        // still re-runs the submit check at the end.
        if ("0".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText0.setTextColor(Color.parseColor("#252528"));
                tagText0.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText0.setTextColor(Color.parseColor("#FFFFFF"));
                tagText0.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("1".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText1.setTextColor(Color.parseColor("#252528"));
                tagText1.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText1.setTextColor(Color.parseColor("#FFFFFF"));
                tagText1.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("2".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText2.setTextColor(Color.parseColor("#252528"));
                tagText2.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText2.setTextColor(Color.parseColor("#FFFFFF"));
                tagText2.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("3".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText3.setTextColor(Color.parseColor("#252528"));
                tagText3.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText3.setTextColor(Color.parseColor("#FFFFFF"));
                tagText3.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("4".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText4.setTextColor(Color.parseColor("#252528"));
                tagText4.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText4.setTextColor(Color.parseColor("#FFFFFF"));
                tagText4.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("5".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText5.setTextColor(Color.parseColor("#252528"));
                tagText5.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText5.setTextColor(Color.parseColor("#FFFFFF"));
                tagText5.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        } else if ("6".equals(type)) {
            if (selectedTags.contains(type)) {
                tagText6.setTextColor(Color.parseColor("#252528"));
                tagText6.setBackgroundResource(R.drawable.background_life_info_tag);
                selectedTags.remove(type);
            } else {
                selectedTags.add(type);
                tagText6.setTextColor(Color.parseColor("#FFFFFF"));
                tagText6.setBackgroundResource(R.drawable.background_life_info_tag_active);
            }
        }  else if ("".equals(type)) {
            // An empty type also resets tagsJoined, which the submit handler rebuilds.
            tagsJoined = "";
            // Clearing the list also resets all seven tag views to the inactive style.
            selectedTags.clear();
            tagText0.setTextColor(Color.parseColor("#252528"));
            tagText0.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText1.setTextColor(Color.parseColor("#252528"));
            tagText1.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText2.setTextColor(Color.parseColor("#252528"));
            tagText2.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText3.setTextColor(Color.parseColor("#252528"));
            tagText3.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText4.setTextColor(Color.parseColor("#252528"));
            tagText4.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText5.setTextColor(Color.parseColor("#252528"));
            tagText5.setBackgroundResource(R.drawable.background_life_info_tag);
            tagText6.setTextColor(Color.parseColor("#252528"));
            tagText6.setBackgroundResource(R.drawable.background_life_info_tag);
        }

        // Example: category "2" with tags ["0"] enables submit, while category "" with the same
        // tags disables it.
        if (!"".equals(selectedCategory) && selectedTags.size() > 0) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.round_button);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape_glab_round_corners_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens an empty form without changing selectedRecord's date. editIcon keeps whatever
        // visibility it had.
        if (v.getId() == R.id.add_button) {
            selectCategory("");
            toggleTag("");
            selectedRecord = null;
            placeholderView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
            formView.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.category_0) {
            selectCategory("0");
        } else if (v.getId() == R.id.category_1) {
            selectCategory("1");
        } else if (v.getId() == R.id.category_2) {
            selectCategory("2");
        } else if (v.getId() == R.id.category_3) {
            selectCategory("3");
        } else if (v.getId() == R.id.tag_text_0) {
            toggleTag("0");
        } else if (v.getId() == R.id.tag_text_1) {
            toggleTag("1");
        } else if (v.getId() == R.id.tag_text_2) {
            toggleTag("2");
        } else if (v.getId() == R.id.tag_text_3) {
            toggleTag("3");
        } else if (v.getId() == R.id.tag_text_4) {
            toggleTag("4");
        } else if (v.getId() == R.id.tag_text_5) {
            toggleTag("5");
        } else if (v.getId() == R.id.tag_text_6) {
            toggleTag("6");
        } else if (v.getId() == R.id.submit) { // 提交
            // Checked again even though the button state tracks the same rule, because
            // setClickable alone is what blocks the tap.
            if ("".equals(selectedCategory) || selectedTags.size() == 0) {
                showToast("请选择生活记录");
                return;
            }
            // The progress dialog goes into the shared dialog field. Every handler message calls
            // dismissDialog() and makes submit clickable again.
            dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
            submitButton.setClickable(false);

            // Example: selectedTags ["2","0","5"] builds "2,0,5," and the trim gives "2,0,5". The
            // guard above ensures at least one tag, so the substring never sees an empty string.
            tagsJoined = "";
            for (int i = 0; i < selectedTags.size(); i++) {
                String type = selectedTags.get(i);
                tagsJoined = tagsJoined + type + ",";
            }
            // 去掉末尾的逗号
            tagsJoined = tagsJoined.substring(0, tagsJoined.length() - 1);
            // LifeInfoSaveTask receives the activity and runs off the main thread.
            new Thread(new LifeInfoSaveTask(this)).start();

        } else if (v.getId() == R.id.day_0) {
            selectDay(0);
        } else if (v.getId() == R.id.day_1) {
            selectDay(1);
        } else if (v.getId() == R.id.day_2) {
            selectDay(2);
        } else if (v.getId() == R.id.day_3) {
            selectDay(3);
        } else if (v.getId() == R.id.day_4) {
            selectDay(4);
        } else if (v.getId() == R.id.day_5) {
            selectDay(5);
        } else if (v.getId() == R.id.day_6) {
            selectDay(6);
        } else if (v.getId() == R.id.edit_icon) {
            if (selectedRecord != null) {
                editIcon.setVisibility(View.INVISIBLE);
                placeholderView.setVisibility(View.GONE);
                detailContainer.setVisibility(View.GONE);
                formView.setVisibility(View.VISIBLE);

                // The category is set first, then the tags are cleared and re-toggled code by code
                // from the stored string. Because toggleTag flips, a code that appears twice, as
                // in "2,2", ends up unselected, and an empty tags string splits to [""], which
                // only clears.
                selectCategory(selectedRecord.type);
                toggleTag("");
                String[] tags = selectedRecord.tags.split(",");
                for (int i = 0; i < tags.length; i++) {
                    toggleTag(tags[i]);
                }
            }

        } else if (v.getId() == R.id.previous_week) {
            // Disabled for 500 ms. Message 2 re-enables it, which limits how fast the weeks can be
            // stepped through.
            prevDayButton.setClickable(false);
            // 500ms 后恢复可点击
            handler.sendEmptyMessageDelayed(2, 500);
            // refreshDate also resets recordType to "0", so the following load asks for the new
            // week.
            refreshDate(AppUtils.getDateOneWeekBefore(selectedDate));
            loadRecords();
        } else if (v.getId() == R.id.next_week) {
            if (!isPastDate) {
                // 未来日期不处理
                return;
            }
            nextDayButton.setClickable(false);
            handler.sendEmptyMessageDelayed(3, 500);
            // The new selected date comes from AppUtils.getEarlierOfTodayAndWeekLater applied to
            // the current selectedDate.
            refreshDate(AppUtils.getEarlierOfTodayAndWeekLater(selectedDate));
            loadRecords();
        }
    }

    /**************************************************        更新数据列表        **************************************************/

    public void loadRecords() {
        // At most one load runs at a time. A call made while a task is running is dropped, not
        // queued, and the running task reads selectedDate and recordType when it executes.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new LoadRecordsTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**************************************************        事件处理        **************************************************/

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, including the 2 and 3 button timers, dismisses the dialog and
            // re-enables submit.
            dismissDialog();
            submitButton.setClickable(true);

            if (msg.what == 0) {
                // What 0 expects a String in msg.obj and shows it as a toast.
                showToast((String) msg.obj);

            } else if (msg.what == 1) {
                // Broadcasts the "panda_life_add_success" action before reloading.
                AppUtils.sendBroadcast(LifeInfoActivity.this, "panda_life_add_success");
                showToast("提交成功");
                formView.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                // Details are shown at once, but their contents are refreshed only when this load
                // completes and, in week mode, selectDay runs.
                loadRecords();

            } else if (msg.what == 2) {
                prevDayButton.setClickable(true);

            } else if (msg.what == 3) {
                nextDayButton.setClickable(true);
            }
        }
    };

    /**
     * Both callbacks reload with the current selectedDate and recordType, so a pull in either mode
     * repeats the last kind of request.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadRecords();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadRecords();
        }
    };

    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Clearing the flag lets onRightClick open the picker again.
            dialogShown = false;
            // 关闭弹窗：按选中日期刷新周列表
            LifeInfoActivity.this.refreshDate(selectedDate);
            loadRecords();
        }
    };

    /**************************************************        更新数据列表        **************************************************/

    public class LoadRecordsTask extends AsyncTask<Void, Void, List<LifeRecord>> {

        @Override
        protected List<LifeRecord> doInBackground(Void... voids) {
            // Stays null when the request fails, the response is not a success, the result is
            // empty, or parsing throws. onPostExecute turns null into an empty list.
            List<LifeRecord> records = null;
            String result = "";
            try {
                JSONObject data = new JSONObject();
                // The request body is {dateTime: selectedDate, lifeRecordType: recordType}, read
                // from the activity's fields when this runs.
                data.put("dateTime", selectedDate);
                data.put("lifeRecordType", recordType);

                // Any exception here is swallowed and leaves result as "", which then goes to
                // ApiResponse.parse.
                result = AppUtils.postJson(ApiUrls.LIFE_RECORD_LIST_URL, data);
            } catch (Exception e) {
                // ignore
            }

            ApiResponse response = ApiResponse.parse(result);
            if (response.success) {
                result = response.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // The success payload must be a JSON object whose "lifeRecordListViews"
                        // array holds one entry per record. A missing key throws and the exception
                        // is swallowed.
                        JSONArray lifeRecords = object.getJSONArray("lifeRecordListViews");

                        List<LifeRecord> parsed = new ArrayList<>();
                        for (int i = 0; i < lifeRecords.length(); i++) {
                            // Entries for which AppUtils.parseLifeRecord returns null are skipped,
                            // so a bad entry does not drop the whole list.
                            LifeRecord record = AppUtils.parseLifeRecord(lifeRecords.getString(i));
                            if (record != null) {
                                parsed.add(record);
                            }
                        }
                        // Assigned only after the whole array has been read, so an exception
                        // midway keeps the null result.
                        records = parsed;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            return records;
        }

        @Override
        protected void onPostExecute(List<LifeRecord> records) {
            super.onPostExecute(records);
            // Runs before anything else so the pull-to-refresh indicator stops even when the load
            // fails.
            refreshLayout.finishRefreshing();

            // On failure the empty list clears every indicator and shows the placeholder for past
            // days.
            if (records != null) {
                LifeInfoActivity.this.records = records;
            } else {
                LifeInfoActivity.this.records = new ArrayList<>();
            }

            // 一周
            if ("0".equals(recordType)) {
                // Recolors the strip and rebuilds the panel for the remembered slot from the new
                // records.
                LifeInfoActivity.this.selectDay(selectedIndex); // 颜色
            // 自然月
            } else {
                // 用查询结果替换对应日期
                dayAdapter.reload(LifeInfoActivity.this.records);
            }
        }
    }

    /**
     * 日期网格适配器
     */
    public class DayGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public LayoutInflater inflater;

        /**
         * One LifeRecord per grid cell. A cell with an empty date is treated as a blank filler.
         */
        public List<LifeRecord> items;

        public DayGridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
        }

        @Override
        public LifeRecord getItem(int position) {
            // An out-of-range position returns null instead of throwing, and getView and
            // onItemClick both handle null.
            try {
                return items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        public void reloadItems() {
            items.clear();
            // Each date from AppUtils.getCalendarWeeks becomes a record with only its date set.
            // reload later swaps in fetched records.
            List<String> calendar = AppUtils.getCalendarWeeks(selectedDate);
            for (int i = 0; i < calendar.size(); i++) {
                LifeRecord record = new LifeRecord();
                record.date = calendar.get(i);
                items.add(record);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces each cell whose date matches a fetched record, skipping blank cells. When dates
         * repeat in newItems the last match wins. A null list leaves the grid untouched.
         */
        void reload(List<LifeRecord> newItems) {
            if (newItems != null) {
                for (int i = 0; i < items.size(); i++) {
                    for (int j = 0; j < newItems.size(); j++) {
                        LifeRecord item = items.get(i);
                        LifeRecord newItem = newItems.get(j);
                        if ("".equals(item.date)) {
                            continue;
                        }
                        if (item.date.equals(newItem.date)) {
                            items.set(i, newItem);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int index) {
            // Every id is 0, and onItemClick ignores the id and uses the position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a holder tag is inflated again instead of being cast.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.grid_view_date_item, null);
                holder.rowContainer = view.findViewById(R.id.row_container);
                holder.selectedMark = view.findViewById(R.id.mark);
                holder.labelView = view.findViewById(R.id.date_label);
                holder.colorBar = view.findViewById(R.id.item_color_bar);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LifeRecord item = getItem(position);
            if (item == null) {
                return view;
            }

            // selectable is computed while the cell is drawn, and onItemClick relies on it: future
            // dates become false, today and earlier dates true, blank cells false.
            if (!"".equals(item.date)) {
                holder.rowContainer.setVisibility(View.VISIBLE);
                holder.labelView.setText(item.date.substring(8));
                if (todayDate.compareTo(item.date) < 0) {
                    holder.labelView.setTextColor(Color.parseColor("#DADADB"));
                    item.selectable = false;
                } else {
                    holder.labelView.setTextColor(Color.parseColor("#0D0E10"));
                    item.selectable = true;
                }
                // The selected date's white text overrides the grey or dark color set just above.
                if (item.date.equals(selectedDate)) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    holder.labelView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }

            } else {
                item.selectable = false;
                holder.rowContainer.setVisibility(View.INVISIBLE);
                holder.labelView.setText("");
            }

            // 未发作
            if ("0".equals(item.type)) {
                holder.colorBar.setBackgroundResource(R.drawable.background_health_overview_indicator2);
            } else if ("1".equals(item.type) || "2".equals(item.type)) {
                holder.colorBar.setBackgroundResource(R.drawable.background_health_overview_indicator3);
            } else if ("3".equals(item.type)) {
                holder.colorBar.setBackgroundResource(R.drawable.background_health_overview_indicator4);
            } else {
                holder.colorBar.setBackgroundResource(R.drawable.background_health_overview_indicator0);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Rejects blank cells, future cells and cells that have never been drawn with
            // selectable set.
            LifeRecord item = getItem(i);
            if (item == null || !item.selectable) {
                return;
            }
            // Only selectedDate changes here, and the week strip is not redrawn in this method.
            selectedDate = item.date;
            dismissDialog();
        }

        /**
         * Caches the four child views of grid_view_date_item, and getView stores it as each view's
         * tag.
         */
        public class ViewHolder {
            public View rowContainer;
            public View selectedMark;
            public TextView labelView;
            public View colorBar;
        }
    }
}
