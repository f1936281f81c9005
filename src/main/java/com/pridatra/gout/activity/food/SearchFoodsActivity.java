/*
 * Runs the food search screen: the user types a query or taps a history or hot tag, and a
 * FoodSearchTask fetches matching foods page by page into a pull-to-refresh list. Results come
 * back on the main thread, either through FoodSearchTask.onPostExecute or through messages to
 * handler, whose what codes 0 to 3 switch between the history, suggestion, result and empty
 * panels. pageIndex and canSearch are shared between the UI callbacks and the task: loadData
 * resets the page on a reload, and onPostExecute advances it only after a full page. When a search
 * finds nothing, the empty panel offers a form that submits the food for inclusion.
 */
package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView;

import app.adapter.FoodAdapter;
import app.adapter.SearchHintAdapter;
import app.gout.api.response.ApiClient;
import app.gout.model.FoodCategory;
import app.food.task.SearchFoodsEditorListener;
import app.food.task.SearchFoodsHistoryTask;
import app.food.task.SearchFoodsIncludedTask;
import app.food.task.SearchFoodsItemClickListener;
import app.food.task.SearchFoodsTextWatcher;
import app.gout.helper.DataParser;
import app.gout.helper.ShareDialogHelper;
import app.gout.helper.AppUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

public class SearchFoodsActivity extends BaseActivity implements View.OnClickListener {

    public TextView backButton;
    public EditText searchInput;
    public View headerView;
    public TagListView historyTags;
    public TagListView hotTags;
    public View historyLayout;
    public View suggestLayout;
    public ListView suggestList;
    public SearchHintAdapter suggestAdapter;
    public TwinklingRefreshLayout refreshLayout;
    public FoodAdapter resultAdapter;
    public View emptyLayout;
    public TextView emptyText;
    public EditText submitInput;
    public View submitButton;
    public ListView resultList;
    public View footerView;
    public FoodSearchTask searchTask;
    public InputMethodManager inputMethodManager;

    /**
     * Next page to request; it starts at 1, loadData(1) resets it to 1, and onPostExecute
     * increments it after any page of 20 or more items.
     */
    public int pageIndex = 1;

    /**
     * Set to false when a tag click fills searchInput from code, and back to true once any
     * FoodSearchTask finishes.
     */
    public boolean canSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_foods);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Header and footer are inflated with a null parent because the ListView lays them out
        // itself once they are added below.
        headerView = LayoutInflater.from(this).inflate(R.layout.search_foods_history_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.sub_sdk_load_more_footer, null);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.search_edit);
        searchInput.requestFocus();

        historyLayout = findViewById(R.id.search_foods_history);
        suggestLayout = findViewById(R.id.search_foods_suggest);

        findViewById(R.id.search_foods_clean_history).setOnClickListener(this);

        historyTags = (TagListView) findViewById(R.id.search_foods_history_tags);
        hotTags = (TagListView) findViewById(R.id.search_foods_suggest_tags);

        // An empty saved history hides the history panel instead of showing an empty tag list.
        List<String> historys = DataParser.getFoodSearchHistory(this);
        if (historys.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyTags.setKeyValues(historys);
        }
        historyTags.setOnTagClickListener(tagClickListener);
        hotTags.setOnTagClickListener(tagClickListener);

        // Runs on its own thread; onCreate goes on without waiting for it.
        new Thread(new SearchFoodsHistoryTask(this)).start();

        emptyLayout = findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        submitInput = (EditText) findViewById(R.id.search_foods_submit_edit);
        submitButton = findViewById(R.id.search_foods_submit);
        submitButton.setOnClickListener(this);

        suggestList = (ListView) findViewById(R.id.search_foods_suggest_list);
        suggestAdapter = new SearchHintAdapter(this);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new SearchFoodsItemClickListener(this));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        resultAdapter = new FoodAdapter(this);
        resultList = (ListView) findViewById(R.id.list_view);
        // Header and footer are added before setAdapter, which older ListView versions require,
        // and headerCount is set to 1 to match the single header view.
        resultList.addHeaderView(headerView);
        resultList.addFooterView(footerView);
        resultAdapter.headerCount = 1;
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(resultAdapter);

        searchInput.setOnEditorActionListener(new SearchFoodsEditorListener(this));

        searchInput.addTextChangedListener(new SearchFoodsTextWatcher(this));
    }

    /**
     * Both tag lists share this listener: the tapped value replaces the input, the cursor moves to
     * its end, the value is saved to history, and a first-page search starts at once.
     */
    public TagListView.OnTagClickListener tagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(String value) {
            canSearch = false;
            searchInput.setText(value);
            searchInput.setSelection(searchInput.getText().length());
            DataParser.saveFoodSearchHistory(SearchFoodsActivity.this, value);
            loadData(1);
        }

        @Override
        public void onTagDataClick(FoodCategory category) {

        }
    };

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

    // loadMode 1 reloads from the first page, 2 loads the next page
    public void loadData(int loadMode) {
        // A request made while a task is still running is dropped rather than queued, so a
        // pull-to-refresh during a load-more does nothing. Mode 2 keeps pageIndex as onPostExecute
        // left it: after a first page of 20 items it is 2, so the next load fetches page 2.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (loadMode == 1) {
            pageIndex = 1;
        }
        searchTask = new FoodSearchTask(loadMode);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main looper and can touch views; every message first dismisses any open dialog.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                // Code 0 carries an error text in obj and re-enables the submit button that
                // onClick disabled.
                case 0:
                    submitButton.setClickable(true);
                    showToast((String) msg.obj);
                    break;
                // Code 1 confirms an inclusion request with a one-button dialog that quotes
                // submitInput; pressing the button closes the activity.
                case 1:
                    dialog = ShareDialogHelper.showSingleButtonDialog(SearchFoodsActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            finish();
                        }
                    }, "食物收录申请已提交", new StringBuilder("已经收到您提交的食物“").append(submitInput.getText()).append("”，我们将会努力为你提供该食物的食用建议！").toString(), "好的");
                    break;
                // Code 2 carries the hot-tag list; a null or empty list hides the whole suggestion
                // panel.
                case 2:
                    List countList = (List) msg.obj;
                    if (countList != null && countList.size() > 0) {
                        suggestLayout.setVisibility(View.VISIBLE);
                        hotTags.setKeyValues(countList);
                    } else {
                        suggestLayout.setVisibility(View.GONE);
                    }
                    break;
                // Code 3 carries suggestion items for the current input, and the local hotTags
                // shadows the field here. A non-empty list replaces the adapter items and hides
                // every other panel, while a null or empty one leaves the screen unchanged.
                case 3:
                    List hotTags = (List) msg.obj;
                    if (hotTags != null && hotTags.size() > 0) {
                        suggestAdapter.keyword = searchInput.getText().toString();
                        suggestAdapter.items.clear();
                        suggestAdapter.items.addAll(hotTags);
                        suggestAdapter.notifyDataSetChanged();
                        suggestList.setVisibility(View.VISIBLE);
                        suggestLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.search_foods_submit:
                // The input is trimmed, so whitespace-only text counts as empty and only shows a
                // toast.
                String text = submitInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入食物名称");
                } else {
                    // The button stays unclickable until a code 0 message re-enables it or a code
                    // 1 dialog leads to finish.
                    submitButton.setClickable(false);
                    dialog = ShareDialogHelper.showFullScreenDialog(this, "食物收录申请中…");
                    new Thread(new SearchFoodsIncludedTask(this)).start();
                }
                break;
            case R.id.search_foods_clean_history:
                // Clearing writes an empty string to the history preference and empties the tag
                // list in place.
                AppUtils.putPreference(this, "food_search_his", "");
                historyTags.setKeyValues(null);
                historyLayout.setVisibility(View.GONE);
                break;
        }
    }

    public class FoodSearchTask extends AsyncTask<Void, Void, List> {

        public int loadMode;

        public FoodSearchTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        public List doInBackground(Void ... voids) {
            // Queries with pageIndex and the input text as they are when the task runs, not as
            // they were when loadData was called.
            return ApiClient.searchFoods(pageIndex, searchInput.getText().toString());
        }

        @Override
        public void onPostExecute(List foods) {
            super.onPostExecute(foods);
            // Any finished search allows searching again and passes the current input to the
            // adapter as its keyword.
            canSearch = true;
            resultAdapter.keyword = searchInput.getText().toString();
            if (loadMode == 1) {
                refreshLayout.finishRefreshing();
                resultAdapter.mFoods.clear();
                // A null result on reload still clears the list.
                if (foods != null) {
                    resultAdapter.mFoods.addAll(foods);
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                // Load-more keeps the rows already shown and appends the new page to them.
                refreshLayout.finishLoadmore();
                resultAdapter.appendFoods(foods);
            }
            // The suggestion list is hidden whenever results arrive; which panel shows next
            // depends only on the total row count, so a load-more that returns nothing still keeps
            // the earlier rows visible.
            suggestList.setVisibility(View.GONE);
            if (resultAdapter.mFoods.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                suggestLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                suggestLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // With no rows, the empty panel names the query and copies it into submitInput so
                // the inclusion form starts pre-filled.
                emptyText.setText(new StringBuilder("抱歉，“").append(searchInput.getText()).append("”尚未收录到我们的食物库。请在下方提交给我们，我们会努力搞定的！").toString());
                submitInput.setText(searchInput.getText());
            }
            // a full page of 20 means more results may follow
            if (foods != null && foods.size() >= 20) {
                // Example: 20 items move pageIndex from 1 to 2 and turn on auto load-more; 19
                // items or a null result leave pageIndex unchanged and turn load-more off.
                pageIndex++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }
}
