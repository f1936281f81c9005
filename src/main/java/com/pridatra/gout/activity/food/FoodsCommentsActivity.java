/*
 * Shows one food's details (image, name, alias, safety level, vote bars and majority verdict) as a
 * list header above a paged list of its comments. From this screen the user can switch between two
 * comment tabs, vote once, toggle the favorite, report an error or write a comment. The food
 * object from the intent is the shared state: updateFoodInfo paints the header from it, and the
 * handler changes its vote fields after a successful vote and repaints. All list loading goes
 * through loadComments, which starts a LoadCommentsTask that reads the shared page and commentType
 * fields. Mode 1 restarts at page 1 and replaces the list; mode 2 appends the next page.
 */
package com.pridatra.gout.activity.food;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.adapter.CommentAdapter;
import app.gout.model.Comment;
import app.gout.core.model.FoodInfo;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.food.task.FoodsCommentsTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FoodsCommentsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate and used without a null check at the adapter setup, so the
     * "food_obj" extra must be present; the vote handler changes its counts and userVote in place.
     */
    public FoodInfo food;

    public View headerView;
    public View footerView;

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public CommentAdapter commentAdapter;
    /**
     * Next page number to request: loadComments(1) resets it to 1, and onPostExecute increments it
     * only after a full page of 20 arrives.
     */
    public int page = 1;
    public View emptyView;

    public TextView tvCommentTotal;

    public TextView tabFirst;
    public TextView tabSecond;

    /**
     * Sent as the "type" request field; it starts as "1", the value tab_second sets, while
     * tab_first sets "0".
     */
    public String commentType = "1";

    /**
     * Last started load, kept so loadComments can drop new requests while it is still running.
     */
    public LoadCommentsTask loadTask;

    public ImageView ivFoodImage;
    public TextView tvFoodName;
    public TextView tvAlias;
    public TextView tvSafetyLevel;

    public TextView tvVerdict;
    public TextView tvVerdictCount;

    public View barSafe;
    public View barLittle;
    public View barCareful;

    public ImageView ivCollect;

    public TextView tvCountSafe;
    public TextView tvCountLittle;
    public TextView tvCountCareful;

    public View layoutSafe;
    public View layoutLittle;
    public View layoutCareful;

    /**
     * Pull-down reloads from page 1; pull-up appends the next page using the page value left by
     * the previous load.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadComments(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadComments(2);
        }
    };

    /**
     * A call made while a load is running is dropped, not queued; for example, a tab switch during
     * a load changes commentType but fetches nothing new until the next refresh.
     */
    public void loadComments(int mode) {
        if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if(mode == 1) {
                // Page is reset before the task starts because doInBackground reads the field when
                // it runs, not when the task is created.
                page = 1;
            }
            loadTask = new LoadCommentsTask(mode);
            // The parallel pool keeps this load from waiting behind other AsyncTasks queued on the
            // default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            if(msg.what == 1) {// 投票成功
                AppUtils.onEvent(FoodsCommentsActivity.this, "panda_gout_fvoteadd_success");
                // msg.obj is the chosen option "1", "2" or "3". The matching count is bumped
                // locally so the header updates without a reload; for example, countSafe "12" with
                // vote "1" becomes "13". parseInt throws if a count is not numeric.
                food.userVote = (String) msg.obj;
                int safeCount = Integer.parseInt(food.countSafe);
                int littleCount = Integer.parseInt(food.countLittle);
                int carefulCount = Integer.parseInt(food.countCareful);
                if("1".equals(food.userVote)) {
                    safeCount++;
                    food.countSafe = String.valueOf(safeCount);
                } else if("2".equals(food.userVote)) {
                    littleCount++;
                    food.countLittle = String.valueOf(littleCount);
                } else if("3".equals(food.userVote)) {
                    carefulCount++;
                    food.countCareful = String.valueOf(carefulCount);
                }
                updateFoodInfo();
            } else if(msg.what == 2) {// 收藏成功
                showToast("收藏成功");
                ivCollect.setImageResource(R.drawable.ic_collected);
            } else if(msg.what == 3) {// 刷新评论列表
                // Reloads from page 1 and scrolls to the top so the refreshed list is visible.
                loadComments(1);
                listView.smoothScrollToPosition(0);
            } else if(msg.what == 4) {// 取消收藏成功
                showToast("取消收藏");
                ivCollect.setImageResource(R.drawable.ic_collect);
            } else if(msg.what == 0) {
                showToast((String) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods_comments);

        food = (FoodInfo) getIntent().getSerializableExtra("food_obj");

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        // Inflated without a parent and added as a list header, so the food info scrolls together
        // with the comments.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_comments_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);

        ivFoodImage = headerView.findViewById(R.id.iv_icon);
        tvFoodName = headerView.findViewById(R.id.tv_name);
        tvAlias = headerView.findViewById(R.id.tv_alias);
        tvSafetyLevel = headerView.findViewById(R.id.tv_safety);
        tvVerdict = headerView.findViewById(R.id.tv_verdict);
        tvVerdictCount = headerView.findViewById(R.id.tv_verdict_count);
        barSafe = headerView.findViewById(R.id.bar_safe);
        barLittle = headerView.findViewById(R.id.bar_little);
        barCareful = headerView.findViewById(R.id.bar_careful);

        tvCommentTotal = headerView.findViewById(R.id.tv_comment_total);
        tabFirst = headerView.findViewById(R.id.tab_first);
        tabSecond = headerView.findViewById(R.id.tab_second);

        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        // The empty-state view sits inside the header, so "no comments" shows below the food info
        // rather than replacing the whole list.
        emptyView = headerView.findViewById(R.id.layout_empty);

        layoutSafe = headerView.findViewById(R.id.layout_vote_safe);
        layoutLittle = headerView.findViewById(R.id.layout_vote_little);
        layoutCareful = headerView.findViewById(R.id.layout_vote_careful);
        layoutSafe.setOnClickListener(this);
        layoutLittle.setOnClickListener(this);
        layoutCareful.setOnClickListener(this);

        tvCountSafe = headerView.findViewById(R.id.tv_count_safe);
        tvCountLittle = headerView.findViewById(R.id.tv_count_little);
        tvCountCareful = headerView.findViewById(R.id.tv_count_careful);

        refreshLayout = findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        commentAdapter = new CommentAdapter(this, food.id);
        listView = findViewById(R.id.list_view);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Set to 1 to match the single header view added to the list above.
        commentAdapter.mHeaderCount = 1;
        commentAdapter.mParentCommentId = "";
        commentAdapter.mHighlightColor = "#F5F5F5";
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(commentAdapter);

        findViewById(R.id.btn_collect).setOnClickListener(this);
        ivCollect = findViewById(R.id.iv_collect);
        findViewById(R.id.btn_error).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        // Runs only after every header view and ivCollect are bound, because it writes to all of
        // them.
        updateFoodInfo();

        // Registered before the first load and unregistered in onDestroy; each broadcast reloads
        // page 1.
        AppUtils.registerReceiver(this, "panda_gout_fcommentadd_success", receiver);
        loadComments(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterReceiver(this, receiver);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadComments(1);
        }
    };

    /**
     * Fetches one page of comments off the main thread. mode (1 = replace, anything else = append)
     * decides how onPostExecute merges the result into the adapter and which refresh indicator it
     * stops.
     */
    public class LoadCommentsTask extends AsyncTask<Void, Void, Map<String, Object>> {
        public int mode;

        public LoadCommentsTask(int mode) {
            this.mode = mode;
        }

        @Override
        public Map<String, Object> doInBackground(Void... voids) {
            // Reads food, page and commentType from the activity at run time, so changes made
            // after the task starts but before this point are still sent.
            String foodId = food.id;
            String responseString = "";
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("pageNo", page);
                jsonObject.put("foodId", foodId);
                jsonObject.put("type", commentType);
                // This page size must match the size check in onPostExecute, which treats a
                // shorter page as the last one.
                jsonObject.put("pageSize", 20);
                responseString = AppUtils.postJson(ApiUrls.commentsUrl, jsonObject);
            } catch (Exception e) {
            }
            ApiResponse response = ApiResponse.parse(responseString);
            // On success both the total and the parsed list go into the map; on failure null is
            // returned, and onPostExecute treats that as an empty result.
            if(response.success) {
                Map<String, Object> dataMap = new HashMap<>();
                String total = AppUtils.parseCommentTotal(response.result);
                List<Comment> comments = AppUtils.parseCommentList(response.result);
                dataMap.put("total", total);
                dataMap.put("list", comments);
                return dataMap;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Map<String, Object> dataMap) {
            super.onPostExecute(dataMap);
            List<Comment> commentList = null;
            // The total label changes only when a load succeeds; after a failure it keeps its
            // previous text.
            if(dataMap != null) {
                commentList = (List<Comment>) dataMap.get("list");
                tvCommentTotal.setText(new StringBuilder("(")
                        .append(dataMap.get("total"))
                        .append(")").toString());
            }
            // A failed first-page load passes null to setComments, and a failed load-more passes
            // null to appendComments.
            if(mode == 1) {
                refreshLayout.finishRefreshing();
                commentAdapter.setComments(commentList);
            } else {
                refreshLayout.finishLoadmore();
                commentAdapter.appendComments(commentList);
            }
            // The empty view appears only when page 1 comes back empty; a load-more that adds
            // nothing hides it.
            if(mode == 1 && (commentList == null || commentList.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Fewer than 20 items marks the last page and turns load-more off while page stays the
            // same. Exactly 20 moves page on: after page 1 returns 20 items, page becomes 2, and
            // the next onLoadMore requests page 2.
            if(commentList == null || commentList.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            } else {
                page++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tab_first) {
            // Switches the tab style, then reloads page 1 for the new type.
            commentType = "0";
            tabFirst.setBackgroundResource(R.drawable.bg_btn_tab_selected);
            tabFirst.setTextColor(Color.parseColor("#252528"));
            tabSecond.setTextColor(Color.parseColor("#909399"));
            tabSecond.setBackground(null);
            loadComments(1);
        } else if(id == R.id.tab_second) {
            commentType = "1";
            tabFirst.setBackground(null);
            tabFirst.setTextColor(Color.parseColor("#909399"));
            tabSecond.setTextColor(Color.parseColor("#252528"));
            tabSecond.setBackgroundResource(R.drawable.bg_btn_tab_selected);
            loadComments(1);
        } else if(id == R.id.layout_vote_safe) {
            if(food != null) {
                // A vote dialog opens only while userVote is the empty string; after a vote the
                // handler sets userVote, so later taps do nothing.
                if("".equals(food.userVote)) {// 没投票，投票
                    dialog = ShareDialogHelper.showRatingDialog(this, "1", food.id, handler);
                }
            }
        } else if(id == R.id.layout_vote_little) {
            if(food != null) {
                if("".equals(food.userVote)) {// 没投票，投票
                    dialog = ShareDialogHelper.showRatingDialog(this, "2", food.id, handler);
                }
            }
        } else if(id == R.id.layout_vote_careful) {
            if(food != null) {
                if("".equals(food.userVote)) {// 没投票，投票
                    dialog = ShareDialogHelper.showRatingDialog(this, "3", food.id, handler);
                }
            }
        } else if(id == R.id.btn_collect) {
            // Runs on a plain thread rather than the AsyncTask pool, with this activity passed to
            // the task.
            new Thread(new FoodsCommentsTask(this)).start();
        } else if(id == R.id.btn_error) {
            if(food != null) {
                Intent intent = new Intent(this, FoodsErrorActivity.class);
                // These two extras are the ones FoodsErrorActivity reads in its onCreate.
                intent.putExtra("food_id", food.id);
                intent.putExtra("food_name", food.name);
                startActivity(intent);
            }
        } else if(id == R.id.btn_comment) {
            // 去评论
            dialog = ShareDialogHelper.showCommentInputDialog(this, food.id, "", "", "", handler);
        }
    }

    /**
     * Repaints the whole header from food. It is called once from onCreate and again by the
     * handler after a vote, so it must be safe to call repeatedly.
     */
    public final void updateFoodInfo() {
        if(food != null) {
            AppUtils.loadRoundedBorderImage(this, food.imageUrl, ivFoodImage);
            tvFoodName.setText(food.name);
            if(TextUtils.isEmpty(food.alias)) {
                tvAlias.setText("");
            } else {
                tvAlias.setText(new StringBuilder("别名：").append(food.alias).toString());
            }
            // Only "0", "1" and "2" are handled; any other level leaves the badge text and
            // background unchanged.
            if("0".equals(food.safetyLevel)) {
                tvSafetyLevel.setText("放心食用");
                tvSafetyLevel.setBackgroundResource(R.drawable.ic_foods_safety_0);
            } else if("1".equals(food.safetyLevel)) {
                tvSafetyLevel.setText("少量食用");
                tvSafetyLevel.setBackgroundResource(R.drawable.ic_foods_safety_1);
            } else if("2".equals(food.safetyLevel)) {
                tvSafetyLevel.setText("谨慎食用");
                tvSafetyLevel.setBackgroundResource(R.drawable.ic_foods_safety_2);
            }
            int screenWidth = AppUtils.getScreenWidth(this);
            // Each bar's full width is half the screen minus 50dp minus half of 24dp. With dp2px
            // returning 150 and 72 on a 1080px screen, that is 540 - 150 - 36 = 354.
            int barParentWidth = screenWidth / 2 - AppUtils.dp2px(this, 50) - AppUtils.dp2px(this, 24) / 2;
            int barWidthSafe = 0;
            int barWidthLittle = 0;
            int barWidthCareful = 0;
            int countSafe = Integer.parseInt(food.countSafe);
            int countLittle = Integer.parseInt(food.countLittle);
            int countCareful = Integer.parseInt(food.countCareful);

            int total = countSafe + countLittle + countCareful;
            // The guard prevents division by zero; with no votes the bars keep the widths they
            // already have.
            if(total > 0) {
                // Adding 0.0 makes the division use doubles before truncation. For counts 3, 1, 0
                // and width 354, the bars get 265, 88 and 0, so together they can fall a pixel
                // short of the full width.
                barWidthSafe = (int) ((countSafe + 0.0) * barParentWidth / total);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) barSafe.getLayoutParams();
                layoutParams.width = barWidthSafe;
                barSafe.setLayoutParams(layoutParams);

                barWidthLittle = (int) ((countLittle + 0.0) * barParentWidth / total);
                layoutParams = (FrameLayout.LayoutParams) barLittle.getLayoutParams();
                layoutParams.width = barWidthLittle;
                barLittle.setLayoutParams(layoutParams);

                barWidthCareful = (int) ((countCareful + 0.0) * barParentWidth / total);
                layoutParams = (FrameLayout.LayoutParams) barCareful.getLayoutParams();
                layoutParams.width = barWidthCareful;
                barCareful.setLayoutParams(layoutParams);
            }

            // Ties go to the earlier option, in the order safe, little, careful; with no votes at
            // all the safe verdict shows a count of 0.
            if(countSafe >= countLittle && countSafe >= countCareful) {
                tvVerdict.setText("吃了没事");
                tvVerdictCount.setText(countSafe + "人认为");
            } else if(countLittle >= countSafe && countLittle >= countCareful) {
                tvVerdict.setText("吃多会疼");
                tvVerdictCount.setText(countLittle + "人认为");
            } else if(countCareful >= countSafe && countCareful >= countLittle) {
                tvVerdict.setText("吃了就疼");
                tvVerdictCount.setText(countCareful + "人认为");
            }

            // Highlights the user's own vote; with an empty userVote the layout's default
            // backgrounds and colors stay.
            if("1".equals(food.userVote)) {
                layoutSafe.setBackgroundResource(R.drawable.bg_vote_item_selected);
                layoutLittle.setBackgroundResource(R.drawable.bg_vote_item);
                layoutCareful.setBackgroundResource(R.drawable.bg_vote_item);
                tvCountSafe.setTextColor(Color.parseColor("#FFFFFF"));
                tvCountLittle.setTextColor(Color.parseColor("#252528"));
                tvCountCareful.setTextColor(Color.parseColor("#252528"));
            } else if("2".equals(food.userVote)) {
                layoutLittle.setBackgroundResource(R.drawable.bg_vote_item_selected);
                layoutSafe.setBackgroundResource(R.drawable.bg_vote_item);
                layoutCareful.setBackgroundResource(R.drawable.bg_vote_item);
                tvCountLittle.setTextColor(Color.parseColor("#FFFFFF"));
                tvCountSafe.setTextColor(Color.parseColor("#252528"));
                tvCountCareful.setTextColor(Color.parseColor("#252528"));
            } else if("3".equals(food.userVote)) {
                layoutCareful.setBackgroundResource(R.drawable.bg_vote_item_selected);
                layoutSafe.setBackgroundResource(R.drawable.bg_vote_item);
                layoutLittle.setBackgroundResource(R.drawable.bg_vote_item);
                tvCountCareful.setTextColor(Color.parseColor("#FFFFFF"));
                tvCountSafe.setTextColor(Color.parseColor("#252528"));
                tvCountLittle.setTextColor(Color.parseColor("#252528"));
            }

            // Only "1" counts as favorited; any other value shows the empty icon.
            if("1".equals(food.favorite)) {
                ivCollect.setImageResource(R.drawable.ic_collected);
            } else {
                ivCollect.setImageResource(R.drawable.ic_collect);
            }
        }
    }
}
