/*
 * Runs from the file-choice sheet's camera entry. It makes sure the app directory exists, names a
 * new JPEG after the current millisecond clock, and records that absolute path on the activity. It
 * then starts the system camera with the file as its output under request code 101. The path is
 * stored before launch because the camera writes into that file.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.pridatra.gout.web.BaseWebViewActivity;

import java.io.File;

import app.config.AppPaths;
import app.gout.helper.AppUtils;

/**
 * Closes the action sheet and takes a photo into a new file; onActivityResult(101) hands it to the page.
 */
public class CameraCaptureListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;
    public final AlertDialog dialog;

    public CameraCaptureListener(BaseWebViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        AppUtils.createAppDirs();
        File cameraFile = new File(AppPaths.DIR, System.currentTimeMillis() + ".jpg");
        activity.cameraImagePath = cameraFile.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(activity, "com.pridatra.gout.fileprovider", cameraFile);
        } else {
            fileUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, 101);
    }
}
