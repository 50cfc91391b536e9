/*
 * Supplies rows for a list of PointReply entries. getView inflates list_point_comment_item only
 * when no recycled row is given, keeps its child views in a ViewHolder stored as the row's tag,
 * and fills them from the entry at that position. The avatar loads through the shared ImageLoader
 * singleton with options built once in the constructor. Entries with a child reply show an extra
 * name line and two text blocks; other entries show only their own content.
 */
package com.normero.adpter.privateplacement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.customview.CircleImageView;
import com.normero.entity.privateplacement.PointReply;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class PointReplyAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<PointReply> data = null;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;
    /**
     * One listener instance is shared by every avatar load this adapter starts.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
     * up in the rows; the list must not be null, because getCount calls size on it.
     */
    public PointReplyAdapter(Context context, ArrayList<PointReply> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // Built once and reused for every row: images are cached in memory and on disk and drawn
        // with rounded corners of radius 20, with the head drawable shown while loading, for an
        // empty URI and on failure.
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
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so the layout is inflated and its views
        // are looked up once; later calls reach them through the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_point_comment_item, null);
            holder = new ViewHolder();
            holder.imageViewHead = (CircleImageView) convertView.findViewById(R.id.imageView_head);
            holder.imageViewHead.setTag(position);

            holder.textViewAuthor = (TextView) convertView.findViewById(R.id.textView_author);
            holder.textViewAuthor.setTag(position);

            holder.linearLayoutName = (LinearLayout) convertView.findViewById(R.id.linearLayout_name);
            holder.linearLayoutName.setTag(position);

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textViewName.setTag(position);

            holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_content);
            holder.textViewContent.setTag(position);

            holder.textViewReplyContent = (TextView) convertView.findViewById(R.id.textView_reply_content);
            holder.textViewReplyContent.setTag(position);

            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textViewTime.setTag(position);

            holder.imageViewZan = (ImageView) convertView.findViewById(R.id.imageView_zan);
            holder.imageViewZan.setTag(position);

            holder.textViewZanCount = (TextView) convertView.findViewById(R.id.textView_zan_count);
            holder.textViewZanCount.setTag(position);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its old holder, and only the position tags are refreshed to
            // match the entry now shown.
            holder = (ViewHolder) convertView.getTag();
            holder.imageViewHead.setTag(position);
            holder.textViewAuthor.setTag(position);
            holder.linearLayoutName.setTag(position);
            holder.textViewName.setTag(position);
            holder.textViewContent.setTag(position);
            holder.textViewReplyContent.setTag(position);
            holder.textViewTime.setTag(position);
            holder.imageViewZan.setTag(position);
            holder.textViewZanCount.setTag(position);
        }

        PointReply mainData = data.get(position);
        imageLoader.displayImage(mainData.getImgUrl(), holder.imageViewHead, options, animateFirstListener);
        holder.textViewAuthor.setText(mainData.getAuthorName());

        holder.textViewTime.setText(mainData.getTime());

        // The like icon follows the entry's flag: zan_1 when it is set, zan otherwise.
        if (mainData.isZan()) {
            holder.imageViewZan.setImageResource(R.drawable.zan_1);
        } else {
            holder.imageViewZan.setImageResource(R.drawable.zan);
        }

        // With a child reply, the row shows the reply content, the entry's own content, and a name
        // line built as the fixed prefix plus getReplyName plus a colon. Without one, the entry's
        // content goes into the reply-content view and the name line is removed from the layout
        // with GONE.
        if (mainData.isHavChild()) {
            holder.textViewReplyContent.setText(mainData.getReplyContent());
            holder.textViewContent.setText(mainData.getContent());
            holder.textViewName.setText("回复" + mainData.getReplyName() + ":");
            holder.linearLayoutName.setVisibility(View.VISIBLE);
        } else {
            holder.textViewReplyContent.setText(mainData.getContent());
            holder.linearLayoutName.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        // 头像
        CircleImageView imageViewHead;
        // 主人姓名
        TextView textViewAuthor;
        LinearLayout linearLayoutName;
        TextView textViewName;
        TextView textViewContent;
        TextView textViewReplyContent;
        // 时间
        TextView textViewTime;
        TextView textViewZanCount;
        ImageView imageViewZan;
    }
}
