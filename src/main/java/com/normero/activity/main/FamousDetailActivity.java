/*
 * Shows one video detail page. The periodical and sequences intent extras select the item, and its
 * JSON is fetched on a background thread. The worker fills detail and the intro list, then posts
 * INIT_OK or INIT_ERROR to handler, which fills the views on the main thread. Each intro section
 * becomes a tappable title row over a WebView that the tap shows or hides. The share and play
 * actions read detail, so they depend on the load having finished. initView must run before
 * downDetail, because the handler writes into the views it looks up.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.privateplacement.OpenMovieActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.privateplacement.BehindPersonInfo;
import com.normero.entity.privateplacement.FamousMovieIntro;
import com.normero.entity.privateplacement.PrivateMovieDetail;
import com.normero.tool.AnimationUtil;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.normero.tool.TalkTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名人堂详情
 */
public class FamousDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes the worker sends to handler; INIT_OK is also sent when the reply is null or
	 * its success field is not "true", leaving detail null.
	 */
	protected static final int INIT_OK = 0;
	protected static final int INIT_ERROR = 1;
	private Button buttonReturn;
	private View viewShare;
	private TextView textViewTitle;
	private TextView textViewPost;
	private TextView textViewName;
	private TextView textViewTime;
	private ImageView imageViewBigimg;
	private ImageView imageViewSmallimg;
	private TextView textViewIntro;
	private ImageView imageViewName;
	private ImageView imageViewOpen;
	private LinearLayout linearLayoutIntro;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Intro sections parsed by the worker thread and read by handler; each becomes one inflated
	 * row in linearLayoutIntro.
	 */
	private ArrayList<FamousMovieIntro> data = new ArrayList<FamousMovieIntro>();
	private ArrayList<BehindPersonInfo> gridData = new ArrayList<BehindPersonInfo>();
	private ImageLoadingListener listener = new AnimateFirstDisplayListener();
	private ExecutorService executorService;
	/**
	 * Stays null until a successful parse, and every reader here checks for null before use.
	 */
	private PrivateMovieDetail detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_detail);
		executorService = Executors.newCachedThreadPool();
		imageLoader = ImageLoader.getInstance();
		// Uses the head drawable for the loading, empty-URI and failure states, with square
		// corners (radius 0).
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		initView();
		downDetail();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		// Re-sets the button's own text through ImageSpanTool so that any image spans in it are
		// rendered.
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		viewShare = findViewById(R.id.view_share);
		viewShare.setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textViewPost = (TextView) findViewById(R.id.textView_post);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		imageViewBigimg = (ImageView) findViewById(R.id.imageView_bigimg);
		imageViewSmallimg = (ImageView) findViewById(R.id.imageView_smallimg);
		textViewIntro = (TextView) findViewById(R.id.textView_intro);
		imageViewName = (ImageView) findViewById(R.id.imageView_name);
		imageViewOpen = (ImageView) findViewById(R.id.imageView_open);
		imageViewOpen.setOnClickListener(this);
		linearLayoutIntro = (LinearLayout) findViewById(R.id.linearLayout_intro);
	}

	/**
	 * Wraps an HTML fragment in a page with justified body text and a script that sets the line
	 * height to 3. It then loads the page with a null base URL, so relative links in the fragment
	 * have no base.
	 */
	private void setWebviewData(String data, WebView wv) {
		wv.getSettings().setDefaultTextEncodingName("UTF -8");
		String json = "<html> \n<head> \n<style type=\"text/css\"> \n"
				+ "body {text-align:justify}\n" + "</style> \n</head> \n"
				+ "<body>" + EncodingUtils.getString(data.getBytes(), "UTF-8")
				+ "</body> \n"
				+ "<script>  document.body.style.lineHeight = 3 </script> \n " + "</html>";
		wv.loadDataWithBaseURL(null, json, "text/html", "UTF-8", null);
	}

	/**
	 * Sums the height of every adapter row, measured unconstrained, plus the dividers between
	 * rows, and sets that as the list's height. For example, rows of 40, 40 and 50 px with a 2 px
	 * divider give 130 + 2 × 2 = 134.
	 */
	public static class Utility {
		public static void setListViewHeightBasedOnChildren(ExpandableListView listView) { 
			ListAdapter listAdapter = listView.getAdapter(); 
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { 
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); 
				totalHeight += listItem.getMeasuredHeight(); 
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void downDetail() {
		// Runs off the main thread, so the results are handed back only through handler, never by
		// touching views here.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.app-server.example/");
					buffer.append("app/video_queryVideoDetail.do?");
					buffer.append("periodical=" + getIntent().getIntExtra("periodical", 0));
					buffer.append("&sequences=" + getIntent().getIntExtra("sequences", 0));
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer.toString());
					if (json != null) {
						JSONObject object = new JSONObject(json);
						if (object.getString("success").equals("true")) {
							JSONObject msg = object.getJSONObject("msg");
							detail = new PrivateMovieDetail();
							detail.setPosition(msg.getString("position"));
							detail.setDescription(msg.getString("description"));
							detail.setUserName(msg.getString("userName"));
							// Each image path has "/hby/" removed and is appended to the server
							// root; for example "/hby/img/a.jpg" becomes "img/a.jpg" after the
							// root.
							detail.setBigImg("http://www.app-server.example/" + msg.getString("wxbigImg").replace("/hby/", ""));
							detail.setSmallImg("http://www.app-server.example/" + msg.getString("wxsmallImg").replace("/hby/", ""));
							detail.setTitle(msg.getString("title"));
							detail.setTitleImg("http://www.app-server.example/" + msg.getString("titleImg").replace("/hby/", ""));
							detail.setMovieUrl(msg.getString("wxvideoUrl"));
							DataConvert convert = DataConvert.getInstance();
							// publishDate is an object whose "time" field holds epoch
							// milliseconds; DataConvert turns it into display text.
							detail.setPublishTime(convert.getDataOne(msg.getJSONObject("publishDate").getLong("time")));
							JSONArray array = msg.getJSONArray("introduce");
							// A missing "introduce" or "staffer" key makes getJSONArray throw,
							// which routes the whole load to INIT_ERROR even after detail was set.
							if (array != null && array.length() > 0) {
								for(int i = 0; i < array.length(); i++) {
									JSONObject value = array.getJSONObject(i);
									data.add(new FamousMovieIntro(value.getString("title"), value.getString("content")));
								}
							}
							JSONArray array2 = msg.getJSONArray("staffer");
							if (array2 != null && array2.length() > 0) {
								for(int i = 0; i < array2.length(); i++) {
									JSONObject value = array2.getJSONObject(i);
									gridData.add(new BehindPersonInfo("http://www.app-server.example/" + value.getString("image").replace("/hby/", ""), value.getString("userName"), value.getString("position")));
								}
							}
						}
					}
					// Sent even if detail stayed null; the handler then leaves the page blank
					// instead of showing the error toast.
					handler.sendEmptyMessage(INIT_OK);
				}catch (Exception e) {
					handler.sendEmptyMessage(INIT_ERROR);
					e.printStackTrace();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// Skips all view work when the reply was missing or unsuccessful.
				if (detail != null) {
					textViewTitle.setText(detail.getTitle());
					textViewPost.setText("访 " + detail.getPosition());
					textViewName.setText(detail.getUserName());
					textViewTime.setText("发布时间：" + detail.getPublishTime());
					textViewIntro.setText(detail.getDescription());
					imageLoader.displayImage(detail.getBigImg(), imageViewBigimg, options, listener);
					imageLoader.displayImage(detail.getSmallImg(), imageViewSmallimg, options, listener);
					imageLoader.displayImage(detail.getTitleImg(), imageViewName, options, listener);
					LayoutInflater inflater = LayoutInflater.from(FamousDetailActivity.this);
					for (int i = 0; i < data.size(); i++) {
						View view = inflater.inflate(R.layout.movie_intro_group_item, null);
						TextView textView = (TextView) view.findViewById(R.id.textView_title);
						textView.setTextSize(17f);
						textView.setText(data.get(i).getTitle());
						WebView webView = (WebView) view.findViewById(R.id.webView_intro);
						// Tag 1 marks the WebView as collapsed, so the first tap on its row shows
						// it; tag 2 marks it as shown.
						webView.setTag(1);
						WebSettings webSettings = webView.getSettings();
						webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						setWebviewData(TalkTool.replaceImg(data.get(i).getContent()), webView);
						// webList index i matches the row tag i set below, which lets the click
						// handler find its own WebView.
						webList.add(webView);
						RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_intro);
						relativeLayout.setTag(i);
						relativeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Flips between tag 1 (show it, then mark 2) and tag 2 (hide with
								// GONE, then mark 1), so each tap toggles one section.
								if ((Integer)(webList.get((Integer) v.getTag()).getTag()) == 1) {
									webList.get((Integer) v.getTag()).setVisibility(View.VISIBLE);
									webList.get((Integer) v.getTag()).setTag(2);
								} else {
									webList.get((Integer) v.getTag()).setVisibility(View.GONE);
									webList.get((Integer) v.getTag()).setTag(1);
								}
							}
						});
						linearLayoutIntro.addView(view);
					}
				}
				break;
			case INIT_ERROR:
				Toast.makeText(FamousDetailActivity.this, "连接服务器失败,请检查网络连通性", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Built in step with the intro rows while handling INIT_OK; it is only read through the row
	 * tags.
	 */
	private ArrayList<WebView> webList = new ArrayList<WebView>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			// Called after finish so the close plays the reverse slide rather than the default
			// transition.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.view_share:
			// Does nothing until the load has succeeded. The share
			// key joins the periodical and sequence with "N"; for example 3 and 7 give "3N7".
			if (detail == null) {
				break;
			}
			ShareUtil.share(detail.getTitle(), "操盘手晒单网-投资名人堂视频详情", 
				ShareAddressConstants.appendAddress(
				"3007002_T", String.valueOf(getIntent().getIntExtra("periodical", 0)) + "N" + getIntent().getIntExtra("sequences", 0))
			, this);
			break;
		case R.id.imageView_open:
			Intent intentMovie = new Intent(this, OpenMovieActivity.class);
			// Passes an empty string when the detail hasn't loaded or its movie URL counts as
			// empty to StringUtil.isNull.
			intentMovie.putExtra("movieUrl", detail == null || StringUtil.isNull(detail.getMovieUrl()) ? "" : detail.getMovieUrl());
			startActivity(intentMovie);
			// Stores a transition pair in AnimationUtil for later use; MainTabActivity.onPause
			// applies such a pair and clears it.
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back on key-down to finish with the same reverse slide as the return button;
		// other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			FamousDetailActivity.this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page timing under the same page name that onPause ends, so each visit
		// is logged as one view.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("名人堂视频详情");
	}

	@Override

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("名人堂视频详情");
	}
}
