/*
 * Shows a paged question list with pull-to-refresh and load-more. The "all_qa" intent flag chooses
 * between all questions and the user's own. That flag sets the title, whether the adapter is
 * marked as a concern page, and which endpoint QuestionListTask posts to. Paging works as in the
 * follow list: loadData skips new loads while a task runs, and a refresh resets pageNo to 1.
 * pageNo advances only after a page of 20 or more items.
 */
package com.pridatra.gout.activity.my;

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
 * 提问
 */
public class MyQaListActivity extends BaseActivity {
    /**
     * Set once from the intent in onCreate; it defaults to false, which gives the personal list.
     */
    public boolean allQa = false;
    /**
     * Holds the next page to request. It is reset by a refresh and advanced only after a full
     * page.
     */
    public int pageNo = 1;
    public TitleLayout titleLayout;
    public View emptyView;
    public ListView listView;
    public BbsListAdapter adapter;
    public TwinklingRefreshLayout refreshLayout;
    public QuestionListTask loadTask;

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
        // Status.RUNNING's name is "RUNNING", so any refresh or load-more issued during a running
        // load is dropped.
        if(loadTask == null || !loadTask.getStatus().toString().equals("RUNNING")) {
            // A load-more keeps the pageNo left by the last full page. For example, after a first
            // load of 20 items, it requests page 2.
            if(loadType == 1) pageNo = 1;
            loadTask = new QuestionListTask(loadType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qa_list);
        // This must be read before the adapter is built below, because it decides the title, the
        // adapter flag and the endpoint used by every later load.
        allQa = getIntent().getBooleanExtra("all_qa", false);
        // 标题
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);
        emptyView = findViewById(R.id.empty_view);
        // 下拉刷新
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new BbsListAdapter(this);
        if (allQa) {
            titleLayout.setTitle("全部提问");
        } else {
            // Only the personal list sets isConcernPage; the all-questions list keeps the adapter
            // default.
            adapter.isConcernPage = true;
        }
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // 开始加载数据
        loadData(1);
    }

    /**
     * 问答列表接口
     */
    public class QuestionListTask extends AsyncTask<Void, Void, Object> {

        /**
         * 1 means a refresh that replaces the items; any other value means load-more, which
         * appends.
         */
        public int mode;

        public QuestionListTask(int mode) {
            this.mode = mode;
        }

        @Override
        public List<ArticleItem> doInBackground(Void... params) {
            // The two branches send the same request body and parse the result the same way; they
            // differ only in the URL they post to.
            if (allQa) {
                String jsonResult = "";
                // Any exception is swallowed, so the empty jsonResult goes to ApiResponse.parse,
                // and a non-success response returns null.
                try {
                    JSONObject incomeObj = new JSONObject();
                    incomeObj.put("pageNo", pageNo);
                    // The page size of 20 must match the threshold in onPostExecute that turns
                    // load-more on.
                    incomeObj.put("pageSize", 20);
                    // 发起请求
                    String fullUrl = ApiUrls.ALL_QA_LIST;
                    jsonResult = AppUtils.postJson(fullUrl, incomeObj);
                } catch (Exception e) {
                }
                ApiResponse apiResponse = ApiResponse.parse(jsonResult);
                if (apiResponse.success) {
                    return AppDataUtils.parseBbsPostList(apiResponse.result);
                } else {
                    return null;
                }
            } else {
                String jsonResult = "";
                try {
                    JSONObject incomeObj = new JSONObject();
                    incomeObj.put("pageNo", pageNo);
                    incomeObj.put("pageSize", 20);
                    // 发起请求
                    String fullUrl = ApiUrls.MY_QA_LIST;
                    jsonResult = AppUtils.postJson(fullUrl, incomeObj);
                } catch (Exception e) {
                }
                ApiResponse apiResponse = ApiResponse.parse(jsonResult);
                if (apiResponse.success) {
                    return AppDataUtils.parseBbsPostList(apiResponse.result);
                } else {
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Object result) {
            List<ArticleItem> tempItems = (List<ArticleItem>) result;
            super.onPostExecute(tempItems);
            // 刷新数据
            if (this.mode == 1) {
                refreshLayout.finishRefreshing();
                // A refresh clears the old items even when the new result is null, so a failed
                // refresh shows the empty view.
                adapter.items.clear();
                if (tempItems != null) {
                    adapter.items.addAll(tempItems);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                // Load-more appends the new page without clearing earlier items.
                adapter.appendItems(tempItems);
            }
            // 无数据时显示空视图
            if (this.mode == 1 && (tempItems == null || tempItems.size() == 0)) {
                // Only an empty refresh shows the empty view; an empty load-more hides it, since
                // earlier items stay listed.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // 处理加载更多模式
            if (tempItems != null && tempItems.size() >= 20) {
                // For example, 20 items move pageNo from 1 to 2 and keep auto load-more on, while
                // fewer than 20 leave pageNo unchanged and turn load-more off.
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
