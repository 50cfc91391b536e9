/*
 * Shows the booking details of one private fund product: a company header taken from the
 * "companyInfo" Serializable extra, and product fields fetched from the server for the "fundId"
 * extra. initData runs the GET request on a background thread, parses the JSON into fPIntroduce,
 * and posts INIT_OK to handler. The handler then fills the TextViews and the redemption-fee
 * WebView on the main thread. Tapping a tab in the bar highlights it, broadcasts
 * "com.fragment.change" with a type index and closes this screen. The textView field carries the
 * currently highlighted tab from one changeColor call to the next.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.entity.financeproduct.FProductIntroduce;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 产品预约详情
 *
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code sent by the loading thread when it ends without an exception; the handler acts
	 * on no other value.
	 */
	protected static final int INIT_OK = 0;
	/** ImageLoader相关 */
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/** 界面元素 */
	private Button buttonReturn;
	private TextView textViewShare;
	private CircleImageView imageViewCompany;
	private TextView textViewCompany, textViewAttention,textViewBrowse;
	private TextView textViewSales, textViewOrder, textViewTeam, textViewPoint,
			textViewMovie, textViewEmploy;
	private TextView textView;
	private LinearLayout linearLayoutCall;
	/** 每个产品预约界面的简介 参数 */
	private TextView textViewName, textViewIvsManager, textViewIvsAdviser,
			textViewCycle, textViewBuyFee, textViewClosePeriod,
			textViewRiskManage, textViewAgency, textViewBank,
			textViewInvestEnvironment, textViewStrategy;
	private WebView webViewRansomFee;
	/** 该产品预约信息 */
	private FProductIntroduce fPIntroduce;
	/**
	 * 公司信息
	 */
	private CompanyInfo companyInfo;
	/**
	 * 投资经理布局
	 */
    private LinearLayout layoutIvsManager;
	/**
	 * 加载界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		/** ImageLoad的参数设置 */
		imageLoader = ImageLoader.getInstance();
		// Must be built before initView runs, because initView passes these options to
		// displayImage for the company logo; the head drawable covers the stub, an empty URI and a
		// failed load, and corners are rounded with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		/** 初始化 */
		initView();
		// initData comes after initView because the handler writes into the views that initView
		// looks up.
		initData();
	}
	/**
	 * 初始化元素
	 */
	private void initView() {
		/** 顶端元素 */
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		textViewShare = (TextView) findViewById(R.id.textView_share);
		textViewShare.setOnClickListener(this);
		// 公司简介
		imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewBrowse=(TextView) findViewById(R.id.textView_browse);
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		// 选择界面元素
		textViewSales = (TextView) findViewById(R.id.textView_sales);
		textViewOrder = (TextView) findViewById(R.id.textView_order);
		textViewTeam = (TextView) findViewById(R.id.textView_team);
		textViewPoint = (TextView) findViewById(R.id.textView_point);
		textViewMovie = (TextView) findViewById(R.id.textView_movie);
		textViewEmploy = (TextView) findViewById(R.id.textView_employ);
		// 拨打电话
		linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
		//设置监听事件
		buttonReturn.setOnClickListener(this);
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);
		// 初始化TextView
		textView = textViewOrder;
		// If the extra is missing, the header keeps its layout defaults and the share tap in
		// onClick does nothing.
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
				if (companyInfo != null) {
					imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options, animateFirstListener);
					textViewCompany.setText(companyInfo.getCompanyName());
					textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
					textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
				}
		layoutIvsManager = (LinearLayout) findViewById(R.id.layout_ivsManager);
        // The investment-manager row is hidden only when "isRun" is true; the extra defaults to
        // false, so the row shows otherwise.
        boolean isRun=getIntent().getBooleanExtra("isRun", false);
        if (isRun) {
        	layoutIvsManager.setVisibility(View.GONE);
		}
		/** 每个产品预约的简介 */
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewIvsManager = (TextView) findViewById(R.id.textView_ivsManager);
		textViewIvsAdviser = (TextView) findViewById(R.id.textView_ivsAdviser);
		textViewCycle = (TextView) findViewById(R.id.textView_cycle);
		textViewBuyFee = (TextView) findViewById(R.id.textView_buyFee);
		textViewClosePeriod = (TextView) findViewById(R.id.textView_closePeriod);
		textViewRiskManage = (TextView) findViewById(R.id.textView_riskManage);
		textViewAgency = (TextView) findViewById(R.id.textView_agency);
		textViewBank = (TextView) findViewById(R.id.textView_bank);
		textViewInvestEnvironment = (TextView) findViewById(R.id.textView_investEnvironment);
		textViewStrategy = (TextView) findViewById(R.id.textView_strategy);
		webViewRansomFee = (WebView) findViewById(R.id.webView_ransomFee);
		/** 界面设置 */
		buttonReturn.setOnClickListener(this);
	}
	
	private void initData() {
		/** 开始请求网络数据 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 构造URL
					StringBuffer requestUrl = new StringBuffer();
					// The fundId is appended as it is, so a missing extra puts the literal text
					// null into the query.
					requestUrl.append("http://www.api-host.example/");
					requestUrl.append("app/company_queryProductDetail.do?");
					requestUrl.append("fundId="+ getIntent().getStringExtra("fundId"));
					System.out.println(requestUrl.toString());
					// 发起请求
					String response = InternetRequest.executeGetRequest(requestUrl.toString());
					if (response != null) {
						// 解析json
						JSONObject jsonObject = new JSONObject(response);
						// Only the exact string "true" builds the product; any other value leaves
						// fPIntroduce null. A missing key makes getString throw, which skips the
						// message entirely.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject jsonObjectFProductIntro = jsonObject
									.getJSONObject("product");// 产品
							// Arguments are positional, so their order has to line up with the
							// constructor's parameters. Each field falls back to "--" when
							// StringUtil.isNull holds for it, and the eighth argument is always an
							// empty string.
							fPIntroduce = new FProductIntroduce(
									StringUtil.isNull(jsonObjectFProductIntro
											.getString("fund_name")) ? "--"
											: jsonObjectFProductIntro
													.getString("fund_name"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("custodian_name")) ? "--"
											: jsonObjectFProductIntro
													.getString("custodian_name"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("company_name")) ? "--"
											: jsonObjectFProductIntro
													.getString("company_name"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("duration")) ? "--"
											: jsonObjectFProductIntro
													.getString("duration"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("min_sub_amount")) ? "--"
											: jsonObjectFProductIntro
													.getString("min_sub_amount"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("subscription_fee")) ? "--"
											: jsonObjectFProductIntro
													.getString("subscription_fee"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("closed_period")) ? "--"
											: jsonObjectFProductIntro
													.getString("closed_period"),
									"",
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("trust_name")) ? "--"
											: jsonObjectFProductIntro
													.getString("trust_name"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("broker_name")) ? "--"
											: jsonObjectFProductIntro
													.getString("broker_name"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("invest_scope")) ? "--"
											: jsonObjectFProductIntro
													.getString("invest_scope"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("fund_investment_strategy")) ? "--"
											: jsonObjectFProductIntro
													.getString("fund_investment_strategy"),
									StringUtil
											.isNull(jsonObjectFProductIntro
													.getString("redemption_fee")) ? "--"
											: jsonObjectFProductIntro
													.getString("redemption_fee"));
						}
					}
					// 向handler发消息
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					// Any exception, including a JSON parse error, ends the thread before the
					// message is sent, so the views keep their layout text.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread after the load. With fPIntroduce still null (failed request or
	 * success not "true") it leaves the screen unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// 初始化控件数据
				if (fPIntroduce != null) {
					textViewName.setText(fPIntroduce.getProductName());
					textViewIvsManager.setText(fPIntroduce.getIvsManager());
					textViewIvsAdviser.setText(fPIntroduce.getIvsAdviser());
					// Units are appended to whatever value came back: a duration of "12" shows as
					// "12个月", a fee of "1.5" as "1.5%", and the "--" fallback shows as "--个月".
					textViewCycle.setText(fPIntroduce.getProductCycle() + "个月");
					textViewBuyFee.setText(fPIntroduce.getBuyFee() + "%");
					textViewClosePeriod.setText(fPIntroduce.getClosePeriod()
							+ "个月");
					textViewRiskManage.setText(fPIntroduce.getRiskManage());
					textViewAgency.setText(fPIntroduce.getAgency());
					textViewBank.setText(fPIntroduce.getBank());
					textViewInvestEnvironment.setText(fPIntroduce
							.getInvestEnvironment());
					textViewStrategy.setText(fPIntroduce.getStrategy());
					// The redemption fee is rendered as HTML in the WebView instead of as plain
					// text like the other fields.
					setWebviewData(fPIntroduce.getRansomFee(), webViewRansomFee);
				}
				break;
			}
		}
	};
	/**
	 * 为webview设置数据
	 */
	private void setWebviewData(String data, WebView webView) {
		// Uses the same page template as the company intro screen: a justified body, with the line
		// height set to 3 by a script placed after the body.
		String html = "<html> \n" + "<head> \n"
				+ "<style type=\"text/css\"> \n" + "body {text-align:justify}\n"
				+ "</style> \n" + "</head> \n" + "<body>"
				+ EncodingUtils.getString(data.getBytes(), "UTF-8") + "</body> \n"
				+ "<script>  document.body.style.lineHeight = 3 </script> \n" + " </html>";
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:// 关闭该页面
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.textView_share:// 分享产品该界面
			// Sharing needs both companyInfo and a non-null share address. The link suffix joins
			// the company id and fundId, so id 12 and fund "F9" give "12F9" after the fixed
			// prefix.
			if (companyInfo != null&&companyInfo.getShareAddress()!=null) {
				ShareUtil.share(companyInfo, "产品预约详情\n私募微网站",ShareAddressConstants.appendAddress("3001003_", companyInfo.getCompanyId()+getIntent().getStringExtra("fundId") ), this);
			}
			break;
		case R.id.textView_order:// 预备产品信息详情页
			// Each tab sends a fixed index: sales 0, order 1, team 2, point 3, movie 4, employ 5.
			changeColor(textViewOrder, 1);
			break;
		case R.id.linearLayout_call:// 拨打电话
			PhoneTool.callPhone(this);
			break;
		case R.id.textView_sales:// 销售团队
			changeColor(textViewSales, 0);
			break;
		case R.id.textView_team:// 管理团队
			changeColor(textViewTeam, 2);
			break;
		case R.id.textView_point:// 公司营销点
			changeColor(textViewPoint, 3);
			break;
		case R.id.textView_movie:// 公司视频
			changeColor(textViewMovie, 4);
			break;
		case R.id.textView_employ:// 公司招聘
			changeColor(textViewEmploy, 5);
			break;
		default:
			break;
		}
	}
    /**
     * 将前一个选中的TextView恢复为透明背景、黑色字体，新选中的设为高亮背景、白色字体，并广播切换fragment
     * @param changeTextView 改变的TextView
     * @param type 不同的fragment
     */
	private void changeColor(TextView changeTextView, int type) {
		// The old tab is reset before the new one is painted, so tapping the already highlighted
		// tab leaves it highlighted.
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		changeTextView.setBackgroundColor(getResources().getColor(R.color.yeild_color));
		changeTextView.setTextColor(Color.WHITE);
		textView = changeTextView;
		// Any receiver registered for this action gets the tab index in the "type" extra. This
		// screen then finishes, so the new highlight is shown only until it closes.
		Intent intentSales = new Intent("com.fragment.change");
		intentSales.putExtra("type", type);
		sendBroadcast(intentSales);
		// 结束活动
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back the same way as the return button: finish with the slide animation, and
		// consume only the key-down.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 结束活动
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 友盟
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause under the same page name so the analytics agent can
		// time the visit.
		MobclickAgent.onPageStart("私募产品预约详情页");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募产品预约详情页");
	}

}
