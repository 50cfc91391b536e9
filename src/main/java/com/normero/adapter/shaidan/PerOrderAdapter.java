/*
 * Binds PerOrderRecord items to list_record_item rows, showing product name, a product-kind label,
 * cash and time. The kind labels come from the finance_product_type string array, which is read
 * once in the constructor. Each record's 1-based kind string is turned into a 0-based index into
 * that array, and rows are reused through a ViewHolder kept in the row's tag.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.PerOrderRecord;

import java.util.ArrayList;

public class PerOrderAdapter extends BaseAdapter{
	
	private ArrayList<PerOrderRecord> data;
    private LayoutInflater inflater;
    /**
     * Labels read once at construction; getView indexes this array by product kind minus one.
     */
    private String[] fProductType;
    
	public PerOrderAdapter(Context context,ArrayList<PerOrderRecord> data){
		this.data = data;
		fProductType = context.getResources().getStringArray(R.array.finance_product_type);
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
		
		// First use of a row: inflate the layout, cache the four TextViews in a holder and store
		// the holder as the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_record_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView)convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
		    
			holder.textViewType = (TextView)convertView.findViewById(R.id.textView_type);
		    holder.textViewType.setTag(position);
		    
		    holder.textViewAddMoney = (TextView)convertView.findViewById(R.id.textView_addmoney);
		    holder.textViewAddMoney.setTag(position);
		    
		    holder.textViewOrderTime = (TextView)convertView.findViewById(R.id.textView_ordertime);
		    holder.textViewOrderTime.setTag(position);
		    
		    convertView.setTag(holder);
		}
		else{
			// Recycled row: recover the cached views from the tag and retag them with the new
			// position.
			holder =(ViewHolder)convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewType.setTag(position);
			holder.textViewAddMoney.setTag(position);
			holder.textViewOrderTime.setTag(position);
			
		}
		
		holder.textViewName.setText(data.get(position).getProductName());
		// getProductKind must be a decimal string from 1 up to the array length. For example, "2"
		// parses to 2, the code subtracts one, and index 1 selects the second label.
		holder.textViewType.setText(fProductType[Integer.parseInt((data.get(position).getProductKind()))-1]);
		holder.textViewAddMoney.setText(data.get(position).getCash());
		holder.textViewOrderTime.setText(data.get(position).getTime());
		return convertView;
	}
	
	/**
	 * Holds one row's four TextViews so they are looked up only once per inflated row.
	 */
	private class ViewHolder{
		TextView textViewName;
		TextView textViewType;
		TextView textViewAddMoney;
		TextView textViewOrderTime;
	}
	
}
