/*
 * Runs the about screen. It builds a version label from the installed package's versionName, opens
 * the legal pages in SimpleWebViewActivity and links to the advice screen. It also lets the user
 * start an upgrade check. The check runs UpgradeCheckTask on a worker thread with the single
 * UpgradeChecker, which was built with this activity's handler, and that handler acts on the
 * replies on the main thread. A red dot by the version row reflects the has_new_version flag from
 * the gout_panda_info preferences, read once when the screen is created.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;
import app.gout.helper.UpgradeChecker;
import app.gout.helper.UpgradeCheckTask;
import app.util.AppHelpers;

public class MyAboutUsActivity extends BaseActivity implements OnClickListener {

    /**
     * 升级检查
     */
    public UpgradeChecker updateChecker;

    /**
     * Shows the fixed prefix plus versionName; a versionName of 2.3.1 gives 痛风快好 V2.3.1.
     */
    public TextView versionText;

    /**
     * Set only in onCreate, so it does not change while this screen stays open even if the stored
     * flag does.
     */
    public View updateDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_myaboutus);
	TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
	setupTitleLayout(titleLayout);

	versionText = (TextView) findViewById(R.id.versionText);
	updateDot = findViewById(R.id.updateDot);

	// All five rows share this activity as listener, and onClick tells them apart by view id.
	findViewById(R.id.protocolButton).setOnClickListener(this);
	findViewById(R.id.privacyButton).setOnClickListener(this);
	findViewById(R.id.voiceButton).setOnClickListener(this);
	findViewById(R.id.noticeButton).setOnClickListener(this);
	findViewById(R.id.versionButton).setOnClickListener(this);

	// 版本赋值
	StringBuilder builder = AppHelpers.newBuilderWith("痛风快好 V");
	PackageManager packageManager = getPackageManager();
	String versionName;
	// With no PackageManager or an unknown package name, the label falls back to 1.0, so the
	// version text always ends in some number.
	if (packageManager != null) {
	    try {
		versionName = packageManager.getPackageInfo(getPackageName(), 16384).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		versionName = "1.0";
	    }
	} else {
	    versionName = "1.0";
	}
	versionText.setText(builder.append(versionName).toString());

	// 升级检查
	updateChecker = new UpgradeChecker(this, handler);

	// 显示小红点
	SharedPreferences sharedPreferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
	String status = sharedPreferences.getString("has_new_version", "0");
	// Only the exact string "1" shows the dot; a missing key reads as the default "0" and hides
	// it.
	if ("1".equals(status)) {
	    updateDot.setVisibility(View.VISIBLE);
	} else {
	    updateDot.setVisibility(View.GONE);
	}
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	// The three legal rows open the same web screen and pass a page title and an ApiUrls address
	// under the simple_title and simple_url extras.
	if (id == R.id.noticeButton) {
	    // 免责声明
	    Intent intent = new Intent(this, SimpleWebViewActivity.class);
	    intent.putExtra("simple_title", "免责声明");
	    intent.putExtra("simple_url", ApiUrls.disclaimerUrl);
	    this.startActivity(intent);
	} else if (id == R.id.privacyButton) {
	    // 隐私协议
	    Intent intent = new Intent(this, SimpleWebViewActivity.class);
	    intent.putExtra("simple_title", "隐私协议");
	    intent.putExtra("simple_url", ApiUrls.privacyPolicyUrl);
	    this.startActivity(intent);
	} else if (id == R.id.protocolButton) {
	    // 服务协议
	    Intent intent = new Intent(this, SimpleWebViewActivity.class);
	    intent.putExtra("simple_title", "服务协议");
	    intent.putExtra("simple_url", ApiUrls.serviceAgreementUrl);
	    this.startActivity(intent);
	} else if (id == R.id.voiceButton) {
	    gotoActivity(MyAdviceActivity.class);
	} else if (id == R.id.versionButton) {
	    // 升级检查
	    new Thread(new UpgradeCheckTask(updateChecker)).start();
	}
    }

    /**
     * Created during construction on the main thread, so its messages run there and UI work such
     * as toasts and finish() is safe to do here instead of on the check thread. what 10 only shows
     * the already-latest toast; 11 returns RESULT_OK to the caller and closes this screen; other
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
	@Override
	public void handleMessage(final Message msg) {
	    switch (msg.what) {
	    case 10:
		showToast("已是最新版本");
		break;
	    case 11:
		setResult(Activity.RESULT_OK);
		finish();
		break;
	    }
	}
    };
}
