/*
 * Lists a company's job postings in the detail page's employ tab. On each attach the list is
 * cleared and a worker thread fetches the postings for companyInfo's fromUserId and parses them
 * into PrivateEmployInfo rows. It posts them to handler, which adds them to data and refreshes the
 * adapter or shows the no-data layout. Tapping a row opens EmployDetailAvtivity for that posting.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PrivateEmpolyAdapter;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.entity.privateplacement.PrivateEmployInfo;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateEmployFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listViewEmploy;
	private PrivateEmpolyAdapter adapter;
	/**
	 * The adapter is built on this same list, filled in the handler and cleared in onAttach, so
	 * click positions index straight into it.
	 */
	private ArrayList<PrivateEmployInfo> data = new ArrayList<PrivateEmployInfo>();
	private ExecutorService executorService;
	private CompanyInfo companyInfo;
	private LinearLayout layoutNoData;
	protected static final int INIT_OK = 0;
	protected static final int INIT_ERROR = 1;
	
	// 接受子线程传递过来的消息   
    private Handler handler = new Handler() { 
        // Runs on the thread that created the handler. Rows are parsed by the worker thread, and
        // are added to the list and the adapter refreshed only here.
        public void handleMessage(Message msg) {    
            switch (msg.what) {    
            case INIT_OK: 
            	data.addAll((ArrayList<PrivateEmployInfo>) msg.obj);
            	if(data.size() > 0){
            		adapter.notifyDataSetChanged();
            	}else{
            		layoutNoData.setVisibility(View.VISIBLE);
            	}
            	
                break;  
            case INIT_ERROR:
            	// The toast needs a context, so it is skipped once the fragment has left its
            	// activity.
            	if(getActivity() != null){
            		Toast.makeText(getActivity(), "连接服务器失败,请检查网络连通性", Toast.LENGTH_SHORT).show();
            	}
                break;
            }    
        }   
    };
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Clearing first keeps rows from an earlier attach from being listed twice when the tab is
		// shown again and downData runs again.
		data.clear();
		executorService = Executors.newCachedThreadPool();
		// companyInfo is null when the arguments bundle has none, as with the detail activity's
		// empty bundle.
		companyInfo = (CompanyInfo)this.getArguments().getSerializable("companyInfo");
		downData();
	}	
	 @Override
	 public View onCreateView(LayoutInflater inflater,
	 ViewGroup container,Bundle savedInstanceState) {	 
		View view = inflater.inflate(R.layout.fragment_employ,null);
		listViewEmploy = (ListView)view.findViewById(R.id.listView_employ);
		layoutNoData = (LinearLayout)view.findViewById(R.id.linearLayout_nodata);
		listViewEmploy.setOnItemClickListener(this);
		adapter = new PrivateEmpolyAdapter(getActivity(), data);
		listViewEmploy.setAdapter(adapter);
		return view;
	}
	 
	 private void downData(){
		 executorService.execute(new Runnable() {
		
		@Override
		public void run() {
			try {
				StringBuffer buffer = new StringBuffer();
				ArrayList<PrivateEmployInfo> rows = new ArrayList<PrivateEmployInfo>();
				buffer.append("http://www.app-host.example/");
				buffer.append("app/video_queryRecruitment.do?");
				// Without companyInfo the query is sent with no fromUserId parameter.
				if(companyInfo != null){
					buffer.append("fromUserId=" + companyInfo.getFromUserId());
				}
				
				System.out.println(buffer.toString());
				String result = InternetRequest.executeGetRequest(buffer.toString());
				// A null result, or a "success" value other than "true", leaves rows empty, so
				// INIT_OK still fires and the handler shows the no-data layout. Any exception,
				// such as a missing JSON key, sends INIT_ERROR instead.
				if(result != null){
					JSONObject jsonObject = new JSONObject(result);
					DataConvert dataConvert = DataConvert.getInstance();
					if(jsonObject.getString("success").equals("true")){
						JSONArray jsonArray = jsonObject.getJSONObject("msg").getJSONArray("page");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							// Each row takes id, theme, content, null for the fourth field, the
							// viewed count, and addDate's time value formatted by
							// DataConvert.getDataOne.
							rows.add(new PrivateEmployInfo(item.getString("id"), item.getString("theme") ,item.getString("content"), null , item.getInt("viewed") , dataConvert.getDataOne(item.getJSONObject("addDate").getLong("time"))));
						}
						
					}
				}
				// rows is handed over whole in the message, so data is changed only on the
				// handler's thread.
				handler.obtainMessage(INIT_OK, rows).sendToTarget();
			} catch (Exception e) {
				handler.sendEmptyMessage(INIT_ERROR); 
				e.printStackTrace();
			}
		}
		});
	}
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), EmployDetailAvtivity.class);
		// position indexes data directly because the adapter shows this same list.
		intent.putExtra("id", data.get(position).getId());
		intent.putExtra("view", data.get(position).getView());
		intent.putExtra("companyInfo", companyInfo);
		AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is paired with onPageEnd in onPause so the analytics library can time this
		// page.
		MobclickAgent.onPageStart("私募招聘列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私募招聘列表");
	}
	
}
