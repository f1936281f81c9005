/*
 * Each link the WebView reports as a download becomes one DownloadManager request. The page's MIME
 * type is kept, and the notification stays after completion. The file lands in the app-specific
 * external Downloads folder under a name guessed from the URL, Content-Disposition and type.
 */
package app.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * Hands a page's download link to the system DownloadManager, saved under the app's Downloads dir.
 */
public class WebDownloadListener implements DownloadListener {
    public final BaseWebViewActivity activity;

    public WebDownloadListener(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Schemes such as blob: or data: fail this check and are dropped without notice.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
