/*
 * Drives a Q&A post search screen: before any search it shows saved history tags and hot tags, and
 * after a search it shows a paged result list or a no-result view. Tapping a tag, pulling to
 * refresh and loading more all funnel into loadPage, which starts a SearchTask for the page held
 * in currentPage. The task fetches that page in the background and then updates the adapter, the
 * panel visibility and the load-more switch on the main thread. Hot tags are fetched on a separate
 * thread and shown by messageHandler.
 */
package com.pridatra.gout.activity.qa;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView;

import app.adapter.BbsListAdapter;
import app.gout.api.response.ApiClient;
import app.gout.helper.AppDataUtils;
import app.gout.model.FoodCategory;
import app.forum.task.SearchQaEditorActionListener;
import app.forum.task.SearchQaHotTask;
import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

public class SearchQaActivity extends BaseActivity implements View.OnClickListener {

	public TextView backButton;
	public TagListView historyTagList, hotTagList;
	public View historyLayout, hotTagsLayout;

	public InputMethodManager inputMethodManager;
	public EditText searchInput;

	public View noResultView;
	public TwinklingRefreshLayout refreshLayout;
    public ListView resultListView;
    public BbsListAdapter adapter;
    public SearchTask searchTask;
    
    /**
     * Page number the next SearchTask requests. It is reset to 1 on refresh and advanced only
     * after a full page of 20 arrives.
     */
    public int currentPage = 1;

    public TagListView.OnTagClickListener tagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
        	// Fills the box with the tapped tag and puts the cursor after it. The tag is saved to
        	// history, and a fresh search from page 1 starts.
        	searchInput.setText(tag);
        	searchInput.setSelection(searchInput.getText().length());
        	
        	AppDataUtils.saveSearchHistory(SearchQaActivity.this, tag);
        	loadPage(1);
        }
        
        @Override
        public void onTagDataClick(FoodCategory tagData) {
        }
    };

	// a: 加载更多, e: 下拉刷新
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
    
    /**
     * Closes any progress dialog for every message it gets. Only what == 2 is handled: its obj is
     * the hot tag list, and the hot tag panel is shown only when that list is non-empty.
     */
    @SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
    	@SuppressWarnings("unchecked")
		@Override
    	public void handleMessage(Message message) {
    		dismissDialog();
    		
    		switch (message.what) {
    		case 2:
    			// 热门标签
    			List keyValues = (List) message.obj;
    			if (keyValues != null && keyValues.size() > 0) {
        	    	hotTagsLayout.setVisibility(View.VISIBLE);
        	    	hotTagList.setKeyValues(keyValues);
        	    } else {
        	    	hotTagsLayout.setVisibility(View.GONE);
        	    }
    			break;
    		}
    	}
    };

	// refreshState: 1 刷新, 2 加载更多
	public void loadPage(int refreshState) {
		// Only one search runs at a time; a request made while one is running is dropped, not
		// queued. A refresh resets currentPage before the task starts, so the background call asks
		// for page 1.
		if (searchTask == null || searchTask.getStatus() != SearchTask.Status.RUNNING) {
			if (refreshState == 1) {
				currentPage = 1;
	        }
			
			searchTask = new SearchTask(refreshState);
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 异步加载帖子搜索列表
	 */
	public class SearchTask extends AsyncTask<Void, Void, List> {
		public int refreshState;
		
		public SearchTask(int state) {
			refreshState = state;
		}

		@Override
		public List doInBackground(Void... params) {
			// Reads currentPage and the search text when the task runs, so later edits to the box
			// affect a task that has not yet started.
			return ApiClient.getPostList(currentPage, "", searchInput.getText().toString());
		}

		@Override
		public void onPostExecute(List items) {
			super.onPostExecute(items);

			// The keyword is taken when results arrive, so it is the box's text at that moment.
			adapter.keyword = searchInput.getText().toString();
			// A refresh replaces the whole list (empty if the call returned null); a load-more
			// appends this page through appendItems.
			if (refreshState == 1) {
				refreshLayout.finishRefreshing();
				adapter.items.clear();
				if (items != null) {
					adapter.items.addAll(items);
				}
				adapter.notifyDataSetChanged();
			} else {
				refreshLayout.finishLoadmore();
				adapter.appendItems(items);
	        }
			
			// Visibility depends on this page alone: any non-empty page shows the list and hides
			// the tag panels. An empty or null page shows the no-result view, even on load-more.
			if (items != null && items.size() > 0) {
				refreshLayout.setVisibility(View.VISIBLE);
				hotTagsLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				noResultView.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				hotTagsLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
			}
			
			// A full page means more may exist. For example, 20 items on page 1 sets currentPage
			// to 2 and enables auto load-more, while 7 items leaves the page as is and turns
			// load-more off.
			if (items != null && items.size() >= 20) {
				currentPage++;
				refreshLayout.setEnableLoadmore(true);
				refreshLayout.setAutoLoadMore(true);
			} else {
				refreshLayout.setEnableLoadmore(false);
				refreshLayout.setAutoLoadMore(false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pyq_search);
		
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		searchInput = findViewById(R.id.et_search);
		searchInput.requestFocus();
		
		historyLayout = findViewById(R.id.history_layout);
		hotTagsLayout = findViewById(R.id.hottags_layout);
		findViewById(R.id.tv_clear_history).setOnClickListener(this);
		
	    historyTagList = findViewById(R.id.history_taglist);
	    hotTagList = findViewById(R.id.hottags_taglist);
	    // The history panel is shown only when saved history exists.
	    List<String> tagList = AppDataUtils.getSearchHistory(this);
		if (tagList.size() == 0) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			historyTagList.setKeyValues(tagList);
		}
	    historyTagList.setOnTagClickListener(tagClickListener);
	    hotTagList.setOnTagClickListener(tagClickListener);
	    
	    // Hot tags load on their own thread so onCreate does not wait on the network.
	    Thread tagListTask = new Thread(new SearchQaHotTask(this));
	    tagListTask.start();
	    
	    noResultView = findViewById(R.id.tv_noresult);
	    refreshLayout = findViewById(R.id.refresh_layout);
	    initRefreshLayout(refreshLayout);
	    refreshLayout.setOnRefreshListener(refreshListener);
	    
	    adapter = new BbsListAdapter(this);
	    resultListView = findViewById(R.id.listview);
	    resultListView.setAdapter(adapter);
	    resultListView.setOnItemClickListener(adapter);
	    
		searchInput.setOnEditorActionListener(new SearchQaEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_clear_history:
			// Clears history by writing an empty string to the "qa_search_his" preference, then
			// empties and hides the history tag list.
			AppUtils.putPreference(this, "qa_search_his", "");
			historyTagList.setKeyValues(null);
			historyLayout.setVisibility(View.GONE);
			break;
		}
	}

}
