/*
 * Lists previously searched keywords, one text row per string in the caller's list, and reuses
 * inflated rows through a ViewHolder.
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
 * 搜索历史记录适配器
 */
public class HistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The list is held by reference, so the caller edits it and calls notifyDataSetChanged to
	 * update the rows.
	 */
	private ArrayList<String> data;

	public HistoryAdapter(Context context, ArrayList<String> data) {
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
		// Only a new row is inflated and looked up; a recycled one takes its holder from the tag
		// and just has its text and position tag replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_history_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewName.setTag(position);
		}
		holder.textViewName.setText(data.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView textViewName;// 搜索过的关键字
	}
}
