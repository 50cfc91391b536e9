/*
 * Shows a single post's detail page for one company. The company header and the post body come
 * from the launching Intent's "companyInfo" and "info" extras, and the comment thread is fetched
 * on a background thread. initView must run before initData, because the request reads the post id
 * from info. The worker parses the JSON into a flat list of PointReply rows and posts it to the
 * main-thread handler. The handler appends the rows to the list shared with the adapter, refreshes
 * the adapter and resizes the ListView so every row shows. The tab labels broadcast a tab index
 * and then close the screen.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PointReplyAdapter;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.entity.privateplacement.PointReply;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 观点详情界面
 */
public class PointDetailActivity extends Activity implements View.OnClickListener {
	private Button buttonReturn;
	private TextView textViewShare;
	private CircleImageView imageViewCompany;
	private TextView textViewCompany;
	private TextView textViewBrowse;
	private TextView textViewAttention;
	private TextView textViewSales;
	private TextView textViewOrder;
	private TextView textViewTeam;
	private TextView textViewPoint;
	private TextView textViewMovie;
	private TextView textViewEmploy;
	private LinearLayout linearLayoutCall;
	private TextView textViewTitle;
	private TextView textViewName;
	private TextView textViewTime;
	private WebView webViewContent;
	private ListView listViewComment;
	private ScrollView scrollViewReply;
	
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	
	/**
	 * Tab label that is currently highlighted. changeColor resets it to black on transparent
	 * before styling the newly tapped label. It starts as textViewPoint.
	 */
	private TextView textView;
	/**
	 * The what code of the message the download thread posts once the replies are parsed.
	 */
	protected static final int INIT_OK = 0;
	private PointReplyAdapter adapter;
	/**
	 * Backing list handed to the adapter. Rows are appended to this same instance so
	 * notifyDataSetChanged picks them up, which means the field must not be reassigned.
	 */
	private ArrayList<PointReply> data = new ArrayList<PointReply>();

	/**
	 * 图片首次显示时的动画
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private CompanyInfo companyInfo;
	/**
	 * Post passed in the Intent. Its id keys the reply request, and its fields fill the title,
	 * author, time and web body.
	 */
	private MarketInfo info;
	
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. A posted
	 * message is handled only after onCreate returns, and by then adapter exists.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:  
				insertData((ArrayList<PointReply>) msg.obj);  
				adapter.notifyDataSetChanged();
				// The height is sized from the rows present at call time, so it must be recomputed
				// after every data change.
				setListViewHeightBasedOnChildren(listViewComment);
				break; 
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_point_detail);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.head) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.head) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
		.build(); // 创建配置过得DisplayImageOption对象
		// initView reads the Intent extras into info before initData starts the thread that uses
		// it.
		initView();
		initData();
		adapter = new PointReplyAdapter(PointDetailActivity.this,data);
		listViewComment.setAdapter(adapter);
		// The list is still empty at this point. The handler repeats this call once rows arrive.
		setListViewHeightBasedOnChildren(listViewComment);
	}
	
	/**
	 * 插入数据
	 * @param arrayList
	 * @Title: insertData
	 */
	private void insertData(ArrayList<PointReply> arrayList) {
		// A null list leaves data unchanged. Otherwise the rows keep server order and are appended
		// after any existing ones.
		if(arrayList != null){
			for (PointReply pointReply : arrayList) {
				data.add(pointReply);
			}
		}
	}

	/**
	 * 动态设置listview高度，使其完整显示所有子项
	 * @param listView
	 * @Title: setListViewHeightBasedOnChildren
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
        // Sums each row's unconstrained measured height, then adds one divider between each pair
        // of rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304
        // px.
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            // Each row is inflated fresh, with no recycled view, only so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }
	
	/**
	 * 初始化数据
	 * @Title: initData
	 */
	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer myUrl = new StringBuffer();
					myUrl.append("http://www.app-host.example/");
					myUrl.append("app/company_queryViewpointDetail.do?");
					// Without info the query carries no vId, and it begins directly with &pageNum.
					if(info != null){
						myUrl.append("vId=" + info.getInfoId());
					}
					myUrl.append("&pageNum=1");
					// Only the first page, holding up to 100 top-level comments, is requested.
					myUrl.append("&pageSize=100");
					System.out.println(myUrl.toString());
					String string = InternetRequest.executeGetRequest(myUrl.toString());
					DataConvert dataConvert = DataConvert.getInstance();
					// A null response posts nothing, so the list stays empty. Any JSON exception
					// is caught below and likewise posts nothing.
					if(string != null){
						JSONObject jsonObject = new JSONObject(string);
						ArrayList<PointReply> arrayList = new ArrayList<PointReply>();
						// If success is not "true", an empty list is still posted.
						if(jsonObject.getString("success").equals("true")){
							JSONObject objectChildPoint = jsonObject.getJSONObject("childPoint");
							JSONArray arrayPage = objectChildPoint.getJSONArray("page");
							for(int i = 0; i < arrayPage.length(); i++){
								JSONObject objectPage = arrayPage.getJSONObject(i);
								
								PointReply pointReply = new PointReply();
								pointReply.setAuthorName(objectPage.getString("userName"));
								pointReply.setCount(objectPage.getString("count"));
								pointReply.setZan(true);
								JSONObject objectDate = objectPage.getJSONObject("publishDate");
								// publishDate is an object whose long time field
								// DataConvert.getDataOne turns into display text.
								pointReply.setTime(dataConvert.getDataOne(objectDate.getLong("time")));
								pointReply.setContent(objectPage.getString("content"));
								
								// Flattens the thread. A comment with replies is added once,
								// followed by one row per reply. Each reply row carries the
								// parent's count and content plus the reply's author, parent name
								// and text, with havChild true. A comment without replies is added
								// with havChild false. For example, comments with 2 and 0 replies
								// yield 1 + 2 + 1 = 4 rows.
								JSONArray arrayReply = objectPage.getJSONArray("reply");
								if(arrayReply.length() > 0){
									arrayList.add(pointReply);
									for(int j = 0; j < arrayReply.length(); j++){
										JSONObject objectReply = arrayReply.getJSONObject(j);
										PointReply pointReplyChild = new PointReply();
										pointReplyChild.setHavChild(true);
										pointReplyChild.setAuthorName(objectReply.getString("authorName"));
										pointReplyChild.setCount(objectPage.getString("count"));
										pointReplyChild.setReplyName(objectReply.getString("parentName"));
										pointReplyChild.setReplyContent(objectReply.getString("content"));
										pointReplyChild.setContent(objectPage.getString("content"));
										pointReplyChild.setZan(true);
										JSONObject objectDate2 = objectReply.getJSONObject("publishDate");
										pointReplyChild.setTime(dataConvert.getDataOne(objectDate2.getLong("time")));
										arrayList.add(pointReplyChild);
									}
								}else {
									pointReply.setHavChild(false);
									arrayList.add(pointReply);
								}
							}
						}
						Message message = new Message();
						message.what = INIT_OK;
						message.obj = arrayList;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}).start();  
	}

	/**
	 * 初始化界面
	 * @Title: initView
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		textViewShare = (TextView) findViewById(R.id.textView_share);
		textViewShare.setOnClickListener(this);
		imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewBrowse = (TextView) findViewById(R.id.textView_browse);
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		textViewSales = (TextView) findViewById(R.id.textView_sales);
		textViewOrder = (TextView) findViewById(R.id.textView_order);
		textViewTeam = (TextView) findViewById(R.id.textView_team);
		textViewPoint = (TextView) findViewById(R.id.textView_point);
		textViewMovie = (TextView) findViewById(R.id.textView_movie);
		textViewEmploy = (TextView) findViewById(R.id.textView_employ);
		linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
		
		buttonReturn.setOnClickListener(this);
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);

		// The point tab starts out highlighted.
		textView = textViewPoint;

		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		webViewContent = (WebView) findViewById(R.id.webView_content);
		listViewComment = (ListView) findViewById(R.id.listView_comment);
		scrollViewReply = (ScrollView) findViewById(R.id.scrollView_reply);
		
		// Both extras are optional. When one is absent, the header or body fields it would fill
		// keep their layout defaults.
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
		if(companyInfo != null){
			imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options, animateFirstListener);
			textViewCompany.setText(companyInfo.getCompanyName());
			textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
			textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
		}
		info = (MarketInfo) getIntent().getSerializableExtra("info");
		if(info != null){
			textViewTitle.setText(info.getTitle());
			textViewName.setText(info.getUserName());
			textViewTime.setText(info.getTime());
			setWebContent(info.getContent());
		}
	}
	
	/**
	 * 设置展示的内容
	 * @param string
	 * @Title: setWebContent
	 */
	private void setWebContent(String string) {
		 WebSettings mSettings = webViewContent.getSettings();
		 mSettings.setDefaultTextEncodingName("UTF -8");
	     // Renders the HTML string itself, with null base and history URLs.
	     webViewContent.loadDataWithBaseURL(null, string, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		
		// Tab indices sent by changeColor: sales 0, order 1, team 2, point 3, movie 4, employ 5.
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			// Sharing needs companyInfo with a share address. The key is companyId + "V" + the
			// post id, or "0" when info is absent; for example, company 12 and post 34 give
			// "12V34", passed with the "3001006_" prefix to appendAddress.
			if (companyInfo != null && companyInfo.getShareAddress() != null)
				ShareUtil.share(companyInfo, "相关资讯详情\n私募微网站", ShareAddressConstants.appendAddress("3001006_", companyInfo.getCompanyId()+"V"+(info!=null?info.getInfoId():"0")), this);
			break;
		case R.id.textView_order:
			changeColor(textViewOrder, 1);
			break;
		case R.id.linearLayout_call:
			// 拨打电话
			PhoneTool.callPhone(this);
			break;
		case R.id.textView_sales:
			changeColor(textViewSales, 0);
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
		default:
			break;
		}
	}

	/**
	 * 改变当前的颜色
	 * @param changeTextView
	 * @param index
	 * @Title: changeColor
	 */
	private void changeColor(TextView changeTextView, int index) {
		// Unhighlights the previous tab and highlights the tapped one. It then broadcasts the
		// index on the "com.fragment.change" action so a receiver can switch to that tab, and
		// closes this screen with the same slide used for back.
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		changeTextView
				.setBackgroundColor(getResources().getColor(R.color.yeild_color));
		changeTextView.setTextColor(Color.WHITE);
		textView = changeTextView;
	
		Intent intentSales = new Intent("com.fragment.change");
		intentSales.putExtra("type", index);
		sendBroadcast(intentSales);
		
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so the screen closes with the slide-out animation rather
		// than the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same page name so that Umeng can pair them.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私募咨询详情页");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募咨询详情页");
	}
}
