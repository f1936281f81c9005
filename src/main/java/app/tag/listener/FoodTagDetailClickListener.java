/*
 * Adds the food bound to one tag to the food screen when that tag is clicked, reaching the screen
 * through the tag list's click listener.
 */
package app.tag.listener;

import android.view.View;

import app.gout.model.FoodItem;
import app.uric.task.UricFoodTagListener4;

import com.pridatra.gout.activity.payment.UricFoodActivity;
import com.pridatra.gout.view.TagListView4;

public class FoodTagDetailClickListener implements View.OnClickListener {

    public final TagListView4 tagListView4;

    public final FoodItem foodItem;

    public FoodTagDetailClickListener(TagListView4 tagListView4, FoodItem foodItem) {
        this.tagListView4 = tagListView4;
        this.foodItem = foodItem;
    }

    @Override
    public void onClick(View view) {

        if (this.tagListView4.tagClickListener != null) {

            // The listener must be a UricFoodTagListener4; any other type makes this cast throw a
            // ClassCastException.
            UricFoodActivity activity = ((UricFoodTagListener4) this.tagListView4.tagClickListener).activity;

            activity.addFood(foodItem);

        }

    }
}
