/*
 * Gates a performance-sharing tab behind a qualified-investor check and a login. onCreate reads
 * the "isConform" flag from the "user" preferences and shows either the qualification panel or the
 * product fragment in tabcontent. A login runs on a thread pool and stores the user id, name,
 * "isPrivate" and "isConform" in those preferences. It then posts a message to the handler, which
 * switches views on the main thread. Broadcasts close the search bar, leave the qualification
 * panel or return to it; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.financeproducts.InvenstorActivity;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.ForgetPwdActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.RegisterActivity;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.user.User;
import com.normero.parse.UserParse;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业绩晒单 主界面
 *
 */
public class TraderTabActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 合格投资者认定
	 * 注册
	 * 业绩晒单
	 */
	
	/** 隐藏搜索界面的广播 */
	private static final String ACTION = "com.view.visible";
	/** 认证成功 */
	protected static final int ATTENSTATION_OK = 1;
	/** 认证 登陆失败 */
	protected static final int LOGIN_FAIL = 0;
	/** 未经过认证 */
	protected static final int NO_ATTENSTATION = 2;
	/** 帐号信息 */
	private TextView textView1;
	/** 阳光晒单 */
	private TextView textView2;
	/** 标题 */
	private TextView textViewTitle;
	/** 阳光晒单 布局 */
	private LinearLayout layoutProduct;
	/** 帐号信息 布局 */
	private LinearLayout layoutAccount;
	/** 阳光晒单 */
	private Fragment fragmentProduct = null;
	/** 帐号信息 */
	private Fragment fragmentAccount = null;
	/** Fragment 管理者 */ 
	private FragmentManager fragmentManager;
	/** 开始事务的对象 */
	private FragmentTransaction transaction, transaction1;
	/** 搜索图标 */
	private ImageView imageViewSerach;
	/** title 搜索按钮 */
	private View viewSearch;
	/** 搜索历史记录界面 */
	private ScrollView scrollViewHsitoru;
	/** 隐藏搜索历史记录界面 */
	private View viewReturn;
	/** 开始搜索 */
	private Button buttonSearch;
	/** 判断是否 点击搜索按钮 */
	private boolean isSearch = false;
	/** 判断当前页数 */
	private boolean type = false;
	/** 点击搜索 */
	private RelativeLayout relativeLayoutSearch;
	/** 点击title */
	private RelativeLayout relativeLayoutTitle;
	/** 登陆布局 */
	private LinearLayout layoutLogin;
	/** 用户名输入框 */
	private EditText edtName;
	/** 密码输入框 */
	private EditText edtPwd;
	/** 忘记密码 */
	private TextView textViewForgetPwd;
	/** 注册 */
	private Button btnRegister;
	/** 登陆 */
	private Button btnLogin;
	/** 是否记住密码 */
	private CheckBox checkBoxPwd;
	
	/** 认证对象 */
	private RelativeLayout layoutAttenstation, layoutConfirm, layoutConform;
	/** 立即进行认证 */
	private Button buttonimmediately;
	/** 暂不认证 */
	private Button buttonLater;
	/** 符合 */
	private RelativeLayout layoutAccord;
	/** 不完全符合 */
	private RelativeLayout layoutNoAccord;
	/** 登陆解析 */
	private JsonParse loginParse;
	/** 是否登陆 */
	private boolean isLogin = false;
	
	/** 独立管理 共享参数 */
	private SharedPreferences preferences; 
	
	
	/** 管理线程池 */
	private ExecutorService executorService;
	
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always prompts because the elapsed time far exceeds 2000 ms.
	 */
	private long exitTime;
	
	/**
	 * Created while the activity is built on the main thread, so messages posted from the login
	 * worker are handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what values are the three constants sent by the login task in onClick.
			switch (msg.what) {
			// Logged in but not qualified: the login form is hidden, the qualification panel shown
			// and the questionnaire screen opened at once.
			case NO_ATTENSTATION:
				textViewTitle.setText("合格投资者认定");
				btnRegister.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.GONE);
				layoutAttenstation.setVisibility(View.VISIBLE);
				Intent intent = new Intent(TraderTabActivity.this, InvenstorActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case ATTENSTATION_OK:
				textViewTitle.setText("业绩晒单");
				btnRegister.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.GONE);
				layoutAttenstation.setVisibility(View.GONE);
				// Allowing state loss avoids the IllegalStateException a plain commit throws if
				// the login reply arrives after the activity saved its state.
				transaction1 = fragmentManager.beginTransaction();
				transaction1.replace(R.id.tabcontent, fragmentProduct);
				transaction1.commitAllowingStateLoss();
				// This activity's own receiver also handles this action, resetting isLogin and the
				// search icon and replacing the fragment once more.
				sendBroadcast(new Intent("com.hidden.attenstation"));
				break;
			case LOGIN_FAIL:
				// obj carries the server's "msg" value, cast to String for the toast.
				Toast.makeText(TraderTabActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trader_tab);
		ActivityControl.add(this);
		// The same "user" preferences are read by the receiver branches' callers, the login task
		// and the exit logic in onKeyDown.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		loginParse = new UserParse();
		// A cached pool makes threads on demand; each valid login tap submits one task.
		executorService = Executors.newCachedThreadPool();
		// All three init calls must run before the branch below, which touches views from each of
		// them.
		initView();
		initLoginView();
		initAttentstationView();
		// Fragment 管理类
		fragmentManager = this.getFragmentManager();
		// Fragment 事务管理
		transaction = fragmentManager.beginTransaction();
		transaction1 = fragmentManager.beginTransaction();
		// Each fragment is made once and reused by every replace, so switching tabs reattaches the
		// same instances.
		fragmentProduct = new TraderProductFragment();
		fragmentAccount = new TraderPerAccountFragment();
		// 广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		filter.addAction("com.hidden.attenstation");
		filter.addAction("com.intent.logout");
		// 注册广播
		registerReceiver(broadcastReceiver, filter);
		// The flag defaults to false, so a fresh install shows the qualification panel with search
		// hidden.
		if (!preferences.getBoolean("isConform", false)) {
			textViewTitle.setText("合格投资者认定");
			layoutAttenstation.setVisibility(View.VISIBLE);
			imageViewSerach.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
			viewSearch.setVisibility(View.GONE);
		}
		else {
			textViewTitle.setText("业绩晒单");
			layoutAttenstation.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
			transaction1 = fragmentManager.beginTransaction();
			transaction1.replace(R.id.tabcontent, fragmentProduct);
			// A plain commit is fine here because state cannot have been saved yet inside
			// onCreate.
			transaction1.commit();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		layoutProduct = (LinearLayout) findViewById(R.id.linearLayout_product);
		layoutAccount = (LinearLayout) findViewById(R.id.linearLayout_account);
		imageViewSerach = (ImageView) findViewById(R.id.imageView_search);
		viewSearch = findViewById(R.id.view_search);
		relativeLayoutTitle = (RelativeLayout) findViewById(R.id.relativeLayout_title);
		relativeLayoutSearch = (RelativeLayout) findViewById(R.id.relativeLayout_search);
		scrollViewHsitoru = (ScrollView) findViewById(R.id.scrollView_history);
		viewReturn = findViewById(R.id.view_return);
		buttonSearch = (Button) findViewById(R.id.button_search);
		
		// Tab labels and search controls all route to onClick, which dispatches on view id.
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		viewSearch.setOnClickListener(this);
		viewReturn.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
	}
	
	/**
	 * 初始化 认证 View
	 */
	private void initAttentstationView() {
		layoutAttenstation = (RelativeLayout) findViewById(R.id.relativeLayout_attenstation);
		layoutConfirm = (RelativeLayout) findViewById(R.id.relativeLayout_confirm);
		layoutConform = (RelativeLayout) findViewById(R.id.relativeLayout_conform);
		buttonimmediately = (Button) findViewById(R.id.button_immediately);
		buttonLater = (Button) findViewById(R.id.button_later);
		layoutAccord = (RelativeLayout) findViewById(R.id.relativelayout_accord);
		layoutNoAccord = (RelativeLayout) findViewById(R.id.relativelayout_no_accord);
		
		// The qualification buttons and both answer rows share the same onClick dispatcher.
		buttonimmediately.setOnClickListener(this);
		buttonLater.setOnClickListener(this);
		layoutAccord.setOnClickListener(this);
		layoutNoAccord.setOnClickListener(this);
	}
	
	/**
	 * 初始化 登陆 布局
	 */
	private void initLoginView() {
		layoutLogin = (LinearLayout) findViewById(R.id.linearLayout_login);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		textViewForgetPwd = (TextView) findViewById(R.id.textView_forget_pwd);
		checkBoxPwd = (CheckBox) findViewById(R.id.checkBox_pwd);
		// Login, register and forgot-password controls also go to onClick; btn_register shares a
		// branch with view_search there.
		textViewForgetPwd.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Account tab: type becomes false, so button_search will not broadcast a refresh while
		// this tab is shown.
		case R.id.textView1:
			type = false;
			layoutAccount.setVisibility(View.VISIBLE);
			layoutProduct.setVisibility(View.GONE);
			// 开启 Fragment
			transaction = fragmentManager.beginTransaction();
			// 替换当前界面
			transaction.replace(R.id.tabcontent, fragmentAccount);
			// 提交事务
			transaction.commit();
			textView1.setTextColor(getResources().getColor(R.color.title_select));
			textView2.setTextColor(getResources().getColor(R.color.title_no_select));
			break;
		case R.id.textView2:
			// Product tab: type becomes true, which is the only state in which button_search
			// broadcasts a refresh.
			type = true;
			layoutAccount.setVisibility(View.GONE);
			layoutProduct.setVisibility(View.VISIBLE);
			// 开启 Fragment
			transaction1 = fragmentManager.beginTransaction();
			// 替换当前界面
			transaction1.replace(R.id.tabcontent, fragmentProduct);
			// 提交事务
			transaction1.commit();
			textView2.setTextColor(getResources().getColor(R.color.title_select));
			textView1.setTextColor(getResources().getColor(R.color.title_no_select));
			break;
			/**
			 * 忘记密码
			 */
		case R.id.textView_forget_pwd:
			Intent intentForget = new Intent(this, ForgetPwdActivity.class);
			startActivity(intentForget);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
			/**
			 * 登陆
			 */
		case R.id.btn_login:
			// 去空格
			if (edtName.getText().toString().replaceAll(" ", "").equals("")) {
				// The name is checked with spaces removed, so "  " counts as empty and prompts for
				// an account.
				Toast.makeText(TraderTabActivity.this, "请输入帐号", Toast.LENGTH_SHORT).show();
			}
			else if (edtPwd.getText().toString().replaceAll(" ", "").equals("")) {
				// The password is checked with spaces removed but later sent as typed, so " a b"
				// passes and is sent with its spaces.
				Toast.makeText(TraderTabActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
			else {
				// The request runs off the UI thread; its results reach the views only through
				// handler messages.
				executorService.execute(new Runnable() {
					public void run() {
						StringBuffer buffer = new StringBuffer();
						buffer.append("http://www.app-host.example/");
						buffer.append("app/user_login.do?");
						buffer.append("loginName=");
						// Uri.encode percent-escapes the name so characters such as & or = cannot
						// split the query string.
						buffer.append(Uri.encode(edtName.getText().toString().replaceAll(" ", "")));
						buffer.append("&password=");
						buffer.append(Uri.encode(edtPwd.getText().toString()));
						// The parsed map is read here for the keys isError, msg, user, type and
						// type3.
						HashMap<String, Object> map = loginParse.readLoginJson(InternetRequest.executeGetRequest(buffer.toString()));
						// 判断是否异常
						if ((String) map.get("isError") != null) {
							// 登陆失败
							if (Integer.parseInt((String) map.get("isError")) == 0) {
								// A missing isError only prints to standard output and sends no
								// message, so the screen stays as it was.
								Message message = new Message();
								message.what = LOGIN_FAIL;
								message.obj = map.get("msg");
								handler.sendMessage(message);
							}
							// 登陆成功
							else {
								// Any isError other than 0 counts as success; a non-numeric value
								// would throw NumberFormatException on this worker thread.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("userId", ((User)map.get("user")).getUserId());
								editor.putString("userName", edtName.getText().toString().replaceAll(" ", ""));
								// The password is kept only when the box is ticked, while
								// isChecked is always written so the exit logic knows whether to
								// clear the account.
								if (checkBoxPwd.isChecked()) {
									editor.putString("pwd", edtPwd.getText().toString());
								}
								editor.putBoolean("isChecked", checkBoxPwd.isChecked());
								// A type of 3 marks the user as private; any other value clears
								// the flag.
								if (((Integer) map.get("type")).intValue() == 3) {
									editor.putBoolean("isPrivate", true);
								}
								else {
									editor.putBoolean("isPrivate", false);
								}
								// Only a type3 that parses to 3 counts as qualified; the checks
								// short-circuit, so parseInt runs only on a non-empty string other
								// than "null". For example "2" stores false and sends
								// NO_ATTENSTATION.
								if (map.get("type3") == null || map.get("type3").equals("") || map.get("type3").equals("null") || Integer.parseInt((String) map.get("type3")) != 3) {
									editor.putBoolean("isConform", false);
									handler.sendEmptyMessage(NO_ATTENSTATION);
								}
								else {
									editor.putBoolean("isConform", true);
									handler.sendEmptyMessage(ATTENSTATION_OK);
								}
								// Announces the login to other registered receivers in the app.
								TraderTabActivity.this.sendBroadcast(new Intent("com.intent.login"));
								// commit writes synchronously, which is acceptable here because
								// this runs on the worker thread.
								editor.commit();
							}
						}
						else {
							System.out.println("未知异常");
						}
					}
				});
			}
			
			break;
			/**
			 * 立即认证
			 */
		case R.id.button_immediately:
			// No stored userId, null or empty, means not logged in. The panel then becomes the
			// login form and isLogin makes the shared register/search branch open registration.
			if (preferences.getString("userId", null) == null || preferences.getString("userId", null).equals("")) {
				textViewTitle.setText("登录");
				layoutLogin.setVisibility(View.VISIBLE);
				layoutAttenstation.setVisibility(View.GONE);
				btnRegister.setVisibility(View.VISIBLE);
				isLogin = true;
			} 
			else {
				// A logged-in user goes straight to the qualification questionnaire.
				textViewTitle.setText("合格投资者认定");
				Intent intent = new Intent(this, InvenstorActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			
			break;
			/**
			 * 暂不认证
			 */
		case R.id.button_later:
			// Skipping qualification shows the product tab but leaves isConform untouched, so the
			// next launch shows the panel again.
			textViewTitle.setText("业绩晒单");
			layoutAttenstation.setVisibility(View.GONE);
			imageViewSerach.setVisibility(View.VISIBLE);
			viewSearch.setVisibility(View.VISIBLE);
			// 开启 Fragment
			transaction1 = fragmentManager.beginTransaction();
			// 替换当前界面
			transaction1.replace(R.id.tabcontent, fragmentProduct);
			// 提交事务
			transaction1.commit();
			// The broadcast returns to this activity's receiver, which also clears isLogin and
			// hides the login form.
			this.sendBroadcast(new Intent("com.hidden.attenstation"));
			break;
			
			/**
			 * 符合认定
			 */
		case R.id.relativelayout_accord:
			// Choosing "meets the criteria" swaps the answer layout for the confirmation layout.
			layoutConfirm.setVisibility(View.VISIBLE);
			layoutConform.setVisibility(View.GONE);
			break;
			
			/**
			 * 不完全符合认定
			 */
		case R.id.relativelayout_no_accord:
			// The text passed here is not displayed, because setView below replaces the toast's
			// view with a custom centered TextView.
			Toast toast =  Toast.makeText(this, "星河理财网谨遵《私募投资基金监督管理暂行办法》之规定，只向特定的合格投资者宣传推介相关私募投资基金产品", Toast.LENGTH_SHORT);    
		    toast.setGravity(Gravity.CENTER, 0, 0);  
		    TextView textView = new TextView(this);
		    textView.setTextSize(16); 
		    // Adds 3 px of extra spacing with a multiplier of 1.
		    textView.setLineSpacing(3, 1);
		    textView.setPadding(20, 10, 20, 10);
		    textView.setBackgroundColor(Color.BLACK);
		    textView.setTextColor(Color.WHITE);
		    textView.setText("星河理财网谨遵《私募投资基金监督管理暂行办法》之规定，只向特定的合格投资者宣传推介相关私募投资基金产品");
		    toast.setView(textView);
		    toast.show();
			break;
			
			/**
			 * 搜索
			 */
		case R.id.btn_register:
		case R.id.view_search:
			
			// While the login form is up, this button acts as register. Otherwise it toggles
			// between the title bar and the search bar with its history list.
			if (isLogin) {
				Intent intentRegister = new Intent(this, RegisterActivity.class);
				startActivity(intentRegister);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			else {
				if (!isSearch) {
					relativeLayoutTitle.setVisibility(View.GONE);
					relativeLayoutSearch.setVisibility(View.VISIBLE);
					scrollViewHsitoru.setVisibility(View.VISIBLE);
				}
				else {
					relativeLayoutTitle.setVisibility(View.VISIBLE);
					relativeLayoutSearch.setVisibility(View.GONE);
					scrollViewHsitoru.setVisibility(View.GONE);
				}
				// 取反
				isSearch = isSearch ? false : true;
			}
			
			break;
			
			/**
			 * 隐藏搜索界面
			 */
		case R.id.view_return:
			relativeLayoutTitle.setVisibility(View.VISIBLE);
			relativeLayoutSearch.setVisibility(View.GONE);
			scrollViewHsitoru.setVisibility(View.GONE);
			// Closing the search always resets isSearch, so the next tap on view_search opens it
			// again.
			isSearch = false;
			break;
			
			/**
			 * 开始搜索
			 */
		case R.id.button_search:
			// Search only refreshes the product list; on the account tab the tap does nothing.
			if (type) {
				this.sendBroadcast(new Intent("com.product.refresh"));
			}
			break;
		}
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is compared separately; an intent carries one action, so at most one
			// branch runs.
			if (intent.getAction().equals(ACTION)) {
				scrollViewHsitoru.setVisibility(View.GONE);
				relativeLayoutTitle.setVisibility(View.VISIBLE);
				relativeLayoutSearch.setVisibility(View.GONE);
				// Keeps isSearch in step with the hidden search bar so the next toggle opens it.
				isSearch = false;
			}
			if (intent.getAction().equals("com.hidden.attenstation")) {
				isLogin = false;
				textViewTitle.setText("业绩晒单");
				layoutAttenstation.setVisibility(View.GONE);
				imageViewSerach.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
				viewSearch.setVisibility(View.VISIBLE);
				transaction1 = fragmentManager.beginTransaction();
				transaction1.replace(R.id.tabcontent, fragmentProduct);
				// Allowing state loss avoids an exception when this broadcast arrives while the
				// activity is stopped.
				transaction1.commitAllowingStateLoss();
			}
			if (intent.getAction().equals("com.intent.logout")) {
				// Logout returns to the qualification panel and hides search and register,
				// matching the unqualified branch of onCreate.
				textViewTitle.setText("合格投资者认定");
				layoutAttenstation.setVisibility(View.VISIBLE);
				imageViewSerach.setVisibility(View.GONE);
				btnRegister.setVisibility(View.GONE);
				viewSearch.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟生命周期方法
		MobclickAgent.onResume(this);
		// Page start here and page end in onPause use the same name, so the analytics library can
		// pair them.
		MobclickAgent.onPageStart("单账户列表");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟生命周期方法
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("单账户列表");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 2000 ms exit. A press at 10000 ms sets exitTime; one at 11500 ms
			// exits, while one at 12500 ms only prompts again.
			if ((System.currentTimeMillis()-exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 判断是否存储 共享参数
				if (!preferences.getBoolean("isChecked", false)) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userId", null);
					editor.putString("phone", null);
					editor.putString("pwd", null);
					editor.putBoolean("isChecked", false);
					editor.commit();
				}
				this.finish();
				// Ends the whole process after finishing this activity.
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver would otherwise outlive the
		// activity.
		unregisterReceiver(broadcastReceiver);
	}
	
}
