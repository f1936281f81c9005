/*
 * Runs a home screen for a daily check-in activity: it fetches the user's progress in the
 * background, fills a list header with counts, meal and wake-up states, a progress bar and a water
 * gauge, and passes HTML content to an embedded web view. refreshData() starts LoadTask, whose
 * onPostExecute stores the result in uricInfo and redraws every header view. onClick ignores all
 * taps until uricInfo is set, then opens detail screens or starts a drink record on a worker
 * thread. timerHandler receives that work's outcome and drives a ten-minute water-fill countdown
 * kept in elapsedSeconds and persisted as a timestamp preference.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import app.util.AppHelpers;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.uric.task.UricHome2LoadTask;
import app.uric.task.UricHome2DialogClickListener;
import app.uric.task.UricHome2CancelListener;
import app.adapter.HealthOverviewAdapter;
import app.gout.model.PunchClockInfo;
import app.gout.api.response.ApiClient;
import app.gout.helper.DataUtils;

/**
 * Acts as the click listener for every tappable header view registered in onCreate, and for the
 * title bar's right action through onRightClick.
 */
public class UricHome2Activity extends BaseWebViewActivity implements View.OnClickListener {
	
	/**
	 * Holds the most recent load; refreshData checks its status so two loads never overlap.
	 */
	public LoadTask loadTask;
	
	public View drinkButton;
	public TextView goalText;
	public TextView clockInText;
	public ImageView wakeIcon;
	public TextView wakeText;
	public TextView wakeTimeText;
	public View breakfastRow;
	public View lunchRow;
	public View dinnerRow;
	public View breakfastAltRow;
	public View lunchAltRow;
	public View dinnerAltRow;
	public ImageView breakfastIcon;
	public ImageView lunchIcon;
	public ImageView dinnerIcon;
	public TextView breakfastStatus;
	public TextView lunchStatus;
	public TextView dinnerStatus;
	public TextView breakfastRecordLink;
	public TextView lunchRecordLink;
	public TextView dinnerRecordLink;
	public TextView noticeButton;
	public TextView failText;
	public TextView remainingText;
	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;
	public TextView stateListText;
	public HealthOverviewAdapter listAdapter;
	public View progressView;
	public View drinkBar;
	public TextView drinkAmountText;
	public View waterFillView;
	
	public View headerView;
	
	/**
	 * Null until a load succeeds, and set back to null when a load fails; onClick and onRightClick
	 * do nothing while it is null.
	 */
	public PunchClockInfo uricInfo;
	
	/**
	 * Seconds since the last drink record, kept in 0..600; the water fill height is elapsedSeconds
	 * / 600 of waterFillMaxHeight.
	 */
	public int elapsedSeconds = 0;
	/**
	 * These pixel sizes are measured once in onCreate, before any load can read them.
	 */
	public int screenWidth;
	public int progressBaseWidth;
	public int waterFillMaxHeight;
	public int drinkBarMaxHeight;
	/**
	 * Reused by onCreate and by timerHandler messages 1 and 3 when resizing the water fill view.
	 */
	public ViewGroup.LayoutParams waterFillParams;
	
	/**
	 * Opens the settings screen with the current id, time setting and cup type under request 101;
	 * onActivityResult copies the returned values back into uricInfo.
	 */
	@Override
	public void onRightClick() {
		if (uricInfo != null) {
			Intent intent = new Intent(this, UricSetActivity.class);
			intent.putExtra("uric_id", uricInfo.id);
			intent.putExtra("uric_timeset", uricInfo.timeSet);
			intent.putExtra("uric_drinkcup", uricInfo.cupType);
			startActivityForResult(intent, 101);
		}
	}
	
	/**
	 * Both pull-to-refresh and load-more reload the whole page; load-more is switched off in
	 * onCreate, so in practice only the pull triggers it.
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			refreshData();
		}
		
		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			refreshData();
		}
	};
	
	/**
	 * Inner class so it can reach the activity's views; an AsyncTask instance runs only once, so
	 * refreshData builds a new one for each load.
	 */
	public class LoadTask extends AsyncTask<Void, Void, PunchClockInfo> {
		
		@Override
		public PunchClockInfo doInBackground(Void... params) {
			// Runs off the main thread; a null result is treated as a failed load.
			return ApiClient.getUserInfo();
		}
		
		@Override
		public void onPostExecute(PunchClockInfo punchClockInfo) {
			super.onPostExecute(punchClockInfo);
			// Stops the refresh spinner on both success and failure.
			refreshLayout.finishRefreshing();
			// Stored even when null, so a failed reload disables clicks that relied on the earlier
			// data.
			uricInfo = punchClockInfo;
			if (punchClockInfo == null) {
				showToast("获取活动失败，请稍后再试");
			} else {
				AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("你已经成功打卡"), uricInfo.successDays, "天", clockInText);
				AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("失败："), uricInfo.failDays, "天", failText);
				AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("剩余："), uricInfo.remainingDays, "天", remainingText);
				// State "3" means the goal is reached and replaces the countdown text; any other
				// state shows the days left until the reward.
				if ("3".equals(uricInfo.activityState)) {
					goalText.setText("目标完成，快去领取奖励吧");
				} else {
					AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("还差"), uricInfo.daysToReward, "天，可以领取奖励", goalText);
				}
				// Counts arrive as strings; Integer.parseInt throws NumberFormatException if one
				// is not a plain integer.
				int targetValue = Integer.parseInt(uricInfo.totalDays);
				int currentValue = Integer.parseInt(uricInfo.successDays) + Integer.parseInt(uricInfo.failDays);
				// Clamps the days elapsed to 0..totalDays so the bar width never leaves its range,
				// e.g. 12 success plus 20 failed days against 30 total is drawn as 30.
				if (currentValue < 0) {
					currentValue = 0;
				}
				if (currentValue > targetValue) {
					currentValue = targetValue;
				}
				int offset = AppHelpers.scaledDifference(
						screenWidth,
						progressBaseWidth,
						currentValue,
						targetValue
				);
				ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
				layoutParams.width = offset;
				progressView.setLayoutParams(layoutParams);
				// Meal state "1" is done and shows the record link, "0" is missed, and "2" is
				// pending; any other value leaves the views as they were.
				if ("1".equals(uricInfo.breakfastState)) {
					breakfastRow.setVisibility(View.VISIBLE);
					breakfastAltRow.setVisibility(View.GONE);
					breakfastRecordLink.setVisibility(View.VISIBLE);
					breakfastIcon.setImageResource(R.drawable.ic_chk);
					breakfastStatus.setText("已完成");
				} else if ("0".equals(uricInfo.breakfastState)) {
					breakfastRow.setVisibility(View.VISIBLE);
					breakfastAltRow.setVisibility(View.GONE);
					breakfastRecordLink.setVisibility(View.GONE);
					breakfastIcon.setImageResource(R.drawable.ic_wor);
					breakfastStatus.setText("已错过");
				} else if ("2".equals(uricInfo.breakfastState)) {
					breakfastRow.setVisibility(View.VISIBLE);
					breakfastAltRow.setVisibility(View.GONE);
					breakfastRecordLink.setVisibility(View.GONE);
					breakfastIcon.setImageResource(R.drawable.ic_wai);
					breakfastStatus.setText("未拍照");
					// A pending meal inside its time window swaps to the alternate row, which
					// holds the submit control for that meal.
					if (DataUtils.isMorningWindow()) {
						breakfastRow.setVisibility(View.GONE);
						breakfastAltRow.setVisibility(View.VISIBLE);
						breakfastRecordLink.setVisibility(View.GONE);
					}
				}

				if ("1".equals(uricInfo.lunchState)) {
					lunchRow.setVisibility(View.VISIBLE);
					lunchAltRow.setVisibility(View.GONE);
					lunchRecordLink.setVisibility(View.VISIBLE);
					lunchIcon.setImageResource(R.drawable.ic_chk);
					lunchStatus.setText("已完成");
				} else if ("0".equals(uricInfo.lunchState)) {
					lunchRow.setVisibility(View.VISIBLE);
					lunchAltRow.setVisibility(View.GONE);
					lunchRecordLink.setVisibility(View.GONE);
					lunchIcon.setImageResource(R.drawable.ic_wor);
					lunchStatus.setText("已错过");
				} else if ("2".equals(uricInfo.lunchState)) {
					lunchRow.setVisibility(View.VISIBLE);
					lunchAltRow.setVisibility(View.GONE);
					lunchRecordLink.setVisibility(View.GONE);
					lunchIcon.setImageResource(R.drawable.ic_wai);
					lunchStatus.setText("未拍照");
					if (DataUtils.isNoonWindow()) {
						lunchRow.setVisibility(View.GONE);
						lunchAltRow.setVisibility(View.VISIBLE);
						lunchRecordLink.setVisibility(View.GONE);
					}
				}

				if ("1".equals(uricInfo.dinnerState)) {
					dinnerRow.setVisibility(View.VISIBLE);
					dinnerAltRow.setVisibility(View.GONE);
					dinnerRecordLink.setVisibility(View.VISIBLE);
					dinnerIcon.setImageResource(R.drawable.ic_chk);
					dinnerStatus.setText("已完成");
				} else if ("0".equals(uricInfo.dinnerState)) {
					dinnerRow.setVisibility(View.VISIBLE);
					dinnerAltRow.setVisibility(View.GONE);
					dinnerRecordLink.setVisibility(View.GONE);
					dinnerIcon.setImageResource(R.drawable.ic_wor);
					dinnerStatus.setText("已错过");
				} else if ("2".equals(uricInfo.dinnerState)) {
					dinnerRow.setVisibility(View.VISIBLE);
					dinnerAltRow.setVisibility(View.GONE);
					dinnerRecordLink.setVisibility(View.GONE);
					dinnerIcon.setImageResource(R.drawable.ic_wai);
					dinnerStatus.setText("未拍照");
					if (DataUtils.isEveningWindow()) {
						dinnerRow.setVisibility(View.GONE);
						dinnerAltRow.setVisibility(View.VISIBLE);
						dinnerRecordLink.setVisibility(View.GONE);
					}
				}
				// The night window overrides the wake status, so at night the moon message appears
				// whatever the server returns.
				if (DataUtils.isNightWindow()) {
					wakeIcon.setImageResource(R.drawable.ic_moon);
					wakeText.setText("快睡吧，早睡早起身体好！");
					wakeTimeText.setText("早起打卡时间为：5:30-8:30");
				} else {
					if ("2".equals(uricInfo.wakeStatus)) {
						wakeIcon.setImageResource(R.drawable.ic_wai);
						wakeText.setText("未到早起打卡时间");
						wakeTimeText.setText("早起打卡时间为：5:30-8:30");
					} else if ("0".equals(uricInfo.wakeStatus)) {
						wakeIcon.setImageResource(R.drawable.ic_wor);
						wakeText.setText("早起失败，记得早睡早起，身体好！");
						wakeTimeText.setText("早起打卡时间为：5:30-8:30");
					} else {
						wakeIcon.setImageResource(R.drawable.ic_chk);
						wakeText.setText("早起成功，再接再厉！");
						AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("起床时间："), uricInfo.wakeTime, wakeTimeText);
					}
				}
				AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已喝："), uricInfo.drinkAmount, "ml", drinkAmountText);
				// The drink bar height is min(drinkAmount, 2500) scaled to drinkBarMaxHeight, e.g.
				// 1250 ml gives half the height and 3000 ml is capped at full.
				int drinkCountMax = 2500;
				int drinkCount = Integer.parseInt(uricInfo.drinkAmount);
				if (drinkCount < drinkCountMax) {
					drinkCountMax = drinkCount;
				}
				ViewGroup.LayoutParams drinkBarLayoutParams = drinkBar.getLayoutParams();
				drinkBarLayoutParams.height = (int) (drinkCountMax * drinkBarMaxHeight / 2500d);
				stateListText.setText(uricInfo.stateText);
				// A raw newline would end the single-quoted JavaScript string built below, so all
				// of them are removed first.
				uricInfo.content = uricInfo.content.replaceAll("\n", "");
				// Content wrapped in one paragraph tag pair is passed to substringFrom with the
				// offsets used here.
				if (uricInfo.content.startsWith("<p>") && uricInfo.content.endsWith("</p>")) {
					uricInfo.content = AppHelpers.substringFrom(uricInfo.content, -4, 3);
				}
				// Builds a JavaScript call insertHTML('...') and stores it in pageTitle before
				// loadUrl(); backslashes are escaped before quotes so the escapes added for quotes
				// are not doubled, e.g. it's becomes it\'s.
				pageTitle = AppHelpers.appendTwo(AppHelpers.newBuilderWith("insertHTML('"), uricInfo.content.replace("\\", "\\\\").replace("'", "\\'").replace("\r", ""), "')");
				loadUrl();
			}
		}
	}
	
	
	/**
	 * Shows the ten-minute cooldown notice; it cannot be dismissed by back or an outside touch,
	 * only by either of its two buttons, which both just cancel it.
	 */
	public AlertDialog showCooldownDialog() {
		AlertDialog alertDialog;
		Window window;
		WindowManager.LayoutParams layoutParams;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The window is styled and given its layout only after show(), filling the screen width
		// and centred.
		window = alertDialog.getWindow();
		layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_msg_ok);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tvCancel:
					case R.id.tvOk:
						alertDialog.cancel();
						break;
					default:
						break;
				}
			}
		};
		window.findViewById(R.id.tvCancel).setOnClickListener(clickListener);
		window.findViewById(R.id.tvOk).setOnClickListener(clickListener);
		return alertDialog;
	}
	
	/**
	 * Starts a load only when none is running, so repeated pulls while a request is in flight are
	 * ignored.
	 */
	public void refreshData() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadTask();
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	
	/**
	 * Runs on the main thread and receives the drink outcome: 0 shows msg.obj as a toast, 1
	 * records a successful drink, 2 shows the cooldown notice, and 3 is the once-a-second tick of
	 * the water fill.
	 */
	@SuppressLint("HandlerLeak")
	public Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Re-enables the drink button that onClick disabled before starting the worker,
			// whatever the outcome.
			drinkButton.setClickable(true);
			switch (msg.what) {
				case 0:
					String resultMsg = (String) msg.obj;
					showToast(resultMsg);
					break;
				case 1: {
					// Saves the current time as the drink timestamp that onClick and onCreate
					// compare against the ten-minute cooldown.
					AppUtils.putPreference(UricHome2Activity.this, "dring_cd", String.valueOf(System.currentTimeMillis()));
					// Restarts the gauge from empty and starts ticking; the text and bar are then
					// redrawn from uricInfo.drinkAmount with the same 2500 ml cap as a load.
					elapsedSeconds = 0;
					waterFillParams.height = (int) (elapsedSeconds * waterFillMaxHeight / 600d);
					waterFillView.setLayoutParams(waterFillParams);
					timerHandler.sendEmptyMessageDelayed(3, 1000);
					AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("已喝："), uricInfo.drinkAmount, "ml", drinkAmountText);
					int drinkCountMax = 2500;
					int drinkCount = Integer.parseInt(uricInfo.drinkAmount);
					if (drinkCount < drinkCountMax) {
						drinkCountMax = drinkCount;
					}
					ViewGroup.LayoutParams drinkBarLayoutParams = drinkBar.getLayoutParams();
					drinkBarLayoutParams.height = (int) (drinkCountMax * drinkBarMaxHeight / 2500d);
					break;
				}
				case 2: {
					showCooldownDialog();
					break;
				}
				case 3: {
					// Each tick adds one second; past 600 it stays at 600 and stops scheduling,
					// otherwise any queued tick is removed first so only one chain runs, e.g. 599
					// goes to 600 and schedules one last tick.
					if (++elapsedSeconds > 10 * 60) {
						elapsedSeconds = 10 * 60;
					} else {
						timerHandler.removeMessages(3);
						timerHandler.sendEmptyMessageDelayed(3, 1000);
					}
					waterFillParams.height = (int) (elapsedSeconds * waterFillMaxHeight / 600d);
					waterFillView.setLayoutParams(waterFillParams);
					break;
				}
			}
		}
	};
	
	/**
	 * Request 100 comes from the meal screens and reloads everything; request 101 comes from
	 * settings and only updates the local copy.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 100) {
				refreshData();
			} else if (requestCode == 101 && data != null) {
				String cupType = data.getStringExtra("cupType");
				String timeSet = data.getStringExtra("timeSet");
				uricInfo.cupType = cupType;
				uricInfo.timeSet = timeSet;
			}
		}
	}
	
	/**
	 * Does nothing until the first load has succeeded, since every branch reads uricInfo.
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (uricInfo == null) {
			return;
		}
		// The three meal submit buttons open the same screen with food_type "2", "3" or "4" for
		// breakfast, lunch and dinner, under request 100 so a result triggers a reload.
		if (id == R.id.uric_view_home_submitclock) {
			MobclickAgent.onEvent(this, "LowerUA_clickbreakfast");
			Intent intent = new Intent(this, UricFoodActivity.class);
			intent.putExtra("uric_id", uricInfo.id);
			intent.putExtra("food_type", "2");
			startActivityForResult(intent, 100);
		} else if (id == R.id.uric_view_home_submitclock2) {
			MobclickAgent.onEvent(this, "LowerUA_clicklunch");
			Intent intent = new Intent(this, UricFoodActivity.class);
			intent.putExtra("uric_id", uricInfo.id);
			intent.putExtra("food_type", "3");
			startActivityForResult(intent, 100);
		} else if (id == R.id.uric_view_home_submitclock3) {
			MobclickAgent.onEvent(this, "LowerUA_clickdinner");
			Intent intent = new Intent(this, UricFoodActivity.class);
			intent.putExtra("uric_id", uricInfo.id);
			intent.putExtra("food_type", "4");
			startActivityForResult(intent, 100);
		} else if (id == R.id.rl_allrecord) {
			MobclickAgent.onEvent(UricHome2Activity.this, "LowerUA_AllRecords");
			gotoActivity(UricRecordActivity.class);
		} else if (id == R.id.uric_view_home_uric_recordcheck) {
			Intent intent = new Intent(this, UricFoodInfoActivity.class);
			intent.putExtra("upcr_id", uricInfo.breakfastRecordId);
			startActivity(intent);
		} else if (id == R.id.uric_view_home_uric_recordcheck2) {
			Intent intent = new Intent(this, UricFoodInfoActivity.class);
			intent.putExtra("upcr_id", uricInfo.lunchRecordId);
			startActivity(intent);
		} else if (id == R.id.uric_view_home_uric_recordcheck3) {
			Intent intent = new Intent(this, UricFoodInfoActivity.class);
			intent.putExtra("upcr_id", uricInfo.dinnerRecordId);
			startActivity(intent);
		} else if (id == R.id.uric_view_home_drink) {
			MobclickAgent.onEvent(UricHome2Activity.this, "LowerUA_clickDrink");
			// When drinkFull is "1", a closable message is shown instead of recording a drink.
			if ("1".equals(uricInfo.drinkFull)) {
				AlertDialog alertDialog;
				Window window;
				WindowManager.LayoutParams layoutParams;
				alertDialog = new AlertDialog.Builder(UricHome2Activity.this).create();
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				window = alertDialog.getWindow();
				layoutParams = window.getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				AppHelpers
					       .configureWindow(window, layoutParams, Gravity.CENTER, R.layout.dialog_msg_close, R.id.tvCancel)
					       .setOnClickListener(new UricHome2CancelListener(this, alertDialog));
			} else {
				// Reads the timestamp stored under dring_cd; an empty value means no drink has
				// been recorded yet, so no cooldown applies.
				SharedPreferences preferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
				String value = preferences.getString("dring_cd", "");
				// a new drink record is only accepted ten minutes after the last one
				if (!"".equals(value)) {
					long time = Long.parseLong(value);
					long timeMillis = System.currentTimeMillis();
					if (timeMillis - time < 10 * 60 * 1000) {
						showCooldownDialog();
						return;
					}
				}
				// The button stays disabled until timerHandler receives any result message from
				// the worker.
				drinkButton.setClickable(false);
				new Thread(new UricHome2LoadTask(UricHome2Activity.this)).start();
				
			}
		} else if (id == R.id.uric_view_home_noticeword) {
			// Shows the notice text from uricInfo in a dialog that only its buttons can close; it
			// is kept in the dialog field.
			AlertDialog alertDialog;
			Window window;
			WindowManager.LayoutParams layoutParams;
			alertDialog = new AlertDialog.Builder(UricHome2Activity.this).create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			window = alertDialog.getWindow();
			layoutParams = window.getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			((TextView) AppHelpers
				            .configureWindow(window, layoutParams, Gravity.CENTER, R.layout.dialog_notice, R.id.tvMsg))
				            .setText(uricInfo.noticeText);
			View.OnClickListener clickListener = new UricHome2DialogClickListener(this, alertDialog);
			window.findViewById(R.id.tvCancel).setOnClickListener(clickListener);
			window.findViewById(R.id.tvOk).setOnClickListener(clickListener);
			dialog = alertDialog;
		} else if (id == R.id.iv_more) {
			gotoActivity(UricH52ListActivity.class);
		}
	}
	
	/**
	 * Removes pending ticks (what 3) so the countdown stops posting once the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.removeMessages(3);
	}
	
	/**
	 * Binds the header views, restores the water countdown from the saved timestamp, wires the web
	 * view and list, then starts the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uric_home2);
		// Sizes are converted to pixels here because LoadTask and timerHandler use them for every
		// resize.
		screenWidth = AppUtils.getScreenWidth(this);
		progressBaseWidth = AppUtils.dp2px(this, 128.0F);
		waterFillMaxHeight = AppUtils.dp2px(this, 44.0F);
		drinkBarMaxHeight = AppUtils.dp2px(this, 144.0F);
		TitleLayout titleLayout = findViewById(R.id.view_title);
		setupTitleLayout(titleLayout);
		// Every bound view lives in this header, which is later added to the list, so the whole
		// page scrolls as one.
		headerView = LayoutInflater.from(this).inflate(R.layout.listheader_uric_home, null);
		clockInText = headerView.findViewById(R.id.tv_ksmzjlsjts);
		goalText = headerView.findViewById(R.id.tv_uric_endday);
		failText = headerView.findViewById(R.id.tv_missday);
		remainingText = headerView.findViewById(R.id.tv_totalday);
		progressView = headerView.findViewById(R.id.view_progress);
		noticeButton = headerView.findViewById(R.id.uric_view_home_noticeword);
		noticeButton.setOnClickListener(this);
		headerView.findViewById(R.id.rl_allrecord).setOnClickListener(this);
		wakeIcon = headerView.findViewById(R.id.iv_zhaotio);
		wakeTimeText = headerView.findViewById(R.id.tv_date);
		wakeText = headerView.findViewById(R.id.tv_zettxt);
		breakfastRow = headerView.findViewById(R.id.rl_breakfast);
		lunchRow = headerView.findViewById(R.id.rl_lunch);
		dinnerRow = headerView.findViewById(R.id.rl_dinner);
		breakfastAltRow = headerView.findViewById(R.id.rl_breakfast2);
		lunchAltRow = headerView.findViewById(R.id.rl_lunch2);
		dinnerAltRow = headerView.findViewById(R.id.rl_dinner2);
		headerView.findViewById(R.id.uric_view_home_submitclock).setOnClickListener(this);
		headerView.findViewById(R.id.uric_view_home_submitclock2).setOnClickListener(this);
		headerView.findViewById(R.id.uric_view_home_submitclock3).setOnClickListener(this);
		breakfastIcon = headerView.findViewById(R.id.iv_breakfast);
		lunchIcon = headerView.findViewById(R.id.iv_lunch);
		dinnerIcon = headerView.findViewById(R.id.iv_dinner);
		breakfastStatus = headerView.findViewById(R.id.tv_breakfast);
		lunchStatus = headerView.findViewById(R.id.tv_lunch);
		dinnerStatus = headerView.findViewById(R.id.tv_dinner);
		breakfastRecordLink = headerView.findViewById(R.id.uric_view_home_uric_recordcheck);
		lunchRecordLink = headerView.findViewById(R.id.uric_view_home_uric_recordcheck2);
		dinnerRecordLink = headerView.findViewById(R.id.uric_view_home_uric_recordcheck3);
		breakfastRecordLink.setOnClickListener(this);
		lunchRecordLink.setOnClickListener(this);
		dinnerRecordLink.setOnClickListener(this);
		drinkBar = headerView.findViewById(R.id.view_drinktu);
		drinkAmountText = headerView.findViewById(R.id.tv_drinktxt);
		stateListText = headerView.findViewById(R.id.tv_statelist);
		// 水；
		waterFillView = headerView.findViewById(R.id.view_waterfull);
		// Restores the countdown across restarts: a timestamp older than 600 seconds gives a full
		// fill, a newer one resumes ticking from its age, e.g. 120 seconds ago fills one fifth and
		// keeps counting.
		SharedPreferences preferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
		String value = preferences.getString("dring_cd", "");
		if (!"".equals(value)) {
			long time = Long.parseLong(value);
			long timeMillis = System.currentTimeMillis();
			if ((timeMillis - time) / 1000 > 10 * 60) {
				elapsedSeconds = 600;
			} else {
				elapsedSeconds = (int) ((timeMillis - time) / 1000);
				timerHandler.removeMessages(3);
				timerHandler.sendEmptyMessageDelayed(3, 1000);
			}
			// A saved time ahead of the device clock gives a negative age, which is clamped to
			// empty.
			if (elapsedSeconds < 1) {
				elapsedSeconds = 0;
			}
		} else {
			// No saved timestamp means the gauge starts full.
			elapsedSeconds = 600;
		}
		waterFillParams = waterFillView.getLayoutParams();
		waterFillParams.height = (int) (elapsedSeconds * waterFillMaxHeight / 600d);
		waterFillView.setLayoutParams(waterFillParams);

		drinkButton = headerView.findViewById(R.id.uric_view_home_drink);
		drinkButton.setOnClickListener(this);
		headerView.findViewById(R.id.iv_more).setOnClickListener(this);
		// The web view also sits in the header and loads a bundled page that LoadTask later fills
		// through the insertHTML call.
		webView = headerView.findViewById(R.id.temp);
		url = "file:///android_asset/hdinfo.html";
		refreshLayout = findViewById(R.id.uric_view_refresh);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		// Only pull-to-refresh is used, so load-more and its automatic trigger are both turned
		// off.
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setAutoLoadMore(false);
		listView = findViewById(R.id.uric_view_listview);
		listAdapter = new HealthOverviewAdapter(this);
		// The header is added before setAdapter, the order ListView has long required for header
		// views.
		listView.addHeaderView(headerView);
		listView.setAdapter(listAdapter);
		initWebView();
		// Started last, since onPostExecute writes to every view bound above.
		refreshData();
		MobclickAgent.onEvent(UricHome2Activity.this, "LowerUA_visit");
	}
}
