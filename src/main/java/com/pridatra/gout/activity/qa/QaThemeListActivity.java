/*
 * Shows a themed question list under a cover image header. onCreate sizes the cover from the
 * screen width and starts the first load. ThemeLoadTask posts the theme id and page,
 * parseBbsThemePost turns the reply into a ThemeItem with the cover URL, title and article list,
 * and onPostExecute loads the cover and fills or extends the adapter. As in the other lists,
 * loadData allows one running task at a time and currentPage advances only after a full page of
 * 20.
 */
package com.pridatra.gout.activity.qa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.BbsListAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.gout.model.ArticleItem;
import app.gout.model.ThemeItem;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;


import java.util.List;

import org.json.JSONObject;

/**
 * 专题问答
 */
public class QaThemeListActivity extends BaseActivity {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public BbsListAdapter adapter;
    public View emptyView;
    public ImageView coverImage;
    public View headerView, coverView;

    /**
     * Read from the "theme_id" extra and sent as specialId on every page request.
     */
    public String themeId;
    public int screenWidth;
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
        setContentView(R.layout.qa_theme_list_activity);
        themeId = getIntent().getStringExtra("theme_id");
        screenWidth = AppUtils.getScreenWidth(this);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);
        emptyView = findViewById(R.id.rl_empty);
        headerView = LayoutInflater.from(this).inflate(R.layout.qa_theme_list_activity_header, null);
        coverView = headerView.findViewById(R.id.v_cover);
        coverImage = (ImageView) headerView.findViewById(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        // Keeps a fixed 900:383 aspect ratio. Multiplying before dividing keeps integer precision:
        // a 1080px-wide screen gives 1080 * 383 / 900 = 459 (459.6 truncated), whereas computing
        // 383 / 900 first would give a height of 0.
        layoutParams.height = screenWidth * 383 / 900;
        coverView.setLayoutParams(layoutParams);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new BbsListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before setAdapter, as older ListView versions require, and
        // headerCount is set to 1 to match it.
        listView.addHeaderView(headerView);
        adapter.headerCount = 1;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        loadData(1);
    }

    public int currentPage = 1;
    public ThemeLoadTask loadTask;

    public void loadData(int loadType) {
        // A call made while a task is RUNNING is dropped, so only one page request is in flight at
        // a time.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadType == 1) {
                currentPage = 1;
            }
            loadTask = new ThemeLoadTask(loadType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class ThemeLoadTask extends AsyncTask<Void, Void, Object> {

        public int loadType;

        public ThemeLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public Object doInBackground(Void... params) {
            // currentPage is read once so the request uses the page that was current when the task
            // started.
            int access_page = currentPage;
            //专题id
            String access_themeId = themeId;
            int pageSize = 20;
            String s = "";
            try {
                JSONObject json = new JSONObject();
                json.put("specialId", access_themeId);
                json.put("pageNo", access_page);
                json.put("pageSize", pageSize);//默认20
                s = AppUtils.postJson(ApiUrls.QA_THEME_LIST, json);
            } catch (Exception ignored) {
            }
            // A failed post leaves s empty; only a successful response is parsed, and otherwise
            // the task returns null.
            ApiResponse response = ApiResponse.parse(s);
            if (response.success) {
                return parseBbsThemePost(response.result);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            ThemeItem item = (ThemeItem) result;
            if (item != null) {
                // The cover is reloaded on every successful page, including load-more pages.
                AppUtils.loadImagePlaceholderA(QaThemeListActivity.this, item.imageUrl, coverImage);
                List<ArticleItem> list = item.articles;
                if (loadType == 1) {//刷新时重置列表
                    refreshLayout.finishRefreshing();
                    adapter.setItems(list);
                } else {
                    refreshLayout.finishLoadmore();
                    adapter.appendItems(list);
                }

                // The empty view is shown only when the first page has no articles.
                if (loadType == 1 && (list == null || list.size() == 0)) {//为空后展示
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                // A short page stops paging and a full page of 20 advances currentPage; for
                // example, 20 articles on page 1 make the next load-more request page 2.
                if (list == null
                        || list.size() < 20) {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                } else {
                    currentPage += 1;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                }
            } else {
                // On failure only the refresh and load-more animations are stopped. The list
                // contents, empty view, load-more state and currentPage keep their previous
                // values, so a retry requests the same page.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }

    }

    /**
     * Returns null when json is null or empty or does not parse as an object. Otherwise it returns
     * a ThemeItem whose articles are set only when answerArticleList is present; the cover URL and
     * title are read with "" as their default.
     */
    private static ThemeItem parseBbsThemePost(String json) {
        ThemeItem item = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                ThemeItem theme = new ThemeItem();
                JSONObject jobj = new JSONObject(json);
                if (jobj.has("answerArticleList")) {
                    // The array is read as a string and passed to the same list parser that the
                    // other post lists use.
                    theme.articles = AppDataUtils.parseBbsPostList(jobj.getString("answerArticleList"));
                }
                theme.imageUrl = AppUtils.getJsonString(jobj, "coverUrl", "");
                AppUtils.getJsonString(jobj, "specialExplain", "");
                theme.title = AppUtils.getJsonString(jobj, "specialTitle", "");
                item = theme;
            }
        } catch (Exception ignored) {
        }
        return item;
    }

}
