/*
 * Collects a user's correction for one food and submits it in the background. onCreate shows the
 * food name passed in by the comments screen. A submit with non-empty text disables the button,
 * shows a progress dialog and runs FoodsErrorSubmitTask on a new thread, and the handler then
 * shows a success dialog that closes the screen or re-enables the button with an error toast.
 */
package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.food.task.FoodsErrorSubmitTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

public class FoodsErrorActivity extends BaseActivity implements View.OnClickListener {

    public String foodId;
    public String foodName;

    public TextView tvFoodName;
    public EditText etContent;
    public TextView btnSubmit;

    /**
     * Message 1 means the submission went through; message 0 carries an error text in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            if(msg.what == 1) {// 提交成功
                dialog = ShareDialogHelper.showSingleButtonDialog(FoodsErrorActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                // Closing the screen from the dialog's button ends the flow after
                                // a successful submit.
                                finish();
                            }
                        }, "提交成功", "感谢您提交的纠错内容，我们已经收到，会尽快核实并处理",
                        "完成");
            } else if(msg.what == 0) {
                // Re-enabled here because the submit path disabled the button to block repeat taps
                // while the request runs.
                btnSubmit.setClickable(true);
                showToast((String) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods_error);

        foodId = getIntent().getStringExtra("food_id");
        foodName = getIntent().getStringExtra("food_name");

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        findViewById(R.id.btn_customer).setOnClickListener(this);
        tvFoodName = findViewById(R.id.tv_name);
        etContent = findViewById(R.id.et_content);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        tvFoodName.setText(foodName);

        // Records an analytics event each time the correction screen opens.
        MobclickAgent.onEvent(this, "PQfooddetails_clickcorrection");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit) {// 提交纠错
            // Trimming means input made only of whitespace is rejected as empty.
            String content = etContent.getText().toString().trim();
            if(TextUtils.isEmpty(content)) {
                showToast("请输入纠错内容");
            } else {
                // Stays disabled until the handler reports a failure; on success the screen closes
                // instead.
                btnSubmit.setClickable(false);
                MobclickAgent.onEvent(this, "PQfoodcorrection_clickSubmit");
                dialog = ShareDialogHelper.showFullScreenDialog(this, "食物纠错提交中…");
                new Thread(new FoodsErrorSubmitTask(this)).start();
            }
        } else if(id == R.id.btn_customer) {
            // Opens a fixed support destination through AppUtils.navigateByType, passing an empty
            // first argument and type "1".
            AppUtils.navigateByType(this, "", "1",
                    "gh_your_miniprogram_id;/pages/home/h5/index?url=https://api.sample-health.example/webPageDrainage/queryWebInfor/7");
        }
    }
}
