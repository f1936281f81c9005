/*
 * Opens a full-screen viewer for the question's images when an image is clicked, starting at the
 * listener's position. It shows an AlertDialog and stretches its window to the screen. It then
 * replaces the window content with a black HackyViewPager over the image list, plus a bottom page
 * counter that PageIndicatorListener updates as pages change.
 */
package app.forum.task;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.gout.activity.qa.QaInfoActivity;
import com.pridatra.gout.view.photoview.HackyViewPager;

import java.util.List;

import app.gout.helper.ImageViewerDialog;
import app.gout.helper.PageIndicatorListener;

/**
 * 预览图片
 */
public class QaInfoImageClickListener implements View.OnClickListener {

    public final QaInfoActivity qaInfoActivity;
    public final int position;

    public QaInfoImageClickListener(QaInfoActivity context, int position) {
        this.qaInfoActivity = context;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ImageViewerDialog dialog = new ImageViewerDialog(qaInfoActivity);
        // Assumes imageUrls is non-null; an empty list still opens the dialog.
        List<String> images = qaInfoActivity.qaInfo.imageUrls;
        int index = position;
        AlertDialog alertDialog = new AlertDialog.Builder(dialog.context).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        // 全屏显示
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is LayoutParams.MATCH_PARENT; gravity 17 below is Gravity.CENTER.
        attributes.width = -1;
        attributes.height = -1;
        window.setAttributes(attributes);
        window.setGravity(17);
        // An out-of-range position falls back to the first image: position 4 with three images
        // opens image 1.
        if (index >= images.size()) {
            index = 0;
        }
        HackyViewPager pager = new HackyViewPager(dialog.context);
        pager.setBackgroundColor(Color.parseColor("#000000"));
        pager.setFadingEdgeLength(0);
        pager.setOverScrollMode(2);
        ImageViewerDialog.ImagePagerAdapter adapter = dialog.new ImagePagerAdapter(images);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        // 底部页码
        TextView indicator = new TextView(dialog.context);
        indicator.setTextSize(15.0F);
        indicator.setTextColor(Color.parseColor("#FFFFFF"));
        indicator.setGravity(17);
        // index + 1 is added as a number before the string join, so index 0 of three images reads
        // "1/3".
        indicator.setText(index + 1 + "/" + adapter.getCount());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, 90);
        // Gravity 80 is Gravity.BOTTOM.
        params.gravity = 80;
        FrameLayout layout = new FrameLayout(dialog.context);
        layout.addView(pager, -1, -1);
        layout.addView(indicator, params);
        pager.addOnPageChangeListener(new PageIndicatorListener(dialog, indicator, adapter));
        // Set after show(), since AlertDialog installs its own layout when first shown and would
        // replace content set earlier.
        window.setContentView(layout);
        dialog.dialog = alertDialog;
    }

}
