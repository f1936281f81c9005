/*
 * Passes the category bound to one tag to the tag list's click listener when that tag is clicked.
 */
package app.tag.listener;

import android.view.View;

import app.gout.model.FoodCategory;

import com.pridatra.gout.view.TagListView;

public class TagItemClickListener implements View.OnClickListener {

    public final TagListView tagListView;

    public final FoodCategory tagItem;

    public TagItemClickListener(TagListView tagListView, FoodCategory tagItem) {
        this.tagListView = tagListView;
        this.tagItem = tagItem;
    }

    @Override
    public void onClick(View v) {

        // With no listener attached, the click does nothing.
        if (this.tagListView.tagClickListener != null) {

            this.tagListView.tagClickListener.onTagDataClick(tagItem);

        }

    }
}
