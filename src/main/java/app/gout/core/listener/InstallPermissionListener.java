package app.gout.core.listener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pridatra.gout.activity.HomeActivity;

/**
 * "安装权限" dialog button: closes the dialog and opens the unknown-sources setting of this app;
 * HomeActivity installs the update when it comes back with request 100.
 */
public class InstallPermissionListener implements View.OnClickListener {

    public final HomeActivity activity;

    public InstallPermissionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // cancel, unlike dismiss, also runs the dialog's cancel listener.
        activity.dialog.cancel();
        // The package: URI opens this app's own entry. This settings action exists only from
        // Android 8.0 (API 26).
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 100);
    }
}
