/*
 * Shows one food's detail page: a list header holds the image, purine figure and its position on a
 * scale, a safety badge, vote bars, nutrition values and notes, and a paged comment list sits
 * below it. loadFoods starts a FoodsLoadTask, which posts foodId, sortType and pageNo in the
 * background and then, on the UI thread, fills every header view from the returned FoodItem and
 * either replaces or appends the comments. A finished vote and the two broadcast receivers each
 * trigger a first-page reload; the vote result reaches the UI thread through the handler. Across
 * these paths the code shares foodDetail, pageNo, sortType and loadTask, and clicks are ignored
 * until a first load has set foodDetail.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.util.AppHelpers;
import app.adapter.CommentAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.DataParser;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.Comment;
import app.gout.model.FoodItem;
import app.food.task.FoodsInfoTask;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * The activity is the click listener for the sort tabs, the three vote buttons, the collect button
 * and the three bottom actions, so onClick tells them apart by view id.
 */
public class FoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the "food_id" extra. It is sent with every page request, vote, comment and
     * share, and it is passed on to the error-report screen.
     */
    public String foodId;

    public View headerView;
    public View footerView;
    public ImageView foodImageView;
    public TextView nameView;
    public TextView aliasView;
    public TextView safeLevelView;
    public TextView purineView;
    public TextView exceedView;
    public LinearLayout indicatorLayout;
    public View purineLayout;
    public TextView commentCountView;
    public TextView sortHotView;
    public TextView sortNewView;
    public View emptyView;

    public TextView voteTotalView;
    public View barSafeView;
    public View barModerateView;
    public View barAvoidView;
    public TextView voteSafeCount;
    public TextView voteModerateCount;
    public TextView voteAvoidCount;
    public View voteSafeView;
    public View voteModerateView;
    public View voteAvoidView;
    public TextView voteSafeLabel;
    public TextView voteModerateLabel;
    public TextView voteAvoidLabel;
    public TextView proteinView;
    public TextView fatView;
    public TextView carbsView;
    public TextView fiberView;
    public TextView caloriesView;
    public TextView summaryView;
    public View noteLayout;
    public TextView noteView;
    public View tipLayout;
    public TextView tipTitleView;
    public TextView tipContentView;

    public ImageView collectIconView;
    public TextView collectLabelView;

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public CommentAdapter adapter;

    /**
     * Stays null until the first load succeeds. onClick returns early while it is null, and
     * handler messages 2 and 4 write its collected flag.
     */
    public FoodItem foodDetail;
    /**
     * The page the next request will fetch. A mode-1 load resets it to 1, and it moves forward
     * only after a full page of 20 comments arrives.
     */
    public int pageNo = 1;
    /**
     * "1" is the value the newest tab sets and "0" the value the hot tab sets, so the first load
     * uses the newest ordering.
     */
    public String sortType = "1";

    /**
     * The most recent task started. loadFoods checks its status to drop overlapping load-more
     * requests and cancels it before starting a new one.
     */
    public FoodsLoadTask loadTask;

    /**
     * Pull-to-refresh reloads from the first page (mode 1). Reaching the bottom asks for the page
     * in pageNo (mode 2).
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadFoods(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadFoods(1);
        }
    };

    /**
     * Created during field initialisation on the main thread, so messages posted from the vote and
     * collect worker threads run here on the UI thread, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so any dialog the activity holds is dismissed whether the
            // outcome was an error or a success.
            dismissDialog();
            // 0 carries an error text in obj; 1 and 3 reload the first page; 2 and 4 switch the
            // collect state locally without asking the server again.
            if (msg.what == 0) {
                showToast((String) msg.obj);
            } else if (msg.what == 1) {
                loadFoods(1);
            } else if (msg.what == 2) {
                showToast("收藏成功");
                // Updating foodDetail keeps the later onPostExecute and this handler in step,
                // because both derive the heart icon and label colour from the same collected
                // field.
                foodDetail.collected = "1";
                collectIconView.setImageResource(R.drawable.ic_heart_gold);
                collectLabelView.setTextColor(Color.parseColor("#FFE956"));
            } else if (msg.what == 3) {
                loadFoods(1);
            } else if (msg.what == 4) {
                showToast("取消收藏");
                foodDetail.collected = "0";
                collectIconView.setImageResource(R.drawable.ic_heart);
                collectLabelView.setTextColor(Color.parseColor("#A0A0A0"));
            }
        }
    };

    /**
     * Registered in onCreate under a vote-success action and removed in onDestroy. Any such
     * broadcast refreshes the page from the first page, so the vote counts and bars are redrawn.
     */
    public BroadcastReceiver voteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFoods(1);
        }
    };

    /**
     * Works like voteReceiver but listens for the comment-added action, so a new comment appears
     * after a first-page reload.
     */
    public BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFoods(1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_info);

        // All other views are only bound here; the content arrives later through the first
        // loadFoods call at the end of this method.
        foodId = getIntent().getStringExtra("food_id");

        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));

        // The header and footer are inflated without a parent, so they are not yet attached. The
        // ListView attaches them as its header and footer further down.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_food_info, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_food_info, null);

        foodImageView = headerView.findViewById(R.id.img_food);
        nameView = headerView.findViewById(R.id.tv_name);
        aliasView = headerView.findViewById(R.id.tv_alias);
        safeLevelView = headerView.findViewById(R.id.tv_safe_level);

        purineView = headerView.findViewById(R.id.tv_purine);
        exceedView = headerView.findViewById(R.id.tv_exceed_value);
        indicatorLayout = headerView.findViewById(R.id.layout_bar);
        purineLayout = headerView.findViewById(R.id.layout_purine);

        commentCountView = headerView.findViewById(R.id.tv_comment_count);
        sortHotView = headerView.findViewById(R.id.tv_sort_hot);
        sortNewView = headerView.findViewById(R.id.tv_sort_new);
        // The sort tabs and vote buttons live inside the header, which is why they are looked up
        // through headerView and not through the activity.
        sortHotView.setOnClickListener(this);
        sortNewView.setOnClickListener(this);

        emptyView = headerView.findViewById(R.id.layout_empty);

        voteTotalView = headerView.findViewById(R.id.tv_vote_info);
        barSafeView = headerView.findViewById(R.id.view_safe_bar);
        barModerateView = headerView.findViewById(R.id.view_moderate_bar);
        barAvoidView = headerView.findViewById(R.id.view_avoid_bar);

        voteSafeCount = headerView.findViewById(R.id.tv_vote_safe_count);
        voteModerateCount = headerView.findViewById(R.id.tv_vote_moderate_count);
        voteAvoidCount = headerView.findViewById(R.id.tv_vote_avoid_count);
        voteSafeView = headerView.findViewById(R.id.layout_vote_safe);
        voteModerateView = headerView.findViewById(R.id.layout_vote_moderate);
        voteAvoidView = headerView.findViewById(R.id.layout_vote_avoid);
        voteSafeView.setOnClickListener(this);
        voteModerateView.setOnClickListener(this);
        voteAvoidView.setOnClickListener(this);
        voteSafeLabel = headerView.findViewById(R.id.tv_vote_safe_label);
        voteModerateLabel = headerView.findViewById(R.id.tv_vote_moderate_label);
        voteAvoidLabel = headerView.findViewById(R.id.tv_vote_avoid_label);

        proteinView = headerView.findViewById(R.id.tv_protein);
        fatView = headerView.findViewById(R.id.tv_fat);
        carbsView = headerView.findViewById(R.id.tv_carbs);
        fiberView = headerView.findViewById(R.id.tv_fiber);
        caloriesView = headerView.findViewById(R.id.tv_calories);

        summaryView = headerView.findViewById(R.id.tv_summary);
        noteView = headerView.findViewById(R.id.tv_note);
        noteLayout = headerView.findViewById(R.id.layout_note);
        tipLayout = headerView.findViewById(R.id.layout_tip);
        tipTitleView = headerView.findViewById(R.id.tv_tip_title);
        tipContentView = headerView.findViewById(R.id.tv_tip_content);

        // initRefreshLayout comes from the base class and runs before the listener is attached, so
        // later refresh and load-more events use refreshListener.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new CommentAdapter(this, foodId);
        // Set to 1 to match the single header view added to the list. The adapter also acts as the
        // item click listener, and list click positions count that header.
        adapter.mHeaderCount = 1;
        adapter.mParentCommentId = "";
        adapter.mHighlightColor = "#F5F5F5";

        listView = (ListView) findViewById(R.id.list_view);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        findViewById(R.id.layout_collect).setOnClickListener(this);
        collectIconView = findViewById(R.id.img_collect);
        collectLabelView = findViewById(R.id.tv_collect_label);

        findViewById(R.id.layout_bottom_error).setOnClickListener(this);
        findViewById(R.id.layout_bottom_share).setOnClickListener(this);
        findViewById(R.id.layout_bottom_comment).setOnClickListener(this);

        // The receivers are registered after the first load starts. A broadcast that arrives
        // sooner just triggers a mode-1 reload, which replaces the running task.
        loadFoods(1);

        AppUtils.registerReceiver(this, "panda_gout_fvoteadd_success", voteReceiver);
        AppUtils.registerReceiver(this, "panda_gout_fcommentadd_success", commentReceiver);
        MobclickAgent.onEvent(this, "PQfooddetails_visit");
    }

    /**
     * Unregisters both receivers so no broadcast can start a load after the activity is gone. A
     * load task that is already running is not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterReceiver(this, voteReceiver);
        AppUtils.unregisterReceiver(this, commentReceiver);
    }

    /**
     * Starts a load. A mode-2 request is dropped while a load is running; a mode-1 request
     * cancels the running load and starts over. Mode 1 reloads from the first page and mode 2
     * asks for the page in pageNo.
     */
    public void loadFoods(int loadMode) {
        // A running task blocks a mode-2 call, but a mode-1 reload after a vote, a comment, or a
        // sort change replaces it.
        if (loadMode == 1 || loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // cancel(false) lets the running request finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so a replaced task never writes to the views or the
            // comment list.
            if (loadTask != null) {
                loadTask.cancel(false);
            }
            // pageNo is reset before the task is built, and doInBackground copies it when it
            // starts, so a reload always asks for page 1.
            if (loadMode == 1) {
                pageNo = 1;
            }
            loadTask = new FoodsLoadTask(loadMode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Inner task that carries its loadMode, so onPostExecute and onCancelled know whether to close
     * the refresh or the load-more indicator and whether to replace or append comments.
     */
    public class FoodsLoadTask extends AsyncTask<Void, Void, FoodItem> {

        public int loadMode;

        public FoodsLoadTask(int loadMode) {
            this.loadMode = loadMode;
        }

        /**
         * Only a cancelled load-more closes its indicator here. A cancelled mode-1 task leaves the
         * refresh indicator to the task that replaced it.
         */
        @Override
        public void onCancelled(FoodItem item) {
            if (loadMode == 2) {
                FoodsInfoActivity.this.refreshLayout.finishLoadmore();
            }
        }

        @Override
        public FoodItem doInBackground(Void... params) {
            // foodId, pageNo and sortType are copied at the start of the background run, so a sort
            // change made during the request does not mix into this request.
            String foodIdValue = foodId;
            int pageNoValue = pageNo;
            String typeValue = sortType;
            String response;
            try {
                JSONObject json = new JSONObject();
                json.put("foodId", foodIdValue);
                json.put("type", typeValue);
                json.put("pageNo", pageNoValue);
                String baseUrl = ApiUrls.baseUrl;
                json.put("pageSize", 20);
                // The request always asks for 20 items, and onPostExecute uses that same 20 to
                // decide whether more pages exist.
                response = AppUtils.postJson(ApiUrls.foodListUrl, json);
            } catch (Exception e) {
                // Any failure, whether building the JSON or posting it, becomes an empty response
                // and goes through the same parse step. When success is false, null is returned
                // and onPostExecute only stops the indicators.
                response = "";
            }
            ApiResponse apiResponse = ApiResponse.parse(response);
            if (apiResponse.success) {
                return DataParser.parseFoodInfo(apiResponse.result);
            }
            return null;
        }

        /**
         * Runs on the UI thread. It redraws the whole header from the result on every successful
         * load, including load-more pages, and then updates the comment list and paging state.
         */
        @Override
        public void onPostExecute(FoodItem item) {
            super.onPostExecute(item);
            if (item != null) {
                FoodsInfoActivity.this.foodDetail = item;
                List<Comment> comments = item.comments;

                // The comment total is shown in parentheses, for example "(" + 12 + ")" gives
                // "(12)".
                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("("), item.commentCount, ")", commentCountView);

                FoodItem food = FoodsInfoActivity.this.foodDetail;
                if (food != null) {
                    AppUtils.loadRoundedBorderImage(FoodsInfoActivity.this, food.imageUrl, foodImageView);
                    nameView.setText(foodDetail.name);
                    // An empty or null alias clears the text, so a value from an earlier load does
                    // not remain. Otherwise the alias is shown after a fixed label.
                    if (TextUtils.isEmpty(foodDetail.alias)) {
                        FoodsInfoActivity.this.aliasView.setText("");
                    } else {
                        AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("别名："), foodDetail.alias, FoodsInfoActivity.this.aliasView);
                    }
                    // screenWidth and a 24dp margin are shared by the purine indicator and the
                    // vote bar widths below.
                    int screenWidth = AppUtils.getScreenWidth(FoodsInfoActivity.this);
                    int margin = AppUtils.dp2px(FoodsInfoActivity.this, 24.0F);
                    // The purine block is hidden when the value, formatted to one decimal, is zero
                    // or less, so the indicator position is only computed for positive values.
                    if (Double.parseDouble(AppUtils.formatOneDecimal(foodDetail.purine)) <= 0) {
                        FoodsInfoActivity.this.purineLayout.setVisibility(View.GONE);
                    } else {
                        FoodsInfoActivity.this.purineLayout.setVisibility(View.VISIBLE);
                        AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.purine, "mg", purineView);
                        FoodsInfoActivity.this.exceedView.setText(AppHelpers.newBuilderWith("超过").append(foodDetail.exceedPercent).append("的")
                                .append(foodDetail.category).append("食物").toString());

                        // The indicator moves over three equal segments: 0-50, 50-150 and 150-300 mg.
                        int barLength = (screenWidth - margin * 3) / 3;
                        // The indicator starts half a margin in. Example at 1080px width with a
                        // 72px margin: barLength = (1080 - 216) / 3 = 288 and the start is 36. A
                        // purine value of 25 gives 36 + 25 * 288 / 50 = 180.
                        int leftMargin = margin / 2;
                        // The value is parsed as an integer, so the string from
                        // formatNoDecimal must hold only digits and an optional sign, or
                        // parseInt throws.
                        int purineValue = Integer.parseInt(AppUtils.formatNoDecimal(foodDetail.purine));
                        if (purineValue >= 0 && purineValue <= 50) {
                            leftMargin += purineValue * barLength / 50;
                        } else if (purineValue > 50 && purineValue <= 150) {
                            // Values above 50 up to 150 start one full segment in.
                            // scaledDifference is given the value, the segment's lower bound of
                            // 50, the segment length and the segment's span of 100.
                            leftMargin += barLength + AppHelpers.scaledDifference(purineValue, 50, barLength, 100);
                        } else if (purineValue > 150 && purineValue < 300) {
                            leftMargin += barLength + barLength + AppHelpers.scaledDifference(purineValue, 150, barLength, 150);
                        } else if (purineValue >= 300) {
                            // A value of exactly 300 or more is pinned to the end of the three
                            // segments. With the numbers above that is 36 + 864 = 900.
                            leftMargin += screenWidth - margin * 3;
                        }

                        // The cast assumes the indicator sits in a RelativeLayout. Only leftMargin
                        // changes and the other layout params stay as they are.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
                        params.leftMargin = leftMargin;
                        indicatorLayout.setLayoutParams(params);
                    }

                    // Levels "0", "1" and "2" each select a label and background. Any other value,
                    // including null, hides the badge.
                    if ("0".equals(foodDetail.level)) {
                        safeLevelView.setVisibility(View.VISIBLE);
                        safeLevelView.setText("放心食用");
                        safeLevelView.setBackgroundResource(R.drawable.bg_safe_level1);
                    } else if ("1".equals(foodDetail.level)) {
                        safeLevelView.setVisibility(View.VISIBLE);
                        safeLevelView.setText("少量食用");
                        safeLevelView.setBackgroundResource(R.drawable.bg_safe_level2);
                    } else if ("2".equals(foodDetail.level)) {
                        safeLevelView.setVisibility(View.VISIBLE);
                        safeLevelView.setText("谨慎食用");
                        safeLevelView.setBackgroundResource(R.drawable.bg_safe_level3);
                    } else {
                        safeLevelView.setVisibility(View.GONE);
                    }

                    // The three vote counts arrive as strings and are turned into ints here, so
                    // they can size the bars and add up to the total.
                    int safeNum = Integer.parseInt(foodDetail.easyEatCount);
                    int ordinaryNum = Integer.parseInt(foodDetail.moderateVotes);
                    int forbiddenNum = Integer.parseInt(foodDetail.avoidVotes);

                    // The bars share the width left after a fixed 100dp and one margin. Example:
                    // 1080 - 300 - 72 = 708px.
                    int usedWidth = AppUtils.dp2px(FoodsInfoActivity.this, 100.0F);
                    int otherWidth = screenWidth - usedWidth - margin;
                    int total = safeNum + ordinaryNum + forbiddenNum;
                    // With no votes, the bar widths keep whatever was set before, either from the
                    // layout or from an earlier load, and this also avoids dividing by zero.
                    if (total > 0) {
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) FoodsInfoActivity.this.barSafeView.getLayoutParams();
                        // Each bar gets its share of the width, rounded down. With votes 3, 1 and
                        // 0 and 708px, the widths are 531, 177 and 0.
                        params1.width = (int) ((safeNum + 0.0) * otherWidth / total);
                        FoodsInfoActivity.this.barSafeView.setLayoutParams(params1);

                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) FoodsInfoActivity.this.barModerateView.getLayoutParams();
                        params2.width = (int) ((ordinaryNum + 0.0) * otherWidth / total);
                        FoodsInfoActivity.this.barModerateView.setLayoutParams(params2);

                        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) FoodsInfoActivity.this.barAvoidView.getLayoutParams();
                        params3.width = (int) ((forbiddenNum + 0.0) * otherWidth / total);
                        FoodsInfoActivity.this.barAvoidView.setLayoutParams(params3);
                    }

                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.easyEatCount, "票", voteSafeCount);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.moderateVotes, "票", voteModerateCount);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.avoidVotes, "票", voteAvoidCount);

                    // The total is the same sum used for the bars, shown inside a fixed sentence.
                    voteTotalView.setText("一共有" + (safeNum + ordinaryNum + forbiddenNum) + "位痛友参与投票");
                    // myVote "1", "2" or "3" highlights the matching button and sets the other two
                    // to the unselected style. Any other value leaves all three as they were.
                    if ("1".equals(foodDetail.myVote)) {
                        FoodsInfoActivity.this.voteSafeView.setBackgroundResource(R.drawable.ic_vote_selected);
                        FoodsInfoActivity.this.voteModerateView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteAvoidView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteSafeLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        FoodsInfoActivity.this.voteModerateLabel.setTextColor(Color.parseColor("#252528"));
                        FoodsInfoActivity.this.voteAvoidLabel.setTextColor(Color.parseColor("#252528"));
                    } else if ("2".equals(foodDetail.myVote)) {
                        FoodsInfoActivity.this.voteModerateView.setBackgroundResource(R.drawable.ic_vote_selected);
                        FoodsInfoActivity.this.voteSafeView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteAvoidView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteModerateLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        FoodsInfoActivity.this.voteSafeLabel.setTextColor(Color.parseColor("#252528"));
                        FoodsInfoActivity.this.voteAvoidLabel.setTextColor(Color.parseColor("#252528"));
                    } else if ("3".equals(foodDetail.myVote)) {
                        FoodsInfoActivity.this.voteAvoidView.setBackgroundResource(R.drawable.ic_vote_selected);
                        FoodsInfoActivity.this.voteSafeView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteModerateView.setBackgroundResource(R.drawable.ic_vote_un_selected);
                        FoodsInfoActivity.this.voteAvoidLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        FoodsInfoActivity.this.voteSafeLabel.setTextColor(Color.parseColor("#252528"));
                        FoodsInfoActivity.this.voteModerateLabel.setTextColor(Color.parseColor("#252528"));
                    }

                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.protein, "g", proteinView);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.fat, "g", fatView);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.carbs, "g", carbsView);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.fiber, "g", fiberView);
                    AppHelpers.appendTwoAndShow(new StringBuilder(), foodDetail.calories, "kcal", caloriesView);

                    FoodsInfoActivity.this.summaryView.setText(foodDetail.summary);

                    // The note block is shown only when there is note text, so an empty note
                    // leaves no blank gap.
                    if (TextUtils.isEmpty(foodDetail.note)) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteLayout.setVisibility(View.VISIBLE);
                        noteView.setText(foodDetail.note);
                    }

                    // The tip needs both a title and content. If either is empty, the whole tip
                    // block is hidden.
                    if (TextUtils.isEmpty(foodDetail.tipTitle) || TextUtils.isEmpty(foodDetail.tipContent)) {
                        tipLayout.setVisibility(View.GONE);
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        tipTitleView.setText(foodDetail.tipTitle);
                        tipContentView.setText(foodDetail.tipContent);
                    }

                    // The collect look is set here from the server value. Handler messages 2 and 4
                    // change the same views when the user collects or uncollects between loads.
                    if ("1".equals(foodDetail.collected)) {
                        collectIconView.setImageResource(R.drawable.ic_heart_gold);
                        collectLabelView.setTextColor(Color.parseColor("#FFE956"));
                    } else {
                        collectIconView.setImageResource(R.drawable.ic_heart);
                        collectLabelView.setTextColor(Color.parseColor("#A0A0A0"));
                    }
                }

                // Mode 1 ends the pull-to-refresh and replaces the list. Mode 2 ends the load-more
                // and adds the page to the end.
                if (loadMode == 1) {
                    refreshLayout.finishRefreshing();
                    adapter.setComments(comments);
                } else {
                    FoodsInfoActivity.this.refreshLayout.finishLoadmore();
                    adapter.appendComments(comments);
                }

                // The empty view appears only when the first page has no comments. A short
                // load-more page hides it.
                if (loadMode == 1 && (comments == null || comments.isEmpty())) {
                    FoodsInfoActivity.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    FoodsInfoActivity.this.emptyView.setVisibility(View.GONE);
                }

                // A page with fewer than 20 items, or none at all, is taken as the last one, and
                // load-more is switched off. Example: page 1 returns 20, so pageNo becomes 2; page
                // 2 then returns 7, so load-more stops and pageNo stays at 2.
                if (comments == null || comments.size() < 20) {
                    FoodsInfoActivity.this.refreshLayout.setEnableLoadmore(false);
                    FoodsInfoActivity.this.refreshLayout.setAutoLoadMore(false);
                } else {
                    // pageNo moves forward only after a full page, so the next mode-2 call asks
                    // for the following page.
                    FoodsInfoActivity.this.pageNo++;
                    FoodsInfoActivity.this.refreshLayout.setEnableLoadmore(true);
                    FoodsInfoActivity.this.refreshLayout.setAutoLoadMore(true);
                }
            } else {
                // On a failed load, both indicators are closed whatever the mode, and the shown
                // data and paging state stay as they were.
                FoodsInfoActivity.this.refreshLayout.finishRefreshing();
                FoodsInfoActivity.this.refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * Sends the vote on a new worker thread, because a network call cannot run on the UI thread.
     * The outcome comes back as handler message 1 (reload) or message 0 (error text).
     */
    public final void vote(final String voteType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // voteType is "1", "2" or "3", matching the button that was clicked. The last
                // argument is always an empty string here.
                ApiResponse apiResponse = ApiClient.voteFood(foodId, voteType, "");
                if (apiResponse.success) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendMessage(handler.obtainMessage(0, apiResponse.message));
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Until the first load sets foodDetail, every click is ignored, including the sort tabs,
        // share and error report.
        if (foodDetail == null) {
            return;
        }
        if (v.getId() == R.id.layout_vote_safe) {
            vote("1");
            MobclickAgent.onEvent(this, "PQfooddetails_clickvote", "随便吃");
        } else if (v.getId() == R.id.layout_vote_moderate) {
            vote("2");
            MobclickAgent.onEvent(this, "PQfooddetails_clickvote", "吃多会痛");
        } else if (v.getId() == R.id.layout_vote_avoid) {
            vote("3");
            MobclickAgent.onEvent(this, "PQfooddetails_clickvote", "不能吃");
        } else if (v.getId() == R.id.layout_collect) {
            MobclickAgent.onEvent(this, "PQfooddetails_clickcollect");
            // FoodsInfoTask is given this activity and run on its own thread, and any result comes
            // back through the activity's handler.
            new Thread(new FoodsInfoTask(this)).start();
        } else if (v.getId() == R.id.layout_bottom_error) {
            // The error-report screen gets both the id and the loaded name, which is why
            // foodDetail must be set first.
            Intent intent = new Intent(this, FoodsErrorActivity.class);
            intent.putExtra("food_id", foodId);
            intent.putExtra("food_name", foodDetail.name);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_bottom_comment) {
            MobclickAgent.onEvent(this, "PQfooddetails_clickcommentbox");
            // The returned dialog is kept in the inherited dialog field, and the handler is passed
            // along, so a later handler message closes the dialog through dismissDialog.
            dialog = ShareDialogHelper.showCommentInputDialog(FoodsInfoActivity.this, foodId, "", "", "", handler);
        } else if (v.getId() == R.id.tv_sort_hot) {
            MobclickAgent.onEvent(this, "PQfooddetails_clickswitchsort", "最热");
            // The sort value is set before loadFoods(1), and the new task copies it when it
            // starts, so the reload uses the new ordering.
            this.sortType = "0";
            sortHotView.setBackgroundResource(R.drawable.bg_sort_selected);
            sortHotView.setTextColor(Color.parseColor("#252528"));
            sortNewView.setTextColor(Color.parseColor("#909399"));
            sortNewView.setBackground(null);
            // A mode-1 call always cancels the running task, even a load-more for the old
            // ordering, so pages sorted two ways are never mixed.
            loadFoods(1);
        } else if (v.getId() == R.id.tv_sort_new) {
            MobclickAgent.onEvent(this, "PQfooddetails_clickswitchsort", "最新");
            this.sortType = "1";
            sortHotView.setBackground(null);
            sortHotView.setTextColor(Color.parseColor("#909399"));
            sortNewView.setTextColor(Color.parseColor("#252528"));
            sortNewView.setBackgroundResource(R.drawable.bg_sort_selected);
            loadFoods(1);
        } else if (v.getId() == R.id.layout_bottom_share) {
            MobclickAgent.onEvent(this, "PQfooddetails_clickshare");
            ShareDialogHelper.showShareDialog(this, "1", foodId, "");
        }
    }
}
