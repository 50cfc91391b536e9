/*
 * Binds a list of fund products to rows of list_fproduct_item, using the same ViewHolder recycling
 * as the other list adapters here. For each row it fills the company, short name, product type,
 * minimum investment, period and subscription fee. Wherever the company, short name or fee is
 * missing, it writes "--". The type label comes from the productStyle string array, loaded once in
 * the constructor and indexed by the product's style number.
 */
package com.normero.adapter.financeproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.financeproduct.FProduct;

import java.util.ArrayList;

/**
 * 基金列表适配器
 */
public class FProductListAdapter extends BaseAdapter {

    private ArrayList<FProduct> data;
    private LayoutInflater inflater;
    /**
     * Labels from R.array.productStyle. getView indexes this array by style number minus one, and
     * uses its last entry for a style of zero or less.
     */
    private String[] styleArr;

    public FProductListAdapter(Context context, ArrayList<FProduct> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        // Read once per adapter, so getView never touches resources for the type label.
        styleArr = context.getResources().getStringArray(R.array.productStyle);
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

        // A row view and its holder are built only when no recycled view is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_fproduct_item, null);
            holder = new ViewHolder();

            holder.linearLayoutMgMoney = (LinearLayout) convertView.findViewById(R.id.linearLayout_mg_money);
            holder.linearLayoutMgMoney.setTag(position);

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textViewName.setTag(position);

            holder.textViewMoney = (TextView) convertView.findViewById(R.id.textView_money);
            holder.textViewMoney.setTag(position);

            holder.textViewCounselor = (TextView) convertView.findViewById(R.id.textView_counselor);
            holder.textViewCounselor.setTag(position);

            holder.textViewType = (TextView) convertView.findViewById(R.id.textView_type);
            holder.textViewType.setTag(position);

            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textViewTime.setTag(position);

            holder.textViewBuy = (TextView) convertView.findViewById(R.id.textView_buy);
            holder.textViewBuy.setTag(position);

            convertView.setTag(holder);
        } else {
            // The reused holder's views get the current position as their tag, replacing the one
            // from the row's earlier use.
            holder = (ViewHolder)convertView.getTag();

            holder.linearLayoutMgMoney.setTag(position);
            holder.textViewName.setTag(position);
            holder.textViewMoney.setTag(position);
            holder.textViewCounselor.setTag(position);
            holder.textViewType.setTag(position);
            holder.textViewTime.setTag(position);
            holder.textViewBuy.setTag(position);
        }

        // A text counts as missing when it is null, empty or the literal string "null", and a
        // missing company name shows "--". The short name and the subscription fee below use the
        // same three-part test.
        if (data.get(position).getCompanyName() != null && !data.get(position).getCompanyName().equals("")
                && !data.get(position).getCompanyName().equals("null")) {
            holder.textViewCounselor.setText(data.get(position).getCompanyName());
        } else {
            holder.textViewCounselor.setText("--");
        }

        if (data.get(position).getFundShortName() != null && !data.get(position).getFundShortName().equals("")
                && !data.get(position).getFundShortName().equals("null")) {
            holder.textViewName.setText(data.get(position).getFundShortName());
        } else {
            holder.textViewName.setText("--");
        }

        // Styles 2 to 4 all show "结构化". Any other positive style indexes the array at style minus
        // 1, so style 1 gives styleArr[0] and style 5 gives styleArr[4]. A style of 0 or below
        // gives the last entry. Positive styles outside 2 to 4 must not exceed the array length.
        if (data.get(position).getProductStyle() > 0) {
            if (data.get(position).getProductStyle() >= 2 && data.get(position).getProductStyle() <= 4) {
                holder.textViewType.setText("结构化");
            } else {
                holder.textViewType.setText(styleArr[data.get(position).getProductStyle() - 1]);
            }
        } else {
            holder.textViewType.setText(styleArr[styleArr.length - 1]);
        }

        // The minimum investment is turned into text by String.valueOf with no number formatting,
        // then suffixed with 万元.
        holder.textViewMoney.setText(String.valueOf(data.get(position).getMinInvestmentShare()) + "万元");
        // The period is the start and end dates joined by "/". String concatenation renders a null
        // date as the text "null".
        holder.textViewTime.setText(data.get(position).getStatusStartDate() + "/"
                + data.get(position).getStatusEndDate());
        if (data.get(position).getSubscriptionFee() != null && !data.get(position).getSubscriptionFee().equals("")
                && !data.get(position).getSubscriptionFee().equals("null")) {
            // The fee text is shown as-is with a percent sign appended, so "1.5" becomes "1.5%".
            holder.textViewBuy.setText(data.get(position).getSubscriptionFee() + "%");
        } else {
            holder.textViewBuy.setText("--");
        }
        return convertView;
    }

    /**
     * Caches the seven views of one fund row and is kept in the row view's tag across recycling.
     */
    private class ViewHolder {

        /**
         * 贴配置的线性组件
         */
        LinearLayout linearLayoutMgMoney;

        /**
         * 产品介绍
         */
        TextView textViewName;

        /**
         * 起购金额
         */
        TextView textViewMoney;

        /**
         * 投资顾问
         */
        TextView textViewCounselor;

        /**
         * 类型
         */
        TextView textViewType;

        /**
         * 期限
         */
        TextView textViewTime;

        /**
         * 认购费率
         */
        TextView textViewBuy;
    }
}
