/*
 * Lists foods with a rounded image, name, summary, a count line, a purine-or-votes line and a
 * safety badge, and opens FoodsInfoActivity with the food's foodId for a tapped row. setFoods
 * replaces mFoods and appendFoods extends it; both trigger a redraw, and mFoods is what getCount,
 * getItem and getView read. Keyword highlighting wraps matches in a green font tag in both name
 * and summary. onItemClick shifts the tapped position by headerCount and logs an analytics event
 * only when source is "food".
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gout.helper.AppUtils;
import app.gout.model.FoodItem;
import app.util.AppHelpers;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.FoodsInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<FoodItem> mFoods;
	
	/**
	 * Number of header rows in the list; onItemClick subtracts it before indexing mFoods.
	 */
	public int headerCount = 0;
	public String keyword = "";
	public String source = ""; // 来源标识，用于统计来源

	public FoodAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mFoods = new ArrayList<FoodItem>();
	}

	/**
	 * Null is ignored and causes no redraw; otherwise the foods go after the current ones.
	 */
	public void appendFoods(List<FoodItem> foods) {

		if (foods != null) {

			this.mFoods.addAll(foods);
			this.notifyDataSetChanged();

		}
	}
	
	/**
	 * Clears the list even when foods is null, and redraws either way.
	 */
	public void setFoods(List<FoodItem> foods) { 
		this.mFoods.clear();

		if (foods != null) {

			this.mFoods.addAll(foods);

		}
		this.notifyDataSetChanged();
	}

	@Override
	public FoodItem getItem(int position) {
		FoodItem food = null;

		try { //越界抛异常

			// A position outside mFoods yields null instead of an exception.
			food = mFoods.get(position);

		} catch (Exception e) {
			food = null; // 数据不合法，清空

		}

		return food;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mFoods.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Untagged views are inflated and given a new holder; tagged ones are reused, so each
		// optional view below is set in every branch.
		if (convertView == null || convertView.getTag() == null) {

			FoodHolder holder = new FoodHolder();

			convertView = mInflater.inflate(R.layout.item_foods_index, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.food_items_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
			holder.summaryText = (TextView) convertView.findViewById(R.id.tv_second_reply_author);
			holder.countText = (TextView) convertView.findViewById(R.id.textView_comments);
			holder.sodiumText = (TextView) convertView.findViewById(R.id.textView_purine);
			holder.safetyBadge = (TextView) convertView
					.findViewById(R.id.textView_levels);

			convertView.setTag(holder);
		}

		FoodHolder holder = (FoodHolder) convertView.getTag();

		// 数据填充
		FoodItem food = getItem(position);
		if (food != null) {

			// icon
			AppUtils.loadRoundedBorderImage(mContext, food.imageUrl, holder.icon);
			
			// name & summary 
			if (keyword != null && !"".equals(keyword)) {

				// Each literal occurrence of keyword in the name, and again in the summary, is
				// wrapped in a green font tag. Example: keyword "rice" turns "Brown rice" into
				// Brown <font color='#2AD181'>rice</font>.
				String name = food.name.replace(keyword, AppHelpers.newBuilderWith(
						"<font color='#2AD181'>").append(keyword)
						.append("</font>").toString());
				holder.nameText.setText(Html.fromHtml(name));
				
				String summary = food.summary.replace(keyword, AppHelpers.newBuilderWith(
						"<font color='#2AD181'>").append(keyword)
						.append("</font>").toString());
				holder.summaryText.setText(Html.fromHtml(summary));

			} else {

				holder.nameText.setText(food.name);
				holder.summaryText.setText(food.summary);
				
			}

			// 评论及投票人数
			if (!"0".equals(food.commentCount) && !TextUtils.isEmpty(food.commentCount)) {
				holder.countText.setVisibility(View.VISIBLE);
				AppHelpers.appendTwoAndShow(new StringBuilder(), food.commentCount,
						"人评论及投票", holder.countText);
			} else {
				holder.countText.setVisibility(View.INVISIBLE);
			}
			
			// Purine takes priority when it is non-empty and not "0". Otherwise an easyEatCount
			// other than "" or "0" fills the same view; otherwise the view is cleared so a
			// recycled row keeps no old text. Example: purine "0" with easyEatCount "12" shows the
			// votes line.
			if (!"0".equals(food.purine) && !TextUtils.isEmpty(food.purine)) {
				AppHelpers.appendTwoAndShow(AppHelpers.newBuilderWith("嘌呤："), food.purine,
						"mg/100g", holder.sodiumText);
			} else if(!"".equals(food.easyEatCount) && !"0".equals(food.easyEatCount)) {
				AppHelpers.appendTwoAndShow(new StringBuilder(), food.easyEatCount,
						"人觉得随便吃", holder.sodiumText);
			}else{
				holder.sodiumText.setText("");
			}
			
			// safety
			if ("0".equals(food.level)) {

				holder.safetyBadge.setVisibility(View.VISIBLE);
				holder.safetyBadge.setText("放心吃");
				holder.safetyBadge.setTextColor(Color.parseColor("#2AD181"));
				holder.safetyBadge
				.setBackgroundResource(R.drawable.sign_food_index_low_levels);

			} else if ("1".equals(food.level)) {

				holder.safetyBadge.setVisibility(View.VISIBLE);
				holder.safetyBadge.setText("少量吃");
				holder.safetyBadge.setTextColor(Color.parseColor("#FFAB24"));
				holder.safetyBadge
				.setBackgroundResource(R.drawable.sign_food_index_middle_levels);

			} else if ("2".equals(food.level)) {

				holder.safetyBadge.setVisibility(View.VISIBLE);
				holder.safetyBadge.setText("谨慎吃");
				holder.safetyBadge.setTextColor(Color.parseColor("#F45B5B"));
				holder.safetyBadge
				.setBackgroundResource(R.drawable.sign_food_index_high_levels);

			} else {
				holder.safetyBadge.setVisibility(View.GONE);
			}
			
		} // end data

		return convertView;
	}

	public class FoodHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView summaryText;
		public TextView sodiumText;
		public TextView countText;
		public TextView safetyBadge;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With headerCount 1, a tap at position 1 reads index 0, and a tap on the header becomes
		// -1 and is ignored.
		position -= headerCount;

		if (position < 0 || position >= getCount()) {
			return;
		}

		FoodItem food = getItem(position);
		if (food != null) {

			// ua
			if ("food".equals(source)) {
				MobclickAgent.onEvent(mContext, "PQhome_clickfoodcard");
			}

			Intent intent = new Intent(mContext, FoodsInfoActivity.class);
			intent.putExtra("food_id", food.foodId);
			mContext.startActivity(intent);
		}

	}
}
