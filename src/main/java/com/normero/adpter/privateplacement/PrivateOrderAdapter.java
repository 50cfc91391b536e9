/*
 * Supplies rows for a list of ProductSales entries using list_private_order_item. getView inflates
 * a row only when none is recycled and keeps its five text views in a ViewHolder stored as the
 * row's tag. It then writes into them the values of getName, getIvs, getTimeLimit, getStartMoney
 * and getBuy, exactly as the getters return them.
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

import java.util.ArrayList;

public class PrivateOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<ProductSales> data = null;

    /**
     * Keeps a reference to the caller's list, not a copy; a null list would make getCount fail.
     */
    public PrivateOrderAdapter(Context context, ArrayList<ProductSales> data) {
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
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views are looked up once; a recycled row takes its
        // holder back from its tag and only refreshes the position tags.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_private_order_item, null);
            holder = new ViewHolder();

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textViewName.setTag(position);

            holder.textViewShortName = (TextView) convertView.findViewById(R.id.textView_short_name);
            holder.textViewShortName.setTag(position);

            holder.textViewTimeLimit = (TextView) convertView.findViewById(R.id.textView_time_limit);
            holder.textViewTimeLimit.setTag(position);

            holder.textViewMoney = (TextView) convertView.findViewById(R.id.textView_money);
            holder.textViewMoney.setTag(position);

            holder.textViewBuy = (TextView) convertView.findViewById(R.id.textView_buy);
            holder.textViewBuy.setTag(position);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textViewName.setTag(position);
            holder.textViewShortName.setTag(position);
            holder.textViewTimeLimit.setTag(position);
            holder.textViewMoney.setTag(position);
            holder.textViewBuy.setTag(position);
        }

        // Every text field is rewritten on each call, so a recycled row never keeps text from the
        // entry it showed before.
        holder.textViewName.setText(data.get(position).getName());
        holder.textViewTimeLimit.setText(data.get(position).getTimeLimit());
        holder.textViewMoney.setText(data.get(position).getStartMoney());
        // The short-name view is filled from getIvs.
        holder.textViewShortName.setText(data.get(position).getIvs());
        holder.textViewBuy.setText(data.get(position).getBuy());
        return convertView;
    }

    private class ViewHolder {
        // 产品名称
        TextView textViewName;
        // 产品简介
        TextView textViewShortName;
        // 存续期限
        TextView textViewTimeLimit;
        // 起投金额
        TextView textViewMoney;
        // 申购时间
        TextView textViewBuy;
    }
}
