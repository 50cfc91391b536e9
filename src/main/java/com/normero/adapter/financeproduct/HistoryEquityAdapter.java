/*
 * Binds history equity records to rows of list_history_equity_item. Each row shows a date, the
 * equity value in two columns, and an up/down change as a coloured percentage. Rows are recycled
 * through a ViewHolder kept in the row view's tag, and only position tags are refreshed on reuse.
 * Numbers go through two DecimalFormat instances held by the adapter. The context is kept only so
 * that getView can look up the loss colour.
 */
package com.normero.adapter.financeproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.HistoryEquity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 历史收益图列表适配器
 */
public class HistoryEquityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HistoryEquity> data;

    /**
     * fnum always prints exactly four decimals and at least one integer digit, so 1.5 becomes
     * "1.5000" and 0.25 becomes "0.2500". fnum1 keeps two decimals and is used for the percentage.
     */
    DecimalFormat fnum = new DecimalFormat("##0.0000");
    DecimalFormat fnum1 = new DecimalFormat("##0.00");

    /**
     * Needed in getView to resolve R.color.equity_loss_color.
     */
    private Context context;

    public HistoryEquityAdapter(Context context, ArrayList<HistoryEquity> data) {
        this.data = data;
        this.context = context;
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

        // With no recycled view, the row is inflated and its four TextViews are cached in a new
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_history_equity_item, null);
            holder = new ViewHolder();

            holder.textViewEquityTime = (TextView) convertView.findViewById(R.id.textView_equity_time);
            holder.textViewEquityTime.setTag(position);

            holder.textViewEquity = (TextView) convertView.findViewById(R.id.textView_equity);
            holder.textViewEquity.setTag(position);

            holder.textViewTotalEquity = (TextView) convertView.findViewById(R.id.textView_equity_total);
            holder.textViewTotalEquity.setTag(position);

            holder.textViewUpDowns = (TextView) convertView.findViewById(R.id.textView_up_downs);
            holder.textViewUpDowns.setTag(position);

            convertView.setTag(holder);
        } else {
            // A recycled row supplies its holder, so only the position tags are updated.
            holder = (ViewHolder) convertView.getTag();

            holder.textViewEquityTime.setTag(position);
            holder.textViewEquity.setTag(position);
            holder.textViewTotalEquity.setTag(position);
            holder.textViewUpDowns.setTag(position);
        }

        holder.textViewEquityTime.setText(data.get(position).getEquityTime());
        // Both equity columns are filled from getEquity through the four-decimal format.
        holder.textViewEquity.setText(fnum.format(data.get(position).getEquity()));
        holder.textViewTotalEquity.setText(fnum.format(data.get(position).getEquity()));

        // Only a strictly positive change is drawn in opaque red (0xffff0000 in ARGB); zero and
        // negative changes use R.color.equity_loss_color. In both branches the value is multiplied
        // by 100 before formatting, so 0.0123 shows as "1.23%" and -0.05 as "-5.00%".
        if (data.get(position).getUpDowns() > 0) {
            holder.textViewUpDowns.setTextColor(0xffff0000);
            holder.textViewUpDowns.setText(fnum1.format(data.get(position).getUpDowns() * 100) + "%");
        } else {
            holder.textViewUpDowns.setTextColor(context.getResources().getColor(R.color.equity_loss_color));
            holder.textViewUpDowns.setText(fnum1.format(data.get(position).getUpDowns() * 100) + "%");
        }
        return convertView;
    }

    /**
     * Caches the four TextViews of one history row inside the row view's tag.
     */
    private class ViewHolder {

        /**
         * 交易日
         */
        TextView textViewEquityTime;

        /**
         * 每日收益率
         */
        TextView textViewEquity;

        /**
         * 累计收益率
         */
        TextView textViewTotalEquity;

        /**
         * 升降
         */
        TextView textViewUpDowns;
    }
}
