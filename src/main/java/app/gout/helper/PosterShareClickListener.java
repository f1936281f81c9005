/*
 * Handles the buttons of a poster share dialog, logging a separate analytics event for each. The
 * two WeChat buttons close the dialog and pass the poster bitmap to
 * ShareDialogHelper.shareImageToWeChat with 0 or 1 as the second argument. The remaining two
 * buttons ask the hosting BaseActivity for storage write permission instead, using request code 98
 * or 99 so that the activity can tell them apart.
 */
package app.gout.helper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public final class PosterShareClickListener implements View.OnClickListener {

	public final AlertDialog dialog;

	public final Context context;
	public final Bitmap posterBitmap;

	public PosterShareClickListener(AlertDialog dialog, Context context,
			Bitmap posterBitmap) {
		this.dialog = dialog;
		this.context = context;
		this.posterBitmap = posterBitmap;
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_cancelShare_ck");
			break;
		case R.id.wx_btn:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_wechatFriendshare_ck");
			ShareDialogHelper.shareImageToWeChat(context,
					0, posterBitmap);
			break;
		case R.id.fd_btn:
			dialog.cancel();
			MobclickAgent
					.onEvent(context, "drinkingReminding_wechatMomentsshare_ck");
			ShareDialogHelper.shareImageToWeChat(context,
					1, posterBitmap);
			break;
		case R.id.qq_btn:
			dialog.cancel();
			// context must be a BaseActivity here, and the bitmap is not passed along; only
			// request code 98 marks this path.
			MobclickAgent.onEvent(context, "drinkingReminding_tongyoubangShare_ck");
			((BaseActivity) context).requestPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
			break;
		case R.id.save_poster:
			// Unlike the other buttons, saving does not cancel the dialog, so it stays open while
			// permission is requested under code 99.
			MobclickAgent.onEvent(context, "drinkingReminding_savePicture_ck");
			((BaseActivity) context).requestPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 99);
			break;
		}
	}

}
