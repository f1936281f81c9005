package app.health.checklist;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

/**
 * Holds the submit activity for the callback.
 */
public class CheckListSubmitCallback implements m.a.a.g_2 {
    public final CheckListSubmitActivity activity;

    public CheckListSubmitCallback(CheckListSubmitActivity activity) {
        this.activity = activity;
    }
}
