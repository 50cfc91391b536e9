/*
 * Drives a navigation grid. Each cell shows the label stored under the "text" key of its map and
 * an icon chosen by its position. The cell at selectPosition gets the highlighted icon and the
 * navigation colour, and all others get the plain icon and grey text. setSelectPosition only
 * records the index, so the highlight moves only when the grid rebinds its cells, for example
 * after notifyDataSetChanged.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first cell is highlighted until another index is set.
	 */
	private int selectPosition;
	// 选中后的字体颜色
	private int color;
	// 默认字体颜色
	private int defaultColor;
	private ArrayList<HashMap<String, Object>> data;

	public MainGridAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		color = context.getResources().getColor(R.color.navigation_color);
		// Grey used for every unselected label.
		defaultColor = Color.rgb(102, 102, 102);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_main_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView.setTag(position);

			holder.textView = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setTag(position);
			holder.textView.setTag(position);
		}

		// Each map must hold a non-null "text" entry, or toString throws.
		holder.textView.setText(data.get(position).get("text").toString());

		if (selectPosition == position) {
			// Icons are fixed for positions 0 to 4. Any other position sets no image and keeps
			// whatever the view last showed.
			switch (position) {
			case 0:
				holder.imageView.setImageResource(R.drawable.home_1);
				break;
			case 1:
				holder.imageView.setImageResource(R.drawable.trader_1);
				break;
			case 2:
				holder.imageView.setImageResource(R.drawable.talk_1);
				break;
			case 3:
				holder.imageView.setImageResource(R.drawable.manage_money_1);
				break;
			case 4:
				holder.imageView.setImageResource(R.drawable.me_1);
				break;
			}
			holder.textView.setTextColor(color);
		} else {
			System.out.println("position==" + position);
			// Mirrors the selected switch with the plain icons, so a cell that loses the selection
			// gets its normal image back on the next bind.
			switch (position) {
			case 0:
				holder.imageView.setImageResource(R.drawable.home);
				break;
			case 1:
				holder.imageView.setImageResource(R.drawable.trader);
				break;
			case 2:
				holder.imageView.setImageResource(R.drawable.talk);
				break;
			case 3:
				holder.imageView.setImageResource(R.drawable.manage_money);
				break;
			case 4:
				holder.imageView.setImageResource(R.drawable.me);
				break;
			}
			holder.textView.setTextColor(defaultColor);
		}
		return convertView;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
