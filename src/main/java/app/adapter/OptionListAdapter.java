/*
 * Backs a list of option chips selected by id. The caller fills items; a tap marks the chip
 * through select, redraws, and posts the chosen OptionItem to the handler. Rows reuse the
 * category_item layout and its chip styling.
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
import app.gout.model.OptionItem;

public class OptionListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<OptionItem> items;
	public int selectWhat;
	
	public OptionListAdapter(Context context, Handler handler, int selectWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.selectWhat = selectWhat;
	}
	
	/**
	 * Matches on id rather than label, so options with equal labels stay distinct. Every item
	 * whose id equals the key is selected, and a null key throws once any item exists.
	 */
	public void select(String key) {
		for (OptionItem item: items) {
			if (key.equals(item.id)) {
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
		OptionItem item;
		try {
			item = items.get(position);
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class ViewHolder {
		public TextView label;
		public View background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// A recycled row is reused only if it carries a holder; otherwise a new row is inflated
		// and its views are cached in the tag.
		if (convertView!=null && convertView.getTag()!=null) {
			item = (ViewHolder)convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_item, null);
			item.label = (TextView)convertView.findViewById(R.id.label);
			item.background = convertView.findViewById(R.id.background);
			convertView.setTag(item);
		}
		
		// If the position is out of range, the row keeps whatever text, styling and click handler
		// it had before.
		OptionItem current = null;
		try {
			current = items.get(position);
		} catch (Exception e) {
		}
		final OptionItem value = current;
		if (value!=null) {
			item.label.setText(value.label);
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
					// Flags are updated before posting, so the handler receives the OptionItem
					// with selected already true.
					select(value.id);
					if (handler!=null) {
						handler.sendMessage(handler.obtainMessage(selectWhat, value));
					}
				}
			});
		}
		return convertView;
	}
}
