/*
 * Shows one company's detail page. onCreate sets up rounded image options and binds the views. It
 * then starts a worker thread that fetches the record named by the "companyId" extra, parses the
 * JSON into the companyInfo field and posts INIT_OK, and the handler copies that field into the
 * views on the main thread. Row taps open follow-up screens: the intro and philosophy rows forward
 * extras this activity itself received, so they work before loading ends, while the team,
 * private-view and product rows act only once companyInfo is set.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Intent;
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
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司详情界面
 * 
 */
public class PerCompanyDetailActivity extends Activity implements View.OnClickListener {

	private Button buttonReturn;
	/**
	 * Written by the loader thread and read by the handler and onClick; it stays null until a
	 * response with success "true" is parsed, which is why every reader checks it first.
	 */
	private CompanyInfo companyInfo;
	private ImageView imageViewCompany;
	private TextView textViewCompany, textViewCompanyShort, textViewArea, textViewTime, textViewMoney, textViewCode, textViewPerson;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5;
	private TextView textViewAttention, textViewStore;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected static final int INIT_OK = 0;

	/**
	 * Created during activity construction, so it is bound to the main looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// INIT_OK is also posted when the response was null or not successful; companyInfo
				// is then still null and the views keep their layout defaults.
				if (companyInfo != null) {
					imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options, animateFirstListener);
					textViewCompany.setText(companyInfo.getCompanyName());
					textViewCompanyShort.setText(companyInfo.getCompanyShortName());
					textViewArea.setText(companyInfo.getRegionName());
					textViewTime.setText(companyInfo.getEstablishDate());
					// Adds the ten-thousand unit; an empty capital was stored as "--", so the view
					// shows "--万".
					textViewMoney.setText(companyInfo.getRegisteredCapital() + "万");
					textViewCode.setText(companyInfo.getRegisterCode());
					// Only the first team member is shown, and tapping that name opens their
					// detail. With no team the text is "--" and the background is cleared (colour
					// 0 is fully transparent).
					if (companyInfo.getTeamArr() != null && companyInfo.getTeamArr().size() > 0) {
						textViewPerson.setText(companyInfo.getTeamArr().get(0).getName());
					} else {
						textViewPerson.setText("--");
						textViewPerson.setBackgroundColor(0);
					}

					textViewAttention.setText("关注量" + "  " + String.valueOf(companyInfo.getBroseCount()));
					textViewStore.setText("粉丝量" + "  " + String.valueOf(companyInfo.getAttentionCount()));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_company_detail);
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disc and drawn with a corner radius of 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)
		.showImageOnFail(R.drawable.head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
		.build();
		// initView runs first so the views exist before any loader result can reach the handler.
		initView();
		initData();
	}

	/**
	 * 获取公司信息
	 */
	private void initData() {
		// The request runs off the main thread. Any exception, such as a missing JSON key, is only
		// printed, and INIT_OK is then never sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("http://www.sample-site.example/");
					stringBuffer.append("app/company_companyDetail.do?");
					// If the extra is absent, string concatenation sends the literal text "null"
					// as the id.
					stringBuffer.append("companyId=" + getIntent().getStringExtra("companyId"));
					System.out.println(stringBuffer.toString());
					String value = InternetRequest.executeGetRequest(stringBuffer.toString());
					
					DataConvert dataConvert = DataConvert.getInstance();
					
					if (value != null) {
						JSONObject object = new JSONObject(value);
						// getString returns a JSON boolean true as "true", so either a string or a
						// boolean value passes this check.
						if (object.getString("success").equals("true")) {
							JSONObject companyInfoObject = object.getJSONObject("companyInfo");

							String establishDate = "";// 公司成立日期
							// The date is read only when establish_date is a JSON object; its
							// "time" millisecond value is formatted by getDataOne. Any other shape
							// leaves the date as an empty string.
							if (companyInfoObject.opt("establish_date") instanceof JSONObject) {
								JSONObject establishDateObject = companyInfoObject.getJSONObject("establish_date");
								establishDate = dataConvert.getDataOne(establishDateObject.getLong("time"));
							}
							
							ArrayList<FPTeamIntroduce> teamArr = new ArrayList<FPTeamIntroduce>();// 团队数组
							// Team entries keep only personnel_id and personnel_name; the other
							// constructor fields are null. A missing or non-array "team" gives an
							// empty list.
							if (companyInfoObject.opt("team") instanceof JSONArray) {
								JSONArray teamArray = companyInfoObject.getJSONArray("team");
								for (int j = 0; j < teamArray.length(); j++) {
									JSONObject teamObject = teamArray.getJSONObject(j);
									FPTeamIntroduce teamIntroduce = new FPTeamIntroduce(teamObject.getString("personnel_id"), null, null, null, teamObject.getString("personnel_name"), null, null);
									teamArr.add(teamIntroduce);
								}
							}

							// An empty photo becomes "--"; otherwise the site prefix is joined to
							// the path with every "/hby/" removed, e.g. "/hby/img/a.png" becomes
							// "img/a.png". An empty registered_capital also becomes "--".
							companyInfo = new CompanyInfo(companyInfoObject.getString("company_id"), 
									companyInfoObject.getString("company_name"), 
									companyInfoObject.getString("company_short_name"),
									StringUtil.isNull(companyInfoObject.getString("photo")) ? "--" :"http://www.sample-site.example/" + companyInfoObject.getString("photo").replaceAll("/hby/", ""),
											companyInfoObject.getString("regionName"), 
											companyInfoObject.getString("register_code"), 
											establishDate, 
											StringUtil.isNull(companyInfoObject.getString("registered_capital")) ? "--" :companyInfoObject.getString("registered_capital"), 
													teamArr, 
													companyInfoObject.getInt("attention2"), 
													companyInfoObject.getInt("attention1"), 12345, null, null, null, null, null);

						}
					}
					// Reached after parsing or after a null response, but not after an exception.
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		
		imageViewCompany = (ImageView) findViewById(R.id.imageView_company);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		textViewStore = (TextView) findViewById(R.id.textView_store);
		textViewCompanyShort = (TextView) findViewById(R.id.textView_company_short);
		textViewArea = (TextView) findViewById(R.id.textView_area);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewMoney = (TextView) findViewById(R.id.textView_money);
		textViewCode = (TextView) findViewById(R.id.textView_code);
		textViewPerson = (TextView) findViewById(R.id.textView_person);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout_4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout_5);

		textViewPerson.setOnClickListener(this);

		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// Finishes with a slide-out that mirrors the slide-in used when opening the follow-up
			// screens.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
			
		case R.id.relativeLayout_1:
			Intent intentComIntro = new Intent(this, FPCompanyIntroActivity.class);
			intentComIntro.putExtra("title", "公司简介");
			// The intro text comes from this activity's own "companyProfile" extra, not from the
			// fetched record.
			intentComIntro.putExtra("content", getIntent().getStringExtra("companyProfile"));
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentComIntro);
			break;

		case R.id.relativeLayout_2:
			// Needs the loaded record, because the team screen is keyed by its company id and
			// name.
			if (companyInfo != null) {
				Intent intentTeam = new Intent(this, FPTeamIntroduceActivity.class);
				intentTeam.putExtra("companyId", companyInfo.getCompanyId());
				intentTeam.putExtra("isTeam", true);
				intentTeam.putExtra("title", "团队介绍");
				intentTeam.putExtra("companyName", companyInfo.getCompanyName());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentTeam);
			}
			break;

		case R.id.relativeLayout_3:
			Intent intentIdeoIntro = new Intent(this, FPCompanyIntroActivity.class);
			intentIdeoIntro.putExtra("title", "投资理念");
			intentIdeoIntro.putExtra("content", getIntent().getStringExtra("philosopy"));
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentIdeoIntro);
			break;

		case R.id.relativeLayout_4:
			// Also requires a non-null company id before opening the private view.
			if (companyInfo != null && companyInfo.getCompanyId() != null) {
				Intent intentPri = new Intent(this, PrivateViewActivity.class);
				intentPri.putExtra("companyId", companyInfo.getCompanyId());
				startActivity(intentPri);
			}
			break;

		case R.id.relativeLayout_5:
			if (companyInfo != null) {
				Intent intentProduct = new Intent(this, CompanyProductActivity.class);
				intentProduct.putExtra("companyId", companyInfo.getCompanyId());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentProduct);
			}
			break;

		case R.id.textView_person:
			// The same non-empty team check as the handler, so only the displayed first member can
			// be opened; their id and this screen's profile and philosophy extras are passed on.
			if (companyInfo != null && companyInfo.getTeamArr() != null && companyInfo.getTeamArr().size() > 0) {
				Intent intentMg = new Intent(this, PerMgDetailActivity.class);
				intentMg.putExtra("personnelId", companyInfo.getTeamArr().get(0).getUserId());
				intentMg.putExtra("companyProfile", getIntent().getStringExtra("companyProfile"));
				intentMg.putExtra("philosopy", getIntent().getStringExtra("philosopy"));
				startActivity(intentMg);
			}
			break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		// The page name passed here must match the one passed to onPageEnd in onPause so the visit
		// is paired.
		MobclickAgent.onPageStart("公司详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("公司详情");
	}
}
