/*
 * Hosts three mutually exclusive panels: a login form, a personal home page and a company (private
 * placement) home page. Which one is visible follows the "userId" and "isPrivate" values in the
 * "user" SharedPreferences, at creation and again whenever one of the three registered broadcasts
 * arrives. Network calls run off the main thread, mostly on the shared executor. Their results
 * land in the companyInfo or pageInfomation fields, and a message to the handler then copies those
 * fields into the views on the main thread. A successful login writes the session values that the
 * later page loads read back.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.normero.activity.user.R;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.set.SetActivity;
import com.normero.activity.shaidan.AssertsAttenstationActivity;
import com.normero.activity.shaidan.AttentionFansActivity;
import com.normero.activity.shaidan.CardAttestationActivity;
import com.normero.activity.shaidan.FriendActivity;
import com.normero.activity.shaidan.MessageCenterActivity;
import com.normero.activity.shaidan.PerInformationActivity;
import com.normero.activity.shaidan.PerPolicyTabActivity;
import com.normero.activity.shaidan.PhoneAttestationActivity;
import com.normero.activity.shaidan.TraderStyleActivity;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.customview.MyGridView;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.shaidan.Attention;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.entity.shaidan.PageInfomation;
import com.normero.entity.user.User;
import com.normero.parse.PageInfoParse;
import com.normero.parse.UserParse;
import com.normero.tool.AnimationUtil;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.normero.tool.TalkTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every wired view and as the item listener for the company grid,
 * so onClick and onItemClick dispatch on view id or position.
 */
public class LoginActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {
	private Button buttonReturn;
	private EditText edtName;
	private EditText edtPwd;
	private Button btnRegister;
	private Button btnLogin;
	private TextView textViewForgetPwd;
	private CheckBox checkBoxPwd;
	
	// 私募
	private LinearLayout layoutPlacement;
	private TextView textViewPlacementSet;
	private TextView textViewShare;
	private CircleImageView imageViewCompany;
	private TextView textViewCompany;
	private TextView textViewBrowse;
	private TextView textViewAttention;
	private TextView textViewFans;
	private TextView textViewCompanyShort;
	private TextView textViewArea;
	private TextView textViewTime;
	private TextView textViewMoney;
	private TextView textViewCode;
	private LinearLayout linearLayoutCall;
	private MyGridView gridView;
	private LinearLayout layoutMg;

	private LinearLayout layoutPage;
	private TextView textViewName;
	private ImageView imageViewHead;
	private TextView textViewSet;
	private TextView textViewNext;
	private TextView textViewAttentionNum;
	private TextView textViewFansNum;
	private LinearLayout layoutAttention;
	private LinearLayout layoutFans;
	private LinearLayout layoutLetter;
	private TextView textviewMsgNum;
	private ImageView imageViewGuarantee;
	private ImageView imageViewPhone;
	private ImageView imageViewId;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layoutInfo;
	
	private LinearLayout layoutLogin;
	
	/**
	 * Parses the login response and is used only by the login thread; pageParse below handles the
	 * personal home page response.
	 */
	private JsonParse jsonParse;
	private JsonParse pageParse;
	/**
	 * Holds the session values userId, userName, pwd, isChecked, isConform and isPrivate, which
	 * this class both writes and reads.
	 */
	private SharedPreferences preferences;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * is always treated as too late to exit.
	 */
	private long exitTime;
	private ExecutorService executorService;
	//记住密码
	private boolean isCheck = true;
	private CompanyInfo companyInfo;
	private PageInfomation pageInfomation;
	//网格
	private SimpleAdapter adapter;
	private String from[] = { "image", "text" };
	private int to[] = { R.id.imageView_name, R.id.textView_name };
	private String names[] = { "产品业绩", "产品预约", "团队介绍", "相关资讯", "私募专访", "私募招聘" };
	/**
	 * Backing list shared with the grid adapter; initData refills it in place, so the adapter must
	 * keep this same list instance.
	 */
	private ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parallel to names: entry i of both arrays forms grid cell i, so the two arrays must keep the
	 * same length and order.
	 */
	private int images[] = { R.drawable.sales, R.drawable.order_pro,
			R.drawable.team, R.drawable.view_point, R.drawable.pri_movie,
			R.drawable.pri_employ };
	private ImageLoader imageLoader;
	// 图片首次显示动画监听
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built in onCreate and shared by both avatar loads in the handler.
	 */
	DisplayImageOptions options;

	/**
	 * Message codes for the handler. Background threads send them after filling a field, and the
	 * matching case touches views on the main thread.
	 */
	protected static final int INIT_OK = 0;
	protected static final int INIT_PAGE = 1;
	protected static final int INIT_PLACEMENT = 2;
	protected static final int LOGIN_FAIL = 3;
	protected static final int UPDATE_UI = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the sharing library before the share button can call ShareUtil.share.
		ShareSDK.initSDK(this);
		setContentView(R.layout.login);
		ActivityControl.add(this);
		jsonParse = new UserParse();
		// Opens the same "user" preferences file that initData reopens on its worker thread.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// One pool serves both the company fetch and the user home page fetch; the login request
		// uses its own Thread instead.
		executorService = Executors.newCachedThreadPool();
		imageLoader = ImageLoader.getInstance();
		// The head drawable covers loading, empty URIs and failures, and images are cached in
		// memory and on disk with corners rounded at radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))// 图片圆角
				.build();
		pageParse = new PageInfoParse();
		// The three init methods must run before the visibility switch below, because that switch
		// and the handler use the layout fields they assign.
		initView();
		initPageView();
		initPlacementView();
		// A stored userId that is neither null nor empty counts as logged in; isPrivate then picks
		// the company panel over the personal one.
		if (preferences.getString("userId", null)!=null&&!preferences.getString("userId", null).equals("")) {
			if (preferences.getBoolean("isPrivate", false)) {
				layoutPage.setVisibility(View.GONE);
				layoutPlacement.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
				// initData fills data before the adapter exists, so its notify is skipped; the
				// adapter created below picks up the six items from the same list.
				initData();
			}else {
				layoutPage.setVisibility(View.VISIBLE);
				layoutPlacement.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.GONE);
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						getUserAccount();
					}
				});
			}
		}else {
			layoutPage.setVisibility(View.GONE);
			layoutPlacement.setVisibility(View.GONE);
			layoutLogin.setVisibility(View.VISIBLE);
		}
		
		// The keys in from map each item's "image" and "text" entries onto the two ids in to
		// inside the grid item layout.
		adapter = new SimpleAdapter(this, data, R.layout.grid_private_item, from, to);
		gridView.setAdapter(adapter);
		
        //注册广播
		IntentFilter filter = new IntentFilter();
		// update_user only refreshes the personal page; logout shows the login form; login repeats
		// the isPrivate branch of onCreate.
		filter.addAction("update_user");
		filter.addAction("com.intent.logout");
		filter.addAction("com.intent.login");
		registerReceiver(userReceiver, filter);
	}

	// 注册广播接收
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_user")) {
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						getUserAccount();
					}
				});
			}
			
			if (intent.getAction().equals("com.intent.logout")) {
				layoutPage.setVisibility(View.GONE);
				layoutPlacement.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.VISIBLE);
			}
			
			// This activity also sends this broadcast itself after a login opened with a non-zero
			// "type" extra, so it is one of the paths that switches panels after login.
			if (intent.getAction().equals("com.intent.login")) {
				if (preferences.getBoolean("isPrivate", false)) {
					layoutPage.setVisibility(View.GONE);
					layoutPlacement.setVisibility(View.VISIBLE);
					layoutLogin.setVisibility(View.GONE);
					initData();
				}else {
					layoutPage.setVisibility(View.VISIBLE);
					layoutPlacement.setVisibility(View.GONE);
					layoutLogin.setVisibility(View.GONE);
					executorService.execute(new Runnable() {
						
						@Override
						public void run() {
							getUserAccount();
						}
					});
				}
			}
		}
	};

	/**
	 * Binds the personal home page views and routes their clicks to onClick.
	 */
	private void initPageView() {
		layoutPage = (LinearLayout) findViewById(R.id.linearLayout_page);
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

	/**
	 * Binds the company page views. A transparent selector hides the default highlight on grid
	 * items.
	 */
	private void initPlacementView() {
		layoutPlacement = (LinearLayout) findViewById(R.id.linearLayout_placement);
		textViewPlacementSet = (TextView) findViewById(R.id.textView_placement_set);
		textViewShare = (TextView) findViewById(R.id.textView_share);
		imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		textViewBrowse = (TextView) findViewById(R.id.textView_browse);
		textViewAttention = (TextView) findViewById(R.id.textView_attention);
		textViewFans = (TextView) findViewById(R.id.textView_fans);
		textViewCompanyShort = (TextView) findViewById(R.id.textView_company_short);
		textViewArea = (TextView) findViewById(R.id.textView_area);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewMoney = (TextView) findViewById(R.id.textView_money);
		textViewCode = (TextView) findViewById(R.id.textView_code);
		linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
		layoutMg = (LinearLayout) findViewById(R.id.linearLayout_mg);
		
		textViewPlacementSet.setOnClickListener(this);
		textViewShare.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);

		gridView = (MyGridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * The return button only gets a click listener when the intent carries type 1. With the
	 * default 0 it is still found but does nothing on click.
	 */
	private void initView() {
		layoutLogin = (LinearLayout) findViewById(R.id.linearLayout_login);
		buttonReturn = (Button) findViewById(R.id.button_return);
		if (getIntent().getIntExtra("type", 0)==1) {
			ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
			buttonReturn.setOnClickListener(this);
		}
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		textViewForgetPwd = (TextView) findViewById(R.id.textView_forget_pwd);
		checkBoxPwd = (CheckBox) findViewById(R.id.checkBox_pwd);

		textViewForgetPwd.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/**
	 * Created as a field of an activity built on the main thread, so handleMessage runs there and
	 * may update views set by worker threads through the shared fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// INIT_OK is also sent when the fetch failed or reported no success, so
				// companyInfo may still be null or hold an older company here.
				if (companyInfo!=null) {
					imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options, animateFirstListener);
					textViewCompany.setText(companyInfo.getCompanyName());
					textViewCompanyShort.setText(companyInfo.getCompanyShortName());
					textViewArea.setText(companyInfo.getRegionName());
					textViewTime.setText(companyInfo.getEstablishDate());
					// Capital is shown with a unit character appended; initData substitutes "--"
					// when the server value is empty, giving "--" plus that suffix.
					textViewMoney.setText(companyInfo.getRegisteredCapital()+"万");
					textViewCode.setText(companyInfo.getRegisterCode());
					// Clearing first keeps repeated INIT_OK messages from stacking duplicate team
					// tags.
					layoutMg.removeAllViews();
					if (companyInfo.getTeamArr().size()>0) {
						for (int i = 0; i < companyInfo.getTeamArr().size(); i++) {
							TextView mgView = new TextView(LoginActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// Every tag except the first gets a 10 px left gap. With three members
							// the margins are 0, 10 and 10.
							if (i!=0) {
								params.leftMargin = 10;
							}
							mgView.setTag(i);
							mgView.setPadding(5, 5, 5, 5);
							mgView.setLayoutParams(params);
							mgView.setText(companyInfo.getTeamArr().get(i).getName());
							mgView.setTextColor(getResources().getColor(R.color.navigation_color));
							mgView.setBackgroundResource(R.drawable.textview_bolder_blue);
							layoutMg.addView(mgView);
						}
					}else {
						// An empty team shows a single "--" tag without the border background, so
						// the row never collapses to nothing.
						TextView mgView = new TextView(LoginActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						mgView.setText("--");
						mgView.setTextColor(getResources().getColor(R.color.navigation_color));
						mgView.setLayoutParams(params);
						layoutMg.addView(mgView);
					}
					// The three counters default to 0 in initData when the server sends an empty
					// value.
					textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
					textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
					textViewFans.setText(String.valueOf(companyInfo.getFansCount()));
				}
				break;
			case INIT_PAGE:
				layoutPage.setVisibility(View.VISIBLE);
				layoutPlacement.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.GONE);
				// Switching to the personal panel is not enough: the page data is fetched again on
				// the executor and arrives later as UPDATE_UI.
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						getUserAccount();
					}
				});
				break;
			case LOGIN_FAIL:
				// msg.obj carries the server's message string from the login thread.
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case INIT_PLACEMENT:
				layoutPage.setVisibility(View.GONE);
				layoutPlacement.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
				// initData must run here on the main thread because it mutates the adapter's list
				// and calls notifyDataSetChanged.
				initData();
				break;
			case UPDATE_UI:
				if (pageInfomation!=null) {
					imageLoader.displayImage(pageInfomation.getAvatarImg(), imageViewHead, options, animateFirstListener);
					textViewName.setText(pageInfomation.getUserName());
					textViewAttentionNum.setText(pageInfomation.getAttentionNumbers());
					// The fan count falls back to "0" when it is null, empty or the literal text
					// "null". The attention and letter counts are set as received.
					if (pageInfomation.getFansNumbers()==null||pageInfomation.getFansNumbers().equals("")||pageInfomation.getFansNumbers().equals("null")) {
						textViewFansNum.setText("0");
					}else {
						textViewFansNum.setText(pageInfomation.getFansNumbers());
					}
					textviewMsgNum.setText(pageInfomation.getLettersNum());
					// Each certificate icon is chosen by the entry's tid: 1 sets the guarantee
					// icon, 4 the phone icon and 6 the id icon. Status 3 selects the first
					// drawable; any other status selects the "_2" variant. Icons whose tid never
					// appears keep their layout image.
					for (Attention attention : pageInfomation.getAttention()) {
						if (attention.getTid()==1) {
							if (attention.getStatus()==3) {
								imageViewGuarantee.setImageResource(R.drawable.certificate_assets);
							}else {
								imageViewGuarantee.setImageResource(R.drawable.certificate_assets_2);
							}
						}
						if (attention.getTid()==4) {
							if (attention.getStatus()==3) {
								imageViewPhone.setImageResource(R.drawable.certificate_phones);
							}else {
								imageViewPhone.setImageResource(R.drawable.certificate_phones_2);
							}
						}
						if (attention.getTid()==6) {
							if (attention.getStatus()==3) {
								imageViewId.setImageResource(R.drawable.certificate_id);
							}else {
								imageViewId.setImageResource(R.drawable.certificate_id_2);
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
	
	/**
	 * Runs on a worker thread. It requests the home page for the stored userId, or a fixed default
	 * id when none is stored, parses the reply into pageInfomation and posts UPDATE_UI. A null
	 * reply or an exception leaves the field untouched and posts nothing.
	 */
	private void getUserAccount() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.app-server.example/");
		buffer.append("app/user_queryUserHomePage.do?");
		buffer.append("userId=" + preferences.getString("userId", "41"));
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				pageInfomation = pageParse.readPageInfoJson(result);
				handler.sendEmptyMessage(UPDATE_UI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the six grid entries on the calling thread, then fetches the company record on the
	 * executor into companyInfo and posts INIT_OK once the request returns without an exception.
	 */
	private void initData() {
		// Clearing before the refill keeps a second call, such as a repeated login broadcast, from
		// growing the grid to twelve cells.
		data.clear();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put(from[0], images[i]);
			item.put(from[1], names[i]);
			data.add(item);
		}
		// Null only during the first call from onCreate, before the adapter is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.app-server.example/");
					buffer.append("app/company_initCompany.do?");
					buffer.append("userId="+preferences.getString("userId", null));
					System.out.println(buffer.toString());
					String json;

					json = InternetRequest.executeGetRequest(buffer.toString());

					DataConvert convert = DataConvert.getInstance();
					if (json!=null) {
						JSONObject jsonObject = new JSONObject(json);
						// On any reply whose "success" is not the text "true", companyInfo keeps
						// its previous value and INIT_OK still follows.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject obj = jsonObject.getJSONObject("company");
							
							//成立时间
							String establishDate = "";
							// The date is read only when it comes as a nested object with a "time"
							// millisecond field; any other form leaves it as the empty string.
							if (obj.opt("establish_date") instanceof JSONObject) {
								establishDate = convert.getDataOne(obj.getJSONObject("establish_date").getLong("time"));
							}
							
							//团队
							ArrayList<FPTeamIntroduce> teamArr = new ArrayList<FPTeamIntroduce>();
							// A missing or non-array "team" leaves teamArr empty, which the
							// handler renders as the "--" tag.
							if (obj.opt("team") instanceof JSONArray) {
								JSONArray mgArr = obj.getJSONArray("team");
								for (int i = 0; i < mgArr.length(); i++) {
									JSONObject object = mgArr.getJSONObject(i);
									FPTeamIntroduce introduce = new FPTeamIntroduce(object.getString("personnel_id"), null, null, null, object.getString("personnel_name"), null, null);
									teamArr.add(introduce);
								}
							}
							
							// An empty photo becomes "--". Otherwise the server base is prefixed
							// and every "/hby/" segment removed. Empty view and attention values
							// become 0 before the numeric read, so getInt only runs on non-empty
							// text.
							companyInfo = new CompanyInfo(obj.getString("company_id"), 
									obj.getString("company_name"), 
									obj.getString("company_short_name"), 
									StringUtil.isNull(obj.getString("photo"))?"--":"http://www.app-server.example/"+obj.getString("photo").replaceAll("/hby/", ""), 
									obj.getString("regionName"), 
									obj.getString("register_code"), 
									establishDate, 
									StringUtil.isNull(obj.getString("registered_capital"))?"--":obj.getString("registered_capital"), 
									teamArr, 
									StringUtil.isNull(obj.getString("views"))?0:obj.getInt("views"), 
									StringUtil.isNull(obj.getString("attention1"))?0:obj.getInt("attention1"), 
									StringUtil.isNull(obj.getString("attention2"))?0:obj.getInt("attention2"), null, 
									obj.getString("shareAddress"), obj.getString("fromUserId"), 
									obj.getString("company_profile"), 
									TalkTool.replaceImg(obj.getString("team_profile")));
						}
					}
					// Also reached when json is null, so the handler must tolerate an unchanged or
					// null companyInfo.
					handler.sendEmptyMessage(INIT_OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Slide animations run in reverse of the forward transitions used elsewhere in this class.
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			//分享
			if (companyInfo!=null&&companyInfo.getShareAddress()!=null) {
				// Sharing needs a loaded company and a non-null share address; the shared address
				// is built from a fixed prefix and the company id.
				ShareUtil.share(companyInfo, "私募机构主页\n私募微网站", ShareAddressConstants.appendAddress("3001001_", companyInfo.getCompanyId()), this);
			}
			break;
		case R.id.relativeLayout_1:
			Intent intentFriend = new Intent(LoginActivity.this, FriendActivity.class);
			// AnimationUtil.setLayout is called before startActivity on every forward navigation
			// from the home panels.
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentFriend);
			break;
		case R.id.relativeLayout_2:
			Intent intentStyle = new Intent(LoginActivity.this, TraderStyleActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentStyle);
			break;
		case R.id.relativeLayout_3:
			Intent intentPerTrader = new Intent(LoginActivity.this, PerPolicyTabActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerTrader);
			break;
		case R.id.btn_register:
			// 注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.textView_forget_pwd:
			//忘记密码
			Intent intentForget = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			startActivity(intentForget);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.btn_login:
			// All spaces are removed before the emptiness check, so an input of only spaces is
			// rejected. The name sent is also stripped, so "ab c" becomes "abc", while the
			// password is sent exactly as typed.
			if (edtName.getText().toString().replaceAll(" ", "").equals("")) {
				Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			}else if (edtPwd.getText().toString().replaceAll(" ", "").equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else {
				// The login request runs on a plain Thread rather than the executor. It reads the
				// edit texts and check box from that thread and reports back through the handler
				// or a broadcast.
				new Thread(new Runnable() {

					@Override
					public void run() {
						StringBuffer buffer = new StringBuffer();
						buffer.append("http://www.app-server.example/");
						buffer.append("app/user_login.do?");
						buffer.append("loginName=");
						// Uri.encode percent-encodes both values so characters such as & or spaces
						// cannot break the query string.
						buffer.append(Uri.encode(edtName.getText().toString().replaceAll(" ", "")));
						buffer.append("&");
						buffer.append("password=");
						buffer.append(Uri.encode(edtPwd.getText().toString()));
						HashMap<String, Object> item = jsonParse.readLoginJson(InternetRequest
								.executeGetRequest(buffer.toString()));
						// A missing isError only prints to the console. "0" means failure and its
						// msg goes to a toast. Any other number is a success; a non-numeric value
						// throws inside the thread.
						if (((String)item.get("isError"))!=null) {
							if (Integer.parseInt((String)item.get("isError"))==0) {
								Message message = new Message();
								message.what = LOGIN_FAIL;
								message.obj = item.get("msg");
								handler.sendMessage(message);
							}else {
								// 把用户信息保存到本地
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("userId", ((User)item.get("user")).getUserId());
								editor.putString("userName", edtName.getText().toString().replaceAll(" ", ""));
								// The password is stored only when the check box is ticked.
								// isChecked is stored either way and later decides whether
								// onKeyDown wipes the session.
								if (checkBoxPwd.isChecked()) {
									editor.putString("pwd", edtPwd.getText().toString());
								}
								editor.putBoolean("isChecked", checkBoxPwd.isChecked());
								// isConform is true only when type3 is present, not empty, not the
								// text "null" and parses to 3, such as "3"; a value like "2" gives
								// false.
								if (item.get("type3")!=null&&!item.get("type3").equals("")&&!(item.get("type3").equals("null"))&&Integer.parseInt((String)item.get("type3"))==3) {
									editor.putBoolean("isConform", true);
								}else {
									editor.putBoolean("isConform", false);
								}
								// Login type 3 selects the company panel. Other types show the
								// personal panel directly when the activity was opened with type
								// 0; otherwise they notify listeners through the login broadcast,
								// which this activity also receives.
								if ((Integer)item.get("type")==3) {
									editor.putBoolean("isPrivate", true);
									handler.sendEmptyMessage(INIT_PLACEMENT);
								}else {
									editor.putBoolean("isPrivate", false);
									if (getIntent().getIntExtra("type", 0)==0) {
										handler.sendEmptyMessage(INIT_PAGE);
									}else {
										LoginActivity.this.sendBroadcast(new Intent("com.intent.login"));
									}
								}
								// 提交
								editor.commit();
							}
						}else {
							System.out.println("未知异常");
						}
					}
				}).start();
			}
			break;
		case R.id.imageView_head:
			Intent intentPerInfo = new Intent(LoginActivity.this, PerInformationActivity.class);
			// pageInfomation may still be null if the home page fetch has not returned; it is
			// passed as the extra either way.
			intentPerInfo.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerInfo);
			break;
		case R.id.imageView_guarantee:
			if (pageInfomation!=null) {
				Intent intentAsserts2 = new Intent(LoginActivity.this, AssertsAttenstationActivity.class);
				intentAsserts2.putExtra("type", 0);
				// The certificate screens read fixed list positions 0, 1 and 3, independent of the
				// tid matching in UPDATE_UI, so the attention list needs at least four entries.
				intentAsserts2.putExtra("certifiedId", pageInfomation.getAttention().get(0).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentAsserts2);
			}
			break;
		case R.id.imageView_phone:
			if (pageInfomation!=null) {
				Intent intentPhone = new Intent(LoginActivity.this, PhoneAttestationActivity.class);
				intentPhone.putExtra("certifiedId", pageInfomation.getAttention().get(1).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentPhone);
			}
			break;
		case R.id.imageView_id:
			if (pageInfomation!=null) {
				Intent intentCard = new Intent(LoginActivity.this, CardAttestationActivity.class);
				intentCard.putExtra("certifiedId", pageInfomation.getAttention().get(3).getCid());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentCard);
			}
			break;
		case R.id.linearLayout_attention:
			Intent intentAttention = new Intent(LoginActivity.this, AttentionFansActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentAttention);
			break;
		case R.id.linearLayout_fans:
			Intent intentFans = new Intent(LoginActivity.this, AttentionFansActivity.class);
			// Both the attention and fans rows open the same screen; the isFans extra tells it
			// which list to show.
			intentFans.putExtra("isFans", true);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentFans);
			break;
		case R.id.linear_letter:
			Intent intentLetter = new Intent(LoginActivity.this, MessageCenterActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentLetter);
			break;
		case R.id.linearLayout_call:
			// PhoneTool places the call using only this context; no number is supplied here.
			PhoneTool.callPhone(LoginActivity.this);
			break;
		case R.id.textView_set:
			Intent intentSet = new Intent(LoginActivity.this, SetActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentSet);
			break;
		case R.id.relativeLayout_info:
			Intent intentInfo = new Intent(LoginActivity.this, PerInformationActivity.class);
			intentInfo.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentInfo);
			break;
		case R.id.textview_next:
			Intent intentPerPage = new Intent(LoginActivity.this, PerInformationActivity.class);
			intentPerPage.putExtra("pageInfo", pageInfomation);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPerPage);
			break;
		case R.id.textView_placement_set:
			Intent intentPlacementSet = new Intent(LoginActivity.this, SetActivity.class);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentPlacementSet);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause calls below so the analytics page session opens and closes
		// around each visible period.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("登陆");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("登陆");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 5 map to the same type number, matching the six grid cells from initData.
		// Any other position keeps type 0.
		int type = 0;
		switch (position) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		default:
			break;
		}
		Intent intentDetail = new Intent(this, PrivateDetailActivity.class);
		// companyInfo can still be null if the company fetch has not finished when a cell is
		// tapped.
		intentDetail.putExtra("companyInfo", companyInfo);
		intentDetail.putExtra("type", type);
		startActivity(intentDetail);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. For example, a press at t shows the toast; a
			// second at t+1500 exits, while one at t+2500 shows the toast again and restarts the
			// window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Without the remember option, the stored userId, phone and password are cleared
				// before the process exits, so the next launch opens on the login form.
				if (!preferences.getBoolean("isChecked", false)) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userId", null);
					editor.putString("phone", null);
					editor.putString("pwd", null);
					editor.putBoolean("isChecked", false);
					editor.commit();
				}
				finish();
				System.exit(0);
			}
			// Consumes the back press in both branches, so the default back handling never closes
			// this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
