/*
 * Click handler for a post's cover image in the search results. It opens an ImageViewerDialog on
 * the fragment's activity showing the single imageUrl, not the imageUrls list.
 */
package app.food.list;

import android.view.View;

import app.gout.helper.ImageViewerDialog;
import app.gout.model.ArticleItem;

public class ShareClickListener implements View.OnClickListener {
    public final SearchResultFragment fragment;
    public final ArticleItem item;

    public ShareClickListener(SearchResultFragment fragment, ArticleItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ImageViewerDialog dialog = new ImageViewerDialog(fragment.activity);
        dialog.showImage(item.imageUrl);

    }
}
