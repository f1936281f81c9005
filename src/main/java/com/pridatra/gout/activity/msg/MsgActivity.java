/*
 * Shows a fixed four-row message summary screen and opens a per-category message list when a row
 * is tapped. LoadMsgTask posts to the summary endpoint off the main thread and copies the returned
 * JSON into one MsgInfo. Its onPostExecute hands that MsgInfo to MsgListAdapter and stops the
 * refresh indicator. The adapter reads the same shared MsgInfo for every row and picks the praise,
 * comment, follow or msg field group by row position. Loads start from onResume and from
 * pull-to-refresh through loadMessages, which lets only one task run at a time.
 */
package com.pridatra.gout.activity.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.MsgInfo;
import app.task.msg.MsgCountTask;
import app.util.AppHelpers;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import org.json.JSONObject;

public class MsgActivity extends BaseActivity {

    /**
     * Adapter and click listener in one object. Rows are fixed by position rather than backed by a
     * data list, and msgData is their only data source, replaced as a whole after each load.
     */
    public class MsgListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public Context context;
        public LayoutInflater inflater;
        /**
         * Null until the first successful load, and set back to null whenever a load fails. While
         * it is null, getView sets only the icon and title of each row.
         */
        public MsgInfo msgData;

        public MsgListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Always four rows, positions 0 to 3. These match the four branches in getView and the
            // four msg_type values that MsgZanActivity handles.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the same MsgInfo, because one summary object feeds all rows.
            return msgData;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view that has no holder tag is inflated again like a new one, so the cast
            // below always finds a ViewHolder.
            if (view == null || view.getTag() == null) {
                ViewHolder holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.view_msg_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.imageView);
                holder.badge = (TextView) view.findViewById(R.id.badge);
                holder.title = (TextView) view.findViewById(R.id.titleView);
                holder.content = (TextView) view.findViewById(R.id.contentView);
                holder.time = (TextView) view.findViewById(R.id.timeView);
                view.setTag(holder);
            }
            ViewHolder holder2 = (ViewHolder) view.getTag();
            // Default content text. It stays in place when the row's user name is empty, and for
            // rows 0 to 2 it is written to the view only once msgData is present.
            String strContent = "暂无消息";
            if (position == 0) {
                holder2.icon.setImageResource(R.drawable.msg_icon_1);
                holder2.title.setText("赞与收藏");
                if (msgData != null) {
                    // An empty or "0" count hides the badge. Any other value is parsed as an int
                    // and capped for display, so "150" shows 99 and "7" shows 7.
                    if ("".equals(msgData.praiseNum) || "0".equals(msgData.praiseNum)) {
                        holder2.badge.setVisibility(View.GONE);
                    } else {
                        Integer count = Integer.parseInt(msgData.praiseNum);
                        if (count > 99) {
                            count = 99;
                        }
                        holder2.badge.setText(String.valueOf(count));
                        holder2.badge.setVisibility(View.VISIBLE);
                    }

                    String userName = msgData.praiseUserName;
                    // An empty praiseUserName clears the time and leaves the content at the
                    // default text.
                    if ("".equals(userName)) {
                        holder2.time.setText("");
                    } else {
                        strContent = userName;
                        holder2.time.setText(msgData.praiseTime);
                        // praiseActionType "0" selects the first action phrase and any other value
                        // selects the second. praiseCommentType "1", "2", or "3"/"4" then chooses
                        // the target word, and any other value adds none.
                        if ("0".equals(msgData.praiseActionType)) {
                            strContent = AppHelpers.concat2(strContent, " 赞同了你的");
                        } else {
                            strContent = AppHelpers.concat2(strContent, " 收藏了你的");
                        }
                        if ("1".equals(msgData.praiseCommentType)) {
                            strContent = AppHelpers.concat2(strContent, "文章");
                        } else if ("2".equals(msgData.praiseCommentType)) {
                            strContent = AppHelpers.concat2(strContent, "回答");
                        } else if ("3".equals(msgData.praiseCommentType) || "4".equals(msgData.praiseCommentType)) {
                            strContent = AppHelpers.concat2(strContent, "评论");
                        }
                        // The title is added between double quotes only when it is non-empty.
                        if (!"".equals(msgData.praiseTitle)) {
                            strContent = AppHelpers.appendTwo(AppHelpers.newBuilderConcat(strContent, "\""),
                                    msgData.praiseTitle, "\"");
                        }
                    }
                    holder2.content.setText(strContent);
                }
            } else if (position == 1) {
                holder2.icon.setImageResource(R.drawable.msg_icon_2);
                holder2.title.setText("收到的评论");
                if (msgData != null) {
                    if ("".equals(msgData.commentNum) || "0".equals(msgData.commentNum)) {
                        holder2.badge.setVisibility(View.GONE);
                    } else {
                        Integer count = Integer.parseInt(msgData.commentNum);
                        if (count > 99) {
                            count = 99;
                        }
                        holder2.badge.setText(String.valueOf(count));
                        holder2.badge.setVisibility(View.VISIBLE);
                    }

                    String userName = msgData.commentUserName;
                    if ("".equals(userName)) {
                        holder2.time.setText("");
                    } else {
                        strContent = userName;
                        holder2.time.setText(msgData.commentTime);
                        strContent = strContent + " 评论了你的";
                        if ("1".equals(msgData.commentType)) {
                            strContent = AppHelpers.concat2(strContent, "文章");
                        } else if ("2".equals(msgData.commentType)) {
                            strContent = AppHelpers.concat2(strContent, "回答");
                        } else if ("3".equals(msgData.commentType) || "4".equals(msgData.commentType)) {
                            strContent = AppHelpers.concat2(strContent, "评论");
                        }
                        if (!"".equals(msgData.commentTitle)) {
                            strContent = AppHelpers.appendTwo(AppHelpers.newBuilderConcat(strContent, "\""),
                                    msgData.commentTitle, "\"");
                        }
                    }
                    holder2.content.setText(strContent);
                }
            } else if (position == 2) {
                holder2.icon.setImageResource(R.drawable.msg_icon_3);
                holder2.title.setText("我的关注");
                if (msgData != null) {
                    if ("".equals(msgData.followNum) || "0".equals(msgData.followNum)) {
                        holder2.badge.setVisibility(View.GONE);
                    } else {
                        Integer count = Integer.parseInt(msgData.followNum);
                        if (count > 99) {
                            count = 99;
                        }
                        holder2.badge.setText(String.valueOf(count));
                        holder2.badge.setVisibility(View.VISIBLE);
                    }

                    String userName = msgData.followUserName;
                    if ("".equals(userName)) {
                        holder2.time.setText("");
                    } else {
                        strContent = userName;
                        holder2.time.setText(msgData.followTime);
                        strContent = strContent + " 回答了你关注的问题";
                        if (!"".equals(msgData.followTitle)) {
                            strContent = AppHelpers.appendTwo(AppHelpers.newBuilderConcat(strContent, "\""),
                                    msgData.followTitle, "\"");
                        }
                    }
                    holder2.content.setText(strContent);
                }
            } else {
                holder2.icon.setImageResource(R.drawable.msg_icon_4);
                holder2.title.setText("痛风快好小助手");
                if (msgData != null) {
                    if ("".equals(msgData.msgContent)) {
                        holder2.content.setText("暂无消息");
                    } else {
                        holder2.content.setText(msgData.msgContent);
                    }
                    // Unlike the other rows, the time is set here even when the content is empty.
                    holder2.time.setText(msgData.msgTime);
                    if ("".equals(msgData.msgNum) || "0".equals(msgData.msgNum)) {
                        holder2.badge.setVisibility(View.GONE);
                    } else {
                        Integer count = Integer.parseInt(msgData.msgNum);
                        if (count > 99) {
                            count = 99;
                        }
                        holder2.badge.setText(String.valueOf(count));
                        holder2.badge.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position becomes msg_type as a string, "0" to "3". MsgZanActivity uses it to
            // choose its title, endpoint and parsing.
            Intent intent = new Intent(this.context, MsgZanActivity.class);
            intent.putExtra("msg_type", String.valueOf(position));
            MsgActivity.this.startActivity(intent);
        }

        /**
         * Caches the five child views of one row, so reused views skip findViewById.
         */
        public class ViewHolder {
            public TextView badge;
            public TextView content;
            public ImageView icon;
            public TextView time;
            public TextView title;
        }
    }

    /**
     * Fetches the summary in the background and hands it to the adapter. The type field only
     * decides which refresh-layout indicator gets finished.
     */
    public class LoadMsgTask extends AsyncTask<Void, Void, MsgInfo> {

        public int type;

        public LoadMsgTask(int type) {
            this.type = type;
        }

        @Override
        protected MsgInfo doInBackground(Void... params) {
            // postJson is called with a null body for the summary endpoint.
            ApiResponse response = ApiResponse.parse(AppUtils.postJson(ApiUrls.messageSummaryUrl, null));
            // An unsuccessful response, an empty result, or any exception while reading the JSON
            // all end in null. onPostExecute still applies that null to the adapter.
            if (response.success) {
                String content = response.result;
                try {
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject root = new JSONObject(content);
                        // Each key is read with a fallback, so a missing text key gives an empty
                        // string and a missing count gives "0", which the adapter shows as no
                        // badge.
                        String commentCommentType = AppUtils.getJsonString(root, "commentMsmCommentType", "");
                        AppUtils.getJsonString(root, "commentMsmContent", "");
                        AppUtils.getJsonString(root, "commentMsmHeaderImg", "");
                        String commentNum = AppUtils.getJsonString(root, "commentMsmNum", "0");
                        String commentTitle = AppUtils.getJsonString(root, "commentMsmTitle", "");
                        String commentUserName = AppUtils.getJsonString(root, "commentMsmUserName", "");
                        String commentCreateTime = AppUtils.getJsonString(root, "commentMsmCreateTime", "");

                        String praiseActionType = AppUtils.getJsonString(root, "praseCollectMsmActionType", "");
                        String praiseCommentType = AppUtils.getJsonString(root, "praseCollectMsmCommentType", "");
                        AppUtils.getJsonString(root, "praseCollectMsmHeaderImg", "");
                        String praiseNum = AppUtils.getJsonString(root, "praseCollectMsmNum", "0");
                        String praiseTitle = AppUtils.getJsonString(root, "praseCollectMsmTitle", "");
                        String praiseUserName = AppUtils.getJsonString(root, "praseCollectMsmUserName", "");
                        String praiseCreateTime = AppUtils.getJsonString(root, "praseCollectMsmCreateTime", "");

                        AppUtils.getJsonString(root, "followMsmContent", "");
                        String followCreateTime = AppUtils.getJsonString(root, "followMsmCreateTime", "");
                        AppUtils.getJsonString(root, "followMsmHeaderImg", "");
                        String followNum = AppUtils.getJsonString(root, "followMsmNum", "0");
                        String followTitle = AppUtils.getJsonString(root, "followMsmTitle", "");
                        String followUserName = AppUtils.getJsonString(root, "followMsmUserName", "");

                        String msmContent = AppUtils.getJsonString(root, "msmContent", "");
                        String msmCreateTime = AppUtils.getJsonString(root, "msmCreateTime", "");
                        AppUtils.getJsonString(root, "msmTitle", "");
                        AppUtils.getJsonString(root, "msmUrl", "");
                        String msmNum = AppUtils.getJsonString(root, "msmNum", "0");

                        // Create times pass through AppUtils.formatRelativeTime before they are
                        // stored; all other fields are copied as read.
                        MsgInfo msgData = new MsgInfo();
                        msgData.commentType = commentCommentType;
                        msgData.commentNum = commentNum;
                        msgData.commentTitle = commentTitle;
                        msgData.commentUserName = commentUserName;
                        msgData.commentTime = AppUtils.formatRelativeTime(commentCreateTime);

                        msgData.praiseActionType = praiseActionType;
                        msgData.praiseCommentType = praiseCommentType;
                        msgData.praiseNum = praiseNum;
                        msgData.praiseTitle = praiseTitle;
                        msgData.praiseUserName = praiseUserName;
                        msgData.praiseTime = AppUtils.formatRelativeTime(praiseCreateTime);

                        msgData.followTime = AppUtils.formatRelativeTime(followCreateTime);
                        msgData.followNum = followNum;
                        msgData.followTitle = followTitle;
                        msgData.followUserName = followUserName;

                        msgData.msgContent = msmContent;
                        msgData.msgTime = AppUtils.formatRelativeTime(msmCreateTime);
                        msgData.msgNum = msmNum;

                        return msgData;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(MsgInfo msgData) {
            super.onPostExecute(msgData);

            // Type 1 comes from pull-to-refresh or onResume, so it stops the refresh indicator;
            // any other type stops the load-more indicator.
            if (type == 1)
                refreshLayout.finishRefreshing();
            else
                refreshLayout.finishLoadmore();

            // Replaces the shared summary, possibly with null, and redraws all four rows.
            adapter.msgData = msgData;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Last task started; loadMessages checks its status to avoid overlapping loads.
     */
    public LoadMsgTask loadTask;
    public MsgActivity.MsgListAdapter adapter;
    public ListView listView;
    public TwinklingRefreshLayout refreshLayout;

    /**
     * Pull-to-refresh maps to type 1 and load-more maps to type 2.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadMessages(1);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMessages(2);
        }
    };

    /**
     * Message what 0 shows msg.obj as a toast, so the message must carry a String. What 1 triggers
     * a refresh load, and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                case 1:
                    loadMessages(1);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_msg);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        setupTitleLayout(titleLayout);

        // The refresh layout must be assigned before any LoadMsgTask finishes, because
        // onPostExecute calls it.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this.refreshListener);
        // Load-more is turned off because the request ignores type; loading more would only fetch
        // the same summary again.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);

        // The adapter also serves as the list's item click listener.
        adapter = new MsgActivity.MsgListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from MsgZanActivity fetches a fresh summary. The
        // call is dropped if a load is still running.
        loadMessages(1);
    }

    @Override
    public void onRightClick() {
        // MsgCountTask runs on a new plain Thread rather than through AsyncTask, and this activity
        // is passed to it.
        MsgCountTask task = new MsgCountTask(this);
        new Thread(task).start();
    }

    // type 1: refresh, 2: load more
    public void loadMessages(int type) {
        // A new task starts only when none exists or the previous one is not RUNNING. A call made
        // during a running load is dropped, and the running task, being type 1, still stops the
        // refresh indicator when it finishes.
        if (this.loadTask == null ||
                this.loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.loadTask = new LoadMsgTask(type);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing on the default serial executor.
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
