/*
 * Hosts three password-recovery methods (phone, security question and email) as fragments swapped
 * into the tabcontent container under a row of tabs. onCreate prepares the highlight color and two
 * underline layouts, creates the three fragment instances once and shows the phone fragment first.
 * onClick restyles all tabs and replaces the container with the chosen fragment, reusing the same
 * instances on every switch. The return button and the back key both finish the activity with the
 * same slide animation.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.common.ImageSpanTool;

/**
 * 找回密码activity,显示fragment
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	/**
	 * Label color for the selected tab, read from resources in onCreate.
	 */
	private int color;
	/**
	 * Underline params for the selected tab: full width, 5 pixels high, pinned to the bottom of
	 * the tab.
	 */
	private RelativeLayout.LayoutParams rl1;
	/**
	 * Underline params for unselected tabs: same placement, but only 1 pixel high.
	 */
	private RelativeLayout.LayoutParams rl2;

	private Button btnReturn;
	private RelativeLayout rlPhone, rlQuestion, rlMail;
	private TextView tvPhone, tvQuestion, tvMail;
	private View viewPhone, viewQuestion, viewMail;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction,transaction1,transaction2;

	private Fragment fragmentPhone = null;
	private Fragment fragmentQuestion = null;
	private Fragment fragmentEail = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		ActivityControl.add(this);
		
		// Must run before any tab view is touched, because onClick relies on the fields it fills.
		initView();
		color = this.getResources().getColor(R.color.yeild_color);
		rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
		rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction1 = fragmentManager.beginTransaction();
		transaction2 = fragmentManager.beginTransaction();
		fragmentPhone = new PhoneFindFragment();
		fragmentEail = new EmailFindFragment();
		// The phone fragment is shown first; the tab styling is not changed here, so the initial
		// look comes from the layout.
		transaction.replace(R.id.tabcontent, fragmentPhone);
		transaction.commit();
		// Created once like the others, so repeated tab switches reuse this instance instead of
		// building a new one.
		fragmentQuestion = new QuestionFindFragment();
		
	}

	/**
	 * 初始化activity的控件
	 */
	private void initView() {
		btnReturn = (Button) findViewById(R.id.btn_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);

		rlPhone = (RelativeLayout) findViewById(R.id.relativelayout_phone);
		rlQuestion = (RelativeLayout) findViewById(R.id.relativelayout_question);
		rlMail = (RelativeLayout) findViewById(R.id.relativelayout_mail);

		tvPhone = (TextView) findViewById(R.id.textview_phone);
		tvQuestion = (TextView) findViewById(R.id.textview_question);
		tvMail = (TextView) findViewById(R.id.textview_mail);

		viewPhone = findViewById(R.id.view_phone);
		viewQuestion = findViewById(R.id.view_question);
		viewMail = findViewById(R.id.view_mail);

		btnReturn.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlQuestion.setOnClickListener(this);
		rlMail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets all three labels and underlines, not just the new one, so exactly one
		// tab is highlighted whatever was selected before.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			// Called right after finish so the screen closes with a slide instead of the default
			// transition.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.relativelayout_phone:
			tvPhone.setTextColor(color);
			viewPhone.setLayoutParams(rl1);

			tvQuestion.setTextColor(Color.BLACK);
			viewQuestion.setLayoutParams(rl2);

			tvMail.setTextColor(Color.BLACK);
			viewMail.setLayoutParams(rl2);

			// A fresh transaction is begun on every click, because a FragmentTransaction can be
			// committed only once.
			transaction = fragmentManager.beginTransaction();
			// replace removes whatever fragment is in tabcontent and adds this one.
			transaction.replace(R.id.tabcontent, fragmentPhone);
			transaction.commit();
			break;
		case R.id.relativelayout_question:
			tvPhone.setTextColor(Color.BLACK);
			viewPhone.setLayoutParams(rl2);

			tvQuestion.setTextColor(color);
			viewQuestion.setLayoutParams(rl1);

			tvMail.setTextColor(Color.BLACK);
			viewMail.setLayoutParams(rl2);

			transaction1 = fragmentManager.beginTransaction();
			transaction1.replace(R.id.tabcontent, fragmentQuestion);
			transaction1.commit();
			break;
		case R.id.relativelayout_mail:
			tvPhone.setTextColor(Color.BLACK);
			viewPhone.setLayoutParams(rl2);

			tvQuestion.setTextColor(Color.BLACK);
			viewQuestion.setLayoutParams(rl2);

			tvMail.setTextColor(color);
			viewMail.setLayoutParams(rl1);

			transaction2 = fragmentManager.beginTransaction();
			transaction2.replace(R.id.tabcontent, fragmentEail);
			transaction2.commit();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the key-down of Back, so finish and the animation run once per press;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
