/*
 * Shows a full-screen splash image, then after about 1.5 seconds opens either the guide screen or
 * the main tab screen and closes itself, so back does not return here.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normero.activity.user.R;
import com.normero.tool.AnimationUtil;

/**
 * 欢迎界面
 */
public class WecomeActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置背景图
		ImageView imgView = new ImageView(this);
		imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgView.setBackgroundResource(R.drawable.wecome);
		setContentView(imgView);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The wait runs off the main thread, so the splash stays drawn meanwhile.
					Thread.sleep(1500);
					//查看本地是否保存过数据，如果没有保存过进入引导页面，如果有直接进入主页面
					SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);
					// The "firstGuide" flag defaults to true, so with no saved preference the
					// guide opens; this screen only reads the flag and never writes it.
					if(sp.getBoolean("firstGuide", true)){
						//引导页面
						Intent intent = new Intent(WecomeActivity.this,GuideActivity.class);
						AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
						startActivity(intent);
					} else {
						//主页面
						Intent intent = new Intent(WecomeActivity.this,MainTabActivity.class);
						AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
						startActivity(intent);
					}
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
