/*
 * Binds IndexCompanyInfo entries to rows showing a circular head image, company name, equity time,
 * fund name and a fund status label. Rows are inflated only when no recycled view is passed in,
 * and their views are cached in a ViewHolder. Every bind rewrites all fields, so nothing from a
 * recycled row's previous entry stays visible. Empty text fields show "--", and the numeric fund
 * state string is turned into one of five fixed status labels.
 */
package com.normero.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.customview.CircleImageView;
import com.normero.entity.main.IndexCompanyInfo;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class IndexPrivateAdpater extends BaseAdapter {
	private ArrayList<IndexCompanyInfo> data;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The context is used only to obtain the inflater and is not kept.
	 */
	public IndexPrivateAdpater(Context context,
			ArrayList<IndexCompanyInfo> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default drawable stands in while loading, for an empty URL and on failure. Results
		// are cached in memory and on disc, and a radius of 0 leaves corners square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaultimage)
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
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
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_search_private_item,
					null);
			holder = new ViewHolder();
			// The view with this id in the row layout must be a CircleImageView, or this cast
			// throws ClassCastException.
			holder.imageViewHead = (CircleImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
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
		// When StringUtil.isNull flags the value, "--" is shown instead. The time and product
		// fields below use the same fallback.
		holder.textViewName
				.setText(StringUtil.isNull(data.get(position).getCompanyName())?"--":data.get(position).getCompanyName());
		holder.textViewTime
				.setText(StringUtil.isNull(data.get(position).getEquityTime())?"--":data.get(position).getEquityTime());
		holder.textViewProduct
				.setText(StringUtil.isNull(data.get(position).getFundName())?"--":data.get(position).getFundName());
		// A null state and the literal string "null" both count as missing. Any other value goes
		// through Integer.parseInt, so a non-numeric string throws NumberFormatException.
		if (data.get(position).getFundState() != null
				&& !data.get(position).getFundState().equals("null")) {
			// Codes 1, 2 and 3 each get their own label, while 4 and 5 share one. Any other
			// integer, such as 0 or 6, reaches the final catch-all label. For example, "5" parses
			// to 5, fails the first three tests and matches the shared label.
			if (Integer.parseInt(data.get(position).getFundState()) == 1) {
				holder.textViewStatus.setText("募集中");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 2) {
				holder.textViewStatus.setText("开放运行");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 3) {
				holder.textViewStatus.setText("封闭运行");
			} else if (Integer.parseInt(data.get(position).getFundState()) == 4 || Integer.parseInt(data.get(position).getFundState()) == 5) {
				holder.textViewStatus.setText("已清算");
			} else {
				holder.textViewStatus.setText("其他");
			}
		} else {
			// A missing state gets the same catch-all label as an unknown code, not the "--" used
			// for empty text fields.
			holder.textViewStatus.setText("其他");
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView imageViewHead;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewProduct;
		TextView textViewStatus;
	}
}
