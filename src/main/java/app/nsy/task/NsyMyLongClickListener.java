/*
 * Shows the unbind button on a long press, but only after a non-empty device code has been loaded
 * into deviceCode.
 */
package app.nsy.task;

import android.text.TextUtils;
import android.view.View;

import com.pridatra.gout.activity.nsy.NsyMyActivity;

/**
 * 长按点击
 */
public class NsyMyLongClickListener implements View.OnLongClickListener {

    public final NsyMyActivity activity;

    public NsyMyLongClickListener(NsyMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(activity.deviceCode)) {
            activity.unbindButton.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
