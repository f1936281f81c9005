/*
 * Backs an image-picker grid whose first cell is always an add-photo button and whose other cells
 * show the chosen image URLs, each with a delete icon. Images arrive through addItem or addItems,
 * and addItems caps the list at nine. getView maps grid position p to images[p - 1], and a cell's
 * delete icon removes that entry and refreshes the grid.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.gout.R;

import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器类
 */
public class ImageGridAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<String> images;
    public int screenWidth;
    /**
     * 72dp in pixels, subtracted from the screen width before dividing by four to size each square
     * cell.
     */
    public int imageSpacing;

    public ImageGridAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        images = new ArrayList<String>();
        screenWidth = AppUtils.getScreenWidth(context);
        imageSpacing = AppUtils.dp2px(context, 72.0F);
    }

    /**
     * Null or empty URLs are dropped without a refresh.
     */
    public void addItem(String url) {
        if (url != null && !"".equals(url)) {
            images.add(url);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<String> list) {
        images.addAll(list);
        // 限制图片个数为9张
        if (images.size() > 9) {
            List<String> temp = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                if (i < 9) {
                    temp.add(images.get(i));
                } else {
                    break;
                }
            }
            images.clear();
            images.addAll(temp);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the add button at position 0.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        try {
            return images.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ImageHolder();
            convertView = inflater.inflate(R.layout.item_float_image, null);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.deleteIcon);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.thumbnail
                    .getLayoutParams();
            // Four columns share the remaining width; a 1080px screen with 216px spacing gives
            // 216px squares.
            int image_width = (screenWidth - imageSpacing) / 4;
            lp.height = image_width;
            lp.width = image_width;
            holder.thumbnail.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // Position 0 is always the add button, so its delete icon is hidden.
        if (position == 0) {
            // 显示添加按钮
            holder.thumbnail.setImageResource(R.drawable.icon_add_photo);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // 显示缩略图
            String url = null;
            try {
                // An out-of-range index leaves url null, so no image load starts.
                url = images.get(position - 1);
            } catch (Exception e) {
            }
            if (url != null) {
                AppUtils.loadImageWithBitmapTarget(context, url,
                        holder.thumbnail);
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position selects the entry to remove, and the immediate refresh
                    // rebinds every cell so later listeners capture their shifted positions.
                    images.remove(position - 1);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    // 图片项目
    public class ImageHolder {
        public ImageView thumbnail;
        public ImageView deleteButton;
    }

}
