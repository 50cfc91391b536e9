/*
 * Detail screen for one fund: a header filled from the "companyInfo" extra, and two tabs that host
 * the chart and product-detail activities, both given the "fundId" extra. A radio group switches
 * between the tabs and repaints itself. Six text links each send a "com.fragment.change" broadcast
 * with an index and then close the screen. The return button, the back key and the page links all
 * finish with the same slide animation.
 */
package com.normero.activity.privateplacement;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 私募运行中产品详情
 * 
 */
public class SalesDetailActivity extends TabActivity implements
		View.OnClickListener {
	// 返回按钮
	private Button buttonReturn;
	// 分享按钮
	private TextView textViewShare;
	// 收益曲线图
	private final String LINE_CHART = "收益曲线图";
	// 产品详情
	private final String PRODUCT_DETAIL = "产品详情";
	// 显示界面
	private TabHost tabHost;
	// 公司店标
	private CircleImageView imageViewCompany;
	// 公司店标
	private ImageLoader imageLoader;
	// 参数
	private DisplayImageOptions options;
	// 图片监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 公司名
	private TextView textViewCompany;
	// 浏览量
	private TextView textViewBrowse;
	// 关注数
	private TextView textViewAttention;
	// 当前页面
	private TextView textView;
	// 在售产品
	private TextView textViewSales;
	private TextView textViewOrder;
	// 团队介绍
	private TextView textViewTeam;
	// 投资策略
	private TextView textViewPoint;
	// 宣传视频
	private TextView textViewMovie;
	// 招募信息
	private TextView textViewEmploy;
	// 拨打电话
	private LinearLayout linearLayoutCall;
	// 公司信息
	private CompanyInfo companyInfo;
	// tabhost显示选择框
	private RadioGroup group;
	private RadioButton radio1, radio2;// radio

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 配置店标
		imageLoader = ImageLoader.getInstance();
		// Stub, empty-URI and failure cases all show the head drawable. Images are cached in
		// memory and on disc and drawn with a corner radius of 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		// The layout must be set before initView and the findViewById calls below, which would
		// otherwise return null.
		setContentView(R.layout.private_sales_detal);
		// 加入界面管理
		ActivityControl.add(this);
		initView();
		// 界面选项
		group = (RadioGroup) findViewById(R.id.main_radio);
		radio1 = (RadioButton) findViewById(R.id.radio_1);
		radio2 = (RadioButton) findViewById(R.id.radio_2);
		// Each tab runs its own activity from an Intent. The chart tab also receives fundName; the
		// detail tab gets only fundId.
		tabHost = getTabHost();
		// 添加tab
		Intent intentChart = new Intent(this, PrivateChartActivity.class);
		intentChart.putExtra("fundId", getIntent().getStringExtra("fundId"));
		intentChart
				.putExtra("fundName", getIntent().getStringExtra("fundName"));
		// Tag and indicator share one constant, so setCurrentTabByTag in the radio listener finds
		// the tab by the same string.
		tabHost.addTab(tabHost.newTabSpec(LINE_CHART)
				.setIndicator(LINE_CHART).setContent(intentChart));
		Intent intentDetail = new Intent(this, PrivateProductDetailActivity.class);
		intentDetail.putExtra("fundId", getIntent().getStringExtra("fundId"));
		tabHost.addTab(tabHost
				.newTabSpec(PRODUCT_DETAIL).setIndicator(PRODUCT_DETAIL)
				.setContent(intentDetail));
		// 选择事件监听
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked radio turns white and the other takes the navigation colour, while
				// the group's background image marks the selected side.
				switch (checkedId) {
				case R.id.radio_1:
					radio1.setTextColor(Color.WHITE);
					radio2.setTextColor(getResources().getColor(
							R.color.navigation_color));
					group.setBackgroundResource(R.drawable.sales_detail_1);
					tabHost.setCurrentTabByTag(LINE_CHART);
					break;
				case R.id.radio_2:
					radio1.setTextColor(getResources().getColor(
							R.color.navigation_color));
					radio2.setTextColor(Color.WHITE);
					group.setBackgroundResource(R.drawable.sales_detail_2);
					tabHost.setCurrentTabByTag(PRODUCT_DETAIL);
					break;
				}
			}
		});
	}

	/**
	 * 公司信息
	 */
	private void initView() {
		// 返回
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		// 分享
		textViewShare = (TextView) findViewById(R.id.textView_share);
		textViewShare.setOnClickListener(this);
		// 公司店标
		imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
		// 公司名
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		// 浏览量
		textViewBrowse = (TextView) findViewById(R.id.textView_browse);
		// 关注量
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		// 在售产品
		textViewSales = (TextView) findViewById(R.id.textView_sales);
		textViewOrder = (TextView) findViewById(R.id.textView_order);
		// 团队介绍
		textViewTeam = (TextView) findViewById(R.id.textView_team);
		// 投资策略
		textViewPoint = (TextView) findViewById(R.id.textView_point);
		// 宣传视频
		textViewMovie = (TextView) findViewById(R.id.textView_movie);
		// 招募信息
		textViewEmploy = (TextView) findViewById(R.id.textView_employ);
		// 拨打电话
		linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
		buttonReturn.setOnClickListener(this);
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);
		// textView tracks the highlighted link. It starts at the sales link, so the first
		// changeColor clears that one.
		textView = textViewSales;
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra(
				"companyInfo");
		// Without company info the header views keep their layout defaults, and the share branch
		// in onClick is skipped.
		if (companyInfo != null) {
			// 店标
			imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany,
					options, animateFirstListener);
			// 公司名
			textViewCompany.setText(companyInfo.getCompanyName());
			// 关注数
			textViewAttention
					.setText(String.valueOf(companyInfo.getAttentionCount()));
			// 浏览数
			textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			// The share key joins company id and fund id as strings, so id 12 and fund "34" give
			// "1234". That key and the fixed prefix are passed to
			// ShareAddressConstants.appendAddress.
			if (companyInfo != null && companyInfo.getShareAddress() != null)
				ShareUtil.share(
						companyInfo,
						"产品详情\n私募微网站",
						ShareAddressConstants.appendAddress("3001003_", companyInfo.getCompanyId() + getIntent().getStringExtra("fundId")),
						this);
			break;
		case R.id.textView_sales:
			// Indexes 0 to 5 follow the link order sales, order, team, point, movie, employ and
			// are sent as the broadcast's "type".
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
			PhoneTool.callPhone(this);
			break;
		}
	}

	/**
	 * 颜色更改
	 * 
	 * @param v
	 *            更改颜色的TextView
	 * @param type
	 *            页面序号
	 */
	private void changeColor(TextView v, int type) {
		// 原有界面变化
		textView.setBackgroundColor(Color.TRANSPARENT);
		// The previous link is reset to a transparent background and black text before the new one
		// is highlighted.
		textView.setTextColor(Color.BLACK);
		// 当前界面变化
		v.setBackgroundColor(getResources().getColor(R.color.yeild_color));
		v.setTextColor(Color.WHITE);
		textView = v;
		// 通知私募界面转换页面
		Intent intentSales = new Intent("com.fragment.change");
		intentSales.putExtra("type", type);
		sendBroadcast(intentSales);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of the back key is handled here, and returning true consumes it, so the
		// same slide animation as the return button is used.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    	MobclickAgent.onPageStart("私募运行中产品详情");
    }
 
    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("私募运行中产品详情");
    }
}
