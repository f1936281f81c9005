/*
 * Holds the food screen so that tag clicks from a TagListView3 can be reported back to it.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricFoodActivity;
import com.pridatra.gout.view.TagListView3;

/**
 * 标签监听
 */
public class UricFoodTagListener implements TagListView3.OnTag3ClickListener {

    public final UricFoodActivity activity;

    public UricFoodTagListener(UricFoodActivity activity) {
        this.activity = activity;
    }

}
