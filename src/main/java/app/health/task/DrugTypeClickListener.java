/*
 * Click handler for a category row: marks it selected, scrolls the drug list so that category's
 * first row sits at the top, and redraws the category list.
 */
package app.health.task;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pridatra.gout.activity.health.DrugListActivity;

public class DrugTypeClickListener implements View.OnClickListener {

    public final DrugListActivity.CategoryAdapter adapter;
    public final int position;

    public DrugTypeClickListener(DrugListActivity.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DrugListActivity activity = adapter.activity;
        activity.selectedCategoryIndex = position;
        // scroll the drug list to the first row of the chosen category
        LinearLayoutManager manager = activity.drugLayoutManager;
        // categoryPositions maps a category index to its drug-list row; offset 0 pins that row to
        // the top edge.
        manager.scrollToPositionWithOffset(activity.categoryPositions.get(position), 0);
        adapter.notifyDataSetChanged();
    }
}
