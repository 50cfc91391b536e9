/*
 * Lets a user pick an amount and a leverage ratio, then requests matching trade details and opens
 * FinancingActivity with the reply. The amount comes from one of three preset tiers or from a
 * typed value. Whenever the amount changes, initData rebuilds the grid of ratio rows, and the
 * selected row's index supplies the rishCash that is sent. When applyType is 0, the product id,
 * earnings, earning type and fund cap are fetched in the background at creation; otherwise they
 * come from the LookTrader in the intent. Both confirm buttons run the same checks and differ only
 * in the startTime passed to trader.
 */
package com.normero.activity.peizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.ApplyGridAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.LookTrader;
import com.normero.entity.shaidan.TraderInfo;
import com.normero.parse.LookTraderParse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写配资页面
 */
public class CooperationApplyActivity extends Activity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
	// 返回
	private Button buttonReturn;
	// 选择提示
	private TextView textViewSelect;
	// 其它按钮
	private TextView textViewOther;
	// 输入金额
	private EditText editTextMoney;
	// 线性布局(选择类型)
	private LinearLayout linearLayoutSelect;
	/**
	 * Preset amount tiers; clicking one highlights it and rebuilds the grid for 100, 50 or 10
	 * units of 10000.
	 */
	private RelativeLayout linearMax;
	private RelativeLayout linearMiddle;
	private RelativeLayout linearMin;
	// 选择配资类型
	private TextView textViewMaxSelect;
	private TextView textViewMiddleSelect;
	private TextView textViewMinSelect;
	// 周期按钮
	private Button btnOneMonth;
	private Button btnTwoMonth;
	private Button btnFiveMonth;
	// 确认按钮
	private Button buttonToday;
	private Button buttonNext;
	// 表格
	private GridView gridView;

	private SharedPreferences preferences;
	private ApplyGridAdapter myAdapter;
	// 传递数据的实体类
	private LookTrader lookTrader;
	// 表格里面的数据信息
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	/**
	 * True while the typed-amount input is shown instead of the preset tiers; it decides whether
	 * funds come from editTextMoney or from applyMoney.
	 */
	private boolean isSelect = false;

	/**
	 * Drawable resource ids passed to setBtnColor: color1 marks the chosen cycle button and color2
	 * the others.
	 */
	private int color1;
	private int color2;

	/**
	 * Month count sent as cycle; the one, two and five month buttons set it.
	 */
	private int cycle = 1;
	/**
	 * Upper limit for the requested amount, taken from the fetched list or from
	 * lookTrader.getApplyFund(); it stays 0 until one of those sets it.
	 */
	private int funds;
	/**
	 * Preset tier amount in units of 10000; the default 10 matches the initData(100000) grid built
	 * in onCreate.
	 */
	private int applyMoney = 10;
	// 选中的item Id
	private int index;
	/**
	 * Filled by initCycle in entry order; trader reads only the first id and startIntent only the
	 * first earnings value.
	 */
	private ArrayList<String> cids = new ArrayList<String>();
	private int earningType = 1;
	private ArrayList<Double> earnings = new ArrayList<Double>();
	private ArrayList<Integer> cycles = new ArrayList<Integer>();

	/**
	 * Cached pool that runs the list fetch and the trade request off the main thread.
	 */
	private ExecutorService executorService;
	private JsonParse jsonParse;
	/**
	 * Only message the handler receives; its handler takes no action for it.
	 */
	protected static final int TRADER_OK = 0;
	private int selectColor;
	private int defaultColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperation_apply);
		ActivityControl.add(this);

		color1 = R.drawable.grid_item_bolder_color;
		color2 = R.drawable.textview_bolder_color;
		selectColor = getResources().getColor(R.color.looktrader_color);
		defaultColor = getResources().getColor(R.color.yeild_color);

		executorService = Executors.newCachedThreadPool();
		jsonParse = new LookTraderParse();

		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Read for cid, funds, earning type and month rate only when applyType is non-zero.
		lookTrader = (LookTrader) getIntent().getSerializableExtra("lookTrader");

		// With applyType 0 this returns before the fetch completes, so funds stays 0 and cids
		// stays empty until the worker thread fills them.
		initCycle();
		initData(100000);
		// The last row, the highest ratio, is selected by default; the row count is fixed per
		// accountType, so later initData calls keep this index valid.
		index = data.size() - 1;

		initView();

		myAdapter = new ApplyGridAdapter(this, data);
		gridView.setAdapter(myAdapter);
		// Keeps the adapter's highlighted row in step with index, which trader sends.
		myAdapter.setSelectPosition(data.size() - 1);
		myAdapter.notifyDataSetInvalidated();
	}

	private void initCycle() {
		// applyType 0 takes product terms from the server; any other value takes them from
		// lookTrader.
		if (getIntent().getIntExtra("applyType", 0) == 0) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.apply-service.example/");
					buffer.append("app/cooperation_queryNewCooperation.do");
					System.out.println(buffer.toString());
					// Success, a null result and an exception all post TRADER_OK.
					try {
						String result = InternetRequest
								.executeGetRequest(buffer.toString());
						System.out.println(result);
						if (result != null) {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success")
									.equals("true")) {
								JSONArray msgArr = jsonObject
										.getJSONArray("msg");
								// Lists are appended per entry, but funds and earningType are
								// overwritten, so the last entry's values remain.
								for (int i = 0; i < msgArr.length(); i++) {
									cycles.add(msgArr.getJSONObject(i)
											.getInt("cycle"));
									cids.add(msgArr.getJSONObject(i).getString(
											"id"));
									earnings.add(msgArr.getJSONObject(i)
											.getDouble("earnings"));
									earningType = msgArr.getJSONObject(i)
											.getInt("earningType");
									funds = msgArr.getJSONObject(i).getInt(
											"funds");
								}
							}
							handler.sendEmptyMessage(TRADER_OK);
						} else {
							handler.sendEmptyMessage(TRADER_OK);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(TRADER_OK);
					}
				}
			});
		} else {
			funds = lookTrader.getApplyFund();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRADER_OK:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds data with one row per ratio 1:i, where i runs 5 to 10 for accountType 1 (six rows)
	 * and 1 to 5 otherwise (five rows). Each row's num is money divided by i, written in units of
	 * 10000 when that is at least 10000 and in plain units otherwise.
	 */
	private void initData(int money) {
		data.clear();
		DecimalFormat fnum1 = new DecimalFormat("##0");
		if (getIntent().getIntExtra("accountType", 0) == 1) {
			for (int i = 5; i < 11; i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				// With money 100000 and i 3: num is 100000/30000 = 3, the remainder is 10000, and
				// ceil(10000/3.0) = 3334, so num becomes "3.3334" with unit 万. With i 5 the
				// remainder is 0, so num is just "2".
				if (money / i >= 10000) {
					int num = money / (i * 10000);
					// num1 is a double, so num1 / i below divides without truncation before ceil.
					double num1 = money % (i * 10000);
					if (Integer.parseInt(fnum1.format(Math.ceil(num1 / i))) > 0) {
						item.put(
								"num",
								new StringBuilder(String.valueOf(String
										.valueOf(num)))
										.append(".")
										.append(fnum1
												.format(Math.ceil(num1 / i)))
										.toString());
					} else {
						item.put("num", String.valueOf(num));
					}
					item.put("unit", "万");
				} else {
					// money / i is integer division, so ceil has nothing to round: 30000 with i 4
					// gives 7500.
					item.put("num", fnum1.format(Math.ceil(money / i)));
					item.put("unit", "元");
				}
				item.put("scale", "1" + ":" + i);
				data.add(item);
			}
		} else {
			for (int i = 1; i < 6; i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				if (money / i >= 10000) {
					int num = money / (i * 10000);
					double num1 = money % (i * 10000);
					if (Integer.parseInt(fnum1.format(Math.ceil(num1 / i))) > 0) {
						item.put(
								"num",
								new StringBuilder(String.valueOf(String
										.valueOf(num)))
										.append(".")
										.append(fnum1
												.format(Math.ceil(num1 / i)))
										.toString());
					} else {
						item.put("num", String.valueOf(num));
					}
					item.put("unit", "万");
				} else {
					// Same plain-unit branch; for example, 40000 with i 5 gives 8000.
					item.put("num", fnum1.format(Math.ceil(money / i)));
					item.put("unit", "元");
				}
				item.put("scale", "1" + ":" + i);
				data.add(item);
			}
		}
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		textViewSelect = (TextView) findViewById(R.id.textView_select);
		textViewOther = (TextView) findViewById(R.id.textView_other);
		editTextMoney = (EditText) findViewById(R.id.editText_money);
		linearLayoutSelect = (LinearLayout) findViewById(R.id.linearlayout_select);
		linearMax = (RelativeLayout) findViewById(R.id.layout_max);
		linearMiddle = (RelativeLayout) findViewById(R.id.layout_middle);
		linearMin = (RelativeLayout) findViewById(R.id.layout_min);
		textViewMaxSelect = (TextView) findViewById(R.id.textView_max_select);
		textViewMiddleSelect = (TextView) findViewById(R.id.textView_middle_select);
		textViewMinSelect = (TextView) findViewById(R.id.textView_min_select);

		btnOneMonth = (Button) findViewById(R.id.btn_one_month);
		btnTwoMonth = (Button) findViewById(R.id.btn_two_month);
		btnFiveMonth = (Button) findViewById(R.id.btn_five_month);
		buttonToday = (Button) findViewById(R.id.button_today);
		buttonNext = (Button) findViewById(R.id.button_next);
		gridView = (GridView) findViewById(R.id.gridview);
		// The return button is relabelled for applyType 0, and ImageSpanTool runs again on the new
		// text.
		if (getIntent().getIntExtra("applyType", 0) == 0) {
			buttonReturn.setText(getResources().getString(R.string.online));
		}
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);

		buttonReturn.setOnClickListener(this);
		editTextMoney.addTextChangedListener(this);
		textViewOther.setOnClickListener(this);
		linearMax.setOnClickListener(this);
		linearMiddle.setOnClickListener(this);
		linearMin.setOnClickListener(this);
		btnOneMonth.setOnClickListener(this);
		btnTwoMonth.setOnClickListener(this);
		btnFiveMonth.setOnClickListener(this);
		buttonToday.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// Same checks as button_today, but sends startTime 2.
		case R.id.button_next:
			// No stored userId means the user is not logged in; that case opens LoginActivity with
			// type 1 instead.
			if (preferences.getString("userId", null) != null) {
				// The typed amount is checked only when the input is shown and non-empty: 35000
				// fails the multiple-of-10000 test, and 30000 passes if funds is at least 30000.
				if (isSelect && !"".equals(editTextMoney.getText().toString())) {
					// 输入金额不超过最高可配资金
					if (Integer.parseInt(editTextMoney.getText().toString()) <= funds) {
						if (Integer.parseInt(editTextMoney.getText().toString()) % 10000 == 0) {
							trader(2);
						} else {
							Toast.makeText(this, "请输入万的整额", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this,
								"最高可配资金" + funds,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Preset tier path, also taken when the input is shown but empty; for example,
					// tier 50 needs funds of at least 500000.
					if (applyMoney * 10000 <= funds) {
						trader(2);
					} else {
						Toast.makeText(this,
								"最高可配资金" + funds,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("type", 1);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		case R.id.textView_other:
			// Switches between preset tiers and typed input; isSelect flips only after the views
			// change.
			if (!isSelect) {
				textViewSelect.setText(getResources().getString(
						R.string.apply_text_3));
				linearLayoutSelect.setVisibility(View.GONE);
				editTextMoney.setVisibility(View.VISIBLE);
				textViewOther.setText(getResources().getString(
						R.string.apply_text_select));
			} else {
				textViewSelect.setText(getResources().getString(
						R.string.apply_text_1));
				linearLayoutSelect.setVisibility(View.VISIBLE);
				editTextMoney.setVisibility(View.GONE);
				textViewOther.setText(getResources().getString(
						R.string.apply_text_2));
			}
			isSelect = !isSelect;
			break;
		case R.id.layout_max:
			linearMax.setBackgroundResource(R.drawable.textview_bolder_color);
			linearMiddle.setBackgroundResource(R.drawable.grid_item_bolder_color);
			linearMin.setBackgroundResource(R.drawable.grid_item_bolder_color);
			textViewMaxSelect.setVisibility(View.VISIBLE);
			textViewMiddleSelect.setVisibility(View.GONE);
			textViewMinSelect.setVisibility(View.GONE);
			// applyMoney and the grid amount stay in step: 100 units of 10000 is 1000000.
			applyMoney = 100;
			initData(1000000);
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.layout_middle:
			linearMiddle.setBackgroundResource(R.drawable.textview_bolder_color);
			linearMax.setBackgroundResource(R.drawable.grid_item_bolder_color);
			linearMin.setBackgroundResource(R.drawable.grid_item_bolder_color);
			textViewMaxSelect.setVisibility(View.GONE);
			textViewMiddleSelect.setVisibility(View.VISIBLE);
			textViewMinSelect.setVisibility(View.GONE);
			applyMoney = 50;
			initData(500000);
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.layout_min:
			linearMin.setBackgroundResource(R.drawable.textview_bolder_color);
			linearMiddle.setBackgroundResource(R.drawable.grid_item_bolder_color);
			linearMax.setBackgroundResource(R.drawable.grid_item_bolder_color);
			textViewMaxSelect.setVisibility(View.GONE);
			textViewMiddleSelect.setVisibility(View.GONE);
			textViewMinSelect.setVisibility(View.VISIBLE);
			applyMoney = 10;
			initData(100000);
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_one_month:
			// Only the last three arguments are read; they set the one, two and five month buttons
			// in that order.
			setBtnColor(color2, color2, color1, color2, color2);
			cycle = 1;
			break;
		case R.id.btn_two_month:
			setBtnColor(color2, color2, color2, color1, color2);
			cycle = 2;
			break;
		case R.id.btn_five_month:
			setBtnColor(color2, color2, color2, color2, color1);
			cycle = 5;
			break;
		case R.id.button_today:
			// 判断用户有没有进行登陆
			if (preferences.getString("userId", null) != null) {
				if (isSelect && !"".equals(editTextMoney.getText().toString())) {
					// 输入金额不超过最高可配资金
					if (Integer.parseInt(editTextMoney.getText().toString()) <= funds) {
						if (Integer.parseInt(editTextMoney.getText().toString()) % 10000 == 0) {
							// startTime 1 here, versus 2 for button_next.
							trader(1);
						} else {
							Toast.makeText(this, "请输入万的整额", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this,
								"最高可配资金" + funds,
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (applyMoney * 10000 <= funds) {
						trader(1);
					} else {
						Toast.makeText(this,
								"最高可配资金" + funds,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("type", 1);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the cooperation info query on a worker thread and, on a non-null reply, parses it
	 * into TraderInfo and hands it to startIntent.
	 */
	private void trader(final int startTime) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.apply-service.example/");
				buffer.append("app/cooperation_queryCooperationInfo.do?");
				buffer.append("userId=" + preferences.getString("userId", null));
				if (getIntent().getIntExtra("applyType", 0) != 0) {
					buffer.append("&cooperationId=" + lookTrader.getCid());
				} else {
					// Uses the first fetched id; if the fetch left cids empty, this throws, the
					// catch below prints it, and no screen opens.
					buffer.append("&cooperationId=" + cids.get(0));
				}
				// Spaces are removed before the typed amount is parsed.
				if (isSelect) {
					buffer.append("&funds="
							+ Integer.parseInt(editTextMoney.getText()
									.toString().replaceAll(" ", "")));
				} else {
					buffer.append("&funds=" + applyMoney * 10000);
				}
				// Converts the selected row back to plain units: "3.3334" 万 becomes 33334.0.
				if ("万".equals(data.get(index).get("unit"))) {
					buffer.append("&rishCash="
							+ Double.parseDouble(data.get(index).get("num"))
							* 10000);
				} else if (data.size() > 0) {
					buffer.append("&rishCash=" + data.get(index).get("num"));
				}
				buffer.append("&startTime=" + startTime);
				buffer.append("&cycle=" + cycle);
				buffer.append("&earningKind=1");
				if (getIntent().getIntExtra("applyType", 0) == 0) {
					buffer.append("&earningType=" + earningType);
				} else {
					buffer.append("&earningType="
							+ lookTrader.getEarningType());
				}
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest
							.executeGetRequest(buffer.toString());
					System.out.println(result);
					if (result != null) {
						// startIntent is called on this worker thread.
						startIntent(jsonParse.readTraderInfo(result));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens FinancingActivity with the parsed info, its id, the monthly yield and the selected
	 * row's rishCash as a double.
	 */
	private void startIntent(TraderInfo info) {
		System.out.println("start intent");
		Intent intent = new Intent(this, FinancingActivity.class);
		intent.putExtra("info", info);
		if (getIntent().getIntExtra("applyType", 0) != 0) {
			intent.putExtra("yield", lookTrader.getMonthRate());
		} else {
			// yield is left out when no earnings were fetched.
			if (earnings.size() > 0) {
				intent.putExtra("yield", earnings.get(0));
			}
		}
		// Same 万 conversion as in trader, so the next screen gets the value that was sent.
		if (data.get(index).get("unit").equals("万")) {
			intent.putExtra("rishCash",
					Double.parseDouble(data.get(index).get("num")) * 10000);
		} else {
			intent.putExtra("rishCash",
					Double.parseDouble(data.get(index).get("num")));
		}
		intent.putExtra("id", info.getId());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * The first two parameters are not read; each of the others passes one resource id to both
	 * setBackgroundResource and setTextColor of one cycle button.
	 */
	private void setBtnColor(int color1, int color2, int color3, int color4,
			int color5) {
		btnOneMonth.setBackgroundResource(color3);
		btnOneMonth.setTextColor(color3);
		btnTwoMonth.setBackgroundResource(color4);
		btnTwoMonth.setTextColor(color4);
		btnFiveMonth.setBackgroundResource(color5);
		btnFiveMonth.setTextColor(color5);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typed amounts from 10000 to 3000000 rebuild the grid; non-empty values below 10000 leave
		// the grid unchanged.
		if (s != null && !"".equals(s.toString())) {
			if (Integer.parseInt(s.toString()) >= 10000
					&& Integer.parseInt(s.toString()) <= 3000000) {
				initData(Integer.parseInt(s.toString()));
				myAdapter.notifyDataSetChanged();
			} else if (Integer.parseInt(s.toString()) > 3000000) {
				// Clamps the value to 3000000; setText fires onTextChanged again, which rebuilds
				// the grid, and the two lines after it rebuild it once more.
				editTextMoney.setText("3000000");
				initData(Integer.parseInt(editTextMoney.getText().toString()));
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	// 标签item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// index is what trader and startIntent read for rishCash.
		index = position;
		myAdapter.setSelectPosition(position);
		myAdapter.notifyDataSetInvalidated();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on key down finishes with the same slide animation as the return button; other
			// keys and actions get the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
