/*
 * Binds a list of Salon entries to rows that show a rounded image, title, time and address. Images
 * go through the shared ImageLoader with options built once in the constructor. The shared
 * AnimateFirstDisplayListener fades each image in the first time its URI loads.
 */
package com.normero.adapter.salon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.salon.Salon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 沙龙列表适配器：图片、标题、时间和地址
 */
public class SalonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Salon> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener serves every row, and its record of shown URIs is static, so the fade plays
	 * once per URI across all lists.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SalonAdapter(Context context, ArrayList<Salon> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for an empty URI and on failure, so a recycled
		// row's old picture is replaced at once. Memory and disc caching avoid refetching when
		// rows scroll back, and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and held in the ViewHolder tag; recycled rows
		// reuse them and only refresh the position tags.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_salon_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textViewTitle.setTag(position);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewAddress = (TextView) convertView.findViewById(R.id.textView_address);
			holder.textViewAddress.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewTitle.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewAddress.setTag(position);
		}
		// This runs on every bind, recycled rows included, so the image follows the row's current
		// Salon rather than the earlier one.
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewTitle.setText(data.get(position).getTitle());
		holder.textViewTime.setText(data.get(position).getTime());
		holder.textViewAddress.setText(data.get(position).getAddress());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewTitle;// 标题
		TextView textViewTime;// 时间
		TextView textViewAddress;// 地址
	}
}
