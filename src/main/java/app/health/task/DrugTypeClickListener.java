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

    /**
     * Selects the category and jumps the drug list to the first row of that category with offset
     * 0.
     */
    @Override
    public void onClick(View v) {
        DrugListActivity activity = adapter.activity;
        activity.selectedCategoryIndex = position;
        // scroll the drug list to the first row of the chosen category
        LinearLayoutManager manager = activity.drugLayoutManager;
        manager.z = activity.categoryPositions.get(position);
        manager.A = 0;
        LinearLayoutManager.SavedState ss = manager.B;
        if (ss != null) {
            // Clearing the saved anchor stops a pending restore from overriding the new scroll
            // position.
            ss.a = -1;
        }
        manager.K0();
        adapter.notifyDataSetChanged();
    }
}
