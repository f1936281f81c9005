/*
 * Runs a combined search screen. Before a search it shows saved history and hot keyword tags; a
 * search hides those and hands the keyword or chosen category to three result fragments in a
 * tabbed pager. History lives in the "all_search_his" preference as a comma-joined,
 * most-recent-first list. searchKeyword keeps that list at ten words or fewer, and the remove
 * button clears it. SearchAllHotKeysTask fetches hot keywords on a separate thread and delivers
 * them to searchHandler. Text tags and an initial "words" extra go through searchKeyword, which
 * records history, while category tags call search directly.
 */
package com.pridatra.gout.activity.food;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView;

import app.adapter.FragmentListAdapter;
import app.bbs.home.BbsListFragment;
import app.food.list.FoodListFragment;
import app.food.list.SearchResultFragment;
import app.food.task.SearchAllEditorListener;
import app.food.task.SearchAllHotKeysTask;
import app.food.task.ShowSoftInputTask;
import app.gout.helper.DataParser;
import app.gout.model.FoodCategory;
import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SearchAllActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the tab selected at start; 0 is allFragment, the first entry added to fragments.
     */
    public static final int defaultTab = 0;

    public TextView backButton;
    public EditText searchInput;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public List<Fragment> fragments;
    public SearchResultFragment allFragment;
    public FoodListFragment foodFragment;
    public BbsListFragment qaFragment;

    public TagListView hotFoodsList, hotBbsList, historyList;
    public View historyLayout, hotFoodsLayout, hotBbsLayout;


    public InputMethodManager inputMethodManager; // 输入法管理
    public String initialQuery;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        initialQuery = this.getIntent().getStringExtra("words");

        tabLayout = this.findViewById(R.id.tabs);
        viewPager = this.findViewById(R.id.view_pager);

        backButton = this.findViewById(R.id.action_btn);
        backButton.setOnClickListener(this);

        searchInput = this.findViewById(R.id.search_input);

        searchInput.requestFocus();
        historyLayout = this.findViewById(R.id.history_layout);
        hotFoodsLayout = this.findViewById(R.id.hot_foods_layout);
        hotBbsLayout = this.findViewById(R.id.hot_layout);
        this.findViewById(R.id.remove_btn).setOnClickListener(this);

        historyList = this.findViewById(R.id.history);
        hotFoodsList = this.findViewById(R.id.hot_foods);
        hotBbsList = this.findViewById(R.id.hot);

        // 历史搜索
        List<String> words = DataParser.getAllSearchHistory(this);
        // With no saved words the history block starts hidden; every search hides it as well.
        if (words.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        }
        else {
            historyLayout.setVisibility(View.VISIBLE);
            historyList.setKeyValues(words);
        }

        historyList.setOnTagClickListener(tagClickListener);
        hotFoodsList.setOnTagClickListener(tagClickListener);
        hotBbsList.setOnTagClickListener(tagClickListener);

        Thread thread = new Thread(new SearchAllHotKeysTask(this));
        thread.start();

        allFragment = new SearchResultFragment();
        foodFragment = new FoodListFragment();
        qaFragment = new BbsListFragment();

        fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(foodFragment);
        fragments.add(qaFragment);
        FragmentListAdapter adapter = new FragmentListAdapter(this.getSupportFragmentManager());
        adapter.fragments = fragments;
        adapter.notifyDataSetChanged();

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three fragments' views alive while paging
        // between tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // The tabs built by setupWithViewPager are replaced by three labelled tabs in the same
        // order as fragments. Passing getTabCount() == 0 as the selected flag selects only the
        // first tab added.
        tabLayout.removeAllTabs();
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("全部");
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

        tab = tabLayout.newTab();
        tab.setText("食物");
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

        tab = tabLayout.newTab();
        tab.setText("问答");
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

        tab = tabLayout.getTabAt(defaultTab);
        tab.select();

        searchInput.setOnEditorActionListener(new SearchAllEditorListener(this));

        // A query from the intent is searched and saved at once. Otherwise ShowSoftInputTask is
        // scheduled on a Timer thread after 299 ms.
        if (initialQuery == null || "".equals(initialQuery)) {
            java.util.Timer timer = new Timer();
            timer.schedule(new ShowSoftInputTask(this), 299);
        }
        else {
            searchKeyword(initialQuery);
        }
    }

    // 更新搜索词
    public final void searchKeyword(String word) {
        // Blank or whitespace-only words are not saved, but they still fill the input and run a
        // search below.
        if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(word.trim())) {
            List<String> words = DataParser.getAllSearchHistory(this);
            // A repeated word moves to the front without changing the size. Otherwise a full list
            // of ten drops its last, oldest entry first: [a..j] plus k gives [k, a..i], still ten.
            if (words.contains(word)) {
                words.remove(word);
            } else if (words.size() >= 10) {
                words.remove(9);
            }

            words.add(0, word);

            // 搜索词
            StringBuffer sb = new StringBuffer();
            for(String w : words) {
                sb.append(w).append(",");
            }

            // Removes the trailing comma; the list always has at least the word just inserted.
            if (sb.length() > 1) sb.deleteCharAt(sb.length() - 1);

            AppUtils.putPreference(this, "all_search_his", sb.toString());
        }

        searchInput.setText(word);
        searchInput.setSelection(searchInput.getText().length());
        search(null, word);
    }

    // 点击搜索
    public void search(FoodCategory item, String keyword) {
        // Both searchKeyword and the category tags end here. It hides the keyboard and swaps the
        // history and hot-keyword blocks for the tabs and pager.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        hotFoodsLayout.setVisibility(View.GONE);
        hotBbsLayout.setVisibility(View.GONE);

        // Each fragment receives the category and keyword. A fragment that has already loaded
        // reloads now; one that has not only keeps the fields.
        if (allFragment != null) {
            allFragment.hotSearch = item;
            allFragment.searchName = keyword;
            if (allFragment.loaded) {
                allFragment.reload();
            }
        }

        if (foodFragment != null) {
            foodFragment.selectedCategory = item;
            foodFragment.keyword = keyword;

            if (foodFragment.initialized) {
                foodFragment.loadData(1);
            }
        }

        if (qaFragment != null) {
            qaFragment.topicItem = item;
            qaFragment.keyword = keyword;

            if (qaFragment.loaded) {
                qaFragment.loadList(1);
            }
        }
    }

    // 异步热门搜索
    @SuppressLint("HandlerLeak")
    public Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for any message; only what == 2 carries the hot-keyword map.
            dismissDialog();
            if (msg.what == 2) {
                try {
                    Map result = (Map) msg.obj;
                    if (result == null) {
                        hotFoodsLayout.setVisibility(View.GONE);
                        hotBbsLayout.setVisibility(View.GONE);
                    }
                    else {
                        // The map holds lists under "bbshot" and "foodhot"; an empty or missing
                        // list hides its block. Any exception, such as a failed cast, is swallowed
                        // and leaves the blocks as they were set up to that point.
                        List hotBbsData = (List) result.get("bbshot");
                        List hotFoodsData = (List) result.get("foodhot");

                        if (hotFoodsData != null && hotFoodsData.size() > 0) {
                            hotFoodsLayout.setVisibility(View.VISIBLE);
                            hotFoodsList.setKeyValues2(hotFoodsData);
                        }
                        else {
                            hotFoodsLayout.setVisibility(View.GONE);
                        }

                        if (hotBbsData != null && hotBbsData.size() > 0) {
                            hotBbsLayout.setVisibility(View.VISIBLE);
                            hotBbsList.setKeyValues2(hotBbsData);
                        }
                        else {
                            hotBbsLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    // 关键字点击
    public TagListView.OnTagClickListener tagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(String text) {
            searchKeyword(text);
        }

        @Override
        public void onTagDataClick(FoodCategory item) {
            // Category tags search by item with an empty keyword and, unlike text tags, are not
            // added to history.
            searchInput.setText(item.name);
            searchInput.setSelection(searchInput.getText().length());
            search(item, "");
        }
    };

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.action_btn) {
            this.onBackPressed();
        }
        else if (vid == R.id.remove_btn) {
            // Clearing stores an empty string in the preference rather than removing the key.
            AppUtils.putPreference(this, "all_search_his", "");
            historyList.setKeyValues(null);
            historyLayout.setVisibility(View.GONE);
        }
    }
}
