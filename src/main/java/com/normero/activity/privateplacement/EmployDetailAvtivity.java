/*
 * Shows a job detail page as a two-tab TabActivity, with a company header filled from the
 * "companyInfo" extra. onCreate binds the views, sets up the radio group that switches tabs by
 * tag, and then calls downData. downData fetches the post's theme and content on a thread pool.
 * The handler builds both tabs only after the fetch completes, so the tabs do not exist until
 * INIT_OK arrives. The side items highlight themselves, broadcast their index and close the
 * screen. The share item builds a share address from the company and post identifiers.
 */
package com.normero.activity.privateplacement;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.PhoneTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 职位详情
 * 
 */
public class EmployDetailAvtivity extends TabActivity implements
		View.OnClickListener {
	private Button buttonReturn;
	private RadioGroup group;
	private RadioButton radio1;
	private RadioButton radio2;
	private TabHost tabHost;
	private TextView textViewShare;
	private ExecutorService executorService;
	private String title;
	private String content;
	/**
	 * The only message code; it is sent after the fetch whether or not the response succeeded.
	 */
	protected static final int INIT_OK = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleImageView imageViewCompany;
	private TextView textViewCompany, textViewBrowse, textViewAttention,
			textViewSales, textViewOrder, textViewTeam, textViewPoint,
			textViewMovie, textViewEmploy;
	private TextView textView;
	private LinearLayout linearLayoutCall;
	/**
	 * Comes from the intent and may be null. The header, the company tab's intro and sharing are
	 * all skipped in that case.
	 */
	private CompanyInfo companyInfo;
	/**
	 * These tags link the radio selection to the tabs. The checked-change listener and the handler
	 * must use the same strings.
	 */
	private final String POST_DETAIL = "职位详情";
	private final String COMPANY_DETAIL = "公司详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_employ_detail);
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		executorService = Executors.newCachedThreadPool();
		ActivityControl.add(EmployDetailAvtivity.this);
		initView();
		group = (RadioGroup) findViewById(R.id.main_radio);
		radio1 = (RadioButton) findViewById(R.id.radio_1);
		radio2 = (RadioButton) findViewById(R.id.radio_2);
		tabHost = getTabHost();
		// Calls setCurrentTabByTag, which finds a tab only once the handler has added both tabs.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_1:
					radio1.setTextColor(Color.WHITE);
					radio2.setTextColor(getResources().getColor(
							R.color.navigation_color));
					group.setBackgroundResource(R.drawable.sales_detail_1);
					tabHost.setCurrentTabByTag(POST_DETAIL);
					break;
				case R.id.radio_2:
					radio1.setTextColor(getResources().getColor(
							R.color.navigation_color));
					radio2.setTextColor(Color.WHITE);
					group.setBackgroundResource(R.drawable.sales_detail_2);
					tabHost.setCurrentTabByTag(COMPANY_DETAIL);
					break;

				default:
					break;
				}
			}
		});
		downData();
	};

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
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
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);
		// Tracks the currently highlighted side item, which starts as the employ item. changeColor
		// uses it to clear the old highlight before moving it.
		textView = textViewEmploy;
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra(
				"companyInfo");
		if (companyInfo != null) {
			imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany,
					options, animateFirstListener);
			textViewCompany.setText(companyInfo.getCompanyName());
			textViewAttention.setText(String
					.valueOf(companyInfo.getAttentionCount()));
			textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
		}
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Sends "id" as a string extra and "view" as an int extra that defaults to 0.
	 */
	private void downData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.portal.example/");
					buffer.append("app/video_queryRecruitmentDetail.do?");
					buffer.append("id="
							+ getIntent().getStringExtra("id"));
					buffer.append("&view=" + getIntent().getIntExtra("view", 0));
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer
							.toString());
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						// When success is not "true", title and content stay null and INIT_OK is
						// still sent. The tabs are then built with null extras.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject msg = jsonObject.getJSONObject("msg");
							title = msg.getString("theme");
							content = msg.getString("content");
						}
					}
					// Skipped when an exception is thrown above, and then no tabs are ever added.
					handler.sendEmptyMessage(INIT_OK);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Runs on the UI thread, so it can add tabs and start the embedded activities there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_OK:
				Intent intentChart = new Intent(EmployDetailAvtivity.this,
						PostDetailAvtivity.class);
				intentChart.putExtra("title", title);
				intentChart.putExtra("content", content);
				tabHost.addTab(tabHost.newTabSpec(POST_DETAIL)
						.setIndicator(POST_DETAIL).setContent(intentChart));
				// 公司
				Intent intentDetail = new Intent(EmployDetailAvtivity.this,
						EmpolyCompanyIntroAvtivity.class);
				// Without company info, the company tab is still added but gets no "intro" extra.
				if (companyInfo != null) {
					intentDetail.putExtra("intro",
							companyInfo.getCompanyProfile());
				}
				tabHost.addTab(tabHost.newTabSpec(COMPANY_DETAIL)
						.setIndicator(COMPANY_DETAIL)
						.setContent(intentDetail));
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			// 转发公司信息
			if (companyInfo != null && companyInfo.getShareAddress() != null) {
				share(ShareAddressConstants.appendAddress("3001008_",
						companyInfo.getCompanyId() 
						+ "I"
						+ getIntent().getStringExtra("id")
						+ "V"
						+ getIntent().getIntExtra("view", 0)));
			}
			break;
		case R.id.textView_order:// 排名
			changeColor(textViewOrder, 1);
			break;
		case R.id.linearLayout_call:// 拨打电话
			PhoneTool.callPhone(EmployDetailAvtivity.this);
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
	 * Indexes 0 to 5 map to sales, order, team, point, movie and employ. The index is broadcast
	 * with action "com.fragment.change", and then this screen finishes. The highlight change is
	 * visible only until the exit animation ends.
	 */
	private void changeColor(TextView changeTextView, int type) {
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		changeTextView.setBackgroundColor(getResources().getColor(
				R.color.yeild_color));
		changeTextView.setTextColor(Color.WHITE);
		textView = changeTextView;
		Intent intentSales = new Intent("com.fragment.change");
		intentSales.putExtra("type", type);
		sendBroadcast(intentSales);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * 一键分享
	 * 
	 * @param content
	 */
	private void share(String content) {
		// Reads companyInfo without a null check. The only caller checks it first.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(companyInfo.getCompanyName());
		// titleUrl 跳转链接
		oks.setTitleUrl(content);
		// text是分享文本
		oks.setText("产品详情");
		oks.setImageUrl(companyInfo.getImgUrl());
		oks.setUrl(content);

		// 启动分享GUI
		oks.show(EmployDetailAvtivity.this);
	}

	/**
	 * Consumes only the back key-down and finishes with the same slide animation as the return
	 * button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
