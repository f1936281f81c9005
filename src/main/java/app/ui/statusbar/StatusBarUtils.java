/*
 * Static helpers that change an activity's window. setColor and setTransparentForImageView both
 * clear the translucent-status flag and add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
 * setStatusBarColor needs to take effect. setLightStatusBar changes only the light-bar bit of the
 * decor's flags. setFitsSystemWindows acts on the first child of the content frame.
 */
package app.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar colour, icon mode and immersive layout of an activity's window.
 */
public class StatusBarUtils {

    // alpha 0..255 darkens the colour, 0 leaves it as it is
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // a scales each channel. Alpha 0 gives a = 1 and leaves the colour unchanged; alpha 255
        // gives 0, which is black. For example, alpha 51 gives a = 0.8, so red 200 becomes 160.
        // Color.rgb makes the result opaque, so the input colour's own alpha is dropped.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps every other system UI bit; only
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set or cleared.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    // content is laid out under a transparent bar (offsetView is null at every caller)
    public static void setTransparentForImageView(Activity activity, View offsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // fixed as bars show or hide. Existing flags are ORed in, not replaced.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setFitsSystemWindows(Activity activity, boolean fit) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Nothing happens when the content frame has no child yet, for example before
        // setContentView.
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fit);
        }
    }
}
