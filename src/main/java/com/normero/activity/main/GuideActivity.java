/*
 * Shows a swipeable guide of full-screen images and reveals a start button on the last page.
 * initView builds one ImageView per drawable in imgs into views, and GuideAdapter hands those same
 * instances to the ViewPager. onPageSelected toggles the button. A click on the button stores
 * firstGuide=false in the "guide" preferences, opens MainTabActivity and finishes this screen.
 * Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.normero.activity.user.R;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private Button buttonStart;
	private ArrayList<View> views = new ArrayList<View>();
	// 引导图片
	private int[] imgs = new int[] { R.drawable.index_1, R.drawable.index_2,
			R.drawable.index_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		buttonStart = (Button) findViewById(R.id.button_start);
		buttonStart.setOnClickListener(this);
		// Builds one stretched ImageView per drawable; views keeps imgs' order, so page index
		// equals image index.
		for (int i = 0; i < imgs.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imgs[i]);
			views.add(imageView);
		}
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Pages are never rebuilt; the prebuilt view is re-added, and destroyItem removes that
		 * same instance.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 最后一页显示进入按钮
		if (arg0 == views.size() - 1) {
			buttonStart.setVisibility(View.VISIBLE);
		} else {
			buttonStart.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_start:
			// 保存已经看过引导页，下次直接进入主页面
			SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("firstGuide", false);
			// commit writes synchronously, so the flag is stored before the next screen starts.
			editor.commit();
			Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("引导页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("引导页面");
	}
}
