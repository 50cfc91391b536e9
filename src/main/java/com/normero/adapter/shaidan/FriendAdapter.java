/*
 * Feeds MarketViewPoint items into list_friend_item rows, each showing a head image plus title,
 * name, time, read count and digest. The constructor builds one image display configuration that
 * every row shares. getView reuses rows through a ViewHolder kept as the row tag. It then asks the
 * shared ImageLoader to load the head image asynchronously and sets the texts from the item at the
 * given position.
 */
package com.normero.adapter.shaidan;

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

public class FriendAdapter extends BaseAdapter {
	private ArrayList<MarketViewPoint> data;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public FriendAdapter(Context context, ArrayList<MarketViewPoint> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// One listener instance is shared by all rows and passed with each image request.
		animateFirstListener = new AnimateFirstDisplayListener();
		imageLoader = ImageLoader.getInstance();
		// The head drawable covers the loading, empty-URI and failure cases. Images are cached in
		// memory and on disc, and RoundedBitmapDisplayer(20) rounds their corners with radius 20
		// before display.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (CircleImageView) convertView
					.findViewById(R.id.imageView_head);
			// Every child is tagged with the current position, and the reuse branch retags them so
			// the tags follow the row's new item.
			holder.imageViewHead.setTag(position);
			
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textViewTitle.setTag(position);
			
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);

			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			holder.textViewReading = (TextView) convertView
					.findViewById(R.id.textView_reading);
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

		// Called on every bind, including for reused rows, so the head image is requested again
		// for the new item's URL. The head stub shows until the load completes.
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);

		holder.textViewName.setText(data.get(position).getName());
		holder.textViewTime.setText(data.get(position).getTime());
		holder.textViewTitle.setText(data.get(position).getPointTitle());
		holder.textViewContent.setText(data.get(position).getDigest());
		holder.textViewReading.setText(data.get(position).getCount());

		return convertView;
	}

	private class ViewHolder {
		CircleImageView imageViewHead;
		TextView textViewTitle;
		TextView textViewContent;// 内容
		TextView textViewName;// 名字
		TextView textViewTime;// 时间
		TextView textViewReading;// 帖子阅读数
	}
}
