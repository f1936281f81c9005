/*
 * Launches the app the way the system would and reports what its first screen shows. The server is
 * started first so the app's requests get answers. The launcher's class name is taken from the
 * package manager's launch intent, and the activity is built through Robolectric's full setup
 * lifecycle. The main looper is then advanced so posted work lands before the screen is read.
 * Visible texts of the window are printed, and those of the latest dialog if it is still showing,
 * and the decor view is drawn into a bitmap saved as a PNG.
 */
package com.pridatra.gout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the replacement server (stubs/server), then runs the app as Android
 * would, under Robolectric. It resolves the launcher activity from the manifest's MAIN/LAUNCHER intent, starts
 * it, prints the screen's visible texts and writes a PNG of the screen to target/screen.png. Not a test:
 * surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        server.Server.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        System.out.println("launcher: " + name);
        Class<? extends Activity> cls;
        try {
            // The cast is unchecked, so a class that is not an Activity passes here and fails
            // later in buildActivity, not with a ClassCastException on this line.
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("the launcher class is not built yet (see the README's \"Out of the build\")");
            // Returning instead of failing lets the run end without an error when the launcher
            // class is absent from the test classpath.
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // idleFor advances the looper clock by one second, so delayed posts due within that second
        // run too, not just the ones already queued.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size from setup(); native graphics mode is
        // what lets draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
