/*
 * Shows or hides the question screen's hint label on every edit of the description. It reads the
 * whole text's length after each change, so pasting, deleting and setText all update the label.
 */
package app.gout.core.forum.task;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pridatra.gout.activity.qa.QaAddActivity;

/**
 * 问题描述输入监听：描述为空时显示提示，有内容时隐藏
 */
public class QaAddTextWatcher implements TextWatcher {

    public final QaAddActivity activity;

    public QaAddTextWatcher(QaAddActivity activity) {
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
        // activity.hintTV must be assigned before the first edit.
        activity.hintTV.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
