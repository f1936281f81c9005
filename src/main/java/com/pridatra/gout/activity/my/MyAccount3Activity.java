/*
 * Runs the final step of the phone change: the user enters a phone number and its SMS code, which
 * are sent and verified by Account3 tasks on worker threads. The tasks get this activity and read
 * from it, and the public phone and code fields are set just before each task starts. Results
 * return as handler messages on the main thread. On success, the verified phone is stored under
 * the user_phone preference and RESULT_OK is returned. MyAccount2Activity passes that result on,
 * and MyAccountActivity then re-reads user_phone to refresh its label.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import app.gout.helper.CodeCountDownTimer;
import app.task.account.Account3SendCodeTask;
import app.task.account.Account3VerifyPhoneTask;

public class MyAccount3Activity extends BaseActivity implements OnClickListener {

    /**
     * Rebuilt for each valid send request: 59000 ms in total, ticking every 1000 ms, tied to
     * sendCodeButton.
     */
    public CodeCountDownTimer countDownTimer;

    public TextView sendCodeButton;

    public TextView submitButton;

    public EditText phoneInput;

    public EditText codeInput;

    /**
     * Set from the input on every click; on message 2 this is the value saved as user_phone, so it
     * must not change between the submit and the reply.
     */
    public String phone;

    public String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myaccount3);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        phoneInput = (EditText) findViewById(R.id.phoneInput);
        codeInput = (EditText) findViewById(R.id.codeInput);

        sendCodeButton = (TextView) findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        findViewById(R.id.submitButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submitButton) {
            // Disabled before validation so a double tap cannot start two verifications; each
            // failed check and handler message 0 enable it again.
            submitButton.setClickable(false);
            phone = phoneInput.getText().toString();
            // Only the length is validated; any 11 characters pass, and an input of 10 or 12 stops
            // here.
            if (phone.length() != 11) {
                showToast("请输入正确的手机号");
                submitButton.setClickable(true);
                return;
            }
            code = codeInput.getText().toString();
            // Empty is the only rejected code; it is not trimmed, so whitespace passes.
            if ("".equals(code)) {
                showToast("请输入验证码");
                submitButton.setClickable(true);
                return;
            }
            Thread verifyPhoneTask = new Thread(new Account3VerifyPhoneTask(this));
            verifyPhoneTask.start();
        } else if (id == R.id.sendCodeButton) {
            sendCodeButton.setClickable(false);
            phone = phoneInput.getText().toString();
            if (phone.length() != 11) {
                showToast("请输入正确的手机号");
                sendCodeButton.setClickable(true);
                return;
            }
            // A fresh timer replaces any earlier one stored in this field each time a valid send
            // starts.
            countDownTimer = new CodeCountDownTimer(59000, 1000, sendCodeButton);
            Thread sendCodeTask = new Thread(new Account3SendCodeTask(this));
            sendCodeTask.start();
        }
    }

    /**
     * Runs on the main thread. what 0 shows the error text in obj and enables both buttons; 1
     * greys the send button, leaving it unclickable, and focuses the code field; 2 saves the
     * phone, returns RESULT_OK and closes.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 0:
                sendCodeButton.setClickable(true);
                submitButton.setClickable(true);
                showToast((String) msg.obj);
                break;
            case 1:
                sendCodeButton.setTextColor(Color.parseColor("#C0C4CC"));
                showToast("验证码已发送");
                codeInput.requestFocus();
                break;
            case 2:
                showToast("修改成功");
                // Stored before finishing so the account screen, which re-reads user_phone on
                // RESULT_OK for request 100, shows the new number.
                AppUtils.putPreference(MyAccount3Activity.this, "user_phone", phone);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
        }
    };
}
