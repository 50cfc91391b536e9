/*
 * Shows LookTrader offers in list_look_trader_item rows and starts CooperationApplyActivity when a
 * row's apply button is pressed. getView recycles rows through a ViewHolder and switches the rate
 * section on the item's earning type. Type 1 shows a monthly or daily rate, type 2 shows a profit
 * share, and any other type hides the section. The account type set through setAccountType is read
 * at click time, so a change affects later clicks without rebinding rows.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.peizi.CooperationApplyActivity;
import com.normero.activity.user.R;
import com.normero.entity.shaidan.LookTrader;

import java.io.Serializable;
import java.util.ArrayList;

public class LookTraderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LookTrader> data;
	private LayoutInflater inflater;
	/**
	 * Defaults to 1 and is sent as the "accountType" extra on each apply click.
	 */
	private int accountType = 1;
	private int productType = 1;

	public LookTraderAdapter(Context context, ArrayList<LookTrader> data) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_look_trader_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);

			holder.textViewCycle = (TextView) convertView.findViewById(R.id.textView_cycle);
			holder.textViewCycle.setTag(position);
			holder.textViewMoney = (TextView) convertView.findViewById(R.id.textView_money);
			holder.textViewMoney.setTag(position);

			holder.textViewYield = (TextView) convertView.findViewById(R.id.textView_yield);
			holder.textViewYield.setTag(position);

			holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textViewTitle.setTag(position);

			holder.textViewEarningKind = (TextView) convertView.findViewById(R.id.textView_earningkind);
			holder.textViewEarningKind.setTag(position);

			holder.textViewTypeCycle = (TextView) convertView.findViewById(R.id.textView_type_cycle);
			holder.textViewTypeCycle.setTag(position);

			holder.textView2 = (TextView) convertView.findViewById(R.id.textView_2);
			holder.textView2.setTag(position);

			holder.buttonApply = (Button) convertView.findViewById(R.id.button_apply);
			// One listener per inflated row. It finds its item through the button's tag rather
			// than a captured position, so the tag refresh in the reuse branch keeps clicks aimed
			// at the item currently shown.
			holder.buttonApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CooperationApplyActivity.class);
					intent.putExtra("accountType", accountType);
					// The "productType" extra comes from the item's earning type, not from the
					// productType field.
					intent.putExtra("productType", data.get((Integer) v.getTag()).getEarningType());
					intent.putExtra("applyType", 1);
					// The item travels as a Serializable extra, so the cast requires LookTrader to
					// implement Serializable; otherwise it throws ClassCastException.
					intent.putExtra("lookTrader", (Serializable) data.get((Integer) v.getTag()));
					context.startActivity(intent);
				}
			});

			holder.buttonApply.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewName.setTag(position);
			holder.textViewCycle.setTag(position);
			holder.textViewMoney.setTag(position);
			holder.textViewYield.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewTitle.setTag(position);
			holder.textViewEarningKind.setTag(position);
			holder.textViewTypeCycle.setTag(position);
			holder.textView2.setTag(position);
			holder.buttonApply.setTag(position);

		}

		// Every branch sets the visibility of all six rate views, so a recycled row never keeps
		// the layout of an earlier item with another earning type.
		if (data.get(position).getEarningType() == 1) {
			String kind = data.get(position).getEarningKind();
			// The monthly branch is taken only when the kind parses to 1. "1" picks months; "2",
			// null or the text "null" fall to the daily branch; any other non-numeric text makes
			// parseInt throw.
			if (kind != null && !kind.equals("null") && Integer.parseInt(kind) == 1) {// 月
				holder.textViewYield.setText(String.valueOf(data.get(position).getMonthRate()));
				holder.textViewTitle.setText("月利率");
				holder.textViewEarningKind.setText("个月");
			} else {
				holder.textViewYield.setText(data.get(position).getDayRate());
				holder.textViewTitle.setText("日利率");
				holder.textViewEarningKind.setText("天");
			}

			holder.textViewCycle.setText(String.valueOf(data.get(position).getOptCycle()));

			holder.textViewEarningKind.setVisibility(View.VISIBLE);
			holder.textViewYield.setVisibility(View.VISIBLE);
			holder.textViewTitle.setVisibility(View.VISIBLE);
			holder.textViewTypeCycle.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.VISIBLE);
			holder.textViewCycle.setVisibility(View.VISIBLE);
		} else if (data.get(position).getEarningType() == 2) {
			holder.textViewTitle.setText("分成");
			holder.textViewYield.setText(data.get(position).getEarningRatio());
			holder.textViewCycle.setText(String.valueOf(data.get(position).getOptCycle()));
			// Here the unit check is a plain string comparison, so null or any text other than "1"
			// gives "天" without parsing.
			holder.textViewEarningKind.setText("1".equals(data.get(position).getEarningKind()) ? "个月" : "天");

			holder.textViewYield.setVisibility(View.VISIBLE);
			holder.textViewTitle.setVisibility(View.VISIBLE);
			holder.textViewTypeCycle.setVisibility(View.VISIBLE);
			holder.textViewEarningKind.setVisibility(View.VISIBLE);
			// textView2 is hidden for profit share; cycle and unit text are set from this item.
			holder.textView2.setVisibility(View.GONE);
			holder.textViewCycle.setVisibility(View.VISIBLE);
		} else {
			// Texts are left as they were, but all rate views are hidden, so stale values from a
			// recycled row stay invisible.
			holder.textViewEarningKind.setVisibility(View.GONE);
			holder.textViewYield.setVisibility(View.GONE);
			holder.textViewTitle.setVisibility(View.GONE);
			holder.textViewTypeCycle.setVisibility(View.GONE);
			holder.textView2.setVisibility(View.GONE);
			holder.textViewCycle.setVisibility(View.GONE);
		}

		// Name, amount and start time are set for every earning type, after the rate section.
		holder.textViewName.setText(data.get(position).getUserName());

		holder.textViewMoney.setText(String.valueOf(data.get(position).getApplyFund()));

		holder.textViewTime.setText(data.get(position).getStartTime());

		return convertView;
	}

	private class ViewHolder {
		TextView textViewName;// 姓名
		TextView textViewCycle;// 周期
		TextView textViewMoney;// 金额
		TextView textViewYield;// 利率
		TextView textViewTime;// 时间
		TextView textViewTitle;// 分成/利率title
		TextView textViewEarningKind;// 单位：个月/天
		TextView textViewTypeCycle;
		TextView textView2;
		Button buttonApply;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}
}
