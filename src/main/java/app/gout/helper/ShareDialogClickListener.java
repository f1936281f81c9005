/*
 * Handles the buttons of a link share dialog. Every tap first cancels the dialog, then shares the
 * title, description and image to WeChat with 0 or 1 as the second argument, opens shareUrl with a
 * view intent, or copies shareUrl to the clipboard.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pridatra.gout.R;

public final class ShareDialogClickListener implements View.OnClickListener {

	public final AlertDialog dialog;

	public final Context context;

	public final String shareTitle;
	public final String shareDescription;
	public final String shareImageUrl;
	public final String shareUrl;

	public ShareDialogClickListener(AlertDialog dialog, Context context,
			String shareTitle, String shareDescription, String shareImageUrl, String shareUrl) {
		this.dialog = dialog;
		this.context = context;
		this.shareTitle = shareTitle;
		this.shareDescription = shareDescription;
		this.shareImageUrl = shareImageUrl;
		this.shareUrl = shareUrl;
	}

	public void onClick(View v) {
		// Cancelling before the switch closes the dialog for every button, including cancel and
		// any id not listed.
		dialog.cancel();

		switch (v.getId()) {
		case R.id.btn_cancel:
			break;
		case R.id.wx_friend:
			ShareDialogHelper.shareWebpageToWeChat(context, 0, shareTitle, shareDescription, shareImageUrl);
			break;
		case R.id.wx_ground:
			ShareDialogHelper.shareWebpageToWeChat(context, 1, shareTitle, shareDescription, shareImageUrl);
			break;
		case R.id.button_homepage:
			// Opens shareUrl in whatever app handles ACTION_VIEW; startActivity throws
			// ActivityNotFoundException if no app can handle it.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(shareUrl));
			context.startActivity(intent);
			break;
		case R.id.copy_url:
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
					Context.CLIPBOARD_SERVICE);
			// Replaces the clipboard's primary clip with shareUrl as plain text labelled
			// "shareUrl".
			clipboardManager.setPrimaryClip(ClipData.newPlainText("shareUrl", shareUrl));
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
