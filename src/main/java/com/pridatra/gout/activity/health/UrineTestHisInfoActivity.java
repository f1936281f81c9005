/*
 * Shows the paged history of one test item, named by the "item_name" extra, under a header with
 * the name and a reference range picked from a fixed table. loadData starts HisInfoLoadTask, which
 * posts the name, page number and page size 20 to the history endpoint and turns each record
 * string into a CheckInfo. Refresh (type 1) resets to page 1 and replaces the rows; load-more
 * (type 2) appends them. pageNo advances only after a full page arrives, which also decides
 * whether load-more stays enabled. Tapping a row opens the detail screen with that record.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.gout.model.CheckInfo;
import app.gout.helper.ShareDialogHelper;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrineTestHisInfoActivity extends BaseActivity {
    /**
     * At most one load runs at a time; loadData ignores calls made while this task is running.
     */
    public HisInfoLoadTask loadTask;
    /**
     * Next page to request, starting at 1; a refresh resets it and a full page advances it.
     */
    public int pageNo = 1;
    public String itemName;
    public TextView nameView;
    public TextView rangeView;
    public View emptyView;
    public HisInfoAdapter adapter;
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    /**
     * Pull-to-refresh loads with type 1 and load-more with type 2.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.urine_test_his_info_activity);
        itemName = getIntent().getStringExtra("item_name");

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        nameView = (TextView) findViewById(R.id.item_name);
        rangeView = (TextView) findViewById(R.id.range);
        emptyView = findViewById(R.id.empty_view);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new HisInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // 检测项目的名称
        if (itemName != null && !"".equals(itemName)) {
            // With a null or empty name the header keeps its layout text. The names tested below
            // are the fourteen strings UrineTestHisActivity lists. A name matching none of them
            // leaves standard empty, so the label shows only its prefix.
            nameView.setText(itemName);
            String standard = "";
            if ("微量白蛋白".equals(itemName)) {  // 微量白蛋白
                standard = "0～30";
            } else if ("肌酐".equals(itemName)) {  // 肌酐
                standard = "0.9～26.5";
            } else if ("尿钙".equals(itemName)) {  // 尿钙
                standard = "1.0～10";
            } else if ("蛋白质".equals(itemName) || "潜血".equals(itemName) || "胆红素".equals(itemName) || "葡萄糖".equals(itemName) || "酮体".equals(itemName) || "白细胞".equals(itemName) || "亚硝酸盐".equals(itemName)) {     //    阴性
                // Seven names share this one range string.
                standard = "阴性";
            } else if ("酸碱度".equals(itemName)) {     //    5.0～7.5
                standard = "5.0～7.5";
            } else if ("比重".equals(itemName)) {     //    1.005～1.030
                standard = "1.005～1.030";
            } else if ("抗坏血酸".equals(itemName)) {
                standard = "0";
            } else if ("尿胆原".equals(itemName)) {
                standard = "阴性～17";
            }
            StringBuilder builder = new StringBuilder("参考范围：");
            builder.append(standard);
            rangeView.setText(builder.toString());
        }
        // The first page is requested even when no name was passed.
        loadData(1);
        // An analytics event is sent only when the item opened is the one compared here.
        if ("酸碱度".equals(itemName)) {
            MobclickAgent.onEvent(this, "uroscopy_clickPHrecords");
        }
    }

    /**
     * Starts a load of the given type unless one is running; a call made meanwhile is dropped, its
     * reset included. pageNo is reset before the task is built because doInBackground reads the
     * field rather than a value passed in.
     */
    public void loadData(int loadType) {
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadType == 1) {
                pageNo = 1;
            }
            loadTask = new HisInfoLoadTask(loadType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Rows of the history list, and also the list's click listener that opens the detail screen
     * for a record.
     */
    public class HisInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public LayoutInflater inflater;
        public List<CheckInfo> items;

        public HisInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<CheckInfo>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CheckInfo getItem(int position) {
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
            if (null == convertView || null == convertView.getTag()) {
                HisInfoItemHolder holder = new HisInfoItemHolder();
                convertView = inflater.inflate(R.layout.check_info_list_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            }
            HisInfoItemHolder holder = (HisInfoItemHolder) convertView.getTag();
            // Same coloring as the check-info screen: status "1" is red and everything else dark.
            // It is set on each bind because rows are recycled.
            CheckInfo item = getItem(position);
            if (item != null) {
                if ("1".equals(item.status)) {
                    holder.nameView.setTextColor(Color.parseColor("#F45B5B"));
                } else {
                    holder.nameView.setTextColor(Color.parseColor("#252528"));
                }
                holder.nameView.setText(item.value);
                holder.dateView.setText(item.date);
            }
            return convertView;
        }

        public class HisInfoItemHolder {
            public TextView nameView;
            public TextView dateView;
        }

        /**
         * The list has no header, so position indexes items directly. The whole CheckInfo goes
         * into the intent, which the putExtra overloads allow only for Serializable or Parcelable
         * types.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckInfo item = getItem(position);
            if (item != null) {
                Intent intent = new Intent(context, UrineTestScanResultItemActivity.class);
                intent.putExtra("urine_item", item);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches one page of records for the item. loadType is fixed at construction and decides in
     * onPostExecute whether rows are replaced or appended.
     */
    public class HisInfoLoadTask extends AsyncTask<Void, Void, List<CheckInfo>> {

        public int loadType;

        public HisInfoLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public List<CheckInfo> doInBackground(Void... params) {
            // pageNo is read when the task runs, so the value set by loadData or by the last full
            // page is the one sent.
            int pageNo = UrineTestHisInfoActivity.this.pageNo;
            String itemName = UrineTestHisInfoActivity.this.itemName;
            String response = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cname", itemName);
                jsonObject.put("pageNo", pageNo);
                // The page size of 20 is also the full-page threshold in onPostExecute; change
                // both together.
                jsonObject.put("pageSize", 20);
                response = AppUtils.postJson(ApiUrls.HIS_LIST, jsonObject);
            } catch (Exception e) {
            }
            ApiResponse apiResponse = ApiResponse.parse(response);
            if (apiResponse.success) {
                String result = apiResponse.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        List<CheckInfo> items = new ArrayList<CheckInfo>();
                        // A reply without a "records" array throws here, and the catch leads to
                        // returning null.
                        JSONArray records = json.getJSONArray("records");
                        for (int i = 0; i < records.length(); i++) {
                            String temp = records.getString(i);
                            // Records arrive as strings and are parsed by ShareDialogHelper, and
                            // entries it returns null for are skipped. So a page of 20 records
                            // with one unparsable entry yields 19 rows and turns load-more off.
                            CheckInfo record = ShareDialogHelper.parseUrineTestDetail(temp);
                            if (null != record) {
                                items.add(record);
                            }
                        }
                        return items;
                    }
                } catch (Exception e) {
                }
            }
            // null stands for a failed request or an unusable reply, as opposed to an empty list.
            return null;
        }

        @Override
        public void onPostExecute(List<CheckInfo> result) {
            super.onPostExecute(result);
            // A refresh replaces all rows, so a failed refresh leaves the list empty; a failed
            // load-more keeps the rows already shown.
            if (loadType == 1) {
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if (result != null) {
                    adapter.items.addAll(result);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                if (result != null) {
                    adapter.items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }

            // The empty view is shown only after a refresh with no rows; a load-more always hides
            // it.
            if (loadType == 1 && (result == null || result.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // A full page means more may follow. A refresh returning 20 rows moves pageNo to 2 and
            // enables load-more; if page 2 then returns 7, load-more is turned off and pageNo
            // stays 2.
            if (null != result && result.size() >= 20) {
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }
}
