/*
 * Shows a paged list of urine test reports fetched from the server, with pull-down to refresh and
 * automatic loading of the next page at the bottom. loadPage starts a LoadResultsTask, which posts
 * the page number with a page size of 20, parses the "records" array into reports and hands them
 * to onPostExecute on the UI thread. onPostExecute replaces or appends the adapter's items,
 * toggles the empty view, and enables or disables load-more by whether a full page came back. The
 * page counter and adapter.items are shared state that only onPostExecute changes. Tapping a row
 * opens the detail screen with that report's id.
 */
package com.pridatra.gout.activity.health;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.gout.model.UrineTestReport;
import app.gout.helper.ShareDialogHelper;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrineTestResultActivity extends BaseActivity {

    public View emptyView;
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public ResultAdapter adapter;

    /**
     * Next page number to request; starts at 1 and is reset to 1 by a refresh. It advances only
     * after a full page of 20 arrives, so a short page leaves it pointing at the same page.
     */
    public int page = 1;

    /**
     * Most recent load task, kept so loadPage can tell whether a request is still running.
     */
    public LoadResultsTask loadTask;

    // type 1 refreshes from the first page, type 2 loads the next page
    public void loadPage(int type){
        // A call made while a task is running is dropped entirely, so a refresh and a load-more
        // never run together and cannot both move page.
        if(loadTask==null|| loadTask.getStatus()!= AsyncTask.Status.RUNNING){
            if(type==1){
                // Refresh starts again from the first page
                page = 1;
            }
            // A new task is built each time because an AsyncTask instance can execute only once.
            loadTask = new LoadResultsTask(type);
            // The thread-pool executor keeps this load from queuing behind other AsyncTasks on the
            // default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    public class LoadResultsTask extends AsyncTask<Void,Integer,List<UrineTestReport>> {

        public int loadMode;

        public LoadResultsTask(int loadMode){
            this.loadMode = loadMode;
        }

        @Override
        public List<UrineTestReport> doInBackground(Void... params) {
            // page is read once on the worker thread and is only changed later in onPostExecute,
            // after this request has finished.
            int pageNo = page;
            String info = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pageNo",pageNo);
                jsonObject.put("pageSize", 20);
                // If building or posting the request throws, info stays empty and that empty
                // string is handed to ApiResponse.parse.
                info = AppUtils.postJson(ApiUrls.URINE_TEST_LIST_URL,jsonObject);
            } catch (Exception e) {
            }
            ApiResponse response = ApiResponse.parse(info);
            // A null list means the call failed, the response was not a success, the result was
            // empty, or parsing threw. An empty list means the server returned no records.
            List<UrineTestReport> list = null;
            if(response.success){
                String result = response.result;
                try {
                    if(!TextUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                        List<UrineTestReport> parsed = new ArrayList<UrineTestReport>();
                        UrineTestReport item = null;
                        for (int i = 0;i<jsonArray.length();i++){
                            String str = jsonArray.getString(i);
                            // Each record is passed to the shared parser as its JSON text, and
                            // records it returns as null are skipped, so a page of 20 records may
                            // yield fewer reports.
                            item = ShareDialogHelper.parseUrineTestReport(str);
                            if(item!=null){
                                parsed.add(item);
                            }
                            item = null;
                        }
                        list = parsed;
                    }
                } catch (Exception e) {
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(List<UrineTestReport> list) {
            super.onPostExecute(list);
            // A refresh replaces the whole list and clears it even when the load failed. A
            // load-more only appends, and leaves the list untouched on failure.
            if(loadMode==1) {
                refreshLayout.finishRefreshing();
                List<UrineTestReport> items = adapter.items;
                items.clear();
                if (list != null) {
                    items.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }else{
                refreshLayout.finishLoadmore();
                if (list != null) {
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            // The empty view appears only after a refresh that brought nothing; a load-more that
            // ends the list hides it.
            if(loadMode == 1 && (list==null||list.size()==0)){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

            // A full page is taken as a sign that more may follow. For example, 20 reports on page
            // 1 move page to 2 and keep load-more on, while 7 reports leave page at 1 and turn
            // load-more off. A failed load also turns it off.
            if(list!=null&&list.size()>= 20){
                page++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);

            }else{
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    /**
     * Pull-down reloads from page 1, and reaching the bottom fetches the next page.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadPage(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadPage(1);
        }
    };




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_test_result);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        emptyView = findViewById(R.id.empty_view);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) findViewById(R.id.list_view);

        adapter = new ResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);


        // The first fill uses refresh mode, so the list starts from page 1 with an empty adapter.
        loadPage(1);
    }

    /**
     * Holds the reports in items, which onPostExecute changes directly, and also handles row taps.
     */
    public class ResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public Context context;
        public LayoutInflater inflater;
        public List<UrineTestReport> items;

        public ResultAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<UrineTestReport>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UrineTestReport getItem(int position) {
            // An out-of-range position yields null instead of throwing; getView and onItemClick
            // both skip null.
            try {
                return items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultItemHolder holder;
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated and its views are cached in the tag.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ResultItemHolder();
                convertView = inflater.inflate(R.layout.item_urine_test_result, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                holder.valueView = (TextView) convertView.findViewById(R.id.value_view);
                convertView.setTag(holder);
            } else {
                holder = (ResultItemHolder) convertView.getTag();
            }

            UrineTestReport item = getItem(position);
            if (item != null) {
                // abnormalCount is compared as the string "0". Any other value takes the abnormal
                // branch, which shows the count followed by its suffix.
                if("0".equals(item.abnormalCount)){
                    // 尿常规检测全是正常
                    holder.icon.setImageResource(R.drawable.ic_up_check_result_normal);
                    holder.titleView.setText("各项检测结果均正常");
                }else{
                    // 尿常规检测异常
                    holder.icon.setImageResource(R.drawable.ic_up_check_result_unnormal);
                    TextView titleView = holder.titleView;
                    titleView.setText(item.abnormalCount + "项异常");
                }
                holder.valueView.setText(item.title);

            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            UrineTestReport item = getItem(position);
            if(item!=null){
                // The detail screen receives only the id under "utr_id" and loads the report
                // itself.
                Intent intent = new Intent(context, UrineTestScanResultActivity.class);
                intent.putExtra("utr_id", item.id);
                startActivity(intent);
            }

        }

        public class ResultItemHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView valueView;

        }
    }
}
