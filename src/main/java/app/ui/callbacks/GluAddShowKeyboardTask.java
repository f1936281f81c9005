/*
 * Timer task that asks the activity's input method manager to show the soft keyboard for its
 * valueInput field, with no flags.
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.GluAddActivity;

import java.util.TimerTask;

public class GluAddShowKeyboardTask extends TimerTask {
    public final GluAddActivity activity;

    public GluAddShowKeyboardTask(GluAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputManager.showSoftInput(activity.valueInput, 0);
    }
}
