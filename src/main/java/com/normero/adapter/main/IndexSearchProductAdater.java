/*
 * Binds a list of hot search products from the mobile home page to rows of the
 * index_search_product_item layout, and reuses row views through a holder kept in each view's tag.
 * The constructor loads two string arrays, one for policy and one for type, and getView indexes
 * them with the numeric codes each product carries as strings. Name, time and status are shown as
 * text, with "--" standing in for missing values. The adapter keeps the caller's list reference
 * rather than a copy, so later changes to that list show on the next redraw.
 */
package com.normero.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.main.IndexProductInfo;
import com.normero.tool.StringUtil;

import java.util.ArrayList;

/**
 * 移动端首页 搜索热门产品Adapter
 */
public class IndexSearchProductAdater extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<IndexProductInfo> data;
    /**
     * Policy labels indexed by policy code; the last entry also serves as the fallback for codes
     * of zero or below.
     */
    private String[] policyArr; // 策略
    private String[] typeArr; // 类型

    /**
     * Both label arrays are read once here, so getView does no resource lookups per row.
     */
    public IndexSearchProductAdater(Context context, ArrayList<IndexProductInfo> data){
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.policyArr = context.getResources().getStringArray(R.array.spinner_policy);
        this.typeArr = context.getResources().getStringArray(R.array.type_condition);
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
        // A row is inflated only when the list offers no view to recycle; otherwise the holder
        // stored in the tag spares the findViewById lookups.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.index_search_product_item, null);
            holder = new ViewHolder();

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name); // 产品名称
            holder.textViewName.setTag(position);
            holder.textViewPolicy = (TextView) convertView.findViewById(R.id.textView_policy); // 策略
            holder.textViewPolicy.setTag(position);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textView_type); // 类型
            holder.textViewType.setTag(position);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time); // 时间
            holder.textViewTime.setTag(position);
            holder.textViewStatus = (TextView) convertView.findViewById(R.id.textView_status); // 产品状态
            holder.textViewStatus.setTag(position);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Tags are reset to the current position on reuse so they match the row now shown, not
            // the row the view was first built for.
            holder.textViewName.setTag(position);
            holder.textViewPolicy.setTag(position);
            holder.textViewType.setTag(position);
            holder.textViewTime.setTag(position);
            holder.textViewStatus.setTag(position);
        }

        /** 策略 */
        if (Integer.parseInt(data.get(position).getProductPolicy()) > 0) {
            // The policy code is parsed from a string, so non-numeric text throws
            // NumberFormatException. A positive code indexes the array directly, e.g. "2" shows
            // policyArr[2], while "0" or "-1" shows the last entry. A code at or past the array
            // length throws ArrayIndexOutOfBoundsException.
            holder.textViewPolicy.setText(policyArr[Integer.parseInt(data.get(position).getProductPolicy())]);
        }else {
            holder.textViewPolicy.setText(policyArr[policyArr.length-1]);
        }

        /** 类型 */
        if (Integer.parseInt(data.get(position).getProductType()) > 0) {
            // Type follows the same rule as policy: a positive code indexes typeArr, and anything
            // else falls back to its last entry.
            holder.textViewType.setText(typeArr[Integer.parseInt(data.get(position).getProductType())]);
        }else {
            holder.textViewType.setText(typeArr[typeArr.length-1]);
        }

        /** 产品名称 */
        holder.textViewName.setText(StringUtil.isNull(data.get(position).getProductName())?"--":data.get(position).getProductName());

        /** 时间 */
        holder.textViewTime.setText(StringUtil.isNull(data.get(position).getEquityTime())?"--":data.get(position).getEquityTime());

        /** 产品状态 */
        if (data.get(position).getProductState() == null || data.get(position).getProductState().equals("null")){
            // Reached for a real null and also for the literal text "null", so both show the dash.
            holder.textViewStatus.setText("--");
        } else {
            // The state codes map 1 to raising, 2 to open running, 3 to closed running, 4 and 5
            // both to liquidated, and any other number to other. Non-numeric text throws
            // NumberFormatException here.
            if (Integer.parseInt(data.get(position).getProductState()) ==1){
                holder.textViewStatus.setText("募集中");
            }else if (Integer.parseInt(data.get(position).getProductState()) == 2){
                holder.textViewStatus.setText("开放运行");
            }else if (Integer.parseInt(data.get(position).getProductState()) == 3){
                holder.textViewStatus.setText("封闭运行");
            }else if (Integer.parseInt(data.get(position).getProductState()) == 4 || Integer.parseInt(data.get(position).getProductState()) == 5){
                holder.textViewStatus.setText("已清算");
            }else{
                holder.textViewStatus.setText("其他");
            }
        }

        return convertView;
    }

    // 重用对象
    private class ViewHolder{
        /**
         * Caches the five text views of one row; one instance lives in the tag of each inflated
         * view.
         */
        TextView textViewName, textViewPolicy, textViewType, textViewTime, textViewStatus;
    }
}
