/*
 * Passes the text bound to one tag in a TagListView2 to that list's click listener when the tag is
 * clicked.
 */
package app.tag.listener;

import android.view.View;

import com.pridatra.gout.view.TagListView2;

public class TagListView2TextClickListener implements View.OnClickListener {

	public final TagListView2 tagListView2;

	public final String text;

	public TagListView2TextClickListener(TagListView2 tagListView2, String text) {
		this.tagListView2 = tagListView2;
		this.text = text;
	}


	@Override
	public void onClick(View v) {

		// With no listener attached, the click does nothing.
		if (this.tagListView2.tagClickListener != null) {

			this.tagListView2.tagClickListener.onTagClick(text);

		}

	}

}
