/*
 * Shows the user's single water-drinking reminder and lets them switch it on or off or change its
 * time. onCreate wires the views and starts a LoadWaterAlertTask thread that is handed the
 * activity itself, and replies come back through messageHandler on the main thread. There,
 * waterData decides whether the content view or the empty view is shown. Tapping the status icon
 * starts a ToggleWaterAlertTask thread. Tapping the empty or edit text opens WaterAlertSetActivity
 * with request code 100, and an OK result from that screen starts a fresh load.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import ext.gout.app.activity.health.LoadWaterAlertTask;
import ext.gout.app.activity.health.ToggleWaterAlertTask;
import ext.gout.app.bean.WaterAlert;

/**
 * @ClassName:WaterAlertActivity
 * @Description:饮水提醒
 */
public class WaterAlertActivity extends BaseActivity implements View.OnClickListener {


	public TextView emptyView, tipText, timeText;
	public View contentView;
	public ImageView statusIcon;

	/**
	 * Current reminder, or null when none is loaded; the handler and the click handlers read it,
	 * so it is the state shared with the background tasks.
	 */
	public WaterAlert waterData;

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs for every message, so the icon becomes tappable again after onClick disabled it
			// for a toggle, whether the toggle failed or succeeded.
			statusIcon.setClickable(true);

			switch (msg.what) {
				case 0:
					showToast((String) msg.obj);
					break;
				case 1:
					if (waterData != null) {

						emptyView.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);

						timeText.setText(waterData.time);

						// "0".equals(...) tolerates a null status: "0" shows the closed icon,
						// while any other value, including null, shows the open icon.
						if ("0".equals(waterData.status)) {
							statusIcon.setImageResource(R.drawable.fun_icon_close);
						} else {
							statusIcon.setImageResource(R.drawable.fun_icon_open);
						}

					} else {
						emptyView.setVisibility(View.VISIBLE);
						contentView.setVisibility(View.GONE);
					}
					break;
				case 2:
					if ("0".equals(waterData.status)) {
						statusIcon.setImageResource(R.drawable.fun_icon_close);
					} else {
						statusIcon.setImageResource(R.drawable.fun_icon_open);
					}

					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_health_water);

		setupTitleLayout((TitleLayout) findViewById(R.id.titleLayout));

		emptyView = (TextView) findViewById(R.id.actionText);
		emptyView.setOnClickListener(this);

		tipText = (TextView) findViewById(R.id.tipText);
		tipText.setText(Html.fromHtml("根据国家卫计委《高尿酸血症与痛风患者膳食指导》 每天至少<font color='#2AD181'>2500ml以上</font>的充足饮水有助于尿酸排泄！"));

		contentView = findViewById(R.id.contentLayout);
		timeText = (TextView) findViewById(R.id.timeText);
		statusIcon = (ImageView) findViewById(R.id.statusIcon);
		statusIcon.setOnClickListener(this);

		findViewById(R.id.editText).setOnClickListener(this);

		new Thread(new LoadWaterAlertTask(this)).start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code used by both launches in onClick, so only a result from the
		// reminder settings screen reloads the data.
		if (resultCode == RESULT_OK && requestCode == 100) {
			// 刷新提醒时间
			new Thread(new LoadWaterAlertTask(this)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionText:
				gotoActivityForResult(WaterAlertSetActivity.class, 100);
				break;
			case R.id.editText:
				Intent intent = new Intent(this, WaterAlertSetActivity.class);
				intent.putExtra("water_id", waterData.id);
				intent.putExtra("water_time", waterData.time);
				startActivityForResult(intent, 100);
				break;
			case R.id.statusIcon:
				// 设置状态
				if (waterData != null) {
					// Stays disabled until messageHandler handles a message, so repeated taps
					// cannot start overlapping toggle threads.
					statusIcon.setClickable(false);
					new Thread(new ToggleWaterAlertTask(this)).start();
				}
				break;

		}

	}

}
