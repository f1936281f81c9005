/*
 * Holds the food screen as the target for tag click callbacks from a TagListView4.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricFoodActivity;
import com.pridatra.gout.view.TagListView4;

public class UricFoodTagListener4 implements TagListView4.OnTag4ClickListener {

    public final UricFoodActivity activity;

    public UricFoodTagListener4(UricFoodActivity activity) {
        this.activity = activity;
    }

}
