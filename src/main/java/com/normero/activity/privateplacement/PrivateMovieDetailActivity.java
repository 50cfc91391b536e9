/*
 * Shows one movie's detail page. onCreate looks up the views, then downDetail fetches detail JSON
 * on a worker thread, using the "periodical" and "sequences" Intent extras. That thread fills the
 * shared detail, data and gridData fields and then posts INIT_OK or INIT_ERROR to a main-thread
 * Handler, which fills the header and builds one collapsible HTML intro row per section. A
 * CompanyInfo passed in the Intent fills the company header and is required for sharing. The six
 * tab labels highlight themselves, broadcast their index under "com.fragment.change" and close the
 * page.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.entity.privateplacement.BehindPersonInfo;
import com.normero.entity.privateplacement.FamousMovieIntro;
import com.normero.entity.privateplacement.PrivateMovieDetail;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.PhoneTool;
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

public class PrivateMovieDetailActivity extends Activity implements OnClickListener {
	
	private TextView textViewSales, textViewOrder, textViewTeam, textViewPoint, textViewMovie, textViewEmploy,
			textViewTitle, textViewTime, textViewIntro,textViewBrowse, textViewAttention, textViewShare,
			textViewCompany, textViewPost, textViewName;
	private Button buttonReturn;
	private LinearLayout linearLayoutCall, linearLayoutIntro;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ExecutorService executorService;
	private ImageLoadingListener listener = new AnimateFirstDisplayListener();
	private PrivateMovieDetail detail;
	/**
	 * Intro sections parsed from the response's "introduce" array, in array order; written on the
	 * worker thread and read by the handler only after INIT_OK is posted.
	 */
	private ArrayList<FamousMovieIntro> data = new ArrayList<FamousMovieIntro>();
	/**
	 * Staff entries from the "staffer" array; each image URL has "/hby/" removed and the host
	 * prefixed, like the detail images.
	 */
	private ArrayList<BehindPersonInfo> gridData = new ArrayList<BehindPersonInfo>();
	/**
	 * Holds one WebView per intro section in the same order as data, so a row's index tag selects
	 * its WebView.
	 */
	private ArrayList<WebView> webList = new ArrayList<WebView>();
	private ImageView imageViewBigimg, imageViewSmallimg, imageViewName, imageViewOpen;
	private HorizontalScrollView scrollView;
	protected static final int INIT_OK = 0;
	protected static final int INIT_ERROR = 1;	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// detail stays null when the response is null or "success" is not "true", yet
				// INIT_OK is still sent; in that case nothing is filled in.
				if (detail != null) {					
					textViewTitle.setText(detail.getTitle());
					textViewPost.setText("访 " + detail.getPosition());
					textViewName.setText(detail.getUserName());
					textViewTime.setText("发布时间："+detail.getPublishTime());
					textViewIntro.setText(detail.getDescription());
					imageLoader.displayImage(detail.getBigImg(), imageViewBigimg, options, listener);
					imageLoader.displayImage(detail.getSmallImg(), imageViewSmallimg, options, listener);
					imageLoader.displayImage(detail.getTitleImg(), imageViewName, options, listener);					
					LayoutInflater inflater = LayoutInflater.from(PrivateMovieDetailActivity.this);
					View view;
					TextView textView;
					WebView webView;
					RelativeLayout relativeLayoutIntro;
					for(int i=0; i<data.size(); i++){
						view = inflater.inflate(R.layout.movie_intro_group_item, null);
						textView = (TextView) view.findViewById(R.id.textView_title);
						textView.setTextSize(16);
						textView.setText(data.get(i).getTitle());
						webView = (WebView) view.findViewById(R.id.webView_intro);
						// The toggle below reads this tag, so it must be set before the row can be
						// clicked.
						webView.setTag(1);
						WebSettings webSettings = webView.getSettings();
						webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
						setWebviewData(TalkTool.replaceImg(data.get(i).getContent()), 
								webView);
						webList.add(webView);
						relativeLayoutIntro = (RelativeLayout) view.findViewById(R.id.relativeLayout_intro);
						// Stores the loop index so the shared listener can find its WebView; this
						// works because webList.add runs in the same iteration, e.g. the third
						// section gets tag 2 and sits at webList index 2.
						relativeLayoutIntro.setTag(i);
						relativeLayoutIntro.setOnClickListener(new OnClickListener() {
							
							// web view tag: 1 = collapsed, 2 = expanded
							@Override
							public void onClick(View v) {
								// Both tags are boxed Integers, so the casts unbox them; a tap on
								// a collapsed section shows it and marks it 2, and a second tap
								// hides it and marks it 1.
								if((int)webList.get((int)v.getTag()).getTag() == 1){									
									webList.get((int)v.getTag()).setVisibility(View.VISIBLE);
									webList.get((int)v.getTag()).setTag(2);									
								} else{
									webList.get((int)v.getTag()).setVisibility(View.GONE);
									webList.get((int)v.getTag()).setTag(1);	
								}
							}
						});
						linearLayoutIntro.addView(view);
					}					
				}
				break;
			case INIT_ERROR:
				Toast.makeText(PrivateMovieDetailActivity.this, "连接服务器失败,请检查网络连通性", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private CircleImageView imageViewCompany;
	private CompanyInfo companyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_movie_detail);
		imageLoader = ImageLoader.getInstance();
		// The head drawable stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disc, and radius 0 gives square corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
		// Runs downDetail's network request off the main thread.
		executorService = Executors.newCachedThreadPool();
		// initView must run first: the handler writes to the views it looks up, and it also reads
		// companyInfo.
		initView();
		downDetail();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(PrivateMovieDetailActivity.this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		textViewShare = (TextView) findViewById(R.id.textView_share);
		textViewShare.setOnClickListener(this);
		imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewBrowse = (TextView) findViewById(R.id.textView_browse);
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		textViewSales = (TextView) findViewById(R.id.textView_sales);
		textViewOrder = (TextView) findViewById(R.id.textView_order);
		textViewTeam = (TextView) findViewById(R.id.textView_team);
		textViewPoint = (TextView) findViewById(R.id.textView_point);
		textViewMovie = (TextView) findViewById(R.id.textView_movie);
		textViewEmploy = (TextView) findViewById(R.id.textView_employ);
		linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);
		// Treats the movie tab as the current one, so the first changeColor call has a previous
		// tab to reset.
		textView = textViewMovie;
		// Optional extra; when absent the company header keeps its layout defaults and the share
		// tap does nothing.
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
		if(companyInfo != null){
			imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options, listener);
			textViewCompany.setText(companyInfo.getCompanyName());
			textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
			textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
		}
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
		// Scrolls the tab strip by textViewEmploy's measured width once the posted runnable runs
		// after this setup.
		scrollToBottom(scrollView, textViewEmploy);
	}

	/**
	 * Wraps the fragment in an HTML page with justified body text and a script that sets line
	 * height 3, then loads it as text/html in UTF-8 with no base URL. The fragment is turned into
	 * bytes with the platform charset and read back as UTF-8.
	 */
	private void setWebviewData(String html, WebView webView) {		
		webView.getSettings().setDefaultTextEncodingName("UTF -8");//设置默认为utf-8		        	    
	    webView.loadDataWithBaseURL(null, "<html> \n" +
	    		"<head> \n" +
	    		"<style type=\"text/css\"> \n" +
	    		"body {text-align:justify}\n" +
	    		"</style> \n" +
	    		"</head> \n" +
	    		"<body>" + EncodingUtils.getString(html.getBytes(), "UTF-8") + "</body> \n" +
	    		"<script>  " +
	    			"document.body.style.lineHeight = 3 " +
				"</script> \n" +
	    		" </html>", "text/html", "UTF-8", null);
	}
	
	/**
	 * Builds a GET URL from the Intent extras, which default to 0, e.g. periodical 5 and sequences
	 * 2 give "...queryVideoDetail.do?periodical=5&sequences=2". Any exception, including a missing
	 * JSON key, sends INIT_ERROR.
	 */
	private void downDetail(){
		
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.media-host.example/");
					buffer.append("app/video_queryVideoDetail.do?");
					buffer.append("periodical="+getIntent().getIntExtra("periodical", 0));
					buffer.append("&sequences="+getIntent().getIntExtra("sequences", 0));
					System.out.println(buffer.toString());				
					String json = InternetRequest.executeGetRequest(buffer.toString());
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						// "success" is compared as a string, so only the exact text "true" leads
						// to parsing.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject msg = jsonObject.getJSONObject("msg");
							detail = new PrivateMovieDetail();
							detail.setPosition(msg.getString("position"));
							detail.setDescription(msg.getString("description"));
							detail.setUserName(msg.getString("userName"));
							// Strips "/hby/" wherever it occurs and prefixes the host, e.g.
							// "/hby/upload/a.jpg" becomes host + "upload/a.jpg".
							detail.setBigImg("http://www.media-host.example/"+msg.getString("wxbigImg").replace("/hby/", ""));
							detail.setSmallImg("http://www.media-host.example/"+msg.getString("wxsmallImg").replace("/hby/", ""));
							detail.setTitle(msg.getString("title"));
							detail.setTitleImg("http://www.media-host.example/"+msg.getString("titleImg").replace("/hby/", ""));
							detail.setMovieUrl(msg.getString("wxvideoUrl"));
							DataConvert convert = DataConvert.getInstance();
							// publishDate is an object; only its long "time" field is read and
							// formatted by DataConvert.getDataOne.
							detail.setPublishTime(convert.getDataOne(msg.getJSONObject("publishDate").getLong("time")));
							JSONArray introArr = msg.getJSONArray("introduce");
							JSONObject obj;
							if (introArr != null && introArr.length() > 0) {
							    for (int i = 0; i < introArr.length(); i++) {
							    	obj = introArr.getJSONObject(i);
							        data.add(new FamousMovieIntro(obj.getString("title"), 
							        		obj.getString("content")));
							    }
							}
							JSONArray perArr = msg.getJSONArray("staffer");
							if (perArr != null && perArr.length() > 0) {
							    for (int i = 0; i < perArr.length(); i++) {
							    	obj = perArr.getJSONObject(i);
							        gridData.add(new BehindPersonInfo("http://www.media-host.example/"+obj.getString("image").replace("/hby/", ""), 
							        		obj.getString("userName")
							        		, obj.getString("position")));
							    }
							}
						}
					}
					// Sent only after all parsing finishes, so the handler sees complete lists.
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(INIT_ERROR);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			// Sharing needs company info, its share address and a loaded detail. The code passed
			// to appendAddress joins periodical, "N", sequences and companyId, e.g. 5, 2 and
			// company 17 give "5N217".
			if(companyInfo != null && companyInfo.getShareAddress() != null && detail != null){
				ShareUtil.share(companyInfo, detail.getTitle(), 
						ShareAddressConstants.appendAddress("3001010_T", 
								getIntent().getIntExtra("periodical", 0)+"N"+getIntent().getIntExtra("sequences", 0)+companyInfo.getCompanyId()), this);
			}			
			break;
		case R.id.imageView_open:
			if (detail != null) {
				Intent intentMovie = new Intent(this, OpenMovieActivity.class);
				// Passes an empty string instead when StringUtil.isNull reports the URL as null.
				intentMovie.putExtra("movieUrl", StringUtil.isNull(detail.getMovieUrl()) ? "" : detail.getMovieUrl());
				startActivity(intentMovie);
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			break;
		case R.id.textView_sales:			
			// Tab indexes run 0 to 5 in the order sales, order, team, point, movie, employ and are
			// sent as the broadcast's "type".
			changeColor(textViewSales, 0);
			break;
		case R.id.textView_order:			
			changeColor(textViewOrder, 1);
			break;
		case R.id.textView_team:			
			changeColor(textViewTeam, 2);
			break;
		case R.id.textView_point:			
			changeColor(textViewPoint, 3);
			break;
		case R.id.textView_movie:			
			changeColor(textViewMovie, 4);
			break;
		case R.id.textView_employ:			
			changeColor(textViewEmploy, 5);
			break;
		case R.id.linearLayout_call:		
			PhoneTool.callPhone(PrivateMovieDetailActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts to the calling thread's looper so the widths are read after layout. The offset is the
	 * inner view's measured width minus the scroll view's width, clamped at 0, e.g. 900 - 720 =
	 * 180; a smaller inner view gives 0.
	 */
	public static void scrollToBottom(final HorizontalScrollView scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredWidth() - scroll.getWidth();
				if (offset < 0) {
					offset = 0;
				}
				scroll.smoothScrollTo(offset, 0);
			}
		});

	}

	/**
	 * Measures the view with UNSPECIFIED specs, so the result is its natural width whatever its
	 * parent allows; this replaces the view's current measured size.
	 */
	public static int getWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * The tab currently shown as selected; changeColor resets it before highlighting the new one.
	 */
	private TextView textView;

	/**
	 * Restores the previous tab's colours, highlights the new one, broadcasts its index, then
	 * finishes the activity with the same slide used by the return button.
	 */
	private void changeColor(TextView changeTextView, int type) {
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);

		changeTextView.setBackgroundColor(this.getResources().getColor(R.color.yeild_color));
		changeTextView.setTextColor(Color.WHITE);
		textView = changeTextView;

		Intent intentSales = new Intent("com.fragment.change");
		intentSales.putExtra("type", type);
		sendBroadcast(intentSales);

		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	/**
	 * Consumes the back key-down and returns true so the default back handling is skipped in
	 * favour of the slide exit; all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret3 = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			ret3 = true;
		} else {
			ret3 = super.onKeyDown(keyCode, event);
		}
		return ret3;
	}
	
	/**
	 * Pairs with onPause; both use the same page name so the start and end events match.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私募专访详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募专访详情");
	}
}
