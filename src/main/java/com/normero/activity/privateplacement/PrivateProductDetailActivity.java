/*
 * Shows a private fund's details. onCreate takes a FProductIntroduce from the "introduce" extra as
 * the starting value, then a background thread requests the product by the "fundId" extra. On
 * success it replaces that object with fields parsed from the "product" JSON, putting "--"
 * wherever StringUtil.isNull reports a value, and then messages the handler. The handler fills the
 * text views and loads the redemption-fee HTML into a WebView. The back key finishes the screen
 * with a reverse slide animation.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.entity.financeproduct.FProductIntroduce;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class PrivateProductDetailActivity extends Activity {
	private TextView textViewName;//名称
	private TextView textViewIvsManager;//投资经理
	private TextView textViewIvsAdviser;//投资顾问
	private TextView textViewCycle;//产品周期
	private TextView textViewBuyFee;//申购费
	private TextView textViewClosePeriod;//封闭期
	private TextView textViewRiskManage;//风险管理
	private TextView textViewAgency;//募集机构
	private TextView textViewBank;//托管行
	private TextView textViewInvestEnvironment;//投资环境
	private TextView textViewStrategy;//交易策略
	private WebView webViewRansomFee;//浮动赎回费
	/**
	 * Written by the worker thread, then read by the handler after INIT_OK.
	 */
	private FProductIntroduce fPIntroduce;
	private LinearLayout layoutIvsManager;
	protected static final int INIT_OK = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_product_detail);
		fPIntroduce = (FProductIntroduce) getIntent().getSerializableExtra("introduce");
		initView();
		initData();
	}
	
	private void initView(){
		layoutIvsManager = (LinearLayout) findViewById(R.id.layout_ivsManager);
		// When the "isRun" extra is true the investment manager row is hidden.
		if(getIntent().getBooleanExtra("isRun", false)){
			layoutIvsManager.setVisibility(View.GONE);
		}
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewIvsManager = (TextView) findViewById(R.id.textView_ivsManager);
		textViewIvsAdviser = (TextView) findViewById(R.id.textView_ivsAdviser);
		textViewCycle = (TextView) findViewById(R.id.textView_cycle);
		textViewBuyFee = (TextView) findViewById(R.id.textView_buyFee);
		textViewClosePeriod  = (TextView) findViewById(R.id.textView_closePeriod);
		textViewRiskManage = (TextView) findViewById(R.id.textView_riskManage);
		textViewAgency = (TextView) findViewById(R.id.textView_agency);
		textViewBank = (TextView) findViewById(R.id.textView_bank);
		textViewInvestEnvironment = (TextView) findViewById(R.id.textView_investEnvironment);
		textViewStrategy = (TextView) findViewById(R.id.textView_strategy);
		webViewRansomFee = (WebView) findViewById(R.id.webView_ransomFee);
	}
	
	private void initData(){
		// Each call starts a new thread, so the request stays off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append("http://www.fundsite.example/");
					sb.append("app/company_queryProductDetail.do?");
					// A missing extra is concatenated as the text "null".
					sb.append("fundId="+getIntent().getStringExtra("fundId"));//拼接URL
					System.out.println(sb.toString());
					String json = InternetRequest.executeGetRequest(sb.toString());
					DataConvert.getInstance();
					// A null response or a success value other than "true" keeps the object from
					// the intent; the message at the end is sent in every case.
					if(json!=null){
						JSONObject jsonObject = new JSONObject(json);////首先把json字符串转换成json对象
						String success = jsonObject.getString("success");
						if(success.equals("true")){//判断success是否是成功状态
							JSONObject obj = jsonObject.getJSONObject("product");//取product对象
							// The eighth constructor argument is always an empty string; the
							// others follow the JSON keys in this order.
							fPIntroduce = new FProductIntroduce(
									StringUtil.isNull(obj.getString("fund_name"))?"--":obj.getString("fund_name"),
									StringUtil.isNull(obj.getString("custodian_name"))?"--":obj.getString("custodian_name"),
									StringUtil.isNull(obj.getString("company_name"))?"--":obj.getString("company_name"),
									StringUtil.isNull(obj.getString("duration"))?"--":obj.getString("duration"),
									StringUtil.isNull(obj.getString("min_sub_amount"))?"--":obj.getString("min_sub_amount"),
									StringUtil.isNull(obj.getString("subscription_fee"))?"--":obj.getString("subscription_fee"),
									StringUtil.isNull(obj.getString("closed_period"))?"--":obj.getString("closed_period"),//封闭期
									"",
									StringUtil.isNull(obj.getString("trust_name"))?"--":obj.getString("trust_name"),//托管行
									StringUtil.isNull(obj.getString("broker_name"))?"--":obj.getString("broker_name"),
									StringUtil.isNull(obj.getString("invest_scope"))?"--":obj.getString("invest_scope"),//投资环境
									StringUtil.isNull(obj.getString("fund_investment_strategy"))?"--":obj.getString("fund_investment_strategy"),//投资策略
									StringUtil.isNull(obj.getString("redemption_fee"))?"--":obj.getString("redemption_fee")//赎回费
									);
						}
					}
					// Sent whether or not the object was replaced, so the screen always fills from
					// whatever fPIntroduce holds.
					handler.sendEmptyMessage(INIT_OK);
				}catch (Exception e) {
					// A parse failure still sends the message, so the screen shows the object
					// passed in the "introduce" extra, if any.
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_OK);
				}
			}
		}).start();
	}
	/*UI刷新 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// Null only when neither the extra nor the response supplied an object; the views
				// then keep their layout text.
				if(fPIntroduce!=null){
					textViewName.setText(fPIntroduce.getProductName());
					textViewIvsManager.setText(fPIntroduce.getIvsManager());
					textViewIvsAdviser.setText(fPIntroduce.getIvsAdviser());
					// Units are appended to the raw value: a duration of "12" shows as "12个月", and
					// "--" shows as "--个月".
					textViewCycle.setText(fPIntroduce.getProductCycle() + "个月");
					// A fee of "1.5" displays as "1.5%".
					textViewBuyFee.setText(fPIntroduce.getBuyFee() + "%");
					textViewClosePeriod.setText(fPIntroduce.getClosePeriod() + "个月");
					textViewRiskManage.setText(fPIntroduce.getRiskManage());
					textViewAgency.setText(fPIntroduce.getAgency());
					textViewBank.setText(fPIntroduce.getBank());
					textViewInvestEnvironment.setText(fPIntroduce.getInvestEnvironment());
					textViewStrategy.setText(fPIntroduce.getStrategy());
					setWebviewData(fPIntroduce.getRansomFee(), webViewRansomFee);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 将html字符传赋予webview
	 * @param webView
	 */
	@SuppressWarnings("deprecation")
	private void setWebviewData(String html, WebView webView){
		//获取的网页数据添加到webView
		webView.getSettings().setDefaultTextEncodingName("UTF -8");
		// Wraps the fragment in a page with justified body text; the trailing script sets the line
		// height to 3 after the body is parsed.
		String data1 = "<html> \n<head> \n<style type=\"text/css\"> \n" +
				"body {text-align:justify}\n</style> \n</head> \n<body>" + 
			            EncodingUtils.getString(html.getBytes(), "UTF-8") +
			            "</body> \n<script>  document.body.style.lineHeight = 3 </script> \n </html>";
		// loadDataWithBaseURL is given the encoding because the text contains non-ASCII
		// characters.
		webView.loadDataWithBaseURL(null, data1, "text/html", "UTF-8", null);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the key-down event of the back key is consumed; every other key goes to the default
		// handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			finish();
			// overridePendingTransition takes effect only when called right after finish, giving
			// the slide back to the previous screen.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking (onResume/onPause) and page tracking (onPageStart/onPageEnd) are both
		// paired across these two callbacks.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私募产品详情"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募产品详情");
	}
}
