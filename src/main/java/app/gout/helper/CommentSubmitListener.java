/*
 * Sends a reply to a drug comment when the bound view is clicked. Blank input is rejected with a
 * toast. Otherwise a background thread posts a JSON body and reports the outcome to the caller's
 * Handler. The view stays unclickable from the click until the request finishes. The context must
 * be an Activity, because the re-enable is posted to its UI thread.
 */
package app.gout.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import org.json.JSONObject;

/**
 * 提交评论事件
 */
public final class CommentSubmitListener implements OnClickListener {

	public final EditText input;
	public final Context context;
	public final String drugId;
	public final String commentId;
	public final String replyId;
	public final String replyUserId;
	public final Handler handler;
	public final View view;

	public CommentSubmitListener(View view, EditText input, Context context, String drugId,
			String commentId, String replyId, String replyUserId, Handler handler) {
		this.view = view;
		this.input = input;
		this.context = context;
		this.drugId = drugId;
		this.commentId = commentId;
		this.replyId = replyId;
		this.replyUserId = replyUserId;
		this.handler = handler;
	}

	public void onClick(View view2) {
		// Disabled first so repeated taps cannot start a second request; every path below turns it
		// back on.
		view.setClickable(false);
		final String text = input.getText().toString();
		// Only whitespace counts as empty, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(text.trim())) {
			view.setClickable(true);
			Toast.makeText(context,"请输入评论", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = "";
					try {
						JSONObject json = new JSONObject();

						// 药品id
						json.put("drugId", drugId);

						// 评论id
						json.put("commentId", commentId);

						//回复id
						json.put("replyId", replyId);

						// 回复内容
						json.put("content", text);

						//被回复人id
						json.put("replyuserId", replyUserId);

						result = AppUtils.postJson(ApiUrls.replyCommentUrl, json);
					}catch (Exception e) {
					}

					ApiResponse response = ApiResponse.parse(result);
					// Success posts what 0x03 with no payload, while failure posts what 0x00
					// carrying the server message, so the Handler tells the two apart by what.
					if (response.success) {
						handler.sendEmptyMessage(0x03);
					} else {
						handler.sendMessage(handler.obtainMessage(0x00,
								response.message));
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setClickable(true);
						}
					});
				}
			}).start();
		}
	}
}
