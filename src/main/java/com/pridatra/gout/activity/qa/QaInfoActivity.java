/*
 * Shows one question with its answers in a single pull-to-refresh list whose first row is an
 * inflated header holding the title, body, optional images, counts, follow button and sort tabs.
 * Every reload goes through loadData, which starts at most one InfoLoadTask at a time. The task
 * posts the sort type, question id and page to the question endpoint, and onPostExecute both
 * refreshes the header from the returned item and fills or extends the adapter with its
 * answerList. currentPage, sortType and qaInfo are shared between the click handlers and the task,
 * and currentPage only moves forward after a full page of 20 answers. A receiver registered in
 * onCreate and removed in onDestroy reloads the first page when an answer is posted.
 */
package com.pridatra.gout.activity.qa;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.food.SearchAllActivity;
import com.umeng.analytics.MobclickAgent;

import app.adapter.BbsListAdapter;
import app.config.ApiUrls;
import app.forum.task.QaInfoImageClickListener;
import app.forum.task.QaInfoLoadTask;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.helper.AppUtils;
import app.gout.model.ArticleItem;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;


import java.util.List;

import org.json.JSONObject;

/**
 * 问题详情
 */
public class QaInfoActivity extends BaseActivity implements View.OnClickListener {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;

    public BbsListAdapter adapter;
    public View headerView;
    public View listContainer, emptyView;
    public TextView sortHotView, sortNewView;
    public String qaId;
    /**
     * Holds the latest result of InfoLoadTask and is replaced on every load, including by null
     * when a load fails, so the click handlers that read it check for null first.
     */
    public ArticleItem qaInfo;
    public TextView titleView, contentText, expandText;
    public LinearLayout imageContainer;
    public TextView concernCountText, browseCountText, answerCountText;
    public ImageView concernIcon;
    public TextView concernText;
    /**
     * Set on the first successful load so the expand button and image views are built once; later
     * reloads, such as a sort change or a received broadcast, refresh only the text and counts.
     */
    public boolean initialized;
    /**
     * Pulling down restarts from page 1 (loadType 1) and reaching the bottom fetches the next page
     * (loadType 2); both go through loadData, so a gesture made while a load is running is
     * dropped.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }
    };

    /**
     * Every message first dismisses the progress dialog; what 0 shows msg.obj as a toast and must
     * carry a String, and what 1 and 2 switch the follow UI to followed and not followed. The
     * handler is created with the activity on the main thread, so these view updates run there
     * whichever thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                case 1:
                    updateConcernState(QaInfoActivity.this, "1");
                    break;
                case 2:
                    updateConcernState(QaInfoActivity.this, "0");
                    break;
            }
        }
    };

    /**
     * Static so it can be called with the activity passed in. The base count comes from the last
     * loaded qaInfo.followCount, and an unparseable or missing value counts as 0. qaInfo itself
     * is not updated here, so each toggle adjusts from the loaded value, not from the last shown
     * one.
     */
    public static void updateConcernState(QaInfoActivity activity, String concernState) {
        // Example: with followCount "12" the label shows 13 after following and 11 after
        // unfollowing; with "0", unfollowing gives -1, which is clamped to 0 below; with null or
        // "abc" the base is 0, so following shows 1.
        int concernCount = 0;
        if (activity.qaInfo != null) {
            try {
                concernCount = Integer.parseInt(activity.qaInfo.followCount);
            } catch (Exception ignored) {
            }
        }
        if ("1".equals(concernState)) {
            activity.showToast("关注成功");
            activity.concernIcon.setImageResource(R.drawable.qa_info_concern_white);
            activity.concernText.setText("已关注");
            concernCount += 1;
            activity.concernCountText.setText(concernCount + "关注");
        } else {
            MobclickAgent.onEvent(activity, "USmyconcerns_clickunfollow");
            activity.showToast("取消关注");
            activity.concernIcon.setImageResource(R.drawable.qa_info_concern_red);
            activity.concernText.setText("关注问题");
            concernCount -= 1;
            if (concernCount < 0) {
                concernCount = 0;
            }
            activity.concernCountText.setText(concernCount + "关注");
        }
        // The broadcast is sent for both follow and unfollow, so a receiver of this action hears
        // every change.
        AppUtils.sendBroadcast(activity, "panda_gz_qa_success");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            onBackPressed();
        } else if (id == R.id.rl_search) {//搜索
            gotoActivity(SearchAllActivity.class);
        } else if (id == R.id.iv_share) {//分享
            // Before the first successful load, or after a failed one, the title is unknown and an
            // empty string is sent in its place.
            if (qaInfo == null) {
                ShareDialogHelper.showShareDialog(QaInfoActivity.this, "3", qaId, "");
            } else {
                ShareDialogHelper.showShareDialog(QaInfoActivity.this, "3", qaId, qaInfo.title);
            }
        } else if (id == R.id.fl_qac_pair_ask) {//添加问题
            if (qaInfo != null) {
                MobclickAgent.onEvent(QaInfoActivity.this, "bbsquestiondetails_clickinvite");
                Intent intent = new Intent(QaInfoActivity.this, QaAskActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.article_invite_fb) {//跳转小程序页面
            if (qaInfo != null) {
                AppUtils.navigateByType(this, "", "1",
                        "MINI_PROGRAM_ID;/pages/home/h5/index?url=https://api.app.example/webPageDrainage/queryWebInfor/5");
            }
        } else if (id == R.id.fl_qac_pair_put_answer) {//添加答案
            if (qaInfo != null) {
                MobclickAgent.onEvent(QaInfoActivity.this, "bbsquestiondetails_clickputanswer");
                Intent intent = new Intent(QaInfoActivity.this, QaAnswerAdd2Activity.class);
                // The answer screen gets the id, title and tag from the loaded item, not from the
                // qaId extra this screen was opened with.
                intent.putExtra("qa_id", qaInfo.bbsId);
                intent.putExtra("qa_title", qaInfo.title);
                intent.putExtra("qa_tagId", qaInfo.tagId);
                startActivity(intent);
            }
        } else if (id == R.id.iv_concern) {//关注
            if (qaInfo != null) {
                MobclickAgent.onEvent(QaInfoActivity.this, "bbsquestiondetails_clickconcerns");
                // The follow toggle runs on a plain background thread rather than through
                // loadData, so a page load in progress does not block it.
                new Thread(new QaInfoLoadTask(QaInfoActivity.this)).start();
            }
        } else if (id == R.id.tv_sort_hot) {//最热
            MobclickAgent.onEvent(QaInfoActivity.this, "bbsquestiondetails_clickswitchsort", "最热");
            // The next InfoLoadTask reads sortType: "0" selects hot and "1" latest, and the field
            // starts at "1" to match the latest tab. loadData(1) resets to page 1 so answers in
            // the old order are replaced rather than appended.
            sortType = "0";
            sortHotView.setBackgroundResource(R.drawable.bbs_sort_bg);
            sortHotView.setTextColor(Color.parseColor("#252528"));
            sortNewView.setTextColor(Color.parseColor("#909399"));
            sortNewView.setBackground(null);
            loadData(1);
        } else if (id == R.id.tv_sort_new) {//最新
            MobclickAgent.onEvent(QaInfoActivity.this, "bbsquestiondetails_clickswitchsort", "最新");
            sortType = "1";
            sortHotView.setBackground(null);
            sortHotView.setTextColor(Color.parseColor("#909399"));
            sortNewView.setTextColor(Color.parseColor("#252528"));
            sortNewView.setBackgroundResource(R.drawable.bbs_sort_bg);
            loadData(1);
        } else if (id == R.id.tv_expand) {
            // The label text itself holds the expand state, so it must stay exactly "展开" or "收起".
            // The button is only made visible after a successful first load, but a later failed
            // load can set qaInfo back to null while it is still shown.
            if ("展开".equals(expandText.getText())) {
                // Integer.MAX_VALUE lifts the two-line limit set on the first load.
                contentText.setMaxLines(Integer.MAX_VALUE);
                expandText.setText("收起");
                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_up_arrow_lite_grey);
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                if (qaInfo != null && qaInfo.imageUrls != null && qaInfo.imageUrls.size() > 0) {
                    imageContainer.setVisibility(View.VISIBLE);
                }
            } else {
                contentText.setMaxLines(2);
                expandText.setText("展开");
                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_down_arrow_blue);
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                if (qaInfo != null && qaInfo.imageUrls != null && qaInfo.imageUrls.size() > 0) {
                    imageContainer.setVisibility(View.GONE);
                }
                // Collapsing can shorten the header a lot, so the list jumps back to the header at
                // position 0.
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_info_activity);
        // qaId stays null when the extra is absent; it is sent as parentId on every load.
        qaId = getIntent().getStringExtra("qa_id");
        // Inflated without a parent because the ListView adds it as a header row further down.
        headerView = LayoutInflater.from(this).inflate(R.layout.qa_info_activity_header, null);
        headerView.findViewById(R.id.fl_qac_pair_ask).setOnClickListener(this);
        headerView.findViewById(R.id.fl_qac_pair_put_answer).setOnClickListener(this);
        headerView.findViewById(R.id.iv_concern).setOnClickListener(this);
        headerView.findViewById(R.id.article_invite_fb).setOnClickListener(this);
        sortHotView = (TextView) headerView.findViewById(R.id.tv_sort_hot);
        sortNewView = (TextView) headerView.findViewById(R.id.tv_sort_new);
        sortHotView.setOnClickListener(this);
        sortNewView.setOnClickListener(this);
        listContainer = headerView.findViewById(R.id.ll_list);
        emptyView = headerView.findViewById(R.id.rl_empty);
        TextView typeText = (TextView) headerView.findViewById(R.id.tv_type);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        expandText = (TextView) headerView.findViewById(R.id.tv_expand);
        expandText.setOnClickListener(this);
        concernCountText = (TextView) headerView.findViewById(R.id.tv_concern_count);
        browseCountText = (TextView) headerView.findViewById(R.id.tv_browse_count);
        answerCountText = (TextView) headerView.findViewById(R.id.tv_answer_count);
        concernIcon = (ImageView) headerView.findViewById(R.id.iv_concern_icon);
        concernText = (TextView) headerView.findViewById(R.id.tv_concern_text);
        imageContainer = (LinearLayout) headerView.findViewById(R.id.ll_image_container);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new BbsListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        // addHeaderView is called before setAdapter, as older ListView versions require; the
        // header then takes position 0, and headerCount is set to 1 to match that single header
        // row.
        listView.addHeaderView(headerView);
        adapter.headerCount = 1;
        adapter.showHeaderDivider = false;
        adapter.showEndLabel = false;
        adapter.highlightColor = "#FFFFFF";
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // The first page loads right after setup, and the receiver is registered after it so that
        // answers posted later trigger a page-1 reload.
        loadData(1);
        AppUtils.registerReceiver(this, "panda_gout_answer_success", refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        AppUtils.unregisterReceiver(this, refreshReceiver);
    }

    /**
     * The most recent task; loadData checks its status to keep a single load in flight.
     */
    public InfoLoadTask loadTask;
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1);
        }
    };
    /**
     * The page the next InfoLoadTask requests; each refresh resets it to 1 and each full page
     * raises it by one.
     */
    public int currentPage = 1;
    public String sortType = "1";

    public void loadData(int loadType) {
        // A call made while a task is RUNNING is dropped rather than queued, for example a
        // pull-to-refresh during a load-more; a finished task does not block.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadType == 1) {
                currentPage = 1;
            }
            loadTask = new InfoLoadTask(loadType);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class InfoLoadTask extends AsyncTask<Void, Void, Object> {

        public int loadType;

        public InfoLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public Object doInBackground(Void... params) {
            // The shared fields are read once into locals so the request is built from one
            // consistent snapshot.
            int access_page = currentPage;
            String access_qaId = qaId;
            String access_sortType = sortType;
            // Must match the 20 used in onPostExecute to decide whether another page exists.
            int pageSize = 20;
            String s = "";
            try {
                JSONObject json = new JSONObject();
                json.put("sortType", access_sortType);
                json.put("parentId", access_qaId);
                json.put("pageNo", access_page);
                json.put("pageSize", pageSize);//默认20
                // If building the JSON or posting throws, s stays empty and is still handed to
                // ApiResponse.parse; the task yields null unless the response reports success.
                s = AppUtils.postJson(ApiUrls.QA_INFO, json);
            } catch (Exception ignored) {
            }
            ApiResponse response = ApiResponse.parse(s);
            return response.success ? AppDataUtils.parseBbsPost(response.result) : null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            ArticleItem item = (ArticleItem) result;
            // Assigned even when null, so a failed load clears qaInfo and disables the header
            // actions until the next success.
            qaInfo = item;
            List<ArticleItem> list = null;
            if (item != null) {
                list = item.answerList;
            }
            if (item != null) {//标题信息，内容信息，关注信息
                titleView.setText(item.title);
                if (item.content == null || "".equals(item.content)) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(item.content);
                }
                concernCountText.setText(item.followCount + "关注");
                browseCountText.setText(item.browseCount + "浏览");
                answerCountText.setText("(" + item.answerCount + ")");
                if ("1".equals(item.isFollow)) {//是否已经关注
                    concernIcon.setImageResource(R.drawable.qa_info_concern_white);
                    concernText.setText("已关注");
                } else {
                    concernIcon.setImageResource(R.drawable.qa_info_concern_red);
                    concernText.setText("关注问题");
                }
                if (!initialized) {//首次加载时初始化展开状态和图片
                    initialized = true;
                    // Runs right after setText; when the body exceeds two lines it is collapsed to
                    // two lines and the expand button is shown.
                    if (contentText.getLineCount() > 2) {
                        contentText.setMaxLines(2);
                        expandText.setVisibility(View.VISIBLE);
                        expandText.setText("展开");
                    } else {
                        expandText.setVisibility(View.GONE);
                    }
                    // Images are built only here, so their count and order come from the first
                    // successful load.
                    if (qaInfo.imageUrls != null && qaInfo.imageUrls.size() > 0) {
                        imageContainer.removeAllViews();
                        // Each image is as wide as the screen minus 32dp, and its height follows
                        // the image through WRAP_CONTENT.
                        int imageWidth = AppUtils.getScreenWidth(QaInfoActivity.this) - AppUtils.dp2px(QaInfoActivity.this, 32.0F);
                        int spacing = AppUtils.dp2px(QaInfoActivity.this, 10.0F);
                        LinearLayout.LayoutParams layoutParams
                                = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = spacing;
                        for (int i = 0; i < qaInfo.imageUrls.size(); ++i) {
                            ImageView imageView = new ImageView(QaInfoActivity.this);
                            imageView.setLayoutParams(layoutParams);
                            AppUtils.loadImagePlaceholderA(QaInfoActivity.this, qaInfo.imageUrls.get(i), imageView);
                            // The listener receives the image's index i so a tap can tell which
                            // image was pressed.
                            imageView.setOnClickListener(new QaInfoImageClickListener(QaInfoActivity.this, i));
                            imageContainer.addView(imageView);
                        }
                        // When images are present, the expand button is shown even for short text,
                        // because it also toggles the image container.
                        expandText.setVisibility(View.VISIBLE);
                        expandText.setText("展开");
                    }

                }
            }
            // On failure list is null, so a refresh passes null to setItems and a load-more passes
            // null to appendItems.
            if (loadType == 1) {//刷新时重置列表
                refreshLayout.finishRefreshing();
                adapter.setItems(list);
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(list);
            }

            // The empty state is shown only for a first-page result; an empty load-more keeps the
            // existing answers visible.
            if (loadType == 1 && (list == null || list.size() == 0)) {//为空后展示
                listContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // A page shorter than 20, or a failed load, stops paging, while a full page advances
            // currentPage. For example, 20 answers on page 1 set currentPage to 2 and enable
            // load-more; 7 answers on page 2 then disable it and leave currentPage at 2.
            if (list == null
                    || list.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            } else {
                currentPage += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
        }
    }

}
