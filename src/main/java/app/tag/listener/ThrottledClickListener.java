package app.tag.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * Static, so the 800 ms window is shared by every throttled listener in the process.
     */
    public static long lastClickTime = 0l;

    public abstract void onThrottledClick(View v);

    // Ignores a click that comes within 800 ms of the previous one.
    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 800) {
            onThrottledClick(v);
        }
        // Updated on ignored clicks too, so rapid repeated tapping keeps getting dropped until a
        // pause longer than 800 ms.
        lastClickTime = now;
    }
}
