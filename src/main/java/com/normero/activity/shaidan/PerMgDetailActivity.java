/*
 * Shows the detail page for one person whose id arrives as the "personnelId" intent extra.
 * onCreate sets up image options and binds the views, then initData fetches JSON on a worker
 * thread, builds a MgDetail into the shared field detail, and posts INIT_OK. The handler then
 * fills the views on the main thread. Because detail stays null until a fetch succeeds, click
 * handlers that need it check for null first. Company profile and philosophy text are not fetched
 * here; they are taken from the incoming intent and passed on to the screens this page opens.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.activity.financeproducts.FPCompanyIntroActivity;
import com.normero.activity.financeproducts.FPTeamIntroduceActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.MgDetail;
import com.normero.tool.AnimationUtil;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PerMgDetailActivity extends Activity implements View.OnClickListener {
	/** 数据获取完成 */
	protected static final int INIT_OK = 0;
	/** 返回按钮 */
	private Button buttonReturn;
	/** 头像 */
	private ImageView imageViewHead;
	/** 姓名 */
	private TextView textViewName;
	/** 职务 */
	private TextView textViewPost;
	/** 从业背景 */
	private TextView textViewBg;
	/** 收益率 */
	private TextView textViewYield;
	/** 股权日期 */
	private TextView textViewTime;
	/** 所属公司 */
	private TextView textViewCompany;
	/** 产品名称 */
	private TextView textViewProduct;
	/** 公司简介 */
	private RelativeLayout relativeLayout1;
	/** 团队介绍 */
	private RelativeLayout relativeLayout2;
	/** 理念介绍 */
	private RelativeLayout relativeLayout3;
	/** 经理产品 */
	private RelativeLayout relativeLayout5;
	/** 图片加载 */
	private ImageLoader imageLoader;
	/** 图片加载动画监听 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/** 图片加载设置 */
	private DisplayImageOptions options;
	/** 经理数据 */
	private MgDetail detail;
	/** 从业背景列表 */
	private String[] mgBgArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_mg_detail);
		// 初始化界面
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disc and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		// Indexed by the background type from the server: type n > 0 reads entry n-1, and any
		// other value reads the last entry.
		mgBgArr = getResources().getStringArray(R.array.mgBackground);
		// Views are bound before the fetch starts, so they are set by the time the handler message
		// is processed.
		initView();
		// 获取数据
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		imageViewHead = (ImageView) findViewById(R.id.imageView_head);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewPost = (TextView) findViewById(R.id.textView_post);
		textViewBg = (TextView) findViewById(R.id.textView_bg);
		textViewYield = (TextView) findViewById(R.id.textView_yield);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewProduct = (TextView) findViewById(R.id.textView_product);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout_5);
		buttonReturn.setOnClickListener(this);
		textViewCompany.setOnClickListener(this);
		textViewProduct.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// The network call runs off the main thread; the views are touched only through the
		// handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.api-server.example/");
					buffer.append("app/company_queryPersonnelDetail.do?");
					// If the extra is absent, string concatenation appends the literal text null.
					buffer.append("personnelId="
							+ getIntent().getStringExtra("personnelId"));
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer
							.toString());
					// A null response leaves detail null, but INIT_OK is still sent below.
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.getString("success").equals("true")) {
							JSONObject obj = jsonObject
									.getJSONObject("personnel");
							JSONObject product = obj
									.getJSONObject("fundProduct");
							// An empty ret_incep (per StringUtil.isNull) gives a yield of 0;
							// otherwise it is parsed as a float. For example "0.1234" becomes
							// 0.1234 and is later shown as 12.34%. A missing key makes getString
							// or getInt throw, which skips the message entirely.
							detail = new MgDetail(obj.getString("photo"),
									obj.getString("personnel_name"),
									obj.getString("position"), 12345, 12345,
									"", obj.getInt("profession_background"),
									StringUtil.isNull(product
											.getString("ret_incep")) ? 0
											: Float.parseFloat(product
													.getString("ret_incep")),
									product.getString("price_date"),
									obj.getString("company_name"),
									obj.getString("company_id"),
									product.getString("fund_short_name"),
									product.getString("fund_id"));
						}
					}
					// Reached on a null response, a non-"true" success flag, or a built detail.
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					// Any exception, such as malformed JSON or a bad float, ends the thread
					// without a message, so the views keep their layout defaults.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// The override runs right after finish so the page slides out to the right.
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// The content comes from the incoming intent, so this entry works even before the fetch
		// completes.
		case R.id.relativeLayout_1:
			Intent intentComIntro = new Intent(this,
					FPCompanyIntroActivity.class);
			intentComIntro.putExtra("title", "公司简介");
			intentComIntro.putExtra("content",
					getIntent().getStringExtra("companyProfile"));
			AnimationUtil.setLayout(R.anim.slide_right_in,
					R.anim.slide_left_out);
			startActivity(intentComIntro);
			break;
		case R.id.relativeLayout_2:
			// The team page needs the company id from the fetched data, so clicks are ignored
			// until it has loaded.
			if (detail != null) {
				Intent intentTeam = new Intent(this,
						FPTeamIntroduceActivity.class);
				intentTeam.putExtra("companyId", detail.getCompanyId());
				intentTeam.putExtra("isTeam", true);
				intentTeam.putExtra("title", "团队介绍");
				intentTeam.putExtra("companyName", detail.getCompanyName());
				AnimationUtil.setLayout(R.anim.slide_right_in,
						R.anim.slide_left_out);
				startActivity(intentTeam);
			}
			break;
		case R.id.relativeLayout_3:
			Intent intentIdeoIntro = new Intent(this,
					FPCompanyIntroActivity.class);
			intentIdeoIntro.putExtra("title", "投资理念");
			intentIdeoIntro.putExtra("content",
					getIntent().getStringExtra("philosopy"));
			AnimationUtil.setLayout(R.anim.slide_right_in,
					R.anim.slide_left_out);
			startActivity(intentIdeoIntro);
			break;
		// Forwards the same personnelId this page was opened with. Unlike the other entries, no
		// transition is set here.
		case R.id.relativeLayout_5: {
			Intent intent = new Intent(this, MgCompanyProductActivity.class);
			intent.putExtra("personnelId",
					getIntent().getStringExtra("personnelId"));
			startActivity(intent);
			break;
		}
		case R.id.textView_company:
			// Opens the company page only once a company id is known, forwarding the profile and
			// philosophy extras received by this page.
			if (detail != null && detail.getCompanyId() != null) {
				Intent intentCompany = new Intent(this,
						PerCompanyDetailActivity.class);
				intentCompany.putExtra("companyName", detail.getCompanyName());
				intentCompany.putExtra("companyId", detail.getCompanyId());
				intentCompany.putExtra("companyProfile",
						getIntent().getStringExtra("companyProfile"));
				intentCompany.putExtra("philosopy",
						getIntent().getStringExtra("philosopy"));
				startActivity(intentCompany);
			}
			break;
		case R.id.textView_product:
			// The fund id comes from the fetched fundProduct object.
			if (detail != null && detail.getProductId() != null) {
				Intent intent = new Intent(this, ProductDetailActivity.class);
				intent.putExtra("fundId", detail.getProductId());
				AnimationUtil.setLayout(R.anim.slide_right_in,
						R.anim.slide_left_out);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 接收信息消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// A null detail means the fetch failed, so the views are left unchanged.
				if (detail != null) {
					imageLoader.displayImage(detail.getImgUrl(), imageViewHead,
							options, animateFirstListener);
					textViewName.setText(detail.getUserName());
					textViewPost.setText(detail.getPost());
					// bgType is expected to be at most mgBgArr.length. For example, type 2 shows
					// mgBgArr[1], and type 0 falls back to the last entry.
					if (detail.getBgType() > 0) {
						textViewBg.setText(mgBgArr[detail.getBgType() - 1]);
					} else {
						textViewBg
								.setText(mgBgArr[mgBgArr.length - 1]);
					}

					// A positive yield is red; zero or negative is green.
					if (detail.getYield() > 0)
						textViewYield.setTextColor(Color.RED);
					else
						textViewYield.setTextColor(Color.GREEN);
					// The yield is stored as a fraction, so it is scaled by 100. The pattern keeps
					// at least one integer digit and two decimals: 0.1234 shows "12.34%", -0.005
					// shows "-0.50%", and 0 shows "0.00%".
					DecimalFormat fnum = new DecimalFormat("##0.00");
					textViewYield.setText(fnum.format(detail.getYield() * 100)
							+ "%");
					textViewTime.setText(detail.getEquityTime());
					textViewCompany.setText(detail.getCompanyName());
					textViewProduct.setText(detail.getProductName());
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng records the session and the time spent on this page.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("经理详情"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Ends the page timing started in onResume, using the same page name.
		MobclickAgent.onPageEnd("经理详情");
	}
}
