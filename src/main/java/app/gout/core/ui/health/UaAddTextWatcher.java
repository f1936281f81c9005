/*
 * Implements TextWatcher for UaAddActivity with every callback empty; edits to the watched field
 * trigger no change on the screen.
 */
package app.gout.core.ui.health;

import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.activity.health.UaAddActivity;

/**
 * 备注输入监听：该页面没有与备注关联的提示控件，输入时无需更新界面
 */
public class UaAddTextWatcher implements TextWatcher {

    public final UaAddActivity activity;

    public UaAddTextWatcher(UaAddActivity activity) {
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
    }
}
