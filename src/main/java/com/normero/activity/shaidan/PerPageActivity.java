/*
 * Shows a user's home page for the userId kept in the "user" preferences. On creation it fetches
 * the page data on a background thread, parses it into a PageInfomation, and posts a message to a
 * Handler that fills the avatar, name, counts and certification icons on the main thread. An
 * "update_user" broadcast runs the same fetch again, so other screens can make this one refresh.
 * Clicks open other screens, some carrying the loaded page info or a certification id read from
 * it. Pressing back twice within two seconds ends the process, first clearing stored login values
 * unless "isChecked" is true.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.set.SetActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.Attention;
import com.normero.entity.shaidan.PageInfomation;
import com.normero.parse.PageInfoParse;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PerPageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView textViewName;
	private ImageView imageViewHead;
	private TextView textViewSet;
	private TextView textViewNext;
	private TextView textViewAttentionNum;
	private TextView textViewFansNum;
	private TextView textviewMsgNum;
	
	private LinearLayout layoutAttention;
	private LinearLayout layoutFans;
	private LinearLayout layoutLetter;
	
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layoutInfo;
	
	private ImageView imageViewGuarantee;
	private ImageView imageViewPhone;
	private ImageView imageViewId;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long exitTime;

	private ExecutorService executorService;
	/**
	 * Written by the worker thread in getUserAccount and read on the main thread by the handler
	 * and the click handlers, so it stays null until the first successful load.
	 */
	private PageInfomation pageInfomation;
	private JsonParse jsonParse;
	/**
	 * Message code the handler switches on to fill the views from pageInfomation.
	 */
	private static final int UPDATE_UI = 0x000000;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_page);
		ActivityControl.add(this);

		executorService = Executors.newCachedThreadPool();
		imageLoader = ImageLoader.getInstance();
		// The head drawable stands in while the avatar loads, when its URI is empty and when
		// loading fails; results are cached in memory and on disk and drawn with corner radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();

		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		jsonParse = new PageInfoParse();

		initView();
		initData();
		// The network call runs on the pool because it blocks; its result reaches the views only
		// through the handler.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getUserAccount();
			}
		});
		// Each "update_user" broadcast reloads the page; the receiver stays registered until
		// onDestroy.
		IntentFilter filter=new IntentFilter("update_user");
		registerReceiver(userReceiver, filter);
	}

	/**
	 * Runs on a pool thread: it builds a GET URL with the stored userId, parses any non-null
	 * response into pageInfomation and then posts UPDATE_UI. A null response or any exception
	 * leaves the views unchanged, because no message is sent.
	 */
	private void getUserAccount() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.app-host.example/");
		buffer.append("app/user_queryUserHomePage.do?");
		buffer.append("userId="
				+ preferences.getString("userId", "41"));
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer
					.toString());
			System.out.println(result);
			if (result != null) {
				pageInfomation = jsonParse
						.readPageInfoJson(result);
				handler.sendEmptyMessage(UPDATE_UI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void initData() {

	}

	private void initView() {
		textViewName = (TextView) findViewById(R.id.textView_name);
		imageViewHead = (ImageView) findViewById(R.id.imageView_head);
		textViewSet = (TextView) findViewById(R.id.textView_set);
		textViewNext = (TextView) findViewById(R.id.textview_next);
		textViewAttentionNum = (TextView) findViewById(R.id.textView_attention_num);
		textViewFansNum = (TextView) findViewById(R.id.textView_fans_num);
		layoutAttention = (LinearLayout) findViewById(R.id.linearLayout_attention);
		layoutFans = (LinearLayout) findViewById(R.id.linearLayout_fans);
		layoutLetter = (LinearLayout) findViewById(R.id.linear_letter);
		textviewMsgNum = (TextView) findViewById(R.id.textview_msg_num);
		imageViewGuarantee = (ImageView) findViewById(R.id.imageView_guarantee);
		imageViewPhone = (ImageView) findViewById(R.id.imageView_phone);
		imageViewId = (ImageView) findViewById(R.id.imageView_id);
		layout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
		layout2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
		layout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
		layoutInfo = (RelativeLayout) findViewById(R.id.relativeLayout_info);

		textViewSet.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layoutInfo.setOnClickListener(this);
		layoutAttention.setOnClickListener(this);
		layoutFans.setOnClickListener(this);
		layoutLetter.setOnClickListener(this);
		textViewNext.setOnClickListener(this);
		imageViewHead.setOnClickListener(this);
		imageViewGuarantee.setOnClickListener(this);
		imageViewPhone.setOnClickListener(this);
		imageViewId.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts a different screen; setLayout is called before every startActivity with
		// the same slide-in and slide-out animations.
		switch (v.getId()) {
		case R.id.relativeLayout_1:
			Intent intentFriend = new Intent(this, FriendActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentFriend);
			break;
		case R.id.relativeLayout_2:
			Intent intentStyle = new Intent(this, TraderStyleActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentStyle);
			break;
		case R.id.relativeLayout_3:
			Intent intentPerTrader = new Intent(this,
					PerPolicyTabActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerTrader);
			break;
		// The avatar, the info row and the next label all open PerInformationActivity with
		// pageInfomation, which is null if the load has not finished yet.
		case R.id.imageView_head:
			Intent intentPerInfo = new Intent(this,
					PerInformationActivity.class);
			intentPerInfo.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerInfo);
			break;
		// The three certification icons do nothing until data has loaded, then pass the cid of the
		// attention entry at a fixed list index: 0 here, 1 for phone and 3 for the ID card, so the
		// list must hold at least four entries.
		case R.id.imageView_guarantee:
			if (pageInfomation != null) {
				Intent intentAsserts2 = new Intent(this,
						AssertsAttenstationActivity.class);
				intentAsserts2.putExtra("type", 0);
				intentAsserts2.putExtra("certifiedId", pageInfomation.getAttention().get(0).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentAsserts2);
			}
			break;
		case R.id.imageView_phone:
			if (pageInfomation != null) {
				Intent intentPhone = new Intent(this,
						PhoneAttestationActivity.class);
				intentPhone.putExtra("certifiedId", pageInfomation.getAttention().get(1).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentPhone);
			}
			break;
		case R.id.imageView_id:
			if (pageInfomation != null) {
				Intent intentCard = new Intent(this, CardAttestationActivity.class);
				intentCard.putExtra("certifiedId", pageInfomation.getAttention().get(3).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentCard);
			}
			break;
		case R.id.linearLayout_attention:
			Intent intentAttention = new Intent(this,
					AttentionFansActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentAttention);
			break;
		// The fans row opens the same screen as the attention row, marked with isFans=true.
		case R.id.linearLayout_fans:
			Intent intentFans = new Intent(this, AttentionFansActivity.class);
			intentFans.putExtra("isFans", true);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentFans);
			break;
		case R.id.linear_letter:
			Intent intent = new Intent(this, MessageCenterActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intent);
			break;
		case R.id.textView_set:
			Intent intentSet = new Intent(this, SetActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentSet);
			break;
		case R.id.relativeLayout_info:
			Intent intentInfo = new Intent(this, PerInformationActivity.class);
			intentInfo.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentInfo);
			break;
		case R.id.textview_next:
			Intent intentPerPage = new Intent(this, PerInformationActivity.class);
			intentPerPage.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerPage);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 opens PerTraderActivity with a fixed userId extra; position 1 opens the
		// trader style screen; other positions do nothing.
		switch (position) {
		case 0:
			Intent intentPerTrader = new Intent(this, PerTraderActivity.class);
			intentPerTrader.putExtra("userId", "41");
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerTrader);
			break;
		case 1:
			Intent intentStyle = new Intent(this, TraderStyleActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentStyle);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// forget which images have already been shown
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key is handled here; every other key goes to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// For example, a press at 10000 ms with exitTime 0 shows the hint and sets exitTime to
			// 10000; a press at 11500 is 1500 ms later, not over 2000, so the app exits; a press
			// at 12500 instead would show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Stored login values survive only when isChecked is true; otherwise userId, phone
				// and pwd are cleared before exit.
				if(!preferences.getBoolean("isChecked", false)) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userId", null);
					editor.putString("phone", null);
					editor.putString("pwd", null);
					editor.putBoolean("isChecked", false);
					editor.commit();
				}
				finish();
				// finish alone would only close this screen; System.exit ends the whole process.
				System.exit(0);
			}
			// Returning true consumes the back key-down, so the default back handling does not run
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the page views with the loaded user information
	 */
	private Handler handler = new Handler() {
		// Created as a field initializer on the main thread, so this Handler runs its messages on
		// the main thread, where the views may be changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				if (pageInfomation != null) {
					imageLoader.displayImage(pageInfomation.getAvatarImg(),
							imageViewHead, options, animateFirstListener);
					textViewName.setText(pageInfomation.getUserName());
					textViewAttentionNum.setText(pageInfomation
							.getAttentionNumbers());
					// A fans count of null, an empty string or the text "null" is shown as "0".
					if (pageInfomation.getFansNumbers() == null
							|| pageInfomation.getFansNumbers().equals("")
							|| pageInfomation.getFansNumbers().equals("null")) {
						textViewFansNum.setText("0");
					} else {
						textViewFansNum.setText(pageInfomation
								.getFansNumbers());
					}
					textviewMsgNum
							.setText(pageInfomation.getLettersNum());
					
					// Each attention entry with tid 1, 4 or 6 sets one certification icon: status
					// 3 selects the first drawable, any other status the second. Icons whose tid
					// does not appear keep the image from the layout, and later entries with the
					// same tid override earlier ones.
					for (Attention attention : pageInfomation.getAttention()) {
						if (attention.getTid() == 1) { // 1: asset certification
							if (attention.getStatus() == 3) {
								imageViewGuarantee
										.setImageResource(R.drawable.certificate_assets);
							} else {
								imageViewGuarantee
										.setImageResource(R.drawable.certificate_assets_2);
							}
						}
						if (attention.getTid() == 4) { // 4: phone certification
							if (attention.getStatus() == 3) {
								imageViewPhone
										.setImageResource(R.drawable.certificate_phones);
							} else {
								imageViewPhone
										.setImageResource(R.drawable.certificate_phones_2);
							}
						}
						if (attention.getTid() == 6) { // 6: ID card certification
							if (attention.getStatus() == 3) {
								imageViewId
										.setImageResource(R.drawable.certificate_id);
							} else {
								imageViewId
										.setImageResource(R.drawable.certificate_id_2);
							}
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics tracking is paired: onResume/onPageStart here match onPause/onPageEnd
		// below with the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("\u4e2a\u4eba\u4e3b\u9875");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("\u4e2a\u4eba\u4e3b\u9875");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; unregistering here keeps the receiver
		// from outliving the activity.
		unregisterReceiver(userReceiver);
	}
	
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast arrives on the main thread, so the reload is handed to the pool
			// instead of running the network call here.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					getUserAccount();
				}
			});
		}
	};
}
