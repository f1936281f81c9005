/*
 * A timer task that opens the soft keyboard for the activity's uric input field when it fires.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaAdd2Activity;

import java.util.TimerTask;

public class ShowKeyboardTask2 extends TimerTask {

    public final UaAdd2Activity activity;

    public ShowKeyboardTask2(UaAdd2Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer's own thread, not the UI thread.
     */
    @Override
    public void run() {
        // Shows keyboard
        activity.inputMethodManager.showSoftInput(activity.uricInput, 0);
    }
}
