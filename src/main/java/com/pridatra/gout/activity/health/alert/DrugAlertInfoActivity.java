/*
 * Shows one drug reminder's details as a read-only screen. onCreate reads the reminder id from the
 * intent, wires the views and adapter, and then starts LoadDrugAlertInfoTask on a background
 * thread with this activity. When message 1 reaches the handler and the alert field is set, it
 * fills in the date range, the optional repeat row, the reminder times and the drug list, and
 * sizes the list to hold every row. The copy button opens DrugAlertAddActivity with the same id
 * and waits for a result; a RESULT_OK there is passed back to this screen's caller before it
 * closes.
 */
package com.pridatra.gout.activity.health.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import app.util.AppHelpers;
import app.gout.alert.ui.LoadDrugAlertInfoTask;
import app.gout.model.DrugAlertItem;
import app.gout.model.DrugReminder;

import java.util.ArrayList;
import java.util.List;

public class DrugAlertInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value of the drug_alert_id extra, or null when the intent lacks it; it is passed on
     * unchanged to the copy screen.
     */
    public String alertId;

    public TextView dateText;
    public View cycleView;
    public TextView cycleText;
    public TextView remarkText;

    /**
     * Cast to LinearLayout.LayoutParams, so the list view's parent in the layout must be a
     * LinearLayout, otherwise onCreate throws ClassCastException.
     */
    public LinearLayout.LayoutParams listLayoutParams;
    public InfoAdapter adapter;
    public ListView listView;
    /**
     * Fixed pixel height of one drug row, converted from 32dp in onCreate, used to give the list
     * an explicit total height.
     */
    public int itemHeight;
    /**
     * InfoAdapter rows read this object's noteIds, so it must be non-null whenever the adapter
     * holds items; the handler only fills the adapter after checking it.
     */
    public DrugReminder alert;


    // Message 1 fills the views once the alert details have been loaded
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && alert != null){
                // Each dash inside startTime and endTime becomes a dot, so the single dash left
                // between the two values separates start from end.
                dateText.setText(alert.startTime.replace("-", ".") + "-"
                +alert.endTime.replace("-","."));
                // The repeat row is shown only when reminderType is exactly "1"; any other value, null
                // included, hides it.
                if ("1".equals(alert.reminderType)){
                    cycleView.setVisibility(View.VISIBLE);
                    AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("隔"), alert.intervalDays, "天", cycleText);
                }else {
                    cycleView.setVisibility(View.GONE);
                }
                // Comma-separated reminder times are shown with the enumeration comma instead,
                // e.g. a,b,c becomes a、b、c.
                remarkText.setText(alert.reminderTimes.replace(",", "、"));

                // addItems replaces the contents, so a repeated message 1 redraws the same drugs
                // rather than duplicating them.
                adapter.addItems(alert.drugList);
                int count = adapter.getCount();
                // The list gets an explicit height of one row per item, e.g. 4 drugs with an
                // itemHeight of 96px give 384px, so all rows show inside the outer layout without
                // the list scrolling on its own.
                listLayoutParams.height = itemHeight * count;
                listView.setLayoutParams(listLayoutParams);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_alert_info);

        alertId = getIntent().getStringExtra("drug_alert_id");
        itemHeight = AppUtils.dp2px(this, 32.0F);
        TitleLayout titleLayout = (TitleLayout)findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.copy_alert_button).setOnClickListener(this);

        dateText = (TextView)findViewById(R.id.time_text);
        cycleView = findViewById(R.id.cycle_view);
        cycleText = (TextView)findViewById(R.id.cycle_text);
        remarkText = (TextView)findViewById(R.id.remark_text);
        listView = (ListView)findViewById(R.id.list_view);
        listLayoutParams = (LinearLayout.LayoutParams)listView.getLayoutParams();
        adapter = new InfoAdapter(this);
        listView.setAdapter(adapter);

        // Started last, after every view, the layout params and the adapter have been assigned,
        // because the handler uses all of them when message 1 arrives.
        Thread thread = new Thread(new LoadDrugAlertInfoTask(this));
        thread.start();

    }


    @Override
    public void onClick(View v) {
        // This screen passes from_type "1", while DrugAlertListActivity passes "2" when it opens
        // the same add screen from a list row.
        if (v.getId() == R.id.copy_alert_button){
            MobclickAgent.onEvent(this, "medicineReminding_copyPlan_ck");
            Intent intent = new Intent(this, DrugAlertAddActivity.class);
            intent.putExtra("drug_alert_id", alertId);
            intent.putExtra("from_type", "1");
            startActivityForResult(intent, 100);
        }
    }



    /**
     * Supplies the reminder's drugs to the list; each row shows the drug name and a per-dose line
     * whose ending depends on the enclosing activity's alert.noteIds.
     */
    public class InfoAdapter extends BaseAdapter {
        public Context context;
        public List<DrugAlertItem> items;
        public LayoutInflater inflater;

        public InfoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
        }

        /**
         * Null input leaves the list empty instead of failing; notifyDataSetChanged runs in both
         * cases so the ListView redraws.
         */
        public void addItems(List<DrugAlertItem> addItems){
            items.clear();
            if (addItems != null){
                items.addAll(addItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions are caught and give null, and getView then leaves that row's
            // texts unset.
            DrugAlertItem item = null;
            try {
                item = items.get(position);
            }catch (Exception e){}
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoViewHolder holder = null;
            // A recycled view with no holder tag is treated like a new one and inflated again.
            if (convertView == null || convertView.getTag() == null){
                holder = new InfoViewHolder();
                convertView = inflater.inflate(R.layout.drug_alert_info_list_item, null);
                holder.nameText = convertView.findViewById(R.id.name_text);
                holder.timeText = convertView.findViewById(R.id.dosage_text);
                convertView.setTag(holder);
            }else{
                holder = (InfoViewHolder)convertView.getTag();
            }

            DrugAlertItem item = (DrugAlertItem)getItem(position);
            if (item != null){
                holder.nameText.setText(item.drugName);
                // noteIds "1" shows only the prefix, quantity and specsName; any other value adds
                // a timing label in brackets after them.
                if ("1".equals(alert.noteIds)){
                    AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("每次").append(item.everyTimeQuantity), item.specsName, holder.timeText);
                }else {
                    // This branch runs only when noteIds is not "1", so the "1" case below is never
                    // reached; any unlisted value, null included, falls through to the last label.
                    String tipText = "", chooseType = alert.noteIds;
                    if ("1".equals(chooseType)){
                        tipText = "没有";
                    }else if ("2".equals(chooseType)){
                        tipText = "晨起用药";
                    }else if ("3".equals(chooseType)){
                        tipText = "餐前用药";
                    }else if ("4".equals(chooseType)){
                        tipText = "随餐用药";
                    }else if ("5".equals(chooseType)){
                        tipText = "饭后用药";
                    }else {
                        tipText = "睡前用药";
                    }
                    AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("每次").append(item.everyTimeQuantity).append(item.specsName).append("("), tipText,")", holder.timeText);
                }
            }
            return convertView;
        }

        public class InfoViewHolder {
            public TextView nameText;
            public TextView timeText;
        }

    }

}
