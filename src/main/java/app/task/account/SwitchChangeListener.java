package app.task.account;

import android.widget.CompoundButton;

import com.pridatra.gout.activity.my.MyAlertActivity;

import app.gout.api.response.ApiClient;

/**
 * Sends a toggled reminder switch ("0" on, "1" off) to the server; a failure puts the switch back.
 */
public class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MyAlertActivity activity;

    public SwitchChangeListener(MyAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final String state = isChecked ? "0" : "1";
        // setChecked from the handler also lands here with the state already stored
        if (state.equals(activity.alertStatus)) {
            return;
        }
        final String previous = activity.alertStatus;
        // Stored before the request, so a second toggle while it runs compares against the new
        // state.
        activity.alertStatus = state;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ApiClient.setSwitchState(state).success) {
                    // Restored before what 1 is posted, so when the handler resets the switch the
                    // check above matches and no new request starts.
                    activity.alertStatus = previous;
                    activity.handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
