package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Empty adapter for the header-only ListViews of the overview screens: all their content sits in the
 * header view, and the list only lets it scroll inside the refresh layout.
 */
public class HealthOverviewAdapter extends BaseAdapter {

    public final Context context;

    public HealthOverviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With zero rows the list never asks for a row view, so the header alone fills and scrolls
        // the list.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when there is one, otherwise a blank placeholder; with zero rows
        // this is not reached.
        return convertView != null ? convertView : new View(context);
    }
}
