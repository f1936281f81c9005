/*
 * Shows browsing history as two swipeable tabs, 食物 and 回答与文章. Each tab is backed by a fragment
 * whose arguments pick history data. The food page gets type_id "2" and the post page gets
 * his_collect "2". Page changes are also reported to a HistoryPageListener built with this
 * activity. The tabs are rebuilt by hand after setupWithViewPager, in the same order as the
 * fragments list.
 */
package com.pridatra.gout.activity.my;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.task.account.HistoryPageListener;
import app.adapter.FragmentListAdapter;
import app.food.list.FoodListFragment;
import app.bbs.home.BbsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史记录
 */
public class MyHisListActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_history);
        // 标题
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The food fragment is added first so that it lines up with the first tab, 食物.
        FoodListFragment hisFoodFragment = new FoodListFragment();
        Bundle foodArgs = new Bundle();
        foodArgs.putString("type_id", "2");
        hisFoodFragment.setArguments(foodArgs);
        BbsListFragment hisBbsFragment = new BbsListFragment();
        Bundle bbsArgs = new Bundle();
        bbsArgs.putString("his_collect", "2");
        hisBbsFragment.setArguments(bbsArgs);
        fragments = new ArrayList<>();
        fragments.add(hisFoodFragment);
        fragments.add(hisBbsFragment);
        FragmentListAdapter listAdapter = new FragmentListAdapter(getSupportFragmentManager());
        listAdapter.fragments = fragments;
        listAdapter.notifyDataSetChanged();
        viewPager.setAdapter(listAdapter);
        // Added before the TabLayout is linked, so this listener receives page changes alongside
        // the TabLayout's own listener.
        viewPager.addOnPageChangeListener(new HistoryPageListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Removes the tabs that setupWithViewPager made from the adapter's titles; the two
        // labelled tabs below replace them by index.
        tabLayout.removeAllTabs();
        TabLayout.Tab foodTab = tabLayout.newTab();
        foodTab.setText("食物");
        TabLayout.Tab bbsTab = tabLayout.newTab();
        bbsTab.setText("回答与文章");
        // Only the first add sees a tab count of 0, so only the food tab is added as selected.
        tabLayout.addTab(foodTab, tabLayout.getTabCount() == 0);
        tabLayout.addTab(bbsTab, tabLayout.getTabCount() == 0);
        tabLayout.getTabAt(0).select();

    }

}
