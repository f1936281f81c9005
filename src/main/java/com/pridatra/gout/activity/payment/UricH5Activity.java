/*
 * Shows a web page in a web view and offers a bottom button that runs UricH5LoadTask on a new
 * thread. The task's outcome comes back through uiHandler as message 0, 1 or 4. Message 1 opens a
 * non-cancelable dialog built from shareConfig, whose buttons go to UricH5DialogClickListener.
 * copyWechatNo copies text and, in one mode, posts message 4 two seconds later to dismiss the
 * dialog and launch the chat app.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.util.AppHelpers;
import app.uric.task.UricH5LoadTask;
import app.uric.task.UricH5DialogClickListener;
import app.gout.model.UrineTestPaper;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

public class UricH5Activity extends BaseWebViewActivity implements View.OnClickListener {
	
	public TextView openWechatButton;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ui_activity_all_in_one_payment );
		setupTitleLayout( (TitleLayout) findViewById( R.id.title_layout ) );
		this.contentView = findViewById( R.id.view_content );
		this.webView = (WebView) findViewById( R.id.web_view );
		
		// The url is assigned before initWebView and loadUrl, which run next.
		url = "http://share.sample-host.example/fx/#/uric/index";
		
		this.openWechatButton = (TextView) findViewById( R.id.button_open_wechat );
		this.openWechatButton.setOnClickListener( this );
		
		initWebView();
		loadUrl();
		
		MobclickAgent.onEvent( this, "LowerUAIntroduction_visit" );
	}
	
	@Override
	public void onClick( View v ) {
		int id = v.getId();
		if( id == R.id.button_open_wechat ) {
			MobclickAgent.onEvent( this, "LowerUAIntroduction_clickBottombutton" );
			// The button is disabled so repeated taps cannot start parallel tasks; handleMessage
			// turns it back on for any message.
			this.openWechatButton.setClickable( false );
			new Thread( new UricH5LoadTask( UricH5Activity.this ) ).start();
		}
	}
	
	public UrineTestPaper shareConfig;
	
	// 0 开通失败，1 显示二维码弹窗，4 打开微信
	@SuppressLint( "HandlerLeak" )
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			openWechatButton.setClickable( true );
			
			switch( msg.what ) {
				case 0:
					showToast( "开通失败，请稍后再试" );
					break;
				case 1:
					AlertDialog dialog = new AlertDialog.Builder( UricH5Activity.this ).create();
					dialog.setCancelable( false );
					dialog.setCanceledOnTouchOutside( false );
					dialog.show();
					Window window = dialog.getWindow();
					
					WindowManager.LayoutParams lp = window.getAttributes();
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to
					// the content.
					lp.width = -1;
					lp.height = -2;
					ImageView qrCodeView = (ImageView) AppHelpers.configureWindow( window, lp, Gravity.CENTER, R.layout.window_service_qr_code, R.id.view_close );
					TextView wechatNoView = (TextView) window.findViewById( R.id.view_wechat_no );
					
					// Case 1 reads shareConfig, so it must be set before message 1 is sent; with
					// no image URL, the QR view keeps its layout default.
					if( shareConfig.imageUrl != null && !"".equals( shareConfig.imageUrl ) ) {
						AppUtils.loadImagePlaceholderA( UricH5Activity.this, shareConfig.imageUrl, qrCodeView );
					}
					// A missing account number is replaced in shareConfig itself, so later copies
					// see the same value.
					if( shareConfig.wechatNo == null || "".equals( shareConfig.wechatNo ) ) {
						shareConfig.wechatNo = "SampleWechatId";
					}
					wechatNoView.setText(
							AppHelpers.newBuilderWith( "微信号：" ).append( shareConfig.wechatNo ).toString()
					);
					
					// One listener serves all three buttons and holds the dialog so it can close
					// it.
					UricH5DialogClickListener clickListener = new UricH5DialogClickListener( UricH5Activity.this, dialog );
					window.findViewById( R.id.view_copy ).setOnClickListener( clickListener );
					window.findViewById( R.id.view_copy_open_wechat ).setOnClickListener( clickListener );
					window.findViewById( R.id.button_open_wechat ).setOnClickListener( clickListener );
					// Kept on the activity so dismissDialog, called for message 4, can close it.
					UricH5Activity.this.dialog = dialog;
					
					break;
				case 4:
					dismissDialog();
					// getLaunchIntentForPackage returns null when the package is not installed;
					// then only the dialog is dismissed.
					Intent intent = getPackageManager().getLaunchIntentForPackage( "com.tencent.mm" );
					if( intent != null ) {
						UricH5Activity.this.startActivity( intent );
					}
					break;
			}
		}
	};
	
	/**
	 * Copies content to the clipboard. When blackCard is true, it shows a full-screen notice and
	 * schedules message 4 after 2000 ms; otherwise it only shows a toast.
	 */
	public static void copyWechatNo( UricH5Activity activity, boolean blackCard, String content ) {
		ClipboardManager manager = (ClipboardManager) activity.getSystemService( Context.CLIPBOARD_SERVICE );
		manager.setPrimaryClip( ClipData.newPlainText( "wechatNo", content ) );
		
		if( blackCard ) {
			activity.dialog = ShareDialogHelper.showFullScreenDialog( activity, "微信号已复制，正在打开微信" );
			activity.uiHandler.sendEmptyMessageDelayed( 4, 2000 );
		} else {
			activity.showToast( "微信号复制成功" );
		}
	}
}
