/*
 * Keeps a page counter in step with a ViewPager. On each page selection it shows the one-based
 * position over the adapter's current count, so selecting position 0 of 3 shows "1/3". The scroll
 * callbacks do nothing.
 */
package app.gout.helper;

import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    public final PagerAdapter adapter;
    public final TextView indicator;

    public PageIndicatorListener(ImageViewerDialog imageViewerDialog, TextView textView, PagerAdapter pagerAdapter) {
        this.indicator = textView;
        this.adapter = pagerAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.indicator.setText("" + (position + 1) + '/' + this.adapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
