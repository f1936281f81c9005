/*
 * Sends one like or unlike request for a comment off the UI thread and reports the outcome to the
 * owning CommentAdapter's mHandler, which updates the row held in holder.
 */
package app.adapter;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

public class CommentLikeTask implements Runnable {
	public final String commentId, parentId;
	public final CommentAdapter.CommentHolder holder;
	public final CommentAdapter owner;

	public CommentLikeTask(CommentAdapter owner, String commentId,
			String parentId, CommentAdapter.CommentHolder holder) {
		this.owner = owner;
		this.commentId = commentId;
		this.parentId = parentId;
		this.holder = holder;
	}

	@Override
	public void run() {
		ApiResponse response;

		// owner.mChildType is read when run executes, not when the task is created. "1" uses
		// likeComment, "2" uses praiseComment, and any other value uses likeReplyComment.
		if ("1".equals(owner.mChildType)) {
			response = ApiClient.likeComment(commentId, parentId);
		} else if ("2".equals(owner.mChildType)) {
			response = ApiClient.praiseComment(commentId, parentId);
		} else {
			response = ApiClient.likeReplyComment(commentId, parentId);
		}

		// On success, code "200" sends what 1 (like added) and "201" sends what 2 (like removed);
		// any other code sends nothing. On failure, response.message goes out as what 0 to be
		// toasted.
		if (response.success) {

			if ("200".equals(response.code)) {
				owner.mHandler
						.sendMessage(owner.mHandler.obtainMessage(1, holder));
			} else if ("201".equals(response.code)) {
				owner.mHandler
						.sendMessage(owner.mHandler.obtainMessage(2, holder));
			}

		} else {
			owner.mHandler.sendMessage(owner.mHandler.obtainMessage(0,
					response.message));
		}

	}
}
