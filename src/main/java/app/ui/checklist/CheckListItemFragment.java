/*
 * Shows a paged, pull-to-refresh list of check items and opens a detail screen when an item is
 * tapped. Both the refresh gesture and the load-more gesture go through loadPage, which starts an
 * ItemLoadTask on the thread pool unless one is already running. The task fetches the page named
 * by the shared pageNo field. Back on the main thread it either replaces or appends the adapter
 * rows. It then advances pageNo and turns load-more on or off, depending on whether a full page of
 * 20 came back.
 */
package app.ui.checklist;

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
import com.pridatra.gout.activity.health.checklist.CheckListItemListctivity;

import app.gout.helper.AppUtils;

import app.gout.model.CheckItem;
import app.ui.base.BaseFragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckListItemFragment extends BaseFragment {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public ItemAdapter adapter;
    public ItemLoadTask loadTask;
    public int pageNo = 1;

    /**
     * Type 1 reloads from the first page and replaces the rows. Any other type, here 2, appends
     * the next page.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            CheckListItemFragment.this.loadPage(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            CheckListItemFragment.this.loadPage(2);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new ItemAdapter(activity);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // The initial load comes last because onPostExecute uses refreshLayout and adapter, so
        // both must already exist.
        loadPage(1);
    }

    public void loadPage(int type){
        // A load already in flight wins, and the new request is dropped rather than queued.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Only type 1 resets the page. For other types pageNo already holds the next page, because
        // onPostExecute advanced it after the last full page.
        if(type == 1){
            pageNo = 1;
        }

        loadTask = new ItemLoadTask(type);
        // The thread pool executor keeps this task from being serialized behind other AsyncTasks
        // in the app.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 并行版
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gene, container, false);
    }

    /**
     * Acts as both the list adapter and the click handler. Its items list is filled only by
     * ItemLoadTask.onPostExecute.
     */
    public class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public List<CheckItem> items;
        public LayoutInflater inflater;

        public ItemAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        @Override
        public CheckItem getItem(int position){
            try{
                return items.get(position);
            } catch (Exception e){
                return null;
            }
        }

        public int getCount(){
            return items.size();
        }

        public long getItemId(int pos){
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            ItemViewHolder holder;
            // Reuses a recycled row only if it carries a holder tag. Otherwise it inflates a new
            // row and caches the row's views in the tag.
            if(convertView != null && convertView.getTag() != null){
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                holder = new ItemViewHolder();
                convertView = this.inflater.inflate(R.layout.item_check_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.hospital);
                holder.recordCount = (TextView) convertView.findViewById(R.id.record_count);
                holder.abnormalCount = (TextView) convertView.findViewById(R.id.abnormal_count);
                holder.detail = (TextView) convertView.findViewById(R.id.upload_time);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }

            CheckItem item = getItem(position);
            if(item != null){
                holder.name.setText(item.name);
                // Record count and value are shown with fixed suffixes, and value and unit are
                // joined with no separator between them.
                holder.recordCount.setText(item.recordCount+"条记录");
                holder.abnormalCount.setText(item.value + item.unit);
                holder.detail.setText(item.detail);
            }

            // The divider shows only under the last row: with 3 items, only position 2 shows it.
            // Rows are recycled, so the else branch has to hide the divider again.
            if(position == getCount()-1){
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            return convertView;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id){
            CheckItem item = getItem(pos);
            if(item == null){
                return;
            }
            // The detail activity receives the item's name, not an id, under the item_name extra.
            Intent intent = new Intent(context, CheckListItemListctivity.class);
            intent.putExtra("item_name", item.name);
            CheckListItemFragment.this.startActivity(intent);
        }

        public class ItemViewHolder {
            public TextView name;
            public TextView recordCount;
            public TextView abnormalCount;
            public TextView detail;
            public View divider;
        }
    }

    /**
     * page holds the load type passed to loadPage, not a page number. The page actually fetched is
     * read from the fragment's pageNo.
     */
    public class ItemLoadTask extends AsyncTask<Void, Integer, List<CheckItem>> {
        public int page;

        public ItemLoadTask(int page){
            this.page = page;
        }

        @Override
        public List<CheckItem> doInBackground(Void... params) {
            // pageNo is read when the background work runs, so a type 1 load sees the reset to 1
            // that loadPage made just before.
            return AppUtils.loadCheckRecords(CheckListItemFragment.this.pageNo);
        }

        @Override
        public void onPostExecute(List<CheckItem> items){
            super.onPostExecute(items);
            // A refresh always clears the rows, so a null result leaves an empty list. Load-more
            // keeps the existing rows and redraws only when something arrived.
            if(this.page == 1){
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if(items != null){
                    adapter.items.addAll(items);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                if(items != null){
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }

            // 20 acts as the full-page size. Receiving 20 rows moves pageNo from 1 to 2 and keeps
            // load-more on, while 19 rows or null turns it off.
            if(items != null && items.size() >= 20){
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
