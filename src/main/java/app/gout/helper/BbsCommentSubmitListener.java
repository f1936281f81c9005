/*
 * Click handler that submits a comment or reply on a forum post. It validates the input on the UI
 * thread, then posts bbsId, commentId, replyId, the text and replyuserId as JSON to
 * ApiUrls.bbsCommentUrl on a new thread. It reports the outcome to the caller's Handler, sending
 * message 3 on success or message 0 with the response message, and the send button stays
 * unclickable until the request finishes.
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

public final class BbsCommentSubmitListener implements View.OnClickListener {

	public final View view;

	public final EditText input;

	public final Context context;

	public final String bbsId;
	public final String commentId;
	public final String replyId;
	public final String replyUserId;

	public final Handler handler;

	public BbsCommentSubmitListener(View view, EditText input,
			Context context, String bbsId,
			String commentId, String replyId, String replyUserId, Handler handler) {
		this.view = view;
		this.input = input;
		this.context = context;
		this.bbsId = bbsId;
		this.commentId = commentId;
		this.replyId = replyId;
		this.replyUserId = replyUserId;
		this.handler = handler;
	}

	public void onClick(View v) {
		// The button is disabled before validation, so every exit must re-enable it: the
		// empty-input return below, and the runOnUiThread call after the request.
		view.setClickable(false);
		final String content = input.getText().toString();

		if (TextUtils.isEmpty(content.trim())) {
			view.setClickable(true);
			Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
			return;
		}

		MobclickAgent.onEvent(context, "bbscontentdetails_commentinputbox_clickSend");

		new Thread(new Runnable() {
			public void run() {
				String src = "";
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("bbsId", bbsId);
					jsonObject.put("commentId", commentId);
					jsonObject.put("replyId", replyId);
					jsonObject.put("content", content);
					jsonObject.put("replyuserId", replyUserId);

					// If building or posting the request throws, src stays "" and is still handed
					// to ApiResponse.parse.
					src = AppUtils.postJson(ApiUrls.bbsCommentUrl,
							jsonObject);
				} catch (Exception e) {
				}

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
