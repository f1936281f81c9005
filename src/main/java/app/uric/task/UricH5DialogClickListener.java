/*
 * Routes clicks in a share dialog on the H5 screen by view id. button_open_wechat only cancels the
 * dialog, view_copy_open_wechat cancels it and copies the wechatNo with the flag true, and
 * view_copy copies it with the flag false and leaves the dialog open.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.payment.UricH5Activity;

/**
 * 面板点击
 */
public class UricH5DialogClickListener implements View.OnClickListener {

    public final UricH5Activity activity;
    public final AlertDialog dialog;

    public UricH5DialogClickListener(UricH5Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open_wechat:
                dialog.cancel();
                break;
            case R.id.view_copy_open_wechat:
                dialog.cancel();
                UricH5Activity.copyWechatNo(activity, true, activity.shareConfig.wechatNo);

                break;
            case R.id.view_copy:

                UricH5Activity.copyWechatNo(activity, false, activity.shareConfig.wechatNo);

                break;
        }
    }
}
