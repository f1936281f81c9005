/*
 * Passes the text bound to one tag in a TagListView to that list's text click listener when the
 * tag is clicked.
 */
package app.tag.listener;

import android.view.View;

import com.pridatra.gout.view.TagListView;

public class TagTextClickListener implements View.OnClickListener {

    public final TagListView tagListView;

    public final String text;

    public TagTextClickListener(TagListView tagListView, String text) {
        this.tagListView = tagListView;
        this.text = text;
    }


    @Override
    public void onClick(View v) {

        // With no listener attached, the click does nothing.
        if (this.tagListView.tagClickListener != null) {

            this.tagListView.tagClickListener.onTagClick(text);

        }

    }

}
