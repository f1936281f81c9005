/*
 * Shows a paged list of UaRecord entries grouped under day headers, reloaded by pull-to-refresh,
 * extended by load-more, and opened for editing on tap. loadData starts at most one UaListLoadTask
 * at a time. The task fetches the current page in the background, then on the main thread either
 * replaces (mode 1) or appends (mode 2) the adapter's items and decides whether another page may
 * exist. The field page is shared state: mode 1 resets it to 1, and each page that comes back with
 * 20 or more rows advances it. Tapping a row opens UaAddActivity with request code 100, and a
 * RESULT_OK return from it triggers a full reload.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.api.response.ApiClient;
import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

//尿酸列表
public class UaListActivity extends BaseActivity {

	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;
	public View emptyView;
	public UaListAdapter adapter;
	public UaListLoadTask loadTask;
	/**
	 * Next page number to request; it is reset to 1 by a refresh and advanced by onPostExecute
	 * only when a page came back full.
	 */
	public int page = 1;

	public View headerView, footerView;
	public View headerHint, footerHint;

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
	 * Mode 1 means refresh from page 1 and mode 2 means load the next page. A call made while a
	 * task is still RUNNING is dropped, so a pull and a load-more cannot both append the same
	 * page.
	 */
	public void loadData(int mode) {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (mode == 1) {
				page = 1;
			}
			loadTask = new UaListLoadTask(mode);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one onItemClick uses to open the edit screen, so a saved edit
		// reloads the list from page 1.
		if (resultCode == RESULT_OK && requestCode == 100) {
			loadData(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ua_list_activity);

		headerView = LayoutInflater.from(this).inflate(R.layout.refresh_list_header, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.refresh_list_footer, null);

		headerHint = headerView.findViewById(R.id.tips_layout);
		footerHint = footerView.findViewById(R.id.footer_tips_layout);

		// The hints stay hidden until the first result arrives, so an empty or failed first load
		// never shows them next to the empty view.
		headerHint.setVisibility(View.GONE);
		footerHint.setVisibility(View.GONE);

		TitleLayout titleLayout = findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		emptyView = findViewById(R.id.empty_layout);
		refreshLayout = findViewById(R.id.refresh_layout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);

		listView = (ListView) findViewById(R.id.list_view);

		// The header takes list position 0, which is why onItemClick subtracts 1 before it looks
		// up an item.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		adapter = new UaListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		loadData(1);
	}

	public class UaListLoadTask extends AsyncTask<Void, Void, Object> {

		//1刷新
		public int mode;

		public UaListLoadTask(int mode) {
			this.mode = mode;
		}

		@Override
		public Object doInBackground(Void... params) {
			return ApiClient.getRecordList(page, "");
		}

		@Override
		public void onPostExecute(Object result) {
			// A null list means the request gave nothing: in mode 1 the old rows are still
			// cleared, and in mode 2 the existing rows are kept untouched.
			List<UaRecord> list = (List<UaRecord>) result;
			super.onPostExecute(list);
			if (mode == 1) {
				refreshLayout.finishRefreshing();
				adapter.clear();
				if (list != null) {
					adapter.addItems(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				refreshLayout.finishLoadmore();
				if (list != null) {
					adapter.addItems(list);
					adapter.notifyDataSetChanged();
				}
			}
			// Only a refresh can show the empty view; a load-more that returns nothing keeps the
			// current rows and shows the hints.
			if (mode == 1 && (list == null || list.size() == 0)) {
				emptyView.setVisibility(View.VISIBLE);
				headerHint.setVisibility(View.GONE);
				footerHint.setVisibility(View.GONE);
			} else {
				headerHint.setVisibility(View.VISIBLE);
				footerHint.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			// 20 rows count as a full page. For example, a first load of 20 rows sets page to 2
			// and turns on auto load-more; if page 2 then returns 7 rows, load-more is switched
			// off and page stays at 2.
			if (list != null && list.size() >= 20) {
				page++;
				refreshLayout.setEnableLoadmore(true);
				refreshLayout.setAutoLoadMore(true);
			} else {
				refreshLayout.setEnableLoadmore(false);
				refreshLayout.setAutoLoadMore(false);
			}
		}
	}

	public class UaListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		public List<UaRecord> items;
		public Context context;
		public LayoutInflater inflater;
		/**
		 * Day key of the row above, recomputed in getView for each row; clear resets it to "".
		 */
		public String lastDate;

		public UaListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			items = new ArrayList<UaRecord>();
		}

		public void addItems(List<UaRecord> list) {
			items.addAll(list);
		}

		public void clear() {
			lastDate = "";
			items.clear();
		}

		@Override
		public UaRecord getItem(int position) {
			// Out-of-range positions return null instead of throwing, and getView relies on this
			// when it asks for position - 1 at the top row.
			try {
				return items.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UaListViewHolder vh = null;
			if (convertView == null || convertView.getTag() == null) {
				vh = new UaListViewHolder();

				convertView = inflater.inflate(R.layout.ua_list_layout_item, null);

				vh.divider = convertView.findViewById(R.id.spate);
				vh.timeText = convertView.findViewById(R.id.item_time);
				vh.valueText = convertView.findViewById(R.id.item_value);
				vh.levelText = convertView.findViewById(R.id.item_level);
				vh.trendText = convertView.findViewById(R.id.item_trend);
				vh.unitText = convertView.findViewById(R.id.item_unit);
				
				vh.bottomDivider = convertView.findViewById(R.id.spate_bottom);
				vh.noteLayout = convertView.findViewById(R.id.note_layout);
				vh.noteText = convertView.findViewById(R.id.note_text);

				convertView.setTag(vh);
			} else {
				vh = (UaListViewHolder) convertView.getTag();
			}
			
			// Only the last row hides its bottom divider.
			if (position == items.size() - 1) {
				vh.bottomDivider.setVisibility(View.GONE);
			} else {
				vh.bottomDivider.setVisibility(View.VISIBLE);
			}

			UaRecord item = getItem(position);
			if (item != null) {
				String time = AppUtils.formatChineseDate(item.date);
				// The first 8 characters of the formatted date act as the day key, and characters
				// 8 to 11 are shown in levelText, so formatChineseDate must return at least 11
				// characters.
				String today = time.substring(0, 8);
				// lastDate is taken from the row above in list order, so the date headers stay
				// the same however the rows are redrawn.
				UaRecord prev = getItem(position - 1);
				lastDate = prev == null ? "" : AppUtils.formatChineseDate(prev.date).substring(0, 8);
				// A day header is shown when the row is first in the list or its day key differs
				// from the row above. For example, if rows 0 and 1 share a day, only row 0 shows
				// the header.
				if (lastDate == null || "".equals(lastDate) || !today.equals(lastDate)) {
					lastDate = today;
					vh.divider.setVisibility(View.VISIBLE);
					vh.timeText.setText(today);
				} else {
					vh.divider.setVisibility(View.GONE);
				}
				//上色
				double valueF = Double.parseDouble(item.value);
				// Values at or below 420 get one color and anything higher gets the other.
				if (valueF <= 420d) {
					vh.valueText.setTextColor(Color.parseColor("#2AD181"));
				} else {
					vh.valueText.setTextColor(Color.parseColor("#F45B5B"));
				}
				
				vh.valueText.setText(item.value);
				vh.levelText.setText(time.substring(8, 11));
				vh.trendText.setText(item.trend);
				AppHelpers.appendTwoAndShow(new StringBuilder(), item.changeValue, "umol", vh.unitText);
				if ("上升".equals(item.trend)) {
					vh.trendText.setTextColor(Color.parseColor("#F45B5B"));
				} else {
					vh.trendText.setTextColor(Color.parseColor("#2AD181"));
				}
				// The note area is hidden only when the note is exactly the empty string.
				if (!"".equals(item.note)) {
					vh.noteLayout.setVisibility(View.VISIBLE);
					vh.noteText.setText(item.note);
				} else {
					vh.noteLayout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Subtracts 1 for the header view; taps on the header or footer fall outside
			// 0..getCount()-1 and are ignored.
			int adjustedPosition = position - 1;
			if (adjustedPosition >= 0 && adjustedPosition < getCount()) {
				UaRecord item = getItem(adjustedPosition);
				if (item != null) {
					Intent intent = new Intent(context, UaAddActivity.class);
					intent.putExtra("ua", item);
					startActivityForResult(intent, 100);
				}
			}
		}

		public class UaListViewHolder {
			public View divider;
			public TextView timeText;
			public TextView valueText;
			public TextView levelText;
			public TextView trendText;
			public TextView unitText;
			
			public View bottomDivider;
			public View noteLayout;
			public TextView noteText;
		}
	}
}
