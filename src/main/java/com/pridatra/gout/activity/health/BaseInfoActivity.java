/*
 * Shows and edits a user's basic health profile: a two-way tab, name, gender, height, weight, a
 * date-style age field, and a gout section with diagnosis, onset date, attack frequency, a yes/no
 * answer and six complication toggles. The form's values live in public string fields and
 * `symptomList`. `BaseInfoLoadTask` and `BaseInfoSaveTask` run on background threads and are given
 * the activity itself, so they can reach those fields and `messageHandler`. The handler runs on
 * the main thread and applies each result by its message code. `submitIdle` stops a second save
 * from starting while one is pending.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.helper.DialogCancelListener;
import app.gout.model.BasicInfo;
import app.health.task.BaseInfoLoadTask;
import app.health.task.BaseInfoSaveTask;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoActivity extends BaseActivity implements OnClickListener {

    /**
     * Becomes false when a save starts and returns to true when the handler processes its next
     * message of any code, or straight away when validation fails.
     */
    public boolean submitIdle = true;

    /**
     * "0" while the left tab is selected and "1" for the right one. It is written by
     * `setTabSelected` and, on load, by message 4 from `basicInfo.relationShip`.
     */
    public String tabState = "0";
    public TextView tabLeft, tabRight;
    /**
     * Form values kept as code strings. `genderValue` is "0" for the male label and "1" for the
     * female one, and while it is empty a save is refused. `goutAnswer` and `uricValue` use "1"
     * for yes and "0" for no. `frequencyValue` uses "0", "1" or "2", matching the three frequency
     * items.
     */
    public String nameValue = "", genderValue = "", heightValue = "",
            weightValue = "", ageValue = "", goutAnswer = "0",
            onsetValue = "", frequencyValue = "", uricValue = "",
            symptomsValue = "";
    /**
     * Codes "0" to "5" of the selected complications, kept in the order they were tapped. "5"
     * never stays in the list together with another code.
     */
    public List<String> symptomList = new ArrayList<String>();
    public TextView goutText, onsetText, uricText, frequencyText, genderText, ageText;
    public View goutRow, onsetButton, frequencyRow, uricRow, ageRow, genderRow;
    public View symptomButton0, symptomButton1, symptomButton2,
            symptomButton3, symptomButton4, symptomButton5;
    public ImageView symptomIcon0, symptomIcon1, symptomIcon2, symptomIcon3, symptomIcon4,
            symptomIcon5;
    public EditText nameInput, heightInput, weightInput;
    /**
     * Read only by message 4. When it is null there, the form is left as it is.
     */
    public BasicInfo basicInfo;
    /**
     * Taken from the "gout_test" intent extra. When true, loading is skipped and a successful save
     * continues to `GoutTest2Activity`.
     */
    public boolean isGoutTest;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reset before the switch, so every message reopens submission, including the date
            // picker results on codes 2 and 3.
            submitIdle = true;
            switch (msg.what) {
                case 0:// show message
                    showToast((String) msg.obj);
                    break;
                case 1:// continue to the gout test when opened from it
                    // The saved profile text is parsed only to get its `basicId`. If parsing
                    // yields null, no navigation happens, but the activity still closes.
                    if (isGoutTest) {
                        BasicInfo savedInfo = AppUtils.parseUserBaseInfo((String) msg.obj);
                        if (savedInfo != null) {
                            Intent intent = new Intent(BaseInfoActivity.this, GoutTest2Activity.class);
                            intent.putExtra("basic_id", savedInfo.basicId);
                            startActivity(intent);
                        }
                    }
                    // Runs whether or not `isGoutTest` is set, so a successful save always leaves
                    // this screen.
                    finish();
                    break;
                case 2:// onset time
                    // Posted by the onset date picker, which is handed code 2 in `onClick`.
                    onsetValue = (String) msg.obj;
                    onsetText.setText(onsetValue);
                    break;
                case 3:// age
                    // Posted by the age picker, which is handed code 3. The age field holds the
                    // date text the picker returns.
                    ageValue = (String) msg.obj;
                    ageText.setText(ageValue);
                    break;
                case 4:// fill the form from basicInfo
                    // Fills the whole form from the loaded profile, updating both the stored
                    // values and the views.
                    if (basicInfo != null) {
                        tabState = basicInfo.relationShip;
                        // Any `relationShip` other than "0", null included, selects the right tab.
                        if ("0".equals(tabState)) {
                            setTabSelected(true);
                        } else {
                            setTabSelected(false);
                        }
                        goutAnswer = basicInfo.isDiagnosis;
                        // Only "1" shows the gout details. Otherwise the row is hidden, and
                        // `onsetValue`, `frequencyValue`, `uricValue` and `symptomList` keep
                        // whatever they held before.
                        if ("1".equals(goutAnswer)) {
                            goutText.setText("是");
                            goutRow.setVisibility(View.VISIBLE);
                            onsetValue = basicInfo.diagnoseDate;
                            onsetText.setText(onsetValue);
                            frequencyValue = basicInfo.seizureFrequency;
                            // A frequency code outside "0" to "2" is still stored in
                            // `frequencyValue`, but the label keeps its previous text.
                            if ("0".equals(frequencyValue)) {
                                frequencyText.setText("近期频繁发作");
                            } else if ("1".equals(frequencyValue)) {
                                frequencyText.setText("一年二次以上");
                            } else if ("2".equals(frequencyValue)) {
                                frequencyText.setText("一年一次以上");
                            }
                            uricValue = basicInfo.isGoutStone;
                            if ("1".equals(uricValue)) {
                                uricText.setText("是");
                            } else if ("0".equals(uricValue)) {
                                uricText.setText("否");
                            }
                            // The list is cleared first so it mirrors only the loaded data.
                            // `complications` must be non-null here, because `ArrayList.addAll`
                            // throws on null.
                            symptomList.clear();
                            symptomList.addAll(basicInfo.complications);
                            // Each icon is set both ways, so icons left visible from earlier taps
                            // are hidden when their code was not loaded.
                            if (symptomList.contains("0")) {
                                symptomIcon0.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon0.setVisibility(View.GONE);
                            }
                            if (symptomList.contains("1")) {
                                symptomIcon1.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon1.setVisibility(View.GONE);
                            }
                            if (symptomList.contains("2")) {
                                symptomIcon2.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon2.setVisibility(View.GONE);
                            }
                            if (symptomList.contains("3")) {
                                symptomIcon3.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon3.setVisibility(View.GONE);
                            }
                            if (symptomList.contains("4")) {
                                symptomIcon4.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon4.setVisibility(View.GONE);
                            }
                            if (symptomList.contains("5")) {
                                symptomIcon5.setVisibility(View.VISIBLE);
                            } else {
                                symptomIcon5.setVisibility(View.GONE);
                            }
                        } else {
                            goutText.setText("否");
                            goutRow.setVisibility(View.GONE);
                        }
                        nameValue = basicInfo.name;
                        nameInput.setText(nameValue);
                        // Moves the cursor to the end of the loaded name.
                        nameInput.setSelection(nameInput.getText().length());
                        genderValue = basicInfo.sex;
                        // Any `sex` other than "0" shows the female label, while `genderValue`
                        // keeps the raw loaded value.
                        if ("0".equals(genderValue)) {
                            genderText.setText("男");
                        } else {
                            genderText.setText("女");
                        }
                        heightValue = basicInfo.height;
                        heightInput.setText(heightValue);
                        weightValue = basicInfo.weight;
                        weightInput.setText(weightValue);
                        ageValue = basicInfo.birthDay;
                        ageText.setText(ageValue);
                    }
                    break;
            }
        }
    };

    /**
     * Save action. It reads the three text inputs into their fields, checks gender, builds the
     * symptom string, then starts the save thread.
     */
    @Override
    public void onRightClick() {
        // While a save is pending this does nothing, so repeated taps cannot start a second
        // thread.
        if (submitIdle) {
            submitIdle = false;
            nameValue = nameInput.getText().toString();
            heightValue = heightInput.getText().toString();
            weightValue = weightInput.getText().toString();

            // Gender is the only field checked here. `submitIdle` is restored before returning so
            // the user can try again.
            if ("".equals(genderValue)) {
                submitIdle = true;
                showToast("请选择性别");
                return;
            }

            // Concatenate symptoms
            symptomsValue = "";
            // The result follows tap order, not code order. If `appendTwo` appends each code
            // followed by ",", then the list ["2","0"] builds "2,0," and the trim below turns it
            // into "2,0".
            for (int i = 0; i < symptomList.size(); ++i) {
                symptomsValue = AppHelpers.appendTwo(new StringBuilder().append(symptomsValue),
                        symptomList.get(i), ",");
            }
            // With an empty list the string stays "". The check keeps `substring` from being
            // called with an end of -1, which would throw.
            if (!"".equals(symptomsValue)) {
                symptomsValue = symptomsValue.substring(0, symptomsValue.length() - 1);
            }

            // The save runs off the main thread. `submitIdle` stays false until the handler
            // processes a message.
            new Thread(new BaseInfoSaveTask(this)).start();
        }
    }

    /**
     * Unselects the exclusive "5" option and hides its icon. It is called after any of "0" to "4"
     * is added, so "5" never stays alongside them.
     */
    public final void clearNoneSymptom() {
        if (symptomList.contains("5")) {
            symptomList.remove("5");
            symptomIcon5.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every view registered in `onCreate`. Dialog rows open a picker or sheet, and symptom
     * rows toggle their code in `symptomList`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_info_left_tab:
                setTabSelected(true);
                break;
            case R.id.base_info_right_tab:
                setTabSelected(false);
                break;
            case R.id.base_info_gout:
                // The listener cancels the inherited `dialog` field when tapped. That field is
                // assigned the returned dialog before any tap can arrive, so it is this chooser
                // that closes.
                dialog = ShareDialogHelper.showChoiceDialog(this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // A tag of "1" means yes. Any other tag, null included, counts as no and
                        // hides the gout details.
                        if ("1".equals((String) v.getTag())) {
                            goutAnswer = "1";
                            goutText.setText("是");
                            goutRow.setVisibility(View.VISIBLE);
                        } else {
                            goutAnswer = "0";
                            goutText.setText("否");
                            goutRow.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.base_info_onset_time:
                // The picker opens on the currently shown date, and its result returns to the
                // handler as message 2.
                dialog = ShareDialogHelper.showTimePickerDialog(this, onsetText.getText().toString(),
                        messageHandler, 2);
                break;
            case R.id.base_info_frequency:
                // One listener serves all three frequency items. Each item's tag carries its
                // frequency code.
                OnClickListener l = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        frequencyValue = (String) v.getTag();
                        if ("0".equals(frequencyValue)) {
                            frequencyText.setText("近期频繁发作");
                        } else if ("1".equals(frequencyValue)) {
                            frequencyText.setText("一年二次以上");
                        } else if ("2".equals(frequencyValue)) {
                            frequencyText.setText("一年一次以上");
                        }
                    }
                };
                // The dialog is shown before its window is sized and filled. The result is a
                // full-width, content-height sheet anchored at the bottom.
                AlertDialog frequencyDialog = new AlertDialog.Builder(this).create();
                frequencyDialog.setCancelable(true);
                frequencyDialog.setCanceledOnTouchOutside(true);
                frequencyDialog.show();
                Window frequencyw = frequencyDialog.getWindow();
                WindowManager.LayoutParams fparams = frequencyw.getAttributes();
                fparams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                fparams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                // `configureWindow` gets the layout and the cancel view id. The view it returns is
                // wired to close the dialog, and the items are looked up in the window after this
                // call.
                View ioItem0 = AppHelpers.configureWindow(frequencyw, fparams, Gravity.BOTTOM,
                        R.layout.io_frequency_item2, R.id.dialog_cancel);
                ioItem0.setOnClickListener(new DialogCancelListener(frequencyDialog));
                TextView ioItem1 = (TextView) frequencyw.findViewById(R.id.io_frequency_item_recently);
                TextView ioItem2 = (TextView) frequencyw.findViewById(R.id.io_frequency_item_twice);
                TextView ioItem3 = (TextView) frequencyw.findViewById(R.id.io_frequency_item_once);
                // These tags are the codes stored in `frequencyValue` and mapped back to labels in
                // the listener and in message 4.
                ioItem1.setTag("0");
                ioItem2.setTag("1");
                ioItem3.setTag("2");
                ioItem1.setOnClickListener(l);
                ioItem2.setOnClickListener(l);
                ioItem3.setOnClickListener(l);
                // Stored so that listener `l`, which cancels `dialog`, closes this sheet.
                this.dialog = frequencyDialog;
                break;
            case R.id.base_info_uric_acid:
                dialog = ShareDialogHelper.showChoiceDialog(this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if ("1".equals((String) v.getTag())) {
                            uricValue = "1";
                            uricText.setText("是");
                        } else {
                            uricValue = "0";
                            uricText.setText("否");
                        }
                    }
                });
                break;
            case R.id.base_info_gender:
                OnClickListener gender = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Tag "0" selects male ("0"), and any other tag selects female ("1").
                        // Picking either one satisfies the save check.
                        if ("0".equals((String) v.getTag())) {
                            genderText.setText("男");
                            genderValue = "0";
                        } else {
                            genderText.setText("女");
                            genderValue = "1";
                        }
                    }
                };
                AlertDialog genderDialog = new AlertDialog.Builder(this).create();
                genderDialog.setCancelable(true);
                genderDialog.setCanceledOnTouchOutside(true);
                genderDialog.show();
                Window genderw = genderDialog.getWindow();
                WindowManager.LayoutParams gparams = genderw.getAttributes();
                gparams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                gparams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                View g0 = AppHelpers.configureWindow(genderw, gparams, Gravity.BOTTOM,
                        R.layout.gender_dialog, R.id.dialog_cancel);
                g0.setOnClickListener(new DialogCancelListener(genderDialog));
                TextView gItem1 = (TextView) genderw.findViewById(R.id.gender_male);
                TextView gItem2 = (TextView) genderw.findViewById(R.id.gender_female);
                gItem1.setTag("0");
                gItem2.setTag("1");
                gItem1.setOnClickListener(gender);
                gItem2.setOnClickListener(gender);
                // Stored so the gender listener cancels this sheet when an item is tapped.
                this.dialog = genderDialog;
                break;
            case R.id.base_info_age:
                // Same picker as the onset date, but it answers with code 3, so the result lands
                // in `ageValue`.
                dialog = ShareDialogHelper.showTimePickerDialog(this, ageText.getText().toString(),
                        messageHandler, 3);
                break;
            // symptoms
            case R.id.base_info_symptom_0:
                // Toggles code "0": a second tap removes it, and a first tap adds it and drops the
                // exclusive "5".
                if (symptomList.contains("0")) {
                    symptomList.remove("0");
                    symptomIcon0.setVisibility(View.GONE);
                } else {
                    symptomList.add("0");
                    symptomIcon0.setVisibility(View.VISIBLE);
                    clearNoneSymptom();
                }
                break;
            case R.id.base_info_symptom_1:
                // Same toggle for code "1".
                if (symptomList.contains("1")) {
                    symptomList.remove("1");
                    symptomIcon1.setVisibility(View.GONE);
                } else {
                    symptomList.add("1");
                    symptomIcon1.setVisibility(View.VISIBLE);
                    clearNoneSymptom();
                }
                break;
            case R.id.base_info_symptom_2:
                // Same toggle for code "2".
                if (symptomList.contains("2")) {
                    symptomList.remove("2");
                    symptomIcon2.setVisibility(View.GONE);
                } else {
                    symptomList.add("2");
                    symptomIcon2.setVisibility(View.VISIBLE);
                    clearNoneSymptom();
                }
                break;
            case R.id.base_info_symptom_3:
                // Same toggle for code "3".
                if (symptomList.contains("3")) {
                    symptomList.remove("3");
                    symptomIcon3.setVisibility(View.GONE);
                } else {
                    symptomList.add("3");
                    symptomIcon3.setVisibility(View.VISIBLE);
                    clearNoneSymptom();
                }
                break;
            case R.id.base_info_symptom_4:
                // Same toggle for code "4".
                if (symptomList.contains("4")) {
                    symptomList.remove("4");
                    symptomIcon4.setVisibility(View.GONE);
                } else {
                    symptomList.add("4");
                    symptomIcon4.setVisibility(View.VISIBLE);
                    clearNoneSymptom();
                }
                break;
            case R.id.base_info_symptom_5:
                // option 5 excludes all other symptoms
                if (symptomList.contains("5")) {
                    symptomList.remove("5");
                    symptomIcon5.setVisibility(View.GONE);
                } else {
                    // Selecting "5" clears every other code and hides icons 0 to 4, leaving the
                    // list as exactly ["5"].
                    symptomList.clear();
                    symptomList.add("5");
                    symptomIcon0.setVisibility(View.GONE);
                    symptomIcon1.setVisibility(View.GONE);
                    symptomIcon2.setVisibility(View.GONE);
                    symptomIcon3.setVisibility(View.GONE);
                    symptomIcon4.setVisibility(View.GONE);
                    symptomIcon5.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Selects the left tab when `flag` is true and the right tab otherwise. It records "0" or "1"
     * in `tabState` and swaps the checked background and text colour between the two tabs.
     */
    public final void setTabSelected(boolean flag) {
        if (flag) {
            tabState = "0";
            tabLeft.setBackgroundResource(R.drawable.round_check_bg);
            tabLeft.setTextColor(Color.parseColor("#FFFFFF"));
            tabRight.setBackgroundResource(R.drawable.round_uncheck_bg);
            tabRight.setTextColor(Color.parseColor("#252528"));
        } else {
            tabState = "1";
            tabRight.setBackgroundResource(R.drawable.round_check_bg);
            tabRight.setTextColor(Color.parseColor("#FFFFFF"));
            tabLeft.setBackgroundResource(R.drawable.round_uncheck_bg);
            tabLeft.setTextColor(Color.parseColor("#252528"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view field is found and every listener set before the load thread starts, so
        // message 4 never meets an unassigned view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_info);
        // Defaults to false when the extra is absent, which makes the screen load the stored
        // profile.
        isGoutTest = getIntent().getBooleanExtra("gout_test", false);
        TitleLayout layout = (TitleLayout) findViewById(R.id.base_info_titlebar);
        // The title layout is handed to the base activity, whose right action leads to
        // `onRightClick`.
        setupTitleLayout(layout);
        tabLeft = (TextView) findViewById(R.id.base_info_left_tab);
        tabLeft.setOnClickListener(this);
        tabRight = (TextView) findViewById(R.id.base_info_right_tab);
        tabRight.setOnClickListener(this);
        goutText = (TextView) findViewById(R.id.base_info_gout_text);
        findViewById(R.id.base_info_gout).setOnClickListener(this);
        goutRow = findViewById(R.id.base_info_gout_row);
        onsetButton = findViewById(R.id.base_info_onset_time);
        onsetButton.setOnClickListener(this);
        onsetText = (TextView) findViewById(R.id.base_info_onset_time_text);
        frequencyRow = findViewById(R.id.base_info_frequency);
        frequencyRow.setOnClickListener(this);
        frequencyText = (TextView) findViewById(R.id.base_info_frequency_text);
        uricRow = findViewById(R.id.base_info_uric_acid);
        uricRow.setOnClickListener(this);
        uricText = (TextView) findViewById(R.id.base_info_uric_acid_text);
        symptomButton0 = findViewById(R.id.base_info_symptom_0);
        symptomButton1 = findViewById(R.id.base_info_symptom_1);
        symptomButton2 = findViewById(R.id.base_info_symptom_2);
        symptomButton3 = findViewById(R.id.base_info_symptom_3);
        symptomButton4 = findViewById(R.id.base_info_symptom_4);
        symptomButton5 = findViewById(R.id.base_info_symptom_5);
        symptomButton0.setOnClickListener(this);
        symptomButton1.setOnClickListener(this);
        symptomButton2.setOnClickListener(this);
        symptomButton3.setOnClickListener(this);
        symptomButton4.setOnClickListener(this);
        symptomButton5.setOnClickListener(this);
        symptomIcon0 = (ImageView) findViewById(R.id.base_info_symptom_icon_0);
        symptomIcon1 = (ImageView) findViewById(R.id.base_info_symptom_icon_1);
        symptomIcon2 = (ImageView) findViewById(R.id.base_info_symptom_icon_2);
        symptomIcon3 = (ImageView) findViewById(R.id.base_info_symptom_icon_3);
        symptomIcon4 = (ImageView) findViewById(R.id.base_info_symptom_icon_4);
        symptomIcon5 = (ImageView) findViewById(R.id.base_info_symptom_icon_5);
        nameInput = (EditText) findViewById(R.id.basic_info_name_input);
        heightInput = (EditText) findViewById(R.id.basic_info_height_input);
        weightInput = (EditText) findViewById(R.id.basic_info_weight_input);
        genderRow = findViewById(R.id.base_info_gender);
        genderText = (TextView) findViewById(R.id.base_info_gender_text);
        ageRow = findViewById(R.id.base_info_age);
        ageText = (TextView) findViewById(R.id.base_info_age_text);
        genderRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);
        // Coming from the gout test, the form starts empty and is not loaded, and a save then
        // leads on to the next test screen.
        if (!isGoutTest) {
            new Thread(new BaseInfoLoadTask(this)).start();
        }
    }
}
