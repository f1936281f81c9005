package app.gout.helper;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * Send button of the rating dialog: votes the score held in the input's tag with the typed text
 * for the food indexId; what 1 with the score on success, 0 with the server message otherwise.
 */
public final class RatingSendListener implements View.OnClickListener {

    public final EditText editText;
    public final String indexId;
    public final Handler handler;

    public RatingSendListener(EditText editText, String indexId, Handler handler) {
        this.editText = editText;
        this.indexId = indexId;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold the score as a String or null; any other type throws
        // ClassCastException here, on the UI thread.
        final String score = (String) editText.getTag();
        final String content = editText.getText().toString();
        // Both inputs are read on the UI thread before the request. Each click starts its own
        // request, so repeated taps send repeated votes.
        new Thread(new Runnable() {
            public void run() {
                ApiResponse response = ApiClient.voteFood(indexId, score, content);
                if (response.success) {
                    handler.sendMessage(handler.obtainMessage(1, score));
                } else {
                    handler.sendMessage(handler.obtainMessage(0, response.message));
                }
            }
        }).start();
    }
}
