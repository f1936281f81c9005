/*
 * Edits a list of at most ten drug entries. Each row binds a name field, a quantity field limited
 * to five characters and one decimal, and a unit label. Typing writes straight back into that
 * row's DrugAlertItem. Removing a row, or tapping its unit, posts a message to the handler with
 * the matching what code.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.gout.R;
import app.gout.model.DrugAlertItem;
import app.util.AppHelpers;

public class DrugListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler handler;
	public List<DrugAlertItem> items;
	public int removeWhat;
	/**
	 * What code sent when a unit label is tapped; obj is that row's item, or null if the position
	 * was out of range.
	 */
	public int selectWhat;

	public DrugListAdapter(Context context, Handler handler, int removeWhat, int selectWhat) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.items = new ArrayList<>();
		this.removeWhat = removeWhat;
		this.selectWhat = selectWhat;
	}
	
	public void addItem(DrugAlertItem item) {
		// Additions past ten entries are dropped without notice.
		if (items.size()>=10) return;
		items.add(item);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		DrugAlertItem item;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so each TextWatcher below is
		// attached to a new EditText and watchers never accumulate on a reused one.
		View item = inflater.inflate(R.layout.drug_item, null);
		TextView label = (TextView)item.findViewById(R.id.title);
		ImageView removeIcon = (ImageView)item.findViewById(R.id.remove_icon);
		EditText nameText = (EditText)item.findViewById(R.id.name);
		EditText quantityText = (EditText)item.findViewById(R.id.quantity);
		TextView unitText = (TextView)item.findViewById(R.id.unit);
		if (position == 0) {
			removeIcon.setVisibility(View.GONE);
		} else {
			removeIcon.setVisibility(View.VISIBLE);
		}
		// This count check runs last and overrides the position-0 rule. With two or more items,
		// every row, the first included, shows the remove icon. Rows are then numbered from one,
		// e.g. position 1 is labeled 药品2.
		if (items.size()<=1) {
			label.setText("药品");
			nameText.setHint("请输入药品名称");
			removeIcon.setVisibility(View.GONE);
		} else {
			label.setText(AppHelpers.newBuilderWith("药品").append(position+1).toString());
			nameText.setHint("请输入药品"+(position+1)+"名称");
			removeIcon.setVisibility(View.VISIBLE);
		}

		DrugAlertItem current = null;
		try {
			current = items.get(position);
		} catch (Exception e) {
		}
		final DrugAlertItem item0 = current;
		if (item0 != null) {
			// Fields are filled before the watchers are attached, so this initial setText does not
			// write back into the item.
			nameText.setText(item0.drugName);
			quantityText.setText(item0.everyTimeQuantity);
			unitText.setText(item0.specsName);

			nameText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					item0.drugName = s.toString();
				}
			});
			quantityText.addTextChangedListener(new DecimalTextWatcher(item0, quantityText, 5, 1));
		}

		removeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then redraws so every row rebinds
				// with its new index.
				items.remove(position);
				notifyDataSetChanged();
				if (handler!=null) {
					handler.sendEmptyMessage(removeWhat);
				}
			}
		});
		unitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler!=null) {
					handler.sendMessage(handler.obtainMessage(selectWhat, item0));
				}
			}
		});
		return item;
	}

	// 限制长度为5，最多一位小数
	public class DecimalTextWatcher implements TextWatcher{
		/**
		 * The item whose everyTimeQuantity receives the cleaned text after each edit.
		 */
		public DrugAlertItem item;
		public EditText editText;

		public DecimalTextWatcher(DrugAlertItem item, EditText editText, int digits, int decimals) {
			this.item = item;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String temp = s.toString();

				// Detaches itself while rewriting the text so that s.replace does not re-enter
				// this method; it is reattached below.
				editText.removeTextChangedListener(this);
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				if (temp.contains(".")) {
					// Keeps one decimal digit. For "3.25" the dot is at index 1, and 4-1-1=2
					// exceeds 1, so the text becomes substring(0,3), which is "3.2".
					if(temp.length()-1-temp.indexOf(".")>1){
						temp = temp.substring(0,temp.indexOf(".")+1+1);
						s.replace(0, s.length(), temp.trim());
					}
				}
				// A lone dot becomes "0.".
				if (temp.trim().equals(".")) {
					s.replace(0, s.length(), ("0"+temp).trim());
				}
				editText.addTextChangedListener(this);
				// Stores the final, possibly rewritten text on the item.
				item.everyTimeQuantity = ""+s;
			} catch (Exception e) {}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
