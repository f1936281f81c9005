/*
 * Toggles ChoAddActivity's remark label from the length of the remark field after each edit; the
 * before and during callbacks stay empty.
 */
package app.gout.core.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pridatra.gout.activity.glu.ChoAddActivity;

/**
 * 备注输入监听：备注为空时显示提示，有内容时隐藏
 */
public class ChoAddRemarkWatcher implements TextWatcher {

    public final ChoAddActivity activity;

    public ChoAddRemarkWatcher(ChoAddActivity activity) {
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
        // Checks the whole text, not the changed range, so clearing with select-all or setText
        // also brings the label back. remarkLabel must exist before the first edit.
        activity.remarkLabel.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
