package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.msg.MsgActivity;
import com.pridatra.gout.view.FoodTypesLayout;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.adapter.FragmentListAdapter;
import app.food.task.FoodTypeListCallback;
import app.food.task.FoodTypeListTask;
import app.food.list.FoodListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five FoodListFragment pages in a ViewPager, plus a collapsible panel of food types. Every
 * page receives the same food_type and its own type_id.
 */
public class FoodTypeListActivity extends BaseActivity implements View.OnClickListener {
	public ViewPager viewPager;
	public FoodListFragment hotFoodFragment;// 热议食物
	public FoodListFragment cautiousFoodFragment;// 谨慎食用
	public FoodListFragment lessFoodFragment;// 少量食用
	public FoodListFragment reliefFoodFragment;// 放心食用
	public FoodListFragment otherFoodFragment;// 其他食物
	public List<Fragment> fragments;
	public TabLayout tabLayout;
	public TextView badgeView, filterText;
	public boolean expanded = false;// 是否展开
	public FoodTypesLayout foodTypesLayout;
	public static final int defaultTab;
	public String index;
	public String foodType;

	static {
		defaultTab = 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_arrow_txt) {
			// The current state is passed in and flipped, so each click alternates between showing
			// and hiding the panel.
			toggleExpanded(expanded);
		} else if (id == R.id.back_img) {
			onBackPressed();
		} else if (id == R.id.search_img) {
			MobclickAgent.onEvent(this, "PQhome_clicksearchbar");
			gotoActivity(SearchAllActivity.class);
		} else if (id == R.id.message_img) {
			gotoActivity(MsgActivity.class);
		}
	}

	/**
	 * A true argument means the panel is open, so it is closed and the arrow points down. A false
	 * argument opens the panel and the arrow points up. The expanded field always ends as the
	 * opposite of the argument.
	 */
	public final void toggleExpanded(boolean expanded) {
		Drawable drawable;
		if (expanded) {
			this.expanded = false;
			foodTypesLayout.setVisibility(View.GONE);
			drawable = getResources().getDrawable(R.drawable.ic_arrow_down2);
		} else {
			this.expanded = true;
			foodTypesLayout.setVisibility(View.VISIBLE);
			drawable = getResources().getDrawable(R.drawable.ic_arrow_up2);
		}
		filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_type_list);

		Intent intent = getIntent();
		index = intent.getStringExtra("index");
		foodType = intent.getStringExtra("food_type");
		// A missing or blank food_type falls back to "0", so the fragments and getTypeName always
		// get a value.
		if (foodType == null || "".equals(foodType)) {
			foodType = "0";
		}

		TitleLayout titleLayout = findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);

		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		findViewById(R.id.search_img).setOnClickListener(this);
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.message_img).setOnClickListener(this);
		badgeView = findViewById(R.id.msg_warn_badge_txt);

		filterText = findViewById(R.id.top_arrow_txt);
		filterText.setOnClickListener(this);

		foodTypesLayout = findViewById(R.id.food_types_layout);
		foodTypesLayout.setOnItemClickListener(new FoodTypeListCallback(this));

		hotFoodFragment = new FoodListFragment();
		Bundle bundle = new Bundle();
		// The type_id values 10 to 14 follow the tab order below.
		bundle.putString("type_id", "10");
		bundle.putString("food_type", foodType);
		hotFoodFragment.setArguments(bundle);

		cautiousFoodFragment = new FoodListFragment();
		Bundle b1 = new Bundle();
		b1.putString("type_id", "11");
		b1.putString("food_type", foodType);
		cautiousFoodFragment.setArguments(b1);

		lessFoodFragment = new FoodListFragment();
		Bundle b2 = new Bundle();
		b2.putString("type_id", "12");
		b2.putString("food_type", foodType);
		lessFoodFragment.setArguments(b2);

		reliefFoodFragment = new FoodListFragment();
		Bundle b3 = new Bundle();
		b3.putString("type_id", "13");
		b3.putString("food_type", foodType);
		reliefFoodFragment.setArguments(b3);

		otherFoodFragment = new FoodListFragment();
		Bundle b4 = new Bundle();
		b4.putString("type_id", "14");
		b4.putString("food_type", foodType);
		otherFoodFragment.setArguments(b4);

		// The list order must match the tab texts added below, because the tabs are rebuilt by
		// hand and selected by position.
		fragments = new ArrayList<Fragment>();
		fragments.add(hotFoodFragment);
		fragments.add(cautiousFoodFragment);
		fragments.add(lessFoodFragment);
		fragments.add(reliefFoodFragment);
		fragments.add(otherFoodFragment);

		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
		adapter.fragments = fragments;
		adapter.notifyDataSetChanged();

		viewPager.setAdapter(adapter);
		// With five pages, a limit of 4 keeps every page alive, so switching tabs never rebuilds a
		// fragment.
		viewPager.setOffscreenPageLimit(4);

		// 此方法就是让tablayout和viewpager联动
		tabLayout.setupWithViewPager(viewPager);
		// Drop the tabs that setupWithViewPager generated and add fixed labels in page order. The
		// getTabCount() == 0 argument selects only the first tab added.
		tabLayout.removeAllTabs();
		TabLayout.Tab tab1 = tabLayout.newTab();
		tab1.setText("热议食物");
		TabLayout.Tab tab2 = tabLayout.newTab();
		tab2.setText("谨慎食用");
		TabLayout.Tab tab3 = tabLayout.newTab();
		tab3.setText("少量食用");
		TabLayout.Tab tab4 = tabLayout.newTab();
		tab4.setText("放心食用");
		TabLayout.Tab tab5 = tabLayout.newTab();
		tab5.setText("其他食物");
		tabLayout.addTab(tab1, tabLayout.getTabCount() == 0);
		tabLayout.addTab(tab2, tabLayout.getTabCount() == 0);
		tabLayout.addTab(tab3, tabLayout.getTabCount() == 0);
		tabLayout.addTab(tab4, tabLayout.getTabCount() == 0);
		tabLayout.addTab(tab5, tabLayout.getTabCount() == 0);

		// The index extra must be a numeric string from 0 to 4. Otherwise parsing or getTabAt
		// fails.
		if (index != null && !"".equals(index)) {
			tabLayout.getTabAt(Integer.parseInt(index)).select();
		} else {
			tabLayout.getTabAt(defaultTab).select();
		}

		filterText.setText(foodTypesLayout.getTypeName(foodType));
		MobclickAgent.onEvent(this, "PQhome_visit");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on a new background thread every time the screen returns to the foreground.
		new Thread(new FoodTypeListTask(this)).start();
	}

	// 显示未读消息数量,超过99时显示99
	@SuppressLint("HandlerLeak")
	public Handler badgeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 carries the unread count as a string. A null, empty or "0" count hides the
			// badge. Larger values are capped, so "150" shows as 99.
			if (msg.what == 1) {
				String number = (String) msg.obj;
				int remoteNumber = 0;
				if (number == null || "".equals(number) || "0".equals(number)) {// 没有未读消息
					badgeView.setVisibility(View.GONE);
				} else {// 有未读消息
					remoteNumber = Integer.parseInt(number);
					remoteNumber = remoteNumber > 99 ? 99 : remoteNumber;
					badgeView.setVisibility(View.VISIBLE);
					badgeView.setText(String.valueOf(remoteNumber));
				}
			}
		};
	};
}
