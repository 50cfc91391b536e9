/*
 * Lists Policy items in swipeable listview_item rows showing name, time and click count, with a
 * delete control inside the SwipeLayout. Rows are recycled through a ViewHolder stored as the row
 * tag. The delete click does not change the list itself; it broadcasts the row's index under the
 * action "refresh" for a receiver of that action to handle.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.Policy;
import com.normero.swipe.other.SwipeLayout;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private ArrayList<Policy> data;
	private Context mContext;
	private LayoutInflater inflater;

	public ListViewAdapter(Context mContext, ArrayList<Policy> data) {
		this.data = data;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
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
			convertView = inflater.inflate(R.layout.listview_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);

			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			holder.textViewCount = (TextView) convertView
					.findViewById(R.id.textView_clickcount);
			holder.textViewCount.setTag(position);

			holder.textViewDelete = (TextView) convertView
					.findViewById(R.id.delete);
			holder.textViewDelete.setTag(position);

			holder.swipeLayout = (SwipeLayout) convertView
					.findViewById(R.id.swipe);
			holder.swipeLayout.setTag(position);

			// The listener is attached once per inflated row and holds no position. It reads the
			// position from the delete view's tag, which is why the reuse branch must retag that
			// view.
			holder.textViewDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("onClick");
					
					// Sends a broadcast with action "refresh" and the row position as the int
					// extra "index". For a row showing position 3, the extra is 3.
					Intent intent = new Intent("refresh");
					intent.putExtra("index", (Integer) v.getTag());
					mContext.sendBroadcast(intent); 
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewCount.setTag(position);
			holder.textViewDelete.setTag(position);
			holder.swipeLayout.setTag(position);

		}

		holder.textViewName.setText(data.get(position).getPolicyName());
		holder.textViewTime.setText(data.get(position).getTime());
		// The count is concatenated with a fixed suffix, so a count of 5 shows as "5次点击".
		holder.textViewCount.setText(data.get(position).getCount() + "次点击");

		return convertView;
	}

	private class ViewHolder {
		TextView textViewName;// 策略名称
		TextView textViewTime;// 创建时间
		TextView textViewCount;// 点击次数
		TextView textViewDelete;// 删除
		SwipeLayout swipeLayout;
	}
}
