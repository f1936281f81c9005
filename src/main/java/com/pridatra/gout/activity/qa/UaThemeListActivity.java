/*
 * Shows a paged list of special topics under a mini-program header, and offers a bottom share
 * sheet from the title bar's right button. Pull-to-refresh and load-more both call loadPage, which
 * starts a ThemeListTask for pageNo. The task posts a JSON page request, maps the "records" array
 * to ThemeItem objects, and merges them into the adapter. It then advances pageNo when a full page
 * of 20 came back.
 */
package com.pridatra.gout.activity.qa;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.QaListAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.WeChatMiniProgramShareListener;
import app.gout.model.ThemeItem;
import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UaThemeListActivity extends BaseActivity {
    
    /**
     * Page the next request asks for. It is reset to 1 on refresh and incremented only after a
     * full page of 20 items.
     */
    public int pageNo = 1;
	public ListView listView;
	public View headerView;
    public TwinklingRefreshLayout refreshLayout;
	public QaListAdapter adapter;
    public ThemeListTask loadTask;
    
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua_theme_list);
        
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        headerView = LayoutInflater.from(this).inflate(R.layout.item_holder_wxmp, null);

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new QaListAdapter(this);

        listView = findViewById(R.id.listview);
        // The header is added before the adapter is set. Positions given to the adapter's
        // item-click handler count the header as position 0.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        
        // First load runs as a refresh, so it starts at page 1.
        loadPage(1);
    }

    @Override
    public void onRightClick() {
	    // Builds a cancelable dialog docked at the bottom with full width. Its content view is set
	    // after show(), and both share rows use one listener that holds the dialog.
	    AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.layout_share_wechat);
		WeChatMiniProgramShareListener listener = new WeChatMiniProgramShareListener(dialog, this);
		window.findViewById(R.id.llt_wechat).setOnClickListener(listener);
		window.findViewById(R.id.llt_timeline).setOnClickListener(listener);
    }
    
	// refreshState: 1 刷新, 2 加载更多
	public void loadPage(int refreshState) {
		// Only one load runs at a time; a request made during a running load is ignored. A refresh
		// resets pageNo before the task reads it in the background.
		if (loadTask == null || loadTask.getStatus() != ThemeListTask.Status.RUNNING) {
			if (refreshState == 1) {
	            pageNo = 1;
	        }
			
			loadTask = new ThemeListTask(refreshState);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 请求专题列表内容
	 */
	public class ThemeListTask extends AsyncTask<Void, Void, List<ThemeItem>> {
		public int refreshState;
	
		public ThemeListTask(int state) {
			refreshState = state;
		}
	
		@Override
		public List<ThemeItem> doInBackground(Void... params) {
            // Stays empty if building or sending the request throws, because that exception is
            // swallowed and parsing goes ahead.
            String response = "";
            try {
                JSONObject jsonTag = new JSONObject();
                jsonTag.put("pageNo", pageNo);
                // The page size of 20 matches the threshold in onPostExecute that decides whether
                // another page exists.
                jsonTag.put("pageSize", 20);

                response = AppUtils.postJson(ApiUrls.themeList, jsonTag);
            } catch (Exception e) {}
            ApiResponse resp = ApiResponse.parse(response);
			
			// Returns null when the response is not a success, when result is empty, or when the
			// JSON fails to parse. An empty "records" array gives an empty list instead.
			if (resp.success) {
			    String result = resp.result;
			    try {
			        if (!TextUtils.isEmpty(result)) {
			            JSONObject jsonObject = new JSONObject(result);
	                    JSONArray jsonArray = jsonObject.getJSONArray("records");
	                    List<ThemeItem> themeItems = new ArrayList<>();
	                    for (int i = 0; i < jsonArray.length(); i++) {
	                        JSONObject json = jsonArray.getJSONObject(i);
	                        
	                        String bbsId = AppUtils.getJsonString(json, "bbsId", "");
	                        String clickNum = AppUtils.getJsonString(json, "clickNum", "0");
	                        String coverUrl = AppUtils.getJsonString(json, "coverUrl", "");
	                        String isFree = AppUtils.getJsonString(json, "isFree", "");
	                        String specialExplain = AppUtils.getJsonString(json, "specialExplain", "");
	                        String specialId = AppUtils.getJsonString(json, "specialId", "");
	                        String specialTitle = AppUtils.getJsonString(json, "specialTitle", "");
	                        String specialType = AppUtils.getJsonString(json, "specialType", "");
	                        String websiteUrl = AppUtils.getJsonString(json, "websiteUrl", "");
	                        
	                        ThemeItem item = new ThemeItem();
	                        // Keys map to differently named fields: coverUrl becomes imageUrl,
	                        // specialId becomes id, specialTitle becomes title, specialType
	                        // becomes type, and websiteUrl becomes url.
	                        item.bbsId = bbsId;
	                        item.imageUrl = coverUrl;
	                        item.id = specialId;
	                        item.title = specialTitle;
	                        item.type = specialType;
	                        item.url = websiteUrl;
	                        themeItems.add(item);
	                    }
				        return themeItems;
			        }
                } catch (Exception e) {}
			}

			return null;
		}
	
		@Override
		public void onPostExecute(List<ThemeItem> items) {
			super.onPostExecute(items);
			// A refresh replaces the list, leaving it empty on null. A load-more appends, and a
			// null result leaves the existing items untouched.
			if (refreshState == 1) {
				refreshLayout.finishRefreshing();
				adapter.items.clear();
				if (items != null) {
					adapter.items.addAll(items);
				}
				adapter.notifyDataSetChanged();
			} else {
				refreshLayout.finishLoadmore();
				if (items != null) {
					adapter.items.addAll(items);
					adapter.notifyDataSetChanged();
				}
            }
			
			// For example, 20 records on page 1 moves pageNo to 2 and enables auto load-more,
			// while fewer than 20 (or null) turns load-more off.
			if (items != null && items.size() >= 20) {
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
