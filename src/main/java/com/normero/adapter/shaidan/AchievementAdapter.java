/*
 * Lists performance records, one list_returns_item row each, showing a title, the record's yield
 * and its index yield as percentage numbers, and a ranking. A positive yield is drawn in red, and
 * zero or negative yields use the equity_loss_color resource. Each number's companion view is
 * colored the same way. Rows reuse views through a holder in the view tag, and the list passed to
 * the constructor is read directly.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.Achievement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AchievementAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Achievement> data;
	/**
	 * Kept so that getView can resolve the loss color each time a row is bound.
	 */
	private Context context;
	public AchievementAdapter(Context context, ArrayList<Achievement> data) {
		this.data = data;
		this.context = context;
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
	/**
	 * Shared by every row. It formats a fraction times 100 with two decimals and at least one
	 * integer digit, e.g. 0.1234 becomes "12.34" and -0.05 becomes "-5.00".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00"); 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_returns_item, null);

			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewYield = (TextView) convertView.findViewById(R.id.textView_yield);
			holder.textViewYield.setTag(position);
			holder.textViewYieldPerfect = (TextView) convertView.findViewById(R.id.textView_yield_perfect);
			holder.textViewYieldPerfect.setTag(position);
			holder.textViewHsYield = (TextView) convertView.findViewById(R.id.textView_hs_yield);
			holder.textViewHsYield.setTag(position);
			holder.textViewHsYieldPerfect = (TextView) convertView.findViewById(R.id.textView_hsyield_perfect);
			holder.textViewHsYieldPerfect.setTag(position);
			holder.textViewRanking = (TextView) convertView.findViewById(R.id.textView_ranking);
			holder.textViewRanking.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewYield.setTag(position);
			holder.textViewYieldPerfect.setTag(position);
			holder.textViewHsYield.setTag(position);
			holder.textViewHsYieldPerfect.setTag(position);
			holder.textViewRanking.setTag(position);
		}

		holder.textViewName.setText(data.get(position).getTitle());

		holder.textViewYield.setText(fnum.format(data.get(position).getYield()*100));
		// The test is strictly greater than zero, so a yield of exactly 0 takes the loss color.
		if (data.get(position).getYield()>0) {
			holder.textViewYield.setTextColor(Color.RED);
			holder.textViewYieldPerfect.setTextColor(Color.RED);
		}else {
			holder.textViewYield.setTextColor(context.getResources().getColor(R.color.equity_loss_color));
			holder.textViewYieldPerfect.setTextColor(context.getResources().getColor(R.color.equity_loss_color));
		}
		// The index yield from getYieldSH follows the same formatting and the same red-or-loss
		// coloring rule.
		holder.textViewHsYield.setText(fnum.format(data.get(position).getYieldSH()*100));
		if (data.get(position).getYieldSH()>0) {
			holder.textViewHsYield.setTextColor(Color.RED);
			holder.textViewHsYieldPerfect.setTextColor(Color.RED);
		}else {
			holder.textViewHsYield.setTextColor(context.getResources().getColor(R.color.equity_loss_color));
			holder.textViewHsYieldPerfect.setTextColor(context.getResources().getColor(R.color.equity_loss_color));
		}
		holder.textViewRanking.setText(data.get(position).getRanking());
		return convertView;
	}

	/**
	 * Holds the six views of one row, stored in the row's tag.
	 */
	private class ViewHolder {
		TextView textViewName, textViewYield, textViewHsYield,
				 textViewYieldPerfect,textViewHsYieldPerfect, textViewRanking;
	}
}
