// Stand-in for the shop SDK's VideoHierarchyListener (not served): strips the logo from each view added to the
// video screen.
package vendor.shop.open.sdk.library.webview;

import android.view.View;
import android.view.ViewGroup;

import com.qualator.open.lib.library.webview.WDTBSVideoActivity;

public class VideoHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private final WDTBSVideoActivity activity;

    public VideoHierarchyListener(WDTBSVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewGroup) activity.removeWatermark((ViewGroup) child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
