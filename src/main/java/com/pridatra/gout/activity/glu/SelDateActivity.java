/*
 * Shows one month of dates in a grid and marks the dates the server returns for the given data
 * type. onCreate reads the starting date and data type from the intent, fills the adapter for that
 * month and starts loadSelectedDates. The left and right buttons move currentDate by a month and
 * repeat both steps. loadSelectedDates posts on a worker thread, stores the parsed dates in
 * selectedDates and signals the handler, which applies them to the adapter. The adapter must hold
 * a month before selections arrive, because selection only sets flags on cells already present.
 */
package com.pridatra.gout.activity.glu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.model.DateItem;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.ui.callbacks.SelDateItemClickListener;
import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelDateActivity extends BaseActivity implements View.OnClickListener {
	public TextView dateText;
	public GridView dateGrid;
	public DateAdapter adapter;
	public String currentDate;
	public String today;
	public String dataType;
	public List<String> selectedDates;

	/**
	 * Created in a field initializer, so it binds to the main thread that builds the activity and
	 * lets the worker hand results back for adapter updates. Message 1 carries no payload; the
	 * list is read from the shared selectedDates field.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter.setSelectedDates(selectedDates);
			}
		}
	};

	/**
	 * 加载已选中的日期
	 */
	public final void loadSelectedDates() {
		// A failed request leaves response empty, and any parse error drops the whole list because
		// dates is assigned only after every element is read. In those cases selectedDates becomes
		// null and setSelectedDates leaves every cell unselected. Each array element must be an
		// object with a dateTime string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = "";
				try {
					JSONObject params = new JSONObject();
					params.put("dateTime", currentDate);
					params.put("dataType", dataType);
					response = AppUtils.postJson(ApiUrls.RECORD_DATE_LIST, params);
				} catch (Exception e) {
					response = "";
				}
				ApiResponse apiResp = ApiResponse.parse(response);
				List<String> dates = null;
			    if (apiResp.success) {
					String result = apiResp.result;
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONArray datas = new JSONArray(result);
							List<String> parsed = new ArrayList<String>();
							for (int i = 0; i < datas.length(); i++) {
								JSONObject json = datas.getJSONObject(i);
								parsed.add(json.getString("dateTime"));
							}
							dates = parsed;
						}
					} catch (Exception e) {
					}
				}
				// Written on the worker and read in handleMessage; the message is sent even on
				// failure, so each request ends in exactly one handler call.
				selectedDates = dates;
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			currentDate = AppUtils.getDateOneMonthBefore(currentDate);
			dateText.setText(currentDate.substring(0, 7));
			adapter.loadDates(currentDate);
			loadSelectedDates();
			break;
		case R.id.right_button:
			// Forward navigation stops once currentDate equals today as a string, so getToday and
			// the month helper must produce the same format for this check to match.
			if (!currentDate.equals(today)) {
				currentDate = AppUtils.getEarlierOfTodayAndMonthLater(currentDate);
				dateText.setText(currentDate.substring(0, 7));
				adapter.loadDates(currentDate);
				loadSelectedDates();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seldate);
		today = AppUtils.getToday();
		currentDate = getIntent().getStringExtra("currentDate");
		dataType = getIntent().getStringExtra("dataType");
		if (currentDate == null || "".equals(currentDate)) {
			currentDate = AppUtils.getToday();
		}
		setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
		findViewById(R.id.left_button).setOnClickListener(this);
		findViewById(R.id.right_button).setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.month);
		dateGrid = (GridView) findViewById(R.id.gridview);
		dateText.setText(currentDate.substring(0, 7));
		adapter = new DateAdapter(this);
		adapter.loadDates(currentDate);
		dateGrid.setAdapter(adapter);
		dateGrid.setOnItemClickListener(new SelDateItemClickListener(this));
		loadSelectedDates();
	}

	public class DateAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater;
		public List<DateItem> items;
		public String month = "";

		public DateAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			items = new ArrayList<DateItem>();
		}

		/**
		 * Rebuilds every cell from getCalendarWeeks and clears all selections, so the selected
		 * dates must be applied again after each call, which onClick does through
		 * loadSelectedDates. month keeps the full date passed in, not only its first seven
		 * characters.
		 */
		public void loadDates(String month) {
			this.month = month;
			items.clear();
			List<String> list = AppUtils.getCalendarWeeks(month);
			for (int i = 0; i < list.size(); i++) {
				DateItem dateItem = new DateItem();
				dateItem.date = list.get(i);
				dateItem.selected = false;
				items.add(dateItem);
			}
			notifyDataSetChanged();
		}

		/**
		 * Compares every cell with every returned date and only ever sets flags to true; clearing
		 * is left to loadDates. A null list changes nothing and skips the refresh.
		 */
		public void setSelectedDates(List<String> selectedDates) {
			if (selectedDates != null) {
				for (int i = 0; i < items.size(); i++) {
					for (int j = 0; j < selectedDates.size(); j++) {
						DateItem item = items.get(i);
						if (selectedDates.get(j).equals(item.date)) {
							item.selected = true;
							items.set(i, item);
						}
					}
				}
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return items.size();
		}

		public DateItem getItem(int position) {
			try {
				return items.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final DateItemHolder holder;
			View view = convertView;
			if (convertView == null || convertView.getTag() == null) {
				holder = new DateItemHolder();
				view = inflater.inflate(R.layout.item_date, null);
				holder.container = view.findViewById(R.id.container);
				holder.mark0 = view.findViewById(R.id.mark0);
				holder.mark1 = view.findViewById(R.id.mark1);
				holder.mark2 = view.findViewById(R.id.mark2);
				holder.label = (TextView) view.findViewById(R.id.label);
				view.setTag(holder);
			} else {
				holder = (DateItemHolder) view.getTag();
			}
			DateItem item = getItem(position);
			if (item != null) {
				// Empty date strings are padding cells, hidden with INVISIBLE so the columns keep
				// their place. For a real cell, substring(8) keeps the characters after index 7,
				// the last two of a ten-character date.
				if (!"".equals(item.date)) {
					holder.container.setVisibility(View.VISIBLE);
					holder.label.setText(item.date.substring(8));
					holder.mark0.setVisibility(View.GONE);
					holder.mark1.setVisibility(View.GONE);
					holder.mark2.setVisibility(View.GONE);
					if (item.selected) {
						holder.label.setTextColor(Color.parseColor("#252528"));
					} else {
						holder.label.setTextColor(Color.parseColor("#C4C4C4"));
					}
					// The data-type mark and white text appear only on a selected cell whose date
					// equals the full date last passed to loadDates. dataType 0, 1 and 2 pick
					// mark0, mark1 and mark2; any other value shows no mark.
					if (item.date.equals(month) && item.selected) {
						if ("0".equals(dataType)) {
							holder.mark0.setVisibility(View.VISIBLE);
						} else if ("1".equals(dataType)) {
							holder.mark1.setVisibility(View.VISIBLE);
						} else if ("2".equals(dataType)) {
							holder.mark2.setVisibility(View.VISIBLE);
						}
						holder.label.setTextColor(Color.parseColor("#FFFFFF"));
					}
				} else {
					item.selected = false;
					holder.container.setVisibility(View.INVISIBLE);
					holder.label.setText("");
				}
			}
			return view;
		}

		public class DateItemHolder {
			public View container;
			public TextView label;
			public View mark0;
			public View mark1;
			public View mark2;
		}

	}

}
