/*
 * Shows a fixed grid of fourteen item names and opens UrineTestHisInfoActivity for the tapped one,
 * passing the name as the "item_name" extra. HisListAdapter is both the grid's data source and its
 * click listener. Its constructor builds the only data the screen has; nothing is fetched.
 */
package com.pridatra.gout.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class UrineTestHisActivity extends BaseActivity {

    public GridView gridView;
    public HisListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.urine_test_his_activity);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new HisListAdapter(this);
        gridView.setAdapter(adapter);
        // The same adapter object serves as the click listener, so clicks resolve positions
        // against its own items.
        gridView.setOnItemClickListener(adapter);
    }

    /**
     * Holds the names in display order and turns a tap into an intent.
     */
    public class HisListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public Context context;
        public LayoutInflater inflater;
        public List<String> items;

        public HisListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<String>();
            items.clear();
            // The anonymous ArrayList subclass adds the names in its initializer block, and addAll
            // copies them into items; list order is grid order. Each name must equal a literal
            // that UrineTestHisInfoActivity compares against, or that screen shows the range label
            // with nothing after it. The name is also sent to the server as "cname".
            items.addAll(new ArrayList<String>() {
                {
                    this.add("微量白蛋白");
                    this.add("肌酐");
                    this.add("尿钙");
                    this.add("蛋白质");
                    this.add("潜血");
                    this.add("酸碱度");
                    this.add("比重");
                    this.add("抗坏血酸");
                    this.add("胆红素");
                    this.add("尿胆原");
                    this.add("葡萄糖");
                    this.add("酮体");
                    this.add("白细胞");
                    this.add("亚硝酸盐");
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for an out-of-range position; getView and onItemClick both check for that.
         */
        @Override
        public String getItem(int position) {
            String item = null;
            try {
                item = items.get(position);
            } catch (Exception e) {
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell only when it carries a holder tag.
            if (null == convertView || null == convertView.getTag()) {
                HisItemHolder holder = new HisItemHolder();
                convertView = inflater.inflate(R.layout.his_list_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
            HisItemHolder holder = (HisItemHolder) convertView.getTag();
            String item = getItem(position);
            if (item != null) {
                holder.nameView.setText(item);
            }
            return convertView;
        }

        public class HisItemHolder {
            public TextView nameView;
        }

        /**
         * The grid has no header, so position indexes items directly. startActivity is called on
         * the enclosing activity.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String item = getItem(position);
            if (item != null) {
                Intent intent = new Intent(context, UrineTestHisInfoActivity.class);
                intent.putExtra("item_name", item);
                startActivity(intent);
            }
        }
    }
}
