/*
 * Holds the activity it was created for, for use when the TimerCircle's timer reports that it has
 * finished.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UrineTestScanTimeActivity;
import com.pridatra.gout.view.TimerCircle;

public class TimerScanListener implements TimerCircle.OnTimerFinishListener {

    public final UrineTestScanTimeActivity activity;

    public TimerScanListener(UrineTestScanTimeActivity activity) {
        this.activity = activity;
    }
}
