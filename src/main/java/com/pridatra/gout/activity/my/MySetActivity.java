/*
 * Settings screen that opens the account and alert screens for a result, and shows and clears the
 * image cache size. CalcCacheSizeTask and ClearImageCacheTask run with this activity on plain
 * threads, while the handler updates the view on the UI thread. Message 1 ends clearing and
 * message 2 shows cacheSize. When either child screen returns RESULT_OK, this screen also returns
 * RESULT_OK and closes.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.task.account.CalcCacheSizeTask;
import app.task.account.ClearImageCacheTask;
import app.gout.helper.ShareDialogHelper;
import app.util.AppHelpers;

public class MySetActivity extends BaseActivity implements View.OnClickListener {
    public TextView cacheSizeText;

    // 缓存大小
    public String cacheSize = "0.0";

    /**
     * Only request codes 1 and 2, which are the account and alert screens, pass RESULT_OK up.
     * Other codes and results leave this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (
            requestCode == 1 || requestCode == 2
        )) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_account:
                gotoActivityForResult(MyAccountActivity.class, 1);
                break;
            case R.id.goto_alert:
                gotoActivityForResult(MyAlertActivity.class, 2);
                break;
            // Any dialog already open is dismissed before the loading dialog is shown. The handler
            // dismisses the new one when message 1 arrives.
            case R.id.clear_cache_layout:
                // 销毁窗口
                dismissDialog();
                // 显示弹窗
                dialog = ShareDialogHelper.showFullScreenDialog(this, "清理缓存…");
                new Thread(new ClearImageCacheTask(this)).start();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_set);
        // 标题
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
        cacheSizeText = (TextView) findViewById(R.id.clear_cache);
        // 账号
        findViewById(R.id.goto_account).setOnClickListener(this);
        // 提醒
        findViewById(R.id.goto_alert).setOnClickListener(this);
        // 缓存
        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        // 子线程里面获取缓存大小
        new Thread(new CalcCacheSizeTask(this)).start();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 sets the label to "0.0M" directly, without measuring the cache again.
            if (msg.what == 1) {
                // 缓存清空完毕
                dismissDialog();
                cacheSizeText.setText("0.0M");
                showToast("缓存已清理");
            } else if (msg.what == 2) {
                // 显示缓存大小
                AppHelpers.appendTwoAndShow(new StringBuilder(), cacheSize, "M", cacheSizeText);
            }
        }
    };

}
