/*
 * Shows one meal record: its photo, meal word, description and a purine line for each food. The
 * record comes either from the "uric_food" extra or, when only "upcr_id" is given, from
 * UricFoodInfoLoadTask on a new thread, after which handler code 1 redraws.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.gout.model.DietInfo;
import app.gout.model.FoodItem;
import app.uric.task.UricFoodInfoLoadTask;

import java.util.List;

public class UricFoodInfoActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;
	public String upcrId;
	public DietInfo food;
	public TextView titleView, descriptionView, foodListView;
	public ImageView photoView;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {		// success
				showFoodInfo();
			}
		}
	};

	/**
	 * The null guard lets onCreate call this before any record exists; handler code 1 calls it
	 * again, so food must be filled by then.
	 */
	public final void showFoodInfo() {
		if (food == null) {
			return;
		}
		AppUtils.loadImagePlaceholderA(this, food.imageUrl, photoView);

		String mealWord = "早餐";
		// Any mealType other than "3" or "4" shows the first meal word, and the date shown is
		// today's, not one taken from food.
		if ("3".equals(food.mealType)) {
			mealWord = "中餐";
		} else if ("4".equals(food.mealType)) {
			mealWord = "晚餐";
		}
		titleView.setText(AppUtils.getTodayChinese() + " " + mealWord);
		if (!"".equals(food.description)) {
			descriptionView.setText(food.description);
		}
		List<FoodItem> foods = food.foods;
		if (foods != null && foods.size() > 0) {	// 食物详情
			String uodsText = "";
			for (int i = DEFAULT_VALUE; i < foods.size(); i++) {
				FoodItem item = foods.get(i);
				// Typed-in foods (type "0") get a fixed line with no advice. A purine of "-1" or
				// "" counts as unknown; otherwise, for purine "25", the line reads name, then
				// "25mg/100g", then the advice.
				if ("0".equals(item.type)) {
					uodsText = uodsText + item.name + "：嘌呤含量未知。";
				} else if ("-1".equals(item.purine) || "".equals(item.purine)) {
					uodsText = uodsText + item.name + "：嘌呤含量未知，" + item.advice;
				} else {
					uodsText = uodsText + item.name + "：嘌呤含量" + item.purine + "mg/100g，" + item.advice;
				}
				// The separator goes only between items, so three foods get two blank-line gaps
				// and no trailing one.
				if (i < foods.size() - 1) {
					uodsText = uodsText.concat("\n\n");
				}
			}
			foodListView.setText(uodsText);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uric_food_info);

		food = (DietInfo) getIntent().getSerializableExtra("uric_food");
		upcrId = getIntent().getStringExtra("upcr_id");

		TitleLayout titleLayout = findViewById(R.id.titleLayout1);	// 设置标题
		setupTitleLayout(titleLayout);

		titleView = findViewById(R.id.mealTextView);
		descriptionView = findViewById(R.id.descriptionTextView);
		foodListView = findViewById(R.id.foodTextView);
		photoView = findViewById(R.id.photoImageView);
		showFoodInfo();

		// Loading starts only when no record came in the intent and a non-empty id did.
		if (food == null && upcrId != null && !"".equals(upcrId)) {
			new Thread(new UricFoodInfoLoadTask(this)).start();
		}
	}

}
