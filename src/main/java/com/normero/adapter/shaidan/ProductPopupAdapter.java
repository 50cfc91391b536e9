/*
 * Backs a popup option list from a fixed String array. The option at selectPosition gets the
 * selected title colour and the rest get the unselected one. The caller sets the chosen index and
 * refreshes the list.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;

/**
 * 下拉弹出框的选项列表，选中的选项高亮
 */
public class ProductPopupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private String[] data;
	/**
	 * Defaults to 0, so the first option shows as chosen until another is clicked.
	 */
	private int selectPosition;

	public ProductPopupAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array's length fixes the row count, and the array is held by reference, so the
		// caller's edits to entries show after a refresh.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_popup_item, null);
			holder = new ViewHolder();
			holder.textViewItem = (TextView) convertView.findViewById(R.id.textView_item);
			holder.textViewItem.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewItem.setTag(position);
		}
		holder.textViewItem.setText(data[position]);
		// Both colours are set on every bind because rows are recycled and would otherwise keep
		// their last colour.
		if (selectPosition == position) {
			holder.textViewItem.setTextColor(context.getResources().getColor(R.color.title_select));
		} else {
			holder.textViewItem.setTextColor(context.getResources().getColor(R.color.title_no_select));
		}
		return convertView;
	}

	/**
	 * notifyDataSetChanged is needed afterwards to recolour the rows.
	 */
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	private class ViewHolder {
		TextView textViewItem;
	}
}
