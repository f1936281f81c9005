/*
 * Shows a paged, pull-to-refresh list of uploaded check-list records and opens a result screen
 * when a record is tapped. loadPage starts a LoadTask on the thread pool unless one is already
 * running. The task posts a JSON page request and parses the returned records array into
 * CheckListRecord objects. On the main thread it then replaces or appends adapter rows. The shared
 * pageNo field selects the page that is requested, and it advances only after a full page of 20,
 * which also keeps load-more enabled.
 */
package app.ui.checklist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.checklist.CheckListResultActivity;

import app.gout.helper.AppUtils;

import app.util.AppHelpers;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.CheckListRecord;
import app.ui.base.BaseFragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckListResultFragment extends BaseFragment {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public ResultAdapter adapter;
    public LoadTask loadTask;
    public int pageNo = 1;

    /**
     * Refresh passes type 1, which resets to page 1 and replaces the rows. Load-more passes 2,
     * which appends the page pageNo points to.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            CheckListResultFragment.this.loadPage(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            CheckListResultFragment.this.loadPage(2);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new ResultAdapter(activity);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Runs last so that refreshLayout and adapter exist before onPostExecute uses them.
        loadPage(1);
    }

    public void loadPage(int type){
        // A second gesture during a running load is ignored, not queued.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Any type other than 1 relies on pageNo having already been advanced by the previous full
        // page.
        if(type == 1){
            pageNo = 1;
        }

        loadTask = new LoadTask(type);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 并行版
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gene, container, false);
    }

    public class ResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public Context context;
        public List<CheckListRecord> items;
        public LayoutInflater inflater;

        public ResultAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        @Override
        public CheckListRecord getItem(int position){
            try{
                return items.get(position);
            } catch (Exception e){
                return null;
            }
        }

        public int getCount(){
            return items.size();
        }

        public long getItemId(int pos){
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            // A row is reused only when it carries a holder tag. Otherwise it is inflated, and its
            // views are cached in a new holder.
            if(convertView != null && convertView.getTag() != null){
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.item_check_list_result, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
                holder.summary = (TextView) convertView.findViewById(R.id.summary);
                holder.uploadTime = (TextView) convertView.findViewById(R.id.upload_time);
                convertView.setTag(holder);
            }

            CheckListRecord item = getItem(position);
            if(item != null){
                // The image for the current record is requested on every bind, including for
                // recycled rows whose ImageView showed another record.
                AppUtils.loadImageWithBitmapTarget(this.context, item.checkListUrl, holder.thumbnail);
                // The title shows checklistTime, which was already reformatted by
                // formatChineseDate during parsing.
                holder.title.setText(item.checklistTime);
                holder.hospital.setText(item.hospital);
                // The summary depends on the abnormal item names and on the count string from the
                // server. Empty names give a fixed text.
                if(TextUtils.isEmpty(item.abnormalItemNames)){
                    holder.summary.setText("无异常项目");
                } else {
                    String anomalyCount = item.abnormalItemCount;
                    // The count is compared as a string. With a count of 1, the single name is
                    // shown unchanged, followed by a fixed suffix.
                    if("1".equals(anomalyCount)){
                        holder.summary.setText(item.abnormalItemNames + "有异常");
                    } else if("2".equals(anomalyCount)){
                        // With a count of 2, commas become the Chinese enumeration comma, so A,B
                        // is shown as A、B.
                        String extra = item.abnormalItemNames.replace(",", "、");
                        holder.summary.setText(extra + "有异常");
                    } else {
                        // For other counts with more than two names, the first two names are
                        // shown, then the count in red through HTML. For example, names A,B,C with
                        // count 3 give A、B等, a red 3, and a fixed suffix.
                        String[] anomalyItems = item.abnormalItemNames.split(",");
                        if(anomalyItems.length > 2){
                            String extra = anomalyItems[0]+"、"+anomalyItems[1]+"等<font color='#F45B5B'>";
                            extra += item.abnormalItemCount + "</font>个项目有异常";
                            holder.summary.setText(Html.fromHtml(extra));
                        }
                    }
                }
                // The upload time is shown as received, with a fixed suffix and no reformatting.
                holder.uploadTime.setText(item.createTime + "上传");
            }

            return convertView;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id){
            CheckListRecord item = getItem(pos);
            if(item == null){
                return;
            }
            // The result activity receives the record's checklistId under the item_id extra.
            Intent intent = new Intent(context, CheckListResultActivity.class);
            intent.putExtra("item_id", item.checklistId);
            CheckListResultFragment.this.startActivity(intent);
        }

        public class ViewHolder {
            public ImageView thumbnail;
            public TextView title;
            public TextView hospital;
            public TextView summary;
            public TextView uploadTime;
        }
    }

    /**
     * page holds the load type from loadPage. The page number that is requested comes from the
     * fragment's pageNo.
     */
    public class LoadTask extends AsyncTask<Void, Integer, List<CheckListRecord>> {
        public int page;

        public LoadTask(int page){
            this.page = page;
        }

        @Override
        public List<CheckListRecord> doInBackground(Void... params) {
            // pageNo is read once, so the request body uses a single value.
            int currentPage = CheckListResultFragment.this.pageNo;
            String result = "";
            try {
                JSONObject body = new JSONObject();
                body.put("pageNo", currentPage);
                // This pageSize of 20 must match the full-page threshold in onPostExecute, or
                // paging stops early or requests past the end.
                body.put("pageSize", 20);
                result = AppUtils.postJson(ApiUrls.CHECK_LIST_URL, body);
            } catch (Exception e) {
                // a failed request is handled as an empty response
            }
            // Only a successful response is parsed. Its result is itself a JSON string that holds
            // a records array.
            ApiResponse response = ApiResponse.parse(result);
            // null, rather than an empty list, reaches onPostExecute for a failed request, an
            // unsuccessful response, empty data or a parse error.
            List<CheckListRecord> list = null;
            if (response.success) {
                String data = response.result;
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray records = new JSONObject(data).getJSONArray("records");
                        List<CheckListRecord> parsed = new ArrayList<>();
                        // Missing fields default to empty strings. list is set only after the loop
                        // finishes, so a JSON error in any record discards the whole page instead
                        // of keeping the rows parsed so far.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            CheckListRecord item = new CheckListRecord();
                            item.checklistId = AppUtils.getJsonString(record, "checklistId", "");
                            item.abnormalItemCount = AppUtils.getJsonString(record, "abnormalCheckItem", "");
                            item.abnormalItemNames = AppUtils.getJsonString(record, "abnormalCheckItemName", "");
                            AppUtils.getJsonString(record, "analysisStatus", "");
                            item.checkListUrl = AppUtils.getJsonString(record, "checkListUrl", "");
                            item.checklistTime = AppUtils.getJsonString(record, "checklistTime", "");
                            item.checklistTime = AppUtils.formatChineseDate(item.checklistTime);
                            item.createTime = AppUtils.getJsonString(record, "createTime", "");
                            item.hospital = AppUtils.getJsonString(record, "hospital", "");
                            parsed.add(item);
                        }
                        list = parsed;
                    }
                } catch (Exception e) {
                    // malformed data leaves the result empty
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(List<CheckListRecord> items){
            super.onPostExecute(items);
            // A refresh clears the rows even when the load failed. Load-more appends and redraws
            // only when records arrived.
            if(this.page == 1){
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if(items != null){
                    adapter.items.addAll(items);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                if(items != null){
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }

            // A page of 20 or more advances pageNo, for example from 1 to 2, and keeps auto
            // load-more on. Fewer rows or null disables it until the next refresh.
            if(items != null && items.size() >= 20){
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }
}
