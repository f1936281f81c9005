/*
 * A TextWatcher for UaAdd2Activity with all three callbacks empty, so attaching it leaves the
 * screen unchanged while text is typed or replaced.
 */
package app.gout.core.ui.health;

import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.activity.health.UaAdd2Activity;

/**
 * 备注输入监听：该页面没有与备注关联的提示控件，输入时无需更新界面
 */
public class UaAdd2TextWatcher implements TextWatcher {

    public final UaAdd2Activity activity;

    public UaAdd2TextWatcher(UaAdd2Activity activity) {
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
