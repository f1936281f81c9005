/*
 * Timer task that asks the activity's input method manager to show the soft keyboard for its
 * valueEdit field, with no flags.
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.ChoAddActivity;

import java.util.TimerTask;

public class ChoAddShowKeyboardTask extends TimerTask {
    public final ChoAddActivity activity;
    public ChoAddShowKeyboardTask(ChoAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.inputManager.showSoftInput(activity.valueEdit, 0);
    }
}
