/*
 * Shows up to ten sorted, distinct tags, followed by one extra slot holding the add button. Tags
 * enter through addTag and leave through each row's remove icon, which then posts an empty
 * removeWhat message to the handler. joinTags turns the current list into one string.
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
import app.util.AppHelpers;

public class SelectedTagAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<String> items;
	public int removeWhat;
	
	public SelectedTagAdapter(Context context, Handler handler, int removeWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.removeWhat = removeWhat;
	}
	
	public void addTag(String tag) {
		// At ten tags the call returns before sorting. Null, empty and duplicate tags are dropped,
		// but the list is still sorted and redrawn.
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
		// Natural String order, so insertion order is lost, e.g. adding "b" then "a" shows "a",
		// "b".
		Collections.sort(items);
		notifyDataSetChanged();
	}
	
	public String joinTags() {
		// Folds each tag through AppHelpers.concat3 with a comma argument. If anything was built,
		// the result is passed through AppHelpers.substringFrom; with no tags the empty string is
		// returned.
		String result = "";
		for (String item: items) {
			result = AppHelpers.concat3(result, item, ",");
		}
		if (result.length()>0) {
			result = AppHelpers.substringFrom(result, -1, 0);
		}
		return result;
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
		if (convertView!=null && convertView.getTag()!=null) {
			item = (ViewHolder)convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = inflater.inflate(R.layout.sel_tag_item, null);
			item.label = (TextView)convertView.findViewById(R.id.tag);
			item.removeIcon = (ImageView)convertView.findViewById(R.id.remove_icon);
			item.removeArea = convertView.findViewById(R.id.background);
			item.addButton = convertView.findViewById(R.id.add);
			convertView.setTag(item);
		}
		
		// The last position is always the add slot, and its index equals the tag count. With ten
		// tags it is 10, so both the add button and the remove area are hidden.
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
					// Removes by the position captured at bind time and redraws, so the remaining
					// rows rebind with their shifted indices.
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
