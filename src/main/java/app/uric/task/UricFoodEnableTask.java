/*
 * Sets activity.enabled back to true; the text watcher schedules this 300 ms after it starts a
 * search.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricFoodActivity;

/**
 * 延时改变状态
 */
public class UricFoodEnableTask implements Runnable {

    public final UricFoodActivity activity;

    public UricFoodEnableTask(UricFoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enabled = true;
    }
}
