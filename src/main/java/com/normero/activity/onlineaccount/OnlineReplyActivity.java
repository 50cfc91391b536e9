/*
 * Shows one account-opening consultation: the consultant's card from the "consult" intent extra,
 * and a two-level message thread loaded from the server into an expandable list. initData fetches
 * page 1 on a pooled worker thread. It parses each top-level message into a ReplyList group and
 * its childList entries into MarketViewPoint children, then posts the result to handler, which
 * swaps the lists on the UI thread and refreshes OnlineReplyAdater. Tapping a row records the
 * target in groupIndex, childIndex, isChildReply and isQuestion; the reply button sends through
 * reply(), and a successful send reloads the thread through initData.
 */
package com.normero.activity.onlineaccount;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.PhoneMatch;
import com.normero.customview.CircleImageView;
import com.normero.entity.onlineaccount.ConsultListModel;
import com.normero.entity.onlineaccount.ReplyList;
import com.normero.entity.talk.MarketViewPoint;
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
 * 开户咨询详情
 * 
 */
public class OnlineReplyActivity extends ExpandableListActivity implements
		OnClickListener {
	private Button buttonReturn;
	private RelativeLayout relativeLayoutReply;
	private CircleImageView imageViewHead;
	private EditText editTextContent;
	private Button buttonReply;
	private PullToRefreshExpandableListView listViewReply;
	private OnlineReplyAdater adapter;
	/**
	 * groupData and childData are parallel: childData.get(i) holds the replies under
	 * groupData.get(i), and the adapter indexes both with the same group position, so they must
	 * always grow and shrink together.
	 */
	private ArrayList<ReplyList> groupData = new ArrayList<ReplyList>();
	private ArrayList<ArrayList<MarketViewPoint>> childData = new ArrayList<ArrayList<MarketViewPoint>>();
	private ExecutorService executorService;
	private ProgressDialog dialog;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView textViewName;
	private TextView textViewPhone;
	private TextView textViewQQ;
	private TextView textViewCompany;
	private SharedPreferences preferences;
	private Button buttonQuestion;
	/**
	 * Position in groupData of the message being answered, set by the row click listeners in the
	 * adapter and read both by reply() and by the INITDATA_OK branch, which expands this group
	 * after a reload.
	 */
	private int groupIndex = 1;
	/**
	 * Index inside childData.get(groupIndex); only read when isChildReply is true.
	 */
	private int childIndex;
	/**
	 * Cleared again by PUBLISH_OK; together with isChildReply it decides whether a finished load
	 * expands groupIndex.
	 */
	private boolean isFirstLoad = false;
	/**
	 * isQuestion and isChildReply pick which of the three request forms reply() builds: isQuestion
	 * wins, otherwise isChildReply chooses between answering a child and answering a group.
	 */
	private boolean isChildReply;
	private boolean isQuestion;

	/**
	 * Message codes posted to handler from worker threads; the switch dispatches on them, so each
	 * value must stay distinct.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int INIT_DETAIL_OK = 2;
	protected static final int INIT_LIST_OK = 3;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Order matters here: imageLoader and options are set before initView because initView already
	 * displays the consultant avatar. The dialog is shown before initData because handler
	 * dismisses it. The adapter can be created after the load starts, since handler runs on the
	 * main thread and cannot process the result until onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_reply);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaultimage) // 加载中的默认图
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		executorService = Executors.newCachedThreadPool();
		// The "user" preferences hold "userId", which reply() checks to decide whether the user is
		// logged in.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		dialog.show();
		initView();
		initData();
		adapter = new OnlineReplyAdater();
		ExpandableListView actualListview = listViewReply.getRefreshableView();
		actualListview.setGroupIndicator(null);
		actualListview.setAdapter(adapter);
	}

	/**
	 * Without a "consult" extra no request is made and nothing is posted to handler.
	 */
	private void initData() {
		if (getIntent().getSerializableExtra("consult") != null) {
			final ConsultListModel model = (ConsultListModel) getIntent()
					.getSerializableExtra("consult");
			textViewCompany.setText("公司：" + model.getCompanyName());
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					StringBuffer buffer = new StringBuffer();
					// Always asks for page 1 with 10 items; accountId is the "type" intent extra,
					// falling back to 2 when absent.
					buffer.append("http://www.app-server.example/");
					buffer.append("app/openAccount_queryConsult.do?");
					buffer.append("userId=" + model.getUserId());
					buffer.append("&accountId="
							+ getIntent().getIntExtra("type", 2));
					buffer.append("&pageNum=1");
					buffer.append("&pageSize=10");
					System.out.println(buffer.toString());
					try {
						String result = InternetRequest
								.executeGetRequest(buffer.toString());
						if (result != null) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							ArrayList<ReplyList> groupList = new ArrayList<ReplyList>();
							ArrayList<ArrayList<MarketViewPoint>> childList = new ArrayList<ArrayList<MarketViewPoint>>();
							DataConvert convert = DataConvert.getInstance();
							JSONObject jsonObject = new JSONObject(result);
							// Only a "true" success fills the "group" and "child" keys; otherwise
							// the empty map is still sent, and the handler then empties the list
							// because msg.obj is non-null.
							if (jsonObject.getString("success").equals("true")) {
								JSONObject msg = jsonObject
										.getJSONObject("accountMsg");
								JSONArray pageArr = msg.getJSONArray("page");
								for (int i = 0; i < pageArr.length(); i++) {
									JSONObject obj = pageArr.getJSONObject(i);
									// publishDate arrives as an object whose "time" field is a
									// long, turned into display text by DataConvert.getDataOne.
									long longtime = obj.getJSONObject(
											"publishDate").getLong("time");
									// The avatar URL is the server prefix plus authorAvatarImg
									// with every "/hby/" removed, e.g. "/hby/img/a.png" becomes
									// "img/a.png" before the prefix is added.
									ReplyList replyList = new ReplyList(obj
											.getInt("id"), obj
											.getInt("authorId"), null, convert
											.getDataOne(longtime), obj
											.getString("authorName"), null,
											"http://www.app-server.example/"
													+ obj.getString(
															"authorAvatarImg")
															.replaceAll("/hby/",
																	""), obj
													.getString("content"),
											null);
									groupList.add(replyList);
									// Each page entry's childList becomes one inner list added
									// right after its group, which keeps groupList and childList
									// the same length.
									JSONArray replyArr = obj
											.getJSONArray("childList");
									ArrayList<MarketViewPoint> viewPoints = new ArrayList<MarketViewPoint>();
									for (int j = 0; j < replyArr.length(); j++) {
										JSONObject reply = replyArr
												.getJSONObject(j);
										// Author and recipient names both pass through
										// PhoneMatch.match before they are stored for display.
										MarketViewPoint point = new MarketViewPoint(
												reply.getString("id"),
												null,
												convert.getDataOne(reply
														.getJSONObject(
																"publishDate")
														.getLong("time")),
												PhoneMatch.match(reply
														.getString("authorName")),
												null,
												"http://www.app-server.example/"
														+ reply.getString(
																"authorAvatarImg")
																.replaceAll(
																		"/hby/",
																		""),
												reply.getString("content"),
												null,
												PhoneMatch.match(reply
														.getString("recipientsName")),
												reply.getString("authorId"),
												reply.getString("parentId"));
										viewPoints.add(point);
									}
									childList.add(viewPoints);
								}
								item.put("group", groupList);
								item.put("child", childList);
							}
							// item travels as msg.obj; insertData reads it back through the
							// "group" and "child" keys.
							Message message = new Message();
							message.what = INITDATA_OK;
							message.obj = item;
							handler.sendMessage(message);
						} else {
							// A null response sends no obj, so the handler keeps the current lists
							// and only refreshes and closes the dialog.
							handler.sendEmptyMessage(INITDATA_OK);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(INITDATA_OK);
					}
				}
			});
		}
	}

	/**
	 * Needs imageLoader and options to be set first, since it displays the consultant image
	 * straight away.
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		relativeLayoutReply = (RelativeLayout) findViewById(R.id.relativeLayout_reply);
		imageViewHead = (CircleImageView) findViewById(R.id.imageView_head);
		editTextContent = (EditText) findViewById(R.id.editText_content);
		buttonReply = (Button) findViewById(R.id.button_reply);
		listViewReply = (PullToRefreshExpandableListView) findViewById(R.id.listView_reply);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewPhone = (TextView) findViewById(R.id.textView_phone);
		textViewQQ = (TextView) findViewById(R.id.textView_qq);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		buttonQuestion = (Button) findViewById(R.id.button_question);
		buttonReply.setOnClickListener(this);
		buttonQuestion.setOnClickListener(this);
		// Fills the consultant card from the same serializable extra that initData and reply()
		// read again later.
		if (getIntent().getSerializableExtra("consult") != null) {
			ConsultListModel model = (ConsultListModel) getIntent()
					.getSerializableExtra("consult");
			imageLoader.displayImage(model.getImgUrl(), imageViewHead, options,
					animateFirstListener);
			textViewName.setText(model.getName());
			textViewPhone.setText("手机：" + model.getPhone());
			textViewQQ.setText("QQ：" + model.getQq());
			textViewCompany.setText("公司：" + model.getCompanyName());
		}
	}

	/**
	 * Built on the main thread, so handleMessage runs there too; all changes to groupData and
	 * childData and every adapter refresh happen on that single thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// A load that got an answer replaces the whole list with page 1 (insertData only
				// appends). The lists are emptied here, on the thread that draws them.
				if (msg.obj != null) {
					groupData.clear();
					childData.clear();
				}
				insertData((HashMap<String, Object>) msg.obj);
				adapter.notifyDataSetChanged();
				// After a reload that followed a reply to a child, group groupIndex is reopened;
				// expandGroup needs groupIndex to be a valid group position in the new list.
				if (!isFirstLoad && isChildReply) {
					ExpandableListView expandableListView = listViewReply
							.getRefreshableView();
					expandableListView.expandGroup(groupIndex);
				}
				// The dialog is closed on every load outcome, including failures and empty
				// answers.
				dialog.dismiss();
				break;
			// A successful send clears the input, hides the reply panel and reloads page 1;
			// isQuestion and isChildReply keep their values until the next row or question click.
			case PUBLISH_OK:
				Toast.makeText(OnlineReplyActivity.this, "回复成功",
						Toast.LENGTH_SHORT).show();
				editTextContent.setText("");
				isFirstLoad = false;
				relativeLayoutReply.setVisibility(View.GONE);
				initData();
				break;
			case INIT_DETAIL_OK:
				adapter.notifyDataSetChanged();
				break;
			case INIT_LIST_OK:
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Only appends; the caller clears the lists first when a full replacement is wanted. A null
	 * map or a map without "group" (a non-success answer) adds nothing.
	 */
	private void insertData(HashMap<String, Object> item) {
		if (item != null && item.get("group") != null) {
			ArrayList<ReplyList> groupList = (ArrayList<ReplyList>) item
					.get("group");
			ArrayList<ArrayList<MarketViewPoint>> childList = (ArrayList<ArrayList<MarketViewPoint>>) item
					.get("child");
			if (groupList != null && groupList.size() > 0) {
				for (ReplyList model : groupList) {
					groupData.add(model);
				}
			}
			// Child lists are appended under the same condition as groups, so the two lists stay
			// aligned whenever the parser built them in step.
			if (groupList != null && groupList.size() > 0) {
				for (ArrayList<MarketViewPoint> arrayList : childList) {
					childData.add(arrayList);
				}
			}
		}
	}

	/**
	 * All of the work, including the login check, runs on a pooled worker thread; a missing or
	 * empty "userId" opens LoginActivity with type 1 instead of sending.
	 */
	private void reply() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				if (preferences.getString("userId", null) != null
						&& !preferences.getString("userId", null).equals("")) {
					StringBuffer buffer = new StringBuffer();
					ConsultListModel model = (ConsultListModel) getIntent()
							.getSerializableExtra("consult");
					// A new question goes to the consultant's userId with an empty parentId, so it
					// is posted as a new top-level message.
					if (isQuestion) {
						buffer.append("http://www.app-server.example/");
						buffer.append("app/openAccount_sendAccountMessage.do?");
						buffer.append("authorId="
								+ preferences.getString("userId", null));
						buffer.append("&recipients=" + model.getUserId());
						// Only the content is URL-encoded with Uri.encode; the ids are appended as
						// they are.
						buffer.append("&content="
								+ Uri.encode(editTextContent.getText().toString()));
						buffer.append("&accountId="
								+ getIntent().getIntExtra("type", 2));
						buffer.append("&parentId=");
						System.out.println(buffer.toString());
					} else {
						// Answering a group sends to that group's getPointID and uses its m_nID as
						// parentId.
						if (!isChildReply) {
							buffer.append("http://www.app-server.example/");
							buffer.append("app/openAccount_sendAccountMessage.do?");
							buffer.append("authorId="
									+ preferences.getString("userId", null));
							buffer.append("&recipients="
									+ groupData.get(groupIndex).getPointID());
							buffer.append("&content="
									+ Uri.encode(editTextContent.getText().toString()));
							buffer.append("&accountId="
									+ getIntent().getIntExtra("type", 2));
							buffer.append("&parentId="
									+ groupData.get(groupIndex).getM_nID());
							System.out.println(buffer.toString());
						} else {
							MarketViewPoint point = childData.get(groupIndex)
									.get(childIndex);
							buffer.append("http://www.app-server.example/");
							buffer.append("app/openAccount_sendAccountMessage.do?");
							buffer.append("authorId="
									+ preferences.getString("userId", null));
							buffer.append("&recipients=" + point.getAuthorId());
							buffer.append("&content="
									+ Uri.encode(editTextContent.getText().toString()));
							buffer.append("&accountId="
									+ getIntent().getIntExtra("type", 2));
							buffer.append("&parentId=" + point.getParentId());
							System.out.println(buffer.toString());
						}
					}
					try {
						String result = InternetRequest
								.executeGetRequest(buffer.toString());
						// PUBLISH_OK is posted only for a "true" success; any other answer or an
						// exception leaves the panel and the typed text as they were, with no
						// message shown.
						if (result != null) {
							JSONObject returnObject = new JSONObject(result);
							if (returnObject.getString("success").equals("true")) {
								handler.sendEmptyMessage(PUBLISH_OK);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(OnlineReplyActivity.this,
							LoginActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
		});
	}

	/**
	 * The question button only switches to question mode and shows the panel; the hint left by an
	 * earlier row click is not changed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_reply:
			reply();
			break;
		case R.id.button_question:
			isQuestion = true;
			relativeLayoutReply.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * The back key is consumed so that the closing slide animation matches the return button.
	 */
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

	/**
	 * Page start and end use the same label in onResume and onPause, so MobclickAgent pairs them
	 * as one page visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("开户咨询详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("开户咨询详情");
	}

	/**
	 * Dismisses the progress dialog so it is not left attached to the window of the destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}

	/**
	 * Reads groupData and childData directly; ids are plain positions and hasStableIds is false,
	 * so every notifyDataSetChanged rebinds rows by position.
	 */
	private class OnlineReplyAdater extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// ViewHolder is shared by both row types, which works because both layouts use the
			// same view ids.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OnlineReplyActivity.this)
						.inflate(R.layout.list_online_reply_child_item, null);
				holder = new ViewHolder();
				holder.imageViewHead = (CircleImageView) convertView
						.findViewById(R.id.imageView_head);
				// Tags hold the row's current position; the listener is attached only once per
				// inflated view, so reused views must have their tags reset below for clicks to
				// target the right item.
				holder.imageViewHead.setTag(childPosition);
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textViewName.setTag(childPosition);
				holder.textViewTime = (TextView) convertView
						.findViewById(R.id.textView_time);
				holder.textViewTime.setTag(childPosition);
				holder.textViewContent = (TextView) convertView
						.findViewById(R.id.textView_content);
				holder.textViewContent.setTag(childPosition);
				holder.linearLayoutReply = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_reply);
				holder.linearLayoutReply.setTag(childPosition);
				// A keyed tag stores the group position next to the plain tag that holds the child
				// position, so one click can recover both indexes.
				holder.linearLayoutReply.setTag(R.id.linearLayout_reply, groupPosition);
				holder.linearLayoutReply.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads back both tags to record which child is being answered, then shows
						// the panel with a "reply to" hint naming that child's author.
						childIndex = (Integer) v.getTag();
						groupIndex = (Integer) v.getTag(R.id.linearLayout_reply);
						isChildReply = true;
						isQuestion = false;
						relativeLayoutReply.setVisibility(View.VISIBLE);
						editTextContent.setHint("回复"
								+ childData.get(groupIndex).get(childIndex)
										.getName());
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.imageViewHead.setTag(childPosition);
				holder.textViewName.setTag(childPosition);
				holder.textViewTime.setTag(childPosition);
				holder.textViewContent.setTag(childPosition);
				// A recycled child view may have shown another group, so both the child and group
				// tags are rewritten.
				holder.linearLayoutReply.setTag(childPosition);
				holder.linearLayoutReply.setTag(R.id.linearLayout_reply, groupPosition);
			}
			imageLoader.displayImage(
					childData.get(groupPosition).get(childPosition).getImgUrl(),
					holder.imageViewHead, options, animateFirstListener);
			// The name line shows author and recipient joined by "@", e.g. "A@B".
			holder.textViewName.setText(childData.get(groupPosition)
					.get(childPosition).getName()
					+ "@"
					+ childData.get(groupPosition).get(childPosition)
							.getRecipientsName());
			holder.textViewTime.setText(childData.get(groupPosition).get(
					childPosition).getTime());
			holder.textViewContent.setText(childData.get(groupPosition).get(
					childPosition).getContent());
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OnlineReplyActivity.this)
						.inflate(R.layout.list_online_reply_group_item, null);
				holder = new ViewHolder();
				holder.imageViewHead = (CircleImageView) convertView
						.findViewById(R.id.imageView_head);
				holder.imageViewHead.setTag(groupPosition);
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textViewName.setTag(groupPosition);
				holder.textViewTime = (TextView) convertView
						.findViewById(R.id.textView_time);
				holder.textViewTime.setTag(groupPosition);
				holder.textViewContent = (TextView) convertView
						.findViewById(R.id.textView_content);
				holder.textViewContent.setTag(groupPosition);
				holder.linearLayoutReply = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_reply);
				holder.linearLayoutReply.setTag(groupPosition);
				// A group row click always clears isChildReply and isQuestion, so the next send
				// answers this group.
				holder.linearLayoutReply.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						groupIndex = (Integer) v.getTag();
						isChildReply = false;
						isQuestion = false;
						relativeLayoutReply.setVisibility(View.VISIBLE);
						editTextContent.setHint("回复"
								+ groupData.get(groupIndex).getName());
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.imageViewHead.setTag(groupPosition);
				holder.textViewName.setTag(groupPosition);
				holder.textViewTime.setTag(groupPosition);
				holder.textViewContent.setTag(groupPosition);
				// Rewrites the position tag on reuse so the listener attached at inflation reads
				// the row now shown.
				holder.linearLayoutReply.setTag(groupPosition);
			}
			imageLoader.displayImage(
					groupData.get(groupPosition).getImgUrl(),
					holder.imageViewHead, options, animateFirstListener);
			holder.textViewName.setText(groupData.get(groupPosition).getName());
			holder.textViewTime.setText(groupData.get(groupPosition).getTime());
			holder.textViewContent.setText(groupData.get(groupPosition)
					.getContent());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			CircleImageView imageViewHead;
			TextView textViewName;
			TextView textViewTime;
			TextView textViewContent;
			LinearLayout linearLayoutReply;
		}
	}
}
