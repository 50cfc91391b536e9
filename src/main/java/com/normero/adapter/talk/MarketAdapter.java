/*
 * Binds MarketViewPoint entries to rows that show a circular avatar, author, time, title, digest
 * and read count. The avatar loads through the shared ImageLoader with options fixed in the
 * constructor and fades in on first display through AnimateFirstDisplayListener. The texts come
 * from each entry's getters on every bind.
 */
package com.normero.adapter.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.customview.CircleImageView;
import com.normero.entity.talk.MarketViewPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 市场观点列表适配器：头像、作者、时间、标题、摘要和阅读数
 */
public class MarketAdapter extends BaseAdapter {
	private ArrayList<MarketViewPoint> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The listener's record of shown URIs is static, so an avatar faded in once anywhere appears
	 * here without animation.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public MarketAdapter(Context context, ArrayList<MarketViewPoint> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for empty URIs and on failure. Images are
		// cached in memory and on disc and drawn by RoundedBitmapDisplayer with radius 20 inside
		// the CircleImageView.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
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
		// Each of the six views is looked up only when a row is inflated; a recycled row takes
		// them from its ViewHolder tag and just updates position tags.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_market_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (CircleImageView) convertView.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textViewTitle.setTag(position);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewReading = (TextView) convertView.findViewById(R.id.textView_reading);
			holder.textViewReading.setTag(position);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_content);
			holder.textViewContent.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewTitle.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewReading.setTag(position);
			holder.textViewContent.setTag(position);
		}
		// This runs on every bind, so a recycled row's avatar follows its current entry and not
		// the earlier one.
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		// Each text view is set on every bind, so none keeps text from the entry its recycled row
		// showed before.
		holder.textViewName.setText(data.get(position).getName());
		holder.textViewTime.setText(data.get(position).getTime());
		holder.textViewTitle.setText(data.get(position).getPointTitle());
		holder.textViewContent.setText(data.get(position).getDigest());
		holder.textViewReading.setText(data.get(position).getCount());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView imageViewHead;
		TextView textViewTitle;// 标题
		TextView textViewContent;// 摘要
		TextView textViewName;// 作者
		TextView textViewTime;// 时间
		TextView textViewReading;// 阅读数
	}
}
