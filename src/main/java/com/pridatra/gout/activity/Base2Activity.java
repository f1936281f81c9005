/*
 * Base for screens built on the plain platform Activity. It offers the same shared dialog field,
 * refresh-layout setup, title-bar setup, navigation and toast helpers as BaseActivity, but has no
 * permission-request methods. Subclasses override onRightClick and onPermissionResult as hooks,
 * and the title bar's right button and the system permission callback route into them.
 */
package com.pridatra.gout.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;

import app.ui.statusbar.StatusBarUtils;

public class Base2Activity extends Activity {

    /**
     * Subclasses assign this, and dismissDialog closes it.
     */
    public AlertDialog dialog;

    /**
     * Cancels and clears the dialog only while it is showing. A non-null dialog that is already
     * hidden keeps its reference.
     */
    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing()){
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Gives the layout a pull-down header with a grey arrow and #CCCCCC text, and a loading footer
     * for load-more.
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
        // A null title is ignored. The left button acts like the system back key, and the right
        // one calls the overridable onRightClick.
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
                    Base2Activity.this.onRightClick();
                }
            });
        }
    }

    /**
     * Hook for the title bar's right button. It does nothing unless a subclass overrides it.
     */
    public void onRightClick(){}
    public void gotoActivity(Class cl) {
        Intent intent = new Intent(this, cl);
        startActivity(intent);
    }

    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass starts with a white status bar. A subclass wanting a different status bar
        // must set it after calling super.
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



    /**
     * 权限申请回调，统一转发，子类按请求码分支处理
     */
    public void onPermissionResult(int result, int[] grantResults){

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty results, taken as cancelled.
        if (grantResults.length == 0) return;
        // Only non-empty results reach the hook, so an override may read grantResults[0] without a
        // length check.
        onPermissionResult(requestCode, grantResults);
    }
}
