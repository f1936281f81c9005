/*
 * Switches the check-info screen between categories: selecting a tab shows that category's
 * reference range in rangeView and replaces the adapter's items with its entries.
 */
package app.health.task;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.activity.health.UrineTestCheckInfoActivity;

import app.gout.model.CheckInfo;

import java.util.List;

public class UrineTestTabListener implements TabLayout.OnTabSelectedListener {

    public final UrineTestCheckInfoActivity activity;

    public UrineTestTabListener(UrineTestCheckInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        List<CheckInfo> list = activity.report.categories;
        // Tabs beyond the category list, or a null list, change nothing.
        if (list != null && list.size() > position) {
            CheckInfo info = list.get(position);
            String range = info.range;
            TextView rangeView = activity.rangeView;
            // The range follows a fixed label prefix; a null range prints as "null".
            rangeView.setText("参考范围：" + range);
            List<CheckInfo> items = info.items;
            UrineTestCheckInfoActivity.CheckInfoAdapter adapter = activity.adapter;
            // Cleared first so a category with null items shows an empty list instead of the
            // previous tab's rows.
            adapter.items.clear();
            if (items != null) {
                adapter.items.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
