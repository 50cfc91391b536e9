/*
 * Shows the contacts of one company branch, loaded over HTTP on a background thread. onCreate
 * shows a spinner dialog, wires the views and starts initData, whose worker parses the JSON reply
 * into ConsultListModel objects and posts them to the handler. The handler runs on the main
 * thread: it appends them to the shared data list that ContactAdapter reads, refreshes the list
 * and dismisses the dialog. A row's question button opens OnlineReplyActivity with that row's
 * model, and the return button or back key closes the screen with a slide animation.
 */
package com.normero.activity.onlineaccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.onlineaccount.ConsultListModel;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity listing the account staff of a company branch to consult
 */
public class OnlineContactActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The only message code the handler acts on; the worker sends it on success, on an empty reply
	 * and from its catch block, so each of those paths ends the spinner.
	 */
	static final protected int INITDATA_OK = 0;

	private Button buttonReturn;

	private ListView listViewContact;
	private ContactAdapter adapter;
	/**
	 * The adapter holds this same list object, so rows appended by insertData appear after
	 * notifyDataSetChanged; it is written only from the handler on the main thread.
	 */
	private ArrayList<ConsultListModel> data = new ArrayList<ConsultListModel>();

	private ProgressDialog dialog;

	private ExecutorService executorService;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper and may touch views.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The message cannot be handled before onCreate returns, since both run on the main
			// thread, so adapter is already assigned here even though initData starts before it is
			// created.
			case INITDATA_OK:
				insertData((ArrayList<ConsultListModel>) msg.obj);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_contact);

		executorService = Executors.newCachedThreadPool();

		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		// Shown before the request is queued; only the handler dismisses it.
		dialog.show();

		initView();
		initData();
		adapter = new ContactAdapter(this, data);
		listViewContact.setAdapter(adapter);
	}

	/**
	 * init the content of view
	 */
	private void initView() {

		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);

		listViewContact = (ListView) findViewById(R.id.listView_contact);
		listViewContact.setOnItemClickListener(this);
	}

	/**
	 * insert a list of data to adapter data
	 * 
	 * @param consults
	 *            list to insert
	 */
	private void insertData(ArrayList<ConsultListModel> consults) {
		// Null or empty input adds nothing; empty messages carry a null obj and land here.
		if (consults != null && consults.size() > 0) {
			for (ConsultListModel consultListModel : consults) {
				data.add(consultListModel);
			}
		}
	}

	/**
	 * init the data for adapter
	 */
	private void initData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.service.example/");
				buffer.append("app/openAccount_queryCompanyBusinnes.do?");
				// The "id" extra is appended as is, so a missing extra puts the text "null" into
				// the query.
				buffer.append("companyBranchId="
						+ getIntent().getStringExtra("id"));
				// The "type" extra defaults to 2 when absent and is sent as accountId.
				buffer.append("&accountId="
						+ getIntent().getIntExtra("type", 2));
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer
							.toString());

					// With no reply body, an empty message is still sent so the dialog closes with
					// no rows.
					if (result != null) {
						ArrayList<ConsultListModel> list = new ArrayList<ConsultListModel>();
						JSONObject jsonObject = new JSONObject(result);
						// org.json getString turns a boolean true into "true". If success is
						// anything else, the list stays empty but is still posted.
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject
									.getJSONObject("companyBusinnes")
									.getJSONArray("page");
							if (pageArr != null && pageArr.length() > 0) {
								for (int i = 0; i < pageArr.length(); i++) {
									JSONObject obj = pageArr.getJSONObject(i);
									String imgUrl = null;
									// org.json getString throws JSONException for a missing key
									// rather than returning null, so a row without avatarImg sends
									// control to the catch below and no rows are shown.
									if (obj.getString("avatarImg") != null)
										imgUrl = "http://www.service.example/"
												+ obj.getString("avatarImg")
														.replaceAll("/hby/", "");
									// The first constructor argument is passed as null; the other
									// six come straight from the JSON fields in constructor order.
									ConsultListModel model = new ConsultListModel(
											null, obj.getString("userId"),
											imgUrl, obj.getString("userName"),
											obj.getString("email"),
											obj.getString("phone"),
											obj.getString("companyName"));

									list.add(model);
								}
							}
						}
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = list;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or network exception is printed and an empty message is sent, so
					// the spinner is dismissed and the list stays as it was.
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		finish();
		// Called right after finish so this close uses the slide-left-in and slide-right-out pair
		// instead of the default transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is consumed, returning true so default back handling
		// does not also run; all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * adapter class of listView
	 * 
	 */
	private class ContactAdapter extends BaseAdapter {

		private Context context;
		/**
		 * The same list object the activity fills, so getCount follows insertData without copying.
		 */
		private ArrayList<ConsultListModel> data;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public ContactAdapter(Context context, ArrayList<ConsultListModel> data) {
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance();
			// A default image is shown while loading, for an empty URI and on failure; bitmaps are
			// cached in memory and on disk and drawn with corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.defaultimage)
					.showImageForEmptyUri(R.drawable.defaultimage)
					.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
					.build();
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
			// A new row is inflated only when no recycled view is offered; its holder is kept in
			// the view's tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_online_contact_item,
						null);
				holder = new ViewHolder();
				holder.imageViewHead = (ImageView) convertView
						.findViewById(R.id.imageView_head);
				holder.imageViewHead.setTag(position);
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textViewName.setTag(position);
				holder.textViewCompany = (TextView) convertView
						.findViewById(R.id.textView_company);
				holder.textViewCompany.setTag(position);
				holder.textViewQQ = (TextView) convertView
						.findViewById(R.id.textView_qq);
				holder.textViewQQ.setTag(position);
				holder.textViewPhone = (TextView) convertView
						.findViewById(R.id.textView_phone);
				holder.textViewPhone.setTag(position);
				holder.buttonQuestion = (Button) convertView
						.findViewById(R.id.button_question);
				holder.buttonQuestion.setTag(position);
				// One listener per inflated row; it reads the position from the button tag at
				// click time, not the position captured at inflation.
				holder.buttonQuestion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OnlineReplyActivity.class);
						intent.putExtra("consult",
								(Serializable) data.get((Integer) v.getTag()));
						// The screen's own "type" extra, defaulting to 2, is passed on unchanged.
						intent.putExtra("type", getIntent().getIntExtra("type", 2));
						AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
						startActivity(intent);
					}
				});

				convertView.setTag(holder);
			} else {
				// Tags are refreshed on reuse so a click maps to the current row: a view first
				// bound at position 0 and reused for position 7 gets tag 7, and its button opens
				// data.get(7).
				holder = (ViewHolder) convertView.getTag();
				holder.imageViewHead.setTag(position);
				holder.textViewName.setTag(position);
				holder.textViewCompany.setTag(position);
				holder.textViewQQ.setTag(position);
				holder.textViewPhone.setTag(position);
				holder.buttonQuestion.setTag(position);
			}

			// Loads asynchronously into the head image using the shared options and first-display
			// listener.
			imageLoader.displayImage(data.get(position).getImgUrl(),
					holder.imageViewHead, options, animateFirstListener);
			
			holder.textViewName.setText(data.get(position).getName());
			// Phone, company and QQ fields get fixed label prefixes before the model values.
			holder.textViewPhone.setText("手机：" + data.get(position).getPhone());
			holder.textViewCompany.setText("公司："
					+ data.get(position).getCompanyName());
			holder.textViewQQ.setText("QQ：" + data.get(position).getQq());

			return convertView;
		}

		/**
		 * view holder object
		 * 
		 */
		private class ViewHolder {
			private ImageView imageViewHead;
			private TextView textViewName;
			private TextView textViewCompany;
			private TextView textViewPhone;
			private TextView textViewQQ;
			private Button buttonQuestion;

		}
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // Umeng session tracking pairs onResume with onPause, and the same page name is used in
        // onPageStart and onPageEnd so the time on this page is recorded.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("开户人员咨询列表");
    }

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("开户人员咨询列表");
    }

}
