package app.gout.core.webview;

import android.Manifest;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * Keeps a page's file input in the activity and asks for the camera and storage permissions; the activity's
 * onPermissionResult(100) then opens the camera / file action sheet.
 */
public class PageChromeClient extends WebChromeClient {
    public final BaseWebViewActivity activity;

    public PageChromeClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored first, because the chooser only opens from the permission result, which needs
        // both later.
        activity.filePathCallback = filePathCallback;
        activity.fileChooserParams = fileChooserParams;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        // Returning true takes over the chooser. The stored callback must then get exactly one
        // answer, null on cancel, or the page's file input stops responding.
        return true;
    }
}
