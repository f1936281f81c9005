/*
 * Entry screen for medication reminders. Each time it resumes, it shows emptyLayout only when
 * restoreUserInfo reports no logged-in user. The login button opens LoginActivity, and the save
 * button opens the add screen with is_first "1".
 */
package com.pridatra.gout.activity.health.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppDataUtils;
import app.util.AppHelpers;

public class DrugAlertEmptyActivity extends BaseActivity implements View.OnClickListener {

	public View emptyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_drug_alert_empty_activity);

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		emptyLayout = findViewById(R.id.empty_layout);

		View loginButton = findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		View addButton = findViewById(R.id.save);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked in onResume rather than onCreate, so coming back from LoginActivity updates the
		// layout.
		boolean isLogin = AppDataUtils.restoreUserInfo(this);
		if (!isLogin) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login) {
			AppHelpers.startActivityOf(this, LoginActivity.class);
		} else if (id == R.id.save) {
			Intent intent = new Intent(this, DrugAlertAddActivity.class);
			// With is_first "1", a successful save on the add screen opens the plan list. This
			// screen finishes, so back does not return to it.
			intent.putExtra("is_first", "1");
			startActivity(intent);
			finish();
		}
	}
}
