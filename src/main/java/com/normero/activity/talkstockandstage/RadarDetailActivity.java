/*
 * Loads a list of up to 50 radar trade entries once when the screen opens and shows them in a
 * list. onCreate shows the dialog, initView attaches an inner adapter to the shared data list, and
 * initData fetches and parses on a pooled thread. The handler appends the parsed entries on the UI
 * thread and refreshes the adapter. The adapter recycles rows through a view holder and colours
 * the change column red for zero or rises, and green with the minus sign removed for falls.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.talk.Radar;
import com.normero.parse.TalkParse;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 雷达详情：完整的雷达成交列表
 */
public class RadarDetailActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Sent for success, null response and exception alike, so the dialog is always dismissed.
	 */
	protected static final int INITDATA_OK = 0;
	private Button buttonReturn;
	private ListView listViewRadar;
	/**
	 * The same list instance is handed to the adapter, so it is only appended to, never
	 * reassigned.
	 */
	private ArrayList<Radar> data = new ArrayList<Radar>();
	private RadarDetailAdapter adapter;
	private ExecutorService executorService;
	private JsonParse jsonParse;
	private ProgressDialog dialog;

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// On failure obj is null; insertData skips it, the dialog still closes and the
				// list stays empty.
				insertData((ArrayList<Radar>) msg.obj);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar_detail);
		ActivityControl.add(this);
		jsonParse = new TalkParse();
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// The dialog is shown here, not in initData, because the data is loaded only once per
		// screen.
		dialog.show();
		initView();
		initData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		listViewRadar = (ListView) findViewById(R.id.listView_radar);
		adapter = new RadarDetailAdapter(this, data);
		listViewRadar.setAdapter(adapter);
	}

	private void initData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append("http://www.stockapp.example/");
				sBuffer.append("app/stock_queryStockRadar.do?");
				// Asks the server for 50 entries.
				sBuffer.append("num=" + 50);
				System.out.println(sBuffer.toString());
				try {
					String json = InternetRequest.executeGetRequest(sBuffer
							.toString());
					System.out.println(json);
					if (json != null) {
						Message msg = new Message();
						// Parsing runs on the worker thread; only the resulting list is passed to
						// the UI thread.
						msg.obj = jsonParse.readRadar(json);
						msg.what = INITDATA_OK;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	private void insertData(ArrayList<Radar> radars) {
		// Entries are appended without clearing, which is enough because the list is loaded once.
		if (radars != null) {
			for (Radar radar : radars) {
				data.add(radar);
			}
		}
	}

	/**
	 * 雷达列表适配器
	 */
	private class RadarDetailAdapter extends BaseAdapter {

		/**
		 * The outer activity's data list, so the handler's appends show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<Radar> data;
		private LayoutInflater inflater;
		private DecimalFormat fnum;

		public RadarDetailAdapter(Context context, ArrayList<Radar> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(context);
			// At least one integer digit and exactly four decimals, with DecimalFormat's default
			// half-even rounding: 1.5 -> "1.5000", 0.02 -> "0.0200", 12.34567 -> "12.3457".
			fnum = new DecimalFormat("##0.0000");
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its holder cached only when no recycled view is passed in;
			// otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_radar_detail_item,
						null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textViewName.setTag(position);
				holder.textViewPerson = (TextView) convertView
						.findViewById(R.id.textView_person);
				holder.textViewPerson.setTag(position);
				holder.textViewNewPrice = (TextView) convertView
						.findViewById(R.id.textView_new_price);
				holder.textViewNewPrice.setTag(position);
				holder.textViewChange = (TextView) convertView
						.findViewById(R.id.textView_change);
				holder.textViewChange.setTag(position);
				holder.textViewTime = (TextView) convertView
						.findViewById(R.id.textView_time);
				holder.textViewTime.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The tags are reset to the current position in both branches, so a recycled row
				// never keeps its old index.
				holder.textViewName.setTag(position);
				holder.textViewPerson.setTag(position);
				holder.textViewNewPrice.setTag(position);
				holder.textViewChange.setTag(position);
				holder.textViewTime.setTag(position);
			}
			// Every field is rebound on each call, so a recycled row shows none of its previous
			// entry's text.
			Radar radar = data.get(position);
			holder.textViewName.setText(radar.getName());
			holder.textViewPerson.setText(radar.getRealName());
			holder.textViewNewPrice.setText(radar.getNewPrice());
			holder.textViewTime.setText(radar.getTime());
			// 涨为红色，跌为绿色（去掉负号）
			if (radar.getChange() >= 0) {
				// Zero counts as a rise and is shown in red.
				holder.textViewChange.setTextColor(Color.RED);
				holder.textViewChange.setText(fnum.format(radar.getChange()));
			} else {
				// The formatted value starts with '-', which substring(1) removes: -0.0123 formats
				// to "-0.0123" and is shown as "0.0123" in green.
				holder.textViewChange.setTextColor(Color.GREEN);
				holder.textViewChange.setText(fnum.format(radar.getChange())
						.substring(1));
			}
			return convertView;
		}

		/**
		 * Caches the five text views of a row so findViewById runs only when a row is inflated.
		 */
		private class ViewHolder {
			TextView textViewName, textViewPerson, textViewNewPrice,
					textViewChange, textViewTime;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// Same exit animation as the back key below.
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	@Override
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

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("雷达详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("雷达详情");
	}
}
