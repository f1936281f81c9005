/*
 * Backs a list of category chips that are highlighted by name. The caller fills items; a tap
 * re-marks the selection through select, redraws, and posts the tapped item to the handler.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.gout.R;
import app.gout.model.CategoryItem;

public class CategoryListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<CategoryItem> items;
	/**
	 * What code of the message sent when a chip is tapped; the message obj is the tapped
	 * CategoryItem.
	 */
	public int selectWhat;
	
	public CategoryListAdapter(Context context, Handler handler, int selectWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.selectWhat = selectWhat;
	}
	
	/**
	 * Marks every item whose name equals the argument and clears all others, so duplicate names
	 * are highlighted together. A null name throws as soon as the list holds any item.
	 */
	public void select(String name) {
		for (CategoryItem item: items) {
			if (name.equals(item.name)) {
				item.selected = true;
			} else {
				item.selected = false;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		CategoryItem item;
		try {
			item = items.get(position);
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public class ViewHolder {
		public TextView label;
		public View background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// Reuses a recycled row only when it carries the holder set below; otherwise it inflates
		// category_item and caches its views in a new holder.
		if (convertView!=null && convertView.getTag()!=null) {
			item = (ViewHolder)convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_item, null);
			item.label = (TextView)convertView.findViewById(R.id.label);
			item.background = convertView.findViewById(R.id.background);
			convertView.setTag(item);
		}
		
		// An out-of-range position is caught and leaves a recycled row's old text, styling and
		// click handler in place.
		CategoryItem current = null;
		try {
			current = items.get(position);
		} catch (Exception e) {
		}
		final CategoryItem value = current;
		if (value!=null) {
			item.label.setText(value.name);
			if (value.selected) {
				item.background.setBackgroundResource(R.drawable.tag);
				item.label.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item.background.setBackgroundResource(R.drawable.boxempty);
				item.label.setTextColor(Color.parseColor("#252528"));
			}
			
			item.background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection flags are updated before the message is sent, so the handler
					// already sees this chip marked as selected.
					select(value.name);
					if (handler!=null) {
						handler.sendMessage(handler.obtainMessage(selectWhat, value));
					}
				}
			});
		}
		return convertView;
	}
}
