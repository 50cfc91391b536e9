/*
 * Shows a confirmation screen for a financing trade and submits it. onCreate must read the
 * TraderInfo extra before initView and initData run, because initData fills the bound views from
 * that object and from the "rishCash" and "yield" double extras. Pressing confirm sends a GET
 * request on the cached thread pool. The outcome is posted to the handler, which shows a success
 * or failure toast on the UI thread. The return button and the back key both finish with the same
 * slide-out animation.
 */
package com.normero.activity.peizi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.TraderInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 申请交易确认
 * 
 */
public class FinancingActivity extends Activity implements View.OnClickListener {
	/**
	 * What codes the worker thread posts to the handler: failure covers a null response, a success
	 * flag other than "true", and any exception.
	 */
	protected static final int TRADER_FAIL = 1;
	protected static final int TRADER_OK = 2;
	private Button buttonReturn;
	private TextView textViewKnow, textViewCapital, textViewInterest,
			textViewPay, textViewPrincipal, textViewFinancingNum,
			textviewLoss, textviewWarnLine, textviewCloseLine,
			textviewIncome, textviewCycle,
			textviewYield,textViewDetail,
			textviewTime,textViewYieldName;
	private TextView textviewTotal,textViewUnit,textViewUnit2;
	private LinearLayout linearLayoutWarn;
	private TraderInfo info;
	private Button buttonConfirm;
	private ExecutorService executorService;
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may show toasts posted
	 * by the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRADER_FAIL:
				Toast.makeText(FinancingActivity.this, "交易失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case TRADER_OK:
				Toast.makeText(FinancingActivity.this, "交易成功", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financing);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		// May be null. In that case initData leaves every field at its layout default and confirm
		// would hit a null info on the worker thread.
		info = (TraderInfo) getIntent().getSerializableExtra("info");
		initView();
		initData();
	};

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		textViewKnow = (TextView) findViewById(R.id.textView_know);
		textViewCapital = (TextView) findViewById(R.id.textView_capital);
		textViewInterest = (TextView) findViewById(R.id.textView_interest);
		textViewPay = (TextView) findViewById(R.id.textView_pay);
		textViewPrincipal = (TextView) findViewById(R.id.textView_principal);
		textViewFinancingNum = (TextView) findViewById(R.id.textView_financing_num);
		textviewLoss = (TextView) findViewById(R.id.textview_loss);
		textviewIncome = (TextView) findViewById(R.id.textview_income);
		textviewTotal = (TextView) findViewById(R.id.textview_total);
		linearLayoutWarn = (LinearLayout) findViewById(R.id.linearLayout_warn);
		textviewWarnLine = (TextView) findViewById(R.id.textview_warn_line);
		textviewCloseLine = (TextView) findViewById(R.id.textview_close_line);
		textviewCycle = (TextView) findViewById(R.id.textview_cycle);
		textviewYield = (TextView) findViewById(R.id.textView_yield);
		textViewYieldName=(TextView)findViewById(R.id.textView_yield_name);
		textViewDetail=(TextView)findViewById(R.id.textview_detail);
		textviewTime=(TextView)findViewById(R.id.textview_time);
		textViewUnit=(TextView)findViewById(R.id.textView_unit_1);
		textViewUnit2=(TextView)findViewById(R.id.textView_unit_2);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);
		buttonReturn.setOnClickListener(this);
		textViewKnow.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	};

	/**
	 * Most amounts arrive as strings and are parsed with Float.parseFloat. A null or non-numeric
	 * value throws, and nothing here catches it, so onCreate fails.
	 */
	private void initData() {
		if (info != null) {
			// The unit is picked from the TraderInfo risk cash string, but the figure shown comes
			// from the "rishCash" extra. For example, 50000 above the threshold is shown as "5.0"
			// with unit 万元.
			if(Float.parseFloat(info.getzRiskCash())>10000){
				textViewUnit.setText("万元");
				textViewPrincipal.setText(String.valueOf(getIntent().getDoubleExtra("rishCash",0)/10000));
			}else{
				textViewUnit.setText("元");
				textViewPrincipal.setText(String.valueOf(getIntent().getDoubleExtra("rishCash",0)));
			}
			// Funds above 10000 are shown in ten-thousands: 200000 becomes "20.0" 万元. Smaller
			// amounts such as "8000" are shown unchanged with unit 元.
			if(Float.parseFloat(info.getFunds())>10000){
				textViewUnit2.setText("万元");
				textViewFinancingNum.setText(String.valueOf(Float.parseFloat(info.getFunds())/10000));
			}else{
				textViewUnit2.setText("元");
				textViewFinancingNum.setText(info.getFunds());
			}
			textViewCapital.setText(String.valueOf(getIntent().getDoubleExtra("rishCash",0)));
			// Kind 1 shows a monthly figure of yield × funds × 0.01. For example, yield 2 on funds
			// 100000 gives roughly 2000 plus the "(每月)" suffix. Kinds 2 and 3 swap the loss and
			// income labels and hide the detail text. Kind 3 also hides the warning-line block.
			// Any other kind keeps the layout labels and leaves the yield field unset.
			if(Integer.parseInt(info.getEarningKind())==1){
				textviewYield.setText(String.valueOf(getIntent().getDoubleExtra("yield", 0)*Float.parseFloat(info.getFunds())*0.01)+"(每月)");
			}else if(Integer.parseInt(info.getEarningKind())==2){
				textviewLoss.setText(getResources().getString(R.string.trader_type1_loss));
				textviewIncome.setText(getResources().getString(R.string.trader_type1_radio));
				textViewDetail.setVisibility(View.GONE);
				textViewYieldName.setText(getResources().getString(R.string.earningRatio));
				textviewYield.setText(info.getEarningRatio());
			}else if(Integer.parseInt(info.getEarningKind())==3){
				textviewLoss.setText(getResources().getString(R.string.trader_type2_loss));
				textviewIncome.setText(getResources().getString(R.string.trader_type2_radio));
				linearLayoutWarn.setVisibility(View.GONE);
				textViewDetail.setVisibility(View.GONE);
				textViewYieldName.setText(getResources().getString(R.string.retracementRate));
				textviewYield.setText(info.getRetracementRate());
			}
			textViewInterest.setText(info.getpInterest());
			// The amount to pay is the "rishCash" extra plus the parsed interest. For example,
			// 50000 and "300" give 50300.0.
			textViewPay.setText(String.valueOf(getIntent().getDoubleExtra("rishCash",0)+Float.parseFloat(info.getpInterest())));
			textviewWarnLine.setText(info.getWarningline());
			textviewCloseLine.setText(info.getCloseline());
			// The total is funds plus the "rishCash" extra. For example, 200000 and 50000 give
			// 250000.0.
			textviewTotal.setText(String.valueOf(Float.parseFloat(info.getFunds())+getIntent().getDoubleExtra("rishCash",0)));
			textviewCycle.setText(info.getCycle() + "个月");
			textviewTime.setText(info.getStartDate());
		}
	};

	/**
	 * Can be tapped repeatedly; each tap queues a separate request on the pool.
	 */
	public void confirmTrader() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.portal.example/");
				buffer.append("app/cooperation_frontPay.do?");
				buffer.append("operationId=" + info.getId());
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer
							.toString());
					System.out.println(result);
					if (result == null) {
						handler.sendEmptyMessage(TRADER_FAIL);
					} else {
						// The request counts as successful only when the JSON "success" field
						// reads exactly "true". Invalid JSON throws and falls to the catch, which
						// reports failure.
						handler.sendEmptyMessage("true".equals(new JSONObject(result).getString("success")) ? TRADER_OK : TRADER_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(TRADER_FAIL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_confirm:
			confirmTrader();
			break;
		case R.id.textView_know:
			Intent intent = new Intent(FinancingActivity.this,
					FinancingKnowActivity.class);
			// The type value 15 and the name travel to FinancingKnowActivity. There, type selects
			// the agreement to fetch and name becomes the return button's text.
			intent.putExtra("type", 15);
			intent.putExtra("name", "配资协议");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Consumes only the back key-down. Every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
