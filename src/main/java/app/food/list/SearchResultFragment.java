/*
 * Shows one combined search-result page, for either a chosen hot-search entry or a typed name.
 * Matching foods and posts are placed in a ListView header. reload() writes the keyword into the
 * header and starts a SearchLoadTask, which posts the query on a pool thread and parses two lists
 * into a map. Back on the main thread, the task rebuilds both header containers, highlights the
 * keyword and attaches a click listener to each row. Pull-to-refresh calls reload() again, and the
 * two "more" buttons switch tabs of the host SearchAllActivity. Wherever both are set, hotSearch
 * takes precedence over searchName.
 */
package app.food.list;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.HealthOverviewAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.gout.helper.DataParser;
import app.gout.model.ArticleItem;
import app.gout.model.FoodCategory;
import app.gout.model.FoodItem;
import app.ui.base.BaseFragment;
import app.util.AppHelpers;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.SearchAllActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {

    public HealthOverviewAdapter adapter;
    public ListView resultList;
    public View headerView;
    public TwinklingRefreshLayout refreshLayout;

    public LinearLayout foodContainer;
    public LinearLayout qaContainer;
    public TextView keywordView;
    public TextView keywordHintView;
    public View foodEmptyView;
    public View qaEmptyView;
    /**
     * reload() reads these, and so does the task on its worker thread. When hotSearch is non-null,
     * its name is used for the header text and the highlight, and its id and type go into the
     * request as well.
     */
    public FoodCategory hotSearch;
    public String searchName;

    /**
     * Becomes true once the header views are bound in onActivityCreated. reload() writes the
     * keyword text only when this is set.
     */
    public boolean loaded = false;

    /**
     * The most recent task. reload() starts a new one only when this is null or not RUNNING, so
     * calls made during a load are dropped.
     */
    public SearchLoadTask loadTask;
    /**
     * Pull-down refresh and load-more both rerun the same first-page search.
     */
    public com.lcodecore.tkrefreshlayout.RefreshListenerAdapter refreshListener = new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            reload();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            reload();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_search_result_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because addHeaderView attaches it. The rows built by the task go
        // into containers inside this header.
        headerView = inflater.inflate(R.layout.header_food_search_result, null);


        View rv = rootView;
        refreshLayout = (TwinklingRefreshLayout) rv.findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Only pull-down refresh stays active. The request always asks for page 1, so there is no
        // further page to load.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);

        resultList = (ListView) rv.findViewById(R.id.list);
        // On older platform versions, header views must be added before setAdapter is called,
        // which is why this comes first.
        resultList.addHeaderView(headerView);
        adapter = new HealthOverviewAdapter(activity);
        resultList.setAdapter(adapter);

        headerView.findViewById(R.id.foodhot_more_btn).setOnClickListener(this);
        headerView.findViewById(R.id.qahot_more_btn).setOnClickListener(this);
        keywordView = (TextView) headerView.findViewById(R.id.food_name_tv);
        keywordHintView = (TextView) headerView.findViewById(R.id.tv2);
        foodEmptyView = headerView.findViewById(R.id.nodata_food);
        qaEmptyView = headerView.findViewById(R.id.nodata_qa);
        foodContainer = (LinearLayout) headerView.findViewById(R.id.food_box);
        qaContainer = (LinearLayout) headerView.findViewById(R.id.qa_box);
        // From here on the header views exist, so reload() may write the keyword; the first search
        // starts right away.
        loaded = true;
        reload();
    }

    /**
     * Writes the current keyword into both header text views, then starts a search unless one is
     * running. Example: with hotSearch null and searchName "rice", both views show "rice"; if both
     * are null, the old text stays but the search still runs.
     */
    public void reload() {
        if (loaded) {
            if (hotSearch != null) {
                keywordView.setText(hotSearch.name);
                keywordHintView.setText(hotSearch.name);
            } else if (searchName != null) {
                keywordView.setText(searchName);
                keywordHintView.setText(searchName);
            }
        }

        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new SearchLoadTask();
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not wait behind other AsyncTasks.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Each "more" button selects a tab of the host activity: the food button selects index 1 and
     * the post button selects index 2. The cast requires a SearchAllActivity host.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foodhot_more_btn:
                TabLayout tab1 = ((SearchAllActivity) activity).tabLayout;
                if (tab1 != null) {
                    tab1.getTabAt(1).select();
                }
                break;
            case R.id.qahot_more_btn:
                TabLayout tab2 = ((SearchAllActivity) activity).tabLayout;
                if (tab2 != null) {
                    tab2.getTabAt(2).select();
                }
                break;
        }
    }

    /**
     * Fetches the first page of combined results off the main thread and renders it on completion.
     * The map holds food items under "foodlist" and posts under "qalist". A null map means the
     * request, the status or the parsing failed.
     */
    public class SearchLoadTask extends AsyncTask<Void, Object, Map<String, List<?>>> {

        @SuppressWarnings("unchecked")
        @Override
        public Map<String, List<?>> doInBackground(Void... params) {
            String response = "";
            // Takes a local copy of both query fields once, so every line of the request body uses
            // the same values.
            FoodCategory q = hotSearch;
            String searchName1 = searchName;

            try {
                JSONObject data = new JSONObject();
                if (q != null) {
                    data.put("hotId", q.id);
                    data.put("hotType", q.type);
                }
                // Sent even when hotSearch is set. In org.json, put with a null value removes the
                // key, so a null name is just left out of the body.
                data.put("searchName", searchName1);
                data.put("pageNo", 1);
                data.put("pageSize", 3);

                // If anything throws, response stays the empty string and is still handed to
                // ApiResponse.parse.
                response = AppUtils.postJson(ApiUrls.searchAllUrl, data);
            } catch (Exception e) {
            }
            ApiResponse resp = ApiResponse.parse(response);
            Map<String, List<?>> result = null;
            if (resp.success) {
                String mainjson = resp.result;
                if (!TextUtils.isEmpty(mainjson)) {
                    try {
                        // The map is created before parsing, so a reply that holds neither key
                        // yields an empty map rather than null. The caller then shows both empty
                        // views.
                        result = new HashMap<String, List<?>>();
                        JSONObject jsonObject = new JSONObject(mainjson);
                        if (jsonObject.has("bbsTopicAnswerArticleListViewIPage")) {
                            String json1 = jsonObject.getString("bbsTopicAnswerArticleListViewIPage");
                            List<ArticleItem> qaListTemp = AppDataUtils.parseBbsPostList(json1);
                            result.put("qalist", qaListTemp);
                        }
                        if (jsonObject.has("hotFoodListViewIPage")) {
                            String json2 = jsonObject.getString("hotFoodListViewIPage");
                            List<FoodItem> templist = DataParser.parseFoodList(json2);
                            result.put("foodlist", templist);
                        }
                    } catch (Exception e) {
                        // A parse failure throws away any list already added, so partial results
                        // are never rendered.
                        result = null;
                    }
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Map<String, List<?>> result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped on every outcome, failures included.
            refreshLayout.finishRefreshing();
            // Both containers are cleared before refilling, so repeated reloads do not stack rows.
            foodContainer.removeAllViews();
            qaContainer.removeAllViews();
            if (result != null) {
                // These unchecked casts rely on the keys and element types that doInBackground
                // puts in the map.
                List<FoodItem> foodTempList = (List<FoodItem>) result.get("foodlist");
                List<ArticleItem> qaTempList = (List<ArticleItem>) result.get("qalist");
                if (foodTempList != null && foodTempList.size() > 0) {
                    foodEmptyView.setVisibility(View.GONE);
                    for (int i = 0; i < foodTempList.size(); i++) {
                        FoodItem item = foodTempList.get(i);
                        android.view.View foodItemView = null;
                        // A null entry produces no row and is skipped by the check below.
                        if (item != null) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            foodItemView = inflater.inflate(R.layout.item_food_overview, null);

                            ImageView img = (ImageView) foodItemView.findViewById(R.id.food_pic_img);
                            TextView nameView = (TextView) foodItemView.findViewById(R.id.name_tv);
                            TextView descView = (TextView) foodItemView.findViewById(R.id.food_description_tv);
                            TextView zteView = (TextView) foodItemView.findViewById(R.id.food_ztp_tv);
                            TextView yeView = (TextView) foodItemView.findViewById(R.id.food_ye_tv);
                            TextView tvStatus = (TextView) foodItemView.findViewById(R.id.tv_status);

                            AppUtils.loadRoundedBorderImage(activity, item.imageUrl, img);
                            // The highlight term uses the same precedence as the header:
                            // hotSearch's name first, then searchName.
                            String hotSearch1 = hotSearch != null ? hotSearch.name : searchName;
                            if (hotSearch1 != null && !"".equals(hotSearch1)) {
                                // Each exact, case-sensitive occurrence of the term is wrapped in
                                // a green font tag and rendered with Html.fromHtml. Example: name
                                // "low-fat milk" with term "milk" becomes "low-fat <font
                                // color='#2AD181'>milk</font>".
                                nameView.setText(Html.fromHtml(item.name.replace(hotSearch1, "<font color='#2AD181'>" + hotSearch1 + "</font>")));
                                descView.setText(Html.fromHtml(item.summary.replace(hotSearch1, "<font color='#2AD181'>" + hotSearch1 + "</font>")));
                            } else {
                                nameView.setText(item.name);
                                descView.setText(item.summary);
                            }

                            // A comment count of "0", null or empty hides the label but keeps its
                            // space (INVISIBLE). Otherwise a value such as "12" is shown followed
                            // by the comment-and-vote suffix.
                            if ("0".equals(item.commentCount) || TextUtils.isEmpty(item.commentCount)) {
                                zteView.setVisibility(View.INVISIBLE);
                            } else {
                                zteView.setVisibility(View.VISIBLE);
                                AppHelpers.appendTwoAndShow(new StringBuilder(), item.commentCount, "人评论及投票", zteView);
                            }

                            // A purine value other than "0" or empty takes priority. Otherwise the
                            // easy-eat count is shown unless it is "" or "0". Example: purine
                            // "150" shows the prefix, "150" and "mg/100g".
                            if ("0".equals(item.purine) || TextUtils.isEmpty(item.purine)) {
                                if ("".equals(item.easyEatCount) || "0".equals(item.easyEatCount)) {
                                    yeView.setText("");
                                } else {
                                    AppHelpers.appendTwoAndShow(new StringBuilder(), item.easyEatCount, "人觉得随便吃", yeView);
                                }

                            } else {
                                AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("嘌呤："), item.purine, "mg/100g", yeView);
                            }

                            // Levels "0", "1" and "2" map to three tags with green, amber and red
                            // text. Any other value, null included, hides the tag completely
                            // (GONE).
                            if ("0".equals(item.level)) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("放心吃");
                                tvStatus.setTextColor(Color.parseColor("#2AD181"));
                                tvStatus.setBackgroundResource(R.drawable.tag_zyc_textbg);
                            } else if ("1".equals(item.level)) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("少量吃");
                                tvStatus.setTextColor(Color.parseColor("#FFAB24"));
                                tvStatus.setBackgroundResource(R.drawable.tag_scc_textbg);
                            } else if ("2".equals(item.level)) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("谨慎吃");
                                tvStatus.setTextColor(Color.parseColor("#F45B5B"));
                                tvStatus.setBackgroundResource(R.drawable.tag_jsc_textbg);
                            } else {
                                tvStatus.setVisibility(View.GONE);
                            }
                            // Each row gets its own listener holding its item, so a tap opens that
                            // food's details.
                            foodItemView.setOnClickListener(new FoodItemClickListener(SearchResultFragment.this, item));
                        }
                        if (foodItemView != null) {
                            foodContainer.addView(foodItemView);
                        }

                    }
                } else {
                    // An absent or empty food list shows the food empty view, while the container
                    // stays cleared.
                    foodEmptyView.setVisibility(View.VISIBLE);
                }
                if (qaTempList != null && qaTempList.size() > 0) {
                    qaEmptyView.setVisibility(View.GONE);
                    for (int i = 0; i < qaTempList.size(); i++) {
                        ArticleItem item = qaTempList.get(i);
                        // The last post hides its divider line; every earlier post shows one.
                        boolean last = i == qaTempList.size() - 1 ? true : false;
                        View llItem = null;
                        if (item != null) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            llItem = inflater.inflate(R.layout.item_article_new, null);
                            View user_info_root = llItem.findViewById(R.id.user_info_root);

                            ImageView head = (ImageView) llItem.findViewById(R.id.head_img);
                            ImageView sharePic = (ImageView) llItem.findViewById(R.id.share_pic);
                            ImageView articleImg = (ImageView) llItem.findViewById(R.id.article_img);
                            TextView nicknameView = (TextView) llItem.findViewById(R.id.name_tv);
                            TextView titleView = (TextView) llItem.findViewById(R.id.article_title);
                            TextView articleTextView = (TextView) llItem.findViewById(R.id.article_text);
                            TextView zanView = (TextView) llItem.findViewById(R.id.zan_num_tv);
                            TextView reviewView = (TextView) llItem.findViewById(R.id.review_num_tv);
                            TextView tvFollow = (TextView) llItem.findViewById(R.id.tv_follow);
                            View view_line = llItem.findViewById(R.id.view_line);
                            View img_vip = llItem.findViewById(R.id.img_vip);

                            View split_line = llItem.findViewById(R.id.split_line);

                            // The VIP badge and the split line are hidden for every row in this
                            // list.
                            img_vip.setVisibility(View.GONE);
                            split_line.setVisibility(View.GONE);

                            if (last) {
                                view_line.setVisibility(View.GONE);
                            } else {
                                view_line.setVisibility(View.VISIBLE);
                            }
                            // Only an exactly empty header image gets the default avatar. Every
                            // other value, null included, goes to the image loader.
                            if ("".equals(item.headerImg)) {
                                head.setImageResource(R.drawable.ic_default_avatar);
                            } else {
                                AppUtils.loadImageWithListener(activity, item.headerImg, head);
                            }

                            String hotSearch1 = hotSearch != null ? hotSearch.name : searchName;
                            // A non-empty title gets the plain text first, which is then replaced
                            // by the highlighted version when a term exists. An empty title hides
                            // the view.
                            if (!"".equals(item.title)) {
                                titleView.setText(item.title);
                                titleView.setVisibility(View.VISIBLE);
                                if (hotSearch1 != null && !"".equals(hotSearch1)) {
                                    titleView.setText(Html.fromHtml(item.title.replace(hotSearch1, "<font color='#2AD181'>" + hotSearch1 + "</font>")));
                                }
                            } else {
                                titleView.setVisibility(View.GONE);
                            }
                            nicknameView.setText(item.userName);
                            if (hotSearch1 != null && !"".equals(hotSearch1)) {
                                // The content goes through stripHtmlTags first and is highlighted
                                // afterwards, so the inserted font tags are not themselves
                                // stripped.
                                String str = AppUtils.stripHtmlTags(item.content);
                                articleTextView.setText(Html.fromHtml(str.replace(hotSearch1, "<font color='#2AD181'>" + hotSearch1 + "</font>")));
                            } else {
                                articleTextView.setText(AppUtils.stripHtmlTags(item.content));
                            }

                            // Posts with bbsType "0" show follow and browse counts plus the follow
                            // label. Every other post shows like and comment counts and hides the
                            // label.
                            if ("0".equals(item.bbsType)) {
                                zanView.setText(item.followCount + "关注");
                                AppHelpers.appendTwoAndShow(new StringBuilder(), item.browseCount, "浏览", reviewView);
                                tvFollow.setVisibility(View.VISIBLE);
                            } else {
                                zanView.setText(item.likeCount + "点赞");
                                AppHelpers.appendTwoAndShow(new StringBuilder(), item.commentCount, "评论", reviewView);
                                tvFollow.setVisibility(View.GONE);
                            }
                            // A non-empty imageUrl shows a single cover image that opens full size
                            // when tapped. Without one, the first entry of imageUrls, if any, is
                            // shown as a thumbnail next to the text.
                            if (!"".equals(item.imageUrl)) {
                                articleImg.setVisibility(View.VISIBLE);
                                articleTextView.setVisibility(View.GONE);
                                sharePic.setVisibility(View.GONE);
                                AppUtils.loadImageWithBitmapTarget(activity, item.imageUrl, articleImg);
                                articleImg.setOnClickListener(new ShareClickListener(SearchResultFragment.this, item));
                            } else {
                                articleImg.setVisibility(View.GONE);
                                articleTextView.setVisibility(View.VISIBLE);
                                if (item.imageUrls != null && item.imageUrls.size() > 0) {
                                    sharePic.setVisibility(View.VISIBLE);
                                    AppUtils.loadImageWithBitmapTarget(activity, item.imageUrls.get(0), sharePic);
                                } else {
                                    sharePic.setVisibility(View.GONE);
                                }
                            }

                            // This runs after the image branch and overrides its choice: any
                            // non-empty content shows the excerpt, even if a cover image had
                            // hidden it, and empty content hides it.
                            if ("".equals(item.content)) {
                                articleTextView.setVisibility(View.GONE);
                            } else {
                                articleTextView.setVisibility(View.VISIBLE);
                            }

                            // The author area and the whole row get separate listeners. A tap on
                            // the author area opens that user's post list; a tap elsewhere opens
                            // the post.
                            user_info_root.setOnClickListener(new AuthorClickListener(SearchResultFragment.this, item));
                            llItem.setOnClickListener(new PostItemClickListener(SearchResultFragment.this, item));
                        }
                        if (llItem != null) {
                            qaContainer.addView(llItem);
                        }
                    }
                } else {
                    qaEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // A null map shows both empty views, with both containers already cleared above.
                foodEmptyView.setVisibility(View.VISIBLE);
                qaEmptyView.setVisibility(View.VISIBLE);
            }
        }

    }
}
