/*
 * Holds up to ten sorted, distinct tags in tag_item rows, plus a trailing add slot whose button
 * shows only while fewer than ten tags exist. Tags are added with addTag and removed from each
 * row's icon. Removing one then posts an empty removeWhat message to the handler.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gout.R;

public class TagAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<String> items;
	public int removeWhat;
	
	public TagAdapter(Context context, Handler handler, int removeWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.removeWhat = removeWhat;
	}
	
	public void addTag(String tag) {
		// Returns early at ten tags without sorting or redrawing. Null, empty and repeated tags
		// are skipped, yet the list is still sorted and redrawn.
		if (items.size()>=10) return;
		if (tag==null||"".equals(tag)) {
		} else {
			boolean exists = false;
			for (String item: items) {
				if (item.equals(tag)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				items.add(tag);
			}
		}
		// Keeps the list in natural String order, so indices shift when a tag lands in the middle,
		// e.g. adding "b" to ["a","c"] gives ["a","b","c"].
		Collections.sort(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size() + 1;//加一个添加按钮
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
		public ImageView removeIcon;
		public View removeArea, addButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// A recycled row is reused only when it carries a holder; otherwise tag_item is inflated
		// and its four views are cached.
		if (convertView!=null && convertView.getTag()!=null) {
			item = (ViewHolder)convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = inflater.inflate(R.layout.tag_item, null);
			item.label = (TextView)convertView.findViewById(R.id.tag);
			item.removeIcon = (ImageView)convertView.findViewById(R.id.remove_icon);
			item.removeArea = convertView.findViewById(R.id.background);
			item.addButton = convertView.findViewById(R.id.add);
			convertView.setTag(item);
		}
		
		// With n tags the add slot is at position n; when n is 10 the slot renders with neither
		// the add button nor the remove area.
		if (position==getCount()-1) {// 添加项
			if (position<10) {//最多十个标签
				item.removeArea.setVisibility(View.GONE);
				item.addButton.setVisibility(View.VISIBLE);
			} else {
				item.removeArea.setVisibility(View.GONE);
				item.addButton.setVisibility(View.GONE);
			}
		} else {
			item.removeArea.setVisibility(View.VISIBLE);
			item.addButton.setVisibility(View.GONE);
			
			String tag;
			try {
				tag = items.get(position);
			} catch (Exception e) {
				tag = null;
			}
			item.label.setText(tag);
			
			item.removeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the tag at the index captured at bind time, then redraws so
					// positions stay in step with the list.
					items.remove(position);
					notifyDataSetChanged();
					if (handler!=null) {
						handler.sendEmptyMessage(removeWhat);
					}
				}
			});
		}
		return convertView;
	}
}
