/*
 * Drives the in-app upgrade flow through messageHandler. Message 1 means no update and signals the
 * splash handler. Message 2 shows an upgrade dialog built from the server JSON. Message 3 stores
 * an APK URL and requests storage permission. Message 4 closes the app or tells finishHandler to.
 * The has_new_version preference records the last result as "0" or "1".
 */
package app.gout.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppHelpers;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;

import org.json.JSONObject;

/**
 * 检测新版本
 */
public class UpgradeChecker {

	private static final int MSG_NO_UPGRADE = 1;
	private static final int MSG_UPGRADE = 2;
	private static final int MSG_DOWNLOAD_APK = 3;
	private static final int MSG_APP_FINISH = 4;
	private static final int MSG_SPLASH_OVER = 10;
	private static final int MSG_ACTIVITY_FINISH = 11;

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 无需升级
			if (msg.what == MSG_NO_UPGRADE) {
				if (finishHandler != null) {
					finishHandler.sendEmptyMessage(MSG_SPLASH_OVER);
				}
				AppUtils.putPreference(activity, "has_new_version", "0");
			}

			// 是否升级
			if (msg.what == MSG_UPGRADE) {
				AppUtils.putPreference(activity, "has_new_version", "1");
				JSONObject upgradeObj = (JSONObject) msg.obj;
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.create();
				dialog.setCancelable(false);//设置对话框不能被取消
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();//放在window设置的前面
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				TextView contentView = (TextView) AppHelpers.configureWindow(window,
						lp, Gravity.CENTER, R.layout.dialog_upgrade, R.id.upgrade_content);
				contentView.setText(AppUtils.getJsonString(upgradeObj,
							"updateDesc", ""));	
				final String apkUrl = AppUtils.getJsonString(upgradeObj,
						"apkUrl", "");
				// Kept on the checker so the quit listener, which receives this checker, can read
				// it; "2" marks a forced upgrade and relabels the quit button.
				upgradeStatus = AppUtils.getJsonString(upgradeObj,
						"upgradeStatus", "0");
				// 立即升级
				TextView okButton = (TextView) window
						.findViewById(R.id.ok_button);
				okButton.setOnClickListener(new UpgradeDownloadListener(
								UpgradeChecker.this, dialog, apkUrl));

				// 退出
				TextView quitButton = (TextView) window
						.findViewById(R.id.quit_button);

				// 强制升级
				if ("2".equals(upgradeStatus)) {
					quitButton.setText("退  出");
				}
				quitButton.setOnClickListener(new ReplyClickListener(UpgradeChecker.this,
								dialog));
			}

			// 下载最新app
			if (msg.what == MSG_DOWNLOAD_APK) {
				// Saved before the request so the URL outlives this message, since the permission
				// result arrives asynchronously.
				pendingApkUrl = (String) msg.obj;
				activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
			}

			// app关闭
			if (msg.what == MSG_APP_FINISH) {
				// Without a finishHandler, as with the one-argument constructor, the activity
				// finishes directly.
				if (finishHandler != null) {
					finishHandler.sendEmptyMessage(MSG_ACTIVITY_FINISH);
				} else {
					activity.finish();
				}
			}
		};
	};

	public BaseActivity activity;

	public Handler finishHandler;

	public String upgradeStatus;

	public String pendingApkUrl;

	public UpgradeChecker(BaseActivity activity) {
		this.activity = activity;
		upgradeStatus = "";
	}

	public UpgradeChecker(BaseActivity activity, Handler finishHandler) {
		this.activity = activity;
		upgradeStatus = "";
		this.finishHandler = finishHandler;
	}
}
