/*
 * Binds OnlineAccountCompany entries to list rows, each with a rounded image, a title, a company
 * label and a button. A row is inflated only when no recycled view is passed in, and its child
 * views are kept in a ViewHolder. Every bind stamps the current position on those views. The
 * button reads that stamp when clicked, so it opens CompanyDetailActivity for the entry shown at
 * that moment. It passes that entry's title and id along with the adapter-wide type value.
 */
package com.normero.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.onlineaccount.CompanyDetailActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ADCompanyAdapter extends BaseAdapter {
	/**
	 * The caller's own list, not a copy; getCount, getItem and getView all index straight into it.
	 */
	private ArrayList<OnlineAccountCompany> data;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Stays 0 unless setType is called, and is sent as the "type" extra on every detail launch.
	 */
	private int type;

	public ADCompanyAdapter(Context context,
			ArrayList<OnlineAccountCompany> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default drawable shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disc, and corners are rounded with a 20-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaultimage)
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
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
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_ad_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewCompany = (TextView) convertView
					.findViewById(R.id.textView_company);
			holder.textViewCompany.setTag(position);
			holder.buttonOnline = (Button) convertView
					.findViewById(R.id.button_online);
			holder.buttonOnline.setTag(position);
			// Registered once per inflated row. The entry is looked up from the button's tag at
			// click time rather than captured here, because the row may later be recycled for
			// another position.
			holder.buttonOnline.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CompanyDetailActivity.class);
					intent.putExtra("name",data.get((Integer) v.getTag()).getTitle());
					intent.putExtra("id",data.get((Integer) v.getTag()).getId());
					// Read at click time, so a setType call made after the rows were built still
					// applies to later clicks.
					intent.putExtra("type", getType());
					AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
					context.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Re-stamping keeps the button listener on the entry now shown. Without it, a click on
			// a recycled row would open the entry the row was first built for.
			holder.imageViewHead.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewCompany.setTag(position);
			holder.buttonOnline.setTag(position);
		}
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewName.setText(data.get(position).getTitle());
		// String concatenation turns a null company name into the text "null" after the label.
		holder.textViewCompany.setText("所属公司:" + data.get(position).getCompanyName());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewCompany;
		Button buttonOnline;
	}

	private int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
