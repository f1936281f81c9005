/*
 * Shows a paged list of foods for the category passed in the "foods_type" extra, with three sort
 * tabs, pull-to-refresh and load-more. Refresh, load-more and tab clicks all reach loadPage, which
 * starts a new LoadFoodsTask only when none is running. The task fetches the current page with the
 * current sortType on a pool thread. Back on the UI thread it either replaces or appends the
 * adapter's data, advances page, and turns load-more on or off. The fields page, sortType and
 * sortDescending are shared by the tab handler, loadPage and the task.
 */
package com.pridatra.gout.activity.food;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.adapter.FoodAdapter;
import app.gout.api.response.ApiClient;

import java.util.List;

public class FoodsListActivity extends BaseActivity implements View.OnClickListener {
	public TwinklingRefreshLayout refreshLayout;
	public View headerView, footerView;
	public ListView listView;
	public FoodAdapter adapter;
	public LoadFoodsTask loadTask;

	/**
	 * Next page to request; a reload resets it to 1, and it advances only after a full page
	 * arrives.
	 */
	public int page = 1;
	public String sortType = "1", foodsType;
	public boolean sortDescending = false;
	public TitleLayout titleLayout;

	public TextView tabFirst, tabSecond, tabThirdLabel;
	public View tabThird;
	public ImageView iconLeft, iconRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_list);
		foodsType = getIntent().getStringExtra("foods_type");

		titleLayout = this.findViewById(R.id.title_layout);
		this.setupTitleLayout(titleLayout);

		tabFirst = this.findViewById(R.id.tab_first);
		tabSecond = this.findViewById(R.id.tab_second);
		tabThird = this.findViewById(R.id.tab_third);
		tabThirdLabel = this.findViewById(R.id.tab_third_text);
		iconLeft = this.findViewById(R.id.icon_left);
		iconRight = this.findViewById(R.id.icon_right);

		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		tabThird.setOnClickListener(this);

		headerView = LayoutInflater.from(this).inflate(R.layout.food_list_header, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.loading_bar, null);

		refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refresh_layout);
		this.initRefreshLayout(refreshLayout);

		refreshLayout.setOnRefreshListener(refreshListener);

		listView = (ListView) findViewById(R.id.list);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		adapter = new FoodAdapter(this);
		// Matches the single header view added above. The adapter is also the item click listener,
		// and ListView click positions count header rows.
		adapter.headerCount = 1;

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// Any type other than "1", "2" or "3", including a missing extra, gets the fallback title
		// and loses the third sort tab.
		if ("3".equals(foodsType)) {
			titleLayout.setTitle("谨慎食用");
		}
		else if ("2".equals(foodsType)) {
			titleLayout.setTitle("少量食用");
		}
		else if ("1".equals(foodsType)) {
			titleLayout.setTitle("放心食用");
		}
		else {
			titleLayout.setTitle("其他食物");
			tabThird.setVisibility(View.GONE);
		}

		loadPage(1);
	}

	@Override
	public void onRightClick() {
		gotoActivity(SearchFoodsActivity.class);
	}

	// mode 1 reloads from the first page, mode 2 appends the next page
	public void loadPage(int mode) {
		// Only one load runs at a time. A refresh that arrives while a load-more runs is dropped,
		// and its spinner is closed at once. Any other overlapping request is ignored, and the
		// running task closes its own spinner.
		if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			if (mode == 1 && this.loadTask.mode == 2) {
				refreshLayout.finishRefreshing();
			}
			return;
		}

		if (mode == 1) {
			page = 1;
		}

		this.loadTask = new LoadFoodsTask(mode);
		this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public class LoadFoodsTask extends AsyncTask<Void, Void, List> {
		public int mode;

		public LoadFoodsTask(int mode) {
			this.mode = mode;
		}

		@Override
		public List doInBackground(Void... voids) {
			// Reads page, foodsType and sortType from the activity when the task runs, so a reload
			// depends on page having been reset before execution.
			return ApiClient.getFoodList(page, foodsType, sortType, "0");
		}

		@Override
		public void onPostExecute(List foods) {
			super.onPostExecute(foods);

			// A reload replaces the list even when the result is null, so a failed reload shows an
			// empty list.
			if (mode == 1) {
				refreshLayout.finishRefreshing();
				adapter.mFoods.clear();
				if (foods != null) {
					adapter.mFoods.addAll(foods);
				}
				adapter.notifyDataSetChanged();
			}
			else {
				refreshLayout.finishLoadmore();
				adapter.appendFoods(foods);
			}

			// Twenty items count as a full page. A reload returning 20 sets page to 2 and enables
			// auto load-more, so the next onLoadMore requests page 2. A page of 7, or a null
			// result, disables load-more and leaves page unchanged.
			if (foods != null && foods.size() >= 20) {
				page ++;
				refreshLayout.setEnableLoadmore(true);
				refreshLayout.setAutoLoadMore(true);
			}
			else {
				refreshLayout.setEnableLoadmore(false);
				refreshLayout.setAutoLoadMore(false);
			}
		}
	}

	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			loadPage(1);
		}

		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			loadPage(2);
		}
	};

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.tab_first) {
			updateSortTabs(0);
		}
		else if (vid == R.id.tab_second) {
			updateSortTabs(1);
		}
		else if (vid == R.id.tab_third) {
			updateSortTabs(2);
		}
	}

	public final void updateSortTabs(int which) {
		if (which == 0) {
			sortType = "1";

			tabFirst.setTextColor(Color.parseColor("#2AD181"));
			tabSecond.setTextColor(Color.parseColor("#909399"));
			tabThirdLabel.setTextColor(Color.parseColor("#909399"));

			iconLeft.setImageResource(R.drawable.icon_d7);
			iconRight.setImageResource(R.drawable.icon_d5);
		}
		else if (which == 1) {
			sortType = "2";

			tabFirst.setTextColor(Color.parseColor("#909399"));
			tabSecond.setTextColor(Color.parseColor("#2AD181"));
			tabThirdLabel.setTextColor(Color.parseColor("#909399"));

			iconLeft.setImageResource(R.drawable.icon_d7);
			iconRight.setImageResource(R.drawable.icon_d5);
		}
		else if (which == 2) {
			tabFirst.setTextColor(Color.parseColor("#909399"));
			tabSecond.setTextColor(Color.parseColor("#909399"));
			tabThirdLabel.setTextColor(Color.parseColor("#2AD181"));

			// the third tab switches between sort types "3" and "4" on each click
			if (sortDescending) {
				sortDescending = false;
				sortType = "4";

				iconLeft.setImageResource(R.drawable.icon_d7);
				iconRight.setImageResource(R.drawable.icon_d6);
			}
			else {
				sortDescending = true;
				sortType = "3";

				iconLeft.setImageResource(R.drawable.icon_d8);
				iconRight.setImageResource(R.drawable.icon_d5);
			}
		}

		// No load is started directly here. The new sortType is fetched when the refresh layout
		// reports onRefresh, which calls loadPage(1) and so restarts from page 1.
		refreshLayout.startRefresh();
		listView.smoothScrollToPosition(0);
	}
}
