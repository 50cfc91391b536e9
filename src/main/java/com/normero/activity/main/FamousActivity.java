/*
 * Lists celebrity videos page by page in a pull-to-refresh grid, and shows up to six of the first
 * items as a swipeable banner with dot indicators. Each load runs on a thread pool, builds the
 * request from the current page number, parses the JSON reply and posts the result to the handler,
 * which appends it on the main thread. Pull-down resets the page to 1 and clears the list before
 * loading. Pull-up moves to the next page only while the page number stays within the total the
 * server reported. Tapping a grid cell or the open button starts the detail screen with the chosen
 * item's periodical and sequence values.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PrivateMovieAdapter;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.AspectRatio;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.MyViewPager;
import com.normero.entity.privateplacement.PrivateMovieInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名人堂
 */
public class FamousActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MyViewPager viewPager;
	/**
	 * Banner pages, built alongside tips so both arrays have the same length.
	 */
	private ImageView[] mImageViews;
	private PullToRefreshGridView gridViewMovie;
	private Button buttonReturn;
	private ViewGroup group;
	private ImageView imageViewOpen;
	private View viewShare;
	private LinearLayout layoutNoData;// 没有数据时显示的界面

	private AspectRatio aspectRatio;// 适配器
	private DisplayMetrics dm;

	protected static final int INIT_OK = 0;// 成功获取数据
	protected static final int INIT_ERROR = 1;// 请求接口失败
	protected static final int REFRESH_COMPLETE = 2;// 更多数据

	private ExecutorService executorService;
	private ArrayList<PrivateMovieInfo> data = new ArrayList<PrivateMovieInfo>();// 列表数据
	private PrivateMovieAdapter adapter;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Starts at 1, is reset to 1 on pull-down, and is incremented before the bound check on
	 * pull-up.
	 */
	private int pageNum = 1;// 当前加载的页数目
	/**
	 * Set only when a reply succeeds and stays 0 until then, so a pull-up before any successful
	 * load gets page 2, fails the check and shows the no-more-data toast.
	 */
	private int totalNum;// 总的页数目
	/**
	 * One indicator dot per banner page; its length also gives the pager's page count.
	 */
	private ImageView[] tips;

	/**
	 * Runs on the main thread, so the grid and adapter are changed here rather than on the pool
	 * thread; each of the three known codes ends the refresh spinner that the pull started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FamousActivity.INIT_OK:
				// The raw cast relies on getData putting an ArrayList of PrivateMovieInfo in obj
				// for every INIT_OK message.
				insertData((ArrayList) msg.obj);
				gridViewMovie.onRefreshComplete();
				break;
			case FamousActivity.INIT_ERROR:
				gridViewMovie.onRefreshComplete();
				Toast.makeText(FamousActivity.this, "连接服务器失败,请检查网络连通性", Toast.LENGTH_SHORT).show();
				break;
			case FamousActivity.REFRESH_COMPLETE:
				gridViewMovie.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous);
		initView();
		data.clear();
		imageLoader = ImageLoader.getInstance();
		// The head drawable serves as the placeholder, empty-URI and failure image, with memory
		// and disk caching; a corner radius of 0 leaves banner images with square corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		executorService = Executors.newCachedThreadPool();
		aspectRatio = AspectRatio.newInstance();
		dm = new DisplayMetrics();
		// Screen height in pixels is used later to size the indicator dots.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		viewShare = findViewById(R.id.view_share);
		layoutNoData = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		imageViewOpen = (ImageView) findViewById(R.id.imageView_open);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		gridViewMovie = (PullToRefreshGridView) findViewById(R.id.gridView_movie);
		// BOTH turns on the pull-down (refresh) and pull-up (next page) gestures handled by the
		// listener below.
		gridViewMovie.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(true, false) targets only the header; the (false, true) calls
		// below target only the footer.
		gridViewMovie.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		gridViewMovie.getLoadingLayoutProxy(true, false).setPullLabel("");
		gridViewMovie.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		gridViewMovie.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		gridViewMovie.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		gridViewMovie.getLoadingLayoutProxy(false, true).setPullLabel("");
		gridViewMovie.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		gridViewMovie.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		gridViewMovie.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is reset before getData runs so the request asks for page 1; notifying
				// the adapter right away empties the grid while loading.
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Increments first, so with totalNum 3 and pageNum 3 the next pull gives 4, fails
				// the check and shows the toast; pageNum stays above the total, so later pull-ups
				// land here too until a pull-down resets it.
				pageNum++;
				if (pageNum <= totalNum) {
					getData();
				} else {
					Toast.makeText(FamousActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					// Sent through the handler so the footer spinner is stopped on the main
					// thread.
					handler.sendEmptyMessage(FamousActivity.REFRESH_COMPLETE);
				}
			}
		});
		buttonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		viewShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.share("操盘手晒单网-投资名人堂", "投资名人堂往期回顾", ShareAddressConstants.appendAddress("3007001", ""),
						FamousActivity.this);
			}
		});
		imageViewOpen.setOnClickListener(this);
		gridViewMovie.setOnItemClickListener(this);
		// Created over data, which insertData and the pull-down listener modify before calling
		// notifyDataSetChanged.
		adapter = new PrivateMovieAdapter(this, data);
		gridViewMovie.setAdapter(adapter);
	}

	/**
	 * Appends one page of results and rebuilds the banner from the whole list, removing the old
	 * dots and pager views first so they are not added twice. An empty page shows the no-data view
	 * without removing items already in data.
	 */
	private void insertData(ArrayList<PrivateMovieInfo> list) {
		if (list.size() > 0) {
			for (PrivateMovieInfo privateMovieInfo : list) {
				data.add(privateMovieInfo);
			}
			group.removeAllViews();
			viewPager.removeAllViews();
			initPage(group);
			adapter.notifyDataSetChanged();
			layoutNoData.setVisibility(View.GONE);
		} else {
			layoutNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * pageNum is read when the task runs on the pool thread, not when it is submitted. A null
	 * reply or one whose success field is not "true" still posts INIT_OK with an empty list, which
	 * insertData turns into the no-data view; only a thrown exception, such as malformed JSON or a
	 * missing key, posts INIT_ERROR.
	 */
	private void getData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.tradingshow.example/");
					buffer.append("app/video_queryCelebrityVideo.do?");
					buffer.append("pageNum=" + pageNum);
					// Page size is fixed at 10, and the pull-up check compares pageNum against the
					// server's totalNum.
					buffer.append("&pageSize=10");
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer.toString());
					ArrayList<PrivateMovieInfo> list = new ArrayList<PrivateMovieInfo>();
					if (json != null) {
						JSONObject jb = new JSONObject(json);
						// msg is read before success is checked, so a reply without a msg object
						// throws and becomes INIT_ERROR even when success is false.
						JSONObject msg = jb.getJSONObject("msg");
						String sucess = jb.getString("success");
						if (sucess.equals("true")) {
							JSONArray jArray = msg.getJSONArray("page");
							JSONObject jo = null;
							for (int i = 0; i < jArray.length(); i++) {
								jo = jArray.getJSONObject(i);
								// Image paths have any "/hby/" segment removed and the site root
								// prefixed, so a path of /hby/img/a.jpg becomes the root followed
								// by img/a.jpg.
								list.add(new PrivateMovieInfo(jo.getInt("periodical"), jo.getString("title"), jo
										.getString("userName"), jo.getInt("sequences"), "http://www.tradingshow.example/"
										+ jo.getString("titleImg").replace("/hby/", ""), "http://www.tradingshow.example/"
										+ jo.getString("wxbigImg").replace("/hby/", ""),jo.getString("views"),jo.getString("wxvideoUrl")));
							}
							// Updated only on success, so a failed page keeps the previous total.
							totalNum = msg.getInt("totalNum");
						}
					}
					Message message = new Message();
					message.what = INIT_OK;
					message.obj = list;
					handler.sendMessage(message);
				} catch (Exception e) {
					handler.sendEmptyMessage(INIT_ERROR);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses at most the first six items of data, so 14 items give 6 dots and 6 images and 4 items
	 * give 4 of each. Both arrays are sized alike because the adapter takes its count from tips
	 * while instantiateItem indexes mImageViews.
	 */
	private void initPage(ViewGroup group) {
		// 添加底部小点
		int size = 0;
		if (data.size() > 6) {
			size = 6;
		} else {
			size = data.size();
		}
		tips = new ImageView[size];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// Width and height are the same value, so each dot is square and sized from the screen
			// height through AspectRatio.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(aspectRatio.getHeight(dm.heightPixels * 15),
					aspectRatio.getHeight(dm.heightPixels * 15));
			params.leftMargin = 15;
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// The first dot starts selected, matching setCurrentItem(0) below.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
			group.addView(imageView);
		}
		// 填充ImageView
		mImageViews = new ImageView[size];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each banner image loads asynchronously from the item's big image URL using the
			// options set in onCreate.
			imageLoader.displayImage(data.get(i).getBigImgUrl(), imageView, options, animateFirstListener);
			mImageViews[i] = imageView;
		}
		// 设置Adapter
		viewPager.setAdapter(new MyAdapter());
		// Registered so onPageSelected keeps the dot selection in step with the visible page.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Serves the prebuilt banner views, and each page object is its own ImageView, which
	 * isViewFromObject checks by identity. destroyItem does nothing, so views stay attached to the
	 * pager until insertData removes them all.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return tips.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adding a view that already has a parent throws; the empty catch lets an already
			// attached page be returned as it is.
			try {
				((ViewPager) container).addView(mImageViews[position], 0);
			} catch (Exception e) {
			}
			return mImageViews[position];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setImageBackground(arg0);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Selects only the dot at selectItems and resets all others, so at most one dot is
		// highlighted.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The pager's current page indexes data directly, because the banner shows the first items
		// of data in order.
		if (data.size() > 0) {
			Intent intentMovieDetail = new Intent(FamousActivity.this, FamousDetailActivity.class);
			intentMovieDetail.putExtra("periodical", data.get(viewPager.getCurrentItem()).getPeriodical());
			intentMovieDetail.putExtra("sequences", data.get(viewPager.getCurrentItem()).getTimes());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentMovieDetail);
		} else {
			Toast.makeText(FamousActivity.this, "暂无视频", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the same extras as onClick, taken from the tapped grid position instead of the
		// banner page.
		Intent intentMovieDetail = new Intent(FamousActivity.this, FamousDetailActivity.class);
		intentMovieDetail.putExtra("periodical", data.get(position).getPeriodical());
		intentMovieDetail.putExtra("sequences", data.get(position).getTimes());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intentMovieDetail);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page tracking starts here and ends in onPause under the same label, so each visible
	    // period is recorded as one pair.
	    MobclickAgent.onPageStart("私募专访列表");
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("私募专访列表");
	}
}
