/*
 * The analytics event is logged on every click before the followWx check, so it is counted even
 * when no navigation follows. Because the check is written "1".equals, a null followWx still
 * navigates; alertInfo must already be loaded.
 */
package app.gout.alert.ui;

import android.view.View;

import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.health.alert.DrugAlertSetActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Logs a click event, then navigates with type "1" unless alertInfo.followWx is "1".
 */
public class FollowOfficialAccountListener implements View.OnClickListener {

    public final DrugAlertSetActivity activity;

    public FollowOfficialAccountListener(DrugAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.activity, "medicineReminding_attentionOfficialaccounts_ck");
        if (!"1".equals(this.activity.alertInfo.followWx)) {
            AppUtils.navigateByType(this.activity, "", "1", "YOUR_MINI_PROGRAM_ID;/pages/home/h5/index?url=https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID");
        }
    }
}
