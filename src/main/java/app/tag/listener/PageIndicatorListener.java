/*
 * Highlights the dot for the selected page in an ad pager's row of indicator dots and resets all
 * the other dots.
 */
package app.tag.listener;

import androidx.viewpager.widget.ViewPager;

import com.pridatra.gout.R;
import com.pridatra.gout.view.AdLayout;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    public final AdLayout adLayout;

    public PageIndicatorListener(AdLayout adLayout) {
        this.adLayout = adLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        // Reset every indicator, then highlight the one of the selected page.
        for (int i = 0; i < adLayout.indicators.size(); i++) {

            adLayout.indicators.get(i).setBackgroundResource(R.drawable.bg_dot_2);

            // The position is wrapped by the dot count; with 3 dots, page 7 lights dot 1. With no
            // dots the loop never runs, so there is no division by zero.
            if (i == (position % adLayout.indicators.size())) {

                adLayout.indicators.get(i).setBackgroundResource(R.drawable.bg_dot_1);

            }

        }

    }

}
