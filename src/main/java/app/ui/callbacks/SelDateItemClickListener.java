/*
 * Returns a picked date to the calling activity. Clicking a list item whose DateItem is marked
 * selected puts its date under the "sel_date" extra, sets RESULT_OK and finishes the activity;
 * clicks on unselected items are ignored.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.gout.model.DateItem;
import com.pridatra.gout.activity.glu.SelDateActivity;

public class SelDateItemClickListener implements AdapterView.OnItemClickListener {
    public final SelDateActivity activity;
    public SelDateItemClickListener(SelDateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DateItem item = activity.adapter.getItem(position);
        if (item.selected) {
            Intent intent = new Intent();
            intent.putExtra("sel_date", item.date);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
