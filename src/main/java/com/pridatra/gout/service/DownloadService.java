/*
 * Downloads an update APK in a background service and hands it to the system installer.
 * onStartCommand reads the URL from the downLoadPath extra, sets apkFile under AppPaths.DIR, posts
 * a progress notification and starts a worker thread that runs downloadFile. The worker reports
 * back only through handler messages: 2 carries a percent for the notification, 0 means the file
 * is written and starts the install, and 1 means failure. Both 0 and 1 end the service with
 * stopSelf.
 */
package com.pridatra.gout.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.config.AppPaths;

import com.pridatra.gout.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class DownloadService extends Service{
	public File downloadDir = null;
	public File apkFile = null;
	public NotificationManager manager = null;
	public Notification notification = null;
	public String downLoadPath;
	/**
	 * Shared by onStartCommand and downloadFile, so apkFile and the written file point at the same
	 * path in AppPaths.DIR. The install step opens apkFile, not the File that downloadFile
	 * returns.
	 */
	public String fileName = "myupd.apk";

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载成功，安装apk
			case 0: {
				File file = apkFile;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int sdkInt = Build.VERSION.SDK_INT;
				if (sdkInt >= 24) {
					Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.pridatra.gout.fileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// Android 8.0 及以上需要允许安装未知来源应用
					if (sdkInt >= 26 && !getPackageManager().canRequestPackageInstalls()) {
						Toast.makeText(DownloadService.this, "请允许安装痛风快好APP", Toast.LENGTH_SHORT).show();
						Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
						settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(settingsIntent);
					} else {
						startActivity(intent);
					}
				} else {
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
				}
				stopSelf();
				break;
			}
			// 下载失败
			case 1:
				stopSelf();
				break;
			// 更新通知栏
			case 2:
				// msg.obj must be an Integer; both senders in downloadFile wrap the value with
				// Integer.valueOf.
				int progress = ((Integer) msg.obj).intValue();
				notification.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
				notification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
				// Reusing id 0 replaces the notification first posted in onStartCommand rather
				// than adding a new one.
				manager.notify(0, notification);
				break;
			default:
				stopSelf();
			}
		}
	};


	/**
	 * 下载apk工具类
	 * String path 路径
	 * @throws Exception
	 */
	public File downloadFile(String path) throws Exception {
		// 如果相等的话表示sd卡装载成功
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Reached only when external storage is mounted; otherwise null is returned, which the
			// worker turns into message 1.
			URL url = new URL(path);
			// HttpURLConnection 类继承自URLConnection类，专门在Java中执行Http通信
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(10000); // 设置超时间为10秒
			InputStream is = conn.getInputStream();// 获得返回的输入流
			File file = new File(AppPaths.DIR,fileName);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[8192]; // 缓冲数组，8kB
			int len; // 读入缓冲数组的数据个数，也用于判断是否读取完毕
			// getContentLength is -1 when the server sends no length. The percentage below is then
			// negative, so only the first update fires.
			int total = conn.getContentLength(); // 总长度
			int progress = 0;
			int count = 0; // 累计下载的数据，用于计算进度条
			// 开始读取并写入文件
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;

				// 更新通知栏
				if ((progress == 0) || // 如果是第一次更新，直接更新
						((int)(count * 100.0 / total) >= progress)) 
				{ 
					// The shown value is not the exact ratio: each time the real percentage
					// reaches it, it jumps by a random 2 to 5. Example: total 1000 and count 300
					// give 30; with progress at 28 it becomes 30 to 33.
					progress += new Random().nextInt(4) + 2;
					// 将正整数构造为 Integer 对象，之后作为handler发送的数据：
					handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(progress)));
				} 
			} 
			// 更新通知栏
			handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(100)));
			// 关闭流
			fos.close(); 
			bis.close();
			is.close();
			// 返回下载的文件 
			return file; 
		} else { 
			return null; 
		} 
	} 

	@Override public int onStartCommand(Intent intent,int flags,int startId) 
	{ 
		try { 
		// apkFile is set only when storage is mounted. Otherwise it stays null, and downloadFile
		// also returns null, so the install case is never reached.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 
			// 下载路径，如果路径无效了，可换成你的下载路径 
			downloadDir = new File(AppPaths.DIR); 
			if (!downloadDir.exists()) { 
				// 创建指定的文件夹 
				downloadDir.mkdir();
			} 
			// 创建一个新的文件，String fileName为文件下载后的名字
			apkFile = new File(downloadDir.getPath(),fileName); 
		} 

		// If intent is null this throws, and the catch below ends the call with no download
		// started.
		downLoadPath = intent.getStringExtra("downLoadPath");
		// 取得 NotificationManager 对象
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// new出 Notification 对象
		notification = new Notification();
		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = "下载更新";
        // The activity_notification layout must contain the notificationPercent and
        // notificationProgress views that the handler updates.
        notification.contentView = new RemoteViews(getPackageName(),R.layout.activity_notification);
		manager.notify(0,notification);

		// Network work runs on its own thread because HttpURLConnection may not run on the main
		// thread. Any exception becomes message 1.
		new Thread(new Runnable(){ 
			public void run(){ 
				try { 
					// 下载apk文件 
					File file = downloadFile(downLoadPath); 
					if (file == null) { 
						// 下载失败，发送消息给主线程 
						handler.sendEmptyMessage(1); 
					} else { 
						// 下载成功，发送消息给主线程 
						handler.sendEmptyMessage(0); 
					} 
				} catch (Exception e) { 

					// 错误，发送消息给主线程 
					handler.sendEmptyMessage(1); 
				} 
			} 
		}).start(); 
		} catch (Exception e) 
		{
		} 
		return super.onStartCommand(intent,flags,startId); 
	} 
	@Override public IBinder onBind(Intent intent) 
	{ 
		return null; 
	} 


}
