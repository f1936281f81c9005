package app.health.checklist;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

import top.zibin.luban.OnCompressListener;

/**
 * Holds the submit activity for the callback.
 */
public class CheckListSubmitCallback implements OnCompressListener {
    public final CheckListSubmitActivity activity;

    public CheckListSubmitCallback(CheckListSubmitActivity activity) {
        this.activity = activity;
    }
}
