/*
 * A video player screen for web page video that watches its content frame for view changes through
 * a VideoHierarchyListener. It can also strip a non-square image from the player's controls.
 * removeWatermark walks the view tree depth-first and looks at the last child of each
 * LinearLayout.
 */
package com.qualator.open.lib.library.webview;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vendor.shop.open.sdk.library.webview.VideoHierarchyListener;

import com.tencent.smtt.sdk.VideoActivity;

/**
 * 播放h5视频时移除播放控制条上出现的logo图标
 */
public class WDTBSVideoActivity extends VideoActivity {

	public static final int DEFAULT_VALUE = 0;
	public FrameLayout contentFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentFrame = (FrameLayout) findViewById(android.R.id.content);
		contentFrame.setOnHierarchyChangeListener(new VideoHierarchyListener(this));
	}

	/**
	 * 检测LinearLayout中最后一个ImageView的原始大小是否不为正方形，
	 * 是则将其移除
	 */
	public final void removeWatermark(ViewGroup parent) {
		boolean isHandled = false;
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = parent.getChildAt(i);
			if (childAt instanceof LinearLayout) {
				LinearLayout childLayout = (LinearLayout) childAt;
				int itemCount = childLayout.getChildCount();

				// For an empty LinearLayout the index is -1, getChildAt returns null and the
				// instanceof check below skips it; LinearLayouts themselves are never searched
				// deeper.
				View lastView = childLayout.getChildAt(itemCount - 1);
				if (lastView instanceof ImageView) {
					ImageView contentImageView = (ImageView) lastView;
					Drawable drawable = contentImageView.getDrawable();

					if (drawable != null && drawable instanceof BitmapDrawable) {
						// The intrinsic sizes come from the bitmap: a 120x40 image is removed,
						// while a 48x48 icon is kept.
						boolean infoSquare = drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();
						if (!infoSquare) {
							ViewParent ancestor = contentImageView.getParent();
							if (ancestor instanceof ViewGroup) {
								ViewGroup rootView = (ViewGroup) ancestor;
								rootView.removeView(contentImageView);
								isHandled = true;
							}
						}
					}
				}

				// Returning ends only this call; a caller higher up in the recursion keeps
				// scanning its remaining children.
				if (isHandled) {
					return;
				}
			}else if (childAt instanceof ViewGroup) {
				removeWatermark((ViewGroup) childAt);
			}
		}
	}
}
