/*
 * Binds TraderSingle items to list_trader_item rows, showing an avatar loaded by Universal Image
 * Loader, the user name, a transaction-kind label, and equity and time values. The loader options,
 * one shared first-display listener and the transactionKind labels are set up once in the
 * constructor and reused for every row. Tapping a row's avatar starts HomePageActivity with that
 * row's user id in the "userId" extra.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normero.activity.shaidan.HomePageActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.customview.CircleImageView;
import com.normero.entity.shaidan.TraderSingle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TraderListAdapter extends BaseAdapter{
	
	private ArrayList<TraderSingle> data;
	private Context context;
	private LayoutInflater inflater;
	private String[] cycleStr;
	private ImageLoader imageLoader;
	/**
	 * The stub, empty-URI and failure cases all show the same head drawable. Loaded bitmaps are
	 * cached in memory and on disc and drawn with rounded corners of radius 20.
	 */
	DisplayImageOptions options;
	/**
	 * A single listener instance is passed to every displayImage call.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Keeps at least one integer digit and exactly four decimals, so 3.5 becomes 3.5000 and
	 * 12.345678 becomes 12.3457.
	 */
	DecimalFormat    fnum  = new DecimalFormat("##0.0000");
	
	public TraderListAdapter(Context context,ArrayList<TraderSingle> data){
		this.data = data;
		this.context = context;
		inflater  = LayoutInflater.from(context);
		// Uses the loader's process-wide singleton, which must be initialised with a configuration
		// before displayImage runs.
		imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head)          
        .showImageForEmptyUri(R.drawable.head)  
        .showImageOnFail(R.drawable.head)       
        .cacheInMemory(true)                       
        .cacheOnDisc(true)                          
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
        // Labels indexed by transaction kind in getView; kinds 0 to 4 are read, so the array needs
        // at least five entries.
        cycleStr = context.getResources().getStringArray(R.array.transactionKind);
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

	/**
	 * position is final so the avatar click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// First use of a row: inflate the layout, cache the avatar and five TextViews, and store
		// the holder as the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_trader_item, null);
			holder = new ViewHolder();
		    holder.imgViewHead = (CircleImageView)convertView.findViewById(R.id.imageView_head);
 		    holder.imgViewHead.setTag(position);
 		   
 		   holder.textViewName = (TextView)convertView.findViewById(R.id.textView_name);
	    	holder.textViewName.setTag(position);
	    	
	    	holder.textViewType = (TextView)convertView.findViewById(R.id.textView_type);
	    	holder.textViewType.setTag(position);
	    	
	    	holder.textViewEquity = (TextView)convertView.findViewById(R.id.textView_equity);
 	    	holder.textViewEquity.setTag(position);
 	    	
 	    	holder.textViewTime = (TextView)convertView.findViewById(R.id.textView_time);
 	    	holder.textViewTime.setTag(position);
 	    	
 	    	holder.textViewTitle = (TextView)convertView.findViewById(R.id.textView_title);
 	    	holder.textViewTitle.setTag(position);
	        
	        convertView.setTag(holder); 
		}
		else{
			// Recycled row: reuse the cached views and retag each one with the current position.
			holder = (ViewHolder)convertView.getTag();
			holder.imgViewHead.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewType.setTag(position);
			holder.textViewEquity.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewTitle.setTag(position);
		}
		
		holder.textViewName.setText(data.get(position).getUserName());
		
		// A new listener is attached on every bind and replaces the one from the row's previous
		// use, so a recycled avatar opens the page of the user it now shows.
		holder.imgViewHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intentHomepage = new Intent(context,HomePageActivity.class);
				intentHomepage.putExtra("userId", data.get(position).getUserID());
				context.startActivity(intentHomepage);
			}
		});
	        
		// Every row uses the same options and listener, so each avatar gets the head drawable
		// while loading, on an empty URL or on failure.
		imageLoader.displayImage(data.get(position).getImgUrl(), holder.imgViewHead, options, animateFirstListener);
	    holder.textViewName.setText(data.get(position).getUserName());
	    // The equity and title views are hidden on every bind; the equity text below is still set.
	    holder.textViewEquity.setVisibility(View.GONE);
	    holder.textViewTitle.setVisibility(View.GONE);
	   
	    holder.textViewEquity.setText(fnum.format(data.get(position).getEquity()));
 	    holder.textViewTime.setText(data.get(position).getEquityTime());
			    
	    // A kind of -1, and any kind of 5 or more, shows "--"; a kind from 0 to 4 indexes
	    // cycleStr, so kind 2 shows cycleStr[2].
	    if(data.get(position).getTrasactionKind() == -1){	    	
	        holder.textViewType.setText("--");
	    }
	    else{
	    	if(data.get(position).getTrasactionKind() < 5){
	    		holder.textViewType.setText(cycleStr[data.get(position).getTrasactionKind()]);
	    	}else{
	    		holder.textViewType.setText("--");
	    	}
	    }
	    
	    return convertView;
	}
	
	/**
	 * Holds one row's avatar and five TextViews so they are looked up once per inflated row.
	 */
	private class ViewHolder{
		
		CircleImageView imgViewHead;
		TextView        textViewName;
		TextView        textViewType;
		TextView        textViewEquity;
		TextView        textViewTime;
		TextView        textViewTitle;
		
	}

}
