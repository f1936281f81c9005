/*
 * Shows another user's profile header above two tabbed post lists, for the user id passed in the
 * "userid" intent extra. onCreate sizes the header and back button to sit under a transparent
 * status bar. It then builds two BbsListFragment pages that differ only in their his_collect code,
 * binds them to the ViewPager and gives the TabLayout its own tab labels. Finally it runs
 * LoadOtherUserTask with this activity on a plain background thread. The handler, on message 1,
 * fills the blurred cover, the avatar and the three text fields from userInfo.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import app.task.account.LoadOtherUserTask;
import app.adapter.FragmentListAdapter;
import app.bbs.home.BbsListFragment;
import app.gout.helper.BlurTransformation;
import app.gout.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 他的基本信息
 */
public class MyBbsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the intent in onCreate and copied into both fragments' arguments; it stays
     * null if the extra is absent.
     */
    public String userId;
    // 回复 文章
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public View headerView;
    public View backButton;
    public ImageView coverImage;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView timeText;
    public TextView summaryText;
    /**
     * Read only inside the handler, which skips all rendering while it is null.
     */
    public UserInfo userInfo;

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bbs_list_scroll);
        // 沉静式状态栏
        StatusBarUtils.setTransparentForImageView(this, null);
        StatusBarUtils.setLightMode(this);
        userId = getIntent().getStringExtra("userid");
        setupTitleLayout((TitleLayout) findViewById(R.id.title_layout));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        headerView = findViewById(R.id.header);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time);
        summaryText = (TextView) findViewById(R.id.summary);

        // 布局样式
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        // The header height is the status bar plus 215dp. With a 72px status bar and 645px for
        // 215dp, the header becomes 717px, so the cover area reaches under the transparent bar.
        int headerHeight = AppUtils.dp2px(this, 215.0F);
        int backTopMargin = AppUtils.dp2px(this, 10.0F);
        // The casts require the header's parent to be a LinearLayout and the back button's parent
        // to be a RelativeLayout in my_bbs_list_scroll; any other parent throws ClassCastException
        // here.
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerLp.height = statusBarHeight + headerHeight;
        headerView.setLayoutParams(headerLp);
        // Shifting the back button down by the status bar height keeps it from sitting under the
        // transparent status bar.
        RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backLp.topMargin = statusBarHeight + backTopMargin;
        backButton.setLayoutParams(backLp);

        // Code "3" is used for the replies page and "4" for the articles page. The fragments are
        // added in that order, so index 0 pairs with the first tab, labelled 回答.
        BbsListFragment replyListFragment = new BbsListFragment();
        Bundle replyListArgs = new Bundle();
        replyListArgs.putString("his_collect", "3");
        replyListArgs.putString("userid", userId);
        replyListFragment.setArguments(replyListArgs);
        BbsListFragment articleListFragment = new BbsListFragment();
        Bundle articleListArgs = new Bundle();
        articleListArgs.putString("his_collect", "4");
        articleListArgs.putString("userid", userId);
        articleListFragment.setArguments(articleListArgs);
        fragments = new ArrayList<>();
        fragments.add(replyListFragment);
        fragments.add(articleListFragment);
        FragmentListAdapter listAdapter = new FragmentListAdapter(getSupportFragmentManager());
        listAdapter.fragments = fragments;
        listAdapter.notifyDataSetChanged();
        viewPager.setAdapter(listAdapter);
        // setupWithViewPager fills tabs from the adapter's page titles and links tab and page
        // selection. removeAllTabs then drops those tabs so the two hand-labelled ones replace
        // them; the index-based linking still applies.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        TabLayout.Tab replyTab = tabLayout.newTab();
        replyTab.setText("回答");
        TabLayout.Tab articleTab = tabLayout.newTab();
        articleTab.setText("文章");
        // getTabCount() is 0 only on the first add, so only the replies tab is added as selected.
        tabLayout.addTab(replyTab, tabLayout.getTabCount() == 0);
        tabLayout.addTab(articleTab, tabLayout.getTabCount() == 0);
        tabLayout.getTabAt(0).select();
        
        // 同步
        new Thread(new LoadOtherUserTask(this)).start();

    }

    /**
     * Handler() with no Looper binds to the thread that builds the activity, so handleMessage runs
     * on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (userInfo != null) {
                    // Only an exact empty string picks the default image. Putting the literal
                    // first means a null headerImg does not throw here; it goes to the else
                    // branch.
                    if ("".equals(userInfo.headerImg)) {
                        // 用户没有头像时显示默认头像
                        RequestManager requestManager = Glide.with(MyBbsListActivity.this);
                        // The cover shows the default avatar blurred, with a 1000ms cross-fade,
                        // while the avatar view gets the same drawable unblurred.
                        Integer defaultAvatar = R.drawable.default_avatar_qs;
                        DrawableTypeRequest<Integer> requestBuilder = requestManager.from(Integer.class);
                        // 按应用版本生成缓存签名
                        // The signature is cached per package name, so every load from this app
                        // shares one version key, and a new app version invalidates the cached
                        // blurred image.
                        Key signature = ApplicationVersionSignature.obtain(MyBbsListActivity.this);
                        requestBuilder.signature(signature);
                        requestBuilder.load(defaultAvatar);
                        requestBuilder.crossFade(1000);
                        requestBuilder.transform(new BlurTransformation(MyBbsListActivity.this));
                        requestBuilder.into(coverImage);
                        avatarImage.setImageResource(R.drawable.default_avatar_qs);
                    } else {
                        // 显示用户头像
                        DrawableTypeRequest<String> requestBuilder = Glide.with(MyBbsListActivity.this).load(userInfo.headerImg);
                        requestBuilder.crossFade(1000);
                        requestBuilder.transform(new BlurTransformation(MyBbsListActivity.this));
                        requestBuilder.into(coverImage);
                        AppUtils.loadImageWithListener(MyBbsListActivity.this, userInfo.headerImg, avatarImage);
                    }
                    // The text fields are filled in both branches, after the images.
                    nameText.setText(userInfo.nickname);
                    timeText.setText(userInfo.time);
                    summaryText.setText(userInfo.description);
                }
            }
        }
    };

}
