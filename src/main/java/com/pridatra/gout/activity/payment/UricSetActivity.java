/*
 * Edits two settings on one screen: a start time from six half-hour slots between 5:30 and 8:00,
 * and a cup size of 150, 200 or 300. onCreate reads the current values from the launching intent,
 * looks up the option views and maps those values back onto option flags. The two select methods
 * keep the flag fields, the value fields and the highlight in step. Submitting starts
 * UricSetSaveTask with this activity behind a progress dialog. Handler code 1 returns the chosen
 * time and cup size as extras with RESULT_OK, and code 0 shows msg.obj as a toast.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.ShareDialogHelper;
import app.uric.task.UricSetSaveTask;

public class UricSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The Choice fields hold the option flag, "0"–"2" for cups and "0"–"5" for times. cupSize and
     * timeSet hold the matching value, and onCreate overwrites all four from the intent and the
     * select calls.
     */
    public String cupChoice = "0", timeChoice = "0";
    public String cupSize = "150", timeSet = "05:30";
    /**
     * Taken from the uric_id extra in onCreate; nothing in this class reads it afterwards.
     */
    public String uricId;
    public TextView timeOption0, timeOption1, timeOption2, timeOption3, timeOption4, timeOption5;
    public TextView cupOption0, cupOption1, cupOption2, submitButton;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Both branches run only after the dialog is closed and the submit button re-enabled; any
        // other what code does only that.
        public void handleMessage(Message msg) {
            dismissDialog();
            submitButton.setClickable(true);

            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;

                case 1:
                    // The extras carry values, not flags: for the third cup and the fifth time
                    // slot they are cupType "300" and timeSet "7:30".
                    Intent intent = new Intent();
                    intent.putExtra("timeSet", timeSet);
                    intent.putExtra("cupType", cupSize);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }
    };

    /**
     * Each flag sets cupSize: "0" gives 150, "1" gives 200 and "2" gives 300. An unknown flag is
     * still stored, but cupSize keeps its old value and all three options stay grey.
     */
    public final void selectCupType(String flag) {
        cupChoice = flag;

        // reset every cup option to the unselected style first
        cupOption0.setBackgroundResource(R.drawable.bg_grayline_44);
        cupOption1.setBackgroundResource(R.drawable.bg_grayline_44);
        cupOption2.setBackgroundResource(R.drawable.bg_grayline_44);

        cupOption0.setTextColor(Color.parseColor("#606266"));
        cupOption1.setTextColor(Color.parseColor("#606266"));
        cupOption2.setTextColor(Color.parseColor("#606266"));

        if ("0".equals(flag)) {
            cupSize = "150";
            cupOption0.setBackgroundResource(R.drawable.bg_blueline_44);
            cupOption0.setTextColor(Color.parseColor("#2AD181"));

        } else if ("1".equals(flag)) {
            cupSize = "200";
            cupOption1.setBackgroundResource(R.drawable.bg_blueline_44);
            cupOption1.setTextColor(Color.parseColor("#2AD181"));

        } else if ("2".equals(flag)) {
            cupSize = "300";
            cupOption2.setBackgroundResource(R.drawable.bg_blueline_44);
            cupOption2.setTextColor(Color.parseColor("#2AD181"));
        }
    }

    /**
     * The six time ids and three cup ids only change local state; only the nextButton id starts
     * the save task.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                // The submit view is the layout's nextButton; it stays unclickable until the
                // handler processes a message.
                submitButton.setClickable(false);
                dialog = ShareDialogHelper.showFullScreenDialog(this, "修改中…");
                new Thread(new UricSetSaveTask(this)).start();
                break;
            case R.id.option0:
                selectTimeSet("0");
                break;
            case R.id.option1:
                selectTimeSet("1");
                break;
            case R.id.option2:
                selectTimeSet("2");
                break;
            case R.id.option3:
                selectTimeSet("3");
                break;
            case R.id.option4:
                selectTimeSet("4");
                break;
            case R.id.option5:
                selectTimeSet("5");
                break;
            case R.id.cupOption0:
                selectCupType("0");
                break;
            case R.id.cupOption1:
                selectCupType("1");
                break;
            case R.id.cupOption2:
                selectCupType("2");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uric_set);
        uricId = getIntent().getStringExtra("uric_id");
        // Either extra may be absent. The fallbacks below then select option 0, which also
        // replaces the null with a default value.
        timeSet = getIntent().getStringExtra("uric_timeset");
        cupSize = getIntent().getStringExtra("uric_drinkcup");

        setupTitleLayout((TitleLayout) findViewById(R.id.titleLayout));
        submitButton = findViewById(R.id.nextButton);
        submitButton.setOnClickListener(this);

        timeOption0 = findViewById(R.id.option0);
        timeOption1 = findViewById(R.id.option1);
        timeOption2 = findViewById(R.id.option2);
        timeOption3 = findViewById(R.id.option3);
        timeOption4 = findViewById(R.id.option4);
        timeOption5 = findViewById(R.id.option5);
        timeOption0.setOnClickListener(this);
        timeOption1.setOnClickListener(this);
        timeOption2.setOnClickListener(this);
        timeOption3.setOnClickListener(this);
        timeOption4.setOnClickListener(this);
        timeOption5.setOnClickListener(this);

        cupOption0 = findViewById(R.id.cupOption0);
        cupOption1 = findViewById(R.id.cupOption1);
        cupOption2 = findViewById(R.id.cupOption2);
        cupOption0.setOnClickListener(this);
        cupOption1.setOnClickListener(this);
        cupOption2.setOnClickListener(this);

        // Maps the stored size back to a flag. Anything but "300" or "200", including "150" and
        // null, lands on option 0 and resets cupSize to "150".
        if ("300".equals(cupSize)) {
            selectCupType("2");
        } else if ("200".equals(cupSize)) {
            selectCupType("1");
        } else {
            selectCupType("0");
        }

        // Matching uses exact strings without a leading zero, so "07:00" or null falls to option 0
        // and timeSet becomes "5:30". For example, "6:30" selects flag "2".
        if ("8:00".equals(timeSet)) {
            selectTimeSet("5");
        } else if ("7:30".equals(timeSet)) {
            selectTimeSet("4");
        } else if ("7:00".equals(timeSet)) {
            selectTimeSet("3");
        } else if ("6:30".equals(timeSet)) {
            selectTimeSet("2");
        } else if ("6:00".equals(timeSet)) {
            selectTimeSet("1");
        } else {
            selectTimeSet("0");
        }
    }

    /**
     * Flags "0" to "5" map to 5:30 through 8:00 in half-hour steps; for example, "3" gives 5:30
     * plus 3×30 minutes = 7:00. An unknown flag leaves timeSet unchanged and every option grey.
     */
    public final void selectTimeSet(String flag) {
        timeChoice = flag;

        // reset every time option to the unselected style first
        timeOption0.setBackgroundResource(R.drawable.bg_grayline_44);
        timeOption1.setBackgroundResource(R.drawable.bg_grayline_44);
        timeOption2.setBackgroundResource(R.drawable.bg_grayline_44);
        timeOption3.setBackgroundResource(R.drawable.bg_grayline_44);
        timeOption4.setBackgroundResource(R.drawable.bg_grayline_44);
        timeOption5.setBackgroundResource(R.drawable.bg_grayline_44);

        timeOption0.setTextColor(Color.parseColor("#606266"));
        timeOption1.setTextColor(Color.parseColor("#606266"));
        timeOption2.setTextColor(Color.parseColor("#606266"));
        timeOption3.setTextColor(Color.parseColor("#606266"));
        timeOption4.setTextColor(Color.parseColor("#606266"));
        timeOption5.setTextColor(Color.parseColor("#606266"));

        if ("0".equals(flag)) {
            timeSet = "5:30";
            timeOption0.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption0.setTextColor(Color.parseColor("#2AD181"));

        } else if ("1".equals(flag)) {
            timeSet = "6:00";
            timeOption1.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption1.setTextColor(Color.parseColor("#2AD181"));

        } else if ("2".equals(flag)) {
            timeSet = "6:30";
            timeOption2.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption2.setTextColor(Color.parseColor("#2AD181"));

        } else if ("3".equals(flag)) {
            timeSet = "7:00";
            timeOption3.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption3.setTextColor(Color.parseColor("#2AD181"));

        } else if ("4".equals(flag)) {
            timeSet = "7:30";
            timeOption4.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption4.setTextColor(Color.parseColor("#2AD181"));

        } else if ("5".equals(flag)) {
            timeSet = "8:00";
            timeOption5.setBackgroundResource(R.drawable.bg_blueline_44);
            timeOption5.setTextColor(Color.parseColor("#2AD181"));
        }
    }

}
