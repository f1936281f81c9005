/*
 * Shows the privacy policy screen with a button that revokes consent through
 * PrivacyRevokeClickListener. The handler either shows an error text or, on success, clears the
 * stored user info and the "user_xieyi" preference, then finishes with RESULT_OK.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import app.task.account.PrivacyRevokeClickListener;
import app.gout.helper.AppDataUtils;

/**
 * 隐私权政策
 */
public class MyPrivateActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // msg.obj must be a String here, or the cast throws.
                showToast((String) msg.obj);
            } else if (msg.what == 1) {
                // On success, the local user data and the stored agreement value are both cleared
                // before the activity closes with RESULT_OK.
                AppDataUtils.clearUserInfo(MyPrivateActivity.this);
                AppUtils.putPreference(MyPrivateActivity.this, "user_xieyi", "");
                showToast("撤回成功");
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_private);
        // 标题
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));

        // 撤回
        findViewById(R.id.goto_quit).setOnClickListener(new PrivacyRevokeClickListener(this));
    }

}
