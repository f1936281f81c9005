/*
 * Shows one urine test report: its title in a list header, its date and remarks in a footer, and
 * its check items as rows in between. The report either arrives serialized in the intent as
 * "result", or is fetched by the id in "utr_id" through LoadScanResultTask. Both paths end in
 * bindResult, which fills the header and footer and replaces the adapter's rows. Pull-down and
 * load-more both reload the same report, and load-more starts disabled. Each row's detail view
 * opens the interpretation screen for that check item.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.gout.model.CheckInfo;
import app.gout.model.UrineTestReport;
import app.gout.helper.ShareDialogHelper;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UrineTestScanResultActivity extends BaseActivity {

    /**
     * Id of the report to load; bindResult overwrites it with the id of the report it binds.
     */
    public String utrId;
    /**
     * Report currently shown. It is set from the intent or from a successful load, and a failed
     * load never clears it.
     */
    public UrineTestReport result;

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public ScanResultAdapter adapter;

    public View headerView;
    public View footerView;

    public TextView titleView;
    public TextView timeView;
    public TextView noteView;


    public LoadScanResultTask loadTask;
    public void loadResult(){
        // The call is ignored while a load is running. A new task is made each time because an
        // AsyncTask runs only once.
        if(loadTask==null|| loadTask.getStatus()!= AsyncTask.Status.RUNNING){
            loadTask = new LoadScanResultTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class LoadScanResultTask extends AsyncTask<Void,Integer,UrineTestReport> {


        @Override
        public UrineTestReport doInBackground(Void... params) {
            // The id is read from the activity, which bindResult keeps in step with the report on
            // screen.
            String utrId = UrineTestScanResultActivity.this.utrId;
            String info = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("utrId", utrId);
                info = AppUtils.postJson(ApiUrls.URINE_TEST_DETAIL_URL,jsonObject);
            } catch (Exception e) {
            }
            ApiResponse response = ApiResponse.parse(info);
            if(response.success){
                // On success the raw result string goes straight to the shared parser, which may
                // itself return null.
                return ShareDialogHelper.parseUrineTestReport(response.result);
            }
            return null;
        }

        @Override
        public void onPostExecute(UrineTestReport report) {
            super.onPostExecute(report);
            // Both indicators are closed because refresh and load-more both start this same task,
            // and either may be pending.
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();

            // A null report leaves the current content in place.
            if(report!=null) {
                result = report;
                bindResult();

            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_test_scan_result);

        // Either extra may be present. A caller with a full report passes it as "result", and a
        // caller with only an id passes "utr_id" so the report is fetched.
        utrId = getIntent().getStringExtra("utr_id");
        result = (UrineTestReport) getIntent().getSerializableExtra("result");
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_view_urine_test_scan_result, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view_urine_test_scan_result, null);

        titleView = (TextView) headerView.findViewById(R.id.header_title_view);
        timeView = (TextView) footerView.findViewById(R.id.time_view);
        noteView = (TextView) footerView.findViewById(R.id.note_view);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Load-more stays off; pulling only reloads the single report.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        listView = (ListView) findViewById(R.id.list_view);
        // The header and footer are added before setAdapter, which older Android versions require
        // for addHeaderView.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        adapter = new ScanResultAdapter(this);
        listView.setAdapter(adapter);
        // Binds the report from the intent right away, and does nothing if none was passed.
        bindResult();

        // A fetch happens only when no report came with the intent and a non-empty id did. With
        // neither, the screen stays blank.
        if(this.result==null &&this.utrId!=null&&!"".equals(utrId)){
            loadResult();
        }
    }

    /**
     * Needs the header view, footer view and adapter to exist, so it runs only after onCreate has
     * built them. Rows are replaced, not appended, and a null item list empties them.
     */
    public final void bindResult(){
        if(result!=null){
            // utrId is kept pointing at the shown report so that a later refresh reloads the same
            // one.
            this.utrId = this.result.id;
            titleView.setText(this.result.title);
            timeView.setText(this.result.date);
            noteView.setText(this.result.remarks);

            ScanResultAdapter adapter = this.adapter;
            List<CheckInfo> items = this.result.items;
            adapter.items.clear();
            if (items != null) {
                adapter.items.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }


    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadResult();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadResult();
        }
    };



    public class ScanResultAdapter extends BaseAdapter{
        public Context context;
        public LayoutInflater inflater;
        public List<CheckInfo> items;

        public ScanResultAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<CheckInfo>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            try {
                return items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanItemHolder holder;
            if(convertView==null || convertView.getTag()==null){
                holder= new ScanItemHolder();
                convertView = inflater.inflate(R.layout.item_urine_test_scan_result, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.title_view);
                holder.valueView = (TextView) convertView.findViewById(R.id.item_value_view);
                holder.statusView = (TextView) convertView.findViewById(R.id.status_view);
                holder.rangeView = (TextView) convertView.findViewById(R.id.range_view);
                holder.detailView = (TextView) convertView.findViewById(R.id.detail_view);
                convertView.setTag(holder);
            }else{
                holder = (ScanItemHolder) convertView.getTag();
            }

            CheckInfo item = null;
            try {
                // An out-of-range position leaves item null, and the row keeps whatever text its
                // recycled view had.
                item = items.get(position);
            } catch (Exception e) {
            }
            if(item!=null){
                holder.nameView.setText(item.name);
                holder.valueView.setText(item.value);
                // Status "1" marks the value as abnormal and colors it #F45B5B; any other status
                // uses #252528.
                if("1".equals(item.status)){
                    holder.statusView.setTextColor(Color.parseColor("#F45B5B"));
                }else{
                    holder.statusView.setTextColor(Color.parseColor("#252528"));
                }
                holder.statusView.setText(item.detailValueDesc);
                holder.rangeView.setText(item.range);


                final CheckInfo checkInfo = item;
                // The listener is set again on every bind because rows are recycled. The final
                // copy ties it to this row's item. For a null item, the old listener stays.
                holder.detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UrineTestScanResultItemActivity.class);
                        intent.putExtra("urine_item", checkInfo);
                        startActivity(intent);
                    }
                });
            }


            return convertView;
        }

        public class ScanItemHolder{
            public TextView nameView;
            public TextView valueView;
            public TextView statusView;
            public TextView rangeView;
            public TextView detailView;
        }
    }
}
