/*
 * Binds a list of ArticleItem posts to rows of item_article_image and opens the matching detail
 * screen when a row is tapped. Callers fill the list through setItems, which replaces it, or
 * appendItems, which adds a page; both notify the view. getView reuses a BbsHolder kept in each
 * row's tag and sets dividers, highlighting, images and tags from the item and from public flags
 * such as keyword, highlightColor, isConcernPage and showEndLabel. The adapter is also the list's
 * click listener, so headerCount must equal the number of header views for taps to map back to
 * item indexes.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;
import app.gout.model.ArticleItem;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 经验交流列表适配器类（首页、痛风圈）
 */
public class BbsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<ArticleItem> items;
    /**
     * Color string passed to Color.parseColor for the row background; the empty default leaves the
     * layout's own background untouched.
     */
    public String highlightColor = "";
    /**
     * Search term wrapped in a font tag inside titles and summaries; null or empty turns
     * highlighting off.
     */
    public String keyword = "";
    /**
     * Set on the followed-content page: it hides the tag label on question rows and takes priority
     * when onItemClick picks an analytics event.
     */
    public boolean isConcernPage = false;
    public int screenWidth;
    /**
     * 48dp converted to pixels, passed with screenWidth to AppHelpers.scaledDifference to size the
     * large image once per inflated row.
     */
    public int itemPadding;
    public boolean showHeaderDivider = true;
    public boolean showEndLabel = true;
    /**
     * Compared with "home" and "user" in onItemClick to choose the analytics event when
     * isConcernPage is false.
     */
    public String pageSource = "";
    /**
     * Number of header views in the list; onItemClick subtracts it from the clicked position
     * before looking up an item.
     */
    public int headerCount;

    public BbsListAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ArticleItem>();
        screenWidth = AppUtils.getScreenWidth(context);
        itemPadding = AppUtils.dp2px(context, 48.0F);
    }

    /**
     * Adds a page after the existing rows; a null list is ignored and causes no refresh.
     */
    public void appendItems(List<ArticleItem> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置文章列表
     */
    public void setItems(List<ArticleItem> list) {
        // Clearing before the null check means setItems(null) leaves an empty list and still
        // refreshes the view.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ArticleItem getItem(int position) {
        // Out-of-range positions return null instead of throwing, and both getView and onItemClick
        // check for that null.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0; clicks are resolved by position instead.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BbsHolder holder;
        // A view without a holder tag is inflated fresh; otherwise the cached holder is reused,
        // and since a recycled row still carries the previous item's state, the code below sets
        // visibility per row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new BbsHolder();
            convertView = inflater.inflate(R.layout.item_article_image, null);
            holder.highlightBackground = convertView
                    .findViewById(R.id.highlight_background);
            holder.actionArea = convertView.findViewById(R.id.action_area);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.secondImage = (ImageView) convertView
                    .findViewById(R.id.second_image);
            holder.mainImage = (ImageView) convertView
                    .findViewById(R.id.main_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.titleView = (TextView) convertView.findViewById(R.id.source);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.extraLabel);
            holder.viewCountView = (TextView) convertView
                    .findViewById(R.id.view_count);
            holder.timeView = (TextView) convertView.findViewById(R.id.post_time);
            holder.tagView = (TextView) convertView.findViewById(R.id.tag);
            holder.footerDivider = convertView.findViewById(R.id.divider);
            holder.topDivider = convertView.findViewById(R.id.divider_top);
            holder.bottomBar = convertView.findViewById(R.id.bottom_bar);

            // 大图相关设定
            ViewGroup.LayoutParams lp = holder.mainImage.getLayoutParams();
            // The large image height is computed here, when the row is created, and is not
            // recalculated on later binds.
            lp.height = AppHelpers.scaledDifference(screenWidth, itemPadding,
                    383, 900);
            holder.mainImage.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (BbsHolder) convertView.getTag();
        }

        // 顶部的分隔线的设置
        if (showHeaderDivider && position == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }

        // 分割线与底部条的处理（需要考虑是否显示尾部图标的问题）
        if (position == this.getCount() - 1) {
            if (showEndLabel) {
                holder.bottomBar.setVisibility(View.VISIBLE);
                holder.footerDivider.setVisibility(View.GONE);
            } else {
                holder.bottomBar.setVisibility(View.GONE);
                holder.footerDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bottomBar.setVisibility(View.GONE);
            holder.footerDivider.setVisibility(View.VISIBLE);
        }

        // 设置背景颜色
        if (!"".equals(highlightColor)) {
            holder.highlightBackground.setBackgroundColor(Color
                    .parseColor(highlightColor));
        }

        final ArticleItem i = getItem(position);
        if (i != null) {
            // An empty avatar URL shows the bundled default portrait instead of starting a load.
            if ("".equals(i.headerImg)) {
                holder.avatar.setImageResource(R.drawable.default_portrait);
            } else {
                AppUtils.loadImageWithListener(context, i.headerImg,
                        holder.avatar);
            }

            holder.nameView.setText(i.userName);

            if (!"".equals(i.title)) {
                holder.titleView.setText(i.title);
                holder.titleView.setVisibility(View.VISIBLE);

                // Each occurrence of keyword in the title is wrapped in a font tag and the result
                // rendered through Html.fromHtml; keyword "diet" turns "low diet" into "low <font
                // ...>diet</font>".
                if (keyword != null && !"".equals(keyword)) {
                    // 标题关键字高亮
                    String t = i.title
                            .replace(
                                    keyword,
                                    AppHelpers.newBuilderWith(
                                            "<font color='#2AD181'>")
                                            .append(keyword).append("</font>")
                                            .toString());
                    holder.titleView.setText(Html.fromHtml(t));
                }
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // 根据情况填充文本（高亮相关的逻辑）
            if (keyword != null && !"".equals(keyword)) {
                // HTML tags are stripped from the content first, so Html.fromHtml only interprets
                // the font tags inserted here.
                String summary = AppUtils.stripHtmlTags(i.content).replace(
                        keyword,
                        AppHelpers.newBuilderWith("<font color='#2AD181'>")
                                .append(keyword).append("</font>").toString());
                holder.contentView.setText(Html.fromHtml(summary));
            } else {
                holder.contentView.setText(AppUtils.stripHtmlTags(i.content));
            }

            // A non-empty imageUrl switches the row to large-image mode and hides the summary and
            // small image; otherwise the summary shows only when content is non-empty, and the
            // small image shows the first entry of imageUrls.
            if (!"".equals(i.imageUrl)) {
                // 当文章带有一张大图时的处理方案
                holder.mainImage.setVisibility(View.VISIBLE);
                // 摘要与右侧图片隐藏
                holder.contentView.setVisibility(View.GONE);
                holder.secondImage.setVisibility(View.GONE);
                AppUtils.loadImageWithBitmapTarget(context, i.imageUrl,
                        holder.mainImage);
            } else {
                // 大图不显示，显示小图的处理方案
                holder.mainImage.setVisibility(View.GONE);

                // 当图文页面文章的摘要信息为空时隐藏摘要
                if ("".equals(i.content)) {
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    holder.contentView.setVisibility(View.VISIBLE);
                }
                // 处理右侧小图的显示
                if (i.imageUrls != null && i.imageUrls.size() > 0) {
                    holder.secondImage.setVisibility(View.VISIBLE);
                    AppUtils.loadImageWithBitmapTarget(context, i.imageUrls.get(0),
                            holder.secondImage);
                } else {
                    holder.secondImage.setVisibility(View.GONE);
                }
            }

            // bbsType "0" marks a question, the same value onItemClick sends to QaInfoActivity;
            // here the small image and the author area are hidden, and the tag is shown except on
            // the concern page.
            if ("0".equals(i.bbsType)) {
                holder.secondImage.setVisibility(View.GONE);
                holder.actionArea.setVisibility(View.GONE);
                // 关注页面不显示标签
                if (!isConcernPage) {
                    holder.tagView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tagView.setVisibility(View.GONE);
                holder.actionArea.setVisibility(View.VISIBLE);
            }
            // Passes browseCount and the 浏览 label to AppHelpers.appendTwoAndShow, which fills
            // viewCountView.
            AppHelpers.appendTwoAndShow(new StringBuilder(), i.browseCount,
                    "浏览", holder.viewCountView);
            holder.timeView.setText(i.updateTime);
            // A new listener is attached on every bind, so the author area opens MyBbsListActivity
            // with the userid of the item currently in this row.
            holder.actionArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyBbsListActivity.class);
                    intent.putExtra("userid", i.userId);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions from the ListView count header rows; with headerCount 1, a tap at position 3
        // maps to item 2, and taps on headers or footers fall outside the range and are ignored.
        int updatePosition = position - headerCount;
        if (updatePosition < 0 || updatePosition >= getCount()) {
            return;
        }

        ArticleItem item = getItem(updatePosition);
        if (item == null) {
            return;
        }

        // 区分页面的来源
        if (isConcernPage) {
            // 关注页面的详情的访问行为
            MobclickAgent.onEvent(context, "USmyconcerns_clickdetails");
        } else if ("home".equals(pageSource)) {
            // Reached only when isConcernPage is false; pageSource then selects the event, and any
            // value other than "home" or "user" falls through to the last branch.
            MobclickAgent.onEvent(context, "home_clickpostcard");
        } else if ("user".equals(pageSource)) {
            MobclickAgent.onEvent(context, "USmyconcerns_clickfocusdetails");
        } else {
            MobclickAgent.onEvent(context, "bbshome_clickcontentcard");
        }

        // 区分文章与问答（转向问答）
        if ("0".equals(item.bbsType)) {
            // Questions open QaInfoActivity and every other bbsType opens BbsInfoActivity; both
            // receive bbsId under the qa_id key.
            Intent intent = new Intent(context, QaInfoActivity.class);
            intent.putExtra("qa_id", item.bbsId);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, BbsInfoActivity.class);
            intent.putExtra("qa_id", item.bbsId);
            context.startActivity(intent);
        }
    }

    // 文章项目的UI类
    public class BbsHolder {
        /**
         * Child views are looked up once, at inflation, and cached here through the row's tag.
         */
        public View highlightBackground;
        public ImageView avatar;
        public ImageView mainImage;
        public ImageView secondImage;
        public TextView nameView;
        public TextView tagView;
        public TextView titleView;
        public TextView contentView;
        public TextView viewCountView;
        public TextView timeView;
        public View actionArea;
        public View footerDivider;
        public View topDivider;
        public View bottomBar;
    }

}
