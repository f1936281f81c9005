/*
 * Shows a list of tags as TextViews laid out by FlowLayout, and gives each tag its own click
 * handler object that receives this view and that tag's value. Callers fill it either with plain
 * strings through setKeyValues or with FoodCategory objects through setKeyValues2. Both calls
 * remove the previous tags first, so the view only ever holds the latest list.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;

import app.gout.model.FoodCategory;
import app.tag.listener.TagItemClickListener;
import app.tag.listener.TagTextClickListener;

import java.util.List;

public class TagListView extends FlowLayout {

    /**
     * Public and null until setOnTagClickListener is called; the per-tag handlers receive this
     * view, so they have access to it.
     */
    public OnTagClickListener tagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyValues(List<String> keyList) {
        if (keyList != null) {
            removeAllViews();
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                // Each tag is a fresh item_tag inflation with no parent, and the cast requires
                // that layout's root to be a TextView.
                TextView textView = (TextView) View.inflate(getContext(), R.layout.item_tag, null);
                textView.setText(key);
                textView.setOnClickListener(new TagTextClickListener(this, key));
                addView(textView);
            }
        } else {
            // A null list just clears the view, the same as an empty list.
            removeAllViews();
        }
    }

    public void setKeyValues2(List<FoodCategory> keyList) {
        if (keyList != null) {
            removeAllViews();
            for (int i = 0; i < keyList.size(); i++) {
                FoodCategory key = keyList.get(i);
                TextView textView = (TextView) View.inflate(getContext(), R.layout.item_tag, null);
                // Only the category's name is shown, while the whole FoodCategory goes to the
                // handler.
                textView.setText(key.name);
                textView.setOnClickListener(new TagItemClickListener(this, key));
                addView(textView);
            }
        } else {
            removeAllViews();
        }
    }

    public void setOnTagClickListener(OnTagClickListener clickListener) {
        this.tagClickListener = clickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tagName);

        void onTagDataClick(FoodCategory foodCategory);
    }

}
