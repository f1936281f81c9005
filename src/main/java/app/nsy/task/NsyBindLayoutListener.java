/*
 * Registers as a CodeLayout input listener and holds the bind screen that the input is reported
 * back to.
 */
package app.nsy.task;

import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.view.CodeLayout;

/**
 * 监听接口
 */
public class NsyBindLayoutListener implements CodeLayout.OnInputListener {

    public final NsyBindActivity activity;

    public NsyBindLayoutListener(NsyBindActivity activity) {
        this.activity = activity;
    }

}
