/*
 * Shows the forum feed in a pull-to-refresh list and opens the ask and publish screens. Each load
 * calls ApiClient.getPostList on a new Thread and posts the result to handler, which runs on the
 * main thread and is the only place that touches the adapter, empty view and paging state. The
 * initial load and a refresh fetch page 1, and load-more fetches pageNo.
 */
package app.bbs.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import com.pridatra.gout.activity.qa.QaAddActivity;

import app.adapter.BbsListAdapter;
import app.gout.api.response.ApiClient;
import app.gout.model.ArticleItem;
import app.ui.base.BaseFragment;

import java.util.List;

/**
 * The forum tab (痛友帮): the feed of answers, articles and questions, refreshed and paged from the
 * server, with entries to ask a question and to publish an article.
 */
public class BbsHomeFragment extends BaseFragment implements View.OnClickListener {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public View emptyView;
    public BbsListAdapter adapter;
    /**
     * Next page for load-more. Every first-page result resets it to 1, and it only moves forward
     * when a page comes back full.
     */
    public int pageNo = 1;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // Both callbacks start a plain Thread because getPostList blocks; the result comes
            // back through handler, not through this listener.
            new Thread(BbsHomeFragment.this::bbsHome).start();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            new Thread(BbsHomeFragment.this::loadMore).start();
        }
    };

    // what 1: the first page (obj), what 2: the next page (obj)
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unchecked cast; a null obj passes through as a null list, and the checks below treat
            // it as an empty page.
            List<ArticleItem> list = (List<ArticleItem>) msg.obj;
            if (msg.what == 1) {
                refreshLayout.finishRefreshing();
                // Reset before the full-page check below, so a refresh that returns 20 items
                // leaves pageNo at 2.
                pageNo = 1;
                adapter.setItems(list);
                emptyView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendItems(list);
            }
            // 20 items counts as a full page. With 20 on page 1, pageNo becomes 2 and auto
            // load-more stays on; with 7, load-more switches off until a later refresh returns 20.
            if (list != null && list.size() >= 20) {
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bbs_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.bbs_ask).setOnClickListener(this);
        rootView.findViewById(R.id.bbs_publish).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.view_empty);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new BbsListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // The first load starts only after the adapter, empty view and refresh layout exist,
        // because handler uses all three.
        new Thread(this::bbsHome).start();
    }

    /**
     * Blocking load of the feed's first page; runs on a worker thread and posts what 1.
     */
    public void bbsHome() {
        // Runs off the main thread: the blocking call finishes before the message is built, and
        // obtainMessage takes a pooled Message.
        handler.sendMessage(handler.obtainMessage(1, ApiClient.getPostList(1, "", "")));
    }

    public void loadMore() {
        // Reads pageNo as handler last left it, so it asks for the page after the last full one.
        handler.sendMessage(handler.obtainMessage(2, ApiClient.getPostList(pageNo, "", "")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bbs_ask) {
            openActivity(QaAddActivity.class);
        } else if (v.getId() == R.id.bbs_publish) {
            openActivity(BbsAdd2Activity.class);
        }
    }
}
