/*
 * Keeps the FoodTypeListActivity it was built with as a public field, so type-selection events can
 * reach that activity.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodTypeListActivity;
import com.pridatra.gout.view.FoodTypesLayout;

public class FoodTypeListCallback implements FoodTypesLayout.OnTypeSelectedListener {

    public final FoodTypeListActivity activity;

    public FoodTypeListCallback(FoodTypeListActivity activity) {
        this.activity = activity;
    }


}
