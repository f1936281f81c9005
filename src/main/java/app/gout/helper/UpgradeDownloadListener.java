/*
 * Closes the upgrade dialog and posts message 3, UpgradeChecker's MSG_DOWNLOAD_APK, with the APK
 * URL, so the checker's handler starts the permission request for the download.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 下载最新app的点击事件
 */
public class UpgradeDownloadListener implements OnClickListener {

	public final UpgradeChecker checker;
	public final AlertDialog dialog;
	public final String apkUrl;

	public UpgradeDownloadListener(UpgradeChecker checker,
			AlertDialog dialog, String apkUrl) {
		this.checker = checker;
		this.dialog = dialog;
		this.apkUrl = apkUrl;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		checker.messageHandler.sendMessage(checker.messageHandler
				.obtainMessage(0x03, apkUrl));
	}
}
