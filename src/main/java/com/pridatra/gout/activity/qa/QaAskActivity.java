/*
 * Shows a static ask page whose one wired action, the submit button, opens a fixed target through
 * AppUtils.navigateByType with an empty first argument and type 1.
 */
package com.pridatra.gout.activity.qa;

import android.os.Bundle;
import android.view.View;

import app.gout.helper.AppUtils;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

public class QaAskActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.my_app_qa_ask);

        TitleLayout tl = findViewById(R.id.title);
        setupTitleLayout(tl);

        findViewById(R.id.submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_tv) {
            // Nothing is collected on this screen. The button only navigates and does not finish
            // the activity.
            AppUtils.navigateByType(this, "", "1",
                    "gh_000000000000;/pages/home/h5/index?url=https://api.sample.example/webPageDrainage/queryWebInfor/5");
        }
    }
}
