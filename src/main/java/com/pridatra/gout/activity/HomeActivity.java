/*
 * Main screen with four bottom tabs, each backed by one fragment. A fragment is added to
 * tab_container the first time its tab is chosen, and after that it is only hidden or shown. The
 * screen also runs the update flow: an upgrade check on a background thread, then a permission
 * result with request code 98 leading to all-files access and a DownloadManager download of the
 * pending APK to tfkh.apk. A download-complete receiver installs that file once unknown-source
 * installs are allowed. Incoming intents may carry redirect extras that navigate onward, and the
 * static needLogin flag makes onResume show a login-expired dialog.
 */
package com.pridatra.gout.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.helper.UpgradeCheckTask;
import app.gout.helper.UpgradeChecker;
import app.gout.core.listener.InstallPermissionListener;
import app.bbs.home.BbsHomeFragment;
import app.health.overview.CodeFetchRunnable;
import app.health.overview.CountLoader;
import app.health.overview.HealthControlFragment;
import app.health.overview.HomeFragment;
import app.health.overview.UserCenterFragment;



import java.io.File;
import java.util.Arrays;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

    // login expired
    public static boolean needLogin = false;
    /**
     * Set true when the expired-login dialog is shown. onCreate resets both flags.
     */
    public static boolean loginExpiredShown = false;


    /**
     * Container view id that receives each tab fragment on its first add.
     */
    public int tabContainerId;

    /**
     * 底部4个Tab按钮及对应的Fragment
     */
    public RadioButton rbHome;
    public RadioButton rbFriend;
    public RadioButton rbHealth;
    public RadioButton rbMine;
    public HomeFragment homeFragment;
    public BbsHomeFragment friendFragment;
    public HealthControlFragment healthFragment;
    public UserCenterFragment mineFragment;

    /**
     * Fragment currently shown. It is null until the first switchTab and is compared with equals
     * to detect a reselected tab.
     */
    public Fragment currentFragment;

    /**
     * 当前选中tab
     */
    public int currentIndex;
   /**
    * Raw "index" extra from the launching intent. When non-empty it picks the first tab and must
    * parse as an int, or Integer.parseInt throws.
    */
   public String index;


    /**
     * Upgrade checker run on a background thread from onCreate. onAllFilesGranted reads its
     * pendingApkUrl and activity.
     */
    public UpgradeChecker updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Each newly created HomeActivity replaces the static instance reference.
        instance = this;
        // 本地没有登录信息时先尝试恢复
        if(TextUtils.isEmpty(ApiUrls.token)){
            AppDataUtils.restoreUserInfo(this);
        }
        index=getIntent().getStringExtra("index");
        // Replaces the status-bar setup that BaseActivity.onCreate has just applied.
        StatusBarUtils.setTransparentForImageView(this, null);
        StatusBarUtils.setLightMode(this);

        // Static flags outlive earlier instances, so each creation of this screen clears them.
        needLogin = false;
        loginExpiredShown = false;

        tabContainerId = R.id.tab_container;

        rbHome = findViewById(R.id.home_tab_home);
        rbFriend = findViewById(R.id.home_tab_friend);
        rbHealth = findViewById(R.id.home_tab_health);
        rbMine =  findViewById(R.id.home_tab_mine);

        rbHome.setOnClickListener(this);
        rbFriend.setOnClickListener(this);
        rbHealth.setOnClickListener(this);
        rbMine.setOnClickListener(this);

        // Transparent button drawables hide the default radio circle on every tab.
        rbHome.setButtonDrawable(android.R.color.transparent);
        rbFriend.setButtonDrawable(android.R.color.transparent);
        rbHealth.setButtonDrawable(android.R.color.transparent);
        rbMine.setButtonDrawable(android.R.color.transparent);

        // All four fragments are created up front, but none is added until switchTab picks it.
        homeFragment = new HomeFragment();
        friendFragment = new BbsHomeFragment();
        healthFragment=new HealthControlFragment();
        mineFragment=new UserCenterFragment();
        // A non-empty index extra selects the start tab; "2", for example, opens the health tab.
        // Without it, tab 0 opens.
        if(index!=null&&!"".equals(index)){
            switchTab(Integer.parseInt(index));
        }else{
            switchTab(0);
        }

        // The receiver is registered before the upgrade check starts and is unregistered in
        // onDestroy.
        AppUtils.registerReceiver(this, DownloadManager.ACTION_DOWNLOAD_COMPLETE, downloadReceiver);
        updater = new UpgradeChecker(this);
        new Thread(new UpgradeCheckTask(updater)).start();

        PushAgent.getInstance(this).onAppStart();
        MobclickAgent.onEvent(this, "home_visitpage");
        // Redirect extras from the launch intent are handled last, after the tabs exist.
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterReceiver(this, downloadReceiver);
    }

    /**
     * Created once, then reused for every exit prompt.
     */
    public Toast toast;
    public boolean backPressed = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(backPressed==false){
                backPressed = true;
                if(toast!=null){
                    toast.show();
                }else{
                    toast = Toast.makeText(this, "再按一次退出痛风快好", Toast.LENGTH_SHORT);
                    toast.show();
                }
                //2秒后恢复
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
                return false;
            }else{
                if(toast!=null) toast.cancel();
                MobclickAgent.onKillProcess(this);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPermissionResult(int result, int[] grantResults) {
        // Only request code 98 with its first result granted continues to all-files access. Other
        // codes and denials are ignored.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && result == 98) {
            checkAllFilesAccess();
        }
    }

    @Override
    public void onAllFilesGranted() {
        // Nothing happens unless the checker holds a non-empty APK URL.
        if(updater!=null && !TextUtils.isEmpty(updater.pendingApkUrl)){
            Uri uri = Uri.parse(updater.pendingApkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            DownloadManager downloadManager = (DownloadManager) updater.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI); //指定可以在移动, wifi网络下下载
            request.setAllowedOverRoaming(true);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's file extension. A URL without a recognisable
            // extension gives null here.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(updater.pendingApkUrl));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //下载过程和下载完成后通知栏有通知消息。
            request.setTitle("痛风快好正在下载");
            request.setVisibleInDownloadsUi(true);
            // put into download folder
            new File(updater.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tfkh.apk").delete();
            request.setDestinationInExternalFilesDir(updater.activity, Environment.DIRECTORY_DOWNLOADS, "tfkh.apk");
            downloadManager.enqueue(request);
        }
    }

    /**
     * With extras, the three redirect fields are read, with absent keys giving null, and a
     * non-empty redirectType navigates via AppUtils.navigateByType. With no extras the fields are
     * set to empty strings, and a null intent changes nothing.
     */
    public final void handleIntent(Intent intent){
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                redirectType = bundle.getString("redirectType");
                redirectId = bundle.getString("redirectId");
                redirectTitle= bundle.getString("title");
                if(redirectType!=null && !"".equals(redirectType)){
                    AppUtils.navigateByType(this, redirectTitle, redirectType, redirectId);
                }
            }else{
                redirectType="";
                redirectId="";
                redirectTitle="";
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets an already running instance follow redirect extras from a new intent.
        handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK retries the install. The super call still handles code
        // 103 from BaseActivity.
        if(resultCode == RESULT_OK) {
            if(requestCode == 100) {
                installApk();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Each tab logs a click event with its label before switching. Indexes 0 to 3 follow the
        // button order.
        switch (v.getId()) {
            case R.id.home_tab_home:
                MobclickAgent.onEvent(this, "home_clickbottomtab", "首页");
                switchTab(0);
                break;
            case R.id.home_tab_friend:
                MobclickAgent.onEvent(this, "home_clickbottomtab", "痛友帮");
                switchTab(1);
                break;
            case R.id.home_tab_health:
                MobclickAgent.onEvent(this, "home_clickbottomtab", "健康中心");
                switchTab(2);
                break;
            case R.id.home_tab_mine:
                MobclickAgent.onEvent(this, "home_clickbottomtab", "我的");
                switchTab(3);
                break;
        }
    }

    /**
     * Maps 0, 1 and 2 to home, friend and health, and any other value to the mine fragment, though
     * only 0 to 3 check a radio button. Reselecting the shown tab scrolls tabs 0 and 1 to the top
     * and starts a refresh, and does nothing for 2 and 3. Otherwise one transaction hides the
     * current fragment and shows or adds the new one.
     */
    public  void switchTab(int index) {
        // All buttons are unchecked first, and the chosen one is checked at the end.
        rbHome.setChecked(false);
        rbFriend.setChecked(false);
        rbHealth.setChecked(false);
        rbMine.setChecked(false);

        // 代表将要切换到的Fragment
        Fragment newFragment;
        if(index == 0){
            newFragment = homeFragment;
        }else if(index==1){
            newFragment = friendFragment;
        }else if(index==2){
            newFragment = healthFragment;
        }else{
            newFragment = mineFragment;
        }
        if(currentFragment!=null && currentFragment.equals(newFragment)){
            if(index==0){
                // Tab 0 is refreshed only once its list and refresh layout exist.
                if(homeFragment.listView!=null && homeFragment.refreshLayout!=null){
                    homeFragment.listView.smoothScrollToPosition(0);
                    homeFragment.refreshLayout.startRefresh();
                }
            }else if(index==1){
                friendFragment.listView.smoothScrollToPosition(0);
                friendFragment.refreshLayout.startRefresh();
            }
        }else{
            FragmentManager fragmentManager = getSupportFragmentManager();

            // 创建Fragment事务
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 已添加则隐藏当前的并显示新的，未添加则隐藏当前的并加入新的
            if (newFragment.isAdded()) {
                if(currentFragment!=null) {
                    transaction.hide(currentFragment);
                    transaction.show(newFragment);
                        }else{
                    transaction.show(newFragment);
                    }
                // Only a re-shown fragment gets a background reload on a new thread:
                // CodeFetchRunnable for tab 0, bbsHome for tab 1 and CountLoader for tab 3. Tab 2
                // and a first add start none.
                if(index==0){
                    new Thread(new CodeFetchRunnable(homeFragment)).start();
                }else if(index==1){
                    new Thread(friendFragment::bbsHome).start();
                }else if(index==3){
                    new Thread(new CountLoader(mineFragment)).start();
                }
            } else {
                if(currentFragment!=null) {
                    transaction.hide(currentFragment);
                    transaction.add(tabContainerId, newFragment);
                }else{
                    transaction.add(tabContainerId, newFragment);
                }
            }
            // State is updated before commit, so a reselect straight after is detected even while
            // the transaction is pending.
            currentFragment = newFragment;
            currentIndex = index;

            transaction.commit();
        }

        //对当前选中tab着重显示
        if (index == 0) {
            rbHome.setChecked(true);
        } else if (index == 1) {
            rbFriend.setChecked(true);
        } else if (index == 2) {
            rbHealth.setChecked(true);
        } else if (index == 3) {
            rbMine.setChecked(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // needLogin is consumed once. It is cleared and loginExpiredShown is set before the dialog
        // opens, so later resumes do not show the dialog again.
        if(needLogin) {
            needLogin = false;
            loginExpiredShown = true;
            dialog = ShareDialogHelper.showSingleButtonDialog(this, new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Confirming closes the dialog, opens login and finishes this screen.
                    dialog.cancel();
                    HomeActivity.this.gotoActivity(LoginActivity.class);
                    HomeActivity.this.finish();
                }
            }, "提示", "登录已失效，请重新登录", "确定");
        }
    }



    /**
     * 下载完成之后监听下载的apk
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No download id is read, so installApk's archive check decides whether an install
            // starts.
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //自动安装apk
                if (Build.VERSION.SDK_INT >= 26) {
                    // From API 26, installing from unknown sources needs the user's permission.
                    // Without it a dialog appears in place of the install.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        //请求安装未知应用来源的权限
                        dialog = ShareDialogHelper.showSingleButtonDialog(HomeActivity.this, new InstallPermissionListener(HomeActivity.this), "安装权限", "需要打开允许安装应用，请去设置中开启此权限", "确定");
                    } else {
                        installApk();
                    }

                } else {
                    installApk();
                }

            }
        }
    };

    /**
     * Builds an ACTION_VIEW intent for the downloaded archive. It returns early when
     * getExternalFilesDir gives null or isOwnPackageArchive rejects the file.
     */
    public void installApk() {
        // 获取下载完成的apk
        String apkPath= Environment.DIRECTORY_DOWNLOADS+"/tfkh.apk";
        File apkFile=getExternalFilesDir(apkPath);
        if (apkFile == null || !isOwnPackageArchive(apkFile)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri data;
        // 判断版本是否是7.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file URI cannot be shared with another app, so a content URI from
            // the app's FileProvider is used with a temporary read grant.
            data = FileProvider.getUriForFile(getApplicationContext(), "com.pridatra.gout.fileprovider", apkFile);
            //授权临时读权限
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            data = Uri.fromFile(apkFile);
            i.setDataAndType(data, "application/vnd.android.package-archive");
        }
        startActivity(i);
    }

    /**
     * Accepts the archive only when its package name equals this app's and its non-empty signature
     * array matches the installed app's element by element. An unreadable archive, another
     * package, no signatures or a failed lookup all return false.
     */
    private boolean isOwnPackageArchive(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static HomeActivity instance;
    /**
     * Filled by handleIntent with strings from the extras, null for missing keys, or empty strings
     * when there are no extras.
     */
    public String redirectType;
    public String redirectId;
    public String redirectTitle;
}
