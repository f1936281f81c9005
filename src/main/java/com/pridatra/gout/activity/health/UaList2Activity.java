/*
 * Shows a paged, pull-to-refresh list of records, optionally limited to a date picked in a
 * separate activity. Refresh, load-more, the date result, another activity result and a
 * record-added broadcast all go through loadPage. loadPage starts a LoadTask, which fetches a page
 * from ApiClient and then replaces or extends the adapter's items. A page of 20 or more entries
 * advances pageIndex and keeps load-more enabled.
 */
package com.pridatra.gout.activity.health;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.glu.SelDateActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.IndicatorListAdapter;
import app.gout.api.response.ApiClient;

import app.gout.helper.AppUtils;

import java.util.List;

public class UaList2Activity extends BaseActivity {
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    /**
     * Page requested by the next load. It is reset to 1 on refresh and increased only after a full
     * page arrives.
     */
    public int pageIndex = 1;
    public IndicatorListAdapter adapter;
    public View emptyView;

    /**
     * Date filter passed to the API, empty until a date is picked.
     */
    public String selectedDate = "";

    /**
     * Last started task, used to ignore new loads while one is still running.
     */
    public LoadTask loadTask;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Mode 2 appends the next page, and mode 1 reloads from the first page.
            loadPage(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadPage(1);
        }
    };

    @Override
    public void onRightClick(){
        // Request code 10 is matched in onActivityResult to read back the chosen date.
        Intent intent = new Intent(this, SelDateActivity.class);
        intent.putExtra("currentDate", selectedDate);
        intent.putExtra("dataType", "0");
        startActivityForResult(intent, 10);
    }

    public void loadPage(int loadMode){
        // A call made while a task is running is dropped rather than queued.
        if(loadTask==null || loadTask.getStatus()!=AsyncTask.Status.RUNNING){
            if(loadMode==1) pageIndex=1;
            loadTask = new LoadTask(loadMode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public class LoadTask extends AsyncTask {
        public int loadMode;

        public LoadTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Reads pageIndex and selectedDate at run time, so the page fetched is whatever
            // pageIndex holds when the task runs.
            return ApiClient.getRecordList(pageIndex, selectedDate);
        }

        @Override
        public void onPostExecute(Object o) {
            List records = (List) o;
            super.onPostExecute(records);

            // A refresh replaces all items and tolerates a null result, while load-more hands the
            // result, possibly null, to appendItems.
            if(loadMode == 1){
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if(records != null){
                    adapter.items.addAll(records);
                }
                adapter.notifyDataSetChanged();
            }else{
                refreshLayout.finishLoadmore();
                adapter.appendItems(records);
            }

            // The empty view appears only when a refresh returns nothing. An empty load-more keeps
            // the existing list visible.
            if(loadMode==1 && (records==null || records.size()==0)){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

            // Twenty entries is treated as a full page. If a refresh returns 20, pageIndex becomes
            // 2 and load-more stays on. If the next page returns 7, load-more turns off and
            // pageIndex stays at 2.
            if(records!=null && records.size()>=20){
                pageIndex+=1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK){
            // Request code 100 reloads without changing the filter.
            if(requestCode == 100){
                loadPage(1);
            }else if(requestCode == 10 && intent!=null){
                // The date picker's result becomes the new filter, and the list reloads from page
                // 1.
                selectedDate = intent.getStringExtra("sel_date");
                loadPage(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator_list);

        setupTitleLayout((TitleLayout) findViewById(R.id.activity_title_layout));

        emptyView = findViewById(R.id.empty_view);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new IndicatorListAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Initial load of page 1 with no date filter.
        loadPage(1);
        AppUtils.registerReceiver(this, "panda_ua_add_success", refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterReceiver(this, refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A record-added broadcast reloads from page 1 with the current date filter.
            loadPage(1);
        }
    };
}
