/*
 * Shows a paged, pull-to-refresh list of records for one named check item, and each row opens a
 * result screen. onCreate reads the name from the intent and requests page 1. loadPage starts a
 * PageLoadTask that posts the name, the page number and a page size of 20 off the main thread. Its
 * onPostExecute then replaces or appends the adapter's rows and decides whether more pages can be
 * loaded. The activity's pageNo is shared state: refresh resets it to 1, the task reads it in the
 * background, and only a full page of 20 advances it.
 */
package com.pridatra.gout.activity.health.checklist;

import android.content.Context;
import android.content.Intent;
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

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.CheckItem;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckListItemListctivity extends BaseActivity {

    /**
     * Term name from the "item_name" extra; it is sent as termName in every page request and shown
     * in the header when not empty.
     */
    public String itemName;

    public TitleLayout titleLayout;

    public TextView nameText;
    public TextView totalText;

    public ListView listView;
    public ItemListAdapter adapter;

    public TwinklingRefreshLayout refreshLayout;

    /**
     * Next page number to request, starting at 1. Only loadPage (on refresh) and onPostExecute
     * (after a full page) change it.
     */
    public int pageNo = 1;

    /**
     * Most recent task, kept so loadPage can tell whether a load is still running.
     */
    public PageLoadTask loadTask;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        // 上拉加载更多
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Any mode other than 1 appends, so 2 here means "next page" at the current pageNo
            // rather than a literal page 2.
            loadPage(2);
        }

        // 下拉刷新
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadPage(1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_checklist_item);

        itemName = getIntent().getStringExtra("item_name");

        titleLayout = findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        nameText = findViewById(R.id.item_name_text);
        totalText = findViewById(R.id.total_text);

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = findViewById(R.id.list_view);
        adapter = new ItemListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        if (!TextUtils.isEmpty(itemName)) {
            nameText.setText(itemName);
            titleLayout.setTitle(itemName + "-医院数据");
        }

        // The first load runs as a refresh, so pageNo starts at 1 and the list is replaced rather
        // than appended to.
        loadPage(1);
    }

    /**
     * Starts a load only when no earlier task is running; a request made while one runs is
     * dropped, not queued, so two tasks never read and advance pageNo at once. loadType 1 means
     * refresh, and any other value means load more.
     */
    public void loadPage(int loadType) {

        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadType == 1) {
                pageNo = 1;
            }

            loadTask = new PageLoadTask(loadType);
            // Runs on the shared thread pool instead of AsyncTask's default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches one page in the background and applies it on the main thread; mode 1 replaces the
     * rows and any other mode appends them.
     */
    public class PageLoadTask extends AsyncTask<Void, Void, Map<String, Object>> {

        public int mode;

        public PageLoadTask(int mode) {
            this.mode = mode;
        }

        @Override
        public Map<String, Object> doInBackground(Void... voids) {

            // Copied into locals when the task starts, so the request uses the values as they
            // stood at that moment.
            int pageNo = CheckListItemListctivity.this.pageNo;
            String itemName = CheckListItemListctivity.this.itemName;

            String result = "";

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("termName", itemName);
                jsonObject.put("pageNo", pageNo);
                jsonObject.put("pageSize", 20);

                // Any failure while building or sending the request is swallowed, and result stays
                // the empty string, which then goes to ApiResponse.parse like any other response.
                result = AppUtils.postJson(ApiUrls.recordListUrl, jsonObject);
            } catch (Exception e) {
            }

            ApiResponse response = ApiResponse.parse(result);

            if (response.success) {
                String resultJson = response.result;

                try {
                    if (!TextUtils.isEmpty(resultJson)) {

                        Map<String, Object> resultMap = new HashMap<String, Object>();

                        JSONObject jsonObject = new JSONObject(resultJson);

                        // "0" is passed as the fallback for a missing total.
                        String total = AppUtils.getJsonString(jsonObject, "total", "0");

                        JSONArray jsonArray = jsonObject.getJSONArray("records");

                        List<CheckItem> list = new ArrayList<CheckItem>();

                        // Records that AppUtils.parseCheckItem returns as null are skipped, so
                        // list can hold fewer entries than the server sent, and the size check in
                        // onPostExecute counts only the kept ones.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String itemResult = jsonArray.getString(i);

                            CheckItem item = AppUtils.parseCheckItem(itemResult);
                            if (item != null) {
                                list.add(item);
                            }
                        }

                        resultMap.put("total", total);
                        resultMap.put("list", list);

                        // The map carries "total" as a String and "list" as a List of CheckItem,
                        // and onPostExecute casts them back to those types.
                        return resultMap;
                    }
                } catch (Exception e) {

                }
            }

            // Null stands for any failure: an unsuccessful response, an empty result or a parse
            // error. onPostExecute then only stops the spinners and leaves the rows and pageNo as
            // they were.
            return null;
        }

        @Override
        public void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);

            if (map != null) {

                List<CheckItem> list = (List<CheckItem>) map.get("list");
                String total = (String) map.get("total");

                if (!TextUtils.isEmpty(total)) {
                    AppHelpers.setConcatText(total,"条记录",totalText);
                }

                // Refresh clears the old rows before adding the new page; load more keeps them and
                // appends.
                if (mode == 1) {
                    refreshLayout.finishRefreshing();
                    adapter.items.clear();
                    if (list != null) {
                        adapter.items.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishLoadmore();
                    if (list != null) {
                        adapter.items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                // A page shorter than 20 is taken as the last one and turns off load more. For
                // example, 45 records arrive as pages of 20, 20 and 5: the first two move pageNo
                // from 1 to 2 to 3, and the page of 5 disables further loading without advancing
                // pageNo.
                if (list == null || list.size() < 20) {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                } else {
                    pageNo++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                }
            } else {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * Keeps the rows in items, which only onPostExecute changes, and also handles row clicks.
     */
    public class ItemListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public LayoutInflater inflater;

        public Context context;
        public List<CheckItem> items;

        public ItemListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CheckItem getItem(int position) {
            // Out-of-range positions give null instead of throwing, and getView and onItemClick
            // both skip a null item.
            try {
                return items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick works from the position and not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder holder = null;

            // Reuses the holder stored in a recycled row's tag so the three TextViews are not
            // looked up again; a view without a tag is replaced by a fresh inflation.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_layout_checklist_item, null);

                holder.titleView = convertView.findViewById(R.id.title_text);
                holder.valueView = convertView.findViewById(R.id.value_text);
                holder.unitView = convertView.findViewById(R.id.unit_text);

                convertView.setTag(holder);
            }

            CheckItem item = getItem(position);

            // When item is null, a recycled row keeps whatever text it showed before.
            if (item != null) {
                holder.titleView.setText(item.title);
                holder.valueView.setText(item.value);
                holder.unitView.setText(item.unit);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckItem item = getItem(position);

            if (item != null) {
                Intent intent = new Intent(context, CheckListResultActivity.class);
                // The result screen reads this value from its "item_id" extra.
                intent.putExtra("item_id", item.id);
                startActivity(intent);
            }
        }

        public class ItemViewHolder {

            public TextView titleView;
            public TextView valueView;
            public TextView unitView;

        }
    }
}
