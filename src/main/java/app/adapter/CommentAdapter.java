/*
 * Backs a list of comments. Each row shows an avatar, nickname, text, time, like count and up to
 * two inline replies; the text gets a green @name quote when the comment replies to someone.
 * Tapping the like icon starts a CommentLikeTask on a new thread. That task posts its result back
 * through mHandler, whose what-1 and what-2 cases call toggleLike to update the row's views and
 * its bound Comment. Tapping reply opens a ShareDialogHelper input dialog chosen by mChildType and
 * keeps it in mLoadingDialog, so the what-3 message can cancel it. Row taps and the view-all link
 * open FoodsComments2Activity with the comment; avatar taps open MyBbsListActivity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.gout.helper.ShareDialogHelper;
import app.gout.model.Comment;
import app.util.AppHelpers;
import app.gout.helper.AppUtils;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.FoodsComments2Activity;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * mComments is the single list read by getCount, getItem and getView. setComments and
 * appendComments change it here, and each is followed by notifyDataSetChanged.
 */
public class CommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<Comment> mComments;
	/**
	 * Passed as the first id to every reply dialog and as the food_id extra when opening
	 * FoodsComments2Activity.
	 */
	public String mFoodId;
	/**
	 * The code also checks for "2", which selects praiseComment in CommentLikeTask and the comment
	 * input dialog on reply. For those two choices, any value other than "1" and "2" is handled
	 * like "0".
	 */
	public String mChildType; // 0-食物详情 1-帖子详情
	/**
	 * Number of header rows in the list. onItemClick subtracts it before indexing mComments.
	 */
	public int mHeaderCount = 0;
	/**
	 * Starts as null. Only an exact empty string means there is no parent: that hides the last
	 * divider and makes reply dialogs treat the tapped comment as the parent. Any other value,
	 * null included, is passed as the parent id, with the tapped comment as the reply target.
	 */
	public String mParentCommentId;
	/**
	 * Holds the dialog last returned by ShareDialogHelper, so the what-3 message can cancel it if
	 * it is still showing.
	 */
	public AlertDialog mLoadingDialog;

	/**
	 * Empty keeps the layout's own background. Any other value goes to Color.parseColor, which
	 * throws IllegalArgumentException for a string it cannot parse.
	 */
	public String mHighlightColor = "";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String s = (String) msg.obj;
				Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 1) {
				CommentHolder holder = (CommentHolder) msg.obj;
				toggleLike(holder, "1");

			} else if (msg.what == 2) {
				CommentHolder holder = (CommentHolder) msg.obj;
				toggleLike(holder, "2");
			} else if (msg.what == 3) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.cancel();
				}
				// what 3 is not sent by CommentLikeTask; the handler reaches the ShareDialogHelper
				// dialogs through the reply click listener.
				AppUtils.sendBroadcast(mContext, "panda_gout_fcommentadd_success");

			}
		}
	};

	/**
	 * mChildType defaults to "0", the food-detail case.
	 */
	public CommentAdapter(Context context, String foodId) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mComments = new ArrayList<Comment>();
		mFoodId = foodId; // 食物ID
		mChildType = "0";
	}

	public CommentAdapter(Context context, String foodId, String childType) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mComments = new ArrayList<Comment>();
		mFoodId = foodId; // 食物ID
		mChildType = childType;
	}

	/**
	 * Null is ignored and causes no redraw; otherwise the new items go after the current ones.
	 */
	public void appendComments(List<Comment> comments) {

		if (comments != null) {

			this.mComments.addAll(comments);
			this.notifyDataSetChanged();

		}
	}

	/**
	 * Clears the list even when comments is null; either way the list is redrawn.
	 */
	public void setComments(List<Comment> comments) {

		this.mComments.clear();

		if (comments != null) {

			this.mComments.addAll(comments);

		}
		this.notifyDataSetChanged();
	}

	@Override
	public Comment getItem(int position) {
		Comment item = null;

		try {

			// Returns null instead of throwing when position is outside mComments, which is why
			// getView and onItemClick check for null.
			item = mComments.get(position);

		} catch (Exception e) {
			item = null; // 数据不合法，清空

		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A view with no holder tag is inflated afresh; otherwise the recycled view's holder is
		// reused. That is why the optional parts below set their visibility in both directions.
		if (convertView == null || convertView.getTag() == null) {

			CommentHolder holder = new CommentHolder();

			convertView = mInflater.inflate(R.layout.item_foods_comment, null);
			holder.itemContainer = convertView.findViewById(R.id.container);

			holder.divider = convertView.findViewById(R.id.divider);

			holder.avatarArea = convertView.findViewById(R.id.sav_icon);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);

			holder.nickname = (TextView) convertView
					.findViewById(R.id.user_name);// 昵称
			holder.contentText = (TextView) convertView
					.findViewById(R.id.textView3);// 内容
			holder.timeText = (TextView) convertView.findViewById(R.id.textView1);// 时间
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.textView2);// 点赞数
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.iv_like_icon);
			holder.replyIcon = (ImageView) convertView
					.findViewById(R.id.iv_reply_icon);
			holder.firstReplyContainer = convertView
					.findViewById(R.id.container_first_reply);
			holder.firstReplyAuthor = (TextView) convertView
					.findViewById(R.id.tv_first_reply_author);// 一回复用户
			holder.firstReplyContent = (TextView) convertView
					.findViewById(R.id.tv_first_reply_content);// 一回复内容
			holder.secondReplyContainer = convertView
					.findViewById(R.id.container_second_reply);
			holder.secondReplyAuthor = (TextView) convertView
					.findViewById(R.id.tv_second_reply_author);// 二回复用户
			holder.secondReplyContent = (TextView) convertView
					.findViewById(R.id.tv_second_reply_content);// 二回复内容
			holder.viewAllText = (TextView) convertView
					.findViewById(R.id.textView19);// 查看全部

			convertView.setTag(holder);
		}

		CommentHolder holder = (CommentHolder) convertView.getTag();

		// 无父评论时最后一个item底部分割线隐藏
		if ("".equals(mParentCommentId) && position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// 数据填充
		final Comment comment = getItem(position);
		if (comment != null) {
			holder.comment = comment;

			// 背景色
			if (!"".equals(mHighlightColor)) {
				holder.itemContainer.setBackgroundColor(Color
						.parseColor(mHighlightColor));
			}

			// icon
			if ("".equals(comment.avatar)) {
				holder.avatar.setImageResource(R.drawable.user_default_ico); // 默认
			} else {
				app.gout.helper.AppUtils.loadImageWithListener(mContext,
						comment.avatar, holder.avatar);

			}

			// 昵称
			holder.nickname.setText(comment.nickname);

			// 评论内容
			if(!TextUtils.isEmpty(comment.replyToName) && !TextUtils.isEmpty(comment.replyToContent)) {
				String content = comment.content + "//<font color='#2AD181'>@" + comment.replyToName
						+ "</font>：" + comment.replyToContent;
				holder.contentText.setText(Html.fromHtml(content));
			}else {
				holder.contentText.setText(comment.content);
			}
			// 时间
			holder.timeText.setText(comment.time);

			// 赞显示
			holder.likeCount.setText(comment.likeCount);// 点赞数
			// Either flag equal to "1" marks the comment as liked; toggleLike sets both flags
			// together.
			if ("1".equals(comment.likeStatus) || "1".equals(comment.praiseStatus)) { // 已赞

				holder.likeCount.setTextColor(Color.parseColor("#2AD181"));
				holder.likeIcon.setImageResource(R.drawable.comment_like);

			} else { // 未赞
				holder.likeCount.setTextColor(Color.parseColor("#A5A5A5"));
				holder.likeIcon.setImageResource(R.drawable.comment_label);

			}

			// 一二回复显示
			List<Comment> commentReplies = comment.replies;
			Comment childComment;
			// Only the first two entries of replies are read, even when there are more.
			if (commentReplies != null && commentReplies.size() > 0) {
				holder.firstReplyContainer.setVisibility(View.VISIBLE);
				childComment = commentReplies.get(0);
				AppHelpers.appendTwoAndShow(new StringBuilder(),
						childComment.nickname, "：", holder.firstReplyAuthor);
				holder.firstReplyContent.setText(childComment.content);

				// 二回复显示
				if (commentReplies.size() > 1) {
					holder.secondReplyContainer.setVisibility(View.VISIBLE);
					childComment = commentReplies.get(1);
					AppHelpers.appendTwoAndShow(new StringBuilder(),
							childComment.nickname, "：", holder.secondReplyAuthor);
					holder.secondReplyContent.setText(childComment.content);

				} else {
					holder.secondReplyContainer.setVisibility(View.GONE);
				}

				// 查看全部
				if (Integer.parseInt(comment.replyCount) > 2) {
					holder.viewAllText.setVisibility(View.VISIBLE);
					AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("查看全部"),
							comment.replyCount, "条评论", holder.viewAllText);
				} else {
					holder.viewAllText.setVisibility(View.GONE);
				}

			} else { // 没有回复
				holder.firstReplyContainer.setVisibility(View.GONE);
				holder.secondReplyContainer.setVisibility(View.GONE);
				holder.viewAllText.setVisibility(View.GONE);
			}

			// 点赞按钮
			holder.likeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ua
					if ("0".equals(mChildType)) {
						MobclickAgent.onEvent(mContext,
								"PQfooddetails_clicklikeincommentcard");
					} else if ("1".equals(mChildType)) {
						MobclickAgent.onEvent(mContext,
								"bbscontentdetails_clicklikeincommentcard");
					}
					// The request runs on a new thread, and its result reaches the UI only through
					// owner.mHandler.
					new Thread(new CommentLikeTask(CommentAdapter.this,
							comment.id, comment.parentId, holder)).start();
				}
			});

			// 回复按钮
			holder.replyIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 有父评论时传父评论ID和当前评论ID，否则传当前评论ID和空
					if ("1".equals(mChildType)) {
						// ua
						MobclickAgent.onEvent(mContext,
								"bbscontentdetails_clickreplyincommentcard");

						if (!"".equals(mParentCommentId)) { // 二级评论回复
							mLoadingDialog = ShareDialogHelper
									.showReportInputDialog(mContext, mFoodId,
											mParentCommentId, comment.id,
											comment.userId, mHandler);
						} else { // 一级评论回复
							mLoadingDialog = ShareDialogHelper
									.showReportInputDialog(mContext, mFoodId,
											comment.id, "", comment.userId, mHandler);
						}

					} else if ("2".equals(mChildType)) {
						if (!"".equals(mParentCommentId)) { // 二级评论回复
							mLoadingDialog = ShareDialogHelper
									.showCommentInputDialog(mContext, mFoodId,
											mParentCommentId, comment.id,
											comment.userId, mHandler);
						} else { // 一级评论回复
							mLoadingDialog = ShareDialogHelper
									.showCommentInputDialog(mContext, mFoodId,
											comment.id, "", comment.userId, mHandler);
						}
					} else {
						// ua
						MobclickAgent.onEvent(mContext,
								"PQfooddetails_clickreplyincommentcard");
						if (!"".equals(mParentCommentId)) { // 二级评论回复
							mLoadingDialog = ShareDialogHelper
									.showReplyInputDialog(mContext, mFoodId,
											mParentCommentId, comment.id,
											comment.userId, mHandler);
						} else { // 一级评论回复
							mLoadingDialog = ShareDialogHelper
									.showReplyInputDialog(mContext, mFoodId,
											comment.id, "", comment.userId, mHandler);
						}
					}
				}
			});

			// 查看全部
			holder.viewAllText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开评论中间页
					Intent intent = new Intent(mContext,
							FoodsComments2Activity.class);
					intent.putExtra("food_id", mFoodId);
					intent.putExtra("comment", comment);
					intent.putExtra("child_type", mChildType);
					mContext.startActivity(intent);
				}
			});
			// 头像
			holder.avatarArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							MyBbsListActivity.class);
					intent.putExtra("userid", comment.userId);
					mContext.startActivity(intent);
				}
			});

		} // end data

		return convertView;
	}

	/**
	 * Caches one row's views plus the Comment the row currently shows. It is the row view's tag
	 * and the payload of handler messages 1 and 2.
	 */
	public class CommentHolder {
		public View itemContainer;
		public View divider;
		public ImageView avatar;
		public View avatarArea;
		public TextView nickname;
		public TextView contentText;
		public TextView timeText;
		public TextView likeCount;
		public TextView firstReplyAuthor;
		public TextView firstReplyContent;
		public TextView secondReplyAuthor;
		public TextView secondReplyContent;
		public TextView viewAllText;
		public ImageView likeIcon;
		public ImageView replyIcon;
		public Comment comment;
		public View firstReplyContainer;
		public View secondReplyContainer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count header rows. With mHeaderCount 1, a tap at position 1 reads
		// index 0, and a tap on the header at position 0 becomes -1 and is ignored.
		position -= mHeaderCount;

		if (position < 0 || position >= getCount()) {
			return;
		}

		Comment comment = getItem(position);
		if (comment != null) {

			// ua
			if ("0".equals(mChildType)) {
				MobclickAgent.onEvent(mContext, "PQfooddetails_clickcommentcard");
			} else if ("1".equals(mChildType)) {
				MobclickAgent.onEvent(mContext,
						"bbscontentdetails_clickcommentcard");
			}

			Intent intent = new Intent(mContext, FoodsComments2Activity.class);
			intent.putExtra("food_id", mFoodId);
			intent.putExtra("comment", comment);
			intent.putExtra("child_type", mChildType);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 评论点赞结果刷新界面
	 */
	private void toggleLike(CommentHolder holder, String type) {
		// The new count starts from the number currently shown in likeCount, not from the Comment.
		// Text that does not parse counts as 0.
		Integer likeLabel = 0;

		String likeLabelText = holder.likeCount.getText().toString();
		try {
			likeLabel = Integer.parseInt(likeLabelText); 
		} catch (Exception e) {
			likeLabel = 0; // 字母转换异常归0
		}

		Integer count = 0;

		// type "1" adds a like and any other value removes one. Example: a shown "3" becomes "4"
		// on "1" and "2" on "2"; a shown "0" stays "0" on removal because of the clamp.
		if ("1".equals(type)) { // 添加赞

			// 数据处理+1
			count = likeLabel + 1;

			// UI
			holder.likeIcon.setImageResource(R.drawable.comment_like);
			holder.likeCount.setTextColor(Color.parseColor("#2AD181"));
			holder.likeCount.setText(String.valueOf(count));

			Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();

		} else { // 取消赞

			// 数据处理-1
			count = likeLabel - 1;
			if (count < 0) {
				count = 0; // 负数处理
			}

			// UI
			holder.likeIcon.setImageResource(R.drawable.comment_label);
			holder.likeCount.setTextColor(Color.parseColor("#A5A5A5"));
			holder.likeCount.setText(String.valueOf(count));

			Toast.makeText(mContext, "取消点赞", Toast.LENGTH_SHORT).show();
		}
		// kept on the row's comment, so the row shows it when drawn again
		holder.comment.likeCount = String.valueOf(count);
		// Both status flags get the same value, so getView's either-flag test agrees with the icon
		// set here.
		holder.comment.likeStatus = holder.comment.praiseStatus = "1".equals(type) ? "1" : "0";
	}
}
