/*
 * Shows a paged list of the users linked to one user by following: either the users who follow
 * them (isFans) or the users they follow. The list can be the signed-in user's own or another
 * user's (isHisPage). Each request runs on a cached thread pool, and its result returns to the
 * main thread through handler. The handler appends each page to data, the list the adapter shares.
 * Row buttons either follow the row's user at once or open a popup whose confirm item unfollows
 * the row stored in id. A successful unfollow, or a follow made from the user's own list, reloads
 * from page one and broadcasts "update_user".
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.AttentionFans;
import com.normero.parse.AttentionFansParse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AttentionFansActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private LinearLayout linearLayoutInfo;
	private LinearLayout linearBackground;
	private AttentionFansAdapter attFansAdapter;
	private PullToRefreshListView attFansListView;
	/**
	 * The adapter is given this same list object, so appending here and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private ArrayList<AttentionFans> data = new ArrayList<AttentionFans>();
	private Button buttonReturn;
	private Button buttonName;
	private LinearLayout linearlayoutNodata;
	private ProgressDialog progressDialog;
	/**
	 * One-based number of the next page to request; totalNum is the page count from the last
	 * response, and the two are compared on pull-up.
	 */
	private int pageNum = 1;
	private int totalNum;
	private ExecutorService executorService;
	/**
	 * The last parsed response, written on a worker thread by downData and read under the "list"
	 * key when INITDATA_OK is handled.
	 */
	private HashMap<String, Object> item;
	private JsonParse jsonParse;
	/**
	 * The what codes of the messages handled by handler, sent mostly from worker threads.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;
	private static final int ATTENTION_OK = 2;
	private static final int RE_ATTENTION = 3;
	private static final int ATTENTION_FAIL = 4;
	private static final int CANCLE_ATTENTION_FAIL = 5;
	private PopupWindow popupWindow;
	private String userId;
	private SharedPreferences preferences;
	private String title = "";
	/**
	 * Index in data of the row whose button opened the popup; the popup's confirm item reads it to
	 * pick the entry to unfollow.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_fans);

		// The "user" preferences hold the signed-in user's id under "userId"; it is read here and
		// again in the adapter's attention.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);

		executorService = Executors.newCachedThreadPool();
		jsonParse = new AttentionFansParse();

		// An absent or empty "userId" extra falls back to the signed-in user's stored id, which is
		// null when none is stored.
		if (getIntent().getStringExtra("userId") == null
				|| getIntent().getStringExtra("userId").equals("")) {
			userId = preferences.getString("userId", null);
		} else {
			userId = getIntent().getStringExtra("userId");
		}

		// The title depends on two flags: whether this is another user's page and whether it lists
		// fans. It is also the page name sent to analytics in onResume and onPause.
		if (getIntent().getBooleanExtra("isHisPage", false)) {
			if (getIntent().getBooleanExtra("isFans", false)) {
				title = "Ta的粉丝";
			} else {
				title = "Ta的关注";
			}
		} else {
			if (getIntent().getBooleanExtra("isFans", false)) {
				title = "我的粉丝";
			} else {
				title = "我的关注";
			}
		}

		// initView finishes by calling initData, which starts the first download; initPopup then
		// builds the popup that row buttons open later.
		initView();
		initPopup();
	}

	private void initView() {
		linearLayoutInfo = (LinearLayout) findViewById(R.id.linearLayout_info);
		linearBackground = (LinearLayout) findViewById(R.id.linearlayout_background);

		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonName = (Button) findViewById(R.id.button_name);
		buttonName.setText(title);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);

		ImageSpanTool.setText(AttentionFansActivity.this,
				buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);

		attFansListView = (PullToRefreshListView) findViewById(R.id.listView_attention_fans);
		// The adapter reads the mode flags once here, so a list keeps one layout mode for the life
		// of the activity.
		attFansAdapter = new AttentionFansAdapter(
				AttentionFansActivity.this,
				data,
				getIntent().getBooleanExtra("isFans", false),
				getIntent().getBooleanExtra("isHisPage", false), userId);
		attFansListView.setAdapter(attFansAdapter);

		// BOTH enables pulling at both ends; getLoadingLayoutProxy(true, false) sets the labels
		// for the top pull and (false, true) for the bottom pull.
		attFansListView.setMode(PullToRefreshBase.Mode.BOTH);
		attFansListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		attFansListView.getLoadingLayoutProxy(true, false).setPullLabel(""); // 刚下拉时，显示的提示
		attFansListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新"); // 刷新时
		attFansListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新"); // 下来达到一定距离时，显示的提示
		attFansListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		attFansListView.getLoadingLayoutProxy(false, true).setPullLabel(""); // 刚上拉时，显示的提示
		attFansListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载..."); // 刷新时
		attFansListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		attFansListView.setOnItemClickListener(this);

		attFansListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reloadFirstPage.run();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is raised before the check. With totalNum 3 and page 3
						// shown, a pull-up makes pageNum 4, so no request is sent and only the "no
						// more data" toast appears and the refresh ends.
						pageNum++;
						if (pageNum <= totalNum) {
							downData();
						} else {
							handler.sendEmptyMessage(REFRESH_COMPLETE);
						}
					}
				});

		initData();
	}

	/**
	 * The popup reuses the change-head layout: the photo item is hidden and the select item is
	 * relabelled as the unfollow action.
	 */
	private void initPopup() {
		View view = LayoutInflater.from(AttentionFansActivity.this).inflate(
				R.layout.popup_change_head, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView textViewTakePhoto = (TextView) view
				.findViewById(R.id.textView_takephoto);
		TextView textViewSelectPhoto = (TextView) view
				.findViewById(R.id.textView_selectphoto);
		TextView textViewCancle = (TextView) view
				.findViewById(R.id.textView_cancle);

		textViewSelectPhoto.setText("取消关注");
		textViewTakePhoto.setVisibility(View.GONE);

		textViewSelectPhoto.setOnClickListener(this);
		textViewCancle.setOnClickListener(this);

		view.measure(0, 0);
		popupWindow.setOnDismissListener(this);
		// A non-null background with outside touches enabled lets a tap outside the popup dismiss
		// it, and onDismiss then clears the dimming.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/** Empties the list and loads its first page again; runs on the main thread. */
	private final Runnable reloadFirstPage = new Runnable() {
		@Override
		public void run() {
			pageNum = 1;
			data.clear();
			attFansAdapter.notifyDataSetChanged();
			downData();
		}
	};

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * update views that workers cannot touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// The cast relies on the parser storing the page's entries as an
				// ArrayList<AttentionFans> under "list".
				insertData((ArrayList<AttentionFans>) item.get("list"));
				// The dialog is shown only by initData, but dismissing it here on every page is
				// harmless and also covers the first load.
				progressDialog.dismiss();
				attFansListView.onRefreshComplete();
				attFansListView.setVisibility(View.GONE);
				attFansAdapter.notifyDataSetChanged();
				attFansListView.setVisibility(View.VISIBLE);
				break;
			case REFRESH_COMPLETE:
				Toast.makeText(AttentionFansActivity.this, "无更多数据",
						Toast.LENGTH_SHORT).show();
				attFansListView.onRefreshComplete();
				break;
			case ATTENTION_OK:
				Toast.makeText(AttentionFansActivity.this, "成功关注",
						Toast.LENGTH_SHORT).show();
				break;
			case RE_ATTENTION:
				Toast.makeText(AttentionFansActivity.this, "你已关注,无需重新关注",
						Toast.LENGTH_SHORT).show();
				break;
			case ATTENTION_FAIL:
				// For this code, msg.obj carries the server's "msg" text, set in attention.
				Toast.makeText(AttentionFansActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case CANCLE_ATTENTION_FAIL:
				Toast.makeText(AttentionFansActivity.this, "取消失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Builds a GET for one page of ten entries. In fans mode it queries by concernedId, giving the
	 * users whose followed id is userId; otherwise it queries by userId, giving whom userId
	 * follows.
	 */
	private void downData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_queryAttentionShow.do?");
				if (getIntent().getBooleanExtra("isFans", false)) {
					stringBuffer.append("concernedId=" + userId);
					stringBuffer.append("&pageNum=" + pageNum);
					stringBuffer.append("&pageSize=" + 10);
				} else {
					stringBuffer.append("userId=" + userId);
					stringBuffer.append("&pageNum=" + pageNum);
					stringBuffer.append("&pageSize=" + 10);
				}
				System.out.println(stringBuffer.toString());
				String result = InternetRequest.executeGetRequest(stringBuffer
						.toString());
				System.out.println(result);
				// On success totalNum is updated before the message is sent, so the next pull-up
				// compares against the new count. A null result only stops the spinner and the
				// refresh, posted to the main thread.
				if (result != null) {
					item = jsonParse.readAttentionFans(result, getIntent()
							.getBooleanExtra("isFans", false));
					totalNum = (Integer) item.get("totalNum");
					handler.sendEmptyMessage(INITDATA_OK);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							attFansListView.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	private void initData() {
		progressDialog = new ProgressDialog(AttentionFansActivity.this);
		progressDialog.setMessage("正在加载数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		downData();
	}

	/**
	 * A non-empty page hides the no-data panel and is appended. An empty page shows the panel and
	 * leaves the rows already in data in place.
	 */
	private void insertData(ArrayList<AttentionFans> item) {
		if (item.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (AttentionFans attentionFans : item) {
				data.add(attentionFans);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// Confirm in the unfollow popup. The row index comes from id, and fans mode sends the
		// entry's CID while follows mode sends its ID as the id to delete.
		case R.id.textView_selectphoto:
			popupWindow.dismiss();
			if (getIntent().getBooleanExtra("isFans", false)) {
				cancleAttention(data.get(id).getCID());
			} else {
				cancleAttention(data.get(id).getID());
			}

			break;
		case R.id.textView_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Opens the tapped user's home page. The position is taken as one ahead of the data index,
	 * hence position - 1. In fans mode the row's userId is the user to open; otherwise it is the
	 * concernedId.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intentHomepage = new Intent(AttentionFansActivity.this,
				HomePageActivity.class);
		if (getIntent().getBooleanExtra("isFans", false)) {
			intentHomepage.putExtra("userId", String.valueOf(data
					.get(position - 1).getUserId()));
		} else {
			intentHomepage.putExtra("userId", String.valueOf(data
					.get(position - 1).getConcernedId()));
		}
		startActivity(intentHomepage);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * Sends the delete request on the pool. A "success" of "true" posts reloadFirstPage and
	 * broadcasts "update_user"; any other value shows the failure toast. A null result or any
	 * exception, including a missing key, shows nothing.
	 */
	private void cancleAttention(final int fansId) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_deleteAttention.do?");
				stringBuffer.append("id=" + fansId);
				try {
					String result = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(result);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							handler.post(reloadFirstPage);
							AttentionFansActivity.this
									.sendBroadcast(new Intent("update_user"));
						} else {
							handler.sendEmptyMessage(CANCLE_ATTENTION_FAIL);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDismiss() {
		// Restores the dimmed overlay that the row buttons made visible at half alpha before
		// showing the popup.
		linearBackground.setAlpha(1.0f);
		linearBackground.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves with the same slide animation as the return button and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class AttentionFansAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<AttentionFans> data;
		private LayoutInflater inflater;
		private boolean isFans;
		private boolean isHisPage;

		/**
		 * Avatars use a shared ImageLoader. The head drawable stands in while loading, for an
		 * empty URI and on failure, and images are cached in memory and on disk and drawn with
		 * rounded corners of radius 20.
		 */
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private DisplayImageOptions options;
		private String userId;

		public AttentionFansAdapter(Context context,
				ArrayList<AttentionFans> data, boolean isFans,
				boolean isHisPage, String userId) {
			super();
			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
			this.isFans = isFans;
			this.isHisPage = isHisPage;

			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.head)
					.showImageForEmptyUri(R.drawable.head)
					.showImageOnFail(R.drawable.head).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

			this.userId = userId;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflated row keeps a ViewHolder in its tag, so recycled rows skip findViewById
			// and reuse the single click listener made at inflation.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.list_attention_fans, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView_head);
				// The position tags are reset on every bind, including for recycled views. The
				// button's listener reads its tag at click time, so without the reset a recycled
				// row would act on the position it was first built for.
				holder.imageView.setTag(Integer.valueOf(position));
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textView.setTag(Integer.valueOf(position));
				holder.buttonAttention = (Button) convertView
						.findViewById(R.id.button_attention);
				holder.buttonAttention.setTag(Integer.valueOf(position));
				holder.buttonAttention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						// The same four cases decide the click and the button's look. Own fans
						// list: a fan not yet followed back (getConcerned() 0) is followed,
						// otherwise the unfollow popup opens. Own follows list: the popup always
						// opens. Another user's page: the click always tries to follow.
						if (isFans) {
							if (!isHisPage) {
								if (data.get(tag).getConcerned() == 0) {
									attention(tag);
								} else {
									id = tag;
									linearBackground.setVisibility(View.VISIBLE);
									linearBackground.setAlpha(0.5f);
									popupWindow.showAtLocation(
											linearLayoutInfo,
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
											0, 0);
								}
							} else {
								attention(tag);
							}
						} else {
							if (!isHisPage) {
								id = tag;
								linearBackground.setVisibility(View.VISIBLE);
								linearBackground.setAlpha(0.5f);
								popupWindow.showAtLocation(linearLayoutInfo,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
										0, 0);
							} else {
								attention(tag);
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.imageView.setTag(Integer.valueOf(position));
				holder.textView.setTag(Integer.valueOf(position));
				holder.buttonAttention.setTag(Integer.valueOf(position));
			}

			// The look matches the click rule: orange "+关注" where a click follows, gray "已关注"
			// where it opens the unfollow popup.
			if (isFans) {
				if (!isHisPage) {
					if (data.get(position).getConcerned() == 0) {
						holder.buttonAttention
								.setBackgroundResource(R.drawable.attention_orange);
						holder.buttonAttention.setText("+关注");
						holder.buttonAttention.setTextColor(context
								.getResources().getColor(R.color.yeild_color));
					} else {
						holder.buttonAttention
								.setBackgroundResource(R.drawable.attention_gray);
						holder.buttonAttention.setText("已关注");
						holder.buttonAttention.setTextColor(context
								.getResources().getColor(
										R.color.title_no_select));
					}
				} else {
					holder.buttonAttention
							.setBackgroundResource(R.drawable.attention_orange);
					holder.buttonAttention.setText("+关注");
					holder.buttonAttention.setTextColor(context.getResources()
							.getColor(R.color.yeild_color));
				}
			} else {
				if (isHisPage) {
					holder.buttonAttention
							.setBackgroundResource(R.drawable.attention_orange);
					holder.buttonAttention.setText("+关注");
					holder.buttonAttention.setTextColor(context.getResources()
							.getColor(R.color.yeild_color));
				} else {
					holder.buttonAttention
							.setBackgroundResource(R.drawable.attention_gray);
					holder.buttonAttention.setText("已关注");
					holder.buttonAttention.setTextColor(context.getResources()
							.getColor(R.color.title_no_select));
				}
			}

			imageLoader.displayImage(data.get(position).getAvatarImg(),
					holder.imageView, options, animateFirstListener);
			holder.textView.setText(data.get(position).getUserName());

			return convertView;
		}

		/**
		 * Sends a follow request for the row at tag on the pool. On another user's page the
		 * follower is the signed-in id, and nothing is built unless that id is stored and
		 * non-empty. On one's own list the row's concernedId is the follower and its userId the
		 * user followed.
		 */
		private void attention(final int tag) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					String url = null;
					if (isHisPage) {
						if (preferences.getString("userId", null) != null
								&& !preferences.getString("userId", null)
										.equals("")) {
							if (isFans) {
								// In fans mode on another's page, the row is skipped when its
								// userId equals the page owner's id. In follows mode the row's
								// userId is compared with the signed-in id instead.
								if (Integer.parseInt(userId) == data.get(tag)
										.getUserId()) {
									return;
								}
								StringBuffer stringBuffer = new StringBuffer();
								stringBuffer.append("http://www.app-server.example/");
								stringBuffer.append("app/user_addAttention.do?");
								stringBuffer.append("userId="
										+ preferences.getString("userId", null));
								stringBuffer.append("&concernedId="
										+ data.get(tag).getUserId());
								url = stringBuffer.toString();
							} else {
								if (Integer.parseInt(preferences.getString(
										"userId", null)) == data.get(tag)
										.getUserId()) {
									return;
								}
								StringBuffer stringBuffer = new StringBuffer();
								stringBuffer.append("http://www.app-server.example/");
								stringBuffer.append("app/user_addAttention.do?");
								stringBuffer.append("userId="
										+ preferences.getString("userId", null));
								stringBuffer.append("&concernedId="
										+ data.get(tag).getConcernedId());
								url = stringBuffer.toString();
							}
						}
					} else {
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("http://www.app-server.example/");
						stringBuffer.append("app/user_addAttention.do?");
						stringBuffer.append("userId="
								+ data.get(tag).getConcernedId());
						stringBuffer.append("&concernedId="
								+ data.get(tag).getUserId());
						url = stringBuffer.toString();
						System.out.println(url);
					}

					try {
						String result = InternetRequest.executeGetRequest(url);
						System.out.println(result);
						if (result != null) {
							JSONObject jsonObject = new JSONObject(result);
							// A success reloads the list only on one's own page, where the
							// follow-back changes the row's button state. The server's error code
							// 3 gets the already-following toast, and any other failure shows the
							// server's "msg".
							if (jsonObject.getString("success").equals("true")) {
								handler.sendEmptyMessage(ATTENTION_OK);
								if (!isHisPage) {
									handler.post(reloadFirstPage);
								}

								AttentionFansActivity.this
										.sendBroadcast(new Intent("update_user"));
							} else {
								if (jsonObject.getInt("error") == 3) {
									handler.sendEmptyMessage(RE_ATTENTION);
								} else {
									Message message = new Message();
									message.what = ATTENTION_FAIL;
									message.obj = jsonObject.getString("msg");
									handler.sendMessage(message);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		private class ViewHolder {
			ImageView imageView;
			TextView textView;
			Button buttonAttention;
		}
	}

	/**
	 * Pairs with onPause so that analytics records each visible session and page duration under
	 * the same title.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(title);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(title);
	}

}
