/*
 * Shows theme entries as image banners of a fixed computed height and opens the target of a tapped
 * banner. Each ThemeItem's type chooses the target: "0" a theme list by id, "1" a post by bbsId,
 * and "2" a web page by url, with a background thread running SpecialUploadTask started just
 * before the page opens. onItemClick assumes exactly one header row ahead of the items.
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

import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaThemeListActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.gout.helper.AppUtils;
import app.gout.model.ThemeItem;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表适配器类
 */
public class QaListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<ThemeItem> items;
    public int screenWidth;
    /**
     * 24dp in pixels, passed with screenWidth to AppHelpers.scaledDifference to get the banner
     * height.
     */
    public int itemPadding;

    public QaListAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ThemeItem>();
        screenWidth = AppUtils.getScreenWidth(context);
        itemPadding = AppUtils.dp2px(context, 24.0F);
    }

    @Override
    public ThemeItem getItem(int position) {
        // Returns null for any bad index, including the -1 produced by a tap on the header row.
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
        ThemeHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ThemeHolder();
            convertView = inflater.inflate(R.layout.item_qa_theme, null);
            holder.container = convertView.findViewById(R.id.container);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.theme_image);

            // The container height is set once, at inflation, and recycled rows keep it.
            ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
            lp.height = AppHelpers
                    .scaledDifference(screenWidth, itemPadding, 383, 900);
            holder.container.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ThemeHolder) convertView.getTag();
        }

        ThemeItem item = getItem(position);
        if (item != null) {
            // Only the image is bound here; the item's type, ids and url are read on click.
            AppUtils.loadImageWithBitmapTarget(context, item.imageUrl,
                    holder.thumbnail);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts one for the single header: position 1 maps to item 0, and position 0 yields
        // null and returns early.
        ThemeItem item = getItem(position - 1);
        if (item == null) {
            return;
        }
        // Type values other than "0", "1" or "2" are ignored.
        if ("0".equals(item.type)) {
            Intent intent = new Intent(context, QaThemeListActivity.class);
            intent.putExtra("theme_id", item.id);
            context.startActivity(intent);
        } else if ("1".equals(item.type)) {
            Intent intent = new Intent(context, BbsInfoActivity.class);
            intent.putExtra("qa_id", item.bbsId);
            context.startActivity(intent);
        } else if ("2".equals(item.type)) {
            // 新开专属网页
            final String themeId = item.id;
            final String url = item.url;
            // The thread runs independently of the activity start, so the web page opens without
            // waiting for the task to finish.
            Thread t = new Thread(new SpecialUploadTask(this, themeId, url));
            t.start();
            Intent intent = new Intent(context, SimpleWebViewActivity.class);
            intent.putExtra("simple_title", item.title);
            intent.putExtra("simple_url", item.url);
            context.startActivity(intent);
        }
    }

    // 问答入口项目
    public class ThemeHolder {
        public View container;
        public ImageView thumbnail;
    }
}
