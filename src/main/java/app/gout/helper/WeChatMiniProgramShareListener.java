/*
 * Handles the buttons of a mini-program share dialog. Every tap cancels the dialog, and the WeChat
 * button builds a release-type WXMiniProgramObject with a fixed page path, fallback webpage,
 * title, description and icon thumbnail. That button then registers the app with the WeChat SDK
 * and sends the message to a chat session.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.pridatra.gout.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatMiniProgramShareListener implements View.OnClickListener {
	
	public final AlertDialog dialog;

	public final Context context;

	public WeChatMiniProgramShareListener(AlertDialog dialog,
			Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public void onClick(View v) {
		dialog.cancel();
		
		switch (v.getId()) {
		case R.id.button_cancel:
			break;
		case R.id.llt_wechat:
			WXMiniProgramObject object = new WXMiniProgramObject();
			object.webpageUrl = "http://mini.host.example/fx/#/index";
			object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
			object.userName = "YOUR_MINIPROGRAM_ID";
			object.path = "/pages/home/special/index";
			WXMediaMessage msg = new WXMediaMessage(object);
			msg.title = "高尿酸-痛风患者建议查阅！";
			msg.description = "痛风专栏";
			// The thumbnail is decoded from a drawable on each tap rather than cached.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_program_share_icon);
			msg.setThumbImage(bmp);
			
			// The API object is created and registered with the same app id before sendReq; the
			// request is sent only after registration.
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			// WXSceneSession sends to a single WeChat chat rather than to Moments.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			
			break;		}
	}

}
