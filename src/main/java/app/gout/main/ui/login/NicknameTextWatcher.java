/*
 * Shows the activity's nickname hint while the watched field is empty and hides it once it has
 * text.
 */
package app.gout.main.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pridatra.gout.activity.login.LoginStep2Activity;

/**
 * 昵称输入监听：为空时显示提示，有内容时隐藏
 */
public class NicknameTextWatcher implements TextWatcher {

    public final LoginStep2Activity activity;

    public NicknameTextWatcher(LoginStep2Activity activity) {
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
        // GONE rather than INVISIBLE removes the hint from layout while the field has any text.
        activity.nicknameHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
