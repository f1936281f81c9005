/*
 * Shows the food home screen: a header with a search box and four category shortcuts sits above a
 * list of foods loaded page by page from ApiClient.getFoodList. loadData starts a FoodHomeTask,
 * whose onPostExecute either replaces or appends rows and uses the page size to decide whether
 * load-more stays enabled; the shared page field ties the two together. Tapping the search box
 * opens SearchFoodsActivity, and each shortcut opens FoodsListActivity with its own foods_type.
 */
package com.pridatra.gout.activity.food;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.FoodAdapter;
import app.gout.api.response.ApiClient;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

public class SearchHomeActivity extends BaseActivity implements View.OnClickListener {

    public TwinklingRefreshLayout refreshLayout;
    public FoodAdapter adapter;
    public ListView listView;
    public View headerView;
    public View footerView;
    public FoodHomeTask loadTask;

    /**
     * Next page to request; a reload resets it to 1, and it advances only after a full page.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_search);

        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));

        headerView = LayoutInflater.from(this).inflate(R.layout.home_foods_list_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.sub_sdk_load_more_footer, null);

        // The clickable views live in the header, so they are looked up on headerView rather than
        // through the activity's findViewById.
        headerView.findViewById(R.id.edit_text).setOnClickListener(this);
        headerView.findViewById(R.id.food_menu_1).setOnClickListener(this);
        headerView.findViewById(R.id.food_menu_2).setOnClickListener(this);
        headerView.findViewById(R.id.food_menu_3).setOnClickListener(this);
        headerView.findViewById(R.id.food_menu_4).setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new FoodAdapter(this);
        listView = (ListView) findViewById(R.id.list_view);
        // Header and footer are added before setAdapter, and headerCount is set to 1 to match the
        // single header.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter.headerCount = 1;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // The first page loads as soon as the screen is built, without waiting for a pull gesture.
        loadData(1);
    }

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
        // A call made while a load is running is ignored, so overlapping refresh and load-more
        // gestures do not start a second fetch.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (loadMode == 1) {
            page = 1;
        }
        loadTask = new FoodHomeTask(loadMode);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class FoodHomeTask extends AsyncTask<Void, Void, List> {

        public int loadMode;

        public FoodHomeTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        public List doInBackground(Void ... voids) {
            // Fetches the current page with the same fixed extra arguments each time; only page
            // changes between calls.
            return ApiClient.getFoodList(page, "0", "1", "0");
        }

        @Override
        public void onPostExecute(List foods) {
            super.onPostExecute(foods);
            // Unlike the search screen, this task changes no panel visibility, so the list stays
            // shown even when it is empty.
            if (loadMode == 1) {
                refreshLayout.finishRefreshing();
                adapter.mFoods.clear();
                // A failed reload still empties the list.
                if (foods != null) {
                    adapter.mFoods.addAll(foods);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendFoods(foods);
            }
            // a full page of 20 means more results may follow
            if (foods != null && foods.size() >= 20) {
                // Example: a first load of 20 foods moves page to 2, so the next load-more asks
                // for page 2; a page of 12 turns auto load-more off and leaves page as it is.
                page++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_text:
                gotoActivity(SearchFoodsActivity.class);
                break;
            case R.id.food_menu_1:
                // Each shortcut passes a different foods_type string, "1" to "4", to the same list
                // activity.
                Intent i1 = new Intent(this, FoodsListActivity.class);
                i1.putExtra("foods_type", "1");
                startActivity(i1);
                break;
            case R.id.food_menu_2:
                Intent i2 = new Intent(this, FoodsListActivity.class);
                i2.putExtra("foods_type", "2");
                startActivity(i2);
                break;
            case R.id.food_menu_3:
                Intent i3 = new Intent(this, FoodsListActivity.class);
                i3.putExtra("foods_type", "3");
                startActivity(i3);
                break;
            case R.id.food_menu_4:
                Intent i4 = new Intent(this, FoodsListActivity.class);
                i4.putExtra("foods_type", "4");
                startActivity(i4);
                break;
        }
    }
}
