/*
 * Loads one check report and shows it as a list screen with a header. onCreate reads the "item_id"
 * and "item_dsId" extras, builds the header (description, result, range, tab strip), turns off
 * pull gestures and starts CheckInfoLoadTask on the thread pool. The task posts both ids as JSON
 * to the check-info endpoint. It parses the reply into a UrineCheckItem whose categories each hold
 * a name, a range and dated values. Back on the main thread it stores that item in report, sets
 * the title and header texts and adds one tab per category; tab changes go to
 * UrineTestTabListener, which receives this activity.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.health.task.UrineTestTabListener;
import app.gout.model.CheckInfo;
import app.gout.model.UrineCheckItem;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrineTestCheckInfoActivity extends BaseActivity {

    /**
     * Taken from the "item_dsId" extra and sent as "dsId"; null when the extra is missing.
     */
    public String dsId;
    /**
     * Taken from the "item_id" extra and sent as "diseaseId".
     */
    public String diseaseId;
    /**
     * onCreate starts a new task only when no earlier one is running. On a new instance this field
     * is still null, so the first load always starts.
     */
    public CheckInfoLoadTask loadTask;
    /**
     * Parsed report, set by onPostExecute on every completion. It is null before the load ends, or
     * when the request or parsing failed.
     */
    public UrineCheckItem report;
    /**
     * Scrolls with the list because it is added as a ListView header rather than placed in the
     * activity layout.
     */
    public View headerView;
    public TextView descView;
    public TextView resultView;
    public TitleLayout titleLayout;
    /**
     * Rows below the header; its items list starts empty and changes only through the public
     * field.
     */
    public CheckInfoAdapter adapter;
    public ListView listView;
    public TwinklingRefreshLayout refreshLayout;
    // Refresh and load-more are both disabled on this screen
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

    };
    public TextView rangeView;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_check_info_activity);
        dsId = getIntent().getStringExtra("item_dsId");
        diseaseId = getIntent().getStringExtra("item_id");

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        // Inflated with no parent, so the ListView gives it list layout params when it becomes a
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.scan_result_header_layout, null);
        descView = (TextView) headerView.findViewById(R.id.desc);
        resultView = (TextView) headerView.findViewById(R.id.result);
        rangeView = (TextView) headerView.findViewById(R.id.range);
        tabLayout = (TabLayout) headerView.findViewById(R.id.tabLayout);
        // The listener receives the activity itself; the tabs it will react to are added only
        // later, in onPostExecute.
        tabLayout.addOnTabSelectedListener(new UrineTestTabListener(this));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);

        adapter = new CheckInfoAdapter(this);
        listView = (ListView) findViewById(R.id.list_view);
        // The header is added before setAdapter, because on older platform versions adding a
        // header after the adapter is set throws.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new CheckInfoLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Inner task that reads the activity's ids on a pool thread and writes the activity's fields
     * and views in onPostExecute. Every failure path yields null.
     */
    public class CheckInfoLoadTask extends AsyncTask<Void, Void, UrineCheckItem> {

        @Override
        public UrineCheckItem doInBackground(Void... params) {
            // Both ids are read from the activity when the task runs, after onCreate has set them.
            String diseaseId = UrineTestCheckInfoActivity.this.diseaseId;
            String temp = UrineTestCheckInfoActivity.this.dsId;
            String response = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("diseaseId", diseaseId);
                jsonObject.put("dsId", temp);
                // Any exception while building or posting the request is swallowed. It leaves
                // response as the empty string, which still goes to ApiResponse.parse.
                response = AppUtils.postJson(ApiUrls.CHECK_INFO, jsonObject);
            } catch (Exception e) {
            }
            ApiResponse apiResponse = ApiResponse.parse(response);
            // Only a successful response with a non-empty result string produces a report;
            // anything else falls through to return null.
            if (apiResponse.success) {
                String result = apiResponse.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String desc = AppUtils.getJsonString(json, "diseaseDesc", "");
                        String info = AppUtils.getJsonString(json, "result", "");
                        String intro = AppUtils.getJsonString(json, "diseaseIntro", "");
                        String title = AppUtils.getJsonString(json, "diseaseName", "");
                        List<CheckInfo> categorys = new ArrayList<CheckInfo>();
                        // Without "cateDataList" the report still comes back, with an empty
                        // category list, so onPostExecute adds no tabs.
                        if (json.has("cateDataList")) {
                            // If the value is present but not an array, getJSONArray throws and
                            // the catch below discards the whole report.
                            JSONArray temp2 = json.getJSONArray("cateDataList");
                            for (int i = 0; i < temp2.length(); i++) {    // 组合
                                JSONObject object = temp2.getJSONObject(i);
                                String categoryName = AppUtils.getJsonString(object, "categoryName", "");
                                String standardValue = AppUtils.getJsonString(object, "standardValue", "");
                                CheckInfo category = new CheckInfo();
                                category.categoryName = categoryName;
                                // The category's standardValue becomes its range, and its name
                                // later labels one tab.
                                category.range = standardValue;
                                // A category without "testDataList" keeps whatever items
                                // CheckInfo defaults to, not an empty list.
                                if (object.has("testDataList")) {
                                    List<CheckInfo> items = new ArrayList<CheckInfo>();
                                    JSONArray dics = object.getJSONArray("testDataList");
                                    // Each entry becomes a CheckInfo carrying only value, date and
                                    // status; a status of "1" is drawn red by CheckInfoAdapter.
                                    for (int j = 0; j < dics.length(); j++) {    // 数据
                                        JSONObject item = dics.getJSONObject(j);
                                        String status = AppUtils.getJsonString(item, "recordDetailStatus", "");
                                        String date = AppUtils.getJsonString(item, "recordDetailCreated", "");
                                        String value = AppUtils.getJsonString(item, "recordDetailValue", "");
                                        CheckInfo checkItem = new CheckInfo();
                                        checkItem.value = value;
                                        checkItem.date = date;
                                        checkItem.status = status;
                                        items.add(checkItem);
                                    }
                                    category.items = items;
                                }
                                categorys.add(category);
                            }
                        }
                        UrineCheckItem report = new UrineCheckItem();
                        report.desc = desc;
                        report.intro = intro;
                        report.name = title;
                        report.result = info;
                        report.categories = categorys;
                        return report;
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. report is overwritten even with null, but the title, header
         * texts and tabs change only for a non-null result, so a failed load leaves them as they
         * were.
         */
        @Override
        public void onPostExecute(UrineCheckItem result) {
            super.onPostExecute(result);
            report = result;
            // Called on every completion, success or not, to end any indicator the refresh layout
            // shows.
            refreshLayout.finishRefreshing();
            if (null != report) {
                titleLayout.setTitle(report.name);
                descView.setText(report.desc);
                resultView.setText(report.result);
                // Clearing first keeps a repeated load from stacking a second set of tabs.
                tabLayout.removeAllTabs();
                List<CheckInfo> categorys = report.categories;
                if (categorys != null && categorys.size() > 0) {
                    for (int i = 0; i < categorys.size(); i++) {
                        CheckInfo category = categorys.get(i);
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(category.categoryName);
                        // Only the first tab is added as selected. With three categories, tab 0 is
                        // added selected and tabs 1 and 2 unselected, so the listener gets
                        // onTabSelected once, for tab 0.
                        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
                    }
                    // The size check above guarantees tab 0 exists. Selecting the tab that is
                    // already current makes TabLayout report onTabReselected to the listener.
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }

    /**
     * Supplies the rows under the header. ListView wraps this adapter to place the header, so
     * positions arriving here already skip it and index 0 is the first CheckInfo.
     */
    public class CheckInfoAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public List<CheckInfo> items;

        public CheckInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<CheckInfo>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * An out-of-range position returns null instead of throwing.
         */
        @Override
        public Object getItem(int position) {
            CheckInfo checkInfo = null;
            try {
                checkInfo = items.get(position);
            } catch (Exception e) {
            }
            return checkInfo;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
            // inflated and tagged.
            if (null == convertView || null == convertView.getTag()) {
                CheckInfoItemHolder holder = new CheckInfoItemHolder();
                convertView = inflater.inflate(R.layout.check_info_list_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            }
            CheckInfoItemHolder holder = (CheckInfoItemHolder) convertView.getTag();
            // A missing item leaves the row showing whatever the recycled view held.
            CheckInfo item = null;
            try {
                item = items.get(position);
            } catch (Exception e) {
            }
            if (item != null) {
                // Status "1" gets the red color; any other value, including an empty string, gets
                // the dark one. The color is set on every bind because rows are recycled.
                if ("1".equals(item.status)) {
                    holder.nameView.setTextColor(Color.parseColor("#F45B5B"));
                } else {
                    holder.nameView.setTextColor(Color.parseColor("#252528"));
                }
                holder.nameView.setText(item.value);
                holder.dateView.setText(item.date);
                // Removes all compound drawables from the date text on every bind.
                holder.dateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            return convertView;
        }

        /**
         * Caches the two text views so that rebinding a recycled row skips findViewById.
         */
        public class CheckInfoItemHolder {
            public TextView nameView;
            public TextView dateView;
        }
    }
}
