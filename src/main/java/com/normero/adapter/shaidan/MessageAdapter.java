/*
 * Lists MessageCenter entries as rows of theme, sender name and time. The row layout is inflated
 * once per recycled view, and its three text views are kept in a ViewHolder.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.MessageCenter;

import java.util.ArrayList;

/**
 * 收件箱/发件箱列表适配器：主题、发件人和时间
 */
public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The list is held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private ArrayList<MessageCenter> data;

	public MessageAdapter(Context context, ArrayList<MessageCenter> data) {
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
		// A new row is inflated and its views found once; later binds on the recycled row take
		// them from the tag and only refresh the position tags.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_policy_item1, null);
			holder = new ViewHolder();
			holder.textViewTheme = (TextView) convertView.findViewById(R.id.textview_theme);
			holder.textViewTheme.setTag(position);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textview_user_name);
			holder.textViewName.setTag(position);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			holder.textViewTime.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewTheme.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
		}
		// Every field is set on each bind, so a recycled row does not keep the previous message's
		// text.
		holder.textViewTheme.setText(data.get(position).getTheme());
		holder.textViewName.setText(data.get(position).getAdminName());
		holder.textViewTime.setText(data.get(position).getTime());
		return convertView;
	}

	private class ViewHolder {
		TextView textViewTheme;// 主题
		TextView textViewName;// 发件人
		TextView textViewTime;// 时间
	}
}
