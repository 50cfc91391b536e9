/*
 * Shows one company branch's profile above a two-level message board, and lets a signed-in user
 * reply either to a message or to a reply under it. onCreate shows a loading dialog and starts
 * initDetail, which loads the profile on a pooled worker thread and then calls initData to load
 * the first page of messages with their replies. Results reach the UI thread as a Handler message
 * that rebuilds groupData and childData and refreshes the adapter. Group position 0 is a header
 * row built from the profile fields, so message i sits at group i and its replies at childData
 * index i - 1. Reply-area clicks in the adapter set groupIndex, childIndex and isChildReply, which
 * reply() reads; a successful post reloads the board through initData.
 */
package com.normero.activity.onlineaccount;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.PhoneMatch;
import com.normero.customview.CircleImageView;
import com.normero.entity.onlineaccount.ReplyList;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request runs on executorService and reports back only through handler, so views and adapter
 * lists are only changed on the UI thread.
 */
public class CompanyDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes dispatched by handler.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int INIT_DETAIL_OK = 2;
	protected static final int INIT_LIST_OK = 3;
	private Button buttonReturn, buttonOrder, buttonReply;
	private EditText editTextContent;
	private PullToRefreshExpandableListView listViewQuestion;
	private QuestionAdater adapter;// 数据源
	private ExecutorService executorService;// 网络请求线程池
	/**
	 * After any non-null load, index 0 holds an empty ReplyList standing in for the header row;
	 * real messages start at index 1.
	 */
	private ArrayList<ReplyList> groupData = new ArrayList<ReplyList>();// 问题列表
	/**
	 * Shifted by one against groupData: childData.get(i - 1) holds the replies of
	 * groupData.get(i), so it is one entry shorter.
	 */
	private ArrayList<ArrayList<MarketViewPoint>> childData = new ArrayList<ArrayList<MarketViewPoint>>();// 问题回复列表
	private RelativeLayout relativeLayoutQuestion, relativeLayoutReply;
	private SharedPreferences preferences;
	/**
	 * Filled from the profile's totalNum; while it is 0 the header binding hides frameLayoutOrder.
	 */
	private int personNum = 0;
	private FrameLayout frameLayoutOrder;
	private String companyName, profile, address;
	/**
	 * Group position a reply targets and the group re-expanded after a reload; starts at 1, the
	 * first message row, and is never set to the header position 0.
	 */
	private int groupIndex = 1;
	/**
	 * Position of the targeted reply inside group groupIndex; read only when isChildReply is true.
	 */
	private int childIndex;
	/**
	 * isChildReply picks which URL reply() builds and whether handleMessage re-expands groupIndex
	 * after the reload.
	 */
	private boolean isFirstLoad = false, isChildReply;
	private ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread while workers only post to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// A message with no obj (failed request) passes null, which leaves both lists
				// untouched so the previous board stays visible.
				insertData((HashMap<String, Object>) msg.obj);
				adapter.notifyDataSetChanged();
				if (!isFirstLoad) {
					// After a reply to a reply, reopens the group that was answered so the new
					// entry is visible after the list is rebuilt.
					if (isChildReply) {
						ExpandableListView expandableListView = listViewQuestion.getRefreshableView();
						expandableListView.expandGroup(groupIndex);
					}
				}
				// Also runs after later reloads, when the dialog may already be gone.
				dialog.dismiss();
				break;
			case PUBLISH_OK:
				Toast.makeText(CompanyDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
				editTextContent.setText("");
				// Returns the bottom bar from the reply box to the question bar, then reloads the
				// board from the server to show the new post.
				isFirstLoad = false;
				relativeLayoutQuestion.setVisibility(View.VISIBLE);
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
		}

	};

	/**
	 * Order matters: initView must bind listViewQuestion before any load finishes, and although
	 * the adapter is made after initDetail starts, handleMessage cannot run until onCreate returns
	 * on the main thread, so adapter is set by then.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_detail);
		// A cached pool creates threads on demand, so detail, list and reply requests can run at
		// the same time.
		executorService = Executors.newCachedThreadPool();
		// The "user" preferences supply userId, which reply() uses to decide between logging in
		// and posting.
		preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		dialog.show();
		initView();
		initDetail();
		adapter = new QuestionAdater();
		ExpandableListView actualListview = listViewQuestion.getRefreshableView();
		// Null removes the default expand arrow from every group row.
		actualListview.setGroupIndicator(null);
		actualListview.setAdapter(adapter);
	}

	/**
	 * 初始化view
	 * **/
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyDetailActivity.this.finish();
				CompanyDetailActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		frameLayoutOrder = (FrameLayout) findViewById(R.id.framelayout_order);
		relativeLayoutQuestion = (RelativeLayout) findViewById(R.id.relativeLayout_question);
		relativeLayoutReply = (RelativeLayout) findViewById(R.id.relativeLayout_reply);
		editTextContent = (EditText) findViewById(R.id.editText_content);
		buttonReply = (Button) findViewById(R.id.button_reply);
		buttonOrder = (Button) findViewById(R.id.btn_order);
		listViewQuestion = (PullToRefreshExpandableListView) findViewById(R.id.listView_question);
		buttonOrder.setOnClickListener(this);
		buttonReply.setOnClickListener(this);
		ExpandableListView expandableListView = listViewQuestion.getRefreshableView();
		// Returning false keeps the default expand/collapse behaviour; clicks on the header row
		// are ignored so groupIndex always names a message row.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (groupPosition != 0) {
					groupIndex = groupPosition;
				}
				return false;
			}
		});
	}

	/**
	 * 插入数据源
	 * **/
	private void insertData(HashMap<String, Object> item) {
		// Any non-null result rebuilds both lists from scratch and puts back the header
		// placeholder at position 0.
		if (item != null) {
			groupData.clear();
			childData.clear();
			groupData.add(new ReplyList());
		}
		// A non-null map without "group" (server reported failure) leaves only the placeholder, so
		// just the header is shown. With 3 messages, groupData ends with 4 entries and childData
		// with 3.
		if (item != null && item.get("group") != null) {
			ArrayList<ReplyList> groupList = (ArrayList<ReplyList>) item.get("group");
			ArrayList<ArrayList<MarketViewPoint>> childList = (ArrayList<ArrayList<MarketViewPoint>>) item.get("child");
			if (groupList != null && groupList.size() > 0) {
				for (ReplyList reply : groupList) {
					groupData.add(reply);
				}
			}
			// Both lists come from the same loop in initData, one child list per message, so
			// copying them under the same check keeps them aligned.
			if (groupList != null && groupList.size() > 0) {
				for (ArrayList<MarketViewPoint> arrayList : childList) {
					childData.add(arrayList);
				}
			}

		}

	}

	/**
	 * 初始化营业部详情
	 * **/
	private void initDetail() {
		// Profile fields are written here on a worker thread and read later by the header binding
		// on the UI thread.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.app-host.example/");
				buffer.append("app/openAccount_queryCompanyDetail.do?");
				buffer.append("companyId="+ getIntent().getStringExtra("id"));
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						// getString returns "true" for a JSON boolean true too, so both the string
						// and boolean forms count as success.
						if (jsonObject.getString("success").equals("true")) {
							JSONObject detail = jsonObject.getJSONObject("companyProfile");
							JSONObject company = detail.getJSONObject("company");
							companyName = company.getString("companyName");
							profile = company.getString("companyInfo");
							address = company.getString("address");
							personNum = detail.getInt("totalNum");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, failure and exceptions alike, so the message list is always
				// requested once the profile attempt ends.
				initData();
			}
		});
	}

	/**
	 * 初始化数据源
	 * **/
	private void initData() {
		// Always asks for page 1 with 10 entries, so a reload replaces the whole board instead of
		// appending.
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				/* 请求URL */
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.app-host.example/");
				buffer.append("app/openAccount_queryMessageAndReply.do?");
				buffer.append("companyBranchId="
						+ getIntent().getStringExtra("id"));
				// The intent's "type" extra, defaulting to 2, is sent as accountId here and in
				// reply() and the order screen.
				buffer.append("&accountId="+getIntent().getIntExtra("type", 2));
				buffer.append("&pageNum=1");
				buffer.append("&pageSize=10");
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest
							.executeGetRequest(buffer.toString());
					if (result != null) {
						// item stays empty when success is not "true", which makes insertData show
						// only the header.
						HashMap<String, Object> item = new HashMap<String, Object>();
						ArrayList<ReplyList> groupList = new ArrayList<ReplyList>();
						ArrayList<ArrayList<MarketViewPoint>> childList = new ArrayList<ArrayList<MarketViewPoint>>();
						DataConvert convert = DataConvert.getInstance();
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONObject msg = jsonObject
									.getJSONObject("accountMessage");
							JSONArray pageArr = msg.getJSONArray("page");
							for (int i = 0; i < pageArr.length(); i++) {
								JSONObject obj = pageArr.getJSONObject(i);
								// publishDate is an object whose "time" field is a long timestamp,
								// formatted for display by DataConvert.
								long longtime = obj.getJSONObject(
										"publishDate").getLong("time");
								ReplyList replyList = new ReplyList(obj
										.getInt("id"), obj
										.getInt("authorId"), null, convert
										.getDataOne(longtime), obj
										.getString("userName"), null,
										"http://www.app-host.example/"+obj.getString("avatarImg").replaceAll(
												"/hby/", ""), obj
												.getString("content"), null);
								groupList.add(replyList);
								// getJSONArray throws when "replyAccountMessage" is missing, and
								// the catch below then treats the whole page as failed.
								JSONArray replyArr = obj
										.getJSONArray("replyAccountMessage");
								ArrayList<MarketViewPoint> viewPoints = new ArrayList<MarketViewPoint>();
								if (replyArr != null && replyArr.length() > 0) {
									for (int j = 0; j < replyArr.length(); j++) {
										JSONObject reply = replyArr
												.getJSONObject(j);
										MarketViewPoint point = new MarketViewPoint(
												reply.getString("id"),
												null,
												convert
														.getDataOne(reply
																.getJSONObject(
																		"publishDate")
																.getLong("time")),
												PhoneMatch.match(reply
														.getString("authorName")),
												null,
												 "http://www.app-host.example/"+ reply
														.getString("recipientsAvatarImg")
														.replaceAll("/hby/",
																""),
												reply.getString("content"),
												null, PhoneMatch.match(reply
														.getString("recipientsName")),reply.getString("authorId"),
														reply.getString("parentId"));
										viewPoints.add(point);
									}
								}
								// Added even when empty, so every message has exactly one child
								// list at the matching index.
								childList.add(viewPoints);

							}
							item.put("group", groupList);
							item.put("child", childList);
						}
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = item;
						handler.sendMessage(message);
					} else {
					// No response body: an empty message leaves the current lists as they are and
					// still dismisses the dialog.
					handler.sendEmptyMessage(INITDATA_OK);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or network failure is reported the same way as a missing body.
					handler.sendEmptyMessage(INITDATA_OK);

				}
			}
		});
	}

	/**
	 * 数据源适配器
	 * **/
	private class QuestionAdater extends BaseExpandableListAdapter {

		/**
		 * Group positions are one ahead of childData because the header at 0 has no replies.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition - 1).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Uses a ViewHolder stored in the row's tag; the reply listener is bound once at
		 * inflation, so per-row positions travel through view tags.
		 */
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CompanyDetailActivity.this)
						.inflate(R.layout.list_online_reply_child_item, null);
				holder = new ViewHolder();
				holder.imageViewHead = (CircleImageView) convertView
						.findViewById(R.id.imageView_head);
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
				// The reply area carries childPosition as its plain tag and groupPosition under
				// the R.id.linearLayout_reply key, both read by the listener.
				holder.linearLayoutReply.setTag(childPosition);
				holder.linearLayoutReply
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reads both tags of the clicked reply area, so a recycled row
								// targets the entry it currently shows, then swaps the question
								// bar for the reply box with the author's name as hint.
								childIndex = (Integer) v.getTag();
								groupIndex = (Integer) v.getTag(R.id.linearLayout_reply);
								isChildReply = true;
								relativeLayoutReply
										.setVisibility(View.VISIBLE);
								relativeLayoutQuestion.setVisibility(View.GONE);
								editTextContent.setHint("回复"
										+ childData.get(groupIndex - 1).get(
												childIndex).getName());
							}

						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows keep their original listener, so the tags must be refreshed to the
				// new position on every bind.
				holder.imageViewHead.setTag(childPosition);
				holder.textViewName.setTag(childPosition);
				holder.textViewTime.setTag(childPosition);
				holder.textViewContent.setTag(childPosition);
				holder.linearLayoutReply.setTag(childPosition);
			}
			// The group position tag is set on both fresh and recycled rows.
			holder.linearLayoutReply.setTag(R.id.linearLayout_reply, groupPosition);
			// Shows the reply as "author@recipient".
			holder.textViewName.setText(childData.get(groupPosition - 1).get(
					childPosition).getName()
					+ "@"
					+ childData.get(groupPosition - 1).get(childPosition)
							.getRecipientsName());
			holder.textViewTime.setText(childData.get(groupPosition - 1).get(
					childPosition).getTime());
			holder.textViewContent.setText(childData.get(groupPosition - 1).get(
					childPosition).getContent());
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// The header row never expands and has no children.
			if (groupPosition == 0) {
				return 0;
			} else {
				return childData.get(groupPosition - 1).size();
			}
		}

		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Two group view types keep a recycled header view from being handed to a message row and
		 * the other way round: type 0 is the header, type 1 a message.
		 */
		public int getGroupTypeCount() {
			return 2;
		}

		public int getGroupType(int groupPosition) {
			return groupPosition == 0 ? 0 : 1;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (groupPosition == 0) {
				HeadViewHolder holder;
				if (convertView == null) {
					holder = new HeadViewHolder();
					convertView = LayoutInflater.from(
							CompanyDetailActivity.this).inflate(
							R.layout.company_detail_header, null);
					holder.textViewName = (TextView) convertView
							.findViewById(R.id.textView_name);
					holder.textViewName.setTag(groupPosition);
					holder.textViewDetail = (TextView) convertView
							.findViewById(R.id.textView_detail);
					holder.textViewDetail.setTag(groupPosition);
					holder.textViewAddress = (TextView) convertView
							.findViewById(R.id.textView_address);
					holder.textViewAddress.setTag(groupPosition);
					holder.imageViewAddress = (ImageView) convertView
							.findViewById(R.id.imageView_address);
					holder.imageViewAddress.setTag(groupPosition);
					holder.layoutAddress = (RelativeLayout) convertView
							.findViewById(R.id.relativeLayout_address);
					holder.layoutAddress.setTag(groupPosition);
					// Both the address text and its icon open GeoAddressActivity with the company
					// name and address.
					holder.textViewAddress
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intentAddress = new Intent(
											CompanyDetailActivity.this,
											GeoAddressActivity.class);
									intentAddress.putExtra("name", companyName);
									intentAddress.putExtra("address", address);
									AnimationUtil.setLayout(
											R.anim.slide_right_in,
											R.anim.slide_left_out);
									startActivity(intentAddress);
								}
							});
					holder.imageViewAddress
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intentAddress = new Intent(
											CompanyDetailActivity.this,
											GeoAddressActivity.class);
									intentAddress.putExtra("name", companyName);
									intentAddress.putExtra("address", address);
									AnimationUtil.setLayout(
											R.anim.slide_right_in,
											R.anim.slide_left_out);
									startActivity(intentAddress);
								}
							});
					convertView.setTag(holder);
				} else {
					holder = (HeadViewHolder) convertView.getTag();
					holder.textViewName.setTag(groupPosition);
					holder.textViewDetail.setTag(groupPosition);
					holder.textViewAddress.setTag(groupPosition);
					holder.imageViewAddress.setTag(groupPosition);
					holder.layoutAddress.setTag(groupPosition);
				}
				holder.textViewName.setText(companyName);
				// getString yields "null" for a JSON null, so that literal is treated as a missing
				// address alongside null and empty.
				if (address == null || address.equals("")
						|| address.equals("null")) {
					holder.layoutAddress.setVisibility(View.GONE);
				}
				holder.textViewAddress.setText("地址:" + address);
				// A missing profile shows the label with nothing after it.
				if (profile == null || profile.equals("")
						|| profile.equals("null")) {
					holder.textViewDetail.setText("营业部简介:");
				} else {
					holder.textViewDetail.setText("营业部简介:" + profile);
				}
				// Hides the order frame in the activity layout, not in this row, when the profile
				// reports no people.
				if (personNum == 0) {
					frameLayoutOrder.setVisibility(View.GONE);
				}

			} else {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							CompanyDetailActivity.this).inflate(
							R.layout.list_online_reply_group_item, null);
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
					holder.linearLayoutReply
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// A reply to a message: groupIndex comes from the row's tag
									// and isChildReply is cleared so reply() uses the message's
									// own fields.
									groupIndex = (Integer) v.getTag();
									isChildReply = false;
									relativeLayoutReply
											.setVisibility(View.VISIBLE);
									relativeLayoutQuestion
											.setVisibility(View.GONE);
									editTextContent.setHint("回复"
											+ groupData.get(groupIndex)
													.getName());
								}

							});
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.imageViewHead.setTag(groupPosition);
					holder.textViewName.setTag(groupPosition);
					holder.textViewTime.setTag(groupPosition);
					holder.textViewContent.setTag(groupPosition);
					holder.linearLayoutReply.setTag(groupPosition);
				}
				holder.textViewName.setText(groupData.get(groupPosition)
						.getName());
				holder.textViewTime.setText(groupData.get(groupPosition)
						.getTime());
				holder.textViewContent.setText(groupData.get(groupPosition)
						.getContent());
			}
			return convertView;
		}

		/**
		 * Views of the single header row.
		 */
		private class HeadViewHolder {
			TextView textViewName, textViewDetail;
			TextView textViewAddress;
			RelativeLayout layoutAddress;
			ImageView imageViewAddress;
		}

		/**
		 * Views shared by message rows and reply rows; the reply rows use the same field names in
		 * their own layout.
		 */
		private class ViewHolder {
			CircleImageView imageViewHead;
			TextView textViewName, textViewTime, textViewContent;
			LinearLayout linearLayoutReply;

		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reply rows are not selectable; their clicks are handled only by the reply area's
		 * listener.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * 回复视点
	 * */
	private void reply() {
		// Runs on a worker thread and reads groupIndex, childIndex and isChildReply as the last
		// reply-area click left them.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// No stored userId, or an empty one, sends the user to LoginActivity with type 1
				// instead of posting.
				if (preferences.getString("userId", null) == null
						|| preferences.getString("userId", null).equals("")) {
					Intent loginIntent = new Intent(CompanyDetailActivity.this,
							LoginActivity.class);
					loginIntent.putExtra("type", 1);
					CompanyDetailActivity.this.startActivity(loginIntent);
					CompanyDetailActivity.this.overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
				} else {
					StringBuffer buffer = new StringBuffer();
					// Reply to a message: recipient and parentId come from the ReplyList at
					// groupIndex.
					if (!isChildReply) {
						buffer.append("http://www.app-host.example/");
						buffer.append("app/openAccount_sendAccountMessage.do?");
						buffer.append("authorId="
								+ preferences.getString("userId", null));
						buffer.append("&recipients="
								+ groupData.get(groupIndex).getPointID());
						// Uri.encode percent-escapes the text so spaces, '&' and non-ASCII
						// characters survive in the query string.
						buffer.append("&content="
								+ Uri.encode(editTextContent.getText().toString()));
						buffer.append("&accountId="+getIntent().getIntExtra("type", 2));
						buffer.append("&parentId="
								+ groupData.get(groupIndex).getM_nID());
						System.out.println(buffer.toString());
					} else {
						System.out.println("child index==" + childIndex);
						// Reply to a reply: the new post goes to that reply's author and takes its
						// parentId, so it joins the same thread.
						MarketViewPoint point = childData.get(groupIndex - 1)
								.get(childIndex);
						buffer.append("http://www.app-host.example/");
						buffer.append("app/openAccount_sendAccountMessage.do?");
						buffer.append("authorId="
								+ preferences.getString("userId", null));
						buffer.append("&recipients=" + point.getAuthorId());
						buffer.append("&content="
								+ Uri.encode(editTextContent.getText().toString()));
						buffer.append("&accountId="+getIntent().getIntExtra("type", 2));
						buffer.append("&parentId=" + point.getParentId());
						System.out.println(buffer.toString());
					}
					try {
						String result = InternetRequest
								.executeGetRequest(buffer.toString());
						if (result != null) {
							JSONObject jsonObject = new JSONObject(result);
							// Only a "true" success posts PUBLISH_OK; otherwise the reply box
							// stays open with the typed text.
							if (jsonObject.getString("success").equals("true")) {
								handler.sendEmptyMessage(PUBLISH_OK);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Dispatches the reply and order buttons registered in initView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_reply:
			reply();
			break;
		case R.id.btn_order:
			Intent intent = new Intent(this,
					OnlineContactActivity.class);
			// The order screen gets the same branch id and type extras this activity was opened
			// with.
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("type", getIntent().getIntExtra("type", 2));
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Handles back like the return button, using the same slide-out animation; returning true
	 * stops the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			CompanyDetailActivity.this.finish();
			CompanyDetailActivity.this.overridePendingTransition(
					R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Page start here and page end in onPause report the screen's visits to MobclickAgent in
	 * pairs.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("营业部详情");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("营业部详情");
		
	}

	/**
	 * Dismisses the loading dialog so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}
}
