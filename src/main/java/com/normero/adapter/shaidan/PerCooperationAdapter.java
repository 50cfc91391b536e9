/*
 * Binds a list of PerCooperation records to rows of the list_cooperation_item layout for an
 * AdapterView, showing name, contract number, time, fund, a risk value with its label, a type
 * label and a cycle. The constructor stores the list reference it is given, so getCount and
 * getView read whatever that list holds when the view asks. getView inflates a row and caches its
 * eight TextViews in a ViewHolder the first time, then reuses that holder when the view hands back
 * a recycled row.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.PerCooperation;

import java.util.ArrayList;

public class PerCooperationAdapter extends BaseAdapter{
	
	/**
	 * Row source; getCount, getItem and getView all index it directly, so every position passed in
	 * must be below its size.
	 */
	private ArrayList<PerCooperation> data;
	private LayoutInflater inflater;
	
	public PerCooperationAdapter(Context context,ArrayList<PerCooperation> data) {
		this.data = data;
		inflater  = LayoutInflater.from(context);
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
		// The row position doubles as the id, so an item's id changes if items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
	    // Finding the eight TextViews once and storing the holder as the row's tag lets later
	    // binds of a recycled row skip findViewById.
	    if(convertView == null){
	    	holder = new ViewHolder();
	    	convertView = inflater.inflate(R.layout.list_cooperation_item,null);
	    	holder.textViewCoopName = (TextView)convertView.findViewById(R.id.textView_coop_name);
	    	holder.textViewCoopName.setTag(position);
	    	
	    	holder.textViewName = (TextView)convertView.findViewById(R.id.textView_name);
	    	holder.textViewName.setTag(position);
	    	
	    	holder.textViewInitMoney = (TextView)convertView.findViewById(R.id.textView_init_money);
	    	holder.textViewInitMoney.setTag(position);
	    	
	    	holder.textViewTime = (TextView)convertView.findViewById(R.id.textView_time);
	    	holder.textViewTime.setTag(position);
	    	
	    	holder.textViewRisk = (TextView)convertView.findViewById(R.id.textView_risk);
	    	holder.textViewRisk.setTag(position);
	    	
	    	holder.textViewType = (TextView)convertView.findViewById(R.id.textView_type);
	    	holder.textViewType.setTag(position);
	    	
	    	holder.textViewCycle = (TextView)convertView.findViewById(R.id.textView_cycle);
	    	holder.textViewCycle.setTag(position);
	    	
	    	holder.textViewRiskName = (TextView)convertView.findViewById(R.id.textView_risk_name);
	    	holder.textViewRiskName.setTag(position);

	    	convertView.setTag(holder);
	    }
	    else{
	    	
	    	// A recycled row was inflated by the branch above, so its tag is a ViewHolder; each
	    	// sub-view is retagged with the position now being shown.
	    	holder =(ViewHolder)convertView.getTag();
	    	holder.textViewCoopName.setTag(position);
	    	holder.textViewName.setTag(position);
	    	holder.textViewInitMoney.setTag(position);
	    	holder.textViewTime.setTag(position);
	    	holder.textViewRisk.setTag(position);
	    	holder.textViewType.setTag(position);
	    	holder.textViewCycle.setTag(position);
	    	holder.textViewRiskName.setTag(position);
	    }
	    
	    holder.textViewName.setText(data.get(position).getName());
	    holder.textViewCoopName.setText(data.get(position).getContractNo());
	    holder.textViewTime.setText(data.get(position).getTime());
	    holder.textViewInitMoney.setText(data.get(position).getFund());
	    
	    // Earning type 3 shows the dynamic equity value under one fixed label, and every other
	    // type shows the ensure-fund balance under another. Both the value and the label are
	    // rewritten on each bind, so a recycled row never keeps text from its previous item.
	    if(data.get(position).getEarningType() == 3){
	    	holder.textViewRisk.setText(data.get(position).getDynamicEquities());
	    	holder.textViewRiskName.setText("动态权益");
	    }else{
	    	holder.textViewRisk.setText(data.get(position).getEnsureFund());
	    	holder.textViewRiskName.setText("风险金余额");
	    }
	    
	    // Types 1 and 2 each get their own fixed label, and any other value, including 0 or a
	    // negative, falls through to the third label.
	    if(data.get(position).getType() == 1){
	    	holder.textViewType.setText("期货");
	    }else if(data.get(position).getType() == 2){
	    	holder.textViewType.setText("股票");
	    }else{
	    	holder.textViewType.setText("外汇");
	    }
	    
	    // The cycle number is joined with a fixed unit suffix, so a cycle of 6 shows as 6 followed
	    // by that suffix.
	    holder.textViewCycle.setText(data.get(position).getCycle()+"月");
	    
		return convertView;
	}
	
	/**
	 * Caches one row's sub-views; one instance is created per inflated row and stored as that
	 * row's tag.
	 */
	private class ViewHolder{
		TextView textViewCoopName;
		TextView textViewName;
		TextView textViewInitMoney;
		TextView textViewTime;
		TextView textViewRisk;
		TextView textViewType;
		TextView textViewCycle;
		TextView textViewRiskName;
	}

}
