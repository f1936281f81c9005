/*
 * Click handler for the author row of a post in the search results. It starts MyBbsListActivity
 * from the owning fragment's activity and passes the post's userId under the "userid" extra.
 */
package app.food.list;

import android.content.Intent;
import android.view.View;

import app.gout.model.ArticleItem;

import com.pridatra.gout.activity.my.MyBbsListActivity;

public class AuthorClickListener implements View.OnClickListener {
    public final SearchResultFragment fragment;
    public final ArticleItem item;

    public AuthorClickListener(SearchResultFragment fragment, ArticleItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, MyBbsListActivity.class);
        intent.putExtra("userid", item.userId);
        fragment.activity.startActivity(intent);
    }
}
