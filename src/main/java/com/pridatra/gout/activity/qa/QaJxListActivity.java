/*
 * Shows the curated question list, which needs no id, in a pull-to-refresh ListView. loadData
 * keeps one JxListLoadTask running at a time, and each task posts a page number and size to the
 * list endpoint. The parsed list goes to the adapter, replacing its contents on refresh and
 * appending on load-more. currentPage advances only after a full page of 20.
 */
package com.pridatra.gout.activity.qa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.BbsListAdapter;
import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.model.ArticleItem;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import app.gout.helper.AppUtils;

import java.util.List;

import org.json.JSONObject;

import app.gout.api.response.ApiResponse;

public class QaJxListActivity extends BaseActivity {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;

    public BbsListAdapter adapter;
    public View emptyView;

    /**
     * Pulling down reloads page 1 and reaching the bottom requests the next page; both pass
     * through loadData.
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
        setContentView(R.layout.qa_jx_list_activity);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);
        emptyView = findViewById(R.id.rl_empty);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new BbsListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        loadData(1);
    }

    public JxListLoadTask loadTask;
    /**
     * The page the next load requests; refresh resets it to 1 and a full page of results raises
     * it.
     */
    public int currentPage = 1;

    public void loadData(int loadType) {
        // A call made while a task is RUNNING is dropped, so a refresh and a load-more never run
        // together.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadType == 1) {
                currentPage = 1;
            }
            loadTask = new JxListLoadTask(loadType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class JxListLoadTask extends AsyncTask<Void, Void, Object> {

        public int loadType;

        public JxListLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public Object doInBackground(Void... params) {
            // Read once on the background thread; in this class currentPage changes only in
            // loadData and onPostExecute, both on the main thread.
            int access_page = currentPage;
            int pageSize = 20;
            String s = "";
            try {
                JSONObject json = new JSONObject();
                json.put("pageNo", access_page);
                json.put("pageSize", pageSize);//默认20
                // Any exception leaves s empty, and a response that does not report success yields
                // null.
                s = AppUtils.postJson(ApiUrls.QA_JX_LIST, json);
            } catch (Exception ignored) {
            }
            ApiResponse response = ApiResponse.parse(s);
            return response.success ? AppDataUtils.parseBbsPostList(response.result) : null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            List<ArticleItem> list = (List<ArticleItem>) result;
            if (loadType == 1) {//刷新时重置列表
                refreshLayout.finishRefreshing();
                // Refresh edits adapter.items directly and then notifies, so the previous list is
                // cleared even when the load fails and list is null.
                adapter.items.clear();
                if (list != null) {
                    adapter.items.addAll(list);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(list);
            }

            // Only an empty first page shows the empty view; an empty load-more keeps it hidden.
            if (loadType == 1 && (list == null || list.size() == 0)) {//为空后展示
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Paging stops on a short or failed page. For example, a full page of 20 on page 1
            // sets currentPage to 2 for the next load-more.
            if (list == null
                    || list.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            } else {
                currentPage += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
        }

    }

}
