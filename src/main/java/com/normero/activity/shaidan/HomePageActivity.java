/*
 * Shows another user's home page, chosen by the "userId" extra: name, avatar, follow and fan
 * counts, certification icons, and links to related screens. onCreate sets up image options and
 * the saved "user" preferences, then a worker thread fetches and parses the page into
 * pageInfomation and posts UPDATE_UI, which the handler uses to fill the views. Following runs on
 * the executor with the logged-in id from preferences and the viewed id, and reports back as
 * ATTENTION_SUCCESS or ATTENTION_FAIL. Each click case that reads pageInfomation checks it for
 * null first, since it stays null until a fetch returns a reply.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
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

import org.json.JSONObject;

/**
 * 
 * @ClassName: HomePageActivity
 * @Description: Ta的主页
 * 
 */
public class HomePageActivity extends Activity implements View.OnClickListener {
	/**
	 * Handler message codes: page data ready, follow rejected (server message in obj), and follow
	 * accepted.
	 */
	protected static final int UPDATE_UI = 0;
	protected static final int ATTENTION_FAIL = 1;
	protected static final int ATTENTION_SUCCESS = 2;
	// JSON解析器
	private JsonParse jsonParse;
	// 线程池
	private ExecutorService executorService;
	// 返回按钮
	private Button btnReturn;
	private PageInfomation pageInfomation;
	private TextView textViewName;
	private TextView textViewAttentionNum;
	private TextView textViewFansNum;
	private TextView textViewCertificate;
	private LinearLayout layoutAttention;
	private LinearLayout layoutFans;
	private LinearLayout layoutLetter;
	// 图片加载组件，必须设置option
	private ImageLoader imageLoader;
	// 加载图片选项
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private RelativeLayout layout1, layout3, layout4, layout5;
	// 认证图片
	private ImageView imageViewAttention, imageViewHead, imageViewGuarantee,
			imageViewPhone, imageViewId;
	// 状态
	private String[] attestationState;
	// 读取闪存
	private SharedPreferences preferences;

	// 消息处理事件
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// If pageInfomation is still null, every view keeps its layout default.
				if (pageInfomation != null) {
					imageLoader.displayImage(
							pageInfomation.getAvatarImg(),
							imageViewHead,
							options, animateFirstListener);
					textViewName.setText(pageInfomation.getUserName());
					textViewAttentionNum.setText(pageInfomation
							.getAttentionNumbers());
					// The fan count may come back null, empty or the literal text "null"; each of
					// these shows as "0". The follow count gets no such check.
					if (pageInfomation.getFansNumbers()!= null && !pageInfomation.getFansNumbers().equals("")&& !pageInfomation.getFansNumbers().equals("null")) {
						textViewFansNum.setText(pageInfomation
								.getFansNumbers());
					} else {
						textViewFansNum.setText("0");
					}
					// The certificate count is the number of attestation entries, whatever their
					// status.
					textViewCertificate.setText(String.valueOf(pageInfomation
							.getAttention().size()));
					// Only tids 1, 4 and 6 have icons here; status 3 picks the plain drawable and
					// any other status the "_2" variant, so tid 4 with status 1 shows
					// certificate_phones_2. Other tids are ignored.
					for (Attention attention : pageInfomation.getAttention()) {
						if (attention.getTid() == 1) {
							if (attention.getStatus() == 3) {
								imageViewGuarantee
										.setImageResource(R.drawable.certificate_assets);

							} else {
								imageViewGuarantee
										.setImageResource(R.drawable.certificate_assets_2);
							}
						}
						if (attention.getTid() == 4) {
							if (attention.getStatus() == 3) {
								imageViewPhone
										.setImageResource(R.drawable.certificate_phones);

							} else {
								imageViewPhone
										.setImageResource(R.drawable.certificate_phones_2);
							}
						}

						if (attention.getTid() == 6) {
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
			case ATTENTION_FAIL:
				Toast.makeText(HomePageActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case ATTENTION_SUCCESS:
				// The follow icon changes only on success; a failure leaves it as it was and just
				// toasts the server's message.
				imageViewAttention.setImageResource(R.drawable.attention_white_1);
				Toast.makeText(HomePageActivity.this, "成功关注",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 重写onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		ActivityControl.add(this);
		// 初始化线程池
		executorService = Executors.newCachedThreadPool();
		jsonParse = new PageInfoParse();
		imageLoader = ImageLoader.getInstance();
		// 初始化加载图片选项
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		// 读取闪存
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Loaded once here; the certification toasts index it by an attestation's status code.
		attestationState = getResources().getStringArray(
				R.array.attestation_state);
		initView();
		// 初始化数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserAccount();
			}
		}).start();
	}

	/**
	 * Builds the page URL from the "userId" extra, so a missing extra becomes the text "null". On
	 * a non-null reply it parses into pageInfomation and posts UPDATE_UI; a null reply or an
	 * exception posts nothing.
	 */
	private void getUserAccount() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.api-host.example/");
		url.append("app/user_queryUserHomePage.do?");
		url.append("userId=" + getIntent().getStringExtra("userId"));
		System.out.println(url.toString());
		try {
			// 请求网络服务器返回一个json字符串
			String jsonString = InternetRequest.executeGetRequest(url
					.toString());
			System.out.println(jsonString);
			if (jsonString != null) {
				// 客户端解析json字符串
				pageInfomation = jsonParse.readPageInfoJson(jsonString);
				// 发送空消息到消息队列中
				handler.sendEmptyMessage(UPDATE_UI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化UI
	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool
				.setText(this, btnReturn.getText().toString(), btnReturn);
		textViewName = (TextView) findViewById(R.id.textView_name);
		imageViewHead = (ImageView) findViewById(R.id.imageView_head);
		imageViewAttention = (ImageView) findViewById(R.id.imageView_attention);
		textViewAttentionNum = (TextView) findViewById(R.id.textView_attention_num);
		textViewFansNum = (TextView) findViewById(R.id.textView_fans_num);
		textViewAttentionNum = (TextView) findViewById(R.id.textView_attention_num);
		textViewFansNum = (TextView) findViewById(R.id.textView_fans_num);
		layoutAttention = (LinearLayout) findViewById(R.id.linearLayout_attention);
		layoutFans = (LinearLayout) findViewById(R.id.linearLayout_fans);
		layoutLetter = (LinearLayout) findViewById(R.id.linear_letter);
		textViewCertificate = (TextView) findViewById(R.id.textView_certificate);
		imageViewGuarantee = (ImageView) findViewById(R.id.imageView_guarantee);
		imageViewPhone = (ImageView) findViewById(R.id.imageView_phone);
		imageViewId = (ImageView) findViewById(R.id.imageView_id);
		layout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
		layout5 = (RelativeLayout) findViewById(R.id.relativeLayout_5);
		layout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
		layout4 = (RelativeLayout) findViewById(R.id.relativeLayout_4);

		// 设置监听
		imageViewAttention.setOnClickListener(this);
		imageViewGuarantee.setOnClickListener(this);
		imageViewPhone.setOnClickListener(this);
		imageViewId.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layoutAttention.setOnClickListener(this);
		layoutFans.setOnClickListener(this);
		layoutLetter.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
	}

	// 关注
	private void attention() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.api-host.example/");
				url.append("app/user_addAttention.do?");
				// onClick calls this only after checking that a non-empty logged-in id is stored.
				url.append("userId="
						+ preferences.getString("userId", null));
				url.append("&concernedId="
						+ getIntent().getStringExtra("userId"));
				try {
					String jsonString = InternetRequest
							.executeGetRequest(url.toString());
					System.out.println(jsonString);
					if (jsonString != null) {
						JSONObject result = new JSONObject(jsonString);
						// On success the handler swaps the icon and an "update_user" broadcast is
						// sent; otherwise the server's "msg" text travels in obj as
						// ATTENTION_FAIL. A null reply sends neither.
						if (result.getString("success").equals("true")) {
							handler.sendEmptyMessage(ATTENTION_SUCCESS);
							Intent intent = new Intent("update_user");
							sendBroadcast(intent);
						} else {
							Message message = new Message();
							message.what = ATTENTION_FAIL;
							message.obj = result.getString("msg");
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// 返回
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.relativeLayout_1:
			// 交易风格
			Intent intentStyle = new Intent(HomePageActivity.this,
					TraderStyleDetailActivity.class);
			intentStyle.putExtra("userId", getIntent().getStringExtra("userId"));
			startActivity(intentStyle);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.relativeLayout_3:
			Intent intent3 = new Intent(HomePageActivity.this,
					PolicyActivity.class);
			intent3.putExtra("userId", getIntent().getStringExtra("userId"));
			// accountType defaults to 1 when the extra is absent; the account screen receives the
			// same default.
			intent3.putExtra("accountType", getIntent().getIntExtra(
					"accountType", 1));
			startActivity(intent3);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.relativeLayout_4:
			// 我的账户
			Intent accountIntent = new Intent(HomePageActivity.this,
					AccountManagerActivity.class);
			accountIntent.putExtra("userId", getIntent()
					.getStringExtra("userId"));
			accountIntent.putExtra("accountType", getIntent().getIntExtra(
					"accountType", 1));
			startActivity(accountIntent);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.relativeLayout_5:
			// 操作记录
			Intent perIntent = new Intent(HomePageActivity.this,
					POrderRecodeActivity.class);
			perIntent.putExtra("userId", getIntent().getStringExtra("userId"));
			startActivity(perIntent);
			// Unlike the other launches, no transition override is applied here.
			break;
		case R.id.imageView_attention:
			// 关注
			if (preferences.getString("userId", null) != null
					&& !preferences.getString("userId", null).equals("")) {
				attention();
			} else {
				// 跳转到登陆界面
				Intent intent = new Intent(HomePageActivity.this,
						LoginActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		case R.id.imageView_guarantee:
			// Picks the entry by list position (index 0), not by tid, so the label follows
			// whichever attestation the server listed first; a shorter list throws here.
			if (pageInfomation != null) {
				Toast.makeText(
						HomePageActivity.this,
						"资产管理资质"
								+ attestationState[pageInfomation.getAttention()
										.get(0).getStatus()], Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.imageView_phone:
			// Also positional: index 1 of the attestation list, regardless of its tid.
			if (pageInfomation != null) {
				Toast.makeText(
						HomePageActivity.this,
						"手机认证"
								+ attestationState[pageInfomation.getAttention()
										.get(1).getStatus()], Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.imageView_id:
			// Positional again: index 3 is used, and index 2 is never shown by these icons.
			if (pageInfomation != null) {
				Toast.makeText(
						HomePageActivity.this,
						"身份证认证"
								+ attestationState[pageInfomation.getAttention()
										.get(3).getStatus()], Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.linearLayout_attention:
			// 关注
			Intent intentAttention = new Intent(HomePageActivity.this,
					AttentionFansActivity.class);
			// The animation pair is handed to AnimationUtil before starting, instead of
			// overridePendingTransition afterwards.
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			intentAttention.putExtra("isHisPage", true);
			intentAttention.putExtra("userId", getIntent().getStringExtra(
					"userId"));
			startActivity(intentAttention);
			break;
		case R.id.linearLayout_fans:
			// 粉丝
			Intent intentFans = new Intent(HomePageActivity.this,
					AttentionFansActivity.class);
			// The only difference from the follow-list launch above is the isFans flag.
			intentFans.putExtra("isFans", true);
			intentFans.putExtra("isHisPage", true);
			intentFans.putExtra("userId", getIntent().getStringExtra("userId"));
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentFans);
			break;
		case R.id.linear_letter:
			if (pageInfomation != null) {
				// 查看他的认证信息
				Intent intentAttenstation = new Intent(HomePageActivity.this,
						HisAttestationActivity.class);
				// HisAttestationActivity reads this list back under the same "attention" key and
				// casts it to ArrayList<Attention>.
				intentAttenstation.putExtra("attention", pageInfomation
						.getAttention());
				startActivity(intentAttenstation);
				this
						.overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
			}
			break;
		default:
			break;
		}
	}

	// 监听返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the return button: finish with the slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 退出当前Activity，跳转到上一个Activity
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 重写方法
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so start and end pair up.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("Ta的主页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("Ta的主页");
	}
}
