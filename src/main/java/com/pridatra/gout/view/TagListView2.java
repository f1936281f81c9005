/*
 * Fills a FlowLayout with one TextView per string, inflated from item_tag2. Each TextView gets a
 * TagListView2TextClickListener built from this view and that string. Every setKeyValues call
 * replaces the previous tags, and a null list leaves the view empty.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;

import app.tag.listener.TagListView2TextClickListener;

import java.util.List;

public class TagListView2 extends FlowLayout {

    /**
     * Public and null until setOnTagClickListener is called; the per-tag handlers receive this
     * view, so they can read it.
     */
    public OnTag2ClickListener tagClickListener;

    public TagListView2(Context context) {
        super(context);
    }

    public TagListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyValues(List<String> keyList) {
        if (keyList != null) {
            // Clearing before the loop means repeated calls never pile up duplicate tags.
            removeAllViews();
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                TextView textView = (TextView) View.inflate(getContext(), R.layout.item_tag2, null);
                textView.setText(key);
                textView.setOnClickListener(new TagListView2TextClickListener(this, key));
                addView(textView);
            }
        } else {
            removeAllViews();
        }
    }

    public void setOnTagClickListener(OnTag2ClickListener clickListener) {
        this.tagClickListener = clickListener;
    }

    public interface OnTag2ClickListener {
        void onTagClick(String tagName);
    }

}
