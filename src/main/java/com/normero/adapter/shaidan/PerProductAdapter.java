/*
 * Binds FProduct items to list_per_product_item rows, showing fund short name, company name,
 * manager name, equity with its time, and a strategy label. The strategy is stored as text and
 * used as a number to index the spinner_policy string array, which is read once in the
 * constructor. Missing, zero or negative strategies are handled separately from positive ones.
 * Rows are reused through a ViewHolder stored as each row's tag.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.financeproduct.FProduct;

import java.util.ArrayList;

public class PerProductAdapter extends BaseAdapter{
	
	private ArrayList<FProduct> data;
	private LayoutInflater inflater;
	/**
	 * Strategy labels loaded once. getView never picks index 0: positive strategies index the
	 * array directly, and every other parsed value uses the last entry.
	 */
	private String[] policyStr;
	
	public PerProductAdapter(Context context,ArrayList<FProduct> data){
		this.data = data;
		inflater = LayoutInflater.from(context);
		policyStr = context.getResources().getStringArray(R.array.spinner_policy);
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
		// First use of a row: inflate the layout, cache the six TextViews and store the holder as
		// the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_per_product_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			
			holder.textViewMg = (TextView)convertView.findViewById(R.id.textView_mg);
			holder.textViewMg.setTag(position);
			
			holder.textViewCounselor = (TextView)convertView.findViewById(R.id.textView_counselor);
			holder.textViewCounselor.setTag(position);
			
			holder.textViewPolicy = (TextView)convertView.findViewById(R.id.textView_policy);
			holder.textViewPolicy.setTag(position);
			
			holder.textViewEquity = (TextView)convertView.findViewById(R.id.textView_current_equity);
			holder.textViewEquity.setTag(position);
			
			holder.textViewTime = (TextView)convertView.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			
			convertView.setTag(holder);
		}
		else{
			// Recycled row: reuse the cached views and retag them with the current position.
			holder =(ViewHolder)convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewMg.setTag(position);
			holder.textViewCounselor.setTag(position);
			holder.textViewPolicy.setTag(position);
			holder.textViewEquity.setTag(position);
			holder.textViewTime.setTag(position);
		}
		
		holder.textViewName.setText(data.get(position).getFundShortName());
		holder.textViewCounselor.setText(data.get(position).getCompanyName());
		holder.textViewMg.setText(data.get(position).getMgName());
		// String.valueOf turns the equity value into text before it is shown.
		holder.textViewEquity.setText(String.valueOf(data.get(position).getEquity()));
		holder.textViewTime.setText(data.get(position).getEquityTime());
		
		// A null strategy, the literal text "null" and an empty string all show "--". Because ||
		// short-circuits, the equals calls run only after the null check has passed.
		if(data.get(position).getStrategy() == null || data.get(position).getStrategy().equals("null") || data.get(position).getStrategy().equals("")){
			holder.textViewPolicy.setText("--");
		}
		else{
				// A positive strategy is used directly as the index, so "3" shows policyStr[3],
				// and zero or a negative value shows the array's last entry. The text must parse
				// as an int, and a positive value must be below the array length.
				if(Integer.parseInt(data.get(position).getStrategy()) > 0)
					holder.textViewPolicy.setText(policyStr[Integer.parseInt(data.get(position).getStrategy())]);
				else{
					holder.textViewPolicy.setText(policyStr[policyStr.length-1]);
				}
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's six TextViews for reuse when the row is recycled.
	 */
	private class ViewHolder{
		
		TextView textViewName;
		TextView textViewPolicy;
		TextView textViewTime;
		TextView textViewMg;
		TextView textViewCounselor;
		TextView textViewEquity;
	}

}
