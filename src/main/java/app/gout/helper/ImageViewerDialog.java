/*
 * Shows one image full-screen in a dialog. showImage builds and shows an AlertDialog, stretches
 * its window to the parent's size, sets a black HackyViewPager as the content and fills the pager
 * through ImagePagerAdapter. Each page is a PhotoView that receives the shared handler and the
 * code 2. When that handler receives what == 2, it cancels the dialog most recently shown.
 */
package app.gout.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;

import com.pridatra.gout.R;
import com.pridatra.gout.view.photoview.HackyViewPager;
import com.pridatra.gout.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerDialog {

    public AlertDialog dialog;
    public Context context;

    public ImageViewerDialog(Context context) {
        this.context = context;
    }

    public AlertDialog showImage(String image) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // The dialog is shown first so that AlertDialog installs its own layout; the content view
        // set on the window afterwards then replaces that layout instead of being overwritten by
        // it.
        dialog.show();

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        HackyViewPager viewPager = new HackyViewPager(context);
        viewPager.setBackgroundColor(Color.parseColor("#000000"));
        window.setContentView(viewPager);

        // Kept so the handler can cancel the dialog later; each call to showImage overwrites the
        // previous reference.
        this.dialog = dialog;

        List<String> images = new ArrayList<>();
        images.add(image);

        ImagePagerAdapter adapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(adapter);

        return dialog;
    }

    /**
     * Only what == 2 has an effect, and 1 or any other value is ignored. The no-argument Handler
     * binds to the Looper of the thread that constructs this object, so that thread must have one.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                if (msg.what == 2) {
                    if (dialog != null) dialog.cancel();
                }
            }
        }
    };

    public class ImagePagerAdapter extends PagerAdapter {

        public List<String> fileList;

        public ImagePagerAdapter(List<String> fileList) {
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext(), null, 0, handler, 2);

            // An empty path shows the bundled default drawable instead of starting a load.
            if (!"".equals(fileList.get(position))) {
                AppUtils.loadImageWithBitmapTarget(context, fileList.get(position), photoView);
            } else {
                photoView.setImageResource(R.drawable.defaut_img);
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }
    }

}
