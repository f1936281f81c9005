/*
 * Marks the guide pager's current page on four dot indicators held by SplashActivity; only page
 * selection matters, and the scroll callbacks do nothing.
 */
package app.gout.core.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.SplashActivity;

/**
 * Highlights the guide's indicator of the selected page and resets the other three.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    public final SplashActivity activity;

    public GuidePageChangeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilt on each call from the activity's fields, so all four must be set before paging
        // starts.
        View[] indicators = {activity.indicator1, activity.indicator2, activity.indicator3, activity.indicator4};
        for (int i = 0; i < indicators.length; i++) {
            // Built for four pages: a position outside 0 to 3 leaves every dot in the unselected
            // style.
            indicators[i].setBackgroundResource(i == position ? R.drawable.bg_dot_1 : R.drawable.bg_dot_2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
