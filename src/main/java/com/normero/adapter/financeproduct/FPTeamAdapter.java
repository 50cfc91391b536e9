/*
 * Binds a list of team-introduction entries to rows of list_team_introduce_item, filling five text
 * fields per row: company, post, name, introduction and study. getView reuses recycled rows
 * through a ViewHolder stored as the row view's tag, so the findViewById lookups run only when a
 * row is first inflated. The list given to the constructor is kept as the same reference, so the
 * count and items follow whatever that list holds.
 */
package com.normero.adapter.financeproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.financeproduct.FPTeamIntroduce;

import java.util.ArrayList;

/**
 * 理财产品推荐栏目团队介绍适配器
 */
public class FPTeamAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<FPTeamIntroduce> data;
	
	
	public FPTeamAdapter(Context context,ArrayList<FPTeamIntroduce> data) {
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
		// The position doubles as the item id, so an item's id changes when items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are cached in a new holder. Otherwise the holder saved in the row's tag is
		// reused.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_team_introduce_item, null);
			holder = new ViewHolder();
			
			holder.textViewCompany = (TextView) convertView.findViewById(R.id.textView_company);
			holder.textViewCompany.setTag(position);
			
			holder.textViewPost = (TextView) convertView.findViewById(R.id.textView_post);
			holder.textViewPost.setTag(position);
			
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			
			holder.textViewIntroduce = (TextView) convertView.findViewById(R.id.textView_introduce);
			holder.textViewIntroduce.setTag(position);
			
			holder.textViewStudy = (TextView) convertView.findViewById(R.id.textView_study);
			holder.textViewStudy.setTag(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			
			// Each child tag is reset to the current position, because a recycled row may have
			// been built for a different position.
			holder.textViewCompany.setTag(position);
			holder.textViewPost.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewIntroduce.setTag(position);
			holder.textViewStudy.setTag(position);
		}
		
		// Every field is rewritten on each call, so a recycled row shows no text left over from
		// its previous item.
		holder.textViewCompany.setText(data.get(position).getCompanyName());
		holder.textViewPost.setText(data.get(position).getPost());
		holder.textViewName.setText(data.get(position).getName());
		holder.textViewIntroduce.setText(data.get(position).getIntroduce());
		holder.textViewStudy.setText(data.get(position).getStudy());
		
		return convertView;
	}

	/**
	 * Caches the five TextViews of one row; an instance lives in the row view's tag for as long as
	 * the row is recycled.
	 */
	private class ViewHolder {
		
		/**
		 * 公司
		 */
		TextView textViewCompany;
		
		/**
		 * 职位
		 */
		TextView textViewPost;
		
		/**
		 * 名字
		 */
		TextView textViewName;
		
		/**
		 * 相关介绍
		 */
		TextView textViewIntroduce;
		
		/**
		 * 学习情况
		 */
		TextView textViewStudy;
	}
	
}
