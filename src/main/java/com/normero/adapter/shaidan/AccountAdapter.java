/*
 * Shows trader accounts in a list, one list_account_item row per entry, with the user name, a
 * masked account number, the yield as a percentage and a start time. Row views are recycled
 * through a holder kept in the view tag, and the adapter reads the caller's list directly.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.TraderSingle;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TraderSingle> data;

	public AccountAdapter(Context context, ArrayList<TraderSingle> data) {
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
			convertView = inflater.inflate(R.layout.list_account_item, null);

			holder = new ViewHolder();
			holder.textViewAccountName = (TextView) convertView
					.findViewById(R.id.textView_account_name);
			holder.textViewAccountName.setTag(position);
			holder.textViewAccountValue = (TextView) convertView
					.findViewById(R.id.textView_account_value);
			holder.textViewAccountValue.setTag(position);
			holder.textViewYieldValue = (TextView) convertView
					.findViewById(R.id.textView_yield_value);
			holder.textViewYieldValue.setTag(position);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewAccountName.setTag(position);
			holder.textViewAccountValue.setTag(position);
			holder.textViewYieldValue.setTag(position);
			holder.textViewTime.setTag(position);
		}

		holder.textViewAccountName.setText(data.get(position).getUserName());
		
		// Masks the account by replacing its middle with "**". The middle runs from index 2 up to
		// two characters before the end, so "12345678" gives "12**78". An account shorter than
		// four characters makes substring throw StringIndexOutOfBoundsException.
		holder.textViewAccountValue.setText(data.get(position).getAccount().replace(data.get(position).getAccount().substring(2, data.get(position).getAccount().length()-2), "**"));
		// Yield is stored as a fraction and shown multiplied by 100 with two decimals, e.g. 0.0512
		// becomes "5.12%". The pattern keeps at least one integer digit, so 0.004 shows "0.40%".
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");   
		holder.textViewYieldValue.setText(decimalFormat.format(data.get(position).getYield()*100)+"%");

		// The time text is set only when a value is present; for null the view keeps whatever text
		// it already held.
		if (data.get(position).getStartTime() != null) {
			holder.textViewTime.setText(data.get(position)
					.getStartTime());
		}

		return convertView;
	}

	private class ViewHolder {
		TextView textViewAccountName,textViewAccountValue, textViewYieldValue, textViewTime;
	}
}
