/*
 * Feeds a grid of options in which each item is a map whose "num", "scale" and "unit" strings fill
 * an apply_grid_item cell, and one cell is marked as selected. The selected index lives in
 * selectPosition. getView compares it with each position to choose the border drawable and to show
 * or hide the select marker. Callers move the selection through setSelectPosition, and cells
 * change only when the grid next asks for their views.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * As an int field this starts at 0, so the first cell is highlighted until setSelectPosition
	 * is called; an index outside the list highlights no cell.
	 */
	private int selectPosition;

	public ApplyGridAdapter(Context context,ArrayList<HashMap<String, String>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return data.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apply_grid_item, null);

			holder = new ViewHolder();
			holder.textViewNum = (TextView) convertView.findViewById(R.id.textView_num);
			holder.textViewNum.setTag(position);
			holder.textViewScale = (TextView) convertView.findViewById(R.id.textView_scale);
			holder.textViewScale.setTag(position);
			holder.textViewUnit = (TextView) convertView.findViewById(R.id.textView_unit);
			holder.textViewUnit.setTag(position);
			holder.textViewScaleName = (TextView) convertView.findViewById(R.id.textView_scale_name);
			holder.textViewScaleName.setTag(position);
			holder.textViewSelect = (TextView) convertView.findViewById(R.id.textView_select);
			holder.textViewSelect.setTag(position);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewNum.setTag(position);
			holder.textViewScale.setTag(position);
			holder.textViewUnit.setTag(position);
			holder.textViewScaleName.setTag(position);
			holder.textViewSelect.setTag(position);
		}

		// A key absent from an item's map yields null from get, which goes straight to setText.
		holder.textViewNum.setText(data.get(position).get("num"));
		holder.textViewScale.setText(data.get(position).get("scale"));
		holder.textViewUnit.setText(data.get(position).get("unit"));
		// Both branches set the background and the marker visibility, so a recycled cell never
		// keeps the look of the cell it showed before.
		if (selectPosition==position) {
			convertView.setBackgroundResource(R.drawable.textview_bolder_color);
			holder.textViewSelect.setVisibility(View.VISIBLE);
		}else {
			convertView.setBackgroundResource(R.drawable.grid_item_bolder_color);
			holder.textViewSelect.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Only stores the index. Because getView reads it at bind time, the highlight moves only after
	 * the caller makes the grid redraw, e.g. with notifyDataSetChanged.
	 */
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}
	
	private class ViewHolder {
		TextView textViewNum,textViewScale,textViewUnit,textViewScaleName,textViewSelect;
	}
}
