/*
 * Downloads a new app package in the background, shows its progress in a status-bar notification,
 * then opens the package installer. onStartCommand reads the "newVersionUrl" extra, creates the
 * target file and the notification, and starts a worker thread running runnable. runnable calls
 * downloadUpdateFile and posts DOWN_OK or DOWN_ERROR to handler, which updates the notification,
 * resets UrlConstants.downloadVersionFlag and stops the service. createNotification must run
 * before the download, because downloadUpdateFile writes progress into the contentView and
 * notification that it sets up.
 */
package com.normero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.normero.activity.user.R;
import com.normero.constants.UrlConstants;
import com.normero.tool.FileUtil;
import com.normero.tool.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本服务
 * 
 */
public class UpdateAppService extends Service {
	private String down_url;//下载路径
	private String app_name;//应用名字
	/**
	 * Every notify and cancel call uses this same id, so each progress update replaces one entry
	 * instead of adding another.
	 */
	private int notification_id = 0;//通知栏标识
	private Intent updateIntent;
	/*---------文件下载进度通知栏----------*/
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	private final static int DOWN_OK = 1;//下载完成
	private final static int DOWN_ERROR = 0;//下载失败
	/**
	 * 50 000 ms, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 50 * 1000;//连接超时时间
	private RemoteViews contentView;
	
	@Override
	public void onCreate() {
		System.out.println("创建服务==============下载新版本");
		super.onCreate();
		
	}
	
	@Override
    public void onDestroy() {
		System.out.println("关闭服务==============下载新版本");
        super.onDestroy();
    }
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("启动服务==============下载新版本");
		// With a null intent or no URL extra, nothing is started.
		if(intent!=null){
			down_url=intent.getStringExtra("newVersionUrl");
			if(down_url!=null){
				System.out.println("新版本url:"+ down_url);
				if(LogUtil.isSDExits()){//存在SD卡
					app_name="shaidanwang";
					FileUtil.createFile(app_name);//创建安装包存放的文件
					createNotification();
					new Thread(runnable).start();//启动线程来下载资源
					
				}else{//不存在sd卡
					// Without storage the notification is still created so that the error text has
					// a place to appear, and then the service stops itself.
					createNotification();
					UrlConstants.downloadVersionFlag=DOWN_ERROR;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(app_name).setContentText("无存储卡，请安装存储卡后再尝试下载").build();
					notificationManager.notify(notification_id, notification);
					handler.removeCallbacks(runnable);
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
				
	/**
	 * 创建提示用户下载新版本的通知栏
	 */
	public void createNotification(){
		System.out.println("创建提示用户下载新版本的通知栏");
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification=new Notification();
		notification.icon=android.R.drawable.stat_sys_download;//"正在下载.."的图标
		notification.tickerText="晒单网";//通知新消息时显示的字样
		// The custom layout holds the title, the percent text and a 0–100 progress bar, which
		// downloadUpdateFile later updates in place.
		contentView=new RemoteViews(getPackageName(),R.layout.download_notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "晒单网正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView=contentView;
		notificationManager.notify(notification_id, notification);
	}
		
	/**
	 * 下载安装包到指定文件，每增加5%更新一次通知栏进度
	 * @return 已下载的字节数
	 * @throws Exception 服务器返回404或网络、文件出错时
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception{     
		int down_step=5;//提示step设置为5%
		int totalSize;//文件总大小  
		int downloadCount=0; //已经下载好的大小       
		int updateCount=0; //通知栏已显示的进度百分比       
		
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection=(HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		totalSize=httpURLConnection.getContentLength();
		// Only a 404 is turned into a failure here. The exception reaches runnable, which posts
		// DOWN_ERROR.
		if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
		InputStream inputStream = httpURLConnection. getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉
		
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while (true) {
			readsize = inputStream.read(buffer);//获取从inputStream输入流读到的数据数
			if (readsize == -1) {
				break;
			}
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			/*每次增张5%*/
			if (updateCount == 0
					|| ((long) downloadCount * 100 / totalSize - down_step) >= updateCount) {
				// The first chunk always shows 5%. After that, the shown value rises by one step
				// per read, and only when the real percent exceeds it by at least 5. With 10 000
				// bytes and full 1024-byte reads: read 1 shows 5, read 2 (20%) passes 20 - 5 >= 5
				// and shows 10, and read 3 (30%) shows 15. The long cast keeps downloadCount * 100
				// from overflowing int above about 21 MB.
				updateCount += down_step;
				// 改变通知栏
				contentView.setTextViewText(R.id.notificationPercent,updateCount + "%");//更新百分比
				contentView.setProgressBar(R.id.notificationProgress, 100,updateCount, false);
				notificationManager.notify(notification_id, notification);//更新通知消息的进度条
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();
		return downloadCount;
	}
	
	
	/**
	 * 更新界面ui的handler,启动安装程序
	 */
	Handler handler=new Handler(){
		// Runs on the looper of the thread that built the service, so the final notification and
		// activity calls happen there and not on the download thread.
		public void handleMessage(Message msg) {
			Uri uri;
			Intent intent;
		  	switch (msg.what) {
				case DOWN_OK://下载完成,启动安装程序
					System.out.println("下载成功");
					UrlConstants.downloadVersionFlag=0;//下载apk的标识归零
					//下载完成提醒
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notification_id, notification);
					//安装apk包
					uri=Uri.fromFile(FileUtil.updateFile);
					intent=new Intent(Intent.ACTION_VIEW);
					// Needed because the activity is started from a Service context, which has no
					// task of its own.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					
					startActivity(intent);
					notificationManager.cancel(notification_id);
					
					handler.removeCallbacks(runnable);
					stopSelf();
					 
					break;
				case DOWN_ERROR:
					System.out.println("下载失败");
					UrlConstants.downloadVersionFlag=0;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// recoverBuilder rebuilds the current notification so that the title and error
					// text can be set before it is re-posted under the same id.
					notification = Notification.Builder.recoverBuilder(UpdateAppService.this, notification).setContentTitle(app_name).setContentText("网络异常,晒单网下载失败").build();
					notificationManager.notify(notification_id, notification);
					handler.removeCallbacks(runnable);
					stopSelf();
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * 下载新版本的线程
	 */
	Runnable runnable=new Runnable(){
		// Runs on the worker thread. Only a positive byte count posts DOWN_OK, while any
		// exception, including the 404 case, posts DOWN_ERROR.
		public void run() {
			System.out.println("下载新版本的线程");
			try {
				long downloadSize=downloadUpdateFile(down_url,FileUtil.updateFile.toString());
				if(downloadSize>0){
					//下载成功
					handler.sendEmptyMessage(DOWN_OK);
				}
			} catch (Exception e) {
				e.printStackTrace();
				//下载失败
				handler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};
}
