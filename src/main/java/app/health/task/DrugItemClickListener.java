/*
 * Click handler for one drug row: opens DrugInfoActivity with the row's drug id passed as the
 * "drug_id" extra, using the adapter's context to build the intent and its activity to start it.
 */
package app.health.task;

import android.content.Intent;
import android.view.View;

import app.gout.model.Drug;

import com.pridatra.gout.activity.health.DrugInfoActivity;
import com.pridatra.gout.activity.health.DrugListActivity;

public class DrugItemClickListener implements View.OnClickListener {

    public final DrugListActivity.DrugAdapter adapter;
    public final Drug item;

    public DrugItemClickListener(DrugListActivity.DrugAdapter adapter, Drug item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, DrugInfoActivity.class);
        intent.putExtra("drug_id", item.id);
        adapter.activity.startActivity(intent);
    }
}
