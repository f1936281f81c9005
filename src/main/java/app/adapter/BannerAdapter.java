/*
 * Feeds a ViewPager an endless banner carousel. It reports Integer.MAX_VALUE pages and wraps each
 * position onto the banner list by remainder. Each page shows one banner image; a tap can log an
 * analytics event, then navigates and requests the banner's link on a background thread.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import app.gout.R;
import app.gout.helper.AppUtils;
import app.gout.model.BannerItem;

public class BannerAdapter extends PagerAdapter {
	public Context context;
	public List<BannerItem> banners;

	/**
	 * Empty by default, so a tap logs the banner-click event only after a caller sets this to
	 * "home".
	 */
	public String pageName = "";

	public BannerAdapter(Context context, List<BannerItem> banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.banner, null, false);
		ImageView imageView = (ImageView) item.findViewById(R.id.banner);
		BannerItem current = null;
		try {
			// Wraps the huge pager position onto the list, e.g. with 3 banners position 7 gives
			// index 1. An empty list (division by zero) or a null list throws here; both are
			// caught, leaving the page blank and unclickable.
			current = banners.get(position%banners.size());
		} catch (Exception e) {
		}
		final BannerItem banner = current;
		if (banner != null) {
			AppUtils.loadImagePlaceholderB(context, banner.imageUrl, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("home".equals(pageName)) {// 广告位点击
						MobclickAgent.onEvent(context, "home_clickbannerAD");
					}
					AppUtils.navigateByType(context, banner.type, banner.redirectId, banner.title);
					new Thread(new ReportTask(BannerAdapter.this, banner.linkUrl)).start();
				}
			});
		}
		container.addView(item);
		return item;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;//假装无限大
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the inflated view itself as
		// the page key.
		return view == object;
	}
}
