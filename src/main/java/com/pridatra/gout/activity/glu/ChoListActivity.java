/*
 * Pages through daily records in a pull-to-refresh list, optionally filtered by a date picked in
 * SelDateActivity. Refresh, load more, the picker result and the "panda_cho_add_success" broadcast
 * all go through loadData, which runs one LoadTask at a time. The task fetches page pageIndex for
 * date through ApiClient.getDailyList. Then, on the main thread, it replaces or appends adapter
 * items and decides whether more pages can load.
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

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import app.adapter.IndicatorListAdapter;
import app.gout.model.UaRecord;
import app.gout.api.response.ApiClient;

import java.util.List;

public class ChoListActivity extends BaseActivity
{
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public View emptyView;

    public IndicatorListAdapter adapter;

    /**
     * Next page to fetch; reset to 1 on refresh and advanced only after a full page arrives.
     */
    public int pageIndex = 1;
    /**
     * Date filter passed to the API; empty until a date is picked.
     */
    public String date = "";

    public LoadTask loadTask;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter()
    {
        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout)
        {
            loadData(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout)
        {
            loadData(1);
        }
    };

    @Override
    public void onRightClick()
    {
        // Opens the date picker with the current date and data type "2"; its result comes back
        // under request code 10.
        Intent intent = new Intent(this, SelDateActivity.class);
        intent.putExtra("currentDate", date);
        intent.putExtra("dataType", "2");
        startActivityForResult(intent, 10);
    }

    public void loadData(int loadType)
    {
        // A call made while a task is running is dropped rather than queued, so pageIndex is not
        // reset either. For type 1, pageIndex goes back to 1 before the new task reads it.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            if (loadType == 1)
            {
                pageIndex = 1;
            }
            loadTask = new LoadTask(loadType);
            // Uses the thread pool executor, so this load does not wait behind other AsyncTasks on
            // the serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request 10 triggers a reload; a new date restarts at page 1.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null)
        {
            date = data.getStringExtra("sel_date");
            loadData(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cho_list);

        TitleLayout titleLayout = findViewById(R.id.titleLayout);
        setupTitleLayout(titleLayout);

        emptyView = findViewById(R.id.empty);

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new IndicatorListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        loadData(1);
        AppUtils.registerReceiver(this, "panda_cho_add_success", dataReceiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        AppUtils.unregisterReceiver(this, dataReceiver);
    }

    public BroadcastReceiver dataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadData(1);
        }
    };

    public class LoadTask extends AsyncTask<Void, Void, List<UaRecord>>
    {
        public int loadType;

        public LoadTask(int loadType)
        {
            this.loadType = loadType;
        }

        @Override
        public List<UaRecord> doInBackground(Void... params)
        {
            // pageIndex and date are read when the task runs, not when it is created.
            return ApiClient.getDailyList(pageIndex, date, "2");
        }

        @Override
        public void onPostExecute(List<UaRecord> datas)
        {
            super.onPostExecute(datas);
            // A refresh replaces the items, and a null result clears the list; load more appends
            // through appendItems.
            if (loadType == 1)
            {
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if (datas != null)
                {
                    adapter.items.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            }
            else
            {
                refreshLayout.finishLoadmore();
                adapter.appendItems(datas);
            }

            // The empty view shows only after an empty refresh; an empty load-more keeps the
            // current list visible.
            if (loadType == 1 && (datas == null || datas.size() == 0))
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }

            // a full page means more may follow
            if (datas != null && datas.size() >= 20)
            {
                // 20 is treated as a full page. Example: a refresh returning 20 moves pageIndex to
                // 2 and turns on auto load more; a following page of 7 turns it off and leaves
                // pageIndex at 2.
                pageIndex++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
            else
            {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }
}
