/*
 * Lists self-check items fetched in one request, marks each with an icon based on its status, and
 * opens a detail screen for items that can be checked. loadData runs one UrineTestCheckLoadTask at
 * a time. Its background step calls getCheckins, which posts to URINE_CHECK_LIST and turns the
 * JSON result array into UrineCheckItem objects, returning null on any failure. onPostExecute then
 * fills the adapter and toggles the empty view. Load-more is switched off in onCreate and never
 * switched back on here, so a refresh replaces the whole list.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.gout.helper.AppUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.UrineCheckItem;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//健康自测
public class UrineTestCheckActivity extends BaseActivity {

	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;
	public View emptyView;
	public UrineTestCheckAdapter adapter;
	public UrineTestCheckLoadTask loadTask;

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
	 * There is no page number here; a call made while a task is RUNNING is dropped.
	 */
	public void loadData(int mode) {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new UrineTestCheckLoadTask(mode);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urine_test_check_activity);
		
		TitleLayout titleLayout = findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		emptyView = findViewById(R.id.empty_layout);
		refreshLayout = findViewById(R.id.refresh_layout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		// Both load-more switches are off because the whole list arrives in one request.
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setAutoLoadMore(false);
		
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new UrineTestCheckAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		loadData(1);
	}

	public class UrineTestCheckLoadTask extends AsyncTask<Void, Void, Object> {

		//1刷新
		public int mode;

		public UrineTestCheckLoadTask(int mode) {
			this.mode = mode;
		}

		@Override
		public Object doInBackground(Void... params) {
			return getCheckins();
		}

		@Override
		public void onPostExecute(Object result) {
			// Null means the request or the parsing failed, while an empty list means the server
			// sent an empty array; on refresh, both cases show the empty view.
			List<UrineCheckItem> list = (List<UrineCheckItem>) result;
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
			// Only a refresh (mode 1) can show the empty view.
			if (mode == 1 && (list == null || list.size() == 0)) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private List<UrineCheckItem> getCheckins() {
		List<UrineCheckItem> temp = null;
		// Posts with a null body. The response is read only when ApiResponse reports success;
		// otherwise the method returns null.
		String r = AppUtils.postJson(ApiUrls.URINE_CHECK_LIST, null);
		ApiResponse ar = ApiResponse.parse(r);
		if (ar.success) {
			String result = ar.result;
			try {
				// An empty result string also yields null rather than an empty list.
				if (!TextUtils.isEmpty(result)) {
					JSONArray array = new JSONArray(result);
					temp = new ArrayList<UrineCheckItem>();

					for (int i = 0; i < array.length(); i++) {
						// Each element is read as a string and parsed again, so each element must
						// be JSON object text; keys that are missing default to "".
						JSONObject obj = new JSONObject(array.getString(i));
						String dsId = AppUtils.getJsonString(obj, "dsId", "");
						String diseaseDesc = AppUtils.getJsonString(obj, "diseaseDesc", "");
						String diseaseId = AppUtils.getJsonString(obj, "diseaseId", "");
						String diseaseIntro = AppUtils.getJsonString(obj, "diseaseIntro", "");
						String diseaseName = AppUtils.getJsonString(obj, "diseaseName", "");
						String diseaseStatus = AppUtils.getJsonString(obj, "diseaseStatus", "");
						UrineCheckItem item = new UrineCheckItem();
						item.dsId = dsId;
						item.diseaseDesc = diseaseDesc;
						item.diseaseId = diseaseId;
						item.diseaseIntro = diseaseIntro;
						item.diseaseName = diseaseName;
						item.diseaseStatus = diseaseStatus;
						temp.add(item);
					}
				}
			} catch (Exception e) {
				// a partly parsed list is not returned
				temp = null;
			}

		}

		return temp;
	}

	public class UrineTestCheckAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		public List<UrineCheckItem> items;
		public Context context;
		public LayoutInflater inflater;

		public UrineTestCheckAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			items = new ArrayList<UrineCheckItem>();
		}

		public void addItems(List<UrineCheckItem> list) {
			items.addAll(list);
		}

		/**
		 * Unlike the record list, this adapter keeps no per-row date state, so clearing the items
		 * is enough.
		 */
		public void clear() {
			items.clear();
		}

		@Override
		public UrineCheckItem getItem(int position) {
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
			UrineTestCheckViewHolder vh = null;
			if (convertView == null || convertView.getTag() == null) {
				vh = new UrineTestCheckViewHolder();

				convertView = inflater.inflate(R.layout.urine_test_check_layout_item, null);

				vh.nameText = (TextView) convertView.findViewById(R.id.item_name);
				vh.descText = (TextView) convertView.findViewById(R.id.note_text);
				vh.positiveIcon = (TextView) convertView.findViewById(R.id.positive_icon);
				vh.negativeIcon = (TextView) convertView.findViewById(R.id.negative_icon);
				convertView.setTag(vh);
			} else {
				vh = (UrineTestCheckViewHolder) convertView.getTag();
			}
			UrineCheckItem item = getItem(position);
			if (item != null) {
				vh.nameText.setText(item.diseaseName);
				vh.descText.setText(item.diseaseIntro);
				// Both icons are hidden first because a recycled row view still shows the icon of
				// an earlier item.
				vh.positiveIcon.setVisibility(View.GONE);
				vh.negativeIcon.setVisibility(View.GONE);
				// Status "0" shows the positive icon, "1" shows the negative one, and any other
				// value shows neither.
				if ("0".equals(item.diseaseStatus)) {
					vh.positiveIcon.setVisibility(View.VISIBLE);
				} else if ("1".equals(item.diseaseStatus)) {
					vh.negativeIcon.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// This list has no header view, so the position maps straight to items.
			UrineCheckItem item = getItem(position);
			if (item != null) {
				//0 1 可以检测
				if ("0".equals(item.diseaseStatus) || "1".equals(item.diseaseStatus)) {
					Intent intent = new Intent(context, UrineTestCheckInfoActivity.class);
					intent.putExtra("item_id", item.diseaseId);
					intent.putExtra("item_dsId", item.dsId);
					startActivity(intent);
				} else {
					showToast("最近3天间隔6小时以上检测次数不足2次,不能进行健康自测哦～");
				}
			}
		}

		public class UrineTestCheckViewHolder {
			public TextView nameText;
			public TextView descText;
			public TextView positiveIcon;
			public TextView negativeIcon;
		}
	}
}
