/*
 * Feeds a list view of Radar entries that scrolls without end. getCount reports Integer.MAX_VALUE,
 * and getItem, getItemId and getView map each position onto the list with position modulo its
 * size. Rows show the name, latest price, time and a change value coloured by its sign.
 */
package com.normero.adapter.talk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.talk.Radar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RadarAdapter extends BaseAdapter {

	private ArrayList<Radar> data = null;
	private LayoutInflater inflater;
	private DecimalFormat fnum;

	public RadarAdapter(Context context, ArrayList<Radar> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		fnum = new DecimalFormat("##0.0000");
	}

	@Override
	public int getCount() {
		// Reported as the largest int so the list never runs out of rows; with 3 entries, position
		// 7 maps to index 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Like getItemId and getView, the size is checked first; an empty list gives null.
		return data.size() > 0 ? data.get(position % data.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return data.size() > 0 ? position % data.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_radar_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewNewPrice = (TextView) convertView
					.findViewById(R.id.textView_new_price);
			holder.textViewNewPrice.setTag(position);
			holder.textViewChange = (TextView) convertView
					.findViewById(R.id.textView_change);
			holder.textViewChange.setTag(position);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewNewPrice.setTag(position);
			holder.textViewChange.setTag(position);
			holder.textViewTime.setTag(position);
		}
		// With an empty list nothing is set, so a recycled row keeps its earlier text and a new
		// row keeps the layout's defaults.
		if (data.size() > 0) {
			holder.textViewName.setText(data.get(position % data.size())
					.getName());
			holder.textViewNewPrice.setText(data.get(position % data.size())
					.getNewPrice());
			holder.textViewTime.setText(data.get(position % data.size())
					.getTime());
			// Zero or rising values are shown in red with four decimals. Falling values are shown
			// in green with the leading minus dropped, so -0.5 formats as -0.5000 and displays as
			// 0.5000, and the colour alone carries the sign.
			if (data.get(position % data.size()).getChange() >= 0) {
				holder.textViewChange.setTextColor(Color.RED);
				holder.textViewChange.setText(fnum.format(data.get(
						position % data.size()).getChange()));
			} else {
				holder.textViewChange.setTextColor(Color.GREEN);
				holder.textViewChange.setText(fnum.format(
						data.get(position % data.size()).getChange())
						.substring(1));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textViewName, textViewNewPrice, textViewChange, textViewTime;
	}
}
