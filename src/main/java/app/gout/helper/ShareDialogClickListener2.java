/*
 * Handles the buttons of a share dialog by view id, and each button records an analytics event.
 * The WeChat options close the dialog and share shareText through ShareDialogHelper. The album and
 * forum options ask the hosting BaseActivity for storage permission.
 */
package app.gout.helper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享弹框点击事件
 */
public final class ShareDialogClickListener2 implements OnClickListener {

	public final String shareText;

	public final Context context;

	public final AlertDialog dialog;

	public ShareDialogClickListener2(AlertDialog dialog, Context context,
			String shareText) {
		this.dialog = dialog;
		this.context = context;
		this.shareText = shareText;
	}

	public void onClick(View view) {
		switch (view.getId()) {

		// 取消
		case R.id.cancel_share:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_cancelShare_ck");
			break;

		// 分享到微信
		case R.id.wechat_layout:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_wechatFriendshare_ck");
			// The second argument selects the target: 0 here for a chat, 1 below for moments.
			ShareDialogHelper.shareImagePathToWeChat(context, 0,
					shareText);
			break;

		// 分享到微信朋友圈
		case R.id.pyq_layout:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_wechatMomentsshare_ck");
			ShareDialogHelper.shareImagePathToWeChat(context, 1,
					shareText);
			break;

		// 保存到相册
		case R.id.save_picture:
			// The dialog is left open for this option only. Request codes 99 and 98 tell the save
			// and forum requests apart, and context must be a BaseActivity for the cast.
			MobclickAgent.onEvent(context, "drinkingReminding_savePicture_ck");
			((BaseActivity)context).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 99);
			break;

		// 分享到圈子
		case R.id.share_to_forum:
			dialog.cancel();
			MobclickAgent.onEvent(context, "drinkingReminding_tongyoubangShare_ck");
			((BaseActivity)context).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
			break;
		}
	}
}
