/*
 * Shows one drug's detail screen: its name, indication and company, up to three price-comparison
 * entries, and a paged list of comments, all from a single POST request. Every load goes through
 * loadData, which starts a DrugLoadTask on the thread pool. That task reads the shared pageNo,
 * tabType and drugId fields, parses the reply into a Drug, and in onPostExecute fills the list
 * header. It then either replaces or appends the adapter's comments and advances pageNo when a
 * full page arrives. Pull to refresh, either tab click, the comment-added broadcast and message 3
 * on messageHandler all lead to loadData(1), which restarts from page one.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import app.adapter.CommentAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataParser;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.Comment;
import app.gout.model.Drug;

import java.util.List;

import org.json.JSONObject;

public class DrugInfoActivity extends BaseActivity implements View.OnClickListener {
    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public View headerView, footerView;
    public TextView nameText, indicationText, companyText;
    public View emptyPlaceholder;
    public View firstItemView, secondItemView, thirdItemView;
    public ImageView firstItemImage, secondItemImage, thirdItemImage,
            firstItemBadge, secondItemBadge, thirdItemBadge;
    public TextView firstItemTitle, secondItemTitle, thirdItemTitle,
            firstItemPrice, secondItemPrice, thirdItemPrice;
    public TextView firstItemSubtitle, secondItemSubtitle, thirdItemSubtitle;
    public TextView commentCountText, leftTab, rightTab;
    public TitleLayout titleLayout;
    public CommentAdapter adapter;
    public View emptyView;
    public DrugLoadTask loadTask;
    /**
     * tabType is sent as the request's "type" field. The left tab sets it to "0" and the right tab
     * to "1", and it starts as "1".
     */
    public String drugId, tabType = "1";
    public Drug drug;
    /**
     * pageNo is the page the next request will ask for. A reload resets it to 1, and onPostExecute
     * increments it after a full page of comments, so a load-more asks for the following page.
     */
    public int pageNo = 1;
    /**
     * A pull-down refresh reloads from page one, and a pull-up load-more asks for the page held in
     * pageNo.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug);
        // Registered here and unregistered in onDestroy, so the receiver reloads page one only
        // while this activity exists.
        AppUtils.registerReceiver(this, "panda_gout_fcommentadd_success", commentReceiver);

        drugId = getIntent().getStringExtra("drug_id");
        titleLayout = (TitleLayout) findViewById(R.id.drug_title);
        setupTitleLayout(titleLayout);
        findViewById(R.id.drug_add_btn).setOnClickListener(this);

        // The header and footer are inflated without a parent because the ListView attaches them
        // in addHeaderView and addFooterView. The drug details and price slots live in the header,
        // so they scroll together with the comments.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_drug_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_drug_footer, null);
        commentCountText = (TextView) headerView.findViewById(R.id.drug_comments_count_text);
        leftTab = (TextView) headerView.findViewById(R.id.drug_comments_tab_left);
        rightTab = (TextView) headerView.findViewById(R.id.drug_comments_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        emptyView = headerView.findViewById(R.id.drug_comments_empty);
        headerView.findViewById(R.id.drug_info_btn).setOnClickListener(this);
        headerView.findViewById(R.id.drug_price_compare).setOnClickListener(this);
        nameText = (TextView) headerView.findViewById(R.id.drug_name_text);
        indicationText = (TextView) headerView.findViewById(R.id.drug_indication_text);
        companyText = (TextView) headerView.findViewById(R.id.drug_company_name);
        emptyPlaceholder = headerView.findViewById(R.id.drug_price_compare_empty);

        // There are three fixed price slots. Each click reaches onClick, which opens the URL that
        // onPostExecute stored in the slot's tag.
        firstItemView = headerView.findViewById(R.id.drug_price_compare_first);
        firstItemView.setOnClickListener(this);
        firstItemImage = (ImageView) headerView.findViewById(R.id.drug_first_image);
        firstItemTitle = (TextView) headerView.findViewById(R.id.drug_first_title);
        firstItemPrice = (TextView) headerView.findViewById(R.id.drug_first_price);
        firstItemBadge = (ImageView) headerView.findViewById(R.id.drug_first_badge);
        firstItemSubtitle = (TextView) headerView.findViewById(R.id.drug_first_subtitle);
        secondItemView = headerView.findViewById(R.id.drug_price_compare_second);
        secondItemView.setOnClickListener(this);
        secondItemImage = (ImageView) headerView.findViewById(R.id.drug_second_image);
        secondItemTitle = (TextView) headerView.findViewById(R.id.drug_second_title);
        secondItemPrice = (TextView) headerView.findViewById(R.id.drug_second_price);
        secondItemBadge = (ImageView) headerView.findViewById(R.id.drug_second_badge);
        secondItemSubtitle = (TextView) headerView.findViewById(R.id.drug_second_subtitle);
        thirdItemView = headerView.findViewById(R.id.drug_price_compare_third);
        thirdItemView.setOnClickListener(this);
        thirdItemImage = (ImageView) headerView.findViewById(R.id.drug_third_image);
        thirdItemTitle = (TextView) headerView.findViewById(R.id.drug_third_title);
        thirdItemPrice = (TextView) headerView.findViewById(R.id.drug_third_price);
        thirdItemBadge = (ImageView) headerView.findViewById(R.id.drug_third_badge);
        thirdItemSubtitle = (TextView) headerView.findViewById(R.id.drug_third_subtitle);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        // The adapter is built with this drug's id, and mHeaderCount is set to 1 to match the
        // single header view added below.
        adapter = new CommentAdapter(this, drugId, "2");
        adapter.mHeaderCount = 1;
        adapter.mParentCommentId = "";
        adapter.mHighlightColor = "#F5F5F5";
        listView = (ListView) findViewById(R.id.drug_listview);
        // The header and footer are added before setAdapter, which older platform versions
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // First load of page one. Until it succeeds, drug stays null and the instructions and
        // price-list buttons do nothing.
        loadData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so later comment-added broadcasts no longer
        // trigger loads here.
        AppUtils.unregisterReceiver(this, commentReceiver);
    }

    /**
     * Receives messages from the comment input dialog opened in onClick. Every message first calls
     * dismissDialog. Message 0 shows the String in obj as a toast, and message 3 reloads comments
     * from page one.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 0:
                    String info = (String) msg.obj;
                    showToast(info);
                    break;
                case 3: {
                    loadData(1);
                    break;
                }
                default:
                    break;
            }
        }
    };


    // action 1 reloads from the first page, 2 loads the next page
    public void loadData(int action) {
        // A load-more is dropped while a request is running. A reload cancels the running request
        // and starts again, so a tab switch or refresh always shows the current tab's comments.
        if( loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING) ) {
            if( action != 1 ) return ;
            loadTask.cancel(true);
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a cancelled
            // load-more would leave its spinner running unless it is finished here. A cancelled
            // refresh needs nothing, because the new reload finishes refreshing itself.
            if( loadTask.loadMode == 2 ) refreshLayout.finishLoadmore();
        }
        // pageNo must be reset before the task starts, because doInBackground reads the field
        // rather than taking it as an argument.
        if( action == 1 ) pageNo = 1;
        loadTask = new DrugLoadTask(action);
        // The thread-pool executor runs this task beside any other AsyncTasks instead of queueing
        // it behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Fetches and parses one page on a background thread, then updates the header, the comment
     * list and the paging state on the UI thread.
     */
    public class DrugLoadTask extends AsyncTask<Void, Void, Drug> {
        /**
         * 1 means a reload, which replaces the comments and finishes refreshing; 2 means a
         * load-more, which appends and finishes loading more. loadData also reads it to know which
         * spinner a cancelled task leaves running.
         */
        public int loadMode;

        public DrugLoadTask(int mode) {
            loadMode = mode;
        }

        @Override
        public Drug doInBackground(Void... voids) {
            // The activity's fields are read once, at the start of the background work, so the
            // whole request uses one consistent page, tab and drug id.
            int pageNo = DrugInfoActivity.this.pageNo;
            String tabType = DrugInfoActivity.this.tabType;
            String id = DrugInfoActivity.this.drugId;
            // If postJson throws, result stays empty and the exception is not reported; the
            // response check below then decides the outcome.
            String result = "";

            try {
                JSONObject json = new JSONObject();
                json.put("drugId", id);
                json.put("type", tabType);
                json.put("pageNo", pageNo);
                // This page size of 20 is the same threshold onPostExecute uses to decide whether
                // another page may exist.
                json.put("pageSize", 20);
                result = AppUtils.postJson(ApiUrls.drugInfoUrl, json);
            } catch (Exception e) {
            }

            // A drug is returned only for a successful, non-empty result. Any other outcome,
            // including an exception while parsing, returns null, and onPostExecute then just
            // stops both spinners.
            ApiResponse resp = ApiResponse.parse(result);
            if (resp.success) {
                result = resp.result;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        // Each field is read with "" as the fallback argument.
                        // DrugInstructonsActivity later shows a row only when its field is not
                        // exactly "".
                        String drugId = AppUtils.getJsonString(obj, "drugId", "");
                        String cnName = AppUtils.getJsonString(obj, "cnName", "");
                        String commonName = AppUtils.getJsonString(obj, "commonName", "");
                        String form = AppUtils.getJsonString(obj, "form", "");
                        String companyName = AppUtils.getJsonString(obj, "companyName", "");
                        String component = AppUtils.getJsonString(obj, "component", "");
                        String indication = AppUtils.getJsonString(obj, "indication", "");
                        String dosage = AppUtils.getJsonString(obj, "dosage", "");
                        String adverseReactions = AppUtils.getJsonString(obj, "adverseReactions", "");
                        String contraindications = AppUtils.getJsonString(obj, "contraindications", "");
                        String precautions = AppUtils.getJsonString(obj, "precautions", "");
                        String drugInteractions = AppUtils.getJsonString(obj, "drugInteractions", "");
                        String storage = AppUtils.getJsonString(obj, "storage", "");
                        String period = AppUtils.getJsonString(obj, "period", "");
                        String approveCode = AppUtils.getJsonString(obj, "approveCode", "");
                        String otc = AppUtils.getJsonString(obj, "otc", "");
                        String cateName = AppUtils.getJsonString(obj, "cateName", "");
                        String imgUrl = AppUtils.getJsonString(obj, "imgUrl", "");
                        String drugType = AppUtils.getJsonString(obj, "drugType", "");
                        String description = AppUtils.getJsonString(obj, "description", "");

                        Drug drug = new Drug();
                        // The comment list and the comment total are both parsed from the same
                        // nested value. When the key is absent, neither field is set here.
                        if (obj.has("drugCommentPageView")) {
                            drug.comments = AppUtils.parseCommentList(AppUtils.getJsonString(obj, "drugCommentPageView", ""));
                            drug.commentCount = AppUtils.parseCommentTotal(AppUtils.getJsonString(obj, "drugCommentPageView", ""));
                        }
                        // The price-comparison entries are parsed into Drug objects, whose item
                        // fields fill the three header slots.
                        if (obj.has("drugPriceComparisonIPage")) {
                            String priceListStr = AppUtils.getJsonString(obj, "drugPriceComparisonIPage", "");
                            drug.priceList = DataParser.parseDrugList(priceListStr);
                        }
                        drug.id = drugId;
                        drug.cnName = cnName;
                        drug.commonName = commonName;
                        drug.form = form;
                        drug.companyName = companyName;
                        drug.component = component;
                        drug.indication = indication;
                        drug.dosage = dosage;
                        drug.adverseReactions = adverseReactions;
                        drug.contraindications = contraindications;
                        drug.precautions = precautions;
                        drug.drugInteractions = drugInteractions;
                        drug.storage = storage;
                        drug.period = period;
                        drug.approveCode = approveCode;
                        drug.otc = otc;
                        drug.cateName = cateName;
                        drug.imgUrl = imgUrl;
                        drug.drugType = drugType;
                        drug.description = description;
                        return drug;
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Drug drug) {
            super.onPostExecute(drug);
            if (drug != null) {
                DrugInfoActivity.this.drug = drug;
                List<Comment> comments = drug.comments;
                // The total is wrapped in parentheses; for example, a commentCount of 12 is shown
                // as "(12)".
                commentCountText.setText("(" + DrugInfoActivity.this.drug.commentCount + ")");

                Drug hdrug = DrugInfoActivity.this.drug;
                if (hdrug != null) {
                    titleLayout.setTitle(hdrug.cnName);
                    nameText.setText(DrugInfoActivity.this.drug.cnName);
                    indicationText.setText(DrugInfoActivity.this.drug.indication);
                    companyText.setText(DrugInfoActivity.this.drug.companyName);

                    List<Drug> priceList = DrugInfoActivity.this.drug.priceList;
                    // Slots are filled in order while entries remain. For example, with two
                    // entries the first and second slots are filled and made visible, and with
                    // none, only the empty placeholder is shown.
                    if (priceList != null && priceList.size() > 0) {
                        emptyPlaceholder.setVisibility(View.GONE);
                        firstItemView.setVisibility(View.VISIBLE);

                        Drug first = priceList.get(0);
                        firstItemTitle.setText(first.itemName);
                        firstItemPrice.setText(first.itemPrice);
                        // The subtitle joins its prefix and value with one space.
                        firstItemSubtitle.setText(first.itemSubtitlePrefix + " " + first.itemSubtitle);
                        // The tag keeps the entry's URL, which onClick parses and opens with a
                        // view intent.
                        firstItemView.setTag(first.itemUrl);
                        AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, first.imgUrl, firstItemImage);
                        AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, first.itemBadgeUrl, firstItemBadge);
                        if (priceList.size() > 1) {
                            secondItemView.setVisibility(View.VISIBLE);
                            Drug second = priceList.get(1);
                            secondItemTitle.setText(second.itemName);
                            secondItemPrice.setText(second.itemPrice);
                            secondItemSubtitle.setText(second.itemSubtitlePrefix + " " + second.itemSubtitle);
                            secondItemView.setTag(second.itemUrl);
                            AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, second.imgUrl, secondItemImage);
                            AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, second.itemBadgeUrl, secondItemBadge);
                        }
                        if (priceList.size() > 2) {
                            thirdItemView.setVisibility(View.VISIBLE);
                            Drug third = priceList.get(2);
                            thirdItemTitle.setText(third.itemName);
                            thirdItemPrice.setText(third.itemPrice);
                            thirdItemSubtitle.setText(third.itemSubtitlePrefix + " " + third.itemSubtitle);
                            thirdItemView.setTag(third.itemUrl);
                            AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, third.imgUrl, thirdItemImage);
                            AppUtils.loadImagePlaceholderA(DrugInfoActivity.this, third.itemBadgeUrl, thirdItemBadge);
                        }
                    } else {
                        emptyPlaceholder.setVisibility(View.VISIBLE);
                        firstItemView.setVisibility(View.GONE);
                        secondItemView.setVisibility(View.GONE);
                        thirdItemView.setVisibility(View.GONE);
                    }
                }

                // A reload replaces the adapter's comments, while a load-more appends the new page
                // after the comments already shown.
                if (loadMode == 1) {
                    refreshLayout.finishRefreshing();
                    adapter.setComments(comments);
                } else {
                    refreshLayout.finishLoadmore();
                    adapter.appendComments(comments);
                }

                // The empty view appears only when a reload returns no comments. An empty
                // load-more page leaves the earlier comments on screen and hides it.
                if (loadMode == 1 && (comments == null || comments.size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                // Getting at least 20 comments, a full page, means more may follow, so pageNo
                // advances and load-more stays on. For example, a reload returning 20 sets pageNo
                // to 2, and a later page of 7 turns load-more off.
                if (comments != null && comments.size() >= 20) {
                    DrugInfoActivity.this.pageNo++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                }
            } else {
                // On failure, pageNo is left unchanged, so the next attempt asks for the same page
                // again.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drug_add_btn:
                // The dialog is kept in the dialog field and given messageHandler to report back;
                // message 3 reloads the comments.
                dialog = ShareDialogHelper.showCommentInputDialog(this, drugId, "", "", "", messageHandler);
                break;
            case R.id.drug_comments_tab_left: {
                // tabType is set before loadData(1), because the new task reads it in the
                // background. The reload then cancels any running request for the old tab.
                tabType = "0";
                leftTab.setBackgroundResource(R.drawable.btn_blueborder_corner4);
                leftTab.setTextColor(Color.parseColor("#252528"));
                rightTab.setTextColor(Color.parseColor("#909399"));
                rightTab.setBackground(null);
                loadData(1);
                break;
            }
            case R.id.drug_comments_tab_right: {
                tabType = "1";
                leftTab.setBackground(null);
                leftTab.setTextColor(Color.parseColor("#909399"));
                rightTab.setTextColor(Color.parseColor("#252528"));
                rightTab.setBackgroundResource(R.drawable.btn_blueborder_corner4);
                loadData(1);
                break;
            }
            case R.id.drug_info_btn:
                // Does nothing until a load has succeeded. The whole Drug is passed as a
                // serializable extra, which DrugInstructonsActivity reads under the same
                // "drug_obj" key.
                if (drug != null) {
                    Intent intent = new Intent(this, DrugInstructonsActivity.class);
                    intent.putExtra("drug_obj", drug);
                    startActivity(intent);
                }
                break;
            case R.id.drug_price_compare:
                if (drug != null) {
                    Intent intent = new Intent(this, DrugPriceListActivity.class);
                    intent.putExtra("drug_id", drugId);
                    intent.putExtra("drug_name", drug.cnName);
                    startActivity(intent);
                }
                break;
            // All three slots share this branch: the URL stored in the clicked view's tag is
            // opened with an ACTION_VIEW intent.
            case R.id.drug_price_compare_first:
            case R.id.drug_price_compare_second:
            case R.id.drug_price_compare_third: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri webUrl = Uri.parse((String) v.getTag());
                intent.setData(webUrl);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reloads comments from page one whenever the comment-added broadcast registered in onCreate
     * arrives.
     */
    public BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1);
        }
    };
}
