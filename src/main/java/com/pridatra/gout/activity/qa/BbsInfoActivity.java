/*
 * Shows one forum post or answer: it fetches the item's details and a page of comments in a
 * background task, renders the body in a WebView header above a comment ListView, and offers like,
 * embrace, dislike, collect, comment, share, report and previous/next-answer actions. Every load
 * goes through loadData, which lets only one BbsInfoLoadTask run at a time. The task reads pageNo,
 * bbsId, sortType and navDirection when it starts, and on completion writes bbsInfo, bbsId, pageNo
 * and the navigation flags back. contentLoaded limits the header body fill to once per shown item,
 * so refreshes and paging only update counts and comments. Reaction results come back through
 * messageHandler, and a broadcast reloads the first page after a comment is added.
 */
package com.pridatra.gout.activity.qa;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.SearchAllActivity;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.pridatra.gout.web.BaseWebViewActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import app.adapter.CommentAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.forum.task.BbsInfoActiveTask;
import app.forum.task.BbsInfoStatusTask;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.ArticleItem;
import app.gout.model.Comment;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webView, url, pageTitle, dialog, initWebView, loadUrl, showToast and dismissDialog are not
 * declared here and come from BaseWebViewActivity or above.
 */
public class BbsInfoActivity extends BaseWebViewActivity implements View.OnClickListener {

	/**
	 * Starts as the "qa_id" extra and is replaced by the id the server returns after each
	 * successful load, so after previous/next it names the item now shown.
	 */
	public String bbsId;

	public TwinklingRefreshLayout refreshLayout;
	public ListView listView;
	public CommentAdapter commentAdapter;
	/**
	 * Next page to request: reset to 1 by every mode-1 load and incremented only when a full page
	 * of 20 comments arrives.
	 */
	public int pageNo = 1;

    public View headerView;
    public TextView hotSortView;
    public TextView newSortView;
    public TextView commentCountLabel;
    public View emptyView;
    public BbsInfoLoadTask loadTask;
    public TextView titleView;
    public TextView titleTextView;
    public TextView viewAllAnswersView;
    public ImageView authorAvatarView;
    public TextView authorNameView;
    public TextView contentSummaryView;
    public TextView readCountText;

    public View likeView;
    public ImageView likeIcon;
    public TextView likeCountText;
    public TextView likeLabel;

    public View embraceView;
    public ImageView embraceIcon;
    public TextView embraceCountText;
    public TextView embraceLabel;

    public View dislikeView;
    public ImageView dislikeIcon;
    public TextView dislikeCountText;
    public TextView dislikeLabel;

    /**
     * "1" matches the new-sort tab and "0" the hot-sort tab set in onClick; the value is sent to
     * the server as sortType.
     */
    public String sortType = "1";
    /**
     * "" for a normal load, "1" after the previous button and "2" after the next button; sent as
     * bbsOrder and cleared when every load finishes.
     */
    public String navDirection = "";
    public ImageView collectIcon;
    public TextView collectCountText;
    public TextView commentCountText;
    /**
     * Cleared by the previous/next buttons and set again in onPostExecute, so repeated taps cannot
     * queue navigation while a load is running.
     */
    public boolean canNavigate = true;

    public View answerBar;
    /**
     * True once the header body and reaction styling have been drawn for the current item; the
     * previous/next buttons clear it so the next result redraws the header.
     */
    public boolean contentLoaded;
    public ArticleItem bbsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbsinfo);
		
		bbsId = getIntent().getStringExtra("qa_id");
        titleView = findViewById(R.id.top_text);

        // listview header
        headerView = LayoutInflater.from(this).inflate(R.layout.header_bbsinfo, null);
        hotSortView =   headerView.findViewById(R.id.tv_hot_sort);
        newSortView =   headerView.findViewById(R.id.tv_new_sort);
        commentCountLabel = headerView.findViewById(R.id.tv_comment_count);
        hotSortView.setOnClickListener(this);
        newSortView.setOnClickListener(this);
        emptyView  =   headerView.findViewById(R.id.empty_view);
        titleTextView =   headerView.findViewById(R.id.tv_title);
        viewAllAnswersView =   headerView.findViewById(R.id.tv_view_all_answer);
        headerView.findViewById(R.id.tv_profile).setOnClickListener(this);
        headerView.findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        authorNameView =   headerView.findViewById(R.id.tv_username);
        contentSummaryView =   headerView.findViewById(R.id.tv_description);
        authorAvatarView =   headerView.findViewById(R.id.imag_portrait);
        viewAllAnswersView.setOnClickListener(this);
        readCountText = (TextView) headerView.findViewById(R.id.tv_read_count);
		webView = (WebView) headerView.findViewById(R.id.content_layout);
		// The body is not loaded from a server URL; it is injected into this local asset page
		// through the pageTitle script built in onPostExecute.
		url = "file:///android_asset/qainfo.html";

        likeView = headerView.findViewById(R.id.layout_like);
        likeView.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it;
        // the reaction buttons stay disabled until a set*State call with a status other than "1"
        // enables them after the first load.
        likeView.setClickable(false);
        likeIcon =   headerView.findViewById(R.id.img_like);
        likeCountText =   headerView.findViewById(R.id.tv_like_count);
        likeLabel = headerView.findViewById(R.id.tv_like_label);
        embraceView =   headerView.findViewById(R.id.layout_embrace);
        embraceView.setOnClickListener(this);
        embraceView.setClickable(false);
        embraceIcon =   headerView.findViewById(R.id.img_embrace);
        embraceCountText =   headerView.findViewById(R.id.tv_embrace_count);
        embraceLabel = headerView.findViewById(R.id.tv_embrace_label);
        dislikeView = headerView.findViewById(R.id.layout_dislike);
        dislikeView.setOnClickListener(this);
        dislikeView.setClickable(false);
        dislikeIcon =   headerView.findViewById(R.id.img_dislike);
        dislikeCountText =   headerView.findViewById(R.id.tv_dislike_count);
        dislikeLabel = headerView.findViewById(R.id.tv_dislike_label);

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        commentAdapter = new CommentAdapter(this, bbsId, "1");
        listView = findViewById(R.id.listview);
		// The header is added before setAdapter, and the adapter is told there is one header row
		// so list positions can be offset by it.
		listView.addHeaderView(headerView);
        commentAdapter.mHeaderCount = 1;
        commentAdapter.mParentCommentId = "";
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(commentAdapter);
        collectIcon = findViewById(R.id.img_collect);
        collectCountText = findViewById(R.id.tv_collect_count);
		commentCountText = findViewById(R.id.comments_count);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.layout_collect).setOnClickListener(this);
        findViewById(R.id.comments_btn).setOnClickListener(this);
        findViewById(R.id.layout_bottom_comment).setOnClickListener(this);
		findViewById(R.id.report_btn).setOnClickListener(this);

        findViewById(R.id.btn_previous).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        answerBar = findViewById(R.id.bar_answer);

        initWebView();

        // Mode 1 loads the item and the first page of comments; mode 2 appends the page in pageNo.
        loadData(1);
        
        // Reloads page one whenever this broadcast action arrives; the receiver is unregistered in
        // onDestroy.
        AppUtils.registerReceiver(this, "panda_gout_fcommentadd_success", updateReceiver);
	}

    /**
     * Pull-to-refresh restarts from page one, and load-more requests the page that the previous
     * full page advanced pageNo to.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }
    };
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData(1);
		}
	};
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so whichever dialog is held in the inherited dialog
			// field, such as the comment input dialog, is closed first.
			dismissDialog();

			// Codes: 0 shows the text in msg.obj, 3 reloads and scrolls to the top, 5 and 6 set or
			// clear like, 7 embrace, 8 dislike, 2 and 4 set or clear collect.
			switch (msg.what) {
			case 0:
				showToast((String) msg.obj);
				break;
			case 3:
				loadData(1);
                listView.smoothScrollToPosition(0);
				break;
			case 5:
				showToast("点赞成功");
				loadData(1);
				// loadData is asynchronous, so the local +1 appears first; when the reload
				// finishes, onPostExecute overwrites the count text with the server's value but
				// does not restyle, because contentLoaded is still true.
				setLikeState("1", true);
				break;
			case 6:
                showToast("取消点赞");
                // No reload here: only the local style and count change, for example "5" becomes
                // "4".
                setLikeState("0", true);
				break;
            case 7:
                loadData(1);
                setEmbraceState("1", true);
                break;
            case 8:
                loadData(1);
                setDislikeState("1", true);
				break;
			case 2:
				showToast("收藏成功");
				setCollectState("1", true);
				break;
			case 4:
				showToast("取消收藏");
				setCollectState("0", true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any call made while a task is running is dropped; only a mode-1 call that does start a task
	 * resets pageNo, so mode 2 keeps the page chosen by the previous load.
	 */
	public void loadData(int loadMode) {
		if (null == loadTask || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (loadMode == 1) {
				pageNo = 1;
			}
			loadTask = new BbsInfoLoadTask(loadMode);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fetches the item and one comment page on a pool thread, returns null for any failure or
	 * empty result, and applies the result to the UI in onPostExecute.
	 */
	public class BbsInfoLoadTask extends AsyncTask<Void, Void, ArticleItem> {
        public int loadMode;

        public BbsInfoLoadTask(int mode) {
            loadMode = mode;
        }

		@Override
		public ArticleItem doInBackground(Void... params) {
            // Fields are copied once at the start, so UI-thread changes made while the request is
            // running do not alter this request.
            int curPage = pageNo;
            String curBbsId = bbsId;
            String curSortType = sortType;
            String curDirection = navDirection;

            String resultStr = "";
			try {
				JSONObject jsonObj = new JSONObject();

				jsonObj.put("bbsId", curBbsId);
				jsonObj.put("sortType", curSortType);
				jsonObj.put("bbsOrder", curDirection);
				jsonObj.put("pageNo", curPage);
                // The page size of 20 is the same number onPostExecute compares against to decide
                // whether more pages exist.
                jsonObj.put("pageSize", 20);

				// A failure here is swallowed and leaves resultStr as "", so the outcome is left
				// to ApiResponse.parse and the success check.
				resultStr = AppUtils.postJson(ApiUrls.bbsInfoUrl, jsonObj);
			} catch (Exception e) {
			}

			ApiResponse response = ApiResponse.parse(resultStr);

			if (response.success) {
			    String result = response.result;
				ArticleItem item;
				String bbsId;
                String strBbsContent ;
				String strBbsType ;
                String strBrowseCount ;
                String strCollectCount ;
                String strCommentCount ;
                String strPraseCount ;
                String strIsCollect ;
                String strIsPrase ;
				String strPraseType ;
				String strParentId ;
                String strBbsCreateTime ;
                String strBbsUpdateTime;
				String strHeaderImg;
				String strDescription;
				String strTitle;
                String strUserName;
                String strUserId;
                String strAnswerCount;
                String strIsHug;
                String strHug;
                String strIsStepOn;
                String strStepOn;
                ArrayList<Comment> comments;
				// A successful response with an empty result also yields null, which onPostExecute
				// treats like any other failure.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObjResult = new JSONObject(result);
						bbsId = AppUtils.getJsonString(jsonObjResult, "bbsId",
								"");
                        strBbsContent = AppUtils.getJsonString(jsonObjResult,
								"bbsContent", "");
						strBbsType = AppUtils.getJsonString(jsonObjResult,
								"bbsType", "");
						// Count fields default to "0" when absent, but hug and stepOn default to
						// "", which the reaction setters parse as 0.
						strBrowseCount = AppUtils.getJsonString(jsonObjResult,
								"browseCount", "0");
						strCollectCount = AppUtils.getJsonString(jsonObjResult,
                                "collectCount", "0");
						strCommentCount = AppUtils.getJsonString(jsonObjResult,
                                "commentCount", "0");
						strPraseCount = AppUtils.getJsonString(jsonObjResult,
								"praseCount", "0");
						strIsCollect = AppUtils.getJsonString(jsonObjResult,
								"isCollect", "0");
						strIsPrase = AppUtils.getJsonString(jsonObjResult,
								"isPrase", "0");
						strPraseType = AppUtils.getJsonString(jsonObjResult,
                                "praseType", "");
						strParentId = AppUtils.getJsonString(jsonObjResult,
								"parentId", "");
						strBbsCreateTime = AppUtils.getJsonString(jsonObjResult,
								"createTime", "");
						strBbsUpdateTime = AppUtils.getJsonString(jsonObjResult,
								"updateTime", "");
						strHeaderImg = AppUtils.getJsonString(jsonObjResult,
                                "headerImg", "");
                        strDescription = AppUtils.getJsonString(jsonObjResult,
                                "description", "");
                        strTitle = AppUtils.getJsonString(jsonObjResult,
                                "title", "");
                        strUserName = AppUtils.getJsonString(jsonObjResult,
                                "userName", "");
						strUserId = AppUtils.getJsonString(jsonObjResult,
                                "userId", "");
                        strAnswerCount = AppUtils.getJsonString(jsonObjResult,
                                "answerCount", "");
                        strIsHug = AppUtils.getJsonString(jsonObjResult,
								"isHug", "0");
						strHug = AppUtils.getJsonString(jsonObjResult,
								"hug", "");
						strIsStepOn = AppUtils.getJsonString(jsonObjResult,
                                "isStepOn", "0");
                        strStepOn = AppUtils.getJsonString(jsonObjResult,
                                "stepOn", "");
						comments = new ArrayList<Comment>();
                        // Comment parsing has its own catch: a bad list keeps the comments parsed
                        // so far and still returns the item, and entries that parseComment turns
                        // into null are skipped.
                        try {
                            if (jsonObjResult.has("bbsCommentList")) {
                                JSONObject jsonObjCommentList = jsonObjResult.getJSONObject("bbsCommentList");
                                if (jsonObjCommentList.has("records")) {
                                    JSONArray commentsJson = jsonObjCommentList.getJSONArray("records");
                                    for (int i = 0; i < commentsJson.length(); i++) {
                                        commentsJson.getJSONObject(i);
                                        Comment model = AppUtils.parseComment(commentsJson
                                                .getJSONObject(i));
                                        if (model != null) {
                                            comments.add(model);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

						item = new ArticleItem();
                        item.bbsId = bbsId;
                        item.parentId = strParentId;
                        item.title = strTitle;
                        item.content = strBbsContent;
                        item.userName = strUserName;
                        item.userId = strUserId;
                        item.description = strDescription;
                        item.headerImg = strHeaderImg;
                        item.browseCount = strBrowseCount;
                        item.likeCount = strPraseCount;
                        item.commentCount = strCommentCount;
                        item.bbsType = strBbsType;
                        // Only the update time is stored, converted to relative text for display.
                        item.updateTime = AppUtils.formatRelativeTime(strBbsUpdateTime);
                        item.answerCount = strAnswerCount;
                        item.collectCount = strCollectCount;
                        item.isCollect = strIsCollect;
                        item.isLike = strIsPrase;
                        item.likeType = strPraseType;
                        item.isEmbrace = strIsHug;
                        item.embraceCount = strHug;
                        item.isDislike = strIsStepOn;
                        item.dislikeCount = strStepOn;
                        item.comments = comments;

                        // A failure anywhere in the outer parse falls through to the null return
                        // below.
                        return item;
					} catch (Exception e) {
					}
				}

			}
			return null;
		}

		@Override
		public void onPostExecute(ArticleItem t) {
			super.onPostExecute(t);
			List<Comment> comments = null;
            // A null result keeps the previous bbsInfo. If one exists, contentLoaded is forced
            // back to true so the old header is not redrawn, for example when previous is tapped
            // on the first answer. The toast is shown for every null result, including a failed
            // first load.
            if(t!=null){
                bbsInfo = t;
            } else {
                if (bbsInfo != null) {
                    contentLoaded = true;
                }
                showToast("没有更多的回答");
            }
            navDirection = "";
            canNavigate = true;
			if (bbsInfo != null) {
                bbsId = bbsInfo.bbsId;
                // If a mode-1 load fails, the comments of the kept item are shown again. If a
                // mode-2 load fails, an empty list is appended instead, so the old comments are
                // not added a second time.
                comments = (t != null || loadMode == 1) ? bbsInfo.comments : new ArrayList<Comment>();

                if (!contentLoaded) {
                    contentLoaded = true;
                    titleTextView.setText(bbsInfo.title);
                    // Newlines are removed first, then one outer paragraph tag pair is stripped:
                    // "<p>Hi</p>" has length 9, and substring(3, 5) gives "Hi".
                    bbsInfo.content = bbsInfo.content.replaceAll("\n","");
                    if(bbsInfo.content.startsWith("<p>") && bbsInfo.content.endsWith("</p>")){
                        bbsInfo.content = bbsInfo.content.substring(3, bbsInfo.content.length() - 4);
                    }
                    // escape the content so it stays inside the single-quoted JS string
                    pageTitle = "insertHTML('" + bbsInfo.content.replace("\\", "\\\\").replace("'", "\\'") + "')";

                    // The script must be stored in the inherited pageTitle before this call, which
                    // loads url into the header WebView.
                    loadUrl();

                    AppUtils.loadImageWithListener(BbsInfoActivity.this, bbsInfo.headerImg, authorAvatarView);
                    authorNameView.setText(bbsInfo.userName);
                    contentSummaryView.setText(bbsInfo.description);

                    // changed is false, so these calls only apply style and clickability from the
                    // server flags and leave the count labels alone; the counts are written just
                    // below.
                    setLikeState(bbsInfo.isLike, false);
                    setCollectState(bbsInfo.isCollect, false);
                    setEmbraceState(bbsInfo.isEmbrace, false);
                    setDislikeState(bbsInfo.isDislike, false);
                    if ("2".equals(bbsInfo.bbsType)) {
                        MobclickAgent.onEvent(BbsInfoActivity.this,
                                "bbsarticledetails_visit");
                    } else {
                        MobclickAgent.onEvent(BbsInfoActivity.this,
                                "bbsanswerdetails_visit");
                    }
                }

                // Counts and labels are refreshed on every load that leaves a bbsInfo, so values
                // changed locally by the reaction setters are replaced by the server's.
                readCountText.setText("阅读量 " + bbsInfo.browseCount);
                commentCountLabel.setText("(" + bbsInfo.commentCount + ")");

                commentCountText.setText(bbsInfo.commentCount);
                collectCountText.setText(bbsInfo.collectCount);
                likeCountText.setText(bbsInfo.likeCount);
                embraceCountText.setText(bbsInfo.embraceCount);
                dislikeCountText.setText(bbsInfo.dislikeCount);

                // Type "2" hides the answer bar and the all-answers link; any other type shows
                // them and fills in answerCount.
                if ("2".equals(bbsInfo.bbsType)) {
                    viewAllAnswersView.setVisibility(View.GONE);
                    answerBar.setVisibility(View.GONE);
                    titleView.setText("帖子详情");
                } else {
                    answerBar.setVisibility(View.VISIBLE);
                    viewAllAnswersView.setVisibility(View.VISIBLE);
                    viewAllAnswersView.setText("查看全部" + bbsInfo.answerCount + "个回答");
                    titleView.setText("回答详情");
                }
			}
			// Mode 1 replaces the adapter's list and mode 2 appends to it; when no item has ever
			// loaded, comments is still null here.
			if (loadMode == 1) {
				refreshLayout.finishRefreshing();
				commentAdapter.setComments(comments);
			} else {
				refreshLayout.finishLoadmore();
				commentAdapter.appendComments(comments);
			}
			// The empty view shows only for a mode-1 load with no comments, so an empty extra page
			// does not hide comments already shown.
			if (loadMode == 1 && (comments == null || comments.size() == 0)) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// A full page means more may follow: 20 comments on page 1 move pageNo to 2 and enable
			// auto load-more, while 7 comments, or none, turn load-more off.
			if (comments != null && comments.size() >= 20) {
				pageNo++;
				refreshLayout.setEnableLoadmore(true);
				refreshLayout.setAutoLoadMore(true);
			} else {
				refreshLayout.setEnableLoadmore(false);
				refreshLayout.setAutoLoadMore(false);
			}
		}
	}

    /**
     * Styling follows status: "1" shows the active icon and color and disables the button, and
     * anything else shows the plain style and enables it. When changed is true, the number parsed
     * from the label goes up by one or down by one with a floor of 0, and unparseable text counts
     * as 0, so "" becomes "1" on activation.
     */
    public final void setDislikeState(String status, boolean changed) {
        Integer count = 0;
        try {
            count = Integer.parseInt(dislikeCountText.getText().toString());
        } catch (Exception e) {
        }
        if ("1".equals(status)) {
            dislikeView.setClickable(false);
            dislikeIcon.setImageResource(R.drawable.icon_dislike_active);
            dislikeCountText.setTextColor(Color.parseColor("#FF7272"));
            dislikeLabel.setTextColor(Color.parseColor("#FF7272"));
            if (changed) {
                count++;
                dislikeCountText.setText(String.valueOf(count));
            }
        } else {
            dislikeView.setClickable(true);
            dislikeIcon.setImageResource(R.drawable.icon_dislike);
            dislikeCountText.setTextColor(Color.parseColor("#606266"));
            dislikeLabel.setTextColor(Color.parseColor("#606266"));
            if (changed) {
                count--;
                if (count < 0) {
                    count = 0;
                }
                dislikeCountText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Follows the same rules as the dislike setter: "1" disables the button and styles it active,
     * and a changed call moves the parsed count by one, never below 0.
     */
    public final void setEmbraceState(String status, boolean changed) {
        Integer count = 0;
        try {
            count = Integer.parseInt(embraceCountText.getText().toString());
        } catch (Exception e) {
        }
        if ("1".equals(status)) {
            embraceView.setClickable(false);
            embraceIcon.setImageResource(R.drawable.icon_embrace_active);
            embraceCountText.setTextColor(Color.parseColor("#2AD181"));
            embraceLabel.setTextColor(Color.parseColor("#2AD181"));
            if (changed) {
                count++;
                embraceCountText.setText(String.valueOf(count));
            }
        } else {
            embraceView.setClickable(true);
            embraceIcon.setImageResource(R.drawable.icon_embrace);
            embraceCountText.setTextColor(Color.parseColor("#606266"));
            embraceLabel.setTextColor(Color.parseColor("#606266"));
            if (changed) {
                count--;
                if (count < 0) {
                    count = 0;
                }
                embraceCountText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Unlike the other setters, this one never changes the collect button's clickability, so
     * collect can be toggled again. The analytics event is sent on every call, including the
     * unchanged styling call made when the header is first drawn.
     */
    public final void setCollectState(String status, boolean changed) {
        Integer count = 0;
        try {
            count = Integer.parseInt(collectCountText.getText().toString());
        } catch (Exception e) {
        }
        if ("1".equals(status)) {
            collectIcon.setImageResource(R.drawable.icon_collect);
            collectCountText.setTextColor(Color.parseColor("#FFE956"));

            if (changed) {
                count++;
                collectCountText.setText(String.valueOf(count));
            }
        } else {
            collectIcon.setImageResource(R.drawable.icon_collect_blank);
            collectCountText.setTextColor(Color.parseColor("#A0A0A0"));
            if (changed) {
                count--;
                if (count < 0) {
                    count = 0;
                }
                collectCountText.setText(String.valueOf(count));
            }
        }
        AppUtils.onEvent(this, "panda_sc_qa_success");
    }

    /**
     * Same rules as the other reaction setters. With changed true and an active status, for
     * example, a label of "12" becomes "13" and the button is disabled.
     */
    public final void setLikeState(String status, boolean changed) {
        Integer count = 0;
        try {
            count = Integer.parseInt(likeCountText.getText().toString());
        } catch (Exception e) {
        }
        if ("1".equals(status)) {
            likeView.setClickable(false);
            likeIcon.setImageResource(R.drawable.icon_like_active);
            likeCountText.setTextColor(Color.parseColor("#2AD181"));
            likeLabel.setTextColor(Color.parseColor("#2AD181"));
            if (changed) {
                count++;
                likeCountText.setText(String.valueOf(count));
            }
        } else {
            likeView.setClickable(true);
            likeIcon.setImageResource(R.drawable.icon_like);
            likeCountText.setTextColor(Color.parseColor("#606266"));
            likeLabel.setTextColor(Color.parseColor("#606266"));
            if (changed) {
                count--;
                if (count < 0) {
                    count = 0;
                }
                likeCountText.setText(String.valueOf(count));
            }

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.btn_search) {
            MobclickAgent.onEvent(this,
                    "bbscontentdetails_clicksearch");
            gotoActivity(SearchAllActivity.class);
        } else if (id == R.id.share_btn) {
            MobclickAgent.onEvent(this, "bbscontentdetails_clickshare");
            // Sharing works before the first load finishes; the title is then empty.
            if (bbsInfo == null) {
                ShareDialogHelper.showShareDialog(this, "2", bbsId, "");
            } else {
                ShareDialogHelper.showShareDialog(this, "2", bbsId, bbsInfo.title);
            }
        } else if (id == R.id.layout_like) {
            // Each reaction needs a loaded item. The work runs on a plain thread with the activity
            // passed in, and the UI is updated only when a result code reaches messageHandler.
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this, "bbscontentdetails_clicklike");
                new Thread(new BbsInfoStatusTask(BbsInfoActivity.this)).start();
            }
        } else if (id == R.id.layout_embrace) {
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this, "bbscontentdetails_clickembrace");
                new Thread(new BbsInfoActiveTask(BbsInfoActivity.this, "0")).start();
            }
        } else if (id == R.id.layout_dislike) {
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this, "bbscontentdetails_clickunlike");
                new Thread(new BbsInfoActiveTask(BbsInfoActivity.this, "1")).start();
            }
        } else if (id == R.id.layout_collect) {
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this, "bbscontentdetails_clickcollect");
                // Fully qualified because the inner BbsInfoLoadTask has the same simple name and
                // would otherwise shadow this class.
                new Thread(new app.forum.task.BbsInfoLoadTask(BbsInfoActivity.this)).start();
            }
        } else if (id == R.id.comments_btn || id == R.id.layout_bottom_comment) {
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this,
                        "bbscontentdetails_clickcommentbox");
                // The dialog is kept in the inherited field and given messageHandler, whose
                // handleMessage dismisses it on any reply.
                dialog = ShareDialogHelper.showReportInputDialog(this, bbsId, "", "",
                        "", messageHandler);
            }
        } else if (id == R.id.tv_hot_sort) {
            MobclickAgent.onEvent(this,
                    "bbscontentdetails_clickswitchsort", "最热");
            // Changing the sort only reloads page one; the header is not redrawn because
            // contentLoaded stays true.
            sortType = "0";
            hotSortView.setBackgroundResource(R.drawable.tag_bg);
            hotSortView.setTextColor(Color.parseColor("#252528"));
            newSortView.setTextColor(Color.parseColor("#909399"));
            newSortView.setBackground(null);
            loadData(1);
        } else if (id == R.id.tv_new_sort) {
            MobclickAgent.onEvent(this,
                    "bbscontentdetails_clickswitchsort", "最新");
            sortType = "1";
            hotSortView.setBackground(null);
            hotSortView.setTextColor(Color.parseColor("#909399"));
            newSortView.setTextColor(Color.parseColor("#252528"));
            newSortView.setBackgroundResource(R.drawable.tag_bg);
            loadData(1);
        } else if (id == R.id.report_btn) {
            if (bbsInfo != null) {
                Intent i = new Intent(BbsInfoActivity.this, BbsReportActivity.class);
                i.putExtra("bbs_id", bbsId);
                i.putExtra("bbs_title", bbsInfo.title);
                startActivity(i);
            }
        } else if (id == R.id.tv_disclaimer) {
            Intent i = new Intent(this, SimpleWebViewActivity.class);
            i.putExtra("simple_title", "免责声明");
            i.putExtra("simple_url", ApiUrls.disclaimerUrl);
            startActivity(i);
        } else if (id == R.id.tv_view_all_answer) {
            if (bbsInfo != null) {
                MobclickAgent.onEvent(this,
                        "bbsanswerdetails_clickallanswer");
                Intent i = new Intent(this, QaInfoActivity.class);
                // The all-answers view opens the parent question, so parentId is passed under the
                // same "qa_id" extra that this activity reads.
                i.putExtra("qa_id", bbsInfo.parentId);
                startActivity(i);
            }
        } else if (id == R.id.tv_profile) {
            if (bbsInfo != null) {
                Intent i = new Intent(BbsInfoActivity.this, MyBbsListActivity.class);
                i.putExtra("userid", bbsInfo.userId);
                startActivity(i);
            }
        } else if (id == R.id.btn_previous) {
            // The flags are set before loading: contentLoaded false lets the new item redraw the
            // header, and navDirection is sent once as bbsOrder and then cleared in onPostExecute,
            // which also sets canNavigate back to true.
            if (canNavigate) {
                MobclickAgent.onEvent(this, "bbsanswerdetails_clickprevanswer");
                canNavigate = false;
                contentLoaded = false;
                navDirection = "1";
                loadData(1);
            }
        } else if (id == R.id.btn_next) {
            if (canNavigate) {
                MobclickAgent.onEvent(this, "bbsanswerdetails_clicknextanswer");
                canNavigate = false;
                contentLoaded = false;
                navDirection = "2";
                loadData(1);
            }
        }

    }

@Override
public void onDestroy() {
	super.onDestroy();
	// Pairs with the registration in onCreate, so the reload broadcast no longer reaches this
	// destroyed activity.
	AppUtils.unregisterReceiver(this, updateReceiver);
}

}
