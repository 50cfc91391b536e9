/*
 * Runs a qualified-investor questionnaire screen: ten lists, each headed by a title row, collect
 * answers, and submitting either rejects the user locally or sends the answers to a server.
 * initData must fill the backing lists before onCreate builds the adapters, and initView must find
 * the list views before they get those adapters. Nine lists are single choice, held as each
 * adapter's selected position; the last is multiple choice, held as a flag on each
 * InvenstorMsgInfo. commit sends the request on a worker thread and passes the outcome to handler,
 * which shows a toast and, on success, saves the result, closes the screen and broadcasts.
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adapter.financeproduct.InvenstorAdapter;
import com.normero.adapter.financeproduct.InvenstorMsgAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.customview.MyListView;
import com.normero.entity.financeproduct.InvenstorMsgInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 投资者认定
 */
public class InvenstorActivity extends Activity implements OnClickListener {

	private Button buttonReturn;//返回按钮
	private Button buttonRefresh;//刷新按钮
	private Button buttonSubmit;//提交按钮
	private MyListView listViewCycle;//投资周期
	private MyListView listViewYield;//预期收益率
	private MyListView listViewRedeems;//可接受赎回期限
	private MyListView listViewEquityUpDown;//权益变动
	private MyListView listViewEquityTime;//权益变动时间
	private MyListView listViewMoney;//可支配金额
	private MyListView listViewAccount;//收入占比
	private MyListView listViewIncome;//家庭年收入
	private MyListView listViewProduct;//投资经验
	private MyListView listViewMsg;//其他消息
	private InvenstorAdapter cycleAdapter;//投资周期
	private InvenstorAdapter yieldAdapter;//预期收益率
	private InvenstorAdapter redeemsAdapter;//可接受赎回期限
	private InvenstorAdapter equityUpDownAdapter;//权益变动
	private InvenstorAdapter equityTimeAdapter;//权益变动时间
	private InvenstorAdapter moneyAdapter;//可支配金额
	private InvenstorAdapter accountAdapter;//收入占比
	private InvenstorAdapter incomeAdapter;//家庭年收入
	private InvenstorAdapter productAdapter;//投资经验
	private InvenstorMsgAdapter msgAdapter;//其他消息
	private SharedPreferences preference;//偏好设置类
	/**
	 * Each list holds its heading at index 0 and its options after it, so an option's list
	 * position is its resource-array index plus one; the adapters render these lists directly.
	 */
	private ArrayList<String> cycleArr = new ArrayList<String>();//投资周期
	private ArrayList<String> yieldArr = new ArrayList<String>();//预期收益率
	private ArrayList<String> redeemsArr = new ArrayList<String>();//可接受赎回期限
	private ArrayList<String> equityUpDownArr = new ArrayList<String>();//权益变动
	private ArrayList<String> equityTimeArr = new ArrayList<String>();//权益变动时间
	private ArrayList<String> moneyArr = new ArrayList<String>();//可支配金额
	private ArrayList<String> accountArr = new ArrayList<String>();//收入占比
	private ArrayList<String> incomeArr = new ArrayList<String>();//家庭年收入
	private ArrayList<String> productArr = new ArrayList<String>();//投资经验
	private ArrayList<InvenstorMsgInfo> msgArr = new ArrayList<InvenstorMsgInfo>();//其他消息
	//提交成功和失败
	protected static final int COMMIT_SUCCESS = 0;
	protected static final int COMMIT_FAIL = 1;
	//handler显示提交成功与失败
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				Toast.makeText(InvenstorActivity.this,
						"恭喜您，通过私募产品合格投资者认证", Toast.LENGTH_SHORT).show();
				// On success the "isConform" flag is saved in the "user" preferences; commit()
				// writes it synchronously, so the value is stored before the screen closes.
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("isConform", true);
				editor.commit();
				finish();
				overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
				// Notifies other components through a broadcast intent once the screen is closing;
				// anything listening for this action reacts outside this class.
				sendBroadcast(new Intent("com.hidden.attenstation"));
				break;
			case COMMIT_FAIL:
				Toast.makeText(InvenstorActivity.this,
						"认证失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investor_attenstation);
		//初始化偏好设置
		preference = this.getSharedPreferences("user", MODE_PRIVATE);
		//初始化数据
		initData();
		//初始化视图
		initView();
		// Adapters are built here, after initData filled the lists and initView found the list
		// views; calling setAdapter before initView would hit null views.
		cycleAdapter = new InvenstorAdapter(InvenstorActivity.this, cycleArr);
		listViewCycle.setAdapter(cycleAdapter);
		yieldAdapter = new InvenstorAdapter(InvenstorActivity.this, yieldArr);
		listViewYield.setAdapter(yieldAdapter);
		redeemsAdapter = new InvenstorAdapter(InvenstorActivity.this, redeemsArr);
		listViewRedeems.setAdapter(redeemsAdapter);
		equityUpDownAdapter = new InvenstorAdapter(InvenstorActivity.this, equityUpDownArr);
		listViewEquityUpDown.setAdapter(equityUpDownAdapter);
		equityTimeAdapter = new InvenstorAdapter(InvenstorActivity.this, equityTimeArr);
		listViewEquityTime.setAdapter(equityTimeAdapter);
		moneyAdapter = new InvenstorAdapter(InvenstorActivity.this, moneyArr);
		listViewMoney.setAdapter(moneyAdapter);
		accountAdapter = new InvenstorAdapter(InvenstorActivity.this, accountArr);
		listViewAccount.setAdapter(accountAdapter);
		incomeAdapter = new InvenstorAdapter(InvenstorActivity.this, incomeArr);
		listViewIncome.setAdapter(incomeAdapter);
		productAdapter = new InvenstorAdapter(InvenstorActivity.this, productArr);
		listViewProduct.setAdapter(productAdapter);
		msgAdapter = new InvenstorMsgAdapter(InvenstorActivity.this, msgArr);
		listViewMsg.setAdapter(msgAdapter);
	}
	/**
	 * 进行投资者认定
	 */
	private void attenstation(){
		// A product answer above position 1 (the first option after the heading) passes at once.
		// Otherwise a reject needs both money and income to be position 1 or -1, the value refresh
		// sets for no answer. Example: product 1, money 1, income -1 shows the rejection toast;
		// product 1, money 2 submits.
		System.out.println("select position=="+productAdapter.getSelectPosition());
		if (productAdapter.getSelectPosition() > 1) {
			commit();
		}else {
			if (moneyAdapter.getSelectPosition() == 1 || moneyAdapter.getSelectPosition() == -1) {
				if (incomeAdapter.getSelectPosition() == 1 || incomeAdapter.getSelectPosition() == -1) {
					Toast.makeText(InvenstorActivity.this,
							"很抱歉,您未通过私募产品合格投资者认证,请重新测试", Toast.LENGTH_SHORT).show();
				}else{
					commit();
				}
			}else {
				commit();
			}
		}
	}
	/**
	 * 提交数据
	 */
	private void commit(){
		// The request runs off the main thread because Android does not allow network calls on it;
		// results come back only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isOneSelect = false;
					StringBuffer qustionBuffer = new StringBuffer();
					//拼接选中项的序号，以逗号分隔
					for (int i = 1; i < msgArr.size(); i++) {
						if (i == 1) {
							if (msgArr.get(i).isSelect()) {
								isOneSelect = true;
								qustionBuffer.append(i);
							}
						}else {
							if (msgArr.get(i).isSelect()) {
								if (!isOneSelect) {
									isOneSelect = true;
									qustionBuffer.append(""+i);
								}else {
									qustionBuffer.append(","+i);
								}
							}
						}
					}
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.finance-portal.example/");
					buffer.append("app/user_tzok.do?");
					// Answers are sent as list positions, heading included, so the first option of
					// each question is 1 and a cleared answer is -1.
					buffer.append("userId="+preference.getString("userId", null));
					buffer.append("&Q1="+cycleAdapter.getSelectPosition());
					buffer.append("&Q2="+yieldAdapter.getSelectPosition());
					buffer.append("&Q3="+redeemsAdapter.getSelectPosition());
					buffer.append("&Q4="+equityUpDownAdapter.getSelectPosition());
					buffer.append("&Q5="+equityTimeAdapter.getSelectPosition());
					buffer.append("&Q6="+moneyAdapter.getSelectPosition());
					buffer.append("&Q7="+accountAdapter.getSelectPosition());
					buffer.append("&Q8="+incomeAdapter.getSelectPosition());
					buffer.append("&Q9="+productAdapter.getSelectPosition());
					buffer.append("&Q10="+qustionBuffer.toString());
					// Free-text answers are turned into text with String.valueOf and URL-encoded
					// as UTF-8, so spaces and non-ASCII characters are safe to put in the query
					// string.
					buffer.append("&otherQ3="+URLEncoder.encode(String.valueOf(redeemsAdapter.getInputStr()), "UTF-8"));
					buffer.append("&otherQ10="+URLEncoder.encode(String.valueOf(msgAdapter.getInputStr()), "UTF-8"));
					System.out.println(buffer.toString());
					String result = InternetRequest.executeGetRequest(buffer
							.toString());
					// A null response, a "success" value other than "true", or any exception
					// (including a JSON response with no "success" key) all end in COMMIT_FAIL.
					if (result != null) {
						JSONObject JSONObject = new JSONObject(result);
						if (JSONObject.getString("success").equals("true")) {
							handler.sendEmptyMessage(COMMIT_SUCCESS);
						}else {
							handler.sendEmptyMessage(COMMIT_FAIL);
						}
					}else {
						handler.sendEmptyMessage(COMMIT_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(COMMIT_FAIL);
				}		
		}}).start();
	}
	/**
	 * 初始化数据包括adapter数据
	 */
	private void initData() {
		//标题文字
		String[]titleStr = this.getResources().getStringArray(R.array.investor_head_array);
		// titleStr supplies the ten headings in question order, indexes 0 to 9, so it needs at
		// least ten entries or the later lookups throw.
		String[]cycleStr = this.getResources().getStringArray(R.array.cycle_array);
		cycleArr.add(titleStr[0]);
		for (String string : cycleStr) {
			cycleArr.add(string);
		}
		String[]yieldStr = this.getResources().getStringArray(R.array.yield_array);
		yieldArr.add(titleStr[1]);
		for (String string : yieldStr) {
			yieldArr.add(string);
		}
		String[]redeemsStr = this.getResources().getStringArray(R.array.redeems_array);
		redeemsArr.add(titleStr[2]);
		for (String string : redeemsStr) {
			redeemsArr.add(string);
		}
		String[]equityUpDownStr = this.getResources().getStringArray(R.array.equityUpDown_array);
		equityUpDownArr.add(titleStr[3]);
		for (String string : equityUpDownStr) {
			equityUpDownArr.add(string);
		}
		String[]equityTimeStr = this.getResources().getStringArray(R.array.equityTime_array);
		equityTimeArr.add(titleStr[4]);
		for (String string : equityTimeStr) {
			equityTimeArr.add(string);
		}
		String[]moneyStr = this.getResources().getStringArray(R.array.money_array);
		moneyArr.add(titleStr[5]);
		for (String string : moneyStr) {
			moneyArr.add(string);
		}
		String[]accountStr = this.getResources().getStringArray(R.array.account_array);
		accountArr.add(titleStr[6]);
		for (String string : accountStr) {
			accountArr.add(string);
		}
		String[]incomeStr = this.getResources().getStringArray(R.array.income_array);
		incomeArr.add(titleStr[7]);
		for (String string : incomeStr) {
			incomeArr.add(string);
		}
		String[]productStr = this.getResources().getStringArray(R.array.product_array);
		productArr.add(titleStr[8]);
		for (String string : productStr) {
			productArr.add(string);
		}
		String[]msgStr = this.getResources().getStringArray(R.array.msg_array);
		// Every message entry starts unselected; the heading is wrapped in an InvenstorMsgInfo too
		// so that list positions match msgArr indexes in the click handler and in commit.
		InvenstorMsgInfo info = new InvenstorMsgInfo(titleStr[9], false);
		msgArr.add(info);
		for (String string : msgStr) {
			msgArr.add(new InvenstorMsgInfo(string, false));
		}
		
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		// ImageSpanTool formats the return button's own text and writes it back onto the button.
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		buttonRefresh = (Button)findViewById(R.id.button_refresh);
		buttonSubmit = (Button)findViewById(R.id.button_submit);
		buttonRefresh.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
		listViewCycle = (MyListView) findViewById(R.id.listView_cycle);
		listViewYield = (MyListView) findViewById(R.id.listView_yield);
		listViewRedeems = (MyListView) findViewById(R.id.listView_redeems);
		listViewEquityUpDown = (MyListView) findViewById(R.id.listView_equityUpDown);
		listViewEquityTime = (MyListView) findViewById(R.id.listView_equityTime);
		listViewMoney = (MyListView) findViewById(R.id.listView_money);
		listViewAccount = (MyListView) findViewById(R.id.listView_account);
		listViewIncome = (MyListView) findViewById(R.id.listView_income);
		listViewProduct = (MyListView) findViewById(R.id.listView_product);
		listViewMsg = (MyListView) findViewById(R.id.listView_msg);
		//listview点击
		listViewCycle.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the heading row, so clicks on it are ignored. Setting the position
				// and calling notifyDataSetInvalidated redraws the rows so the new choice is
				// shown; the same pattern repeats for each single-choice list below.
				if (position != 0) {
					cycleAdapter.setSelectPosition(position);
					cycleAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewYield.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					yieldAdapter.setSelectPosition(position);
					yieldAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewRedeems.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					redeemsAdapter.setSelectPosition(position);
					redeemsAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewEquityUpDown.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					equityUpDownAdapter.setSelectPosition(position);
					equityUpDownAdapter.notifyDataSetInvalidated();
				}
				
			}
		});
		listViewEquityTime.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					equityTimeAdapter.setSelectPosition(position);
					equityTimeAdapter.notifyDataSetInvalidated();
				}
				
			}
		});
		listViewMoney.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					moneyAdapter.setSelectPosition(position);
					moneyAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					accountAdapter.setSelectPosition(position);
					accountAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewIncome.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					incomeAdapter.setSelectPosition(position);
					incomeAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewProduct.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0) {
					productAdapter.setSelectPosition(position);
					productAdapter.notifyDataSetInvalidated();
				}
			}
		});
		listViewMsg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Unlike the single-choice lists, a click toggles the row's own flag, so a second
				// click on the same row clears it; commit reads these flags, not the adapter's
				// selected position.
				if (position != 0) {
					msgAdapter.setSelectPosition(position);
					InvenstorMsgInfo info = msgArr.get(position);
					info.setSelect(!info.isSelect());
					msgAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			// Leaves with the slide-in/slide-out pair; the success path in handler uses the
			// opposite pair.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_refresh:
			//刷新
			cycleAdapter.setSelectPosition(-1);
			cycleAdapter.notifyDataSetInvalidated();
			yieldAdapter.setSelectPosition(-1);
			yieldAdapter.notifyDataSetInvalidated();
			redeemsAdapter.setSelectPosition(-1);
			redeemsAdapter.notifyDataSetInvalidated();
			equityUpDownAdapter.setSelectPosition(-1);
			equityUpDownAdapter.notifyDataSetInvalidated();
			equityTimeAdapter.setSelectPosition(-1);
			equityTimeAdapter.notifyDataSetInvalidated();
			moneyAdapter.setSelectPosition(-1);
			moneyAdapter.notifyDataSetInvalidated();
			accountAdapter.setSelectPosition(-1);
			accountAdapter.notifyDataSetInvalidated();
			incomeAdapter.setSelectPosition(-1);
			incomeAdapter.notifyDataSetInvalidated();
			productAdapter.setSelectPosition(-1);
			productAdapter.notifyDataSetInvalidated();
			for (int i = 0; i < msgArr.size(); i++) {
				msgArr.get(i).setSelect(false);
			}
			msgAdapter.notifyDataSetInvalidated();
			break;
		case R.id.button_submit:
			//提交
			attenstation();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key closes the screen on key-down with the same animation as the return
			// button; other keys and actions get default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
}
