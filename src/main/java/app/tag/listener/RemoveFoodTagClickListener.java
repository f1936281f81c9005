/*
 * Removes the food bound to one tag from the food screen's selection when that tag is clicked,
 * refreshes the selected-food tags and shows the empty hint once nothing is left.
 */
package app.tag.listener;

import android.view.View;

import app.gout.model.FoodItem;
import app.uric.task.UricFoodTagListener;

import com.pridatra.gout.activity.payment.UricFoodActivity;
import com.pridatra.gout.view.TagListView3;

public class RemoveFoodTagClickListener implements View.OnClickListener {

    public final TagListView3 tagListView3;

    public final FoodItem foodItem;

    public RemoveFoodTagClickListener(TagListView3 tagListView3, FoodItem foodItem) {
        this.tagListView3 = tagListView3;
        this.foodItem = foodItem;
    }

    @Override
    public void onClick(View v) {

        if (this.tagListView3.tagClickListener != null) {

            // The tag list's listener must be a UricFoodTagListener, or this cast throws.
            UricFoodTagListener listener = (UricFoodTagListener) this.tagListView3.tagClickListener;

            // Remove the food from the selection and refresh the tags.
            listener.activity.foods.remove(foodItem);
            UricFoodActivity activity = listener.activity;
            // Passes the updated foods list to selectedFoodList so the shown tags match the
            // selection.
            activity.selectedFoodList.setKeyValues(activity.foods);

            // The hint is only made visible here; nothing in this method hides it again.
            if (listener.activity.foods.size() == 0) {

                listener.activity.emptyHint.setVisibility(View.VISIBLE);

            }

        }

    }

}
