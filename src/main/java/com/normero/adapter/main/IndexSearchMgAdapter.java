/*
 * Binds IndexMgInfo entries to rows showing an image, a name, a background label, a company,
 * equity time, fund name and fund status. Rows are inflated only when no recycled view is given
 * and are cached in a ViewHolder. Each bind rewrites every field from the entry at that position.
 * The background label comes from the mgBackground string array, chosen by the entry's numeric
 * background code. Fund state codes map to fixed status labels, with "--" for missing values.
 */
package com.normero.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.main.IndexMgInfo;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class IndexSearchMgAdapter extends BaseAdapter {
	/**
	 * The caller's list itself; getCount, getItem and getView all read it directly.
	 */
	private ArrayList<IndexMgInfo> data;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Loaded once in the constructor and indexed on each bind. Code n selects entry n-1, so "3"
	 * shows bgStr[2]. A code larger than bgStr.length has no entry and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] bgStr;

	public IndexSearchMgAdapter(Context context, ArrayList<IndexMgInfo> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default drawable covers loading, empty URLs and failures, and both caches are
		// enabled. A radius of 0 keeps corners square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaultimage)
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		bgStr = context.getResources().getStringArray(R.array.mgBackground);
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
		// The position doubles as the id, so ids are not stable when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout_* attributes on the XML root are not
			// applied; the ListView assigns layout parameters when it adds the row.
			convertView = inflater.inflate(R.layout.index_search_mg_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewBg = (TextView) convertView
					.findViewById(R.id.textView_bg);
			holder.textViewBg.setTag(position);
			holder.textViewCompany = (TextView) convertView
					.findViewById(R.id.textView_company);
			holder.textViewCompany.setTag(position);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewStatus = (TextView) convertView
					.findViewById(R.id.textView_status);
			holder.textViewStatus.setTag(position);
			holder.textViewProduct = (TextView) convertView
					.findViewById(R.id.textView_product);
			holder.textViewProduct.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewStatus.setTag(position);
			holder.textViewProduct.setTag(position);
		}
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		// StringUtil.isNull decides when "--" replaces the name. The company, time and product
		// fields below use the same rule.
		holder.textViewName.setText(StringUtil.isNull(data.get(position)
				.getName()) ? "--" : data.get(position).getName());
		// a non-positive background code falls back to the last entry
		if (Integer.parseInt(data.get(position).getBg()) > 0) {
			// getBg must parse as an integer; a null or non-numeric value throws
			// NumberFormatException. Code 1 is the first entry, as on the manager's page.
			holder.textViewBg.setText(bgStr[Integer.parseInt(data.get(
					position).getBg()) - 1]);
		} else
			holder.textViewBg.setText(bgStr[bgStr.length - 1]);
		holder.textViewCompany.setText(StringUtil.isNull(data.get(position)
				.getCompanyName()) ? "--" : data.get(position).getCompanyName());
		holder.textViewTime.setText(StringUtil.isNull(data.get(position)
				.getEquityTime()) ? "--" : data.get(position).getEquityTime());
		holder.textViewProduct.setText(StringUtil.isNull(data.get(position)
				.getFundName()) ? "--" : data.get(position).getFundName());
		// A null state or the literal string "null" shows "--". Any other value must parse as an
		// integer, or Integer.parseInt throws NumberFormatException.
		if (data.get(position).getFundState() != null
				&& !data.get(position).getFundState().equals("null")) {
			// Codes 1, 2 and 3 each have their own label, and 4 and 5 share one. Other integers,
			// such as 0 or 7, get the catch-all label. For example, "4" parses to 4, fails the
			// first three tests and takes the shared label.
			if (Integer.parseInt(data.get(position).getFundState()) == 1) {
				holder.textViewStatus.setText("募集中");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 2) {
				holder.textViewStatus.setText("开放运行");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 3) {
				holder.textViewStatus.setText("封闭运行");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 4
					|| Integer.parseInt(data.get(position).getFundState()) == 5) {
				holder.textViewStatus.setText("已清算");
			} else {
				holder.textViewStatus.setText("其他");
			}
		} else {
			holder.textViewStatus.setText("--");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewCompany;
		TextView textViewTime;
		TextView textViewProduct;
		TextView textViewStatus;
		TextView textViewBg;
	}
}
