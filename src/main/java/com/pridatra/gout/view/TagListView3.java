/*
 * Shows FoodItem names as tags from item_tag3 in a FlowLayout, each with a
 * RemoveFoodTagClickListener that holds this view and its FoodItem. setKeyValues clears the old
 * tags before anything else, so a null or empty list simply empties the view.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;

import app.gout.model.FoodItem;
import app.tag.listener.RemoveFoodTagClickListener;

import java.util.List;

public class TagListView3 extends FlowLayout {

    public OnTag3ClickListener tagClickListener;

    public TagListView3(Context context) {
        super(context);
    }

    public TagListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyValues(List<FoodItem> keyList) {
        removeAllViews();
        if (keyList != null) {
            for (int i = 0; i < keyList.size(); i++) {
                FoodItem key = keyList.get(i);
                TextView textView = (TextView) View.inflate(getContext(), R.layout.item_tag3, null);
                textView.setText(key.name);
                // The handler gets the whole FoodItem, not just the name that is displayed.
                textView.setOnClickListener(new RemoveFoodTagClickListener(this, key));
                addView(textView);
            }
        }
    }

    public void setOnTagClickListener(OnTag3ClickListener clickListener) {
        this.tagClickListener = clickListener;
    }

    /**
     * Has no methods, so setOnTagClickListener only stores the given object in the public field.
     */
    public interface OnTag3ClickListener {

    }

}
