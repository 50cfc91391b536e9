/*
 * Lists PrivateEmployInfo entries as rows of job title, publish time and view count. Each row
 * layout is inflated once, and its three text views are reused through a ViewHolder as the list
 * scrolls.
 */
package com.normero.adpter.privateplacement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.privateplacement.PrivateEmployInfo;

import java.util.ArrayList;

/**
 * 招聘信息列表适配器：职位标题、发布时间和浏览次数
 */
public class PrivateEmpolyAdapter extends BaseAdapter {
    /**
     * These are null until the constructor runs; the constructor sets both fields, so getCount
     * needs a non-null list from the caller.
     */
    private LayoutInflater inflater = null;
    private ArrayList<PrivateEmployInfo> data = null;

    public PrivateEmpolyAdapter(Context context, ArrayList<PrivateEmployInfo> data) {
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
        // A new row is inflated and its views found once; recycled rows take them from the tag and
        // only refresh the position tags.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_private_employ, null);
            holder = new ViewHolder();

            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
            holder.textViewTitle.setTag(position);

            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textViewTime.setTag(position);

            holder.textViewCount = (TextView) convertView.findViewById(R.id.textView_clickcount);
            holder.textViewCount.setTag(position);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textViewTitle.setTag(position);
            holder.textViewTime.setTag(position);
            holder.textViewCount.setTag(position);
        }

        // All three texts are set on every bind, so a recycled row drops the previous posting's
        // values.
        holder.textViewTitle.setText(data.get(position).getTitle());
        holder.textViewTime.setText(data.get(position).getPublishTime());
        // The count is an int, so it is turned into text before setText.
        holder.textViewCount.setText(data.get(position).getView() + "次浏览");
        return convertView;
    }

    private class ViewHolder {
        // 职位
        TextView textViewTitle;
        // 发布时间
        TextView textViewTime;
        // 浏览次数
        TextView textViewCount;
    }
}
