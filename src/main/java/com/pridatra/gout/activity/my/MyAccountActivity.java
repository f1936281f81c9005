/*
 * Runs the account settings screen: it shows the stored phone and WeChat binding state and handles
 * phone change, logout, WeChat binding and account cancellation. Binding shows a progress dialog
 * and sends a WeChat SendAuth request. The outcome comes back as a panda_weixin_bind broadcast to
 * wechatReceiver, which either reports an error or starts LoadProfileTask with the auth code on a
 * worker thread. Cancellation runs CheckStatusTask after a confirm dialog. Every worker result
 * goes through the handler, which first dismisses whatever dialog is open. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
 * activity.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.gout.helper.AppUtils;

import app.gout.helper.AppDataUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.UserInfo;
import app.task.account.CheckStatusTask;
import app.task.account.LoadProfileTask;

public class MyAccountActivity extends BaseActivity implements OnClickListener {

    public TextView phoneText;

    public TextView bindStatusText;

    public TextView cancelAccountButton;

    public static final int wechatRequestCode;

    static {
        wechatRequestCode = 0;
    }

    /**
     * A wechat_cancel of "1" or "2" ends binding with an error toast. Any other value, including
     * no extra at all, starts LoadProfileTask with wechat_code, which is null if that extra is
     * absent.
     */
    public BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String code = intent.getStringExtra("wechat_code");
                String cancelFlag = intent.getStringExtra("wechat_cancel");
                if ("1".equals(cancelFlag)) {
                    // Errors go through handler code 0 rather than a direct toast, so the binding
                    // dialog is dismissed and the UI is touched on the main thread.
                    handler.sendMessage(handler.obtainMessage(0, "微信授权已取消，绑定失败"));
                } else if ("2".equals(cancelFlag)) {
                    handler.sendMessage(handler.obtainMessage(0, "微信授权已拒绝，绑定失败"));
                } else {
                    // 开始绑定微信
                    Thread wxBindTask = new Thread(new LoadProfileTask(MyAccountActivity.this, code));
                    wxBindTask.start();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100, the phone-change flow, refreshes here. The number is re-read from the
        // user_phone preference rather than taken from the returned Intent, which the phone
        // screens leave empty.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // 刷新手机号显示
                SharedPreferences sharedPreferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
                phoneText.setText(sharedPreferences.getString("user_phone", ""));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myaccount);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        // 按钮
        findViewById(R.id.logoutButton).setOnClickListener(this);
        findViewById(R.id.phoneButton).setOnClickListener(this);
        findViewById(R.id.bindButton).setOnClickListener(this);

        // 手机号
        phoneText = (TextView) findViewById(R.id.phoneText);
        // A missing user_phone reads as the empty string, leaving the label blank instead of null.
        SharedPreferences sharedPreferences = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
        String userPhone = sharedPreferences.getString("user_phone", "");
        phoneText.setText(userPhone);

        // 微信绑定状态
        bindStatusText = (TextView) findViewById(R.id.bindStatusText);
        // 用户信息
        UserInfo currentUser = AppDataUtils.currentUser;
        // The label changes only when wxInfo is exactly "1". If there is no current user, the
        // layout's default text stays.
        if (currentUser != null && "1".equals(currentUser.wxInfo)) {
            bindStatusText.setText("已绑定");
        }
        // 注销账号
        cancelAccountButton = (TextView) findViewById(R.id.cancelAccountButton);
        cancelAccountButton.setOnClickListener(this);
        // setFlags replaces every paint flag with just the underline, so antialiasing has to be
        // switched back on afterwards.
        cancelAccountButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelAccountButton.getPaint().setAntiAlias(true);
        cancelAccountButton.setVisibility(View.VISIBLE);

        // 注册微信绑定广播
        AppUtils.registerReceiver(this, "panda_weixin_bind", wechatReceiver);
    }

    /**
     * Pairs with the registration in onCreate; without it the receiver would stay registered after
     * this activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // 取消广播
        AppUtils.unregisterReceiver(this, wechatReceiver);

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.logoutButton) {
            // Logout only happens from the dialog's confirm button. It clears the stored user and
            // returns RESULT_OK so the caller can react to the signed-out state.
            dialog = ShareDialogHelper.showCustomDialog(this, true, null, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 对话框处理
                    dismissDialog();

                    // 退出
                    AppDataUtils.clearUserInfo(MyAccountActivity.this);
                    showToast("退出成功");

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, "确定退出当前账号？", "", "取消", "确定");
        } else if (id == R.id.cancelAccountButton) {
            // Cancellation needs a confirmation first. CheckStatusTask then runs off the main
            // thread, and its outcome arrives as handler code 0 (error text) or 2 (clear data and
            // close).
            dialog = ShareDialogHelper.showConfirmDialog(this, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 对话框处理
                    dismissDialog();

                    // 注销账号
                    Thread checkStatusTask = new Thread(new CheckStatusTask(MyAccountActivity.this));
                    checkStatusTask.start();
                }
            }, "确定注销当前账号？", "注销后不能更好的使用痛风快好服务");
        } else if (id == R.id.phoneButton) {
            // Request code 100 is the one onActivityResult checks to refresh the phone label.
            gotoActivityForResult(MyAccount2Activity.class, 100);
        } else if (id == R.id.bindButton) {
            // 绑定微信
            dialog = ShareDialogHelper.showFullScreenDialog(this, "正在绑定...");
            // 发起微信授权
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "gout_bind";
            api.sendReq(req);
        }
    }

    /**
     * Each message starts by dismissing the open dialog, whichever flow opened it. what 1 persists
     * AppDataUtils.currentUser and marks the label bound; 0 shows the text in obj; 2 clears user
     * data and the user_xieyi preference, then returns RESULT_OK and closes.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 关闭对话框
            dismissDialog();

            switch (msg.what) {
            case 1:
                // 绑定成功
                showToast("绑定成功");
                // 刷新缓存信息
                AppDataUtils.saveUserInfo(MyAccountActivity.this, AppDataUtils.currentUser);
                // 刷新界面显示
                bindStatusText.setText("已绑定");
                break;
            case 0:
                // 提示错误信息
                String resultMessage = (String) msg.obj;
                showToast(resultMessage);
                break;
            case 2:
                // 退出
                AppDataUtils.clearUserInfo(MyAccountActivity.this);
                AppUtils.putPreference(MyAccountActivity.this, "user_xieyi", "");
                showToast("注销成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
        }
    };
}
