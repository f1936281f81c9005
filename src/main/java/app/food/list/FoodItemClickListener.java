/*
 * Click handler for one food row in the search results. It starts FoodsInfoActivity from the
 * fragment's activity and carries the food's foodId under the "food_id" extra; each row gets its
 * own listener and item.
 */
package app.food.list;

import android.content.Intent;
import android.view.View;

import app.gout.model.FoodItem;

import com.pridatra.gout.activity.food.FoodsInfoActivity;

public class FoodItemClickListener implements View.OnClickListener {
    public final SearchResultFragment fragment;
    public final FoodItem food;

    public FoodItemClickListener(SearchResultFragment fragment, FoodItem item) {
        this.fragment = fragment;
        this.food = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, FoodsInfoActivity.class);
        intent.putExtra("food_id", food.foodId);
        fragment.activity.startActivity(intent);
    }
}
