/*
 * Binds Product items to list_product_item rows showing product name, trade policy label, product
 * type label and current equity. Trade policy and product type are stored as numeric strings and
 * used as 0-based indexes into the spinner_policy and spinner_type arrays. Those arrays are
 * fetched from resources on every bind, not cached in a field. Rows are reused through a
 * ViewHolder stored as the row's tag.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.Product;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter{
	
	private ArrayList<Product> data;
	private LayoutInflater inflater;
	/**
	 * Kept so getView can reach the resources holding the two label arrays.
	 */
	private Context context;

	public ProductAdapter(Context context,ArrayList<Product> data){
		this.data = data;
		this.context = context;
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
		// First use of a row: inflate the layout, cache the four TextViews and store the holder as
		// the row's tag.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_product_item, null);
			
			holder.textviewProductName = (TextView)convertView.findViewById(R.id.textView_product_name);
			holder.textviewProductName.setTag(position);
			
			holder.textviewTraderPolicy = (TextView)convertView.findViewById(R.id.textView_trade_type);
			holder.textviewTraderPolicy.setTag(position);
			
			holder.textviewProductType = (TextView)convertView.findViewById(R.id.textView_product_type);
			holder.textviewProductType.setTag(position);
			
			holder.textviewEquity = (TextView)convertView.findViewById(R.id.textView_equity);
			holder.textviewEquity.setTag(position);
			convertView.setTag(holder);
		}
		else{
			
			// Recycled row: recover the cached views and retag them with the current position.
			holder = (ViewHolder)convertView.getTag();
			holder.textviewProductName.setTag(position);
			holder.textviewTraderPolicy.setTag(position);
			holder.textviewProductType.setTag(position);
			holder.textviewEquity.setTag(position);
		}
		
		holder.textviewProductName.setText(data.get(position).getProductName());
		// getTraderPolicy must parse to an int from 0 to the spinner_policy length minus one.
		// Unlike PerProductAdapter, index 0 is reachable here, so "0" shows the first label.
		holder.textviewTraderPolicy.setText(context.getResources().getStringArray(R.array.spinner_policy)[Integer.parseInt(data.get(position).getTraderPolicy())]);
		// getProductType follows the same rule against spinner_type, so "1" shows that array's
		// second entry.
		holder.textviewProductType.setText(context.getResources().getStringArray(R.array.spinner_type)[Integer.parseInt(data.get(position).getProductType())]);
		holder.textviewEquity.setText(data.get(position).getCurrentEquity());
				
		return convertView;
	}


	/**
	 * Holds one row's four TextViews for reuse across binds.
	 */
	private class ViewHolder{
		
		TextView textviewProductName;
		TextView textviewTraderPolicy;
		TextView textviewProductType;
		TextView textviewEquity;
	}

}
