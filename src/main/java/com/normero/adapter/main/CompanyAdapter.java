/*
 * Binds OnlineAccountCompany entries to rows showing an image, a title, a company label and an
 * address label. A row is inflated only when no recycled view is given, and its children are
 * cached in a ViewHolder. Each child is re-tagged with the current position on every bind. Tapping
 * the address area reads that tag and opens GeoAddressActivity for the entry now shown, passing
 * its company name and address.
 */
package com.normero.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.onlineaccount.GeoAddressActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {
	/**
	 * The caller's list itself; all counts and lookups read it directly, so its size must match
	 * what the ListView was last told.
	 */
	private ArrayList<OnlineAccountCompany> data;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CompanyAdapter(Context context,
			ArrayList<OnlineAccountCompany> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default drawable covers loading, empty URLs and failures, and both caches are on. A
		// radius of 0 leaves the corners square.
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
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout_* attributes on the XML root are not
			// applied; the ListView supplies layout parameters when it adds the row.
			convertView = inflater.inflate(R.layout.list_company_item, null);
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
			holder.textViewAddress = (TextView) convertView
					.findViewById(R.id.textView_address);
			holder.textViewAddress.setTag(position);
			holder.imageViewAddress = (ImageView) convertView
					.findViewById(R.id.imageView_address);
			holder.imageViewAddress.setTag(position);
			holder.viewAddress = convertView.findViewById(R.id.view_address);
			holder.viewAddress.setTag(position);
			// Registered once per inflated row. Resolving the entry from the tag at click time
			// stops a recycled row from opening the entry it was first built for.
			holder.viewAddress.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intentAddress = new Intent(context,
							GeoAddressActivity.class);
					// The "name" extra carries the company name, not the title shown in the row.
					intentAddress.putExtra("name",
							data.get((Integer) v.getTag()).getCompanyName());
					intentAddress.putExtra("address",data.get((Integer) v.getTag()).getAddress());
					AnimationUtil.setLayout(R.anim.slide_right_in,
							R.anim.slide_left_out);
					context.startActivity(intentAddress);
				}
			});
			convertView.setTag(holder);
		} else {
			// All six views are re-tagged here, including the clickable viewAddress whose tag the
			// listener reads.
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewHead.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewCompany.setTag(position);
			holder.textViewAddress.setTag(position);
			holder.imageViewAddress.setTag(position);
			holder.viewAddress.setTag(position);
		}
		imageLoader.displayImage(data.get(position).getImgUrl(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewName.setText(data.get(position).getTitle());
		// Each label is a fixed prefix plus the entry's value; a null value is concatenated as the
		// text "null".
		holder.textViewCompany.setText("所属公司："+data.get(position).getCompanyName());
		holder.textViewAddress.setText("地址："+data.get(position).getAddress());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewCompany;
		TextView textViewAddress;
		ImageView imageViewAddress;
		View viewAddress;
	}
}
