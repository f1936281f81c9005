/*
 * Click handler that opens the detail screen for a post in the search results, choosing the screen
 * from the post's bbsType.
 */
package app.food.list;

import android.content.Intent;
import android.view.View;

import app.gout.model.ArticleItem;

import com.pridatra.gout.activity.qa.BbsInfoActivity;
import com.pridatra.gout.activity.qa.QaInfoActivity;

public class PostItemClickListener implements View.OnClickListener {
    public final SearchResultFragment fragment;
    public final ArticleItem item;

    public PostItemClickListener(SearchResultFragment fragment, ArticleItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A bbsType of exactly "0" opens QaInfoActivity. Any other value, null included (the
        // comparison is called on the literal), opens BbsInfoActivity. Both branches pass bbsId
        // under the same "qa_id" key.
        if ("0".equals(item.bbsType)) {
            Intent intent = new Intent(fragment.activity, QaInfoActivity.class);
            intent.putExtra("qa_id", item.bbsId);
            fragment.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(fragment.activity, BbsInfoActivity.class);
            intent.putExtra("qa_id", item.bbsId);
            fragment.activity.startActivity(intent);
        }
    }
}
