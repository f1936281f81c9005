/*
 * Shows the entry screen of the gout self-test and decides where the next step leads. onCreate
 * starts GoutTestLoadTask on a background thread, and the handler stores the preference
 * user_baseinfo as "2" for what 0 and as "1" for what 1. On next, a non-null basicInfo opens the
 * questionnaire with its basicId; otherwise the user is sent to fill in basic information.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;

import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;

import app.health.task.GoutTestLoadTask;
import app.gout.model.BasicInfo;

/**
 * 
 * 痛风自测
 *
 */
public class GoutTestActivity extends BaseActivity implements View.OnClickListener{
	public BasicInfo basicInfo;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				
				AppUtils.putPreference(GoutTestActivity.this, "user_baseinfo", "2");
			} else if (msg.what == 1) {
				AppUtils.putPreference(GoutTestActivity.this, "user_baseinfo", "1");
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//status bar
		StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);
		StatusBarUtils.setLightMode(this);
		setContentView(R.layout.gout_test_act);
		
		findViewById(R.id.ivLeft).setOnClickListener(this);
		findViewById(R.id.TEXT).setOnClickListener(this);
		
		Thread thread = new Thread(new GoutTestLoadTask(GoutTestActivity.this));
		thread.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivLeft) {
			onBackPressed();
		} else if (id == R.id.TEXT) {
			//下一步
			if (basicInfo!=null) {
				//基础信息有
				Intent intent2 = new Intent(GoutTestActivity.this,GoutTest2Activity.class);
				// The questionnaire copies this id into every submission it sends.
				intent2.putExtra("basic_id", basicInfo.basicId);
				startActivity(intent2);
				finish();
			}else {
				showToast("请先完善基础资料");
				Intent intent = new Intent(GoutTestActivity.this, BaseInfo2Activity.class);
				// The screen finishes on both paths, so pressing back from the next screen does
				// not return here.
				intent.putExtra("from_type", "2");
				startActivity(intent);
				finish();
			}

		}
	}
	
}
