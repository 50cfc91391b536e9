/*
 * Lists users for a fans or following page, with a round-cornered avatar, a name and a follow
 * button in each row. Two constructor flags choose the mode: isFans, and isHisPage, which
 * separates someone else's page from the viewer's own. getView styles the button from those flags
 * and, on the viewer's own fans page, from each row's concerned value. The click listener checks
 * the same cases before calling attention, which assembles the follow request address from the
 * logged-in id in the "user" preferences, the page owner's userId and the row's ids.
 */
package com.normero.adapter.shaidan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.shaidan.AttentionFans;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AttentionFansAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<AttentionFans> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isFans,isHisPage;//isHisPage 用来区分自己的page和他人page
	private Context context;
	private SharedPreferences preferences;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Page owner id. attention parses it as an int when checking fan rows on someone else's page,
	 * so it must be numeric there.
	 */
	private String userId;
	
	@SuppressWarnings("deprecation")
	public AttentionFansAdapter(Context context,ArrayList<AttentionFans> data,boolean isFans,boolean isHisPage,String userId) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.isFans  = isFans;
		this.isHisPage = isHisPage;
		
		//图片可以当初始化时就先定义好，不需要每次异步加载再定义
		imageLoader = ImageLoader.getInstance();
		// The loading, empty-address and failure cases all show the same head drawable. Images are
		// cached in memory and on disk and drawn with corners rounded at radius 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)
		.showImageOnFail(R.drawable.head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		//初始化preferences
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		this.userId = userId;
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return data.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_attention_fans, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_head);
			holder.imageView.setTag(position);
			holder.textView = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView.setTag(position);
			holder.buttonAttention = (Button) convertView.findViewById(R.id.button_attention);
			holder.buttonAttention.setTag(position);
			// The listener is attached once per inflated view, so it reads the row from the
			// button's tag instead of capturing position. Refreshing that tag on reuse keeps each
			// click pointed at the row now shown.
			holder.buttonAttention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Click cases: on the viewer's own fans page a click acts only for rows whose
					// concerned value is 0; on someone else's page, fans or following, it always
					// acts; on the viewer's own following page it does nothing.
					if (isFans) {
						if (!isHisPage) {
							if (data.get(position).getConcerned()==0) {
								attention(position);
							}
						}else {
							attention(position);
						}
					}else {
						if (isHisPage) {
							attention(position);
						}
					}
					
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setTag(position);
			holder.textView.setTag(position);
			holder.buttonAttention.setTag(position);
		}
		// The button look mirrors the click cases. The orange follow label appears where a click
		// acts; the gray already-followed label appears on the viewer's own following page and on
		// own-fans rows whose concerned value is not 0.
		if (isFans) {
			if (!isHisPage) {
				if (data.get(position).getConcerned()==0) {
					holder.buttonAttention.setBackgroundResource(R.drawable.attention_orange);
					holder.buttonAttention.setText("+关注");
					holder.buttonAttention.setTextColor(context.getResources().getColor(R.color.yeild_color));
				}else {
					holder.buttonAttention.setBackgroundResource(R.drawable.attention_gray);
					holder.buttonAttention.setText("已关注");
					holder.buttonAttention.setTextColor(context.getResources().getColor(R.color.title_no_select));
				}
			}else {
				holder.buttonAttention.setBackgroundResource(R.drawable.attention_orange);
				holder.buttonAttention.setText("+关注");
				holder.buttonAttention.setTextColor(context.getResources().getColor(R.color.yeild_color));
			}
		}else {
			if (isHisPage) {
				holder.buttonAttention.setBackgroundResource(R.drawable.attention_orange);
				holder.buttonAttention.setText("+关注");
				holder.buttonAttention.setTextColor(context.getResources().getColor(R.color.yeild_color));
			}else {
				holder.buttonAttention.setBackgroundResource(R.drawable.attention_gray);
				holder.buttonAttention.setText("已关注");
				holder.buttonAttention.setTextColor(context.getResources().getColor(R.color.title_no_select));
			}
		}
		// The avatar loads through the shared ImageLoader with the options built once in the
		// constructor.
		imageLoader.displayImage(data.get(position).getAvatarImg(), holder.imageView,options,animateFirstListener);
		holder.textView.setText(data.get(position).getUserName());
		return convertView;
	}
	
	private class ViewHolder {
		Button buttonAttention;
		ImageView imageView;
		TextView textView;
	}
	
	// 拼出关注请求的地址
	private void attention(int position){
		// On someone else's page this needs a non-empty logged-in id in preferences and skips a
		// row that is the same person. For fans that is the page owner's id, and for followed
		// users it is the logged-in id. The request then puts the logged-in id as userId and the
		// row's userId or concernedId as concernedId. On the viewer's own page no login check is
		// made, and the row's concernedId and userId fill the two parameters.
		if (isHisPage) {
			if (preferences.getString("userId", null) != null&& !preferences.getString("userId",null).equals("")) {
				StringBuffer s = null;
				if (isFans) {
					// Integer.parseInt throws NumberFormatException if the page owner id is null
					// or not numeric.
					if (Integer.parseInt(userId) != data.get(position).getUserId()) {
						s = new StringBuffer();
						s.append("http://www.app-server.example/");
						s.append("app/user_addAttention.do?");
						s.append("userId="+preferences.getString("userId", null));
						s.append("&concernedId="+data.get(position).getUserId());
						s.toString();
					}
				}else {
					if (Integer.parseInt(preferences.getString("userId", null)) != data.get(position).getUserId()) {
						s = new StringBuffer();
						s.append("http://www.app-server.example/");
						s.append("app/user_addAttention.do?");
						s.append("userId="+preferences.getString("userId", null));
						s.append("&concernedId="+data.get(position).getConcernedId());
						s.toString();
					}
				}
			}
		}else {
			StringBuffer s = new StringBuffer();
			s.append("http://www.app-server.example/");
			s.append("app/user_addAttention.do?");
			s.append("userId="+data.get(position).getConcernedId());
			s.append("&concernedId="+data.get(position).getUserId());
			s.toString();
		}
	}

}
