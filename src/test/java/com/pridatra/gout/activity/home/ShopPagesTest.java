/*
 * Starts the shop-related screens directly and checks that each one loads its page and closes when
 * asked. The shop screen appends the wdopenid extra to ApiUrls.shopUrl, takes its title from the
 * page-finished callback, and finishes at once when no open id is given. The common web page loads
 * its url extra, and the video screen changes a control bar added to its content frame.
 */
package com.pridatra.gout.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.pridatra.gout.R;
import com.qualator.open.lib.library.webview.WDTBSVideoActivity;
import com.qualator.open.lib.ui.WDCommonWebViewActivity;

import app.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The shop screens on the shop SDK's stand-ins: nothing in the app starts them; they work when started. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void shopBrowserOpensTheShopWithTheOpenIdAndShowsPageTitles() {
        QualatorActivity shop = Robolectric.buildActivity(QualatorActivity.class, new Intent().putExtra("wdopenid", "wd-7")).setup().get();
        // The open id is appended as the only query parameter: "wd-7" gives shopUrl +
        // "?wdopenid=wd-7".
        assertEquals(ApiUrls.shopUrl + "?wdopenid=wd-7", ((ShadowWebView) shadowOf(shop.browser)).getLastLoadedUrl());
        // The callback is called by hand with a title, standing in for the page finishing its
        // load; the title bar then shows that title.
        shop.browser.getLoadCallback().onPageFinished(ApiUrls.shopUrl, "商城");
        assertEquals("商城", shop.titleView.getText().toString());
        shop.findViewById(R.id.closeButton).performClick();
        assertTrue(shop.isFinishing());

        // without an open id there is no shop to open
        QualatorActivity none = Robolectric.buildActivity(QualatorActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void commonPageAndVideoPlayerWork() {
        WDCommonWebViewActivity page = Robolectric.buildActivity(WDCommonWebViewActivity.class, new Intent().putExtra("url", ApiUrls.shopUrl)).setup().get();
        WebView web = page.findViewById(com.qualator.open.lib.R.id.webview);
        // The page loads the url extra as given, with nothing appended.
        assertEquals(ApiUrls.shopUrl, ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
        // The title image acts as the back control and finishes the screen.
        page.findViewById(com.qualator.open.lib.R.id.title_img).performClick();
        assertTrue(page.isFinishing());

        WDTBSVideoActivity video = Robolectric.buildActivity(WDTBSVideoActivity.class).setup().get();
        // Builds a bar of two images, a square 48x48 one and a wide 120x40 one, inside a
        // FrameLayout.
        LinearLayout controls = new LinearLayout(video);
        ImageView play = new ImageView(video), logo = new ImageView(video);
        play.setImageDrawable(new BitmapDrawable(video.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        logo.setImageDrawable(new BitmapDrawable(video.getResources(), Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888)));
        controls.addView(play);
        controls.addView(logo);
        FrameLayout bar = new FrameLayout(video);
        bar.addView(controls);
        // After the bar is added to contentFrame, the controls keep only the play image; the wide
        // image is removed from them.
        video.contentFrame.addView(bar);
        assertEquals(1, controls.getChildCount());
        assertEquals(play, controls.getChildAt(0));
    }
}
