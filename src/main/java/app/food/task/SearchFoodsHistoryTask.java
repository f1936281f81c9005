/*
 * Background runnable that fetches hot words of type "0" through ApiClient and posts the list to
 * the activity's handler as message 2.
 */
package app.food.task;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

import app.gout.api.response.ApiClient;

import java.util.List;

public class SearchFoodsHistoryTask implements Runnable {

    public final SearchFoodsActivity activity;

    public SearchFoodsHistoryTask(SearchFoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> keyList = ApiClient.getHotWords("0");
        activity.handler.sendMessage(
            activity.handler.obtainMessage(2, keyList));
    }

}
