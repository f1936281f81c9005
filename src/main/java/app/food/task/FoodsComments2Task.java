/*
 * Sends one comment action off the UI thread and reports the result to the activity's handler as a
 * message code. The activity's childType chooses which ApiClient call runs. Each call takes the
 * current comment's id and targetId.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodsComments2Activity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;


public class FoodsComments2Task implements Runnable {

    public final FoodsComments2Activity activity;

    public FoodsComments2Task(FoodsComments2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response;
        // "1" likes and "2" praises; any other value, including null, falls to the reply-like
        // call. Calling equals on the literal keeps a null childType from throwing.
        if ("1".equals(activity.childType)) {
            response = ApiClient.likeComment(activity.comment.id,
                activity.comment.targetId);
        } else if ("2".equals(activity.childType)) {
            response = ApiClient.praiseComment(activity.comment.id,
                activity.comment.targetId);
        } else {
            response = ApiClient.likeReplyComment(activity.comment.id,
                activity.comment.targetId);
        }
        // A success with code 200 sends 2 and one with 201 sends 4. Any other success code sends
        // nothing, and a failure sends 0 with the server message as obj.
        if (response.success) {
            if ("200".equals(response.code)) {
                activity.handler.sendEmptyMessage(2);
            } else if ("201".equals(response.code)) {
                activity.handler.sendEmptyMessage(4);
            }
        } else {
            activity.handler.sendMessage(
                activity.handler.obtainMessage(0, response.message));
        }
    }

}
