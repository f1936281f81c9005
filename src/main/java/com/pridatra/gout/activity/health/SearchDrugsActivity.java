/*
 * Drug search screen: the text in the search box is posted as a paged JSON query on a background
 * AsyncTask, and the parsed drugs fill a pull-to-refresh result list. search(1) starts again at
 * page 1 and replaces the list, while search(2) appends the next page. pageNo moves forward only
 * after a full page of 20 arrives. The search box, suggestion list, history tags and refresh
 * layout share this activity's public fields, and the listener objects built in onCreate are
 * handed the activity itself. The visible panel switches among history, suggestions, results and
 * an empty placeholder depending on which event last arrived.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView;

import app.adapter.DrugAdapter;
import app.adapter.SearchHintAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataParser;
import app.gout.model.Drug;
import app.gout.model.FoodCategory;
import app.health.task.DrugSearchEditorActionListener;
import app.health.task.DrugSearchItemClickListener;
import app.health.task.DrugSearchTextWatcher;
import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 药品搜索页
 */
public class SearchDrugsActivity extends BaseActivity implements View.OnClickListener {

    public TextView backView; // 后退

    public EditText searchEdit; // 搜索框
    public TwinklingRefreshLayout refreshLayout;
    public ListView resultListView;
    public DrugAdapter resultAdapter;
    /**
     * The task now running or last run; search checks its status so that only one request runs at
     * a time.
     */
    public SearchTask searchTask;
    /**
     * Copy of the search box text taken when a search starts; doInBackground reads this copy, not
     * the live text.
     */
    public String keyword = ""; // 关键字
    /**
     * Page to request next: reset to 1 for a refresh and raised by one after each full page of 20.
     */
    public int pageNo = 1;
    public View historyLayout;
    public TagListView historyTags; // 历史关键词
    public ListView suggestListView;
    public SearchHintAdapter suggestAdapter;
    public InputMethodManager inputMethodManager;
    /**
     * Set to false by a history tag click just before it fills the search box, and set back to
     * true when any search result arrives in onPostExecute.
     */
    public boolean ready = true; // 搜索是否就绪
    public View emptyView;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.back_view) {
            this.onBackPressed();
        } else if (viewId == R.id.clear_history_view) {
            // Clearing history stores an empty string under the history preference key, then
            // empties the tag view and hides its panel.
            AppUtils.putPreference(this, "drug_search_his", "");
            historyTags.setKeyValues(null);
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_drugs);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backView = this.findViewById(R.id.back_view);
        backView.setOnClickListener(this);
        searchEdit = this.findViewById(R.id.search_edit);
        searchEdit.requestFocus();
        historyLayout = findViewById(R.id.history_layout);
        findViewById(R.id.clear_history_view).setOnClickListener(this);
        historyTags = findViewById(R.id.tags_list);

        // The saved history decides whether the history panel starts visible; an empty list hides
        // it.
        List<String> drugSearchHistory = DataParser.getDrugSearchHistory(this);
        if (drugSearchHistory.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyTags.setKeyValues(drugSearchHistory);
        }

        historyTags.setOnTagClickListener(tagClickListener);

        emptyView = findViewById(R.id.empty_view);
        suggestListView = this.findViewById(R.id.search_suggest_list);
        suggestAdapter = new SearchHintAdapter(this);
        suggestListView.setAdapter(suggestAdapter);
        suggestListView.setOnItemClickListener(new DrugSearchItemClickListener(this));

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        resultAdapter = new DrugAdapter(this);
        resultListView = findViewById(R.id.result_list_view);
        resultListView.setAdapter(resultAdapter);
        // The adapter also serves as the click listener for result rows.
        resultListView.setOnItemClickListener(resultAdapter);

        searchEdit.setOnEditorActionListener(new DrugSearchEditorActionListener(this));

        searchEdit.addTextChangedListener(new DrugSearchTextWatcher(this));
    }

    public void search(int mode) {
        // A request starts only when no task exists or the previous one is no longer RUNNING; a
        // call made while one is in flight is dropped, not queued.
        if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (mode == 1) {// 如果是刷新，当前页码置为1
                pageNo = 1;
            }

            // The keyword is read here on the calling thread, so the background task uses the text
            // as it was when the search started.
            keyword = searchEdit.getText().toString();
            searchTask = new SearchTask(mode);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class SearchTask extends AsyncTask<Void, Void, List<Drug>> {
        public int mode;

        public SearchTask(int mode) {
            this.mode = mode;
        }

        @Override
        public List<Drug> doInBackground(Void... params) {
            // Page and keyword are copied into locals once, so a single request uses a matching
            // pair.
            int pn = pageNo; // 页码
            String drugName = keyword;
            String serverResult = "";
            try {
                JSONObject object = new JSONObject();
                object.put("drugName", drugName); // 关键字
                object.put("pageNo", pn); // 页码
                object.put("pageSize", 20);
                // Any failure while building or posting the request is swallowed, leaving
                // serverResult as an empty string for the parser below.
                serverResult = AppUtils.postJson(ApiUrls.DRUG_SEARCH_URL, object);
            } catch (Exception e) {
            }

            ApiResponse response = ApiResponse.parse(serverResult);
            // Null means no usable result: an unsuccessful response, an empty result string or a
            // JSON error all return null, while a successful reply with no records returns an
            // empty list.
            List<Drug> drugs = null;
            if (response.success) {
                String result = response.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        JSONArray records = obj.getJSONArray("records");
                        List<Drug> drugList = new ArrayList<>();
                        for (int i = 0; i < records.length(); i++) {
                            // Records that parseDrugInfo turns into null are skipped, so the list
                            // can hold fewer items than the server sent, and the page-size check
                            // in onPostExecute counts only the kept ones.
                            Drug drug = DataParser.parseDrugInfo(records.getString(i));
                            if (drug != null) {
                                drugList.add(drug);
                            }
                        }
                        drugs = drugList;
                    }
                } catch (Exception e) {
                }
            }
            return drugs;
        }

        @Override
        public void onPostExecute(List<Drug> drugs) {
            super.onPostExecute(drugs);
            // This runs on the main thread, and ready is restored here whatever the outcome.
            ready = true;
            // The adapter gets the current box text, which can differ from the searched keyword if
            // the user typed in the meantime.
            resultAdapter.keyword = searchEdit.getText().toString();
            if (mode == 1) {
                refreshLayout.finishRefreshing();
                // A refresh clears the list even when the request failed, so a failed refresh ends
                // with an empty list and the empty view.
                resultAdapter.mDrugs.clear();
                if (drugs != null) {
                    resultAdapter.mDrugs.addAll(drugs);
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                // Load-more only appends; a null result keeps the pages already shown and skips
                // the redraw.
                if (drugs != null) {
                    resultAdapter.mDrugs.addAll(drugs);
                    resultAdapter.notifyDataSetChanged();
                }
            }

            // Any result, even a failed one, hides the suggestion list.
            suggestListView.setVisibility(View.GONE);
            // The empty view is shown only when the adapter holds no drugs, so earlier pages stay
            // visible after a load-more that returns nothing.
            if (resultAdapter.mDrugs.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Example: a page of exactly 20 moves pageNo from 1 to 2 and keeps auto load-more on;
            // a page of 7, or null, turns load-more off so the list is treated as complete.
            if (drugs != null && drugs.size() >= 20) {
                pageNo += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    public TagListView.OnTagClickListener tagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(String key) {
            // setText below notifies the text watcher added in onCreate while ready is false.
            ready = false;
            searchEdit.setText(key);
            // Moves the cursor to the end of the inserted keyword.
            searchEdit.setSelection(searchEdit.getText().length());
            // The tapped keyword is saved to history before the page-1 search starts.
            DataParser.saveDrugSearchHistory(SearchDrugsActivity.this, key);
            search(1);
        }

        @Override
        public void onTagDataClick(FoodCategory data) {

        }
    };

    /**
     * Pulling down runs a fresh page-1 search and pulling up loads the next page; both are ignored
     * while a request is running.
     */
    public com.lcodecore.tkrefreshlayout.RefreshListenerAdapter refreshListener = new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            search(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            search(2);
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            // Message 3 carries a suggestion list in obj; a null or empty list leaves every view
            // as it was.
            if (msgType == 3) { // 药品搜索提示
                List suggests = (List) msg.obj;
                if (suggests != null && suggests.size() > 0) {
                    suggestAdapter.keyword = searchEdit.getText().toString();
                    // Old suggestions are replaced, and the suggestion list then takes the place
                    // of the empty view, history and results.
                    suggestAdapter.items.clear();
                    suggestAdapter.items.addAll(suggests);
                    suggestAdapter.notifyDataSetChanged();
                    suggestListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    };
}
