/*
 * Fetches the hot search words with ApiClient.getHotWords("1") on a worker thread and posts the
 * list to the activity's messageHandler as what 2.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.SearchQaActivity;

import java.util.List;

import app.gout.api.response.ApiClient;

/**
 * 获取搜索词列表
 */
public class SearchQaHotTask implements Runnable {

    public final SearchQaActivity searchQaActivity;

    public SearchQaHotTask(SearchQaActivity context) {
        this.searchQaActivity = context;
    }

    @Override
    public void run() {
        List<String> hotPost = ApiClient.getHotWords("1");
        searchQaActivity.messageHandler.sendMessage(searchQaActivity.messageHandler.obtainMessage(2, hotPost));
    }
}
