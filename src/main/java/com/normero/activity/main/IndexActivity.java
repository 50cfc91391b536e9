/*
 * Shows a home screen: a pull-to-refresh list of articles fetched from a server page by page,
 * topped by a two-page swipeable header of shortcut tiles, plus a once-a-day check for a newer app
 * version that can download, verify and install it. Network work runs on a cached thread pool, or
 * on a plain thread for the download, and reports back through the handler field, whose switch on
 * message codes updates the list, dialogs and download notification on the main thread. The rows
 * live in the shared data list, which the tab listeners, the pull listeners and the handler all
 * clear or append to. The fields type, pageNum, totalNum and isFirstLoad decide what the next
 * fetch asks for. Tile clicks either broadcast a tab change or start other screens.
 */
package com.normero.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.normero.activity.onlineaccount.OnlineAccountActivity;
import com.normero.activity.peizi.CooperationApplyActivity;
import com.normero.activity.set.AboutUsActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.constants.UrlConstants;
import com.normero.customview.MyViewPager;
import com.normero.entity.main.VersionInfo;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.FileUtil;
import com.normero.tool.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header tiles and top bar, as item listener for the
 * article rows and as page listener for the header pager, so each callback tells its sources apart
 * by view id or position.
 */
public class IndexActivity extends Activity implements OnClickListener, OnItemClickListener, OnPageChangeListener {

	/**
	 * One row of the article list: either a SECTION row that carries the tab bar and is put first
	 * on every fresh load, or an ITEM row holding one article's fields; type selects which half of
	 * the row layout the adapter shows.
	 */
	public static class Item {

		/**
		 * These values double as adapter view types, so they must stay 0 and 1 to fit within
		 * getViewTypeCount.
		 */
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final String text;

		public int sectionPosition;
		public int listPosition;

		private int infoId;
		private int reads;
		private String content;
		private String digest;
		private String title;
		private String time;
		private String imgPath;

		public Item(int type, String text, int infoId, int reads, String content, String digest, String title, String time, String imgPath) {
			this.type = type;
			this.text = text;
			this.infoId = infoId;
			this.reads = reads;
			this.content = content;
			this.digest = digest;
			this.title = title;
			this.time = time;
			this.imgPath = imgPath;
		}

		@Override
		public String toString() {
			// Every row built in this activity passes an empty text, so this returns an empty
			// string.
			return text;
		}

		public int getInfoId() {
			return infoId;
		}

		public void setInfoId(int infoId) {
			this.infoId = infoId;
		}

		public int getReads() {
			return reads;
		}

		public void setReads(int reads) {
			this.reads = reads;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDigest() {
			return digest;
		}

		public void setDigest(String digest) {
			this.digest = digest;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getImgPath() {
			return imgPath;
		}

		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}

	}

	private View viewSearch;
	private View viewAbout;
	private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
	/**
	 * The adapter holds this same list object, so clearing or appending here and then calling
	 * notifyDataSetChanged is how the list view is refreshed; after a fresh load, index 0 is the
	 * section row.
	 */
	private ArrayList<Item> data = new ArrayList<IndexActivity.Item>();
	private MarketInfoAdapter adapter;

	private ImageLoader imageLoader;
	/**
	 * Image options for the activity, with a 20-pixel corner radius; the adapter builds its own
	 * separate options.
	 */
	private DisplayImageOptions options;

	/**
	 * Sent as accountId in the list request; the tab listeners set it to 1 or 2, and 2 is the
	 * starting tab.
	 */
	private int type = 2;
	/**
	 * Page to request next, starting at 1; pull-up increments it, and totalNum, taken from the
	 * latest reply, bounds it.
	 */
	private int pageNum = 1;
	private int totalNum = 1;
	/**
	 * When true, initData puts a section row in front before fetching, so it should only be set
	 * right after data has been cleared.
	 */
	private boolean isFirstLoad = true;
	private ExecutorService executorService;
	private ProgressDialog dialog;

	/**
	 * Connect and read timeout for the update download, in milliseconds.
	 */
	private static final int TIMEOUT = 50000;

	/**
	 * Message codes for handler; worker threads send them so that view, dialog and notification
	 * work happens on the main thread.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int REFRESH_COMPLETE = 2;
	protected static final int NEED_UPDATE = 3;
	protected static final int NO_NEED_UPDATE = 4;

	private static final int DOWN_OK = 5;
	private static final int DOWN_ERROR = 6;

	private VersionInfo versionInfo;
	/**
	 * Copied from versionInfo when the user accepts the update, then read by runnable on its own
	 * thread.
	 */
	private String down_url;

	private Notification notification;
	private RemoteViews contentView;
	private NotificationManager notificationManager;
	/**
	 * Every download notification is posted under this one id, so each notify replaces the
	 * previous state and cancel removes it.
	 */
	private int notification_id = 0;

	private String app_name;

	/**
	 * The user store holds updateTime for the daily version check and the login fields that
	 * onKeyDown may clear.
	 */
	private SharedPreferences preferences;

	private MyViewPager viewPager;

	/**
	 * The two header pages; MyAdapter and onPageSelected index into this array, so tips must have
	 * the same length.
	 */
	private View[] views;
	/**
	 * 引导小点
	 */
	private ImageView[] tips;

	private ViewGroup viewGroup;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 弹出框
	 */
	private Dialog alertDialog;

	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to that thread's
	 * looper and every case below runs there, even when sent from a worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// obj is null when the fetch failed or returned nothing; insertData then adds
				// nothing, but the refresh indicator and progress dialog are still closed.
				insertData((ArrayList<Item>) msg.obj);
				adapter.notifyDataSetChanged();
				mpPullToRefreshPinnedSectionListView.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				mpPullToRefreshPinnedSectionListView.onRefreshComplete();
				break;
			case NEED_UPDATE: {// 需要更新
				// Reads versionInfo, which the checkVersion worker set before sending NEED_UPDATE.
				alertDialog = new Dialog(IndexActivity.this, R.style.dialog);
				View view = LayoutInflater.from(IndexActivity.this).inflate(R.layout.update_version_dialog, null);
				alertDialog.setContentView(view);
				alertDialog.show();

				TextView textView_update = (TextView) view.findViewById(R.id.textView_update);
				textView_update.setText(versionInfo.getVersionCode() + "版本发布");

				ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageView_close);
				imageViewClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
					}
				});

				TextView textView_update_content = (TextView) view.findViewById(R.id.textView_update_content);
				textView_update_content.setText(versionInfo.getContent());

				Button button_update = (Button) view.findViewById(R.id.button_update);
				button_update.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

						// Nothing happens when the version record has no download address.
						down_url = versionInfo.getDownUrl();
						if (down_url != null) {
							System.out.println("新版本url:" + down_url);
							// With external storage present the target file is prepared and the
							// download runs on a new thread; without it, the freshly created
							// notification is turned into an auto-cancelling message asking for a
							// storage card.
							if (LogUtil.isSDExits()) {
								app_name = "demoapp";
								FileUtil.createFile(app_name);
								createNotification();
								new Thread(runnable).start();
							} else {
								createNotification();
								UrlConstants.downloadVersionFlag = 0;
								notification.flags = Notification.FLAG_AUTO_CANCEL;
								// recoverBuilder needs API level 24; it makes a builder from the
								// existing notification so that title and text can be replaced.
								notification = Notification.Builder.recoverBuilder(IndexActivity.this, notification).setContentTitle(app_name)
										.setContentText("无存储卡，请安装存储卡后再尝试下载").build();
								notificationManager.notify(notification_id, notification);
								handler.removeCallbacks(runnable);
							}
						}
					}
				});
			}
				break;
			case NO_NEED_UPDATE:// 不需要更新
				Toast.makeText(IndexActivity.this, "已是最新版本", 0).show();
				break;
			case DOWN_OK:
				System.out.println("下载成功");
				UrlConstants.downloadVersionFlag = 0;
				// Adds sound and auto-cancel to the existing notification and reposts it, then
				// opens the system installer on the downloaded file and removes the notification.
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notification_id, notification);
				Uri uri = Uri.fromFile(FileUtil.updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The package-archive MIME type routes the view intent to the installer; NEW_TASK
				// lets it start in its own task.
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				notificationManager.cancel(notification_id);
				handler.removeCallbacks(runnable);
				break;
			case DOWN_ERROR:
				System.out.println("下载失败");
				UrlConstants.downloadVersionFlag = 0;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification = Notification.Builder.recoverBuilder(IndexActivity.this, notification).setContentTitle(app_name)
						.setContentText("网络异常,示例网下载失败").build();
				notificationManager.notify(notification_id, notification);
				handler.removeCallbacks(runnable);
				break;
			}
		}
	};

	/**
	 * Downloads to FileUtil.updateFile, then sends DOWN_OK only when at least one byte was written
	 * and the archive passes hasSameSignature; a mismatched archive is deleted before DOWN_ERROR
	 * is sent. A zero-byte result sends no message, and any exception sends DOWN_ERROR.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 在这里下载最新版本，下载成功后执行handler

			System.out.println("下载新版本的线程");
			try {
				long downloadSize = downloadUpdateFile(down_url, FileUtil.updateFile.toString());
				if (downloadSize > 0) {
					if (hasSameSignature(FileUtil.updateFile.toString())) {
						// 下载成功
						handler.sendEmptyMessage(DOWN_OK);
					} else {
						new File(FileUtil.updateFile.toString()).delete();
						handler.sendEmptyMessage(DOWN_ERROR);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/**
	 * 退出时间
	 */
	private long exitTime;

	/**
	 * 检查安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(String archivePath) {
		// Returns false when the archive cannot be parsed, carries no signatures or declares a
		// package name other than this app's; otherwise the installed app's signature array must
		// equal the archive's, element by element and in the same order.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		preferences = getSharedPreferences("user", MODE_PRIVATE);
		executorService = Executors.newCachedThreadPool();

		// The spinner is shown before the first fetch, and the INITDATA_OK case dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		dialog.show();

		// initData queues its fetch before the adapter exists; this works because the result is
		// handled through handler only after onCreate returns, by which time initializeAdapter has
		// run.
		initView();
		initData();
		initializeHeaderAndFooter();
		initializeAdapter();

		// Dates are kept as eight-digit yyyyMMdd strings, so comparing them as integers follows
		// calendar order, and the version check runs on the very first launch or the first launch
		// of each later day.
		SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd");
		String curDate = sp.format(new Date());

		// 本地有记录
		if (preferences.getString("updateTime", null) != null) {
			int lastDate = Integer.parseInt(preferences.getString("updateTime", null));

			// The stored day is overwritten before the comparison, so a second launch on the same
			// day finds equal values and skips the check.
			Editor editor = preferences.edit();
			editor.putString("updateTime", curDate);
			editor.commit();

			int localDate = Integer.parseInt(curDate);
			if (localDate > lastDate) {
				// 如果当前日期大于上次记录的日期，检测网络版本
				checkVersion();
			}
		} else {
			// 本地没有记录
			Editor editor = preferences.edit();
			editor.putString("updateTime", curDate);
			editor.commit();
			checkVersion();
		}
	}

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		// Runs on the thread pool and reports only by message: NEED_UPDATE or NO_NEED_UPDATE when
		// the reply has success true, and nothing at all when the reply is null, unsuccessful or
		// fails to parse.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.app-host.example/");
				buffer.append("app/index_ajaxVersions.do");

				System.out.println(buffer.toString());

				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());

					if (result != null) {
						JSONObject object = new JSONObject(result);
						String success = object.getString("success");

						if (success.equals("true")) {
							JSONObject msg = object.getJSONObject("msg");
							// Kept in a field so that the NEED_UPDATE case can read it on the main
							// thread.
							versionInfo = new VersionInfo(msg.getString("version"), msg.getString("description"),
									msg.getString("downloadUrl"), msg.getString("imgpath"));

							// Version names are compared part by part, each dot-separated part as
							// a number, so "1.10" ranks above "1.9"; any name that does not parse
							// ends the check through the catch with no message.
							String[] installed = getVerCode(IndexActivity.this).split("\\."), latest = msg.getString("version").split("\\.");
							// For installed 1.2 and latest 1.2.1 the loop pads the shorter name
							// with 0 and compares 1 with 1, 2 with 2, then 0 with 1, stopping with
							// compare at -1, so NEED_UPDATE is sent; equal names end at 0 and send
							// NO_NEED_UPDATE.
							int compare = 0;
							for (int i = 0; compare == 0 && i < Math.max(installed.length, latest.length); i++) {
								compare = Integer.compare(i < installed.length ? Integer.parseInt(installed[i]) : 0, i < latest.length ? Integer.parseInt(latest[i]) : 0);
							}
							if (compare < 0) {
								handler.sendEmptyMessage(NEED_UPDATE);
							} else {
								handler.sendEmptyMessage(NO_NEED_UPDATE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVerCode(Context context) {
		String verCode = "";
		try {
			// The package name is fixed here instead of being taken from getPackageName(). When
			// the lookup fails, the empty string reaches parseInt in checkVersion and throws, so
			// the check is abandoned.
			verCode = String.valueOf(context.getPackageManager().getPackageInfo("com.normero.activity.user", 0).versionName);
			System.out.println("vercode==" + verCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 创建通知栏样式，提示用户下载新的版本
	 */
	public void createNotification() {
		System.out.println("创建提示用户下载新版本的通知栏");
		// 消息通知栏
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Builds a notification with a custom layout showing 0% and an empty bar of 100 steps and
		// posts it at once; downloadUpdateFile later edits this same contentView and reposts it.
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "示例网";

		// 通知栏显示的内容
		contentView = new RemoteViews(getPackageName(), R.layout.download_notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "示例网正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		// 让通知立即显示出来
		notificationManager.notify(notification_id, notification);
	}

	/**
	 * 下载文件
	 * 
	 * @param downUrl
	 * @param file
	 */
	public long downloadUpdateFile(String downUrl, String file) throws Exception {
		// Progress moves in steps of down_step percent; updateCount holds the last percent shown
		// in the notification.
		int down_step = 5;
		int totalSize;
		int downloadCount = 0;
		int updateCount = 0;

		URL url = new URL(downUrl);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// The length reported by the server is the denominator for the percentage below.
		totalSize = httpURLConnection.getContentLength();
		// A 404 reply throws so that runnable reports DOWN_ERROR; other status codes go on to the
		// stream read.
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream is = httpURLConnection.getInputStream();
		// Passing false overwrites any earlier file at this path.
		OutputStream os = new FileOutputStream(file, false);
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1) {
			os.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			/* 每次增张5%对外界进行一次通知 */
			if (updateCount == 0 || (downloadCount * 100 / totalSize - down_step) >= updateCount) {
				updateCount += down_step;

				// 改变通知栏
				contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				notificationManager.notify(notification_id, notification);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		is.close();
		os.close();
		// Returns the number of bytes read, which runnable checks for being above 0.
		return downloadCount;
	}

	private void initView() {
		viewSearch = findViewById(R.id.view_search);
		viewAbout = findViewById(R.id.view_about);

		mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_market);
		// BOTH lets the list be pulled down to reload from page 1 and pulled up to fetch the next
		// page; the two label groups below belong to the top and the bottom indicators.
		mpPullToRefreshPinnedSectionListView.setMode(Mode.BOTH);
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mpPullToRefreshPinnedSectionListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mpPullToRefreshPinnedSectionListView.setOnItemClickListener(this);
		mpPullToRefreshPinnedSectionListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging and clears rows before initData, so it adds a fresh section row
				// and asks for page 1; notifyDataSetChanged shows that short list until the reply
				// arrives.
				isFirstLoad = true;
				pageNum = 1;
				data.clear();
				initData();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFirstLoad = false;
				pageNum++;
				// Past the last known page nothing is fetched and REFRESH_COMPLETE just closes the
				// pull indicator.
				if (pageNum <= totalNum) {
					initData();
				} else {
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});

		viewSearch.setOnClickListener(this);
		viewAbout.setOnClickListener(this);
		findViewById(R.id.button_take).setOnClickListener(this);
	}

	private void insertData(ArrayList<Item> list) {
		// Appends in order to the shared list; a null or empty page leaves it unchanged.
		if (list != null && list.size() > 0) {
			for (Item item : list) {
				data.add(item);
			}
		} else {
			return;
		}
	}

	private void initData() {
		// A fresh load starts with a section row, which the adapter shows as the pinned tab bar.
		if (isFirstLoad) {
			Item item = new Item(Item.SECTION, "", 0, 0, null, null, null, null, null);
			this.data.add(item);
		}

		// The spinner shows on every fetch, pull-to-refresh included, and is closed by the
		// INITDATA_OK case.
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.app-host.example/");
				buffer.append("app/talkStock_queryStocksList.do?");
				// type and pageNum are read when the task runs, not when it is queued, so changes
				// made in between are what the request uses; each page asks for 10 rows.
				buffer.append("&accountId=" + type);
				buffer.append("&pageNum=" + pageNum);
				buffer.append("&pageSize=10");

				System.out.println(buffer.toString());

				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());

					if (result != null) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						ArrayList<IndexActivity.Item> list = new ArrayList<IndexActivity.Item>();

						JSONObject jsonObject = new JSONObject(result);
						String success = jsonObject.getString("success");
						JSONObject msg = jsonObject.getJSONObject("msg");

						if (success.equals("true")) {
							JSONArray pageArr = msg.getJSONArray("page");
							for (int i = 0; i < pageArr.length(); i++) {
								JSONObject obj = pageArr.getJSONObject(i);
								// addDate arrives as an object with a millisecond time field,
								// which DataConvert turns into the displayed time string.
								long longtime = obj.getJSONObject("addDate").getLong("time");
								DataConvert convert = DataConvert.getInstance();
								// The image address is the server host joined to imgPath with a
								// fixed path segment removed.
								IndexActivity.Item info = new IndexActivity.Item(Item.ITEM, "", obj.getInt("id"), obj.getInt("reads"), obj.getString("content"),
										obj.getString("digest"), obj.getString("title"), convert.getDataOne(longtime), "http://www.app-host.example/" + obj.getString("imgPath").replaceAll("/hby/", ""));
								list.add(info);
							}
							item.put("list", list);
							item.put("totalNum", msg.getInt("totalPageNum"));
						}

						// Every path of this task, the catch included, ends by sending
						// INITDATA_OK, so the spinner and the refresh indicator close even when no
						// rows arrive.
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = item.get("list");
						// Written on the worker thread and read by the pull-up listener on the
						// main thread.
						totalNum = (Integer) item.get("totalNum");
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * Finds the pull-to-refresh wrapper if it is not set yet and returns the inner ListView it
	 * wraps, where the adapter and header are attached.
	 */
	public ListView getListView() {
		if (mpPullToRefreshPinnedSectionListView == null) {
			mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_market);
		}
		return mpPullToRefreshPinnedSectionListView.getRefreshableView();
	}

	private void setListAdapter(Object adapter) {
		getListView().setAdapter((ListAdapter) adapter);
	}

	private void initializeHeaderAndFooter() {

		// The adapter is detached before addHeaderView and set again by initializeAdapter
		// afterwards, because older Android versions only accept a header on a ListView with no
		// adapter set.
		setListAdapter(null);
		mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_market);
		ListView list = getListView();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View header = layoutInflater.inflate(R.layout.index_head, list, false);

		/**
		 * 初始化Id
		 */
		viewPager = (MyViewPager) header.findViewById(R.id.viewPager);
		viewGroup = (ViewGroup) header.findViewById(R.id.viewGroup);

		/**
		 * 加载ViewPager
		 */
		final View scrollOne = layoutInflater.inflate(R.layout.index_scroll_item, null);

		LinearLayout linearLayoutShaidan = (LinearLayout) scrollOne.findViewById(R.id.linearLayout_shaidan);
		LinearLayout linearLayoutProduct = (LinearLayout) scrollOne.findViewById(R.id.linearLayout_product);
		LinearLayout linearLayoutTalk = (LinearLayout) scrollOne.findViewById(R.id.linearLayout_talk);
		LinearLayout linearLayoutFamous = (LinearLayout) scrollOne.findViewById(R.id.linearLayout_famous);

		final View scrollTwo = layoutInflater.inflate(R.layout.index_scroll_item1, null);

		LinearLayout linearLayoutProduct1 = (LinearLayout) scrollTwo.findViewById(R.id.linearLayout_product1);
		LinearLayout linearLayoutTalk1 = (LinearLayout) scrollTwo.findViewById(R.id.linearLayout_talk1);
		LinearLayout linearLayoutFamous1 = (LinearLayout) scrollTwo.findViewById(R.id.linearLayout_famous1);
		LinearLayout linearLayoutOnLine = (LinearLayout) scrollTwo.findViewById(R.id.linearLayout_online);

		// All eight tiles route to onClick, which tells them apart by view id.
		linearLayoutShaidan.setOnClickListener(this);
		linearLayoutProduct.setOnClickListener(this);
		linearLayoutTalk.setOnClickListener(this);
		linearLayoutFamous.setOnClickListener(this);

		linearLayoutProduct1.setOnClickListener(this);
		linearLayoutTalk1.setOnClickListener(this);
		linearLayoutFamous1.setOnClickListener(this);
		linearLayoutOnLine.setOnClickListener(this);

		/**
		 * 初始化引导图片列表
		 */
		tips = new ImageView[2];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			layoutParams.leftMargin = 10;
			imageView.setLayoutParams(layoutParams);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}

			viewGroup.addView(imageView);
		}
		views = new View[2];

		views[0] = scrollOne;
		views[1] = scrollTwo;

		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		list.addHeaderView(header);
		initializeAdapter();
	}

	/**
	 * 初始化Adapter
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter() {
		// The adapter is handed the same data list this activity fills, so appends and clears here
		// are what it shows.
		adapter = new MarketInfoAdapter(this, data);
		setListAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Tiles that switch to another tab broadcast the changeTag action with a tag number of 1,
		// 2 or 3 for a receiver to act on; the others start an activity with a slide animation set
		// through AnimationUtil.
		switch (v.getId()) {
		case R.id.view_about:
			// 关于我们
			Intent intentUs = new Intent(IndexActivity.this, AboutUsActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentUs);
			break;
		case R.id.view_search:
			Intent intentSearch = new Intent(IndexActivity.this, IndexSearchActivity.class);
			startActivity(intentSearch);

			break;
		case R.id.linearLayout_shaidan:
			Intent intentShaiDan = new Intent("com.intent.changeTag");
			intentShaiDan.putExtra("tag", 1);
			sendBroadcast(intentShaiDan);
			break;
		case R.id.linearLayout_product:
			Intent intentProduct = new Intent("com.intent.changeTag");
			intentProduct.putExtra("tag", 3);
			sendBroadcast(intentProduct);
			break;
		case R.id.linearLayout_talk:
			Intent intentTalk = new Intent("com.intent.changeTag");
			intentTalk.putExtra("tag", 2);
			sendBroadcast(intentTalk);
			break;
		case R.id.linearLayout_famous:
			Intent intentFamous = new Intent(IndexActivity.this, FamousActivity.class);
			startActivity(intentFamous);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		// The product and talk tiles on the second page send the same tags as those on the first,
		// 3 and 2.
		case R.id.linearLayout_product1:
			Intent intentProduct1 = new Intent("com.intent.changeTag");
			intentProduct1.putExtra("tag", 3);
			sendBroadcast(intentProduct1);
			break;
		case R.id.linearLayout_talk1:
			Intent intentTalk1 = new Intent("com.intent.changeTag");
			intentTalk1.putExtra("tag", 2);
			sendBroadcast(intentTalk1);
			break;
		case R.id.linearLayout_famous1:
			Intent intentFamous1 = new Intent(IndexActivity.this, FamousActivity.class);
			startActivity(intentFamous1);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.linearLayout_online:
			Intent intentOnline = new Intent(IndexActivity.this, OnlineAccountActivity.class);
			startActivity(intentOnline);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.button_take:
			Intent intentCoop = new Intent(IndexActivity.this, CooperationApplyActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentCoop);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 1 and 2 are skipped and the rest map to data by subtracting 2: position 3
		// opens data[1], the first article after the section row at data[0].
		if (position != 2 && position != 1) {
			Intent intent = new Intent(IndexActivity.this, MarketInfoDetailAcitivty.class);

			Item item = (Item) data.get(position - 2);

			// The row is copied into a MarketInfo, with null for its last field, and passed in the
			// intent along with its id.
			MarketInfo marketInfo = new MarketInfo(item.getInfoId(), item.getReads(), item.getContent(),
					item.getDigest(), item.getTitle(), item.getTime(), item.getImgPath(), null);

			intent.putExtra("info", marketInfo);
			intent.putExtra("vId", marketInfo.getInfoId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to start and end so that the analytics agent pairs them.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("首页");
	}

	/**
	 * Binds the shared data list to rows; the pinned-section interface lets the list keep the
	 * SECTION row, which holds the tab bar, stuck at the top while scrolling.
	 */
	private class MarketInfoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		private LayoutInflater inflater;
		private ArrayList<Item> data;
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MarketInfoAdapter(Context context, ArrayList<Item> data) {
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// A default image stands in for missing, empty or failed images, drawn with a 2-pixel
			// corner radius.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage)
					.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(2)).build();
			inflater = LayoutInflater.from(context);
		}

		private class ViewHolder {
			ImageView imageViewHead;
			TextView textViewTitle;
			TextView textViewContent;
			RelativeLayout layoutContent;
			LinearLayout layoutSection;
			TextView textViewFutures;
			TextView textViewStock;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Listeners are attached only when a row view is first inflated; recycled views keep
			// them and only get their position tags updated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.list_marketinfo_item, null);

				holder = new ViewHolder();

				holder.layoutContent = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_content);
				holder.layoutContent.setTag(position);

				holder.layoutSection = (LinearLayout) convertView.findViewById(R.id.linearLayout_section);
				holder.layoutSection.setTag(position);

				holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageView_head);

				holder.imageViewHead.setTag(position);

				holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
				holder.textViewTitle.setTag(position);

				holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_content);
				holder.textViewContent.setTag(position);

				holder.textViewFutures = (TextView) convertView.findViewById(R.id.textView_futures);

				holder.textViewStock = (TextView) convertView.findViewById(R.id.textView_stock);

				final ViewHolder holderFinal = holder;
				holder.textViewFutures.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Highlights the tapped tab and dims the other one.
						holderFinal.textViewFutures.setTextColor(context.getResources().getColor(R.color.title_select));
						holderFinal.textViewStock.setTextColor(context.getResources().getColor(R.color.title_no_select));
						// Switching tabs clears the list and reloads it with the new type from
						// its first page.
						isFirstLoad = true;
						type = 1;
						pageNum = 1;
						data.clear();
						initData();
						adapter.notifyDataSetChanged();
					}
				});
				// Mirrors the other tab listener but selects type 2.
				holder.textViewStock.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						holderFinal.textViewStock.setTextColor(context.getResources().getColor(R.color.title_select));
						holderFinal.textViewFutures.setTextColor(context.getResources().getColor(R.color.title_no_select));
						isFirstLoad = true;
						type = 2;
						pageNum = 1;
						data.clear();
						initData();
						adapter.notifyDataSetChanged();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

				holder.imageViewHead.setTag(position);
				holder.textViewTitle.setTag(position);
				holder.textViewContent.setTag(position);
				holder.textViewFutures.setTag(position);
				holder.textViewStock.setTag(position);
			}
			// SECTION and ITEM rows report different view types, so a recycled view only comes
			// back for a row of the same type and the one-way GONE calls below stay right for it.
			Item item = (Item) getItem(position);
			if (item.type == Item.SECTION) {
				holder.layoutContent.setVisibility(View.GONE);
			} else {
				if (data.size() > 0) {
					System.out.println(position);
					// 设置图片
					imageLoader.displayImage(data.get(position).getImgPath(), holder.imageViewHead, this.options, animateFirstListener);
					holder.textViewContent.setText(data.get(position).getDigest());
					holder.textViewTitle.setText(data.get(position).getTitle());

					holder.layoutSection.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover both Item type values, because getItemViewType returns them unchanged.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only the section row pins.
			return viewType == Item.SECTION;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever rows are cleared or inserted.
			return position;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// A first back press, or one more than 2000 ms after the last, only shows a hint and
			// records the time; a second press within 2000 ms exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				// Unless isChecked is set, the stored user id, phone and password are cleared
				// before leaving.
				if (!preferences.getBoolean("isChecked", false)) {
					Editor editor = preferences.edit();
					editor.putString("userId", null);
					editor.putString("phone", null);
					editor.putString("pwd", null);
					editor.putBoolean("isChecked", false);
					editor.commit();
				}
				finish();
				// System.exit follows finish, ending the whole process rather than only this
				// screen.
				System.exit(0);
			}

			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setImageBackground(position % views.length);
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return arg0 == arg1;
		}

		/**
		 * Pages are never removed from the pager, so both stay attached once added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// If the page is already attached, addView throws because the view has a parent; the
			// exception is dropped and the same view is returned.
			try {
				((ViewPager) container).addView(views[position % views.length], 0);
			} catch (Exception e) {
			}
			return views[position % views.length];
		}
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Marks the dot at selectItems and clears every other; an index outside 0 to tips.length -
		// 1 leaves all dots unselected.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
		}
	}
}
