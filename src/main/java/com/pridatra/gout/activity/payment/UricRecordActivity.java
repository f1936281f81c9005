/*
 * Shows a user's daily check-in records one week at a time. onCreate builds a seven-day strip
 * inside the list header, selects today through setSelectedDate and starts RecordLoadTask. When
 * the task returns, records is replaced and selectDay paints each day's status dot and the
 * selected day's wake, diet, water and three photo results. setSelectedDate rebuilds dateList and
 * must run before selectDay, which reads dateList and clamps the choice between the first record
 * and today. The title's right action opens a bottom dialog whose DayGridAdapter lays all records
 * out as a Monday-first calendar, and picking a day there writes selectedDate back.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.HealthOverviewAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.DataUtils;
import app.gout.model.PunchClockInfo;
import app.uric.task.UricRecordCancelListener;
import app.uric.task.UricRecordCancelListener2;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UricRecordActivity extends BaseActivity implements View.OnClickListener {
	public TextView prevDayButton;
	public TextView nextDayButton;
	public TextView dateText;
	public TwinklingRefreshLayout refreshLayout;
	public View headerView;
	public ListView listView;
	public HealthOverviewAdapter listAdapter;
	/**
	 * Position 0–6 of the selected day, shared by dateList and the seven per-day view arrays.
	 */
	public int selectedIndex;
	/**
	 * Set by setSelectedDate from the week's last day: true only when that day is before today, so
	 * the next-week button has a later week to move to.
	 */
	public boolean canNavigateForward;
	public TextView weekdayText;
	public TextView statusText;
	public ImageView statusIcon;
	public TextView wakeTimeText;
	public ImageView dietIcon;
	public TextView waterText;
	public ImageView reportIcon1;
	public ImageView reportIcon2;
	public ImageView reportIcon3;
	public TextView reportText1;
	public TextView reportText2;
	public TextView reportText3;
	public View reportView1;
	public View reportView2;
	public View reportView3;
	/**
	 * The seven per-day view arrays are filled in onCreate from the matching id arrays below;
	 * index i always refers to the i-th date of dateList.
	 */
	public View[] rowViews = new View[7];
	public View[] markerViews = new View[7];
	public TextView[] dayTextViews = new TextView[7];
	public TextView[] dayValueViews = new TextView[7];
	
	/**
	 * Dates are strings ordered with compareTo and cut with substring(8) and substring(0, 7), so
	 * they must be fixed-width, zero-padded year-month-day text for the ordering to be
	 * chronological.
	 */
	public String selectedDate;
	public String todayDate;
	/**
	 * The seven dates of the week that contains selectedDate, as returned by
	 * AppUtils.getWeekDates.
	 */
	public List<String> dateList;
	/**
	 * Server check-in records; selectDay and the previous-week check treat element 0 as the
	 * earliest day. Null until the first load finishes, then replaced by a list on every load.
	 */
	public List<PunchClockInfo> records;
	/**
	 * Kept so loadRecords can skip starting a second request while one is still running.
	 */
	public RecordLoadTask loadTask;
	
	
	/**
	 * Adapter for the calendar dialog, created anew each time onRightClick opens it.
	 */
	public DayGridAdapter foodAdapter;
	
	public View[] dayBackgroundViews = new View[7];
	
	public int[] dayRowIds = new int[] {
		R.id.rlDay1,
		R.id.rlDay2,
		R.id.rlDay3,
		R.id.rlDay4,
		R.id.rlDay5,
		R.id.rlDay6,
		R.id.rlDay7,
	};
	
	public int[] dayMarkerIds = new int[] {
		R.id.vsMarker1,
		R.id.vsMarker2,
		R.id.vsMarker3,
		R.id.vsMarker4,
		R.id.vsMarker5,
		R.id.vsMarker6,
		R.id.vsMarker7,
	};
	
	public int[] dayTextIds = new int[] {
		R.id.tvWD1,
		R.id.tvWD2,
		R.id.tvWD3,
		R.id.tvWD4,
		R.id.tvWD5,
		R.id.tvWD6,
		R.id.tvWD7,
	};
	
	public int[] dayValueIds = new int[] {
		R.id.tvDay1,
		R.id.tvDay2,
		R.id.tvDay3,
		R.id.tvDay4,
		R.id.tvDay5,
		R.id.tvDay6,
		R.id.tvDay7,
	};
	
	public int[] dayBackgroundIds = new int[] {
		R.id.vsBG1,
		R.id.vsBG2,
		R.id.vsBG3,
		R.id.vsBG4,
		R.id.vsBG5,
		R.id.vsBG6,
		R.id.vsBG7,
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_uric_record);
		
		TitleLayout titleLayout = findViewById(R.id.titleLayout);
		setupTitleLayout(titleLayout);
		
		// Inflated without a parent and added to the ListView below, so every week-strip and
		// day-detail view lives in the list's header row.
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_uric_record_header, null);
		
		dateText = headerView.findViewById(R.id.tvDate);
		prevDayButton = headerView.findViewById(R.id.tvLastDay);
		nextDayButton = headerView.findViewById(R.id.tvNextDay);
		prevDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		
		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i] = headerView.findViewById(dayRowIds[i]);
			markerViews[i] = headerView.findViewById(dayMarkerIds[i]);
			dayTextViews[i] = headerView.findViewById(dayTextIds[i]);
			dayValueViews[i] = headerView.findViewById(dayValueIds[i]);
			dayBackgroundViews[i] = headerView.findViewById(dayBackgroundIds[i]);
			// Each row goes through onClick, which maps its id to a selectDay index from 0 to 6.
			rowViews[i].setOnClickListener(this);
		}
		
		weekdayText = headerView.findViewById(R.id.tvWeekDay);
		statusText = headerView.findViewById(R.id.tvInfo);
		statusIcon = headerView.findViewById(R.id.ivClockin);
		wakeTimeText = headerView.findViewById(R.id.tvWakeTime);
		dietIcon = headerView.findViewById(R.id.ivFood);
		waterText = headerView.findViewById(R.id.tvWater);
		reportIcon1 = headerView.findViewById(R.id.ivCheck1);
		reportIcon2 = headerView.findViewById(R.id.ivCheck2);
		reportIcon3 = headerView.findViewById(R.id.ivCheck3);
		reportText1 = headerView.findViewById(R.id.tvCheck1);
		reportText2 = headerView.findViewById(R.id.tvCheck2);
		reportText3 = headerView.findViewById(R.id.tvCheck3);
		
		reportView1 = headerView.findViewById(R.id.rlCheck1);
		reportView1.setOnClickListener(this);
		// Report rows start unclickable; selectDay enables one only when that meal's state is "1",
		// after storing the record id as the view's tag.
		reportView1.setClickable(false);
		reportView2 = headerView.findViewById(R.id.rlCheck2);
		reportView2.setOnClickListener(this);
		reportView2.setClickable(false);
		reportView3 = headerView.findViewById(R.id.rlCheck3);
		reportView3.setOnClickListener(this);
		reportView3.setClickable(false);
		
		refreshLayout = findViewById(R.id.mRefreshLayout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		
		// Only pull-to-refresh is used, although refreshListener also handles load more.
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setAutoLoadMore(false);
		
		listView = findViewById(R.id.lvReport);
		listAdapter = new HealthOverviewAdapter(this);
		listView.addHeaderView(headerView);
		listView.setAdapter(listAdapter);
		
		todayDate = AppUtils.getToday();
		// setSelectedDate fills dateList before any load can finish. records is still null here,
		// so no day detail is painted until RecordLoadTask completes.
		setSelectedDate(todayDate);
		loadRecords();
	}
	
	@Override
	public void onRightClick() {
		// Without records the calendar would be empty, so no dialog is opened.
		if (records == null || records.size() == 0) {
			return;
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown first; its window is then sized and given the bottom-anchored
		// layout.
		dialog.show();
		
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		AppHelpers.configureWindow(win, params, Gravity.BOTTOM, R.layout.dialog_day_grid, R.id.ivClose).setOnClickListener(new UricRecordCancelListener(this, dialog));
		win.findViewById(R.id.btnCancel).setOnClickListener(new UricRecordCancelListener2(this, dialog));
		
		//日期网格
		GridView gv = win.findViewById(R.id.gvDay);
		foodAdapter = new DayGridAdapter(this);
		gv.setAdapter(foodAdapter);
		gv.setOnItemClickListener(foodAdapter);
		// Fills the grid through the adapter's own overload, which pads leading blank cells before
		// calling BaseAdapter's notifyDataSetChanged.
		foodAdapter.notifyDataSetChanged(records);
		this.dialog = dialog;
		// On cancel, the week strip is rebuilt around selectedDate, which onItemClick may have
		// changed, and the day detail is repainted.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				setSelectedDate(selectedDate);
				selectDay(selectedIndex);
			}
		});
	}
	
	/**
	 * Re-enables the previous-week button (what 2) or the next-week button (what 3). onClick
	 * disables the button and posts this message 500 ms later, so rapid taps cannot page several
	 * weeks at once.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				prevDayButton.setClickable(true);
				break;
			case 3:
				nextDayButton.setClickable(true);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvLastDay:
			// Paging back is refused when the current week already starts on or before the
			// earliest record. For example, if dateList begins on a Monday and the first record
			// falls on that week's Wednesday, the Monday compares lower and the tap is ignored.
			// With no records loaded, nothing limits paging back.
			if (records != null && records.size() > 0 && dateList != null && dateList.size() > 0) {
				PunchClockInfo re = records.get(0);
				if (dateList.get(0).compareTo(re.date) <= 0) {
					return;
				}
			}
			prevDayButton.setClickable(false);
			handler.sendEmptyMessageDelayed(2, 500);
			// setSelectedDate updates selectedIndex to the new date's slot, and selectDay then
			// applies its clamping to that slot.
			setSelectedDate(AppUtils.getDateOneWeekBefore(selectedDate));
			selectDay(selectedIndex);
			break;
		case R.id.tvNextDay:
			// Once the shown week reaches today, forward paging stops, so the strip never moves
			// into a week lying wholly in the future.
			if (!canNavigateForward) {
				return;
			}
			nextDayButton.setClickable(false);
			handler.sendEmptyMessageDelayed(3, 500);
			setSelectedDate(AppUtils.getEarlierOfTodayAndWeekLater(selectedDate));
			selectDay(selectedIndex);
			break;
		case R.id.rlDay1:
			selectDay(0);
			break;
		case R.id.rlDay2:
			selectDay(1);
			break;
		case R.id.rlDay3:
			selectDay(2);
			break;
		case R.id.rlDay4:
			selectDay(3);
			break;
		case R.id.rlDay5:
			selectDay(4);
			break;
		case R.id.rlDay6:
			selectDay(5);
			break;
		case R.id.rlDay7:
			selectDay(6);
			break;
		case R.id.rlCheck1:
		case R.id.rlCheck2:
		case R.id.rlCheck3:
			// The tag is the record id that selectDay stored while enabling this row.
			String id = (String) v.getTag();
			Intent intent = new Intent(this, UricFoodInfoActivity.class);
			intent.putExtra("upcr_id", id);
            startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both callbacks reload the whole list; load more is disabled in onCreate, so in practice only
	 * pull-to-refresh reaches here.
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			loadRecords();
		};
		
		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			loadRecords();
		};
	};
	
	public void loadRecords() {
		// A new task starts only when none exists or the last one is no longer running; a request
		// made during a load is dropped, not queued.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new RecordLoadTask();
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public final void setSelectedDate(String date) {
		selectedDate = date;
		dateList = AppUtils.getWeekDates(date);
		// The loop stops at seven views even if more dates were returned.
		for (int i = 0; i < rowViews.length && i < dateList.size(); i++) {
			String d = dateList.get(i);
			// The selected date's marker is switched on here, but other markers are left as they
			// were; selectDay resets them.
			if (selectedDate.equals(d)) {
				selectedIndex = i;
				markerViews[i].setVisibility(View.VISIBLE);
				dayTextViews[i].setTextColor(Color.parseColor("#FFFFFF"));
			}
			// Days after today are greyed and lose their marker, even when the selected date is
			// one of them.
			if (todayDate.compareTo(d) < 0) {
				markerViews[i].setVisibility(View.GONE);
				dayTextViews[i].setTextColor(Color.parseColor("#909399"));
				dayValueViews[i].setTextColor(Color.parseColor("#DADADB"));
			} else {
				dayValueViews[i].setTextColor(Color.parseColor("#0D0E10"));
			}
			// This is overwritten on every pass, so only the week's last day decides it: forward
			// paging is allowed only when that day is strictly before today.
			if (todayDate.compareTo(d) <= 0) {
				canNavigateForward = false;
			} else {
				canNavigateForward = true;
			}
			// substring(8) keeps the day-of-month part; substring(0, 7) below keeps the year-month
			// heading.
			dayValueViews[i].setText(d.substring(8));
		}
		dateText.setText(selectedDate.substring(0, 7));
		weekdayText.setText(AppUtils.formatWeekdayChinese(selectedDate));
	}
	
	public final void selectDay(int index) {
		// With records null or empty, this does nothing, leaving the strip as setSelectedDate
		// painted it.
		if (records == null || records.size() <= 0) {
			return;
		}
		selectedIndex = index;
		selectedDate = dateList.get(index);
		
		// Clamps the choice into the range that has data: a date before the first record moves to
		// that record's date, and a date after today moves to today. If the clamped date is not in
		// dateList, indexOf gives -1 and no marker below matches.
		PunchClockInfo re = records.get(0);
		if (selectedDate.compareTo(re.date) < 0) {
			index = dateList.indexOf(re.date);
			selectedIndex = index;
			selectedDate = re.date;
		}
		
		if (selectedDate.compareTo(todayDate) > 0) {
			index = dateList.indexOf(todayDate);
			selectedIndex = index;
			selectedDate = todayDate;
		}
		
		dateText.setText(selectedDate.substring(0, 7));
		weekdayText.setText(AppUtils.formatWeekdayChinese(selectedDate));
		
		// Afterwards at most one marker is visible, the one at the clamped index.
		for (int i = 0; i < markerViews.length; i++) {
			if (i == index) {
				markerViews[i].setVisibility(View.VISIBLE);
				dayTextViews[i].setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				markerViews[i].setVisibility(View.GONE);
				dayTextViews[i].setTextColor(Color.parseColor("#909399"));
			}
		}
		
		//设置日历背景
		for (int i = 0; i < dayBackgroundViews.length; i++) {
			// Each day starts with the red dot, and a matching record recolours it: "1" green, "0"
			// orange, "2" red again. A day with no record therefore looks the same as a pending
			// one.
			dayBackgroundViews[i].setBackgroundResource(R.drawable.cc_dotred_dot);
			for (int j = 0; j < records.size(); j++) {
				String date = dateList.get(i);
				PunchClockInfo re2 = records.get(j);
				if (date.equals(re2.date)) {
					if ("1".equals(re2.status)){//成功
						dayBackgroundViews[i].setBackgroundResource(R.drawable.cc_dotgreen_bg);
					}else if ("2".equals(re2.status)){//待完成
						dayBackgroundViews[i].setBackgroundResource(R.drawable.cc_dotred_dot);
					}else if ("0".equals(re2.status))//失败
						dayBackgroundViews[i].setBackgroundResource(R.drawable.cc_dotorange_bg);
				}
			}
		}
		
		// Only the first record whose date equals selectedDate fills the detail views; the break
		// ends the search.
		for (int j = 0; j < records.size(); j++) {
			PunchClockInfo re2 = records.get(j);
			if (selectedDate.equals(re2.date)) {
				re = re2;
				if ("1".equals(re.status)){//成功
					statusText.setText("降酸习惯打卡成功");
				}else if ("2".equals(re.status)){//待完成
					statusText.setText("降酸习惯打卡待完成");
				}else if ("0".equals(re.status))//失败
					statusText.setText("降酸习惯打卡失败");
				
				//打卡中
				if (selectedDate.equals(todayDate)){
					// Today is always shown as in progress, overriding the status text chosen
					// above.
					statusText.setText("降酸习惯打卡中");
				}
				
				//起床图标
				if ("0".equals(re.wakeStatus)) {
					statusIcon.setImageResource(R.drawable.cc_enrich_violation);
					wakeTimeText.setText("打卡失败");
				} else if ("1".equals(re.wakeStatus)) {
					statusIcon.setImageResource(R.drawable.cc_enrich_normal);
					AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("起床时间："), re.wakeTime, wakeTimeText);
				} else if ("2".equals(re.wakeStatus)) {
					statusIcon.setImageResource(R.drawable.cc_enrich_rest);
					wakeTimeText.setText("待打卡");
				}
				
				//饮食图标
				if ("0".equals(re.dietStatus)) {
					dietIcon.setImageResource(R.drawable.cc_enrich_violation);
				} else if ("1".equals(re.dietStatus)) {
					dietIcon.setImageResource(R.drawable.cc_enrich_normal);
				} else if ("2".equals(re.dietStatus)) {
					dietIcon.setImageResource(R.drawable.cc_enrich_rest);
				}
				
				//饮水总量
				if ("".equals(re.drinkAmount))
					waterText.setText("饮水总量：" + 0 + "ml");
				else
					AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("饮水总量："), re.drinkAmount, "ml", waterText);
				
				//第一次拍照
				if ("0".equals(re.breakfastState)) {
					reportIcon1.setImageResource(R.drawable.cc_enrich_violation);
					reportText1.setText("已错过");
					reportText1.setTextColor(Color.parseColor("#606266"));
					reportView1.setClickable(false);
				} else if ("1".equals(re.breakfastState)) {
					reportIcon1.setImageResource(R.drawable.cc_enrich_normal);
					reportText1.setText("查看报告");
					reportText1.setTextColor(Color.parseColor("#2AD181"));
					// onClick sends this id to UricFoodInfoActivity as upcr_id. The three meal
					// blocks share one pattern: "0" missed, "1" report available, "2" no photo
					// yet.
					reportView1.setTag(re.breakfastRecordId);
					reportView1.setClickable(true);
				} else if ("2".equals(re.breakfastState)) {
					reportIcon1.setImageResource(R.drawable.cc_enrich_rest);
					reportText1.setText("未拍照");
					reportText1.setTextColor(Color.parseColor("#606266"));
					reportView1.setClickable(false);
				}
				
				//第二次拍照
				if ("0".equals(re.lunchState)) {
					reportIcon2.setImageResource(R.drawable.cc_enrich_violation);
					reportText2.setText("已错过");
					reportText2.setTextColor(Color.parseColor("#606266"));
					reportView2.setClickable(false);
				} else if ("1".equals(re.lunchState)) {
					reportIcon2.setImageResource(R.drawable.cc_enrich_normal);
					reportText2.setText("查看报告");
					reportText2.setTextColor(Color.parseColor("#2AD181"));
					reportView2.setTag(re.lunchRecordId);
					reportView2.setClickable(true);
				} else if ("2".equals(re.lunchState)) {
					reportIcon2.setImageResource(R.drawable.cc_enrich_rest);
					reportText2.setText("未拍照");
					reportText2.setTextColor(Color.parseColor("#606266"));
					reportView2.setClickable(false);
				}
				
				//第三次拍照
				if ("0".equals(re.dinnerState)) {
					reportIcon3.setImageResource(R.drawable.cc_enrich_violation);
					reportText3.setText("已错过");
					reportText3.setTextColor(Color.parseColor("#606266"));
					reportView3.setClickable(false);
				} else if ("1".equals(re.dinnerState)) {
					reportIcon3.setImageResource(R.drawable.cc_enrich_normal);
					reportText3.setText("查看报告");
					reportText3.setTextColor(Color.parseColor("#2AD181"));
					reportView3.setTag(re.dinnerRecordId);
					reportView3.setClickable(true);
				} else if ("2".equals(re.dinnerState)) {
					reportIcon3.setImageResource(R.drawable.cc_enrich_rest);
					reportText3.setText("未拍照");
					reportText3.setTextColor(Color.parseColor("#606266"));
					reportView3.setClickable(false);
				}
				break;
			}
		}
	}
	
	/**
	 * Fetches the full record list on a pool thread. doInBackground returns null on any failure,
	 * and onPostExecute turns that into an empty list.
	 */
	public class RecordLoadTask extends AsyncTask<Void, Void, List<PunchClockInfo>> {
		@Override
		public List<PunchClockInfo> doInBackground(Void... args) {
			//获取列表信息
			String text = AppUtils.postJson(ApiUrls.URIC_RECORD_LIST, null);
			
			// result must be a JSON array whose elements are strings, each parsed by DataUtils
			// into one record. Entries that parse to null are dropped, and any exception discards
			// the whole list.
			ApiResponse response = ApiResponse.parse(text);
			if (response.success) {
				String result = response.result;
				try {
					if (!TextUtils.isEmpty(result)) {
						List<PunchClockInfo> list = new ArrayList<PunchClockInfo>();
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							PunchClockInfo re = DataUtils.parsePunchClockInfo(array.getString(i));
							if (re != null) {
								list.add(re);
							}
						}
						return list;
					}
				} catch (Exception e) {
				}
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(List<PunchClockInfo> result) {
			super.onPostExecute(result);
			refreshLayout.finishRefreshing();
			if (result != null) {
				records = result;
			} else {
				records = new ArrayList<PunchClockInfo>();
			}
			
			// Repaints using the index chosen before the load, so a refresh keeps the same weekday
			// selected.
			selectDay(selectedIndex);
		}
	}
	
	/**
	 * 日期网格适配器
	 *
	 */
	public class DayGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		public Context context;
		public LayoutInflater inflater;
		/**
		 * Leading blank cells followed by the records, built by notifyDataSetChanged(List).
		 */
		public List<PunchClockInfo> items;
		
		public DayGridAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			items = new ArrayList<PunchClockInfo>();
		}
		
		public void notifyDataSetChanged(List<PunchClockInfo> data) {
			// A null or empty list leaves the previous items and grid unchanged.
			if (data == null || data.size() == 0) return;

			items.clear();

			// 按首日星期补齐前置空白格
			PunchClockInfo info0 = data.get(0);
			// The blanks push the first record into its weekday column of a Monday-first,
			// seven-column grid; for example, a first record on Wednesday gets two blanks. An
			// unrecognised weekday string gets none.
			int blankCount = 0;
			if ("星期一".equals(info0.weekday))
				blankCount = 0;
			else if ("星期二".equals(info0.weekday))
				blankCount = 1;
			else if ("星期三".equals(info0.weekday))
				blankCount = 2;
			else if ("星期四".equals(info0.weekday))
				blankCount =  3;
			else if ("星期五".equals(info0.weekday))
				blankCount =  4;
			else if ("星期六".equals(info0.weekday))
				blankCount =  5;
			else if ("星期日".equals(info0.weekday))
				blankCount =  6;
			
			for (int i = 0; i < blankCount; i++) {
				PunchClockInfo d = new PunchClockInfo();
				// An empty date marks a padding cell: getView hides it and onItemClick ignores it.
				d.date = "";
				items.add(d);
			}
			
			// Appends the activity's records field; the one caller passes that same list as data.
			items.addAll(records);
			
			super.notifyDataSetChanged();
		}
		
		@Override
		public PunchClockInfo getItem(int position) {
			// An out-of-range position yields null, which getView and onItemClick both check.
			try {
				return items.get(position);
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated fresh.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dialog_day_grid_item, null);
				holder.rowView =  convertView.findViewById(R.id.rlDay);
				holder.selectedMarkerView =  convertView.findViewById(R.id.vsMarker);
				holder.dayText = convertView.findViewById(R.id.tvDay);
				holder.statusBackgroundView = convertView.findViewById(R.id.vsBG);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PunchClockInfo bean = getItem(position);
			if (bean != null) {
				if (!"".equals(bean.date)) {
					holder.rowView.setVisibility(View.VISIBLE);
					holder.dayText.setText(bean.date.substring(8));
					if (bean.date.equals(selectedDate)) {
						holder.selectedMarkerView.setVisibility(View.VISIBLE);
						holder.dayText.setTextColor(Color.parseColor("#FFFFFF"));
					} else {
						holder.selectedMarkerView.setVisibility(View.GONE);
						holder.dayText.setTextColor(Color.parseColor("#0D0E10"));
					}
				} else {
					holder.rowView.setVisibility(View.INVISIBLE);
					holder.dayText.setText("");
				}
				// Unlike the week strip, any status other than "1" or "0" gets the red dot.
				if ("1".equals(bean.status)) {//成功
					holder.statusBackgroundView.setBackgroundResource(R.drawable.cc_dotgreen_bg);
				} else if ("0".equals(bean.status)) {//失败
					holder.statusBackgroundView.setBackgroundResource(R.drawable.cc_dotorange_bg);
				} else {
					holder.statusBackgroundView.setBackgroundResource(R.drawable.cc_dotred_dot);
				}
			}
			
			return convertView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PunchClockInfo day = getItem(position);
			
			if (day != null && !"".equals(day.date)) {
				// Future days cannot be picked, and the tap leaves the dialog open.
				if (todayDate.compareTo(day.date) < 0) {
					return;
				}
				// Only selectedDate changes here; the week strip and details are rebuilt from it
				// when the dialog's cancel listener runs.
				selectedDate = day.date;
				dismissDialog();
			}
		}
		
		public class ViewHolder {
			public View rowView;
			public View selectedMarkerView;
			public TextView dayText;
			public View statusBackgroundView;
		}
	}
}
