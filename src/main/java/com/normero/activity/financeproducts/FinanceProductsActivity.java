/*
 * Shows a product list with a qualified-investor panel and a login form in front of it, choosing
 * what is visible from the "isConform" and "userId" entries of the "user" preferences. Product
 * pages and logins are fetched on a thread pool. The worker threads build URLs, parse JSON and
 * post message codes to the handler, and the handler makes the view changes on the thread that
 * created it. Pages of ten products pile up in the data list: a pull-down resets it, and a pull-up
 * extends it while pageNum stays within totalNum. The receiver catches the "hidden" and "logout"
 * broadcasts, whether sent from here or elsewhere, and swaps the panels.
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.ForgetPwdActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.RegisterActivity;
import com.normero.adapter.financeproduct.FProductListAdapter;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.financeproduct.FProduct;
import com.normero.entity.user.User;
import com.normero.parse.FinanceProductParse;
import com.normero.parse.UserParse;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 产品中心主界面，即产品列表页
 */

public class FinanceProductsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private LinearLayout linearlayoutNodata, layoutLogin;
    private RelativeLayout layoutAttenstation,
	    layoutConfirm,
	    layoutNoAccord,
	    layoutConform,
	    layoutAccord;
    private Button buttonimmediately, buttonLater;
    private EditText edtName, edtPwd;
    private Button btnRegister, btnLogin;
    private TextView textViewForgetPwd;
    private PullToRefreshListView pullListViewFinance;
    private CheckBox checkBoxPwd;
    private TextView textViewTitle;

    private FProductListAdapter adapter;// 适配器

    private JsonParse jsonParse;
    private JsonParse loginParse;

    /**
     * One-based page sent in the request. A pull-down resets it to 1, and a pull-up increments it
     * before the bound check.
     */
    private int pageNum = 1;// 起始加载页

    /**
     * Set from the "totalNum" entry of each successful list response, on the worker thread, and
     * compared with pageNum on pull-up. It stays 0 until the first response parses.
     */
    private int totalNum;// 总页数

    /**
     * Rows for the adapter built over it in onCreate. insertData appends each new page and a
     * pull-down clears it, and every change is followed by notifyDataSetChanged.
     */
    private ArrayList<FProduct> data = new ArrayList<FProduct>();// 产品列表对象

    /**
     * Codes that worker threads post to the handler. Each value selects one case in handleMessage.
     */
    protected static final int INITDATA_OK = 0;// 请求数据成功
    protected static final int REFRESH_COMPLETE = 1;// 无更多产品数据
    protected static final int INITDATA_FAIL = 2;// 请求数据失败
    protected static final int LOGIN_FAIL = 3; // 登录失败
    protected static final int ATTENSTATION_OK = 4; // 已合格投资者认定
    protected static final int NO_ATTENSTATION = 5;//未合格投资者认定

    /**
     * A cached pool, so each page request and each login can run on its own thread at the same
     * time.
     */
    private ExecutorService executorService;// 线程池

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and is where view changes posted from worker threads take effect.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case INITDATA_OK:
		// The page is appended before notifying, so the redraw includes it. onRefreshComplete then
		// ends the refresh state started by a pull in either direction.
		insertData((ArrayList<FProduct>) msg.obj);
		// 通知系统更新adapter
		adapter.notifyDataSetChanged();
		pullListViewFinance.onRefreshComplete();
		dialog.dismiss();
		break;

	    // 无数据即完成下拉刷新
	    case REFRESH_COMPLETE:
		// Posted when a pull-up finds no further page, so the refresh state still ends without a
		// request.
		pullListViewFinance.onRefreshComplete();
		break;

	    // 异常处理
	    case INITDATA_FAIL:
		dialog.dismiss();
		pullListViewFinance.onRefreshComplete();
		Toast.makeText(FinanceProductsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		break;

	    // 登录失败，提示错误消息
	    case LOGIN_FAIL:
		// msg.obj carries the "msg" text from the login response.
		Toast.makeText(FinanceProductsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		break;
	    // 合格投资者认定成功，显示产品列表并发送广播
	    case ATTENSTATION_OK:
		textViewTitle.setText("产品展示");
		btnRegister.setVisibility(View.GONE);
		layoutLogin.setVisibility(View.GONE);
		pullListViewFinance.setVisibility(View.VISIBLE);
		layoutAttenstation.setVisibility(View.GONE);
		// This broadcast also reaches this activity's own receiver, which repeats the same
		// visibility changes for the list and panels.
		sendBroadcast(new Intent("com.hidden.attenstation"));
		break;
	    case NO_ATTENSTATION:
		textViewTitle.setText("合格投资者认定");
		// The user is logged in but not qualified, so the qualification screen opens and the panel
		// stays visible behind it.
		Intent intent = new Intent(FinanceProductsActivity.this, InvenstorActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		btnRegister.setVisibility(View.GONE);
		layoutLogin.setVisibility(View.GONE);
		layoutAttenstation.setVisibility(View.VISIBLE);
		break;
	    }
	}
    };

    private ProgressDialog dialog;// 进度条

    // 接收广播，切换认定页与产品列表的显示
    private BroadcastReceiver receiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // The "hidden" action reveals the list and hides both the panel and the login form.
	    if (intent.getAction().equals("com.hidden.attenstation")) {
		layoutAttenstation.setVisibility(View.GONE);
		textViewTitle.setText("产品展示");
		pullListViewFinance.setVisibility(View.VISIBLE);
		layoutLogin.setVisibility(View.GONE);
	    }
	    // The "logout" action brings the qualification panel back over the list, while the list
	    // itself stays visible.
	    if (intent.getAction().equals("com.intent.logout")) {
		textViewTitle.setText("合格投资者认定");
		layoutAttenstation.setVisibility(View.VISIBLE);
		pullListViewFinance.setVisibility(View.VISIBLE);
	    }
	}
    };
    
    //退出时的时间  
    private long exitTime;

    private SharedPreferences preferences;

    /**
     * Views are looked up before the adapter and the handler use them. The first page is requested
     * whether or not the user is qualified; isConform only decides the visibility. The receiver is
     * registered last and removed in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.finance_products);
	jsonParse = new FinanceProductParse();
	loginParse = new UserParse();
	executorService = Executors.newCachedThreadPool();
	preferences = getSharedPreferences("user", MODE_PRIVATE);
	initFinanceView();// 初始化listView,包括设置刷新样式
	initLoginView();// 初始化登录窗口
	initAttentstationView();// 初始化合格投资者认定选项卡窗口
	adapter = new FProductListAdapter(FinanceProductsActivity.this, data);
	pullListViewFinance.setAdapter(adapter);
	dialog = new ProgressDialog(this);
	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	dialog.setMessage("正在加载数据");
	getData();
	
	// Defaults to false, so a user with no stored value sees the qualification panel and the list
	// stays hidden.
	boolean isConform = preferences.getBoolean("isConform", false);
	if (isConform == false) {
	    // 未合格投资者
	    textViewTitle.setText("合格投资者认定");
	    layoutAttenstation.setVisibility(View.VISIBLE);
	    btnRegister.setVisibility(View.GONE);
	    pullListViewFinance.setVisibility(View.GONE);
	} else {
	    // 合格投资者
	    textViewTitle.setText("产品展示");
	    layoutAttenstation.setVisibility(View.GONE);
	    btnRegister.setVisibility(View.GONE);
	}
	
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.hidden.attenstation");
	filter.addAction("com.intent.logout");
	// Registered for both actions the receiver checks, and paired with unregisterReceiver in
	// onDestroy.
	registerReceiver(receiver, filter);
    }

    /**
     * 从服务器请求数据
     */
    private void getData() {
	// pageNum is read when the task runs on the pool, not when getData is called.
	executorService.execute(new Runnable() {
	    public void run() {
		try {
		    StringBuffer urlStringBuffer = new StringBuffer();
		    urlStringBuffer.append("http://app.example/");
		    urlStringBuffer.append("app/traderSingle_queryProductListAll.do?");
		    urlStringBuffer.append("fundStatus=1");// 基金状态
		    // For example, after two pull-ups from a fresh start the query ends with
		    // "pageNum=3&pageSize=10".
		    urlStringBuffer.append("&pageNum=" + pageNum);// 设置分页参数
		    urlStringBuffer.append("&pageSize=10");// 设置分页参数

		    System.out.println(urlStringBuffer.toString());
		    String json = InternetRequest.executeGetRequest(urlStringBuffer.toString());
		    // A null body is reported exactly like an exception, as INITDATA_FAIL.
		    if (json != null) {
			System.out.println(json);
			HashMap<String, Object> map = jsonParse.readFProductList(json);

			Message message = new Message();
			message.what = INITDATA_OK;
			message.obj = map.get("list");
			// totalNum arrives as a String. If it is missing or not numeric, the exception is
			// caught below as INITDATA_FAIL and the message built above is never sent.
			totalNum = Integer.parseInt((String) map.get("totalNum"));
			handler.sendMessage(message);
		    } else {
			// 请求失败
			handler.sendEmptyMessage(INITDATA_FAIL);
		    }
		} catch (Exception e) {
		    // 请求失败
		    handler.sendEmptyMessage(INITDATA_FAIL);
		    e.printStackTrace();
		}
	    }
	});
    }

    // 向数组中添加新的数据
    private void insertData(ArrayList<FProduct> newData) {
	// A null list shows the no-data layout. An empty list hides that layout and adds nothing, so
	// rows already loaded stay.
	if (null != newData) {
	    linearlayoutNodata.setVisibility(View.GONE);
	    if (newData.size() > 0) {
		for (FProduct product : newData) {
		    data.add(product);
		}
	    }
	} else {
	    linearlayoutNodata.setVisibility(View.VISIBLE);
	}
    }

    // 合格投资者认定选项卡
    private void initAttentstationView() {
	// Finds the qualification panel and its two sub-layouts, and routes its buttons and choice
	// rows to onClick.
	layoutAttenstation = (RelativeLayout) this.findViewById(R.id.relativeLayout_attenstation);
	layoutConfirm = (RelativeLayout) this.findViewById(R.id.relativeLayout_confirm);
	layoutConform = (RelativeLayout) this.findViewById(R.id.relativeLayout_conform);
	buttonimmediately = (Button) this.findViewById(R.id.button_immediately);
	buttonLater = (Button) this.findViewById(R.id.button_later);
	layoutAccord = (RelativeLayout) this.findViewById(R.id.relativelayout_accord);
	layoutNoAccord = (RelativeLayout) this.findViewById(R.id.relativelayout_no_accord);
	buttonimmediately.setOnClickListener(this);
	buttonLater.setOnClickListener(this);
	layoutAccord.setOnClickListener(this);
	layoutNoAccord.setOnClickListener(this);
    }

    // 初始化登录界面
    private void initLoginView() {
	// Finds the login form and routes register, login and forgot-password taps to onClick.
	layoutLogin = (LinearLayout) this.findViewById(R.id.linearLayout_login);
	edtName = (EditText) this.findViewById(R.id.edt_name);
	edtPwd = (EditText) this.findViewById(R.id.edt_pwd);
	btnRegister = (Button) this.findViewById(R.id.btn_register);
	btnLogin = (Button) this.findViewById(R.id.btn_login);
	textViewForgetPwd = (TextView) this.findViewById(R.id.textView_forget_pwd);
	checkBoxPwd = (CheckBox) this.findViewById(R.id.checkBox_pwd);
	textViewForgetPwd.setOnClickListener(this);
	btnRegister.setOnClickListener(this);
	btnLogin.setOnClickListener(this);
    }

    /**
     * Sets up the list for pulls in both directions. getLoadingLayoutProxy(true, false) sets the
     * header labels and getLoadingLayoutProxy(false, true) sets the footer labels.
     */
    private void initFinanceView() {
	textViewTitle = (TextView) this.findViewById(R.id.textView_title);
	linearlayoutNodata = (LinearLayout) this.findViewById(R.id.linearLayout_nodata);
	pullListViewFinance = (PullToRefreshListView) this.findViewById(R.id.listView_finance);
	pullListViewFinance.setOnItemClickListener(this);
	// 设置刷新模式:上拉，下拉
	pullListViewFinance.setMode(PullToRefreshBase.Mode.BOTH);
	// 设置刷新模式
	pullListViewFinance.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
	pullListViewFinance.getLoadingLayoutProxy(true, false).setPullLabel("");
	pullListViewFinance.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
	pullListViewFinance.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
	// 设置加载模式
	pullListViewFinance.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
	pullListViewFinance.getLoadingLayoutProxy(false, true).setPullLabel("");
	pullListViewFinance.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
	pullListViewFinance.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	pullListViewFinance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    // The reset to page 1 and the cleared list make the fetched page replace the rows instead
	    // of being appended.
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 清空数据集
		pageNum = 1;
		data.clear();
		adapter.notifyDataSetChanged();
		getData();
	    }

	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment comes before the check. With totalNum 3 and pageNum 3, pageNum becomes 4,
		// exceeds 3, and the toast shows instead of a request; pageNum keeps the value 4.
		pageNum++;
		if (pageNum <= totalNum) {
		    getData();
		} else {
		    Toast.makeText(FinanceProductsActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
		    handler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	    }
	});
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Intent intent = new Intent(FinanceProductsActivity.this, FProductDetailActivity.class);
	// The clicked position is one ahead of the data index, so the row at position 1 opens
	// data.get(0). FProduct must be Serializable or Parcelable for this putExtra overload.
	intent.putExtra("fProduct", data.get(position - 1));
	AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
	startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only a back key-down is consumed here. Every other key goes to the superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    // Example: a first press at 10000 ms stores 10000, and a second press at 11500 ms gives a
	    // gap of 1500, which is not above 2000, so the app exits.
	    if ((System.currentTimeMillis() - exitTime) > 2000) {
		Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
		exitTime = System.currentTimeMillis();
	    } else {
		// If "remember password" was not ticked, the stored userId, phone and pwd are cleared
		// before exit, so the next start needs a login. userName and isConform are left untouched.
		if (!preferences.getBoolean("isChecked", false)) {
		    //清空用户信息
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("userId", null);
		    editor.putString("phone", null);
		    editor.putString("pwd", null);
		    editor.putBoolean("isChecked", false);
		    editor.commit();
		}
		finish();
		// finish alone would only close this activity. System.exit then ends the whole process.
		System.exit(0);
	    }
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
	super.onResume();
	// Page timing is named "产品中心列表", matching the onPageEnd call in onPause.
	MobclickAgent.onResume(this);
	MobclickAgent.onPageStart("产品中心列表");
    }

    @Override
    public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	MobclickAgent.onPageEnd("产品中心列表");
    }

    public void onClick(View v) {
	// Dispatches on the view ids whose listeners were attached in initLoginView and
	// initAttentstationView.
	switch (v.getId()) {
	 // 注册
	case R.id.btn_register:
	    Intent intentRegister = new Intent(FinanceProductsActivity.this, RegisterActivity.class);
	    startActivity(intentRegister);
	    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	    break;

	// 忘记密码
	case R.id.textView_forget_pwd:
	    Intent intentForget = new Intent(FinanceProductsActivity.this, ForgetPwdActivity.class);
	    startActivity(intentForget);
	    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	    break;

	// 登录
	case R.id.btn_login:

	    // All spaces are stripped before the emptiness check, so an account made only of spaces
	    // counts as empty. The password gets the same check.
	    if (edtName.getText().toString().replaceAll(" ", "").equals("")) {
		Toast.makeText(FinanceProductsActivity.this, "请输入帐号", Toast.LENGTH_SHORT).show();
	    } else if (edtPwd.getText().toString().replaceAll(" ", "").equals("")) {
		Toast.makeText(FinanceProductsActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
	    } else {
		// 发送登录请求
		executorService.execute(new Runnable() {
		    @Override
		    public void run() {
			StringBuffer bf = new StringBuffer();
			bf.append("http://app.example/");
			bf.append("app/user_login.do?");
			bf.append("loginName=");
			// The login name is sent with its spaces removed. The password is sent as typed. Both
			// are percent-encoded by Uri.encode.
			bf.append(Uri.encode(edtName.getText().toString().replaceAll(" ", "")));
			bf.append("&password=");
			bf.append(Uri.encode(edtPwd.getText().toString()));
			String jsonString = InternetRequest.executeGetRequest(bf.toString());
			HashMap<String, Object> loginMap = loginParse.readLoginJson(jsonString);
			// An isError value of "0" marks a failed login, and any other number counts as
			// success. A missing isError only prints a line and posts nothing.
			if (null != loginMap.get("isError")) {
			    if (Integer.parseInt((String) loginMap.get("isError")) == 0) {
				Message msg = new Message();
				msg.what = LOGIN_FAIL;
				msg.obj = loginMap.get("msg");
				handler.sendMessage(msg);
			    } else {
				// 将用户ID存入sharedPreference
				SharedPreferences.Editor editor = preferences.edit();
				// userId is what button_immediately later checks to decide whether the user is
				// logged in.
				editor.putString("userId", ((User) (loginMap.get("user"))).getUserId());
				editor.putString("userName", edtName.getText().toString().replaceAll(" ",""));
				// 根据选择框记住密码
				if (checkBoxPwd.isChecked()) {
				    editor.putString("pwd", edtPwd.getText().toString());
				}
				editor.putBoolean("isChecked", checkBoxPwd.isChecked());
				// 判断将要展示的产品类型
				if ((Integer) loginMap.get("type") == 3) {
				    editor.putBoolean("isPrivate", true);
				} else {
				    editor.putBoolean("isPrivate", false);
				}
				// type3 must be non-null, non-empty, not the text "null", and must parse to 3. The
				// checks short-circuit, so parseInt runs only after the first three pass.
				if (loginMap.get("type3") != null && !loginMap.get("type3").equals("")
					&& !loginMap.get("type3").equals("null") && (Integer.parseInt((String) loginMap.get("type3")) == 3)) {
				    //已认定为合格投资者
				    editor.putBoolean("isConform", true);
				    handler.sendEmptyMessage(ATTENSTATION_OK);
				} else {
				    // 未认定为合格投资者
				    editor.putBoolean("isConform", false);
				    handler.sendEmptyMessage(NO_ATTENSTATION);
				}
				// 发送登录广播
				sendBroadcast(new Intent("com.intent.login"));
				// The edits are committed only after the login broadcast has been sent.
				editor.commit();
			    }
			} else {
			    System.out.println("未知异常");
			}

		    }
		});

	    }
	    break;

	// 本人立即去认定
	case R.id.button_immediately:
	    // A userId that is null or empty means no login, so the login form replaces the panel and
	    // the register button appears.
	    if (preferences.getString("userId", null) == null || preferences.getString("userId", null).equals("")) {
		// 使标题为登录，并跳转至登录界面
		textViewTitle.setText("登录");
		layoutLogin.setVisibility(View.VISIBLE);
		layoutAttenstation.setVisibility(View.GONE);
		btnRegister.setVisibility(View.VISIBLE);
	    } else {
		textViewTitle.setText("合格投资者认定");
		Intent intentInvenstor = new Intent(FinanceProductsActivity.this, InvenstorActivity.class);
		startActivity(intentInvenstor);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	    }
	    break;

	// 不认定，或暂不认定
	case R.id.button_later:
	    // Hides the panel here, and the broadcast lets the receiver reveal the list.
	    textViewTitle.setText("产品展示");
	    layoutAttenstation.setVisibility(View.GONE);
	    sendBroadcast(new Intent("com.hidden.attenstation"));
	    break;

	// 符合合格投资者
	case R.id.relativelayout_accord:
	    // "Meets the criteria" swaps the choice layout for the confirmation layout.
	    layoutConfirm.setVisibility(View.VISIBLE);
	    layoutConform.setVisibility(View.GONE);
	    break;

	// 不符合合格投资者
	case R.id.relativelayout_no_accord:
	    Toast toast = Toast.makeText(FinanceProductsActivity.this, "示例理财平台谨遵《私募投资基金监督管理暂行办法》之规定，只向特定的合格投资者宣传推介相关私募投资基金产品",
		    Toast.LENGTH_SHORT);
	    // Centers the toast, and the custom TextView below replaces its default look with white
	    // text on black.
	    toast.setGravity(Gravity.CENTER, 0, 0);

	    TextView textView = new TextView(FinanceProductsActivity.this);
	    textView.setTextSize(16);
	    textView.setLineSpacing(3f, 1f);
	    textView.setPadding(20, 10, 20, 10);
	    textView.setBackgroundColor(Color.BLACK);
	    textView.setTextColor(Color.WHITE);
	    textView.setText("示例理财平台谨遵《私募投资基金监督管理暂行办法》之规定，只向特定的合格投资者宣传推介相关私募投资基金产品");
	    toast.setView(textView);

	    toast.show();
	    break;
	default:
	    break;
	}
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with registerReceiver in onCreate, so the receiver is not left registered after the
	// activity is gone.
	unregisterReceiver(receiver);
    }

}
