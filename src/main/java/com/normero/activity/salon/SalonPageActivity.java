/*
 * Shows a paged list of salon entries from a remote endpoint, with a looping image pager on top
 * that previews up to the first three entries. initData fetches one page on a pooled worker thread
 * and hands the parsed list to the UI-thread handler, which appends it to the shared data list and
 * refreshes the list adapter. The pager and its dot indicators are built only when page 1 arrives.
 * Pull-to-refresh resets to page 1 and clears the data and dots, while load-more raises pageNum
 * until it passes the totalNum read from the last response. Tapping a pager image or a list row
 * opens SalonDetailActivity with the chosen entry.
 */
package com.normero.activity.salon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adapter.salon.SalonAdapter;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.AspectRatio;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.customview.XListView;
import com.normero.entity.salon.Salon;
import com.normero.parse.SalonParse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: ViewPager形式显示晒单全景
 */
public class SalonPageActivity extends Activity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	private ViewPager viewPager;
	private XListView xListView;

	/**
	 * Container for the dot indicators; initPage fills it and onRefresh empties it.
	 */
	private ViewGroup group;
	private TextView textViewTitle;
	/**
	 * Pager pages: two or three views shared by every pager position.
	 */
	private ImageView[] mImageViews;

	/**
	 * Dot indicators, one per page view; each index matches the slot in mImageViews.
	 */
	private ImageView[] tips;
	private ExecutorService executorService; // 线程池

	/**
	 * Page requested by the next initData call; starts at 1, is reset by onRefresh and is raised
	 * by onLoadMore.
	 */
	private int pageNum = 1;
	/**
	 * Set on the worker thread from the last response; onLoadMore stops fetching once pageNum
	 * exceeds it.
	 */
	private int totalNum;
	/**
	 * Shared by the list adapter, the pager images and titles, and both click handlers.
	 */
	private ArrayList<Salon> data = new ArrayList<Salon>(); // SalonAdapter数据适配器
	private SalonAdapter adapter; // 适配器

	// 分辨率适配工具类
	private DisplayMetrics dm;
	private AspectRatio aspectRatio;

	// 接口返回json解析
	private JsonParse jsonParse;

	// 异步加载图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // 配置图片加载及显示选项
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ProgressDialog progressDialog;

	// 返回
	private Button buttonReturn;

	/**
	 * Handler codes: INITDATA_OK carries a parsed page, and REFRESH_COMPLETE reports that there
	 * are no further pages.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_viewpage);

		// 初始化线程池、解析工具等等
		executorService = Executors.newCachedThreadPool();
		jsonParse = new SalonParse();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		aspectRatio = AspectRatio.newInstance();

		// 异步加载图片设置
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build(); // 创建配置过得DisplayImageOption对象

		// Shown until the first request succeeds or fails; it is dismissed by handler, by the
		// failure post or in onDestroy.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// initData only queues the fetch. Its result reaches handler on the UI thread after
		// onCreate returns, so the adapter created below already exists when INITDATA_OK is
		// handled.
		initData();
		initView();

		adapter = new SalonAdapter(this, data); // 初始化适配器
		xListView.setAdapter(adapter);
	}

	/** 初始化数据 */
	private void initData() {

		// The network call runs on the cached pool, off the UI thread, and results come back only
		// through handler.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Example request: with pageNum 2 the query ends in pageNum=2&pageSize=10.
					StringBuffer sb = new StringBuffer();
					sb.append("http://www.salon-app.example/");
					sb.append("app/salon_queryPageSalon.do?");
					sb.append("pageNum=" + pageNum);
					sb.append("&pageSize=10");
					System.out.println(sb.toString());
					String result = InternetRequest.executeGetRequest(sb.toString());
					// A null response, like an exception, falls through to the post below that
					// closes the progress dialog and the refresh indicators.
					if (result != null) {
						HashMap<String, Object> temp = jsonParse.readSalon(result);
						System.out.println(result);
						Message msg = new Message();
						msg.what = INITDATA_OK;
						msg.obj = temp.get("list");
						// A missing or non-numeric totalNum throws here before the message is
						// sent, so the failure post below runs instead of INITDATA_OK.
						totalNum = Integer.parseInt(temp.get("totalNum").toString());
						handler.sendMessage(msg);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a null response or any exception; it stops the spinners so the list
				// is not left in a loading state.
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						xListView.stopRefresh();
						xListView.stopLoadMore();
					}
				});
			}
		});
	}

	/** 返回UI线程插入数据 */
	private void insertData(ArrayList<Salon> data2) {
		// Appends instead of replacing, so load-more pages accumulate after earlier ones.
		if (data2.size() > 0) {
			for (Salon salon : data2) {
				data.add(salon);
			}
			// The title shows the first entry, matching the pager's starting slot 0.
			textViewTitle.setText(data.get(0).getTitle());
			// The pager shows only the first items, so it is built with the first page; onRefresh
			// clears its dots before page 1 loads again.
			if (pageNum == 1) initPage(group);
		} else {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<Salon>) msg.obj);
				// Pull-load is turned off when the whole list holds fewer than 4 entries, for
				// example a first page of 3.
				if (data.size() < 4) xListView.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				xListView.stopRefresh();
				xListView.stopLoadMore();
				break;
			case REFRESH_COMPLETE:
				// Sent by onLoadMore once pageNum has passed totalNum; no request is made in that
				// case.
				xListView.stopLoadMore();
				Toast.makeText(SalonPageActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/** 初始化XML */
	private void initView() {

		// 返回
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textViewTitle.setAlpha((float) 0.5);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true); // 是否可以上拉刷新
		xListView.setPullRefreshEnable(true); // 是否可以下拉刷新
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The reset order matters. pageNum goes back to 1 so insertData rebuilds the
				// pager, data is cleared and the adapter notified so old rows vanish, and the dots
				// are removed so initPage does not add a second set.
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				group.removeAllViews();
				initData();
			}

			@Override
			public void onLoadMore() {
				// pageNum is raised before the check. For example, with totalNum 3 and pageNum 3
				// it becomes 4, and only the no-more message is sent.
				pageNum++;
				if (pageNum <= totalNum) {
					initData();
				} else {
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
	}

	/** 获取ImageView */
	private void initPage(ViewGroup group) {

		// Two pages when at most two entries are loaded, otherwise three; for example, 10 entries
		// give three dots and three images.
		if (data.size() <= 2) {
			tips = new ImageView[2];
		} else {
			tips = new ImageView[3];
		}

		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// Square dots whose side is scaled from the screen height by AspectRatio.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					aspectRatio.getHeight(dm.heightPixels * 15), aspectRatio.getHeight(dm.heightPixels * 15));
			layoutParams.leftMargin = 15;// 设置间隔
			imageView.setLayoutParams(layoutParams);
			tips[i] = imageView;
			// Slot 0 starts selected, matching the setCurrentItem call below.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
			group.addView(imageView);
		}

		if (data.size() <= 2) {
			mImageViews = new ImageView[2];
		} else {
			mImageViews = new ImageView[3];
		}

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			// The slot number is stored as the tag and read back by the click listener.
			mImageViews[i].setTag(i);
			mImageViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the page slot. Slot 0, or any slot when only one item is loaded,
					// opens without an index, while the other slots also pass their index to the detail screen.
					if (((Integer) v.getTag()) == 0 || data.size() == 1) {
						Intent intentDetail = new Intent(SalonPageActivity.this, SalonDetailActivity.class);
						intentDetail.putExtra("salon", (Serializable) data.get(0));
						startActivity(intentDetail);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					} else {
						Intent intent = new Intent(SalonPageActivity.this, SalonDetailActivity.class);
						intent.putExtra("salon", (Serializable) data.get((Integer) v.getTag()));
						intent.putExtra("index", (Integer) v.getTag());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}
			});
			if (data.size() == 0) {
				imageLoader.displayImage("", imageView, options, animateFirstListener);
			} else if (data.size() == 1) { // 返回的图片集不大于1张
				imageLoader.displayImage(data.get(0).getImgUrl(), imageView, options, animateFirstListener);
			} else {
				imageLoader.displayImage(data.get(i).getImgUrl(), imageView, options, animateFirstListener);
			}
		}

		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(this);
		// Starts far from position 0 on a slot-0 page, so the user can also swipe backwards. For
		// example, 3 views give 300, and 300 % 3 is 0.
		viewPager.setCurrentItem(mImageViews.length * 100);// 默认在中间，使用户看不到边界
	}

	/** 此方法除了然ViewPager滑动状态的时候调用 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	/**
	*
	* @param arg0
	* 当前页面，及你点击滑动的页面
	* @param arg1
	*     当前页面偏移的百分比
	* @param arg2
	*        当前页面偏移的像素位置
	*/
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/** 当新的页面被选中时调用 */
	@Override
	public void onPageSelected(int i) {
		// The title comes from data at the same index as the image. With a single item, every
		// page shows that item's title, as every page shows its image.
		textViewTitle.setText(data.get(data.size() == 1 ? 0 : i % mImageViews.length).getTitle());
		// Moves the selected dot to the same slot.
		setImageBackground(i % mImageViews.length);
	}

	/**
	* 设置选中的tip的背景
	* @param selectItems
	*/
	private void setImageBackground(int selectItems) {
		// Exactly one dot, the one at selectItems, is drawn as selected.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
		}
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A practically endless count lets the pager loop; each position maps to a view by
			// modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** 销毁position位置的界面 */
		@Override
		public void destroyItem(View container, int position, Object object) {}

		/** 初始化position位置的界面 */
		@Override
		public Object instantiateItem(View container, int position) {
			// Views are shared across positions and destroyItem leaves them attached, so adding a
			// view that already has a parent fails and is ignored here. The view is still returned
			// as the page key that isViewFromObject compares.
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {}
			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one for the header row. Position 1 opens data[0] without an
		// index, and position 4 opens data[3] with index 3.
		if (position == 1) {
			Intent intentDetail = new Intent(this, SalonDetailActivity.class);
			intentDetail.putExtra("salon", data.get(0));
			startActivity(intentDetail);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {
			Intent intent = new Intent(this, SalonDetailActivity.class);
			intent.putExtra("salon", data.get(position - 1)); // 0是ViewPager Item
			intent.putExtra("index", position - 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// The back press leaves with the same slide animation as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog is not left attached to a finished activity.
		progressDialog.dismiss();
	}
}
