/*
 * Lists records page by page in a pull-to-refresh list, optionally filtered by a date picked in
 * SelDateActivity. loadPage is the single entry point: mode 1 restarts at page 1 and replaces the
 * list, any other mode fetches pageIndex and appends. ListLoadTask fetches through
 * ApiClient.getDailyList in the background and then, on the main thread, updates the adapter, the
 * empty view and the load-more state. Refresh, load-more, a returned date and the
 * "panda_glu_add_success" broadcast all go through loadPage.
 */
package com.pridatra.gout.activity.glu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.IndicatorListAdapter;
import app.gout.model.UaRecord;
import app.gout.api.response.ApiClient;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

public class GluListActivity extends BaseActivity {
    public ListView listView;
    public IndicatorListAdapter adapter;

    public TwinklingRefreshLayout refreshLayout;

    public View emptyView;
    /**
     * Next page to fetch; reset to 1 by mode 1 and advanced only after a full page arrives.
     */
    public int pageIndex = 1;
    /**
     * Date filter sent to the API and to the picker; starts empty and is replaced by the
     * "sel_date" result.
     */
    public String selectedDate = "";
    public ListLoadTask loadTask;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request 10, the date picker, is handled; the list reloads from page 1 with the
            // new date.
            if (requestCode == 10 && data != null) {
                selectedDate = data.getStringExtra("sel_date");
                loadPage(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glu_list);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        emptyView = findViewById(R.id.emptyView);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new IndicatorListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        loadPage(1);

        AppUtils.registerReceiver(GluListActivity.this, "panda_glu_add_success", addSuccessReceiver);
    }

    @Override
    public void onRightClick() {
        // Opens the picker with the current filter and dataType "1"; the choice comes back through
        // request 10.
        Intent intent = new Intent(this, SelDateActivity.class);
        intent.putExtra("currentDate", selectedDate);
        intent.putExtra("dataType", "1");
        startActivityForResult(intent, 10);
    }

    public class ListLoadTask extends AsyncTask<Void, Void, List<UaRecord>> {
        public ListLoadTask(int mode) { this.mode = mode; }
        public int mode;
        @Override
        protected List<UaRecord> doInBackground(Void... params) {
            // pageIndex is read when the task runs, so it already reflects any reset done in
            // loadPage.
            return ApiClient.getDailyList(pageIndex, selectedDate, "1");
        }

        @Override
        protected void onPostExecute(List<UaRecord> records) {
            super.onPostExecute(records);

            // Mode 1 replaces the adapter's items, and a null result gives an empty list; other
            // modes append through appendItems.
            if (mode == 1) {
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if (records != null) {
                    adapter.items.addAll(records);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(records);
            }
            // The empty view appears only after a refresh with no rows; a load-more that returns
            // nothing keeps the existing list visible.
            if (mode == 1 && (records == null || records.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // A page of 20 or more means more may follow. For example, 20 rows move pageIndex from
            // 1 to 2 and turn load-more on; a following page of 13 rows leaves it at 2 and turns
            // load-more off.
            if (records != null && records.size() >= 20) {
                pageIndex += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    public void loadPage(int mode) {
        // A call made while a task is still running is dropped, so a refresh during load-more
        // starts no second request and pageIndex is not reset either.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (mode == 1) pageIndex = 1;

            loadTask = new ListLoadTask(mode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    public BroadcastReceiver addSuccessReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            loadPage(1);
        }
    };

    @Override public void onDestroy() {
        super.onDestroy();

        AppUtils.unregisterReceiver(GluListActivity.this, addSuccessReceiver);
    }
}
