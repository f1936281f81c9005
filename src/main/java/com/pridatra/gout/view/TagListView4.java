/*
 * Shows FoodItem names as tags in a FlowLayout, reusing the item_tag2 layout, and gives each a
 * FoodTagDetailClickListener that holds this view and that FoodItem. Every setKeyValues call
 * starts by removing all current tags, so a null or empty list leaves nothing shown.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;

import app.gout.model.FoodItem;
import app.tag.listener.FoodTagDetailClickListener;

import java.util.List;

public class TagListView4 extends FlowLayout {

    public OnTag4ClickListener tagClickListener;

    public TagListView4(Context context) {
        super(context);
    }

    public TagListView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyValues(List<FoodItem> keyList) {
        removeAllViews();
        if (keyList != null) {
            for (int i = 0; i < keyList.size(); i++) {
                FoodItem key = keyList.get(i);
                TextView textView = (TextView) View.inflate(getContext(), R.layout.item_tag2, null);
                // Only the name is displayed; the full FoodItem reaches the handler.
                textView.setText(key.name);
                textView.setOnClickListener(new FoodTagDetailClickListener(this, key));
                addView(textView);
            }
        }
    }

    public void setOnTagClickListener(OnTag4ClickListener clickListener) {
        this.tagClickListener = clickListener;
    }

    /**
     * Has no methods, so setOnTagClickListener just keeps the object in the public field.
     */
    public interface OnTag4ClickListener {

    }

}
