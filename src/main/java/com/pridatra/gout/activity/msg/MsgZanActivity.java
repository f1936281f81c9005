/*
 * Shows a paged list of messages for one of four categories, chosen by the msg_type extra that
 * MsgActivity sends. onCreate sets the title and analytics event for that category, builds a
 * NoticeAdapter, and loads page one. Pull-to-refresh and load-more both go through loadData, which
 * either resets pageNo or keeps it. LoadZanTask posts pageNo with a page size of 20 to the
 * category's endpoint and parses the records. Its onPostExecute then replaces or appends the
 * adapter items, toggles the empty view, and advances pageNo only after a full page.
 */
package com.pridatra.gout.activity.msg;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import app.adapter.NoticeAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.MessageInfo;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgZanActivity extends BaseActivity {

    /**
     * Type 1 replaces the list; any other value appends to it.
     */
    public class LoadZanTask extends AsyncTask<Void, Void, List<MessageInfo>> {

        public int type;

        public LoadZanTask(int type) {
            this.type = type;
        }

        @Override
        protected List<MessageInfo> doInBackground(Void... params) {
            // Stays empty if building or posting the request throws, and the response is then
            // parsed from that empty string.
            String result = "";
            // msgType "0", "1" and "2" call their own endpoints and parse the result with
            // parseMessageList. Any other value, including null, takes the last branch.
            if ("0".equals(msgType)) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("pageNo", pageNo);
                    // This 20 must match the full-page check in onPostExecute, which decides
                    // whether another page can be requested.
                    body.put("pageSize", 20);
                    result = AppUtils.postJson(ApiUrls.likeCollectMsgUrl, body);
                } catch (Exception e) {
                    // ignore
                }
                ApiResponse response = ApiResponse.parse(result);
                if (response.success) {
                    return ShareDialogHelper.parseMessageList(response.result);
                }
            } else if ("1".equals(msgType)) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("pageNo", pageNo);
                    body.put("pageSize", 20);
                    result = AppUtils.postJson(ApiUrls.commentMsgUrl, body);
                } catch (Exception e) {
                    // ignore
                }
                ApiResponse response = ApiResponse.parse(result);
                if (response.success) {
                    return ShareDialogHelper.parseMessageList(response.result);
                }
            } else if ("2".equals(msgType)) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("pageNo", pageNo);
                    body.put("pageSize", 20);
                    result = AppUtils.postJson(ApiUrls.followMsgUrl, body);
                } catch (Exception e) {
                    // ignore
                }
                ApiResponse response = ApiResponse.parse(result);
                if (response.success) {
                    return ShareDialogHelper.parseMessageList(response.result);
                }
            } else {
                try {
                    JSONObject body = new JSONObject();
                    body.put("pageNo", pageNo);
                    body.put("pageSize", 20);
                    result = AppUtils.postJson(ApiUrls.systemMsgUrl, body);
                } catch (Exception e) {
                    // ignore
                }
                ApiResponse response = ApiResponse.parse(result);
                if (response.success) {
                    String content = response.result;
                    try {
                        // The result must be an object holding a records array. Each element goes
                        // through parseRedirectMessage, null results are skipped, and any
                        // exception returns null rather than a partial list.
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject root = new JSONObject(content);
                            JSONArray records = root.getJSONArray("records");
                            List<MessageInfo> messages = new ArrayList<MessageInfo>();
                            for (int i = 0; i < records.length(); i++) {
                                String json = records.getString(i);
                                MessageInfo message = ShareDialogHelper.parseRedirectMessage(json);
                                if (message != null)
                                    messages.add(message);
                            }
                            return messages;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            // Null means failure or an unsuccessful response; onPostExecute treats it like an
            // empty page.
            return null;
        }

        @Override
        protected void onPostExecute(List<MessageInfo> messages) {
            super.onPostExecute(messages);

            // A refresh clears the list even when the load failed, so a failed refresh leaves the
            // list empty.
            if (type == 1) {
                refreshLayout.finishRefreshing();
                adapter.items.clear();
                if (messages != null) {
                    adapter.items.addAll(messages);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                if (messages != null) {
                    adapter.items.addAll(messages);
                    adapter.notifyDataSetChanged();
                }
            }

            // The empty view appears only after a refresh that returns no items. A load-more that
            // returns nothing keeps the existing list visible.
            if (type == 1 && (messages == null || messages.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // a full page means more may follow
            if (messages == null || messages.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            } else {
                // The next LoadZanTask reads pageNo, so it advances only here. If page 1 returns
                // 20 items, pageNo becomes 2; if it returns 13, pageNo stays 1 and load-more is
                // turned off.
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            }
        }
    }

    public int pageNo = 1;
    public LoadZanTask loadTask;
    public NoticeAdapter adapter;
    /**
     * Overwritten in onCreate from the intent extra, which may be null.
     */
    public String msgType = "0";
    public View emptyView;
    public ListView listView;
    public TitleLayout titleLayout;
    public TwinklingRefreshLayout refreshLayout;

    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_msg_zan);

        // A missing extra gives null. Every check below uses "x".equals(msgType), so null falls
        // into the system-message branches without throwing.
        msgType = getIntent().getStringExtra("msg_type");
        this.titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        setupTitleLayout(this.titleLayout);
        if ("0".equals(msgType)) {
            this.titleLayout.setTitle("赞与收藏");
            MobclickAgent.onEvent(this, "notifhome_clicklikeandcollect");
        } else if ("1".equals(msgType)) {
            this.titleLayout.setTitle("收到的评论");
            MobclickAgent.onEvent(this, "notifhome_clickcomment");
        } else if ("2".equals(msgType)) {
            this.titleLayout.setTitle("我的关注");
            MobclickAgent.onEvent(this, "notifhome_clickfocus");
        } else {
            this.titleLayout.setTitle("痛风快好小助手");
            MobclickAgent.onEvent(this, "notifhome_clicksystem");
        }

        this.emptyView = findViewById(R.id.empty_view);

        this.refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout(this.refreshLayout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);

        // NoticeAdapter receives msgType and also handles item clicks.
        adapter = new NoticeAdapter(this, msgType);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Initial load of page one; later loads come only from pull-to-refresh and load-more.
        loadData(1);
    }

    // type 1: refresh from the first page, 2: load the next page
    public void loadData(int type) {
        // Calls made while a task is RUNNING are ignored, and so is the pageNo reset they would
        // have made.
        if (loadTask == null ||
                loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (type == 1) {
                // The reset must happen before the task starts, because doInBackground reads
                // pageNo.
                this.pageNo = 1;
            }
            loadTask = new LoadZanTask(type);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

}
