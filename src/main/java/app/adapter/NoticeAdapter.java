/*
 * Shows notification cards for one notification category and opens the related screen when a card
 * is tapped. The type given to the constructor picks the category. "0" builds an agreed or
 * favorited phrase from actionType, "1" a commented phrase and "2" an
 * answered-your-followed-question phrase, while any other value renders a system notice with the
 * fixed helper avatar and title. Each item's own type then appends the kind of content (article,
 * answer or comment), and onItemClick uses the same two fields to choose the analytics event and
 * the target screen.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;
import app.gout.model.MessageInfo;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表适配器类
 */
public class NoticeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<MessageInfo> items;
    /**
     * Category code fixed at construction and read in both getView and onItemClick.
     */
    public String type;

    public NoticeAdapter(Context c, String t) {
        context = c;
        type = t;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<MessageInfo>();
    }

    @Override
    public MessageInfo getItem(int position) {
        // Out-of-range positions return null, so getView leaves the row unchanged and onItemClick
        // does nothing.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new NoticeHolder();
            convertView = inflater.inflate(R.layout.item_simple_card, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.summary);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.extraLabel = (TextView) convertView.findViewById(R.id.extraLabel);
            holder.sourceView = (TextView) convertView.findViewById(R.id.source);

            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }

        MessageInfo item = getItem(position);
        if (item != null) {
            // An empty avatarUrl uses the default portrait; system notices later replace it with
            // the helper icon.
            if ("".equals(item.avatarUrl)) {
                holder.avatar.setImageResource(R.drawable.default_portrait);
            } else {
                AppUtils.loadImageWithListener(context, item.avatarUrl,
                        holder.avatar);
            }

            String content = "";
            // Category "0" hides extraLabel; every other category shows it, filled with
            // item.source below.
            if ("0".equals(type)) {
                holder.extraLabel.setVisibility(View.GONE);
                if ("0".equals(item.actionType)) {
                    content = " 赞同了你的";
                } else {
                    content = " 收藏了你的";
                }
            } else if ("1".equals(type)) {
                holder.extraLabel.setVisibility(View.VISIBLE);
                content = " 评论了你的";
            } else if ("2".equals(type)) {
                holder.extraLabel.setVisibility(View.VISIBLE);
                content = " 回答了你关注的问题";
            } else {
                // 系统通知
                holder.extraLabel.setVisibility(View.VISIBLE);
                holder.avatar.setImageResource(R.drawable.icon_simple_avatar);
                // The fixed title is written into the item itself, so it also stays on that item
                // for later binds.
                item.titleText = "痛风快好小助手";
            }

            // 追加消息类型
            if ("1".equals(item.type)) {
                content = AppHelpers.concat2(content, "文章");
            } else if ("2".equals(item.type)) {
                content = AppHelpers.concat2(content, "回答");
            } else if ("3".equals(item.type) || "4".equals(item.type)) {
                content = AppHelpers.concat2(content, "评论");
            }

            holder.contentView.setText(content);
            holder.titleView.setText(item.titleText);
            holder.timeView.setText(item.time);
            holder.extraLabel.setText(item.source);
            holder.sourceView.setText(item.name);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MessageInfo item = getItem(position);
        if (item == null) {
            return;
        }

        // Taps are routed by category first: "2" opens the question by qaId, "3" hands name, type
        // and qaId to AppUtils.navigateByType, and any other category opens a post only for item
        // types "1" or "2".
        if ("2".equals(type)) {
            MobclickAgent.onEvent(context, "notififocus_clicknoticecard");
            // 根据QAID跳转至问题
            Intent intent = new Intent(context, QaInfoActivity.class);
            intent.putExtra("qa_id", item.qaId);
            context.startActivity(intent);
        } else if ("3".equals(type)) {
            MobclickAgent.onEvent(context, "notifsystem_clicknoticecard");
            // 根据跳转地址和链接进行对应的跳转处理
            AppUtils.navigateByType(context, item.name, item.type, item.qaId);
        } else {
            // Other item types open nothing and log no event.
            if ("1".equals(item.type) || "2".equals(item.type)) {
                MobclickAgent.onEvent(context, "notifcomment_clicknoticecard");
                // 跳转至帖子详情页面
                Intent intent = new Intent(context, BbsInfoActivity.class);
                intent.putExtra("qa_id", item.qaId);
                context.startActivity(intent);
            } else if ("3".equals(item.type)) {
                // 不做处理
            }
        }
    }

    // 通知项目的UI类
    public class NoticeHolder {
        public ImageView avatar;
        public TextView contentView;
        public TextView extraLabel;
        public TextView timeView;
        public TextView titleView;
        public TextView sourceView;
    }
}
