/*
 * Switches between the activity's header and footer views as the app bar collapses. verticalOffset
 * runs from 0 down into negative values, and activity.cropHeight and activity.cropWidth serve as
 * two scroll distances. Before the first distance only the header shows and past the second only
 * the footer shows. Between them both are visible and cross-faded.
 */
package app.health.checklist;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.pridatra.gout.activity.health.checklist.CheckListHomeActivity;

public class CheckListHomeScrollListener implements AppBarLayout.OnOffsetChangedListener {
    public final CheckListHomeActivity activity;

    public CheckListHomeScrollListener(CheckListHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Any exception here is dropped, so that scroll step simply leaves the views as they were.
        try {
            if (activity.cropHeight + verticalOffset > 0) {
                activity.headerView.setVisibility(View.VISIBLE);
                activity.headerView.setAlpha(1.0f);
                activity.footerView.setVisibility(View.GONE);
            } else if (activity.cropWidth + verticalOffset > 0) {
                activity.headerView.setVisibility(View.VISIBLE);
                activity.footerView.setVisibility(View.VISIBLE);

                // Cross-fade between the two views while the app bar moves between both thresholds
                float alpha = (0.0f - verticalOffset - activity.cropHeight) / (activity.cropWidth - activity.cropHeight);
                activity.footerView.setAlpha(alpha);
                activity.headerView.setAlpha(1.0f - alpha);
            } else {
                activity.headerView.setVisibility(View.GONE);
                activity.footerView.setVisibility(View.VISIBLE);
                activity.footerView.setAlpha(1.0f);
            }
        } catch (Exception e) {
        }
    }
}
