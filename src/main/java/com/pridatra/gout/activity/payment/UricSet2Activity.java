/*
 * Shows three mutually exclusive options on one wizard step. The chosen option is stored as a
 * "0"–"2" flag in the static DataUtils.modeFlag, and the buttons are restyled so only that one is
 * highlighted. The next button opens UricSet3Activity for a result. A RESULT_OK coming back is
 * passed up and closes this screen, so finishing the last step unwinds the whole chain.
 */
package com.pridatra.gout.activity.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.DataUtils;

public class UricSet2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate; selectOption dereferences all three, so it must not run before
     * setContentView and these lookups.
     */
    public TextView option0, option1, option2;

    /**
     * The flag is written before any restyling, so the stored value changes even for a flag other
     * than "0", "1" or "2", which leaves all three options grey.
     */
    public final void selectOption(String flag) {
        DataUtils.modeFlag = flag;
        // reset every option to the unselected style first
        option0.setBackgroundResource(R.drawable.bg_grayline_44);
        option1.setBackgroundResource(R.drawable.bg_grayline_44);
        option2.setBackgroundResource(R.drawable.bg_grayline_44);

        option0.setTextColor(Color.parseColor("#606266"));
        option1.setTextColor(Color.parseColor("#606266"));
        option2.setTextColor(Color.parseColor("#606266"));

        if ("0".equals(flag)) {
            option0.setBackgroundResource(R.drawable.bg_blueline_44);
            option0.setTextColor(Color.parseColor("#2AD181"));
        } else if ("1".equals(flag)) {
            option1.setBackgroundResource(R.drawable.bg_blueline_44);
            option1.setTextColor(Color.parseColor("#2AD181"));
        } else if ("2".equals(flag)) {
            option2.setBackgroundResource(R.drawable.bg_blueline_44);
            option2.setTextColor(Color.parseColor("#2AD181"));
        }
    }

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
                gotoActivityForResult(UricSet3Activity.class, 100);
                break;
            case R.id.cupOption0:
                selectOption("0");
                break;
            case R.id.cupOption1:
                selectOption("1");
                break;
            case R.id.cupOption2:
                selectOption("2");
                break;
        }
    }

    /**
     * No option is highlighted on entry, and modeFlag keeps its previous value until the user taps
     * one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uric_set2);
        setupTitleLayout((TitleLayout) findViewById(R.id.titleLayout));
        findViewById(R.id.nextButton).setOnClickListener(this);

        option0 = findViewById(R.id.cupOption0);
        option1 = findViewById(R.id.cupOption1);
        option2 = findViewById(R.id.cupOption2);

        option0.setOnClickListener(this);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
    }

}
