/*
 * Runs the first step of changing the account phone number: the user enters a phone number and an
 * SMS code, and this screen checks and sends them. Each action stores the input in the public
 * phone and code fields and starts a task on a worker thread that is handed this activity; results
 * come back as handler messages on the main thread. A send request also builds a 59-second
 * CodeCountDownTimer tied to the send button. Message 2 opens MyAccount3Activity for result, and a
 * RESULT_OK from there is passed on to this screen's caller.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import app.gout.helper.CodeCountDownTimer;
import app.task.account.AccountSendCodeTask;
import app.task.account.AccountVerifyPhoneTask;

public class MyAccount2Activity extends BaseActivity implements OnClickListener {

    /**
     * Rebuilt on each valid send request with 59000 ms in total and a 1000 ms tick, bound to
     * sendCodeButton.
     */
    public CodeCountDownTimer countDownTimer;

    public TextView sendCodeButton;

    public TextView nextButton;

    public EditText phoneInput;

    public EditText codeInput;

    /**
     * Overwritten from phoneInput on every click before validation, so when a task starts the
     * value here has passed the 11-character check.
     */
    public String phone;

    public String code;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, closes this step with RESULT_OK too. Otherwise
        // submit is enabled again, because it was disabled when verification started.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            nextButton.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_myaccount2);
	TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
	setupTitleLayout(titleLayout);

	phoneInput = (EditText) findViewById(R.id.phoneInput);
	codeInput = (EditText) findViewById(R.id.codeInput);

	sendCodeButton = (TextView) findViewById(R.id.sendCodeButton);
	sendCodeButton.setOnClickListener(this);

	nextButton = (TextView) findViewById(R.id.submitButton);
	nextButton.setOnClickListener(this);

	findViewById(R.id.submitButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	if (id == R.id.submitButton) {
	    // Disabled first to block repeat submits while the check runs; each early return enables
	    // it again, as does handler message 0.
	    nextButton.setClickable(false);
	    phone = phoneInput.getText().toString();
	    // Only the length is checked, not the characters: 12345678901 passes, a 10-character entry
	    // does not.
	    if (phone.length() != 11) {
		showToast("请输入正确的手机号");
		nextButton.setClickable(true);
		return;
	    }
	    code = codeInput.getText().toString();
	    // The code only has to be non-empty; it is not trimmed, so spaces pass.
	    if ("".equals(code)) {
		showToast("请输入验证码");
		nextButton.setClickable(true);
		return;
	    }
	    Thread verifyPhoneTask = new Thread(new AccountVerifyPhoneTask(this));
	    verifyPhoneTask.start();
	} else if (id == R.id.sendCodeButton) {
	    sendCodeButton.setClickable(false);
	    phone = phoneInput.getText().toString();
	    if (phone.length() != 11) {
		showToast("请输入正确的手机号");
		sendCodeButton.setClickable(true);
		return;
	    }
	    countDownTimer = new CodeCountDownTimer(59000, 1000, sendCodeButton);
	    Thread sendCodeTask = new Thread(new AccountSendCodeTask(this));
	    sendCodeTask.start();
	}
    }

    /**
     * what 0 carries an error text in obj and enables both buttons; 1 greys the send button, which
     * stays unclickable, and focuses the code field; 2 moves to the next step with request code
     * 101.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
	@Override
	public void handleMessage(final Message msg) {
	    switch (msg.what) {
	    case 0:
		sendCodeButton.setClickable(true);
		nextButton.setClickable(true);
		showToast((String) msg.obj);
		break;
	    case 1:
		sendCodeButton.setTextColor(Color.parseColor("#C0C4CC"));
		showToast("验证码已发送");
		codeInput.requestFocus();
		break;
	    case 2:
		gotoActivityForResult(MyAccount3Activity.class, 101);
		break;
	    }
	}
    };
}
