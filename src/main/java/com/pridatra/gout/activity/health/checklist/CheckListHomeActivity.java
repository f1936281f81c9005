/*
 * Shows a two-tab screen of checklist pages and lets the user upload a gallery photo or take a new
 * one, then opens ImgCropActivity with that image's file path. A tap calls checkUpdate, which
 * posts the app version to the server on a worker thread and hands a status string to
 * updateHandler on the main thread. Depending on that status the handler shows a dialog or
 * requests camera and storage permissions under code 100 (gallery) or 101 (camera).
 * onPermissionResult then starts the picker or startCamera, and onActivityResult turns the result
 * into a path. The isChecking flag stops checks from overlapping, and cameraImagePath carries the
 * capture file from startCamera to onActivityResult.
 */
package com.pridatra.gout.activity.health.checklist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.adapter.FragmentListAdapter;
import app.config.ApiUrls;
import app.config.AppPaths;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.health.checklist.CameraPermissionClickListener;
import app.health.checklist.CheckBoxToggleListener;
import app.health.checklist.CheckListHomeScrollListener;
import app.health.checklist.DialogCancelListener;
import app.ui.checklist.CheckListItemFragment;
import app.ui.checklist.CheckListResultFragment;
import app.util.AppHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckListHomeActivity extends BaseActivity implements View.OnClickListener {
    public static final int defaultCode = 0;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public View headerView;
    public View footerView;
    public List<Fragment> fragments;
    /**
     * Crop box size in pixels, set in onCreate from 316 by 260 dp.
     */
    public int cropWidth;
    public int cropHeight;
    /**
     * Absolute path of the file the camera app writes to; startCamera sets it before launching
     * capture, and onActivityResult reads it for request 101.
     */
    public String cameraImagePath;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws on a receiver that is not registered.
     */
    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_home);

        // dp2px scales by screen density, so at density 2.0 the box is 632 by 520 pixels.
        cropWidth = (int)AppUtils.dp2px(this, 316.0F);
        cropHeight = (int)AppUtils.dp2px(this, 260.0F);

        //标题栏
        TitleLayout titleLayout = (TitleLayout) this.findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        this.findViewById(R.id.upload_photos_button).setOnClickListener(this);
        this.findViewById(R.id.upload_photos_empty).setOnClickListener(this);
        this.findViewById(R.id.photograph_button).setOnClickListener(this);
        this.findViewById(R.id.photograph_empty).setOnClickListener(this);

        tabLayout = (TabLayout) this.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
        headerView = this.findViewById(R.id.header_layout);
        footerView = this.findViewById(R.id.footer_layout);
        appBarLayout.addOnOffsetChangedListener(new CheckListHomeScrollListener(this));

        CheckListResultFragment resultFragment = new CheckListResultFragment();
        CheckListItemFragment itemFragment = new CheckListItemFragment();

        // Page order sets tab order: index 0 is the result page and index 1 is the item page,
        // matching the two tab labels added below.
        fragments=new ArrayList<Fragment>();
        fragments.add(resultFragment);
        fragments.add(itemFragment);
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(this.getSupportFragmentManager());
        pagerAdapter.fragments = fragments;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds tabs from the adapter, so they are removed and rebuilt with
        // fixed labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("历史检查单");
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("所有项目");
        // The selected flag is true only while the tab count is 0, so tab1 is added selected and
        // tab2 (count then 1) is not.
        tabLayout.addTab(tab1, tabLayout.getTabCount() == 0);
        tabLayout.addTab(tab2, tabLayout.getTabCount() == 0);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();

        //注册检查单添加成功的广播监听器
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts sent with exactly this action string reach uploadReceiver.
        intentFilter.addAction("panda_checklist_add_success");
        this.registerReceiver(uploadReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册广播监听器
        this.unregisterReceiver(uploadReceiver);
    }


    /**
     * Set by checkUpdate and cleared when updateHandler gets the reply, so repeated taps during
     * one server check start no second request.
     */
    public boolean isChecking = false;

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isChecking = false;
            String upgradeStatus = (String) msg.obj;
            if ("-2".equals(upgradeStatus)) {
                AlertDialog alertDialog = new AlertDialog.Builder(CheckListHomeActivity.this).create();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                View cancelButton = AppHelpers.configureWindow(window, params, Gravity.CENTER, R.layout.dialog_alert, R.id.alert_ok_button);
                cancelButton.setOnClickListener(new DialogCancelListener(CheckListHomeActivity.this, alertDialog));
                // Kept in dialog so the activity still holds a reference to the alert after it is
                // shown.
                dialog = alertDialog;
            } else if ("1".equals(upgradeStatus)) {
                dialog = ShareDialogHelper.showCustomDialog(CheckListHomeActivity.this, true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dialog is read at click time, after showCustomDialog has
                                // returned and its result has been stored in dialog.
                                dialog.cancel();
                                MobclickAgent.onEvent(CheckListHomeActivity.this, "checklistAnalysis_cancelUpdate_ck");
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                MobclickAgent.onEvent(CheckListHomeActivity.this, "checklistAnalysis_updateFunction_ck");
                                AppUtils.openAppMarket(CheckListHomeActivity.this);
                            }
                        },
                        "检查单拍照分析功能更新", "检查单拍照分析功能已更新，请安装最新版本痛风快好软件，使用检查单拍照分析功能。", "取消", "去更新");
            } else {
                // Code 1 (upload) maps to request 100 and any other code (camera is 2) maps to
                // 101; onPermissionResult and onActivityResult use these same numbers.
                if (msg.what == 1) {
                    requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }
        }
    };

    /**
     * Status starts as "-2". A successful reply replaces it with the result's upgradeStatus, or ""
     * if that key is absent. A failed reply with code "-2" keeps "-2", and any other failure code
     * gives "". An exception also gives "", so a network error still lets the photo flow go on.
     */
    public final void checkUpdate(final int checkCode) {
        if (isChecking) {
            return;
        }
        isChecking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String upgradeStatus = "-2";
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("appVersionNumber", ApiUrls.appVersion);
                    jsonObj.put("versionType", "1");
                    String json = AppUtils.postJson(ApiUrls.checkUpdateUrl, jsonObj);
                    ApiResponse apiResponse = ApiResponse.parse(json);
                    if (apiResponse.success) {
                        jsonObj = new JSONObject(apiResponse.result);
                        upgradeStatus = AppUtils.getJsonString(jsonObj, "upgradeStatus", "");
                    } else {
                        if (!"-2".equals(apiResponse.code)) {
                            upgradeStatus = "";
                        }
                    }
                } catch (Exception ex) {
                    upgradeStatus = "";
                }
                // Posting through the handler moves the dialog and permission work to the
                // handler's thread; checkCode becomes msg.what.
                updateHandler.sendMessage(updateHandler.obtainMessage(checkCode, upgradeStatus));
            }
        }).start();
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) { // 上传照片
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image comes back in onActivityResult under the same code 100.
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == 101) { // 拍照
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                SharedPreferences sharedPreferences = this.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
                // Any value other than "1", including the default "", shows the shooting-tips
                // dialog before the camera opens.
                String alertShow = sharedPreferences.getString("checklist_camera_alert", "");
                if ("1".equals(alertShow)) // 再次打开相机不用弹出提示
                    startCamera();
                else {
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    // Not cancelable, so the dialog closes only through its own buttons, and the
                    // OK button's listener gets both the dialog and the toggle view.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    TextView descView1 = (TextView) AppHelpers.configureWindow(window, params, Gravity.CENTER, R.layout.dialog_camera_alert, R.id.desc1_text_view);
                    TextView descView2 = (TextView) window.findViewById(R.id.desc2_text_view);
                    TextView descView3 = (TextView) window.findViewById(R.id.desc3_text_view);
                    descView1.setText(Html.fromHtml("1.选择<font color='#27BD75'>深色背景</font>放置检查单"));
                    descView2.setText(Html.fromHtml("2.请从检查单<font color='#27BD75'>正上方</font>拍摄"));
                    descView3.setText(Html.fromHtml("3.请将检查单<font color='#27BD75'>完整放置</font>在画面中"));
                    TextView noShowAgainView = (TextView) window.findViewById(R.id.no_show_again_text_view);
                    // The tag starts at "0", and the same view goes to both the toggle listener
                    // and the OK-button listener.
                    noShowAgainView.setTag("0");
                    noShowAgainView.setOnClickListener(new CheckBoxToggleListener(this, noShowAgainView));

                    View okButton = window.findViewById(R.id.alert_ok_button);
                    okButton.setOnClickListener(new CameraPermissionClickListener(this, noShowAgainView, dialog));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && data != null) {
                Uri imgUri = data.getData();
                if (imgUri != null) {
                    String imgPath = "";
                    Cursor cursor = null;
                    try {
                        String[] pojo = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(imgUri, pojo, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(pojo[0]);
                        imgPath = cursor.getString(columnIndex);
                        cursor.close();
                    } catch (Exception ex) {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    Intent intent = new Intent(CheckListHomeActivity.this, ImgCropActivity.class);
                    intent.putExtra("img_path", imgPath);
                    startActivity(intent);
                }
            } else if (requestCode == 101) { //拍照
                Intent intent = new Intent(CheckListHomeActivity.this, ImgCropActivity.class);
                intent.putExtra("img_path", cameraImagePath);
                startActivity(intent);
            }
        }
    }

    public final void startCamera() {
        // Creates the app directories first so AppPaths.DIR exists before a file is named inside
        // it.
        AppUtils.createAppDirs();

        // The file name is the current time in milliseconds, so each capture gets its own file.
        File imgFile = new File(AppPaths.DIR, Long.toString(System.currentTimeMillis()) + ".jpg");
        cameraImagePath = imgFile.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.pridatra.gout.fileprovider", imgFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        }
        startActivityForResult(intent, 101);
    }

    @Override
    public void onClick(View v) {
        // The button and the empty-state view for each action act the same. Upload passes 1 and
        // camera passes 2, and checkUpdate forwards that as msg.what.
        int viewId = v.getId();
        if (viewId == R.id.upload_photos_button || viewId == R.id.upload_photos_empty) { // 上传照片
            MobclickAgent.onEvent(this, "checklistAnalysis_uploadPhotos_ck");
            checkUpdate(1);
        } else if (viewId == R.id.photograph_button || viewId == R.id.photograph_empty) { //拍照
            MobclickAgent.onEvent(this, "checklistAnalysis_photograph_ck");
            checkUpdate(2);
        }
    }
}
