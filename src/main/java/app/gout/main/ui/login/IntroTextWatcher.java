/*
 * Shows the activity's intro hint while the watched field is empty and hides it once it has text.
 */
package app.gout.main.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pridatra.gout.activity.login.LoginStep2Activity;

/**
 * 简介输入监听：为空时显示提示，有内容时隐藏
 */
public class IntroTextWatcher implements TextWatcher {

    public final LoginStep2Activity activity;

    public IntroTextWatcher(LoginStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including a paste or clearing the field, so the hint always
        // matches the current length.
        activity.introHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
