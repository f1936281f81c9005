/*
 * Runs the login screen, offering one-tap phone-number login through PhoneNumberAuthHelper and a
 * fallback of phone number plus SMS code. onCreate clears stored user info, then either shows a
 * privacy dialog or opens the auth page at once through startAuthLogin. Clicks start SendCodeTask,
 * LoginTask or SdkLoginTask on plain threads, while handler acts on msg.what codes 0 to 5 on the
 * UI thread. Both login paths end in finishLogin, which stores the user JSON and moves to
 * HomeActivity. The back key needs two presses within 2 seconds to close the page.
 */
package com.pridatra.gout.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.gout.helper.AppUtils;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.CodeCountDownTimer;
import app.gout.helper.ShareDialogHelper;
import app.task.login.LoginTask;
import app.task.login.SdkLoginTask;
import app.task.login.SendCodeTask;
import app.json.core.JsonParser;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen height in dp, used to place the auth page's switch link and privacy line. For
     * example, 2340 px at density 3.0 gives 780, so the switch offset is 360 and the privacy
     * offset is 410.
     */
    public int screenHeight;
    /**
     * Created on the first startAuthLogin call and reused after that. It stays null until that
     * call, yet handler codes 3 and 4 call methods on it.
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * Checkbox state for the SMS path only, toggled by agreeImage and required before loginButton
     * starts LoginTask. It is separate from the checkbox inside the auth page.
     */
    public boolean agreed = false;
    public ImageView agreeImage;
    public TextView sendCodeButton, loginButton;
    public CodeCountDownTimer countDownTimer;
    public EditText phoneInput, codeInput;
    /**
     * Read from the inputs just before SendCodeTask or LoginTask starts. finishLogin saves phone
     * for handler code 2.
     */
    public String phone, code;
    public static final int defaultCode = 0;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();

            if (msg.what == 0) {
                sendCodeButton.setClickable(true);
                loginButton.setClickable(true);
                showToast((String) msg.obj);

            } else if (msg.what == 1) {
                // The send button is not re-enabled here; of these branches, only code 0 does
                // that.
                sendCodeButton.setTextColor(Color.parseColor("#C0C4CC"));
                showToast("验证码已发送");
                codeInput.requestFocus();

            } else if(msg.what == 2) {
                String userInfo = (String) msg.obj;
                finishLogin(LoginActivity.this, userInfo, phone);

            } else if (msg.what == 3) {
                authHelper.hideLoginLoading();
                showToast((String) msg.obj);

            } else if(msg.what == 4) {
                authHelper.hideLoginLoading();
                authHelper.quitLoginPage();

                String userInfo = (String) msg.obj;
                finishLogin(LoginActivity.this, userInfo, "");

            } else if (msg.what == 5) {
                startAuthLogin();

            }
        }
    };

    /**
     * Stores the raw JSON under "user_info" and parses it into AppDataUtils.currentUser,
     * continuing only if restoreUserInfo returns true. An empty phone keeps the parsed telephone;
     * otherwise the typed number replaces it before being saved as "user_phone". On failure the
     * login button is re-enabled for a retry; on success HomeActivity opens and this activity
     * finishes.
     */
    public static void finishLogin(LoginActivity activity, String userInfo, String phone) {
        AppUtils.putPreference(activity, "user_info", userInfo);

        AppDataUtils.currentUser = AppDataUtils.parseUserInfo(userInfo);
        if (AppDataUtils.restoreUserInfo(activity)) {
            if (!"".equals(phone)) {
                // 验证码登录，需要手动设置手机号
                AppDataUtils.currentUser.telephone = phone;
            }

            AppUtils.putPreference(activity, "user_phone", AppDataUtils.currentUser.telephone);

            // A basicInfo of "0" stores user_baseinfo "2"; any other value, including null,
            // stores "1".
            if ("0".equals(AppDataUtils.currentUser.basicInfo)) {
                AppUtils.putPreference(activity, "user_baseinfo", "2");
            } else {
                AppUtils.putPreference(activity, "user_baseinfo", "1");
            }

            activity.gotoActivity(HomeActivity.class);
            activity.finish();

        } else {
            activity.loginButton.setClickable(true);
            activity.showToast("获取用户信息失败，请重新登录");
        }
    }

    /**
     * Shared by both inputs. The login button is enabled, with its active background, only while
     * both fields are non-empty; a filled phone with an empty code leaves it disabled.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText())) {
                loginButton.setBackgroundResource(R.drawable.bg_cheng_50);
                loginButton.setClickable(true);

            } else {
                loginButton.setBackgroundResource(R.drawable.bg_login_btn_state2);
                loginButton.setClickable(false);

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        float density  = displayMetrics.density;
        screenHeight = (int) (displayMetrics.heightPixels/density);

        // Stored user info is cleared on entry, before either login path can run.
        AppDataUtils.clearUserInfo(this);

        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.protocolLink1).setOnClickListener(this);
        findViewById(R.id.protocolLink2).setOnClickListener(this);
        findViewById(R.id.oauthButton).setOnClickListener(this);

        agreeImage = findViewById(R.id.agreeImage);
        agreeImage.setOnClickListener(this);

        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again. The text
        // watcher re-enables it once both fields have text.
        loginButton.setClickable(false);

        sendCodeButton = findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(this);

        phoneInput = findViewById(R.id.phoneInput);
        codeInput = findViewById(R.id.codeInput);
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);

        SharedPreferences sp = getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
        // Only a stored "1" skips the dialog, and a missing key reads as "". The dialog gets
        // handler and 5, the code whose handler branch calls startAuthLogin.
        if (!"1".equals(sp.getString("user_xieyi", ""))) {
            ShareDialogHelper.showPrivacyDialog(this, handler, 5);
        } else {
            startAuthLogin();
        }
    }

    /**
     * Builds the helper once, then on every call reapplies the SDK info, environment check, UI
     * config, click listener and custom layout. It then requests the login token with a 5000
     * timeout. It is reached from onCreate, from handler code 5 and from oauthButton.
     */
    public void startAuthLogin() {
        if (authHelper == null) {
            // Both token callbacks switch to the UI thread with runOnUiThread before touching the
            // auth page's loading state.
            authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
                @Override
                public void onTokenFailed(String s) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            authHelper.hideLoginLoading();
                        }
                    });
                }

                @Override
                public void onTokenSuccess(String s) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TokenRet tokenRet = JsonParser.fromJson(s, TokenRet.class);
                            // Only a non-null result with code "600000" starts SdkLoginTask with
                            // its token and request id. A null parse result or any other code just
                            // hides the spinner.
                            if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                                String accessToken = tokenRet.getToken();
                                String requestId = tokenRet.getRequestId();

                                new Thread(new SdkLoginTask(LoginActivity.this, accessToken, requestId)).start();

                            } else {
                                authHelper.hideLoginLoading();
                            }
                        }
                    });
                }
            });
        }

        // 设置SDK密钥
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

        // 检查环境
        authHelper.checkEnvAvailable(2);

        // 设置个性化参数
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 状态栏
                .setStatusBarColor(Color.parseColor("#FFFFFF"))
                .setLightColor(true)
                // 导航栏
                .setNavHidden(true)
                .setWebNavTextColor(Color.parseColor("#000000"))
                .setWebNavColor(Color.parseColor("#FFFFFF"))
                .setWebNavReturnImgPath("return_last")
                // Logo
                .setSloganHidden(true)
                .setLogoHidden(true)
                // 按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundPath("bg_blue1_50")
                // 验证码登录
                .setSwitchOffsetY(screenHeight / 2 - 30)
                .setSwitchAccText("验证码登录>")
                .setSwitchAccTextColor(Color.parseColor("#2AD181"))
                // 协议
                .setAppPrivacyColor(Color.parseColor("#C5C5C5"), Color.parseColor("#2AD181"))
                .setCheckboxHidden(false)
                .setUncheckedImgPath("icon_sel")
                .setCheckedImgPath("icon_seled")
                .setPrivacyOffsetY(screenHeight / 2 + 20)
                .setPrivacyState(false)
                .setLogBtnToastHidden(false)
                .setPrivacyBefore("同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("《服务协议》", ApiUrls.serviceUrl)
                .setAppPrivacyTwo("《隐私协议》", ApiUrls.privacyUrl)
                .create());

        // Event "700003" reads isChecked from the JSON in s1 and logs the agreement event when it
        // is true; bad JSON is ignored. Event "700001" closes the auth page.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String s, Context context, String s1) {
                if ("700003".equals(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s1);
                        boolean isChecked = jsonObject.getBoolean("isChecked");
                        if (isChecked) {
                            // 勾选了协议，记录
                            AppUtils.onEvent(LoginActivity.this, "panda_agree_xieyi");
                        }
                    } catch (Exception ignore) {

                    }
                } else if ("700001".equals(s)) {
                    authHelper.quitLoginPage();
                }
            }
        });

        // 授权页自定义布局
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_login_auth, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The custom layout's back button closes the auth page through
                        // quitLoginPage.
                        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                            }
                        });
                    }
                }).build());
        authHelper.getLoginToken(this, 5000);
    }

    public Toast exitToast;
    /**
     * True for 2 seconds after a first back press. A second press in that window cancels the toast
     * and finishes the activity.
     */
    public boolean exitPending = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key ACTION_DOWN events are intercepted; other keys and the up event go to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (exitPending) {
                // 1. 已经按了一次返回键，关闭Toast提示（如果有）
                if (exitToast != null) {
                    exitToast.cancel();
                }
                // 2. 关闭页面
                finish();

            } else {
                // 3. 第一次点击返回，显示提示
                exitPending = true;
                if (exitToast != null) {
                    exitToast.show();
                } else {
                    exitToast = Toast.makeText(this, "再按一次退出痛风快好", Toast.LENGTH_SHORT);
                    exitToast.show();
                }

                // 4. 2秒后重置标志位
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);

                // Returning without calling super keeps the first press from triggering the
                // default back handling.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.protocolLink1) {
            Intent intent = new Intent(this, SimpleWebViewActivity.class);
            intent.putExtra("simple_title", "服务协议");
            intent.putExtra("simple_url", ApiUrls.serviceUrl);
            startActivity(intent);

        } else if (viewId == R.id.protocolLink2) {
            Intent intent = new Intent(this, SimpleWebViewActivity.class);
            intent.putExtra("simple_title", "隐私协议");
            intent.putExtra("simple_url", ApiUrls.privacyUrl);
            startActivity(intent);

        } else if (viewId == R.id.agreeImage) {
            if (agreed) {
                agreeImage.setImageResource(R.drawable.check_normal);
                agreed = false;

            } else {
                AppUtils.onEvent(LoginActivity.this, "panda_agree_xieyi");
                agreeImage.setImageResource(R.drawable.check_selected);
                agreed = true;
            }

        } else if (viewId == R.id.oauthButton) {
            startAuthLogin();

        } else if (viewId == R.id.loginButton) {
            // Checks run in this order: agreement, then a phone of exactly 11 characters (length
            // only), then a non-empty code. The button is disabled up front and re-enabled on each
            // failed check. On success it stays disabled until handler code 0 or a failed
            // finishLogin turns it back on.
            if (!agreed) {
                showToast("请同意服务条款");

            } else {
                loginButton.setClickable(false);
                phone = phoneInput.getText().toString();
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号");
                    loginButton.setClickable(true);

                } else {
                    code = codeInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        loginButton.setClickable(true);

                    } else {
                        // Kept in the inherited dialog field, which handler dismisses first on any
                        // message.
                        dialog = ShareDialogHelper.showFullScreenDialog(this, "登录中…");
                        new Thread(new LoginTask(this)).start();
                    }
                }
            }

        } else if (viewId == R.id.sendCodeButton) {
            // Uses the same 11-character check as login. The button stays disabled after the
            // request starts, and among handler's branches only code 0 re-enables it.
            sendCodeButton.setClickable(false);
            phone = phoneInput.getText().toString();
            if (phone.length() != 11) {
                showToast("请输入正确的手机号");
                sendCodeButton.setClickable(true);

            } else {
                // Created before the request, which starts it once the code is sent. The countdown
                // runs 59 s with 1 s ticks and drives sendCodeButton.
                countDownTimer = new CodeCountDownTimer(59000, 1000, sendCodeButton);

                new Thread(new SendCodeTask(this)).start();
            }

        } else if (viewId == R.id.backButton) {
            onBackPressed();

        }
    }
}
