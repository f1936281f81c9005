/*
 * Shows the details of an activity item, identified by hd_id, in a web view backed by a local HTML
 * asset. UricH52LoadTask runs on a new thread, and on handler code 1 the item's content is cleaned
 * up, put into a JavaScript insertHTML call in pageTitle, and loadUrl() is called. The submit
 * button opens a confirmation dialog whose buttons go to UricH52DialogClickListener, and the title
 * bar's right action opens UricH52ListActivity.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.BaseWebViewActivity;

import app.gout.model.ActivityInfo;
import app.uric.task.UricH52DialogClickListener;
import app.uric.task.UricH52LoadTask;

public class UricH52Activity extends BaseWebViewActivity implements View.OnClickListener {

	public String hdId;
	public TitleLayout titleLayout;
	public TextView submitButton;
	public ActivityInfo activityDetail;

	@Override
	public void onRightClick() {
		gotoActivity(UricH52ListActivity.class);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.saveUricFoodButton) {
			dismissDialog();
			// Before details arrive, activityDetail is null and the click does nothing.
			if (activityDetail != null) {
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				// The dialog is shown before its window is sized and given the dialog_hd layout,
				// so the settings apply to the window already created. It cannot be dismissed by
				// back or an outside tap, only through its own buttons.
				dialog.show();

				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(params);
				window.setGravity(Gravity.CENTER);
				window.setContentView(R.layout.dialog_hd);
				((TextView) window.findViewById(R.id.messageTextView)).setText(activityDetail.dialogText);
				View.OnClickListener clickListener = new UricH52DialogClickListener(this, dialog);
				window.findViewById(R.id.clearImageButton).setOnClickListener(clickListener);
				window.findViewById(R.id.saveUricFoodButton).setOnClickListener(clickListener);
				// The dialog is kept in the inherited dialog field, the same one dismissDialog()
				// is called on at the start of each click.
				this.dialog = dialog;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uric_food_h5);

		hdId = getIntent().getStringExtra("hd_id");

		titleLayout = findViewById(R.id.titleLayout1);	// 设置标题
		setupTitleLayout(titleLayout);

		contentView = findViewById(R.id.loadingView);
		webView = findViewById(R.id.contentWebView);
		url = "file:///android_asset/hdinfo.html";

		submitButton = findViewById(R.id.saveUricFoodButton);
		submitButton.setOnClickListener(this);

		initWebView();
		new Thread(new UricH52LoadTask(this)).start();
	}

	/**
	 * Declared below onCreate, but as a field initializer it exists before onCreate starts the
	 * load task.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {		// fail
				showToast("获取活动详情失败，请稍后再试");
			} else if (msg.what == 1) {		// success
				if (activityDetail != null) {
					if (!"".equals(activityDetail.title)) {
						titleLayout.setTitle(activityDetail.title);
					}
					// Newlines are removed because a raw line break would end the single-quoted
					// JavaScript string early.
					activityDetail.content = activityDetail.content.replaceAll("\n", "");
					// "<p>" is 3 characters and "</p>" is 4, so "<p>Hi</p>" (length 9) becomes
					// substring(3, 5), which is "Hi".
					if (activityDetail.content.startsWith("<p>") && activityDetail.content.endsWith("</p>")) {
						// strip the surrounding <p>...</p>
						activityDetail.content = activityDetail.content.substring(3, activityDetail.content.length() - 4);
					}
					// escape the content for use inside a single-quoted JS string
					String escaped = activityDetail.content.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "");
					// Backslashes are escaped first so the backslashes added for quotes are not
					// doubled; "it's" becomes it\'s inside insertHTML('...').
					pageTitle = "insertHTML('" + escaped + "')";
					loadUrl();
				}
			}
		}
	};

}
