/*
 * Shows the current user's follow list as a paged list with pull-to-refresh and load-more. Both
 * refresh gestures and a follow-success broadcast call loadData, which starts a FollowListTask
 * only when no earlier one is still running. The task posts page pageNo, of size 20, to
 * MY_FOLLOW_LIST on the thread pool. onPostExecute then replaces or appends the adapter items,
 * toggles the empty view, and advances pageNo only after a full page.
 */
package com.pridatra.gout.activity.my;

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

import app.adapter.BbsListAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.model.ArticleItem;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的关注列表
 */
public class MyGzListActivity extends BaseActivity {
    /**
     * Holds the next page to request. A refresh resets it to 1, and it grows by one only when a
     * page comes back with at least 20 items.
     */
    public int pageNo = 1;
    public View emptyView;
    public ListView listView;
    public BbsListAdapter adapter;
    public TwinklingRefreshLayout refreshLayout;
    /**
     * Holds the last task started, so loadData can skip new requests while it runs.
     */
    public FollowListTask loadTask;

    /**
     * 刷新处理器
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }
    };

    /**
     * 加载内容
     */
    public void loadData(int loadType) {
        // Status.RUNNING's name is "RUNNING", so a refresh or load-more that arrives during any
        // running load is dropped, not queued.
        if(loadTask == null || !loadTask.getStatus().toString().equals("RUNNING")) {
            // Load-more keeps pageNo as the last full page left it. For example, a first load of
            // 20 items sets pageNo to 2, so the next load-more asks for page 2.
            if(loadType == 1) pageNo = 1;
            loadTask = new FollowListTask(loadType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 关注成功监听器
     */
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        // Registered in onCreate for the "panda_gz_qa_success" action; each broadcast reloads from
        // page 1.
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1);
        }
    };

    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_history_list);
        // 标题
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
        emptyView = findViewById(R.id.empty_view);
        // 下拉刷新
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new BbsListAdapter(this);
        adapter.pageSource = "user";
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // 开始加载数据
        loadData(1);
        // 注册关注成功广播
        AppUtils.registerReceiver(this, "panda_gz_qa_success", logoutReceiver);
    }

    /**
     * 退出
     */
    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is unregistered here, so broadcasts stop reaching
        // this activity once it is destroyed.
        super.onDestroy();
        // 注销广播
        AppUtils.unregisterReceiver(this, logoutReceiver);
    }

    /**
     * 关注列表接口
     */
    public class FollowListTask extends AsyncTask<Void, Void, Object> {

        /**
         * 1 means a refresh that replaces the list; any other value means load-more, which
         * appends.
         */
        public int mode;

        public FollowListTask(int mode) {
            this.mode = mode;
        }

        /**
         * Runs on a pool thread and reads pageNo as set when loadData ran.
         */
        @Override
        public List<ArticleItem> doInBackground(Void... params) {
            String jsonResult = "";
            // Any exception while building or posting the request is swallowed, leaving jsonResult
            // empty for ApiResponse.parse.
            try {
                JSONObject incomeObj = new JSONObject();
                incomeObj.put("pageNo", pageNo);
                // The page size of 20 matches the threshold onPostExecute uses to decide whether
                // another page may exist.
                incomeObj.put("pageSize", 20);
                // 发起请求
                String fullUrl = ApiUrls.MY_FOLLOW_LIST;
                jsonResult = AppUtils.postJson(fullUrl, incomeObj);
            } catch (Exception e) {
            }
            ApiResponse apiResponse = ApiResponse.parse(jsonResult);
            // A failed response returns null, which onPostExecute treats like an empty page.
            if (apiResponse.success) {
                return AppDataUtils.parseBbsPostList(apiResponse.result);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            List<ArticleItem> tempItems = (List<ArticleItem>) result;
            super.onPostExecute(tempItems);
            // 刷新数据
            if (this.mode == 1) {
                refreshLayout.finishRefreshing();
                // A refresh clears the old items first, so a failed refresh leaves the list empty.
                adapter.items.clear();
                if (tempItems != null) {
                    adapter.items.addAll(tempItems);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                // Load-more adds the new page through appendItems, without clearing.
                adapter.appendItems(tempItems);
            }
            // 无数据时显示空视图
            if (this.mode == 1 && (tempItems == null || tempItems.size() == 0)) {
                // The empty view appears only after a refresh with no items. A load-more that
                // returns nothing hides it, since earlier pages are still listed.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // 处理加载更多模式
            if (tempItems != null && tempItems.size() >= 20) {
                // For example, 20 items move pageNo from 1 to 2 and keep auto load-more on, while
                // 7 items leave pageNo unchanged and switch load-more off.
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
