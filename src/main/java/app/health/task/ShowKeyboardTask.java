/*
 * Timer task that asks the activity's input method manager to show the soft keyboard for its
 * uricInput field.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaAddActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {

    public final UaAddActivity activity;

    public ShowKeyboardTask(UaAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.uricInput, 0);
    }
}
