/*
 * Binds CompanyProduct items to list_company_product_item rows. getView inflates a row once,
 * caches its six TextViews in a ViewHolder stored as the row's tag, and on reuse takes that holder
 * back and rewrites every field from the item at the requested position. Yields and equity both go
 * through one shared two-decimal format.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.CompanyProduct;
import com.normero.tool.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CompanyProductAdapter extends BaseAdapter {
	private ArrayList<CompanyProduct> data;
	private LayoutInflater inflater;
	/**
	 * The pattern ##0.00 prints at least one integer digit and exactly two decimals, so 0.5
	 * becomes "0.50" and 1234.5 becomes "1234.50".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");

	public CompanyProductAdapter(Context context,
			ArrayList<CompanyProduct> data) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_company_product_item,
					null);
			holder = new ViewHolder();
			holder.textViewProductName = (TextView) convertView
					.findViewById(R.id.textView_product_name);
			// Each child is tagged with the row's position. The reuse branch retags them, because
			// otherwise a recycled row would keep the position it was first built for.
			holder.textViewProductName.setTag(position);

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);

			holder.textViewEquity = (TextView) convertView
					.findViewById(R.id.textView_equity);
			holder.textViewEquity.setTag(position);

			holder.textViewYield = (TextView) convertView
					.findViewById(R.id.textView_yield);
			holder.textViewYield.setTag(position);

			holder.textViewYieldTotal = (TextView) convertView
					.findViewById(R.id.textView_create_yield);
			holder.textViewYieldTotal.setTag(position);

			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewProductName.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewEquity.setTag(position);
			holder.textViewYield.setTag(position);
			holder.textViewYieldTotal.setTag(position);
			holder.textViewTime.setTag(position);

		}

		holder.textViewProductName.setText(data.get(position).getProductName());
		holder.textViewName.setText(data.get(position).getIvsManageName());
		// Yield is multiplied by 100 before formatting, so a stored 0.0123 shows as "1.23".
		holder.textViewYield.setText(fnum.format(data.get(position).getYield()
				* 100));
		holder.textViewYieldTotal.setText(fnum.format(data.get(position)
				.getTotalYield() * 100));
		// Time is cleared when absent, so a recycled row never keeps the previous item's time.
		if (!StringUtil.isNull(data.get(position).getCreateTime())) {
			// Shows the time without its first two characters, so the value must hold at least two
			// characters or substring throws.
			holder.textViewTime.setText(data.get(position).getCreateTime()
					.substring(2));
		} else {
			holder.textViewTime.setText("");
		}

		// Equity is formatted as stored, without the ×100 scaling used for the two yields.
		holder.textViewEquity.setText(fnum.format(data.get(position)
				.getEquity()));

		return convertView;
	}

	private class ViewHolder {
		TextView textViewProductName;// 产品名
		TextView textViewName;// 基金经理名
		TextView textViewEquity;// 净值
		TextView textViewYield;// 日收益
		TextView textViewYieldTotal;// 总收益
		TextView textViewTime;
	}
}
