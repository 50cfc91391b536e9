/*
 * Loads one finance product's details from the server on a background thread and fills a page of
 * text fields and one WebView with them. initData builds a GET request from the intent's "fundId"
 * extra, parses the JSON reply into a FProductIntroduce stored in fPIntroduce, and posts INIT_OK
 * to the handler. The handler runs on the main thread and copies each value into its view.
 * fPIntroduce is the state shared between worker and handler, and initView must run before
 * initData so every view exists when the message arrives.
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.financeproduct.FProductIntroduce;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class FPIntroduceActivity extends Activity implements View.OnClickListener{ 
	
	/**
	 * The only message code the handler acts on; any other what value is ignored.
	 */
	protected static final int INIT_OK = 0;
	
	private LinearLayout layoutIvsManager;
	
	private Button buttonReturn;
	
	private TextView textViewName;
	
	private TextView textViewIvsManager;
	
	private TextView textViewIvsAdviser;
	
	private TextView textViewCycle;
	
	private TextView textViewMoney;
	
	private TextView textViewBuyFee;
	
	private TextView textViewClosePeriod;
	
	private TextView textViewRiskManage;
	
	private TextView textViewAgency;
	
	private TextView textViewBank;
	
	private TextView textViewInvestEnvironment;
	
	private TextView textViewStrategy;
	
	private WebView webViewRansomFee;
	
	/**
	 * Written by the worker thread in initData and read by the handler; stays null when the reply
	 * is null or its success field is not "true".
	 */
	private FProductIntroduce fPIntroduce;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INIT_OK:
				// INIT_OK is also sent when no product was parsed, so this null check is what
				// leaves the layout's initial texts untouched in that case.
				if(fPIntroduce != null){
					textViewName.setText(fPIntroduce.getProductName());
					textViewIvsManager.setText(fPIntroduce.getIvsManager());
					textViewIvsAdviser.setText(fPIntroduce.getIvsAdviser());
					textViewMoney.setText(fPIntroduce.getLeastCash());
					textViewCycle.setText(fPIntroduce.getProductCycle());
					textViewBuyFee.setText(fPIntroduce.getBuyFee());
					textViewClosePeriod.setText(fPIntroduce.getClosePeriod());
					textViewRiskManage.setText(fPIntroduce.getRiskManage());
					textViewAgency.setText(fPIntroduce.getAgency());
					textViewBank.setText(fPIntroduce.getBank());
					textViewInvestEnvironment.setText(fPIntroduce.getInvestEnvironment());
					textViewStrategy.setText(fPIntroduce.getStrategy());
					// The redemption fee goes to a WebView rather than a TextView; setWebviewData
					// wraps it in an HTML page, so markup inside the value is rendered.
					setWebviewData(fPIntroduce.getRansomFee(), webViewRansomFee);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_product_introduce);
		
		initView();
		
		initData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(FPIntroduceActivity.this, buttonReturn.getText().toString(), buttonReturn);
		
		layoutIvsManager = (LinearLayout) findViewById(R.id.layout_ivsManager);
		// When the intent carries isRun=true the whole investment-manager row is hidden; the
		// default false keeps it visible.
		if(getIntent().getBooleanExtra("isRun", false)){
			layoutIvsManager.setVisibility(View.GONE);
		}
		
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewIvsManager = (TextView) findViewById(R.id.textView_ivsManager);
		textViewIvsAdviser = (TextView) findViewById(R.id.textView_ivsAdviser);
		textViewCycle = (TextView) findViewById(R.id.textView_cycle);
		textViewMoney = (TextView) findViewById(R.id.textView_money);
		textViewBuyFee = (TextView) findViewById(R.id.textView_buyFee);
		textViewClosePeriod = (TextView) findViewById(R.id.textView_closePeriod);
		textViewRiskManage = (TextView) findViewById(R.id.textView_riskManage);
		textViewAgency = (TextView) findViewById(R.id.textView_agency);
		textViewBank = (TextView) findViewById(R.id.textView_bank);
		textViewInvestEnvironment = (TextView) findViewById(R.id.textView_investEnvironment);
		textViewStrategy = (TextView) findViewById(R.id.textView_strategy);
		
		webViewRansomFee = (WebView) findViewById(R.id.webView_ransomFee);
		
		buttonReturn.setOnClickListener(this);
		
	}

	private void initData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.finance-server.example/");
					buffer.append("app/company_queryProductDetail.do?");
					// The extra is concatenated as is, so a missing fundId produces the text
					// "fundId=null" in the query.
					buffer.append("fundId="+getIntent().getStringExtra("fundId"));
					System.out.println(buffer.toString());
					String statu = InternetRequest.executeGetRequest(buffer.toString());
					DataConvert.getInstance();
					// A null reply skips parsing but still falls through to send INIT_OK below.
					if (statu != null) {
						JSONObject jsonObject = new JSONObject(statu);
						String success = jsonObject.getString("success");
						if(success.equals("true")){
							 JSONObject json = jsonObject.getJSONObject("product");
							 // Each field becomes "--" when StringUtil.isNull returns true for it,
							 // otherwise some get a unit appended: duration "12" becomes "12个月",
							 // min_sub_amount "50" becomes "50万", subscription_fee "1.5" becomes
							 // "1.5%". The eighth argument is fixed to an empty string.
							 // json.getString throws for a missing key, which lands in the catch
							 // below.
							 fPIntroduce = new FProductIntroduce(
									 StringUtil.isNull(json.getString("fund_name"))?"--":json.getString("fund_name"), 
									 StringUtil.isNull(json.getString("custodian_name"))?"--":json.getString("custodian_name"), 
									 StringUtil.isNull(json.getString("company_name"))?"--":json.getString("company_name"), 
									 StringUtil.isNull(json.getString("duration"))?"--":json.getString("duration")+"个月", 
									 StringUtil.isNull(json.getString("min_sub_amount"))?"--":json.getString("min_sub_amount")+"万", 
									 StringUtil.isNull(json.getString("subscription_fee"))?"--":json.getString("subscription_fee")+"%", 
									 StringUtil.isNull(json.getString("closed_period"))?"--":json.getString("closed_period")+"个月", 
									 "",
									 StringUtil.isNull(json.getString("trust_name"))?"--":json.getString("trust_name"), 
									 StringUtil.isNull(json.getString("broker_name"))?"--":json.getString("broker_name"), 
									 StringUtil.isNull(json.getString("invest_scope"))?"--":json.getString("invest_scope"), 
									 StringUtil.isNull(json.getString("fund_investment_strategy"))?"--":json.getString("fund_investment_strategy"), 
									 StringUtil.isNull(json.getString("redemption_fee"))?"--":json.getString("redemption_fee")+"%");
						}
					} 
					// Posting to the handler moves the view updates onto the main thread; when an
					// exception is thrown above this line is skipped, so no message is sent and
					// the screen keeps its initial texts.
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Builds a full HTML document around message: a style block justifying the body text, the
	 * message itself, then a script setting the body line height to 3, and loads it with no base
	 * URL.
	 */
	private void setWebviewData(String message,WebView webView){
		String head="<html> \n<head> \n<style type=\"text/css\"> \nbody {text-align:justify}\n</style> \n</head> \n<body>";
		// message must be non-null; its bytes in the platform default charset are decoded back as
		// UTF-8, which leaves the text unchanged where the default charset is UTF-8.
		String body=EncodingUtils.getString(message.getBytes(), "UTF-8");
		String end="</body> \n<script>"  +
				"  document.body.style.lineHeight = 3 " +
				"</script> \n </html>";
		webView.getSettings().setDefaultTextEncodingName("UTF -8");   
		webView.loadDataWithBaseURL(null, head+body+end, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			FPIntroduceActivity.this.finish();
			FPIntroduceActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// A back-key press ends the screen with the return button's animation and is consumed;
		// other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page name is fixed and repeated in onPause, so start and end events pair up.
		MobclickAgent.onPageStart("产品中心产品介绍");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("产品中心产品介绍");
	}
}
