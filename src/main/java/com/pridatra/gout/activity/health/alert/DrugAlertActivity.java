/*
 * Shows the day's medication reminder timeline, grouped by time slot. On each resume it stores the
 * time five minutes before now as an "HH:mm" string, then starts a background task that posts to
 * the reminder-list endpoint and parses a JSON array of slots, each with its drug entries. The
 * task hands the slots to the list adapter. Both the task and the adapter compare each slot's
 * reminderTime with that stored string using String.compareTo, which is a character-by-character
 * comparison; it matches clock order only when both use the same zero-padded "HH:mm" form. Slots
 * later than the stored time are drawn as upcoming, and the list scrolls to the first of them.
 */
package com.pridatra.gout.activity.health.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;

import app.gout.model.DrugAlertItem;
import app.gout.model.DrugReminder;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 *     用药提醒
 * </p>
 */
public class DrugAlertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * finishRefreshing is called on this layout at the end of every load, whatever the result.
     */
    public TwinklingRefreshLayout refreshLayout;

    public View networkErrorView;

    /**
     * Kept so loadDrugAlerts can tell whether the previous load is still running before it starts
     * another.
     */
    public DrugAlertLoadTask loadTask;

    public DrugAlertAdapter adapter;
    public ListView listView;

    public View emptyView;

    /**
     * rowHeight (60dp) and extraHeight (39dp) are in pixels and size each slot's divider in
     * getView.
     */
    public int rowHeight;
    public int extraHeight;

    /**
     * Set in onResume and read by both the task and the adapter to split slots into past and
     * upcoming.
     */
    public String currentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_alert);

        StatusBarUtils.setColor(this,
                Color.parseColor("#2AD181"), 0);

        // Converted once here rather than on every getView call.
        this.rowHeight = AppUtils.dp2px(this, 60);
        this.extraHeight = AppUtils.dp2px(this, 39);

        findViewById(R.id.back).setOnClickListener(this);

        this.emptyView = findViewById(R.id.empty_view);
        this.networkErrorView = findViewById(R.id.network_error_view);
        findViewById(R.id.network_error_view_btn).setOnClickListener(this);

        findViewById(R.id.plus_add).setOnClickListener(this);
        findViewById(R.id.history_btn).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);

        this.refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(this.refreshLayout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        // Pull-to-refresh and load-more are both disabled, so loads come from onResume unless
        // these flags are enabled elsewhere.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadmore(false);
        this.refreshLayout.setAutoLoadMore(false);

        this.listView = findViewById(R.id.listview);
        this.adapter = new DrugAlertAdapter(this);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The network banner is only shown or hidden here; the load below is still attempted
        // without a connection.
        if (!AppUtils.isNetworkAvailable(this)) {
            this.networkErrorView.setVisibility(View.VISIBLE);
        } else {
            this.networkErrorView.setVisibility(View.GONE);
        }

        //当前时间减五分钟
        final Long currentTime = System.currentTimeMillis()-300000;
        // Example: at 08:04 the stored value is "07:59", so an "08:00" slot still counts as
        // upcoming; at 08:05 it is "08:00", compareTo returns 0, and the slot counts as past. A
        // slot therefore stays highlighted until five minutes after its time.
        SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        this.currentTime = formatShort.format(calendar.getTime());

        // Runs on every resume, including when returning from the add, history and settings
        // screens opened in onClick.
        loadDrugAlerts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.network_error_view_btn:
                AppUtils.openNetworkSettings(this);
                break;
            case R.id.plus_add:
                Intent intent = new Intent(this, DrugAlertAddActivity.class);
                intent.putExtra("is_first", "2");
                startActivity(intent);
                break;
            case R.id.history_btn:
                gotoActivity(DrugAlertListActivity.class);
                break;
            case R.id.setting_btn:
                gotoActivity(DrugAlertSetActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Both callbacks trigger the same full reload; there is no paging, so load-more just fetches
     * the whole list again.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout layout) {
            loadDrugAlerts();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout layout) {
            loadDrugAlerts();
        }
    };

    /**
     * A new task starts only when there is none or the last one is not RUNNING, so repeated
     * resumes cannot run overlapping requests. It is executed on the thread pool rather than
     * AsyncTask's default serial executor.
     */
    public void loadDrugAlerts() {
        if (this.loadTask == null ||
                this.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.loadTask = new DrugAlertLoadTask();
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class DrugAlertLoadTask extends AsyncTask<Void, Void, List<DrugReminder>> {

        @Override
        public List<DrugReminder> doInBackground(Void... params) {
            String url = ApiUrls.DRUG_REMINDER_LIST;

            // The request is posted with a null body, and the reply is parsed into success and
            // result fields.
            String resp = AppUtils.postJson(url, null);
            ApiResponse response = ApiResponse.parse(resp);

            // Stays null when the call fails, the result is empty, or the outer array fails to
            // parse; onPostExecute treats null the same as an empty list.
            List<DrugReminder> drugReminders = null;

            if (response.success) {
                String result = response.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = new JSONArray(result);
                        List<DrugReminder> reminderList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            DrugReminder drugReminder = new DrugReminder();
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // Missing fields fall back to "" rather than null, so later string
                            // comparisons and concatenations never see null.
                            drugReminder.reminderTime = AppUtils.getJsonString(jObject, "reminderTime", "");

                            List<DrugAlertItem> drugItems = new ArrayList<>();

                            // A failure inside this inner block is swallowed per slot: drugs
                            // parsed before the failing entry are kept and the slot is still
                            // added. A slot without drugInforList gets an empty, non-null list.
                            if (jObject.has("drugInforList")) {
                                try {
                                    JSONArray itemsArray = jObject.getJSONArray("drugInforList");

                                    for (int j = 0; j < itemsArray.length(); j++) {
                                        JSONObject iObject = itemsArray.getJSONObject(j);
                                        DrugAlertItem item = new DrugAlertItem();

                                        item.drugName = AppUtils.getJsonString(iObject, "drugName", "");
                                        item.everyTimeQuantity = AppUtils.getJsonString(iObject, "everyTimeQuantity", "");
                                        item.specsName = AppUtils.getJsonString(iObject, "specsName", "");
                                        item.noteNames = AppUtils.getJsonString(iObject, "noteNames", "");
                                        item.reminderTimes = AppUtils.getJsonString(iObject, "reminderTimes", "");

                                        drugItems.add(item);
                                    }

                                } catch (Exception ex) {
                                }
                            }

                            drugReminder.drugList = drugItems;
                            reminderList.add(drugReminder);
                        }
                        // Assigned only after every slot has parsed. Any exception in the outer
                        // loop discards all slots and leaves the result null.
                        drugReminders = reminderList;
                    }
                } catch (Exception ex) {
                }
            }

            return drugReminders;
        }

        @Override
        public void onPostExecute(List<DrugReminder> drugReminders) {
            super.onPostExecute(drugReminders);

            DrugAlertActivity.this.refreshLayout.finishRefreshing();

            // The empty view is shown for both a null result and an empty list.
            if (drugReminders == null || drugReminders.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // Clearing before adding replaces the previous load's slots instead of appending to
            // them; the adapter is notified afterwards.
            DrugAlertActivity.this.adapter.items.clear();
            if (drugReminders != null) {
                DrugAlertActivity.this.adapter.items.addAll(drugReminders);
            }
            DrugAlertActivity.this.adapter.notifyDataSetChanged();

            try {
                // Stays 0 when no slot is later than currentTime, so a day with only past slots is
                // shown from the top.
                int selection = 0;

                // scroll to the first reminder that is still ahead
                if (drugReminders != null && drugReminders.size() != 0) {
                    for (int i = 0; i < drugReminders.size(); i++) {
                        DrugReminder drugReminder = drugReminders.get(i);
                        // Example: with currentTime "12:25" and slots "08:00", "12:00", "18:00",
                        // the first two compare greater or equal, so selection becomes 2.
                        if (currentTime.compareTo(drugReminder.reminderTime) < 0) {
                            selection = i;
                            break;
                        }
                    }
                }

                listView.setSelection(selection);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each row is one time slot; that slot's drugs are inflated into the row's container every
     * time the row is bound.
     */
    public class DrugAlertAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        /**
         * Filled only by the load task's onPostExecute, which clears it and adds the new slots.
         */
        public List<DrugReminder> items;

        public class ViewHolder {
            public ImageView icon;
            public View divider;
            public TextView timeText;
            public LinearLayout itemsContainer;
        }

        public DrugAlertAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an out-of-range position, and getView then skips binding.
            try {
                return this.items.get(position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row when nothing can be recycled or the recycled view carries no
            // holder tag; otherwise it reuses the cached view lookups.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_drug_alert, null);
                holder.icon = convertView.findViewById(R.id.dung_yi_tishi_liebiao_item_icon);
                holder.divider = convertView.findViewById(R.id.dung_yi_tishi_liebiao_item_divider_yellow);
                holder.timeText = convertView.findViewById(R.id.dung_yi_tishi_liebiao_item_time);
                holder.itemsContainer = convertView.findViewById(R.id.dung_yi_tishi_liebiao_item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last slot hides its divider because there is no next slot below it to link to.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            DrugReminder drugReminder = (DrugReminder) getItem(position);

            if (drugReminder != null) {
                // Uses the same comparison as the scroll selection in the task, so the highlighted
                // rows match the slot the list scrolls to.
                if (currentTime.compareTo(drugReminder.reminderTime) < 0) {
                    holder.icon.setImageResource(R.drawable.drug_alert_step2);
                    holder.divider.setBackgroundResource(R.drawable.xuxian2);
                    holder.timeText.setTextColor(Color.parseColor("#2AD181"));
                } else {
                    holder.icon.setImageResource(R.drawable.drug_alert_step1);
                    holder.divider.setBackgroundResource(R.drawable.xuxian1);
                    holder.timeText.setTextColor(Color.parseColor("#BFC2C9"));
                }

                holder.timeText.setText(drugReminder.reminderTime);
                // Recycled rows still hold the previous slot's drug views; without this, drugs
                // would pile up on top of each other as the list scrolls.
                holder.itemsContainer.removeAllViews();
                List<DrugAlertItem> drugItems = drugReminder.drugList;

                // drugList is always non-null when it comes from the load task, which gives every
                // slot its own list.
                for (DrugAlertItem drugItem : drugItems) {
                    View convertViewItem = LayoutInflater.from(context).inflate(R.layout.item_drug_alert_drug, null);
                    TextView name = convertViewItem.findViewById(R.id.dung_yi_tishi_item_name);
                    TextView quantity = convertViewItem.findViewById(R.id.dung_yi_tishi_item_quantity);
                    TextView everyDaysTimes = convertViewItem.findViewById(R.id.dung_yi_tishi_item_every_days_times);

                    if (currentTime.compareTo(drugReminder.reminderTime) < 0) {
                        name.setTextColor(Color.parseColor("#252528"));
                        quantity.setTextColor(Color.parseColor("#909399"));
                        everyDaysTimes.setTextColor(Color.parseColor("#909399"));
                    } else {
                        name.setTextColor(Color.parseColor("#C7CACF"));
                        quantity.setTextColor(Color.parseColor("#C7CACF"));
                        everyDaysTimes.setTextColor(Color.parseColor("#C7CACF"));
                    }

                    name.setText(drugItem.drugName);
                    // A note of "没有" is left out. Otherwise it is added in parentheses: for
                    // example, quantity "2", spec "粒" and note "饭后" give "2粒(饭后)".
                    if ("没有".equals(drugItem.noteNames)) {
                        quantity.setText(drugItem.everyTimeQuantity + drugItem.specsName);
                    } else {
                        quantity.setText(drugItem.everyTimeQuantity + drugItem.specsName
                                + "(" + drugItem.noteNames + ")");
                    }

                    // reminderTimes is placed as-is into the "今日第…次" label.
                    everyDaysTimes.setText("今日第" + drugItem.reminderTimes + "次");

                    holder.itemsContainer.addView(convertViewItem);
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                // The divider is stretched to the row's content height. For three drugs it is
                // extraHeight + 3 × rowHeight, the pixel values of 39dp + 180dp. The cast assumes
                // the divider's parent in item_drug_alert is a LinearLayout.
                params.height = DrugAlertActivity.this.extraHeight + drugItems.size() * DrugAlertActivity.this.rowHeight;
                holder.divider.setLayoutParams(params);
            }

            return convertView;
        }
    }
}
