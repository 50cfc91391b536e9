/*
 * Binds chat messages to a list view whose rows alternate between two bubble styles and show
 * either an image or text with inline expressions. Each row takes its avatar, name and time from
 * its Talk entry. TalkTool decides whether the content goes to the image view or is turned into a
 * SpannableString through ExpressionUtil. Tapping the image view sends the row's content, again
 * through TalkTool.getTalk, to the MainTabActivity given as parentContext, so that context must be
 * a MainTabActivity or the click fails with a ClassCastException.
 */
package com.normero.adapter.talk;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.main.MainTabActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ExpressionUtil;
import com.normero.customview.CircleImageView;
import com.normero.entity.talk.Talk;
import com.normero.tool.TalkTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TalkAdapter extends BaseAdapter {

	private ArrayList<Talk> data = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Drawable ids of the two bubble backgrounds, set in the constructor: talkId is used for even
	 * positions and talkId2 for odd ones.
	 */
	private int talkId, talkId2;;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Pattern handed to ExpressionUtil.getExpressionString, together with the screen height and
	 * context, when text content is rendered.
	 */
	private String zhengze = "=i[0-9]{1,3}.png="; // 正则表达式
	/**
	 * Shared across getView calls and overwritten for each text row.
	 */
	SpannableString spannableString = null;
	private Context context, parentContext;
	private int screenHeight;

	public TalkAdapter(Context context, Context parentContext,
			ArrayList<Talk> data, int screenHeight) {
		this.data = data;
		this.context = context;
		this.parentContext = parentContext;
		this.screenHeight = screenHeight;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		talkId = R.drawable.dialog_blue;
		talkId2 = R.drawable.dialog;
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
			convertView = inflater.inflate(R.layout.list_talk_item, null);
			holder = new ViewHolder();
			holder.frameLayoutTalk = (FrameLayout) convertView
					.findViewById(R.id.framelayout_talk);
			holder.frameLayoutTalk.setTag(position);
			holder.imageViewHead = (CircleImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.imageViewHead.setTag(position);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);
			holder.textViewContent = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.textViewContent.setTag(position);
			holder.imageViewTalk = (ImageView) convertView
					.findViewById(R.id.imageView_talk);
			holder.imageViewTalk.setTag(position);
			// The listener is attached once per inflated row and reads the position from the
			// view's tag at click time. That is why the tag is refreshed whenever the row is
			// reused; otherwise a recycled row would send the content of the row it first showed.
			holder.imageViewTalk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainTabActivity parentActivity = (MainTabActivity) parentContext;
					parentActivity.setImageTalk((TalkTool.getTalk(data.get(
							(Integer) v.getTag()).getContent().toString())));
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.frameLayoutTalk.setTag(position);
			holder.imageViewHead.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewContent.setTag(position);
			holder.imageViewTalk.setTag(position);
		}
		imageLoader.displayImage(data.get(position).getImg(),
				holder.imageViewHead, options, animateFirstListener);
		holder.textViewName.setText(data.get(position).getName());
		holder.textViewTime.setText(data.get(position).getTime());
		// Parity picks the bubble: position 4 gets white text on talkId, and position 5 gets black
		// text on talkId2.
		if (position % 2 == 0) {
			holder.textViewContent.setTextColor(Color.WHITE);
			holder.frameLayoutTalk.setBackgroundResource(talkId);
		} else {
			holder.textViewContent.setTextColor(Color.BLACK);
			holder.frameLayoutTalk.setBackgroundResource(talkId2);
		}
		String content = data.get(position).getContent().toString();
		// Both branches set the visibility of the text and image views, because a recycled row may
		// have shown the other kind of content.
		if (TalkTool.isEmoj(content)) {
			content = TalkTool.getTalk(content);
			// Here the result of TalkTool.getTalk is loaded as an image URI into the message image
			// view, using the same options as the avatar.
			imageLoader.displayImage(content, holder.imageViewTalk, options,
					animateFirstListener);
			holder.textViewContent.setVisibility(View.GONE);
			holder.imageViewTalk.setVisibility(View.VISIBLE);
		} else {
			content = TalkTool.getTalk(content);
			spannableString = ExpressionUtil.getExpressionString(screenHeight,
					context, content, zhengze);
			holder.textViewContent.setText(spannableString);
			holder.textViewContent.setVisibility(View.VISIBLE);
			holder.imageViewTalk.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		FrameLayout frameLayoutTalk;
		CircleImageView imageViewHead;
		ImageView imageViewTalk;
		TextView textViewName, textViewTime, textViewContent;
	}
}
