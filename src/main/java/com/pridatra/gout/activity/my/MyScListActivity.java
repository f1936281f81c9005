/*
 * Shows the user's saved items as two swipeable tabs, 食物 and 回答与文章. It uses the same pager and tab
 * setup as the history screen, but the food fragment gets type_id "1" and the post fragment gets
 * his_collect "1". A ScListPageListener built with this activity receives page changes. The screen
 * uses the my_sc_list_scroll layout.
 */
package com.pridatra.gout.activity.my;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.task.account.ScListPageListener;
import app.adapter.FragmentListAdapter;
import app.food.list.FoodListFragment;
import app.bbs.home.BbsListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyScListActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sc_list_scroll);
        // 标题
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Code "1" selects saved items, where the history screen passes "2" for the same
        // fragments.
        FoodListFragment hisFoodFragment = new FoodListFragment();
        Bundle foodArgs = new Bundle();
        foodArgs.putString("type_id", "1");
        hisFoodFragment.setArguments(foodArgs);
        BbsListFragment hisBbsFragment = new BbsListFragment();
        Bundle bbsArgs = new Bundle();
        bbsArgs.putString("his_collect", "1");
        hisBbsFragment.setArguments(bbsArgs);
        fragments = new ArrayList<>();
        fragments.add(hisFoodFragment);
        fragments.add(hisBbsFragment);
        FragmentListAdapter listAdapter = new FragmentListAdapter(getSupportFragmentManager());
        listAdapter.fragments = fragments;
        listAdapter.notifyDataSetChanged();
        viewPager.setAdapter(listAdapter);
        // Registered before the TabLayout link, so it sees page changes along with the TabLayout's
        // own listener.
        viewPager.addOnPageChangeListener(new ScListPageListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Drops the tabs that setupWithViewPager made from adapter titles, so that the labelled
        // tabs added next map to pages by index.
        tabLayout.removeAllTabs();
        TabLayout.Tab foodTab = tabLayout.newTab();
        foodTab.setText("食物");
        TabLayout.Tab bbsTab = tabLayout.newTab();
        bbsTab.setText("回答与文章");
        // The count is 0 only for the first add, so the food tab starts selected, and
        // getTabAt(0).select() then confirms it.
        tabLayout.addTab(foodTab, tabLayout.getTabCount() == 0);
        tabLayout.addTab(bbsTab, tabLayout.getTabCount() == 0);
        tabLayout.getTabAt(0).select();

    }

}
