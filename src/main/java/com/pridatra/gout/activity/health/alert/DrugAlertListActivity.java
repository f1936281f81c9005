/*
 * Lists the user's drug reminders page by page and sends each row to a detail or edit screen.
 * loadAlerts starts a LoadTask on the thread pool unless one is still running. That task posts
 * pageNo with a page size of 20 to the list endpoint and parses the records array into
 * DrugReminder objects. Back on the UI thread it replaces or appends the adapter contents and
 * advances pageNo only after a full page. onCreate, pull-to-refresh, load-more and the add-success
 * broadcast all go through loadAlerts, while a separate LoadDrugAlertListTask thread and
 * dialogHandler handle the prompt dialog driven by alertStatus.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.util.AppHelpers;
import app.config.ApiUrls;
import app.gout.alert.ui.DrugAlertListCancelListener;
import app.gout.alert.ui.DrugAlertListOpenSetListener;
import app.gout.alert.ui.LoadDrugAlertListTask;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataParser;
import app.gout.model.AlertStateInfo;
import app.gout.model.DrugReminder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugAlertListActivity extends BaseActivity implements View.OnClickListener {
    public TwinklingRefreshLayout refreshLayout;
    public ListAdapter adapter;
    public ListView listView;

    /**
     * Next page to request, starting at 1; mode 1 in loadAlerts resets it, and onPostExecute
     * raises it only after a full page, so a short page leaves it unchanged.
     */
    public int pageNo = 1;
    /**
     * Most recently started task, checked by loadAlerts so that at most one load runs at a time.
     */
    public LoadTask loadTask;
    /**
     * Value of the is_first extra: "1" and "2" both start LoadDrugAlertListTask on create, and
     * only "1" makes Back open DrugAlertActivity instead of simply closing.
     */
    public String isFirst;
    /**
     * Read by dialogHandler, which does nothing while this is null.
     */
    public AlertStateInfo alertStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_alert_list);

        isFirst = getIntent().getStringExtra("is_first");
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.add_alert_button).setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // The action string must match the broadcast sent after a reminder is added; registration
        // here is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("panda_drgu_alert_add_success");
        registerReceiver(addSuccessReceiver, filter);

        // The first page is requested on every create, whatever isFirst holds.
        loadAlerts(1);

        if ("1".equals(isFirst) || "2".equals(isFirst)) {
            Thread thread = new Thread(new LoadDrugAlertListTask(this));
            thread.start();
        }
    }

    // mode 1 reloads from the first page, mode 2 loads the next page
    public void loadAlerts(int mode) {
        // A request made while a task is RUNNING is dropped, not queued, and pageNo is not touched
        // in that case, since the mode 1 reset happens only inside this check.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (mode == 1) {
                pageNo = 1;
            }
            loadTask = new LoadTask(mode);
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // it does not wait behind other AsyncTasks in the app.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addSuccessReceiver);
    }

    @Override
    public void onBackPressed() {
        if ("1".equals(isFirst)){
            gotoActivity(DrugAlertActivity.class);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_alert_button) {
            gotoActivity(DrugAlertAddActivity.class);
        }
    }

    /**
     * Pull-down maps to mode 1 (reload from page 1) and pull-up to mode 2 (next page).
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadAlerts(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadAlerts(2);
        }
    };

    public class LoadTask extends AsyncTask<Void, Void, List<DrugReminder>> {
        public int mode;

        public LoadTask(int mode) {
            this.mode = mode;
        }

        @Override
        public List<DrugReminder> doInBackground(Void... params) {
            List<DrugReminder> reminders = null;
            String responseStr = "";

            try {
                JSONObject json = new JSONObject();
                // pageNo is read when the task runs, after loadAlerts has already reset it for
                // mode 1.
                json.put("pageNo", pageNo);
                json.put("pageSize", 20);
                responseStr = AppUtils.postJson(ApiUrls.DRUG_ALERT_LIST_URL, json);
            } catch (Exception e) {
            }

            ApiResponse apiResponse = ApiResponse.parse(responseStr);
            if (apiResponse.success) {
                String data = apiResponse.result;
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray array = new JSONObject(data).getJSONArray("records");
                        List<DrugReminder> parsed = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            DrugReminder reminder = DataParser.parseReminder(array.getString(i));
                            if (reminder != null) {
                                parsed.add(reminder);
                            }
                        }
                        // Assigned only after the whole array is read, so an error partway through
                        // returns null rather than a partial page.
                        reminders = parsed;
                    }
                } catch (Exception e) {
                }
            }
            return reminders;
        }

        @Override
        public void onPostExecute(List<DrugReminder> reminders) {
            super.onPostExecute(reminders);
            // Mode 1 replaces the rows, and a null result clears the list; mode 2 appends, and a
            // null result changes nothing.
            if (mode == 1) {
                refreshLayout.finishRefreshing();
                adapter.addItems(reminders);
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(reminders);
            }
            // A page counts as full at 20 or more parsed reminders: e.g. 20 moves pageNo from 1 to
            // 2 and keeps load-more on, while 19 or a null result turns load-more off and keeps
            // pageNo as it was.
            if (reminders != null && reminders.size() >= 20) {
                pageNo += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    /**
     * Also serves as the ListView's item click listener, so showing rows and opening them share
     * the same items list.
     */
    public class ListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public LayoutInflater inflater;
        public List<DrugReminder> items;

        public ListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        public void addItems(List<DrugReminder> addItems) {
            items.clear();
            if (addItems != null) {
                items.addAll(addItems);
            }
            notifyDataSetChanged();
        }

        /**
         * Unlike addItems, a null list is ignored completely and no change is signalled.
         */
        public void appendItems(List<DrugReminder> appendItems) {
            if (appendItems != null) {
                items.addAll(appendItems);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DrugReminder getItem(int position) {
            DrugReminder item = null;
            try {
                item = items.get(position);
            } catch (Exception e) {

            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder = null;
            // A recycled view with no holder tag is treated like a new one and inflated again.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ListViewHolder();
                convertView = inflater.inflate(R.layout.drug_alert_list_item, null);
                convertView.findViewById(R.id.container_view);

                holder.nameText = convertView.findViewById(R.id.name_text);
                holder.drugText = convertView.findViewById(R.id.time_text);
                holder.cycleText = convertView.findViewById(R.id.frequency_text);
                holder.statusText = convertView.findViewById(R.id.status_text);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            DrugReminder reminder = (DrugReminder) getItem(position);
            if (reminder != null){
                String drugText = reminder.drugNames;
                // Drug names are comma-separated. With two or more, only the first is shown, cut
                // to 5 characters when longer, followed by the total count: e.g. three names whose
                // first has 7 characters show that name's first 5 characters, the ellipsis label
                // and 3. A single name is shown in full.
                String[] drugs = drugText.split(",");
                if (drugs.length > 1){
                    String drug = drugs[0];
                    if (drug.length() > 5){
                        drugText = AppHelpers.appendIntAndString(new StringBuilder().append(drug.substring(0, 5)).append("...等"), drugs.length, "种药品");
                    }else {
                        drugText = AppHelpers.appendIntAndString(AppHelpers.newBuilderConcat(drug, "...等"),drugs.length, "种药品");
                    }
                }

                holder.nameText.setText(drugText);
                // Each dash inside the two dates becomes a dot, and the one dash left between them
                // separates start from end.
                holder.drugText.setText(reminder.startTime.replace("-", ".") + "-"+reminder.endTime.replace("-","."));
                // reminderType "0" means a daily cycle; any other value shows an every-intervalDays interval.
                if ("0".equals(reminder.reminderType)){
                    holder.cycleText.setText(AppHelpers.newBuilderWith("每天").append(reminder.reminderTimes.replace(",", "、")).toString());
                }else {
                    holder.cycleText.setText(AppHelpers.newBuilderWith("隔").append(reminder.intervalDays).append("天")
                            .append(reminder.reminderTimes.replace(",", "、")).toString());
                }

                // reminderState "0" shows days taken, adding days remaining when reminderCycle is not "0"; "2" and "3"
                // show an expired label; any other value shows not started.
                if ("0".equals(reminder.reminderState)){
                    if ("0".equals(reminder.reminderCycle)){
                        AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已服用"), reminder.takenDays, "天", holder.statusText);
                    }else {
                        AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已服用").append(reminder.takenDays).append("天(剩余"), reminder.surplusDays, "天)", holder.statusText);
                    }
                }else if ("3".equals(reminder.reminderState) || "2".equals(reminder.reminderState)){
                    AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已过期(服用"), reminder.takenDays, "天)", holder.statusText);
                }else {
                    holder.statusText.setText("未开始");
                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reminders in state "2" or "3" open the read-only detail screen; any other state
            // opens the add screen with from_type "2" and the reminder id. Neither screen is
            // started for a result.
            DrugReminder reminder = getItem(position);
            if (reminder != null){
                if ("3".equals(reminder.reminderState) || "2".equals(reminder.reminderState)){
                    Intent intent = new Intent(context, DrugAlertInfoActivity.class);
                    intent.putExtra("drug_alert_id", reminder.reminderId);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, DrugAlertAddActivity.class);
                    intent.putExtra("drug_alert_id", reminder.reminderId);
                    intent.putExtra("from_type", "2");
                    startActivity(intent);
                }
            }
        }

        public class ListViewHolder {
            public TextView nameText;
            public TextView drugText;
            public TextView cycleText;
            public TextView statusText;
        }
    }

    /**
     * Any non-null broadcast reloads from page 1; LoadDrugAlertListTask also runs unless the type
     * extra is exactly "1", which includes when the extra is absent.
     */
    public BroadcastReceiver addSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                loadAlerts(1);
                if (!"1".equals(intent.getStringExtra("type"))){
                    Thread thread = new Thread(new LoadDrugAlertListTask(DrugAlertListActivity.this));
                    thread.start();
                }

            }
        }
    };

    // Message 1 shows the prompt dialog when the loaded state flags it
    @SuppressLint("HandlerLeak")
    public Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (alertStatus == null) {
                    return;
                }

                // Only wxSwitchState "1" shows the dialog; any other value, null included, shows
                // nothing.
                if ("1".equals(alertStatus.wxSwitchState)) {
                    final AlertDialog dialog2 = new AlertDialog.Builder(DrugAlertListActivity.this).create();
                    dialog2.setCancelable(true);
                    dialog2.setCanceledOnTouchOutside(true);
                    dialog2.show();

                    // The window is adjusted after show(), so the changes apply to the dialog
                    // already on screen.
                    Window window = dialog2.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // Full screen width, with the height fitted to the inflated content.
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    View deleteView = AppHelpers.configureWindow(window, layoutParams, Gravity.CENTER, R.layout.open_notifion_layout, R.id.delete_image);
                    // The delete image and the close button get separate listeners, and each
                    // receives this activity and the dialog.
                    deleteView.setOnClickListener(new DrugAlertListCancelListener(DrugAlertListActivity.this, dialog2));
                    window.findViewById(R.id.close_button).setOnClickListener(new DrugAlertListOpenSetListener(DrugAlertListActivity.this, dialog2));
                    dialog = dialog2;
                }
            }
        }
    };

}
