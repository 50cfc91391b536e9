/*
 * Binds a list of MarketReply entries to list rows, one row per entry in list order. The
 * constructor keeps the given list by reference and builds one set of avatar loading options that
 * all rows share. getView inflates a row or reuses a recycled one through its ViewHolder, then
 * fills the avatar, names, time and content from the entry at that position. The list must not be
 * null, because getCount reads its size.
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
import com.normero.entity.talk.MarketReply;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MarketReplyAdapter extends BaseAdapter {
	
	private ArrayList<MarketReply> data = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MarketReplyAdapter(Context context, ArrayList<MarketReply> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Avatars that are loading, have an empty URI or fail to load all show R.drawable.head.
		// Loaded images are cached in memory and on disk and drawn with corners rounded by 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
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
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and kept in a ViewHolder stored as the row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_market_point_reply,
					null);
			holder = new ViewHolder();
			holder.imageViewHead = (CircleImageView) convertView.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewReplyName = (TextView) convertView.findViewById(R.id.textView_reply_name);
			holder.textViewReplyName.setTag(position);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewContent = (TextView) convertView
					.findViewById(R.id.textView_reply_content);
			holder.textViewContent.setTag(position);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so only the tags are refreshed to the new position;
			// the text and image set below replace what the earlier row showed.
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewReplyName.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewContent.setTag(position);
		}
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewName.setText(data.get(position).getUserName());
		holder.textViewTime.setText(data.get(position).getTime());
		holder.textViewReplyName.setText(data.get(position).getUserName());
		holder.textViewContent.setText(data.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView imageViewHead;
		TextView textViewReplyName,textViewName, textViewTime, textViewContent;
	}
}
