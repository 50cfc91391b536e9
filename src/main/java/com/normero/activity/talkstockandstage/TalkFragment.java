/*
 * Runs a chat screen with two channels, chosen by `type` and sent as chatType. The screen loads a
 * first batch of messages, then polls every second for newer ones, pulls older ones on a pull-down
 * gesture, and posts text (with inline faces) or images. All network calls run as runnables on a
 * cached thread pool and report back through `handler` with the message codes below, so list and
 * view updates happen on the UI thread. The worker runnables share the `firstChat`/`lastChat`
 * cursors, which mark the oldest and newest loaded message. The lifecycle order matters:
 * `onAttach` builds services, the dialog and the receiver; `onCreateView` builds the adapter,
 * views and face pages, then calls `initData`; `onResume` starts the polling loop, and `onPause`
 * stops it through `isCancle`.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adapter.talk.QQFaceAdapter;
import com.normero.adapter.talk.TalkAdapter;
import com.normero.common.Expressions;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.customview.XListView;
import com.normero.entity.talk.Talk;
import com.normero.parse.TalkParse;
import com.normero.tool.DesSecurityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 我要吐槽社区
 */
public class TalkFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**
	 * Pull-down list whose refresh gesture calls `loadHistory`, so pulling down fetches older
	 * messages, not newer ones.
	 */
	private XListView mListView;
	/**
	 * Backing list shared with `TalkAdapter`: polled and initial messages are appended at the end,
	 * history is inserted at index 0.
	 */
	private ArrayList<Talk> data = new ArrayList<Talk>();
	
	private Button buttonPublish;
	private EditText editTextContent;
	private FrameLayout framelayoutViewPage;
	private ImageView imageViewFace;
	private ImageView imageViewPicture;
	
	private InputMethodManager imm;
	private TalkAdapter adapter;
	private ViewPager viewPager;
	/**
	 * One grid per page of up to 28 faces, built in `onCreateView` and reused by `MyAdapter` for
	 * every pager position.
	 */
	private GridView[] mGridViews;
	/**
	 * Page indicator dots, one per entry of `mGridViews`; `setImageBackground` marks the current
	 * one.
	 */
	private ImageView[] tips;
	/**
	 * Whether the face panel is treated as open; the face icon's click branch reads it, and
	 * several touch handlers flip it.
	 */
	private boolean isFace = false;
	private ExecutorService executorService;
	private JsonParse jsonParse;
	private SharedPreferences preferences;
	private DisplayMetrics metrics;

	/**
	 * Codes that worker runnables put in `msg.what`; `handler` switches on them.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int PUBLISH_FAIL = 2;
	protected static final int REFRESH_OK = 3;
	protected static final int HISTORY_OK = 5;
	
	/**
	 * Oldest loaded message id, sent as firstChat by `loadHistory` and replaced from each history
	 * response.
	 */
	private int firstChat;
	/**
	 * Newest loaded message id, sent as lastChat by each poll and replaced from each refresh
	 * response.
	 */
	private int lastChat;
	
	/**
	 * Channel sent as chatType on every request; the futures tab sets 1 and the stock tab sets 2,
	 * and the default of 2 matches the stock tab.
	 */
	private int type = 2;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// These objects are created here because `onCreateView` and the workers use them later,
		// e.g. `metrics.heightPixels` is passed to the adapter and the parser.
		imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		executorService = Executors.newCachedThreadPool();
		jsonParse = new TalkParse();
		preferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
		metrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// The host activity must be a `TalkStockStageActivity` or this cast throws; the picture
		// button calls `selectPic` on it.
		parentActivity = (TalkStockStageActivity) getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_talk_pic");
		// Each "send_talk_pic" broadcast carries a "path" extra that the receiver posts as an
		// image message; `onDetach` unregisters it again.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		
	}
	@Override
	public void onDetach() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDetach();
	}
	/**
	 * Created on the thread that builds the fragment, so `handleMessage` runs there and can touch
	 * the adapter and views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// `msg.obj` is null when the request failed or returned null; `insertData` ignores
				// null, so the dialog still closes.
				insertData((ArrayList<Talk>) msg.obj);
				adapter.notifyDataSetChanged();
				// Selecting index `data.size()` scrolls to the newest message at the bottom.
				mListView.setSelection(data.size());
				mListView.stopRefresh();
				dialog.dismiss();
				break;
			case PUBLISH_OK:
				// A non-null parse result from `readTalkPublish` counts as success, and only then
				// is the input cleared.
				if(msg.obj != null){
					editTextContent.setText("");
				}else{
					Toast.makeText(getActivity(), "发送失败", 0).show();
				}
				break;
			case REFRESH_OK:
				ArrayList<Talk> list = (ArrayList<Talk>) msg.obj;
				if(list != null && list.size() > 0){
					insertData(list);
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					// `isLast` means the user was within two rows of the end, so new messages only
					// scroll the list when the user was already at the bottom.
					if(isLast){
						mListView.setSelection(data.size());
					}
				}
				dialog.dismiss();
				break;
			case HISTORY_OK:
				insertHistory((ArrayList<Talk>) msg.obj);
				adapter.notifyDataSetChanged();
				// `listLength` is the number of rows just prepended, so selecting it keeps the
				// previous top row in view: after 20 rows are prepended, the old first row is at
				// index 20.
				mListView.setSelection(listLength);
				mListView.stopRefresh();
				dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	private void insertData(ArrayList<Talk> list){
		if(list != null){
			for (Talk talk : list) {
				data.add(talk);
			}
		}
	}
	
	/**
	 * Each item goes to index 0, so a response [a, b, c] becomes c, b, a ahead of the existing
	 * rows.
	 */
	private void insertHistory(ArrayList<Talk> list){
		if(list != null){
			for (Talk talk : list) {
				data.add(0, talk);
			}
		}
	}
	
	private void initData(){
		// The list is cleared and the adapter notified before the request, so the old channel's
		// rows disappear at once.
		dialog.show();
		data.clear();
		adapter.notifyDataSetChanged();
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				StringBuffer path = new StringBuffer();
				path.append("http://www.talk-server.example/");
				path.append("app/chat_queryTopChat.do?");
				path.append("chatType=" + type);
				System.out.println(path.toString());
				try {
					String json = InternetRequest.executeGetRequest(path.toString());
					if(json != null){
						// The last argument picks the parse mode: 1 here, 2 for history and 3 for
						// polling. The returned map gives "list", "firstChat" and "lastChat".
						HashMap<String, Object> map = jsonParse.readTalkJson(getActivity(), metrics.heightPixels, json, 1);
						Message msg = new Message();
						msg.what = INITDATA_OK;
						msg.obj = map.get("list");
						// Both cursors are written before the message is sent, so the next poll or
						// history call uses the new range.
						firstChat = (Integer) map.get("firstChat");
						lastChat = (Integer) map.get("lastChat");
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure here also clears `isCancle`, which ends the polling loop until
					// `onResume` sets it again.
					isCancle = false;
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}
	/**
	 * Written by the history worker before HISTORY_OK is sent; read by the handler to restore the
	 * scroll position.
	 */
	private int listLength = 0;
	private void loadHistory() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				StringBuffer path = new StringBuffer();
				path.append("http://www.talk-server.example/");
				path.append("app/chat_queryChatDistory.do?");
				path.append("firstChat=" + firstChat);
				path.append("&chatType=" + type);
				System.out.println(path.toString());
				try {
					String json = InternetRequest.executeGetRequest(path
							.toString());
					if (json != null) {
						HashMap<String, Object> map = jsonParse.readTalkJson(
								getActivity(), metrics.heightPixels, json, 2);
						Message msg = new Message();
						msg.what = HISTORY_OK;
						msg.obj = map.get("list");
						// The size is taken from the same list the handler will prepend, so the
						// restored position matches.
						listLength = ((ArrayList<Talk>) map.get("list"))
								.size();
						firstChat = (Integer) map.get("firstChat");
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(HISTORY_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					isCancle = false;
					handler.sendEmptyMessage(HISTORY_OK);
				}
			}
		});
	}

	/**
	 * Polling flag: `onResume` sets it and starts the loop, `onPause` clears it, and any worker's
	 * exception also clears it.
	 */
	private boolean isCancle = true;
	/**
	 * Set by the scroll listener and read in the REFRESH_OK case.
	 */
	private boolean isLast = false;
	private void refreshTalk(){
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				// The flag is checked once per pass, so a pass already under way still finishes
				// its sleep and request after `onPause`.
				while(isCancle){
					try {
						// One second between polls; an interrupt is only logged, and the loop
						// carries on.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					StringBuffer path = new StringBuffer();
					path.append("http://www.talk-server.example/");
					path.append("app/chat_refershChat.do?");
					path.append("lastChat=" + lastChat);
					path.append("&chatType=" + type);
					System.out.println(path.toString());
					try {
						String json = InternetRequest.executeGetRequest(path.toString());
						System.out.println("refresh==" + json);
						if(json != null){
							HashMap<String, Object> map = jsonParse.readTalkJson(getActivity(), metrics.heightPixels, json, 3);
							Message msg = new Message();
							msg.what = REFRESH_OK;
							msg.obj = map.get("list");
							// Only lastChat moves forward here, so the next poll asks for messages
							// after the newest one received.
							lastChat = (Integer) map.get("lastChat");
							handler.sendMessage(msg);
						}else{
							// A null response still sends REFRESH_OK with a null obj; the handler
							// skips the insert and only dismisses the dialog.
							handler.sendEmptyMessage(REFRESH_OK);
						}
					} catch (Exception e) {
						e.printStackTrace();
						isCancle = false;
						handler.sendEmptyMessage(REFRESH_OK);
					}
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isCancle = false;
		MobclickAgent.onPageEnd("我要吐槽");
	}
	
	private ProgressDialog dialog;
	private TalkStockStageActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// `getActivity().getParent()` is null unless the activity is embedded in another activity.
		adapter = new TalkAdapter(getActivity(), getActivity().getParent(), data, metrics.heightPixels);
		View view = inflater.inflate(R.layout.fragment_talk, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		// Loading at the bottom is turned off because new messages arrive through polling.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadHistory();
			}
			
			@Override
			public void onLoadMore() {}
		});
		
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the face panel and the keyboard; returning false
				// lets the list still scroll and take clicks.
				isFace = !isFace;
				framelayoutViewPage.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The list counts as at the bottom when the last visible row is within two rows of
				// the end: first 10, visible 8, total 20 gives 10+8+2=20, which is >= 20, so
				// `isLast` is true.
				if(firstVisibleItem+visibleItemCount+2>=totalItemCount){
					System.out.println("滑到底部");
					isLast = true;
				}else{
					System.out.println("不在底部");
					isLast = false;
				}
			}
		});
		
		framelayoutViewPage = (FrameLayout) view.findViewById(R.id.framelayout_viewPage);
		imageViewFace = (ImageView) view.findViewById(R.id.imageView_face);
		imageViewPicture = (ImageView) view.findViewById(R.id.imageView_picture);
		editTextContent = (EditText) view.findViewById(R.id.editText_talk_content);
		editTextContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN acts, so one tap toggles once; returning false lets the
				// EditText still take focus and raise the keyboard.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					isFace = !isFace;
					framelayoutViewPage.setVisibility(View.GONE);
					mListView.scrollBy(0, 20);
				}
				return false;
			}
		});
		buttonPublish = (Button) view.findViewById(R.id.button_publish);
		
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);

        // one page of 28 faces each
        int length = 0;
        // Page count is a ceiling division: 60 faces give 60/28=2 with a remainder, so 3 pages,
        // and 56 faces give exactly 2.
        if(Expressions.expressionImgs.length % 28 != 0){
        	length = Expressions.expressionImgs.length/28 + 1;
        }else{
        	length = Expressions.expressionImgs.length/28;
        }
        tips = new ImageView[length];
        for(int i=0; i<tips.length; i++){
        	ImageView imageView = new ImageView(getActivity());
        	// Each dot is 10x10 px with a 10 px left margin; dot 0 starts selected to match pager
        	// item 0.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
        	params.leftMargin = 10;
        	imageView.setLayoutParams(params);
        	
        	tips[i] = imageView;
        	if(i == 0){
        		tips[i].setBackgroundResource(R.drawable.point_select);
        	}else{
        		tips[i].setBackgroundResource(R.drawable.point);
        	}
        	group.addView(imageView);
        }
        
        mGridViews = new GridView[length];
        for(int i= 0; i<mGridViews.length; i++){
        	GridView gridView = new GridView(getActivity());
        	mGridViews[i] = gridView;
        	gridView.setVerticalSpacing(10);
        	// Seven columns, so a full page of 28 faces fills 4 rows.
        	gridView.setNumColumns(7);
        	
        	// This local list shadows the `data` field and holds only this page's drawable ids.
        	ArrayList<Integer> data = new ArrayList<Integer>();
        	// Full pages take 28 ids and the last page takes the rest: with 60 faces, pages 0 and
        	// 1 cover indices 0-55 and page 2 gets 56-59.
        	if(i <= Expressions.expressionImgs.length/28-1){
        		for(int j=0+(i*28); j<28+(i*28); j++){
            		data.add(Expressions.expressionImgs[j]);
            	}
        	}else{
        		for(int j=0+(i*28); j<Expressions.expressionImgs.length; j++){
            		data.add(Expressions.expressionImgs[j]);
            	}
        	}
        	
        	QQFaceAdapter faceAdapter = new QQFaceAdapter(getActivity(),data);
        	gridView.setAdapter(faceAdapter);
        	// The tag holds the page index, so the click handler maps a cell to global index
        	// page*28+position, e.g. page 2, cell 3 is face 59.
        	gridView.setTag(i);
        	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					int currentPosition = (Integer) parent.getTag();
					
					// The span's text is the face's file name with ".png" changed to ".gif"; that
					// text is what `publishTalk` sends, since it reads `getText().toString()`.
					SpannableString spannableString = new SpannableString(Expressions.expressionimgNames[currentPosition*28+position].replace(".png", ".gif")) ;
					
					Bitmap bitmap=BitmapFactory.decodeResource(getResources(), Expressions.expressionImgs[currentPosition*28+position]);
					BitmapDrawable bmpDraw=new BitmapDrawable(getResources(),bitmap);
					// Every face is drawn at 35x35 px whatever its bitmap size.
					bmpDraw.setBounds(0, 0, 35, 35);
					ImageSpan imageSpan = new ImageSpan(bmpDraw, ImageSpan.ALIGN_BOTTOM);
					
					// The span length uses the original name, which matches because ".png" and
					// ".gif" have the same length.
					spannableString.setSpan(imageSpan, 0, Expressions.expressionimgNames[currentPosition*28+position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) ;
					System.out.println(spannableString);
					editTextContent.getText().insert(editTextContent.getSelectionStart(),spannableString);
				}
			});
        }
        
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        
        imageViewFace.setOnClickListener(this);
        imageViewPicture.setOnClickListener(this);
        buttonPublish.setOnClickListener(this);
		mListView.setAdapter(adapter);
		
		//获取我要吐槽数据
		initData();
		return view;
	}
	private TextView textViewFutures,textViewStock;
	@Override
	public void onResume() {
		super.onResume();
		// The channel tabs belong to the host activity's layout, so they are looked up there;
		// clicking them switches `type` in `onClick`.
		textViewFutures = (TextView) getActivity().findViewById(R.id.textView_futures);
		textViewStock = (TextView) getActivity().findViewById(R.id.textView_stock);
		textViewFutures.setOnClickListener(this);
		textViewStock.setOnClickListener(this);
		
		// The flag is reset before a new runnable is submitted, so each resume starts a fresh
		// polling loop.
		isCancle = true;
		refreshTalk();
		MobclickAgent.onPageStart("我要吐槽");
	}
	
	
	private void publishTalk() {
		executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							StringBuffer url = new StringBuffer();
							url.append("http://www.talk-server.example/");
							url.append("app/chat_addUserChat.do");
							JSONObject jsObj = new JSONObject();
							// The JSON body holds the stored userId, the input text (face names
							// included) and the current channel.
							jsObj.put("userId",preferences.getString("userId", null));
							jsObj.put("chatContent", editTextContent.getText()
									.toString());
							jsObj.put("chatType", type);
							String json = InternetRequest.doPost(
									url.toString(), jsObj + "");
							System.out.println(json);
							if (json != null) {
								Message msg = new Message();
								msg.what = PUBLISH_OK;
								msg.obj = jsonParse.readTalkPublish(
										getActivity(), metrics.heightPixels,
										json);
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(PUBLISH_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
						handler.sendEmptyMessage(PUBLISH_FAIL);
						}
					}
				});
	}
	
	/**
	 * Image messages are sent by GET: the content is an HTML img tag pointing at `path`, encrypted
	 * by `DesSecurityUtil` and placed in the query string.
	 */
	private void publishTalk(final String path){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer url = new StringBuffer();
					url.append("http://www.talk-server.example/");
					url.append("app/chat_addUserChat.do?");
					url.append("userId="+preferences.getString("userId", null));
					String img = "<img src=\"" + path + "\" border=\"0\" />";
					DesSecurityUtil desSecurityUtil = new DesSecurityUtil();
					url.append("&chatContent=" + desSecurityUtil.encrypt(img));
					url.append("&chatType="+type);
					System.out.println(url.toString());
					String json = InternetRequest.executeGetRequest(url.toString());
					if(json != null){
						System.out.println(json);
						Message msg = new Message();
						msg.what = PUBLISH_OK;
						msg.obj = jsonParse.readTalkPublish(
								getActivity(), metrics.heightPixels,
								json);
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(PUBLISH_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(PUBLISH_FAIL);
				}
			}
		});
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			publishTalk(intent.getStringExtra("path"));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.imageView_face:
			// Opening the panel hides the keyboard first so the two don't overlap; the flag flips
			// in both branches.
			if(!isFace){
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				framelayoutViewPage.setVisibility(View.VISIBLE);
			}else{
				framelayoutViewPage.setVisibility(View.GONE);
			}
			isFace = !isFace;
			break;
		case R.id.imageView_picture:
			parentActivity.selectPic();
			break;
		case R.id.button_publish:
			// Only an exactly empty input is skipped; whitespace-only text is still posted.
			if(!editTextContent.getText().toString().equals("")){
				publishTalk();
			}
			break;
			//期货频道
		case R.id.textView_futures:
			textViewFutures.setTextColor(getResources().getColor(R.color.title_select));
			textViewStock.setTextColor(getResources().getColor(R.color.title_no_select));
			// `type` changes before `initData`, so the reload uses the new channel; the polling
			// loop reads `type` on each pass and follows the switch.
			type = 1;
			data.clear();
			initData();
			break;
			//股票频道
		case R.id.textView_stock:
			textViewStock.setTextColor(getResources().getColor(R.color.title_select));
			textViewFutures.setTextColor(getResources().getColor(R.color.title_no_select));
			type = 2;
			data.clear();
			initData();
			break;

		default:
			break;
		}
	}
	/**
	 * Reports Integer.MAX_VALUE pages and maps each position modulo the grid count, so swiping
	 * wraps around; `destroyItem` removes nothing, so the grids stay attached.
	 */
	public class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// Adding a grid that already has a parent throws, and the catch swallows it, so the
			// same attached grid is returned for every position that maps to it.
			try{
			    ((ViewPager) container).addView(mGridViews[position%mGridViews.length], 0);
			}catch(Exception ex){
				// the page may already be attached
			}
			// The page object is the view itself, which matches the identity check in
			// `isViewFromObject`.
			return mGridViews[position%mGridViews.length];
		}
	}
	/**
	 * Collects "fileName" and "bitmap" maps for numbered .gif files in assets/images, ordered by
	 * the number before the dot.
	 */
	private ArrayList<HashMap<String, Object>> getImages(){
    	ArrayList<HashMap<String,Object>> cateList=new ArrayList<HashMap<String,Object>>();
    	String[] list_image;
    	int[] path = null;
    	try {
    		list_image = getActivity().getAssets().list("images");
    		path = new int[list_image.length-2];
			for(int j=0;j<path.length-2;j++){
				path[j] = Integer.parseInt(list_image[j].split("\\.")[0]);
			}
			// The numeric sort puts 10 after 9, where string order would put it after 1.
			Arrays.sort(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	for (int i = 1; i < path.length; i++) {
    		InputStream is = null;
			try {
				String temp = "images/"+path[i]+".gif";
				is = getActivity().getAssets().open(temp);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				HashMap<String,Object> hashMap=new HashMap<String, Object>();
				hashMap.put("fileName", path[i]+".gif");
				hashMap.put("bitmap", bitmap);
				cateList.add(hashMap);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					is = null;
				}
			}
		}
    	return cateList;
     	
    }
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The pager position is reduced modulo the grid count to find the dot: with 3 grids,
		// position 7 selects dot 1.
		setImageBackground(position%mGridViews.length);
	}
	private void setImageBackground(int selectItems){
	    for(int i=0; i<tips.length; i++){
	        if(i == selectItems){
	            tips[i].setBackgroundResource(R.drawable.point_select);
	        }else{
	            tips[i].setBackgroundResource(R.drawable.point);
	        }
	    }
	}
	

}
