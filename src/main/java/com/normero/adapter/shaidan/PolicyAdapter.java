/*
 * Binds Policy items to list_policy_item rows showing each policy's name, time and click count.
 * Rows are reused through a ViewHolder kept in each row's tag.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.Policy;

import java.util.ArrayList;

public class PolicyAdapter extends BaseAdapter {

	private ArrayList<Policy> data;
	private LayoutInflater inflater;
	
	public PolicyAdapter(Context context,ArrayList<Policy> data){
		this.data   = data;
		inflater = LayoutInflater.from(context);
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
		
		ViewHolder holder;
		// First use of a row: inflate the layout, find the three TextViews once and store them in
		// a holder set as the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_policy_item, null);
			
			holder = new ViewHolder();
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewTime = (TextView)convertView.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewCount = (TextView)convertView.findViewById(R.id.textView_clickcount);
			holder.textViewCount.setTag(position);
			convertView.setTag(holder);
		}
		else{
			
			// Recycled row: take the holder back from the tag and retag its views with the new
			// position.
			holder =(ViewHolder)convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewCount.setTag(position);
		}
		
		holder.textViewName.setText(data.get(position).getPolicyName());
		holder.textViewTime.setText(data.get(position).getTime());
		// The count is joined with a fixed suffix, so a count of 12 shows as 12 followed by that
		// suffix.
		holder.textViewCount.setText(data.get(position).getCount()+"次点击");
		
		return convertView;
	}

	/**
	 * Holds one row's three TextViews so they are not looked up again on each bind.
	 */
	private class ViewHolder{
		
		TextView textViewName;
		TextView textViewTime;
		TextView textViewCount;
	}
}
