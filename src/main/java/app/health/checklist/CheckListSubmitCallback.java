/*
 * Connects Luban image compression to the submit flow. A compressed file is handed to
 * CheckListSubmitUploader on a new thread, and a compression error sends message 0 directly.
 * onStart does nothing.
 */
package app.health.checklist;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

import java.io.File;

import top.zibin.luban.OnCompressListener;

public class CheckListSubmitCallback implements OnCompressListener {
    public final CheckListSubmitActivity activity;

    public CheckListSubmitCallback(CheckListSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(File file) {
        // The upload blocks, so it runs on its own thread and reports through messageHandler when
        // done.
        new Thread(new CheckListSubmitUploader(activity, file)).start();
    }

    @Override
    public void onError(Throwable e) {
        activity.messageHandler.sendEmptyMessage(0);
    }
}
