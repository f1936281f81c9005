/*
 * Shows a list of strings and highlights the one equal to selected. Tapping a row stores its
 * string in selected, redraws, and posts the string to the handler.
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

public class SingleChoiceAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<String> items;
	public int selectWhat;
	
	/**
	 * Null until a row is tapped or a caller sets it, so at first no row is highlighted.
	 * Comparison uses equals, so duplicate strings are highlighted together.
	 */
	public String selected;
	
	public SingleChoiceAdapter(Context context, Handler handler, int selectWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.selectWhat = selectWhat;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		String item;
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
		// Reuses a recycled row only when its tag holds a holder; otherwise it inflates
		// option_item and caches its views.
		if (convertView!=null && convertView.getTag()!=null) {
			item = (ViewHolder)convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = inflater.inflate(R.layout.option_item, null);
			item.label = (TextView)convertView.findViewById(R.id.label);
			item.background = convertView.findViewById(R.id.background);
			convertView.setTag(item);
		}
		
		String current = null;
		try {
			current = items.get(position);
		} catch (Exception e) {
		}
		final String value = current;
		if (value!=null) {
			item.label.setText(value);
			// Highlighted rows use the box drawable, not the tag drawable used by the chip
			// adapters.
			if (value.equals(selected)) {
				item.background.setBackgroundResource(R.drawable.box);
				item.label.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item.background.setBackgroundResource(R.drawable.boxempty);
				item.label.setTextColor(Color.parseColor("#252528"));
			}
			
			item.background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No per-item flag exists here; this single field holds the whole selection
					// state.
					selected = value;
					notifyDataSetChanged();
					if (handler!=null) {
						handler.sendMessage(handler.obtainMessage(selectWhat, value));
					}
				}
			});
		}
		return convertView;
	}
}
