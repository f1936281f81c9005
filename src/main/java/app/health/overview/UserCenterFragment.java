/*
 * Runs the user-center screen. It binds the profile header and menu rows, sizes the header to
 * clear the status bar, and starts a CountLoader on a new thread. The loader stores counts in
 * countsData and sends message 3. The handler then refreshes the profile from
 * AppDataUtils.currentUser and the new-version preference, and fills the three count views. Menu
 * taps log an analytics event before opening a screen. Successful results from the profile,
 * settings and about screens either re-render the view, restart at login or finish the host.
 */
package app.health.overview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.UserInfo;
import app.ui.base.BaseFragment;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.activity.login.LoginStep2Activity;
import com.pridatra.gout.activity.my.MyAboutUsActivity;
import com.pridatra.gout.activity.my.MyBbsListActivity;
import com.pridatra.gout.activity.my.MyGzListActivity;
import com.pridatra.gout.activity.my.MyHisListActivity;
import com.pridatra.gout.activity.my.MyQaListActivity;
import com.pridatra.gout.activity.my.MyScListActivity;
import com.pridatra.gout.activity.my.MySetActivity;
import com.umeng.analytics.MobclickAgent;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    public static final int defaultIndex = 0;

    public TextView nicknameView;
    public TextView signatureView;
    public View newVersionBadge;
    public View profileRow;
    public ImageView avatarView;

    public TextView answerCountView;
    public TextView articleCountView;
    public TextView praiseCountView;
    public View headerView;
    public UserInfo countsData;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the worker thread's
     * message 3 is handled there. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                reloadCounts();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rv = rootView;
        rv.findViewById(R.id.about_us_btn).setOnClickListener(this);
        rv.findViewById(R.id.share_btn).setOnClickListener(this);
        rv.findViewById(R.id.rate_btn).setOnClickListener(this);

        rv.findViewById(R.id.setting_btn).setOnClickListener(this);
        newVersionBadge = rv.findViewById(R.id.has_update_img);

        rv.findViewById(R.id.cl_collect_article_view).setOnClickListener(this);
        rv.findViewById(R.id.cl_browse_history_view).setOnClickListener(this);
        rv.findViewById(R.id.cl_my_followers_view).setOnClickListener(this);
        rv.findViewById(R.id.my_reviews_view).setOnClickListener(this);

        avatarView = (ImageView) rv.findViewById(R.id.profile_head);
        nicknameView = (TextView) rv.findViewById(R.id.profile_nickname);
        signatureView = (TextView) rv.findViewById(R.id.user_signature_tv);

        answerCountView = (TextView) rv.findViewById(R.id.qa_count_tv);
        articleCountView = (TextView) rv.findViewById(R.id.article_count_tv);
        praiseCountView = (TextView) rv.findViewById(R.id.zan_count_tv);

        rv.findViewById(R.id.my_question_btn).setOnClickListener(this);
        headerView = rv.findViewById(R.id.cl_header_bg);
        profileRow = rv.findViewById(R.id.user_info_root);
        profileRow.setOnClickListener(this);

        // Header height is 173dp plus the status bar, and the profile row's top margin is 20dp
        // plus the status bar. Example: at 3x density with a 72px status bar, that gives 519 + 72
        // = 591px and 60 + 72 = 132px.
        int statusbarHeight = AppUtils.getStatusBarHeight(activity);
        int containerHeight = AppUtils.dp2px(activity, 173.0F);
        int profileMarginTop = AppUtils.dp2px(activity, 20.0F);

        // These casts require the header to sit in a LinearLayout and the profile row in a
        // RelativeLayout.
        android.widget.LinearLayout.LayoutParams hlp = (android.widget.LinearLayout.LayoutParams) headerView.getLayoutParams();
        hlp.height = containerHeight + statusbarHeight;
        headerView.setLayoutParams(hlp);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) profileRow.getLayoutParams();
        rlp.topMargin = profileMarginTop + statusbarHeight;
        profileRow.setLayoutParams(rlp);

        // Counts are fetched each time the activity is created, and the result returns through
        // handler message 3.
        new Thread(new CountLoader(this)).start();

    }

    /**
     * Refreshes the profile first, then the counts. When countsData is null, the count views keep
     * their previous text.
     */
    public final void reloadCounts() {
        refreshProfile();
        UserInfo countData = countsData;
        if (countData != null) {
            answerCountView.setText(countData.answerNumber);
            articleCountView.setText(countsData.articleNumber);
            praiseCountView.setText(countsData.praiseNumber);
        }
    }

    /**
     * Acts only on RESULT_OK. Request 100 re-renders the profile and the stored counts without
     * fetching again. Request 1 opens login and finishes the host. Request 2 finishes the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                reloadCounts();
            } else if (requestCode == 1) {
                openActivity(LoginActivity.class);
                activity.finish();
            } else if (requestCode == 2) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the profile views untouched while currentUser is null. The update badge shows only
     * when the stored "has_new_version" preference is "1", and the default is "0".
     */
    public final void refreshProfile() {
        if (AppDataUtils.currentUser != null) {
            nicknameView.setText(AppDataUtils.currentUser.nickname);
            signatureView.setText(AppDataUtils.currentUser.description);
            AppUtils.loadImageWithListener(activity, AppDataUtils.currentUser.headerImg, avatarView);
        }
        String hasUpdate = AppUtils.getPreference(activity, "has_new_version", "0");
        if ("1".equals(hasUpdate)) {
            newVersionBadge.setVisibility(View.VISIBLE);
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_center_rewrite, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        int currentTabIndex = ((HomeActivity) activity).currentIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile refreshes on resume only when the host's currentIndex is 3. The cast
        // requires a HomeActivity host.
        int currentTabIndex = ((HomeActivity) activity).currentIndex;
        if (3 == currentTabIndex) {
            refreshProfile();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_btn:
                MobclickAgent.onEvent(activity, "usercenter_clickaboutus");
                // Request code 2: a RESULT_OK return finishes the host activity.
                openActivityForResult(MyAboutUsActivity.class, 2);
                break;
            case R.id.user_info_root:
                MobclickAgent.onEvent(activity, "usercenter_clickprofile");
                // The profile row opens LoginStep2Activity with type "1". Request code 100 makes a
                // successful return re-render the view.
                Intent modificationIntent = new Intent(activity, LoginStep2Activity.class);
                modificationIntent.putExtra("type", "1");
                startActivityForResult(modificationIntent, 100, null);
                break;
            case R.id.cl_collect_article_view:
                MobclickAgent.onEvent(activity, "usercenter_clickmycollection");
                openActivity(MyScListActivity.class);
                break;
            case R.id.cl_browse_history_view:
                MobclickAgent.onEvent(activity, "usercenter_clickBrowsinghistory");
                openActivity(MyHisListActivity.class);
                break;
            case R.id.cl_my_followers_view:
                MobclickAgent.onEvent(activity, "usercenter_clickmyconcerns");
                openActivity(MyGzListActivity.class);
                break;
            case R.id.my_reviews_view:
                MobclickAgent.onEvent(activity, "usercenter_clickmyquestion");
                openActivity(MyQaListActivity.class);
                break;
            case R.id.my_question_btn:
                openActivity(MyBbsListActivity.class);
                break;
            case R.id.share_btn:
                ShareDialogHelper.showShareDialog(activity, "4", "", "");
                break;
            case R.id.rate_btn:
                AppUtils.openAppMarket(activity);
                break;
            case R.id.setting_btn:
                // Request code 1: a RESULT_OK return opens login and finishes the host.
                openActivityForResult(MySetActivity.class, 1);
                break;
            default:
                break;
        }
    }


}
