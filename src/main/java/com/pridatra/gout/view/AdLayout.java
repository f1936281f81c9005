/*
 * Auto-rotating banner strip: a ViewPager of BannerItem pages with a row of dot indicators and
 * optional close and logo views. The constructor inflates b_ad into this layout, onFinishInflate
 * looks up the child views and sizes the banner, and showAds fills or refreshes the adapter and
 * rebuilds one dot per item. autoSlideHandler advances the pager every 4 seconds while there is
 * more than one banner. Sliding is restarted on attach and on new data, and cleared on detach.
 */
package com.pridatra.gout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerAdapter;
import app.tag.listener.PageIndicatorListener;
import app.gout.model.BannerItem;

import com.pridatra.gout.R;

import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLayout extends LinearLayout {

	public ViewPager viewPager;
	public LinearLayout indicatorLayout;
	public BannerAdapter adapter;
	public List<View> indicators;
	public View bannerView;
	public View closeView;
	public View logoView;
	
	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.b_ad, this);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		closeView = findViewById(R.id.b_ad_close);
		logoView = findViewById(R.id.b_ad_logo);
		bannerView = findViewById(R.id.b_ad_layout);
		viewPager = (ViewPager)findViewById(R.id.b_ad_pager);
		indicatorLayout = (LinearLayout)findViewById(R.id.b_ad_idct);
		indicators = new ArrayList<View>();
		viewPager.addOnPageChangeListener(new PageIndicatorListener(this));
		
		// The banner height is the screen width less 24dp, scaled by 90/351. Example: a 1080px
		// screen where dp2px gives 72 yields 1008, and a height of 1008*90/351 = 258px.
		int totalWidth = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 24.0F);
		LayoutParams params = (LayoutParams)bannerView.getLayoutParams();
		params.height = totalWidth * 90 / 351;
		bannerView.setLayoutParams(params);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any pending slide is cleared first, so repeated attaches do not queue two timers.
		autoSlideHandler.removeMessages(0);
		// Sliding restarts only if data was already set with more than one banner.
		if(adapter != null && adapter.banners.size() > 1) {
			autoSlideHandler.sendEmptyMessageDelayed(0, 4000);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting slide so the pager is not driven after the view leaves the
		// window.
		autoSlideHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	/** 广告信息 */
	public void setAdData(List<BannerItem> items) {
		// Same as showAds, with the close and logo views left as they are.
		showAds(items, false, false);
	}
	
	public void showAds(List<BannerItem> items, boolean showClose, boolean showLogo) {
		autoSlideHandler.removeMessages(0);
		if(items != null && items.size() > 0) {
			bannerView.setVisibility(View.VISIBLE);
			// These flags only turn the views on; passing false leaves their current visibility
			// unchanged.
			if(showClose) {
				closeView.setVisibility(View.VISIBLE);
			}
			if(showLogo) {
				logoView.setVisibility(View.VISIBLE);
			}
			// The first call creates the adapter. Later calls refill its banners list in place, so
			// the pager keeps the same adapter.
			if(adapter == null) {
				adapter = new BannerAdapter(getContext(), items);
				viewPager.setAdapter(adapter);
			} else {
				adapter.banners.clear();
				adapter.banners.addAll(items);
				adapter.notifyDataSetChanged();
			}
			indicators.clear();
			indicatorLayout.removeAllViews();
			// Each dot is twice this unit square, with one unit of margin on each side. The first
			// dot starts selected to match page 0.
			int margins = AppUtils.dp2px(getContext(), 2.0F);
			for(int i = 0; i < items.size(); i++) {
				View indicator = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.width = margins * 2;
				params.height = margins * 2;
				params.setMargins(margins, 0, margins, 0);
				indicator.setLayoutParams(params);
				if(i == 0) {
					indicator.setBackgroundResource(R.drawable.idct_rounded_selected);
				} else {
					indicator.setBackgroundResource(R.drawable.idct_rounded_normal);
				}
				indicatorLayout.addView(indicator);
				indicators.add(indicator);
			}
			// A single banner gets no timer.
			if(items.size() > 1) {
				autoSlideHandler.sendEmptyMessageDelayed(0, 4000);
			}
		} else {
			// Null or empty items hide the banner, close and logo views. The dots and the adapter
			// stay as they were.
			bannerView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler autoSlideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				// Moves one page forward and reposts itself, so the cycle repeats every 4 seconds
				// until removeMessages(0) runs.
				int next = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(next);
				autoSlideHandler.removeMessages(0);
				autoSlideHandler.sendEmptyMessageDelayed(0, 4000);
			}
		};
	};
}
