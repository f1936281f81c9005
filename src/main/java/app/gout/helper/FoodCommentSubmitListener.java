/*
 * Click handler for commenting on a food entry that mirrors the forum comment listener, but posts
 * foodId to ApiUrls.foodCommentUrl and logs its own analytics event. The text is read and checked
 * on the UI thread, the request runs on a new thread, and the result reaches the Handler as
 * message 3 on success or message 0 carrying the response message.
 */
package app.gout.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.umeng.analytics.MobclickAgent;


import org.json.JSONObject;

public final class FoodCommentSubmitListener implements View.OnClickListener {

	public final View view;

	public final EditText input;

	public final Context context;

	public final String foodId;
	public final String commentId;
	public final String replyId;
	public final String replyUserId;

	public final Handler handler;

	public FoodCommentSubmitListener(View view, EditText input,
			Context context, String foodId,
			String commentId, String replyId, String replyUserId, Handler handler) {
		this.view = view;
		this.input = input;
		this.context = context;
		this.foodId = foodId;
		this.commentId = commentId;
		this.replyId = replyId;
		this.replyUserId = replyUserId;
		this.handler = handler;
	}

	public void onClick(View v) {
		// Disabling the button first blocks double submits; it is re-enabled on the empty-input
		// path or after the request.
		view.setClickable(false);
		final String content = input.getText().toString();

		if (TextUtils.isEmpty(content.trim())) {
			view.setClickable(true);
			Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
			return;
		}

		MobclickAgent.onEvent(context, "PQfooddetails_commentinputbox_clickSend");

		new Thread(new Runnable() {
			public void run() {
				String src = "";
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("foodId", foodId);
					jsonObject.put("commentId", commentId);
					jsonObject.put("replyId", replyId);
					jsonObject.put("content", content);
					jsonObject.put("replyuserId", replyUserId);

					src = AppUtils.postJson(ApiUrls.foodCommentUrl,
							jsonObject);
				} catch (Exception e) {
				}

				// An exception during the post leaves src as "", which is still parsed and routed
				// through the same success or failure branch.
				ApiResponse response = ApiResponse.parse(src);
				if (response.success) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendMessage(handler.obtainMessage(0, response.message));
				}

				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						view.setClickable(true);
					}
				});
			}
		}).start();
		
	}

}
