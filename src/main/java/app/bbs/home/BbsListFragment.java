/*
 * Loads posts one page at a time into a pull-to-refresh list, taking the source from the
 * fragment's arguments or from the search text. loadList is the single entry for the first load,
 * refresh and load-more. It runs a LoadTask on the thread pool: the task's background step calls
 * ApiClient, and its main-thread step updates the adapter, empty view and paging state. Only one
 * task runs at a time, and loadList and the task share pageNo.
 */
package app.bbs.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;

import app.adapter.BbsListAdapter;
import app.gout.api.response.ApiClient;
import app.gout.model.ArticleItem;
import app.gout.model.FoodCategory;
import app.ui.base.BaseFragment;

import java.util.List;

/**
 * Paged list of posts. Argument "his_collect": "1" favourites, "2" browsing history (the signed-in
 * user's), "3" answers, "4" articles of the user "userid"; without it the list searches posts for
 * topicItem or keyword.
 */
public class BbsListFragment extends BaseFragment {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public View emptyView;
    public BbsListAdapter adapter;
    public String hisCollect;
    public String userId;
    public String keyword;
    public FoodCategory topicItem;
    public boolean loaded = false;
    public int pageNo = 1;
    /**
     * The last task started; loadList checks its status so that loads never overlap.
     */
    public LoadTask loadTask;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadList(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadList(2);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bbs_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments both fields stay null, and a null hisCollect puts the task in
            // search mode.
            hisCollect = args.getString("his_collect");
            userId = args.getString("userid");
        }
        emptyView = rootView.findViewById(R.id.view_empty);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new BbsListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        loaded = true;
        loadList(1);
    }

    // mode 1 reloads from the first page, 2 appends the next one
    public void loadList(int mode) {
        // A request made while a task is RUNNING is dropped, not queued, and pageNo stays as it
        // was.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (mode == 1) {
                // Reset before the task starts, because doInBackground reads pageNo on the pool
                // thread.
                pageNo = 1;
            }
            loadTask = new LoadTask(mode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public String query() {
        // topicItem wins over keyword when both are set; the result is null when neither is set.
        return topicItem != null ? topicItem.name : keyword;
    }

    public class LoadTask extends AsyncTask<Void, Void, List<ArticleItem>> {

        public int mode;

        public LoadTask(int mode) {
            this.mode = mode;
        }

        @Override
        public List<ArticleItem> doInBackground(Void... params) {
            if (hisCollect != null) {
                // userId is null when the "userid" argument is absent, and it is passed on as it
                // is.
                return ApiClient.getMessageList(pageNo, userId, hisCollect);
            }
            String query = query();
            if (query != null && !"".equals(query)) {
                return ApiClient.getPostList(pageNo, "", query);
            }
            // With neither list mode nor a non-empty query, the null result counts as an empty
            // page: a refresh shows the empty view and load-more switches off.
            return null;
        }

        @Override
        public void onPostExecute(List<ArticleItem> result) {
            if (hisCollect == null && query() != null) {
                // Only search mode gives the adapter the query, and an empty string still counts
                // as set here.
                adapter.keyword = query();
            }
            if (mode == 1) {
                refreshLayout.finishRefreshing();
                adapter.setItems(result);
                emptyView.setVisibility(result == null || result.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(result);
            }
            // Same paging rule as the feed: 20 or more items means another page may exist, so
            // pageNo advances, for example from 1 to 2 after a full first page.
            if (result != null && result.size() >= 20) {
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    }
}
