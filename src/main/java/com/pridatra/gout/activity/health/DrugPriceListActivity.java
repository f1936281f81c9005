/*
 * Shows a price comparison list for a single drug named by the "drug_id" and "drug_name" intent
 * extras. Pages of 20 entries are fetched by posting JSON from an AsyncTask, with pageNo tracking
 * the next page to request. Pull-to-refresh reloads page 1 and replaces the list, and load-more
 * appends the next page. pageNo advances and load-more stays enabled only after a full page
 * arrives. Tapping an entry opens its itemUrl.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.DataParser;
import app.gout.model.Drug;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.util.AppHelpers;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 药品比价
 */
public class DrugPriceListActivity extends BaseActivity {

    public TitleLayout titleLayout;
    public TwinklingRefreshLayout refreshLayout;
    public View emptyView;
    public ListView listView;
    public PriceAdapter adapter;

    public LoadPricesTask loadTask;

    /**
     * Page to request on the next load; reset to 1 on refresh and incremented only after a full
     * page.
     */
    public int pageNo = 1;

    public String drugId;
    public String drugName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_price);

        drugId = getIntent().getStringExtra("drug_id");
        drugName = getIntent().getStringExtra("drug_name");

        //top bar info
        titleLayout = findViewById(R.id.layout_title);
        setupTitleLayout(titleLayout);
        titleLayout.setTitle(AppHelpers.newBuilderWith("比价：").append(drugName).toString());

        emptyView = findViewById(R.id.message_empty_view);

        refreshLayout = findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);

        refreshLayout.setOnRefreshListener(refreshListener);

        listView = findViewById(R.id.price_list_view);
        adapter = new PriceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Mode 1 is a fresh load from page 1; mode 2 requests the next page and appends it.
        loadData(1);
    }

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

    //加载数据
    public void loadData(int loadMode){
        // At most one load runs at a time; a refresh or load-more requested while a task is
        // running is dropped rather than queued.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            return;
        }
        if(loadMode == 1) {
            pageNo = 1;
        }
        loadTask = new LoadPricesTask(loadMode);
        // THREAD_POOL_EXECUTOR lets this task run even if other AsyncTasks are queued on the
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //load price list task
    public class LoadPricesTask extends AsyncTask<Void, Void, List<Drug>>{

        public int loadMode;
        public LoadPricesTask(int loadMode){
            this.loadMode = loadMode;
        }

        @Override
        public List<Drug> doInBackground(Void[] voids) {

            String result = "";
            // Any exception while building params or posting is caught, so parsing still runs on
            // the initial result value.
            try {
                JSONObject params = new JSONObject();
                params.put("drugId", drugId);
                params.put("pageNo", pageNo);
                // Page size 20 must match the threshold in onPostExecute that decides whether
                // another page may exist.
                params.put("pageSize", 20);
                result = AppUtils.postJson(ApiUrls.DRUG_PRICE_LIST_URL, params);
            } catch (Exception e) {}

            ApiResponse apiResponse = ApiResponse.parse(result);
            if(apiResponse.success){
                return DataParser.parseDrugList(apiResponse.result);
            }
            // Null signals a failed request; onPostExecute treats it as no data.
            return null;
        }

        @Override
        public void onPostExecute(List<Drug> list) {
            super.onPostExecute(list);

            // A refresh always clears the old items, so a failed refresh leaves an empty list. A
            // failed load-more keeps what is already shown.
            if(loadMode == 1){
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if(list != null){
                    adapter.items.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
            else {
                refreshLayout.finishLoadmore();
                if(list != null){
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            // The empty view appears only after a refresh with no results; an empty load-more
            // leaves the current list visible.
            if(loadMode == 1 && (list == null || list.size() == 0)){
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }

            // Example: a first load returning 20 items sets pageNo to 2 and enables load-more. If
            // page 2 then returns 7 items, pageNo stays 2 and load-more is disabled.
            if(list != null && list.size() >= 20){
                pageNo += 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
            else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }

    //adapter class
    public class PriceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        public class PriceViewHolder{
            public ImageView thumbnail;
            public TextView nameText;
            public TextView descText;
            public ImageView logoImage;
            public TextView priceText;
        }

        public Context context;
        public LayoutInflater inflater;
        public List<Drug> items;

        public PriceAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<Drug>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Out-of-range positions return null instead of throwing; getView and onItemClick skip
         * null items.
         */
        @Override
        public Drug getItem(int position) {
            try{
                return items.get(position);
            }
            catch (Exception e){
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view without a holder tag is treated as fresh and inflated again, so the
            // cast below always finds a PriceViewHolder.
            if(convertView == null || convertView.getTag() == null){
                PriceViewHolder holder = new PriceViewHolder();
                convertView = inflater.inflate(R.layout.item_drug_price, null);
                holder.thumbnail = convertView.findViewById(R.id.drug_icon);
                holder.nameText = convertView.findViewById(R.id.drug_name);
                holder.descText = convertView.findViewById(R.id.desc_text);
                holder.logoImage = convertView.findViewById(R.id.logo_image);
                holder.priceText = convertView.findViewById(R.id.price_text);
                convertView.setTag(holder);
            }

            PriceViewHolder holder = (PriceViewHolder)convertView.getTag();

            Drug bean = getItem(position);
            if(bean != null) {
                holder.nameText.setText(bean.itemName);
                holder.descText.setText(bean.itemSubtitle);

                // Price text is the subtitle prefix, a space, then itemPrice, written into
                // priceText through AppHelpers.appendAndSetText.
                AppHelpers.appendAndSetText(new StringBuilder().append(bean.itemSubtitlePrefix)
                        .append(" "), bean.itemPrice, holder.priceText);
                AppUtils.loadImageWithBitmapTarget(context, bean.imgUrl, holder.thumbnail);
                AppUtils.loadImageWithBitmapTarget(context, bean.itemBadgeUrl, holder.logoImage);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The ListView position indexes items directly; a stale or out-of-range position
            // yields null and the click is ignored.
            final Drug bean = getItem(position);
            if(bean == null){
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The price entry's itemUrl is opened by whatever app handles ACTION_VIEW for that
            // URI.
            intent.setData(Uri.parse(bean.itemUrl));
            startActivity(intent);
        }
    }
}
