/*
 * Keeps the category list in step with the drug list while it scrolls: when the first visible row
 * changes and is a header row (id "-1"), the category with the same name becomes
 * selectedCategoryIndex and the category adapter redraws.
 */
package app.health.task;

import androidx.recyclerview.widget.RecyclerView;

import app.gout.model.Drug;

import com.pridatra.gout.activity.health.DrugListActivity;

public class DrugListScrollListener extends RecyclerView.OnScrollListener {

    public final DrugListActivity activity;

    public DrugListScrollListener(DrugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

    @Override
    public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
        int pos = activity.drugLayoutManager.findFirstVisibleItemPosition();
        // Skips repeat callbacks for the same top row, so the lookup runs once per change.
        if (activity.lastSelectedIndex == pos) {
            return;
        }
        // Guards against a position beyond the current drugs list.
        if (activity.drugs == null || activity.drugs.size() <= pos) {
            return;
        }
        activity.lastSelectedIndex = pos;
        Drug drug = activity.drugs.get(pos);
        if ("-1".equals(drug.id)) {
            // a header row: select the category it belongs to
            String categoryName = drug.name;
            if (activity.categories != null) {
                for (int i = 0; i < activity.categories.size(); i++) {
                    if (activity.categories.get(i).name.equals(categoryName)) {
                        activity.selectedCategoryIndex = i;
                        break;
                    }
                }
                // Redraws even when no name matched, leaving the previous selection in place.
                activity.categoryAdapter.notifyDataSetChanged();
            }
        }
    }
}
