/*
 * Shows condition options as text cells in a grid. The cell at selectPosition gets the highlighted
 * border and colour, and every other cell gets the plain ones. The caller sets the chosen index
 * and refreshes the grid.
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

/**
 * 筛选条件的选项网格，选中的选项高亮
 */
public class ConditionGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> data;
	/**
	 * Defaults to 0, so the first option ("不限") shows as chosen until another is clicked.
	 */
	private int selectPosition;

	public ConditionGridAdapter(Context context, ArrayList<String> data) {
		this.context = context;
		this.data = data;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.condition_child_grid_item, null);
			holder = new ViewHolder();
			holder.textViewItem = (TextView) convertView.findViewById(R.id.textView_item);
			holder.textViewItem.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewItem.setTag(position);
		}
		holder.textViewItem.setText(data.get(position));
		// Both branches set the background and the colour because cells are recycled, and a cell
		// that was highlighted must be reset when it shows another option.
		if (selectPosition == position) {
			holder.textViewItem.setBackgroundResource(R.drawable.textview_bolder_color);
			holder.textViewItem.setTextColor(context.getResources().getColor(R.color.yeild_color));
		} else {
			holder.textViewItem.setBackgroundResource(R.drawable.grid_item_bolder_color);
			holder.textViewItem.setTextColor(context.getResources().getColor(R.color.title_no_select));
		}
		return convertView;
	}

	/**
	 * This stores the index only, and notifyDataSetChanged is needed to redraw; an index outside
	 * the list leaves no cell highlighted.
	 */
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	private class ViewHolder {
		TextView textViewItem;
	}
}
