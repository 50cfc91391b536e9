/*
 * Hosts the main screen: a five-cell grid works as the tab bar for a TabHost with five embedded
 * activities. Grid cells pair the ids icons with the main_tab string array by index. Each grid
 * position maps to one tab tag, and tabs are added in the same order. A broadcast receiver lets
 * other components toggle the translucent overlay and switch tab by index, keeping the grid
 * highlight in step. A transition pair left in AnimationUtil is played on pause, and the receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.normero.activity.main;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.normero.activity.financeproducts.FinanceProductsActivity;
import com.normero.activity.set.AboutUsActivity;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.MainGridAdapter;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页
 */
public class MainTabActivity extends TabActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Broadcast actions this activity listens for: show overlay, hide overlay, and switch to the
	 * tab index in the "tag" extra.
	 */
	private static final String TRANS = "com.intent.trans";
	private static final String NO_TRANS = "com.intent.notrans";
	private static final String CHANGE_TAG = "com.intent.changeTag";
	/**
	 * Each tag serves both as the tab spec's tag and as its indicator label.
	 */
	private final String INDEX = "INDEX";
	private final String TRADER_SHOW = "TRADER_SHOW";
	private final String COOPER_APPLY = "COOPER_APPLY";
	private final String MANAGE_MONEY = "MANAGE_MONEY";
	private final String SELF = "SELF";
	private TabHost tabHost;
	private LinearLayout linearLayoutBg;
	private LinearLayout linearLayoutBackGround;
	private LinearLayout linearLayoutTalk;
	private ImageView imageViewTalk;
	private GridView gridView;
	private String[] from;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Icons for grid positions 0 to 4, in the order the tabs are added; main_tab must hold at
	 * least this many strings.
	 */
	private int[] ids =new int[] { R.drawable.home_1, R.drawable.trader, R.drawable.talk,
			R.drawable.manage_money, R.drawable.me };
	private DisplayImageOptions options;
	private MainGridAdapter adapter;
	private ImageLoader imageLoader;
	private SharedPreferences preferences;
	private boolean isLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		// Registers this activity with ActivityControl.
		ActivityControl.add(this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		linearLayoutBg = (LinearLayout) findViewById(R.id.linearlayout_background);
		linearLayoutBackGround = (LinearLayout) findViewById(R.id.linearlayout_bg);
		imageViewTalk = (ImageView) findViewById(R.id.imageView_talk);
		linearLayoutTalk = (LinearLayout) findViewById(R.id.linearLayout_talk);
		linearLayoutTalk.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView_main);
		// Both overlay layouts are drawn half-transparent.
		linearLayoutBg.setAlpha(0.5f);
		linearLayoutBackGround.setAlpha(0.5f);
		from = getResources().getStringArray(R.array.main_tab);
		for (int i = 0; i < ids.length; i++) {
			HashMap<String, Object> map;
			map = new HashMap<String, Object>();
			map.put("id", ids[i]);
			map.put("text", from[i]);
			data.add(map);
		}
		adapter = new MainGridAdapter(this, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		tabHost = getTabHost(); 
		// Adding tabs in this order makes tab index i the same as grid position i, which
		// CHANGE_TAG relies on.
		tabHost.addTab(tabHost.newTabSpec(INDEX).setIndicator(INDEX).setContent(new Intent(this, IndexActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TRADER_SHOW).setIndicator(TRADER_SHOW).setContent(new Intent(this, TraderTabActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(COOPER_APPLY).setIndicator(COOPER_APPLY).setContent(new Intent(this, TalkStockStageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(MANAGE_MONEY).setIndicator(MANAGE_MONEY).setContent(new Intent(this, FinanceProductsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(SELF).setIndicator(SELF).setContent(new Intent(this, LoginActivity.class)));
		IntentFilter filter = new IntentFilter();
		filter.addAction(TRANS);
		filter.addAction(NO_TRANS);
		filter.addAction(CHANGE_TAG);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(receiver, filter);
	}
	
	public void setBgVisible() {
		linearLayoutBackGround.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void setBgGone() {
		linearLayoutBackGround.setVisibility(LinearLayout.GONE);
	}
	
	/**
	 * 加载说说图片
	 * @param imageTalk
	 */
	public void setImageTalk(String imageTalk) {
		linearLayoutTalk.setVisibility(View.VISIBLE);
		imageLoader.displayImage(imageTalk, imageViewTalk, options, animateFirstListener);
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(TRANS)) {
				linearLayoutBg.setVisibility(LinearLayout.VISIBLE);
			}
			if (intent.getAction().equals(NO_TRANS)) {
				linearLayoutBg.setVisibility(LinearLayout.GONE);
			}
			if (intent.getAction().equals(CHANGE_TAG)) {
				// Uses the same index, default 0, for both the grid highlight and the tab, so they
				// stay in step; notifyDataSetInvalidated redraws the grid.
				adapter.setSelectPosition(intent.getIntExtra("tag", 0));
				adapter.notifyDataSetInvalidated();
				tabHost.setCurrentTab(intent.getIntExtra("tag", 0));
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Applies only when both animation ids are set, then clears them so the pair plays only
		// once. It runs before super.onPause so it covers the transition being started.
		if (AnimationUtil.ANIM_IN != 0 && AnimationUtil.ANIM_OUT != 0) {
			MainTabActivity.super.overridePendingTransition(AnimationUtil.ANIM_IN, AnimationUtil.ANIM_OUT);
			AnimationUtil.clear();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_talk:
			linearLayoutTalk.setVisibility(View.GONE);
			break;
		case R.id.button_about_us:
			Intent intentUs = new Intent(this, AboutUsActivity.class);
			// Sets the pair before starting, so onPause plays the slide for this launch.
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentUs);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the highlight first, then switches to the tab whose tag matches the tapped
		// position.
		adapter.setSelectPosition(position);
		adapter.notifyDataSetInvalidated();
		switch (position) {
			case 0:
				tabHost.setCurrentTabByTag(INDEX);
				break;
			case 1:
				tabHost.setCurrentTabByTag(TRADER_SHOW);
				break;
			case 2:
				tabHost.setCurrentTabByTag(COOPER_APPLY);
				break;
			case 3:
				tabHost.setCurrentTabByTag(MANAGE_MONEY);
				break;
			case 4:
				tabHost.setCurrentTabByTag(SELF);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // Results for activities started inside the tab host come back to this host. They are
	      // passed to the current tab's activity, cast to TalkStockStageActivity, and then to the
	      // default handling.
	      TalkStockStageActivity activity = (TalkStockStageActivity)getLocalActivityManager().getCurrentActivity();
	      activity.onChildActivityResult(requestCode, resultCode, data);
	      super.onActivityResult(requestCode, resultCode, data);
	}
}
