/*
 * Registered on the pager, it moves the tab selection to the tab at the same index as each newly
 * selected page, so the tab strip follows swipes. Scroll callbacks are left empty.
 */
package app.task.account;

import androidx.viewpager.widget.ViewPager;

import com.pridatra.gout.activity.my.MyHisListActivity;

/**
 * Keeps the activity's fixed tabs in step with the pager.
 */
public class HistoryPageListener implements ViewPager.OnPageChangeListener {

    public final MyHisListActivity activity;

    public HistoryPageListener(MyHisListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs and pages must share indices, because getTabAt returns null for an index past the
        // tab count and select() would then throw.
        activity.tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
