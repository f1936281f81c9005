/*
 * Shows the interpretation of one check item passed in the intent as a serialized CheckInfo under
 * "urine_item". The title bar and overview title are built from the item's name, and the other
 * views show its summary, explanation, status and range. The more button opens the history screen
 * for that item name.
 */
package com.pridatra.gout.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.model.CheckInfo;

public class UrineTestScanResultItemActivity extends BaseActivity implements View.OnClickListener {


    public CheckInfo item;

    public TitleLayout titleLayout;
    public TextView overviewTitle;
    public TextView summaryView;

    public TextView rangeView;
    public TextView statusView;
    public TextView detailView;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_button:
                // The history screen gets only the item name under "item_name"; nothing happens
                // when no item was passed.
                if(item!=null){
                    // 测试记录详情
                    Intent intent = new Intent(this, UrineTestHisInfoActivity.class);
                    intent.putExtra("item_name", item.name);
                    startActivity(intent);
                }

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_test_scan_result_item);
        item = (CheckInfo) getIntent().getSerializableExtra("urine_item");

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.more_button).setOnClickListener(this);
        overviewTitle = (TextView) findViewById(R.id.title_view);
        summaryView = (TextView) findViewById(R.id.summary_view);
        // The field names differ from what they show: rangeView is bound to explain_view and gets
        // the explanation, while detailView is bound to range_view and gets the range.
        rangeView = (TextView) findViewById(R.id.explain_view);
        statusView = (TextView) findViewById(R.id.result_status_view);
        detailView = (TextView) findViewById(R.id.range_view);

        // Without the extra, every view keeps its layout default and only the listeners are set.
        if(item!=null){

            titleLayout.setTitle(item.name+"解读");
            TextView overviewTitle = this.overviewTitle;
            overviewTitle.setText(item.name + "概述");
            summaryView.setText(item.summary);

            rangeView.setText(item.explanation);
            // Follows the same status rule as the report screen: "1" gets #F45B5B, and anything
            // else gets #252528.
            if("1".equals(item.status)){
                statusView.setTextColor(Color.parseColor("#F45B5B"));
            }else{
                statusView.setTextColor(Color.parseColor("#252528"));
            }
            statusView.setText(item.detailValueDesc);
            detailView.setText(item.range);
        }
    }

}
