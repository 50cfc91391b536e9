/*
 * Shows one market news item: the title and time come from the serializable "info" extra, while
 * the body and read count are fetched on a background thread using the "vId" extra. The worker
 * stores its parsed result in the detail field. Every path, whether success, failure or exception,
 * then posts INITDATA_OK to the main-thread handler. The handler fills the web view and read count
 * only when detail was set, so a failed request leaves those parts at their layout defaults.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.PhoneMatch;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.entity.talk.MarketPointDetail;
import com.normero.tool.ShareUtil;
import com.normero.tool.TalkTool;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 资讯详情
 */
public class MarketInfoDetailAcitivty extends Activity{
	//返回
	private Button buttonReturn;
	//标题
	private TextView textViewTitle;
	//阅读量
	private TextView  textViewReading;
	//时间
	private TextView  textViewTime;
	//分享
	private View viewShare;
	//内容
	private WebView webView;
	//获取详情成功
	protected static final int INITDATA_OK = 0;
	//数据
	private MarketPointDetail detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketinfo_detail);
		//初始化
		initView();
		//获取内容
		getContent();
		// Title and time do not wait for the request, so they appear at once; without the extra
		// they keep the layout's text.
		MarketInfo marketInfo=(MarketInfo)getIntent().getSerializableExtra("info");
		if(marketInfo!=null){
			textViewTitle.setText(marketInfo.getTitle());
			textViewTime.setText(marketInfo.getTime());
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		//返回
		buttonReturn=(Button)findViewById(R.id.button_return);
		ImageSpanTool.setText(this,buttonReturn.getText().toString(),buttonReturn);
		//标题
		textViewTitle=(TextView)findViewById(R.id.textView_title);
		textViewReading=(TextView)findViewById(R.id.textView_reading);
		textViewTime=(TextView)findViewById(R.id.textView_time);
		//内容
		webView=(WebView)findViewById(R.id.webView_content);
		// Wide viewport with overview mode lays the page out at its own width and zooms out to fit
		// the screen; zoom is enabled so the reader can scale back in.
		WebSettings webSettings=webView.getSettings();
		webSettings.setUseWideViewPort(true);    
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		//分享
		viewShare=findViewById(R.id.view_share);
		//返回
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
		//分享
		viewShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra is read again on each click rather than kept in a field; when it is
				// absent the click does nothing, and otherwise the share address is built from the
				// fixed prefix and the item's infoId.
				MarketInfo info=(MarketInfo)getIntent().getSerializableExtra("info");
				if(info==null){
					return;
				}
				ShareUtil.share(info.getTitle(), info.getDigest(),
						ShareAddressConstants.appendAddress("3002002_", String.valueOf(info.getInfoId())), MarketInfoDetailAcitivty.this);
			}
		});
	}
	
	/**
	 * 设置webView
	 */
	private void setWebContent(String content){
		WebSettings webSettings=webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF -8");
		// The content is passed as inline HTML, so the markup from replaceImg is rendered directly.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
	
	/**
	 * 获取详情
	 */
	private void getContent(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.app-server.example/");
				url.append("app/news_queryNewsById.do?");
				// A missing "vId" extra requests newsId=0.
				url.append("newsId=" + getIntent().getIntExtra("vId", 0));
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url.toString());
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						// Only a "success" value of "true" sets detail; otherwise detail stays
						// null and the handler skips the update.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject object = jsonObject.getJSONObject("msg");
							DataConvert convert=DataConvert.getInstance();
							detail=new MarketPointDetail(object.getString("title"), object.getString("content"), PhoneMatch.match(object.getString("authorName")), "http://www.app-server.example/"+object.getString("imgPath").replaceAll("/hby/", ""), object.getInt("reads"), 0, convert.getDataOne1(object.getString("createDate")));
						}
						handler.sendEmptyMessage(INITDATA_OK);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread, where views may be changed; the worker thread itself never touches views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    switch (msg.what) {
			case INITDATA_OK:
				if(detail!=null){
					setWebContent(TalkTool.replaceImg(detail.getContent()));
					textViewReading.setText(String.valueOf(detail.getViews()));
				}
				break;
			default:
				break;
			}
		};
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed, so leaving uses the same slide animation as
		// the return button; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed on start and end so the analytics library can pair them
		// into one page visit.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("市场资讯详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("市场资讯详情");
	}
}
