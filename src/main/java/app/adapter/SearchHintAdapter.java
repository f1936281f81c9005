/*
 * Lists search-suggestion strings, one TextView per row, rendering each one as HTML with the
 * current keyword wrapped in a highlight font tag. keyword is a public field read on every bind,
 * so callers set it before the list is refreshed.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.gout.R;

import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示适配器类
 */
public class SearchHintAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<String> items;
    /**
     * An empty string turns highlighting off, but the text is still parsed as HTML.
     */
    public String keyword;

    public SearchHintAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<String>();
    }

    @Override
    public String getItem(int position) {
        // Null for out-of-range positions, which leaves that row's text as it was.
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
        HintHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new HintHolder();
            convertView = inflater.inflate(R.layout.item_search_hint, null);
            holder.textView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (HintHolder) convertView.getTag();
        }

        String item = getItem(position);
        if (item != null) {
            // 如果keyword不空，将item中的keyword高亮
            if (!"".equals(keyword)) {
                String t = item.replace(
                        keyword,
                        AppHelpers.newBuilderWith("<font color='#2AD181'>")
                                .append(keyword).append("</font>").toString());
                holder.textView.setText(Html.fromHtml(t));
            } else {
                // Without a keyword, any markup already in the suggestion is still interpreted by
                // Html.fromHtml.
                holder.textView.setText(Html.fromHtml(item));
            }
        }
        return convertView;
    }

    // 搜索结果视图类（只有文本）
    public class HintHolder {
        public TextView textView;
    }
}
