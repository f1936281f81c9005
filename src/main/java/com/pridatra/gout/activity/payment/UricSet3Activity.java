/*
 * Middle step of the wizard: shows a static layout whose next button opens UricSet4Activity for a
 * result, and relays a RESULT_OK back to its caller while finishing itself.
 */
package com.pridatra.gout.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

public class UricSet3Activity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                gotoActivityForResult(UricSet4Activity.class, 100);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uric_set3);
        setupTitleLayout((TitleLayout) findViewById(R.id.titleLayout));
        findViewById(R.id.nextButton).setOnClickListener(this);
    }

}
