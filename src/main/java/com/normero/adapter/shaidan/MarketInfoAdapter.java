/*
 * Binds MarketInfo entries to rows that show an image, title and digest. Images load through the
 * shared ImageLoader with options fixed in the constructor and fade in on first display through
 * AnimateFirstDisplayListener. The texts come straight from each entry's getters on every bind.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.shaidan.MarketInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 市场干货/观点列表适配器：图片、标题和摘要
 */
public class MarketInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MarketInfo> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Its set of shown URIs is static, so an image already faded in by another list appears here
	 * without animation.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MarketInfoAdapter(Context context, ArrayList<MarketInfo> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// defaultimage covers loading, empty URIs and failures, so a recycled row drops its old
		// picture at once. Images are cached in memory and on disc and drawn with a corner radius
		// of 2.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaultimage)
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(2))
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
		// A new row is inflated and its three views found once; recycled rows take them from the
		// tag and only update the position tags.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_marketinfo_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textViewTitle.setTag(position);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_content);
			holder.textViewContent.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewTitle.setTag(position);
			holder.textViewContent.setTag(position);
		}
		// getImgPath supplies the URI, and an empty one shows the default image instead of
		// loading.
		imageLoader.displayImage(data.get(position).getImgPath(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewTitle.setText(data.get(position).getTitle());
		holder.textViewContent.setText(data.get(position).getDigest());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewTitle;// 标题
		TextView textViewContent;// 摘要
	}
}
