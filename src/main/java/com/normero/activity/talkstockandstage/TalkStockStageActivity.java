/*
 * Hosts a stock-and-talk tab screen. It shows a scrolling radar list fetched in the background and
 * swaps two fragments into one container, starting with the market fragment. It also lets the user
 * take or pick a photo, uploads it, and broadcasts the returned path. Background work runs on a
 * cached thread pool and reports back through the handler, which also owns the progress dialog.
 * The activity must run inside MainTabActivity, because it uses that parent for background dimming
 * and to launch camera and gallery intents. A second back press within two seconds ends the
 * process.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.main.MainTabActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.common.TimeTaskScroll;
import com.normero.common.UriToPath;
import com.normero.entity.talk.Radar;
import com.normero.parse.TalkParse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkStockStageActivity extends Activity implements
		OnClickListener, OnDismissListener {

	/**
	 * Every path in initData sends this code: success, a null response, and an exception. The
	 * handler therefore always starts the scroll timer and dismisses the loading dialog.
	 */
	protected static final int INITDATA_OK = 0;
	/** 拍照 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/** 从相册选择 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * Its obj carries the server's "msg" string, which the handler broadcasts as the uploaded
	 * picture path.
	 */
	protected static final int UPLOAD_FILE_OK = 6;
	private Fragment fragmentTalk = null, fragmentMarket = null;
	/**
	 * Shared with the scroll task. It only grows, through insertData.
	 */
	private ArrayList<Radar> data = new ArrayList<Radar>();
	private MainTabActivity parentActivity;
	private LinearLayout linearLayoutInfo;
	private TextView textViewMore,textView1,textView2,textViewFutures,textViewStock;
	private TextView textViewTakePhoto, textViewSelectPhoto, textViewCancle;
	private PopupWindow popupWindow;
	private ListView listViewRadar;
	private ExecutorService executorService;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction, transaction1;
	private JsonParse jsonParse;
	private Bundle bundle, bundle1;
	private SharedPreferences preferences;
	/** 上次退出时间 */
	private long exitTime;
	private ProgressDialog dialog;
	private Timer timer;
	/** 存储拍照获得的图片 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * The image to upload, taken from the camera temp file or from the gallery result's data URI.
	 */
	private Uri picUrl=null;

	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread even
	 * when worker runnables send the messages.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// obj is null when the fetch failed, and insertData then leaves the list
				// untouched.
				insertData((ArrayList<Radar>) msg.obj);
				// Runs the scroll task after 20 ms and then every 50 ms until onDestroy cancels
				// the timer.
				timer = new Timer();
				timer.schedule(new TimeTaskScroll(
						TalkStockStageActivity.this, listViewRadar, data), 20,
						50);
				dialog.dismiss();
				break;
			case UPLOAD_FILE_OK:
				dialog.dismiss();
				Intent intent = new Intent("send_talk_pic");
				intent.putExtra("path", msg.obj.toString());
				LocalBroadcastManager.getInstance(TalkStockStageActivity.this).sendBroadcast(intent);		
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_stock_stage);
		jsonParse = new TalkParse();
		preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Throws ClassCastException if the activity is hosted by anything other than
		// MainTabActivity.
		parentActivity = (MainTabActivity) getParent();
		ActivityControl.add(this);
		bundle = new Bundle();
		bundle1 = new Bundle();
		// The "type" argument separates the two fragments: 1 for talk, 2 for market.
		bundle.putInt("type", 1);
		bundle1.putInt("type", 2);
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		dialog.setMessage("正在加载数据");
		// Shown before initData starts, so the INITDATA_OK handling can dismiss it.
		dialog.show();
		initView();
		initData();
		initPopup();
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction1 = fragmentManager.beginTransaction();
		fragmentTalk = new TalkFragment();
		fragmentTalk.setArguments(bundle);
		fragmentMarket = new MarketFragment();
		fragmentMarket.setArguments(bundle1);
		transaction1.replace(R.id.tabcontent, fragmentMarket);
		transaction1.commit();
	
	}

	private void initData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append("http://www.stockapp.example/");
				sBuffer.append("app/stock_queryStockRadar.do?");
				// Asks the server for 10 radar entries.
				sBuffer.append("num=" + 10);
				System.out.println(sBuffer.toString());
				try {
					String json = InternetRequest.executeGetRequest(sBuffer
							.toString());
					System.out.println(json);
					if (json != null) {
						Message msg = new Message();
						// The parser's result is cast back to ArrayList<Radar> in the handler.
						msg.obj = jsonParse.readRadar(json);
						msg.what = INITDATA_OK;
						handler.sendMessage(msg);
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
	 * Appends each item in order. For example, 10 parsed entries added to an empty list give a
	 * size of 10. Null input returns without change.
	 */
	private void insertData(ArrayList<Radar> data2) {
		if (data2 != null) {
			for (Radar radar : data2) {
				data.add(radar);
			}
		} else {
			return;
		}

	}

	private void initPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_change_head, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		textViewTakePhoto = (TextView) view
				.findViewById(R.id.textView_takephoto);
		textViewSelectPhoto = (TextView) view
				.findViewById(R.id.textView_selectphoto);
		textViewCancle = (TextView) view.findViewById(R.id.textView_cancle);
		textViewTakePhoto.setOnClickListener(this);
		textViewSelectPhoto.setOnClickListener(this);
		textViewCancle.setOnClickListener(this);
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		popupWindow.setOnDismissListener(this);
		// Turns off the focus the constructor set. With outside touch and a background drawable, a
		// tap outside dismisses the popup, and that dismissal reaches onDismiss.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	private void initView() {
		linearLayoutInfo = (LinearLayout) findViewById(R.id.linearLayout_info);
		textViewMore = (TextView) findViewById(R.id.textView_more);
		listViewRadar = (ListView) findViewById(R.id.listView_radar);
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);
		textViewFutures = (TextView) findViewById(R.id.textView_futures);
		textViewStock = (TextView) findViewById(R.id.textView_stock);
		textViewMore.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textViewFutures.setOnClickListener(this);
		textViewStock.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
			/** 回删时清空存储的已显示的图片 */
			AnimateFirstDisplayListener.displayedImages.clear();
			super.onBackPressed();
	}

	public void selectPic() {
		// Dims the parent's background. onDismiss undoes this when the popup closes.
		parentActivity.setBgVisible();
		popupWindow.showAtLocation(linearLayoutInfo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			// Each switch starts a new transaction, because a transaction that has been committed
			// cannot be committed again.
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.tabcontent, fragmentTalk);
			transaction.commit();
			// The title colours mark which of the two tabs is showing.
			textView1.setTextColor(getResources().getColor(R.color.title_select));
			textView2.setTextColor(getResources().getColor(R.color.title_no_select));
			break;
		case R.id.textView2:
			transaction1=fragmentManager.beginTransaction();
			transaction1.replace(R.id.tabcontent, fragmentMarket);
			transaction1.commit();
			textView2.setTextColor(getResources().getColor(R.color.title_select));
			textView1.setTextColor(getResources().getColor(R.color.title_no_select));
			break;
		case R.id.textView_takephoto:
			popupWindow.dismiss();
			/** 打开相机 */
			Intent intentPhoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to tempFile. The take-photo result later reads the
			// picture from that file.
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			// Started from the parent, so the result arrives at the tab host. The request code
			// tells the two sources apart.
			TalkStockStageActivity.this.getParent().startActivityForResult(
					intentPhoto, PHOTO_REQUEST_TAKEPHOTO);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.textView_selectphoto:
			popupWindow.dismiss();
			/** 从相册选择 */
			Intent intentPick = new Intent(Intent.ACTION_PICK, null);
			intentPick.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			TalkStockStageActivity.this.getParent().startActivityForResult(
					intentPick, PHOTO_REQUEST_GALLERY);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.textView_cancle:
			popupWindow.dismiss();
			break;
			case R.id.textView_more:
				Intent intent=new Intent(this,RadarDetailActivity.class);
				startActivity(intent);
				break;
		default:
			break;

		}

	}

	/**
	 * Double-press exit. exitTime starts at 0, so the first press always gets the toast and
	 * records the time. A press 1500 ms later exits, while one 2500 ms later only shows the toast
	 * again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Unless "isChecked" is stored as true, the saved user id, phone and password are
				// cleared before exit.
				boolean isChecked = preferences.getBoolean("isChecked", false);
				if (!isChecked) {
					Editor editor = preferences.edit();
					editor.putString("userId", null);
					editor.putString("phone", null);
					editor.putString("pwd", null);
					editor.putBoolean("isChecked", false);
					editor.commit();
				}
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 获取拍照名称
	 */
	private String getPhotoFileName() {
		// 'IMG' is quoted as a literal, so names take the form IMG_yyyyMMdd_HHmmss.jpg. The name
		// is computed once, when the tempFile field is initialized, so every photo taken in one
		// activity instance goes to the same path.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onDismiss() {
		parentActivity.setBgGone();

	}

	// 响应Activity返回的结果
			public void onChildActivityResult(int requestCode, int resultCode,
					Intent data) {
				// A cancelled camera or picker result returns without touching picUrl or showing
				// the dialog.
				if (resultCode == RESULT_CANCELED) {
					return;
				}
				switch (requestCode) {
				// 如果是调用相机拍照时
				case PHOTO_REQUEST_TAKEPHOTO:
					picUrl=Uri.fromFile(tempFile);
					break;
					// 如果是直接从相册获取
				case PHOTO_REQUEST_GALLERY:
					// A gallery result without an intent leaves picUrl as it was.
					if (data != null) {
						
						picUrl=data.getData();
					}
					break;
				}
				// A toast asks the user to choose a picture when no image URI is available.
				if (picUrl !=null) {
					dialog.setMessage("正在上传图片,请耐心等待...");
					dialog.show();
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							try {
								// Resolves the URI to a file path, then uploads it with a blocking
								// call on the pool thread.
								String json=InternetRequest.uploadFile("http://www.stockapp.example/app/upload_imgFileUpload.do?", UriToPath.getRealFilePath(TalkStockStageActivity.this, picUrl));
								if (json!=null) {
									System.out.println(json);
									JSONObject jsonObject=new JSONObject(json);
					            	// Only a success flag of "true" posts UPLOAD_FILE_OK, which
					            	// dismisses the progress dialog and broadcasts the returned
					            	// "msg" as the path. Other outcomes dismiss the dialog and
					            	// show an error.
					            	if (jsonObject.getString("success").equals("true")) {
										Message msg=new Message();
										msg.obj=jsonObject.getString("msg");
										msg.what=UPLOAD_FILE_OK;
										handler.sendMessage(msg);
									} else {
										postUploadFailed();
									}
								} else {
									postUploadFailed();
								}
							
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					});
					
				}else {
					Toast.makeText(TalkStockStageActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				}
				

			}


	/**
	 * Worker threads call this. Posting to the handler makes the dialog dismissal and the toast
	 * run on the UI thread.
	 */
	private void postUploadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				Toast.makeText(TalkStockStageActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// timer stays null until the first INITDATA_OK has been handled.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
