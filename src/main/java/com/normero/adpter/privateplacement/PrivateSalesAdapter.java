/*
 * Supplies rows for a list of ProductSales entries using list_sales_item, recycling rows through a
 * ViewHolder stored as each row's tag. Two DecimalFormat instances, kept for the adapter's
 * lifetime, turn the equity and yield values into fixed-precision text. The other fields are shown
 * as the getters return them.
 */
package com.normero.adpter.privateplacement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.privateplacement.ProductSales;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrivateSalesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<ProductSales> data = null;
    /**
     * Four decimals with at least one integer digit, so 0.05 becomes 0.0500 and 1.23456 becomes
     * 1.2346.
     */
    private DecimalFormat format = new DecimalFormat("##0.0000");
    /**
     * Two decimals with at least one integer digit, so 7.5 becomes 7.50 and 12 becomes 12.00.
     */
    private DecimalFormat format1 = new DecimalFormat("##0.00");

    /**
     * Holds the caller's list by reference; it must not be null, because getCount calls size on
     * it.
     */
    public PrivateSalesAdapter(Context context, ArrayList<ProductSales> data) {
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
        // Inflation and view lookups run only for a fresh row; a recycled row reuses its holder
        // and gets new position tags.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_sales_item, null);
            holder = new ViewHolder();

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textViewName.setTag(position);

            holder.textViewYield = (TextView) convertView.findViewById(R.id.textView_yield);
            holder.textViewYield.setTag(position);

            holder.textViewEquity = (TextView) convertView.findViewById(R.id.textView_equity);
            holder.textViewEquity.setTag(position);

            holder.textViewMoney = (TextView) convertView.findViewById(R.id.textView_money);
            holder.textViewMoney.setTag(position);

            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textViewTime.setTag(position);

            holder.textViewCycle = (TextView) convertView.findViewById(R.id.textView_cycle);
            holder.textViewCycle.setTag(position);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textViewName.setTag(position);
            holder.textViewYield.setTag(position);
            holder.textViewEquity.setTag(position);
            holder.textViewMoney.setTag(position);
            holder.textViewTime.setTag(position);
            holder.textViewCycle.setTag(position);
        }

        holder.textViewName.setText(data.get(position).getName());
        // DecimalFormat.format needs a Number here and throws otherwise. Equity uses the
        // four-decimal format and yield the two-decimal one.
        holder.textViewEquity.setText(format.format(data.get(position).getEquity()));
        holder.textViewMoney.setText(data.get(position).getStartMoney());
        holder.textViewYield.setText(format1.format(data.get(position).getYield()));
        holder.textViewTime.setText(data.get(position).getTime());
        // The cycle view is filled from getTimeLimit.
        holder.textViewCycle.setText(data.get(position).getTimeLimit());
        return convertView;
    }

    private class ViewHolder {
        // 产品名称
        TextView textViewName;
        // 年收益率
        TextView textViewYield;
        // 年复利
        TextView textViewEquity;
        // 起投金额
        TextView textViewMoney;
        // 预期还款日期
        TextView textViewTime;
        // 存续周期
        TextView textViewCycle;
    }
}
