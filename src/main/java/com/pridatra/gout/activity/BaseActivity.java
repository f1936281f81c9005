/*
 * Base for the AppCompat screens, with shared dialog handling, a top-aligned loading dialog,
 * refresh-layout and title-bar setup, navigation helpers and a permission flow. When everything
 * asked for is already granted, a permission request answers at once through onPermissionResult.
 * Otherwise it shows the loading dialog and asks the system; onRequestPermissionsResult then
 * closes that dialog before forwarding non-empty results. All-files access on Android 11 and later
 * follows the same pattern: it goes through the settings screen and onActivityResult and ends in
 * the onAllFilesGranted hook.
 */
package com.pridatra.gout.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;

import app.ui.statusbar.StatusBarUtils;

public class BaseActivity extends AppCompatActivity {

    public AlertDialog dialog;

    /**
     * Loading dialog shown while a system permission prompt is open. The request methods set it,
     * and it is cleared when the result arrives.
     */
    private AlertDialog permissionLoadingDialog;

    /**
     * Cancels and clears the dialog only while it is showing. A hidden one stays referenced.
     */
    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing()){
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Creates a new dialog on each call and returns it without storing it, so the caller owns
     * dismissing it. The back key or a touch outside also cancels it.
     */
    public AlertDialog showLoadingDialog(){
        AlertDialog loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        // The layout is applied after show(). The result is a full-width strip pinned to the top
        // of the screen, holding dialog_loding.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);//设置生效
        window.setGravity(Gravity.TOP);// 设置显示位置，默认居中
        window.setContentView(R.layout.dialog_loding);
        return loadingDialog;
    }


    /**
     * Gives the layout a pull-down header with a grey arrow and #CCCCCC text, and a loading
     * footer.
     */
    public void initRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.mipmap.arrow_grey);
        headerView.setTextColor(Color.parseColor("#CCCCCC"));
        refreshLayout.setHeaderView(headerView);
        // 加载更多
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
    }

    public void setupTitleLayout(TitleLayout title){
        // A null title is ignored. The left button acts like back, and the right one calls the
        // overridable onRightClick.
        if(title!=null){
            title.setOnLeftClickListener(new TitleLayout.OnLeftClickListener() {
                @Override
                public void onLeftClick() {
                    onBackPressed();
                }
            });
            title.setOnRightClickListener(new TitleLayout.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    BaseActivity.this.onRightClick();
                }
            });
        }
    }

    /**
     * Hook for the title bar's right button. It does nothing unless overridden.
     */
    public void onRightClick(){}
    public void gotoActivity(Class cl) {
        Intent intent = new Intent(this, cl);
        startActivity(intent);
    }

    /**
     * The result returns through onActivityResult with the same requestCode. Codes 100 and 103
     * already have meaning in HomeActivity and in this class.
     */
    public void gotoActivityForResult(Class cl, int requestCode) {
        Intent intent = new Intent(this, cl);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(true);
    }

    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each subclass starts with a white status bar and must change it after super if it wants
        // another.
        StatusBarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        StatusBarUtils.setLightMode(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // 空字符串视为已授权
    public boolean hasPermission(String permission) {
        if ("".equals(permission)) return true;
        // Any other name goes to the platform check, and only PERMISSION_GRANTED counts as held.
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the permission is already granted, the hook gets a one-element GRANTED array at once, in
     * the same call and with no dialog. Otherwise the loading dialog stays up until
     * onRequestPermissionsResult closes it.
     */
    public void requestPermission(String permission, int code) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            int[] results = {PackageManager.PERMISSION_GRANTED};
            onPermissionResult(code, results);
        } else {
            permissionLoadingDialog = showLoadingDialog();
            //发起授权请求
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
        }
    }

    /**
     * An empty array returns with no callback at all. The loop stops at the first permission not
     * granted, and then the whole array is requested, including ones already held. When all are
     * held, the hook gets one GRANTED entry per name; three names give {GRANTED, GRANTED,
     * GRANTED}.
     */
    public void requestAllPermissions(String[] permissions, int code) {
        if (permissions.length == 0) return;
        boolean hasPermission =true;
        for(String p : permissions){
            hasPermission = hasPermission
                    && ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) break;
        }

        if (hasPermission) {
            int[] results = new int[permissions.length];
            for(int i=0;i<results.length;i++){
                results[i]=PackageManager.PERMISSION_GRANTED;
            }
            onPermissionResult(code, results);
        } else {
            permissionLoadingDialog = showLoadingDialog();
            String[] rest = permissions;
            //发起授权请求
            ActivityCompat.requestPermissions(this, rest, code);
        }
    }

    /**
     * 权限申请回调，统一转发，子类按请求码分支处理
     */
    public void onPermissionResult(int result, int[] grantResults){

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is closed before the empty-result check, so an interrupted prompt still
        // removes it.
        if (permissionLoadingDialog != null) {
            permissionLoadingDialog.dismiss();
            permissionLoadingDialog = null;
        }
        // An interrupted request gives empty results, taken as cancelled.
        if (grantResults.length == 0) return;
        onPermissionResult(requestCode, grantResults);
    }

    /**
     * Does nothing below Android 11 (R), so onAllFilesGranted never runs there. Request code 103
     * is checked again in onActivityResult.
     */
    public void checkAllFilesAccess(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
               onAllFilesGranted();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens this app's own all-files settings page rather than the
                // general list.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 103);
            }
        }


    }

    /**
     * Hook reached when all-files access is held, either at once from checkAllFilesAccess or after
     * returning from settings. Empty here.
     */
    public void onAllFilesGranted(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only code 103, the all-files settings screen, is handled. The access state is read
            // again here rather than taken from resultCode, because that screen gives no reliable
            // result.
            if (requestCode == 103) {
                if (Environment.isExternalStorageManager()) {
                    onAllFilesGranted();
                } else {
                    //提示用户授权
                    showToast("请同意授权再试");
                }
            }
        }
    }

}
