/*
 * Shows a paged list of check items with pull-to-refresh and load-more; tapping a row opens
 * CheckListItemListctivity with that item's name. Refresh and load-more events go through
 * loadPage, which starts a LoadRecordsTask that fetches the page numbered pageNumber in the
 * background. onPostExecute replaces the adapter's items (refresh) or appends to them (load-more).
 * It advances pageNumber and keeps load-more enabled only when a full page of 20 arrives.
 * pageNumber and loadTask are shared between loadPage and the task, and both are reset or checked
 * on every request.
 */
package com.pridatra.gout.activity.health.checklist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import app.gout.model.CheckItem;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

public class CheckListItemAllctivity extends BaseActivity{
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public RecordAdapter adapter;
    /**
     * Next page to fetch, starting at 1. A refresh resets it to 1, and only a full page moves it
     * forward.
     */
    public int pageNumber = 1;
    /**
     * Most recently started load; loadPage checks its status and mode to decide whether a new
     * request may start.
     */
    public LoadRecordsTask loadTask;

    public void loadPage(int loadMode) {
        // A request made while a load is still running is dropped, so load-more cannot fetch the
        // same page twice, except that a refresh replaces a running load-more. loadMode 1 is a
        // refresh and 2 is load-more.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (loadMode == 1 && loadTask.loadMode == 2) {
                loadTask.cancel(false);
                refreshLayout.finishLoadmore();
            } else if (loadMode == 2 && loadTask.loadMode == 1) {
                refreshLayout.finishLoadmore();
            }
        }
        // After a refresh cancels a running load-more, isCancelled lets the new refresh start at
        // once. AsyncTask then calls onCancelled instead of onPostExecute for the old task, so its
        // page is never appended. A load-more that arrives while a refresh is running only closes
        // the footer and starts nothing.
        if (loadTask == null || loadTask.isCancelled() || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadMode == 1) {
                pageNumber = 1;
            }
            loadTask = new LoadRecordsTask(loadMode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_item);
        //标题栏
        TitleLayout titleLayout = (TitleLayout) this.findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        refreshLayout = (TwinklingRefreshLayout) this.findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) this.findViewById(R.id.list_view);
        adapter =new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // The first load is a refresh, so it starts at page 1 and fills an empty list.
        this.loadPage(1);
    }

    public class RecordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public LayoutInflater inflater;
        public List<CheckItem> items;

        public RecordAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for any position outside the list, and both callers skip null items.
         */
        public CheckItem getItem(int position) {
            try {
                return items.get(position);
            } catch (Exception ex) {
            }
            return null;
        }

        public long getItemId(int position) {
            // Every row id is 0, so onItemClick finds the item by position, not by id.
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckItem item = getItem(position);
            if (item != null) {
                Intent intent = new Intent(this.context, CheckListItemListctivity.class);
                intent.putExtra("item_name", item.name);
                startActivity(intent);
            }
        }

        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
            // is inflated.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.checklist_item_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.name_text_view);
                holder.countView = (TextView) view.findViewById(R.id.count_text_view);
                holder.dateView =  (TextView) view.findViewById(R.id.date_text_view);
                holder.descView =  (TextView) view.findViewById(R.id.desc_text_view);
                holder.dividerView = view.findViewById(R.id.divider_view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            CheckItem item = getItem(position);
            if (item != null) {
                holder.nameView.setText(item.name);
                AppHelpers.appendTwoAndShow(new StringBuilder(), item.recordCount, "条记录", holder.countView);
                AppHelpers.appendAndSetText(new StringBuilder().append(item.totalCount), item.date, holder.dateView);
                holder.descView.setText(item.description);
            }
            // The divider shows only under the last row.
            if (position == getCount() - 1)
                holder.dividerView.setVisibility(View.VISIBLE);
            else
                holder.dividerView.setVisibility(View.GONE);
            return view;
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView countView;
            public TextView dateView;
            public TextView descView;
            public View dividerView;
        }
    }

    public class LoadRecordsTask extends AsyncTask<Void, Void, List<CheckItem>> {
        public int loadMode;

        public LoadRecordsTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        protected List<CheckItem> doInBackground(Void... voids) {
            // pageNumber is read when the task runs, not when it is created.
            return AppUtils.loadCheckRecords(pageNumber);
        }

        @Override
        protected void onPostExecute(List<CheckItem> result) {
            super.onPostExecute(result);
            // Refresh always clears the list, so a null result leaves it empty; load-more appends
            // and leaves the list unchanged on null.
            if (this.loadMode == 1) {
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if(result!=null)adapter.items.addAll(result);
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                if (result != null) {
                    adapter.items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }
            // 满一页(20条)时才允许继续加载下一页
            if (result == null || result.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
                return;
            }
            pageNumber ++;
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
        }
    }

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
}
