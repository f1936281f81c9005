package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.my.MyBbsListActivity;

import app.gout.helper.AppUtils;

import app.adapter.CommentAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.food.task.FoodsComments2Task;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.Comment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one parent comment and the replies to it. The child_type extra chooses the input dialog
 * and the list endpoint: "1", "2", or any other value.
 */
public class FoodsComments2Activity extends BaseActivity implements View.OnClickListener {
	public String foodId;
	public Comment comment;
	public String childType;
	public TextView commentCountText, nicknameText, timeText, contentText, likeCountText, likeCountBottom;
	public ImageView avatarImage, likeIconTop, likeIconBottom;
	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;
	public CommentAdapter commentAdapter;
	public View emptyView;
	public int pageNo = 1;
	public CommentLoadTask loadTask;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the close and refresh_img buttons leave the screen with the fade transition.
		if (id == R.id.close_img || id == R.id.refresh_img) {
			onBackPressed();
		} else if (id == R.id.add_image || id == R.id.add_img) {// 添加评论
			if ("1".equals(childType)) {
				dialog = ShareDialogHelper.showReportInputDialog(this, foodId, comment.id, "",
						comment.userId, handler);
			} else if ("2".equals(childType)) {
				dialog = ShareDialogHelper.showCommentInputDialog(this, foodId, comment.id, "",
						comment.userId, handler);
			} else {
				dialog = ShareDialogHelper.showReplyInputDialog(this, foodId, comment.id, "",
						comment.userId, handler);
			}
		} else if (id == R.id.user_item_layout) {
			Intent intent = new Intent(this, MyBbsListActivity.class);
			intent.putExtra("userid", comment.userId);
			startActivity(intent);
		} else if (id == R.id.refresh_img2 || id == R.id.like_img1) {
			// The top like icon and refresh_img2 both run FoodsComments2Task on a new thread.
			new Thread(new FoodsComments2Task(this)).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_comments2);

		int sdkVer = Build.VERSION.SDK_INT;

		// Portrait is locked on every SDK level except Android 8.0 (API 26), where orientation is
		// left unset.
		if (sdkVer != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Intent intent = getIntent();
		foodId = intent.getStringExtra("food_id");
		comment = (Comment) intent.getSerializableExtra("comment");
		childType = intent.getStringExtra("child_type");

		refreshLayout = findViewById(R.id.refresh_layout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);

		listView = findViewById(R.id.listview);
		commentAdapter = new CommentAdapter(this, foodId, childType);
		// The comment extra must be present. Its id is read here, before the null check further
		// down.
		String parentCommentId = comment.id;
		commentAdapter.mHeaderCount = 0;
		commentAdapter.mParentCommentId = parentCommentId;
		listView.setAdapter(commentAdapter);

		findViewById(R.id.close_img).setOnClickListener(this);
		findViewById(R.id.refresh_img).setOnClickListener(this);
		findViewById(R.id.add_img).setOnClickListener(this);
		findViewById(R.id.add_image).setOnClickListener(this);
		findViewById(R.id.refresh_img2).setOnClickListener(this);
		findViewById(R.id.user_item_layout).setOnClickListener(this);

		commentCountText = findViewById(R.id.comment_count);
		avatarImage = findViewById(R.id.user_img);
		nicknameText = findViewById(R.id.nickname_txt);
		timeText = findViewById(R.id.time_txt);
		contentText = findViewById(R.id.content_txt);
		likeCountText = findViewById(R.id.like_count_txt);
		likeIconTop = findViewById(R.id.like_img1);
		likeIconTop.setOnClickListener(this);
		likeIconBottom = findViewById(R.id.like_img2);
		likeCountBottom = findViewById(R.id.like_count_txt2);

		emptyView = findViewById(R.id.empty_view);

		if (comment != null) {
			commentCountText.setText(comment.replyCount + "条评论");
			AppUtils.loadImageWithListener(this, comment.avatar, avatarImage);
			nicknameText.setText(comment.nickname);
			timeText.setText(comment.time);
			contentText.setText(comment.content);
			// These texts are parsed back later by updateLikeState to compute the new count.
			likeCountText.setText(comment.likeCount);
			likeCountBottom.setText(comment.likeCount);
			if ("1".equals(comment.likeStatus) || "1".equals(comment.praiseStatus)) {
				likeCountText.setTextColor(Color.parseColor("#2AD181"));
				likeCountBottom.setTextColor(Color.parseColor("#2AD181"));
				likeIconTop.setImageResource(R.drawable.ic_like_yes);
				likeIconBottom.setImageResource(R.drawable.ic_like_yes);
			} else {
				likeCountText.setTextColor(Color.parseColor("#A5A5A5"));
				likeCountBottom.setTextColor(Color.parseColor("#A5A5A5"));
				likeIconTop.setImageResource(R.drawable.ic_like_no);
				likeIconBottom.setImageResource(R.drawable.ic_like_no);
			}
		}

		// Any successful post, including one sent from this screen's handler, reloads the first
		// page. The receiver is unregistered in onDestroy.
		AppUtils.registerReceiver(this, "panda_gout_fcommentadd_success", commentReceiver);

		loadComments(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.unregisterReceiver(this, commentReceiver);
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the open dialog first. Codes: 0 is an error text, 2 is liked, 3
			// is comment posted, 4 is unliked.
			dismissDialog();
			if (msg.what == 0) {
				showToast((String) msg.obj);
			} else if (msg.what == 3) {// 发表评论成功
				AppUtils.sendBroadcast(FoodsComments2Activity.this, "panda_gout_fcommentadd_success");
			} else if (msg.what == 2) {// 点赞成功
				FoodsComments2Activity.updateLikeState(FoodsComments2Activity.this, "1");
			} else if (msg.what == 4) {// 取消点赞成功
				FoodsComments2Activity.updateLikeState(FoodsComments2Activity.this, "0");
			}
		}
	};

	/** 更新点赞状态 */
	public static void updateLikeState(FoodsComments2Activity activity, String state) {
		String text = activity.likeCountText.getText().toString();
		Integer likeCount = 0;
		try {
			likeCount = Integer.parseInt(text);
		} catch (Exception e) {
		}
		if ("1".equals(state)) {// 点赞成功
			likeCount = likeCount + 1;
			activity.likeCountText.setTextColor(Color.parseColor("#2AD181"));
			activity.likeCountBottom.setTextColor(Color.parseColor("#2AD181"));
			activity.likeCountText.setText(String.valueOf(likeCount));
			activity.likeCountBottom.setText(String.valueOf(likeCount));
			activity.likeIconTop.setImageResource(R.drawable.ic_like_yes);
			activity.likeIconBottom.setImageResource(R.drawable.ic_like_yes);
			activity.showToast("点赞成功");
		} else {// 取消点赞
			likeCount = likeCount - 1;
			if (likeCount < 0) {
				likeCount = 0;
			}
			activity.likeIconTop.setImageResource(R.drawable.ic_like_no);
			activity.likeIconBottom.setImageResource(R.drawable.ic_like_no);
			activity.likeCountText.setTextColor(Color.parseColor("#A5A5A5"));
			activity.likeCountBottom.setTextColor(Color.parseColor("#A5A5A5"));
			activity.likeCountText.setText(String.valueOf(likeCount));
			activity.likeCountBottom.setText(String.valueOf(likeCount));
			activity.showToast("取消点赞");
		}
	}

	public BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadComments(1);
		}
	};

	/**
	 * The call is ignored while a load is running. Type 1 resets to page 1 and replaces the list.
	 * Type 2 appends the page in pageNo.
	 */
	public void loadComments(int loadType) {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (loadType == 1) {
				pageNo = 1;
			}
			loadTask = new CommentLoadTask(loadType);
			// The thread pool keeps this load from queuing behind other AsyncTasks in the app.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		@Override
		public void onLoadMore(TwinklingRefreshLayout refresh) {
			loadComments(2);
		}

		@Override
		public void onRefresh(TwinklingRefreshLayout refresh) {
			loadComments(1);
		}
	};

	public class CommentLoadTask extends AsyncTask<Void, Integer, Object> {
		public int loadType;

		public CommentLoadTask(int loadType) {
			super();
			this.loadType = loadType;
		}

		@Override
		public Object doInBackground(Void... params) {
			// The result is null if posting throws or the response is unsuccessful. onPostExecute
			// then treats it as an empty page.
			Map<String, Object> map = null;
			List<Comment> commens = null;
			String total = "0";
			if ("1".equals(childType)) {
				// pageNo is read on the background thread. It changes only in onPostExecute, after
				// this load finishes.
				int pageNo2 = pageNo;
				String commentId = comment.id;
				JSONObject obj = new JSONObject();
				String json = "";
				try {
					obj.put("pageNo", pageNo2);
					obj.put("commentId", commentId);
					// The page size of 20 must match the full-page check in onPostExecute.
					obj.put("pageSize", 20);
					json = AppUtils.postJson(ApiUrls.listUrlType1, obj);
				} catch (Exception e) {
				}

				ApiResponse resp = ApiResponse.parse(json);
				if (resp.success) {
					map = new HashMap<String, Object>();
					total = AppUtils.parseCommentTotal(resp.result);
					commens = AppUtils.parseCommentList(resp.result);
					map.put("total", total);
					map.put("list", commens);
				}
			} else if ("2".equals(childType)) {
				int pageNo2 = pageNo;
				String commentId = comment.id;
				JSONObject obj = new JSONObject();
				String json = "";
				try {
					obj.put("pageNo", pageNo2);
					obj.put("commentId", commentId);
					obj.put("pageSize", 20);
					json = AppUtils.postJson(ApiUrls.listUrlType2, obj);
				} catch (Exception e) {
				}

				ApiResponse resp = ApiResponse.parse(json);
				if (resp.success) {
					map = new HashMap<String, Object>();
					total = AppUtils.parseCommentTotal(resp.result);
					commens = AppUtils.parseCommentList(resp.result);
					map.put("total", total);
					map.put("list", commens);
				}
			} else {
				int pageNo2 = pageNo;
				String commentId = comment.id;
				JSONObject obj = new JSONObject();
				String json = "";
				try {
					obj.put("pageNo", pageNo2);
					obj.put("commentId", commentId);
					obj.put("pageSize", 20);
					json = AppUtils.postJson(ApiUrls.listUrlDefault, obj);
				} catch (Exception e) {
				}

				ApiResponse resp = ApiResponse.parse(json);
				if (resp.success) {
					map = new HashMap<String, Object>();
					total = AppUtils.parseCommentTotal(resp.result);
					commens = AppUtils.parseCommentList(resp.result);
					map.put("total", total);
					map.put("list", commens);
				}
			}

			return map;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onPostExecute(Object result) {
			Map<String, Object> map = (Map<String, Object>) result;
			super.onPostExecute(map);
			List<Comment> commens = null;
			if (map != null) {
				commens = (List<Comment>) map.get("list");
				// The count label changes only after a successful response.
				commentCountText.setText(map.get("total") + "条评论");
			}
			if (loadType == 1) {
				refreshLayout.finishRefreshing();
				commentAdapter.setComments(commens);
				listView.smoothScrollToPosition(0);
			} else {
				refreshLayout.finishLoadmore();
				commentAdapter.appendComments(commens);
			}
			// The empty view appears only when a fresh load returns nothing. A load-more call
			// always hides it.
			if (loadType == 1 && (commens == null || commens.size() == 0)) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// 一页满20条时才允许继续加载
			if (commens == null || commens.size() < 20) {
				refreshLayout.setEnableLoadmore(false);
				refreshLayout.setAutoLoadMore(false);
			} else {
				// The page number advances only after a full page. For example, 20 comments on
				// page 1 make the next load-more request page 2, while 12 comments or a failure
				// stop loading more.
				pageNo++;
				refreshLayout.setEnableLoadmore(true);
				refreshLayout.setAutoLoadMore(true);
			}
		}
	}
}
