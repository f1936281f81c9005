/*
 * Lists drugs with an icon, name and indication, tinting each occurrence of keyword in the name
 * green through HTML. Tapping a row opens DrugInfoActivity with the drug's id. mDrugs starts empty
 * and has no setter here; getCount, getItem and getView all read it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gout.helper.AppUtils;
import app.gout.model.Drug;
import app.util.AppHelpers;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.DrugInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DrugAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<Drug> mDrugs;
	/**
	 * Null or empty turns name highlighting off.
	 */
	public String keyword = "";

	public DrugAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDrugs = new ArrayList<Drug>();
	}

	@Override
	public Drug getItem(int position) {
		Drug item = null;

		try {

			// A position outside mDrugs yields null instead of an exception.
			item = mDrugs.get(position);

		} catch (Exception e) {
			item = null; // 数据不合法，清空

		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mDrugs.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Untagged views are inflated and given a new holder; tagged ones are reused with their
		// cached holder.
		if (convertView == null || convertView.getTag() == null) {

			DrugHolder holder = new DrugHolder();

			convertView = mInflater.inflate(R.layout.item_drug, null);

			convertView.findViewById(R.id.drug_items_layout);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.drug_items_iv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.drug_items_introduction);

			convertView.setTag(holder);
		}

		DrugHolder holder = (DrugHolder) convertView.getTag();

		// 数据填充
		Drug drug = getItem(position);
		if (drug != null) {

			// icon
			if ("".equals(drug.imgUrl)) {
				holder.icon.setImageResource(R.drawable.drug_default_ico); // 默认
			} else {
				AppUtils.loadImageWithBitmapTarget(mContext, drug.imgUrl,
						holder.icon);
			}

			// 名称
			if (keyword != null && !"".equals(keyword)) {
				String name = drug.name.replace(keyword, AppHelpers.newBuilderWith(
						"<font color='#2AD181'>").append(keyword)
						.append("</font>").toString());
				holder.nameText.setText(Html.fromHtml(name));

			} else {
				holder.nameText.setText(drug.name);
			}

			// 文字
			holder.infoText.setText(drug.indication);

		} // end data

		return convertView;
	}

	public class DrugHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView infoText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used as given, with no header offset.
		Drug drug = getItem(position);
		if (drug != null) {
			Intent intent = new Intent(mContext, DrugInfoActivity.class);
			intent.putExtra("drug_id", drug.id);
			mContext.startActivity(intent);
		}

	}
}
