/*
 * Supplies rows for a list of PrivateMovieInfo entries. It inflates list_private_movie only for
 * rows that are not recycled and caches their views in a ViewHolder. getView then fills each row
 * from the entry at its position: a header view shown only on the first row, a period label chosen
 * by getTimes, the name, title and click count, and a title image loaded through the ImageLoader
 * singleton. Image options are built once in the constructor and reused for every row.
 */
package com.normero.adpter.privateplacement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.entity.privateplacement.PrivateMovieInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class PrivateMovieAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<PrivateMovieInfo> data = null;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Keeps a reference to the caller's list, not a copy; the list must not be null, because
     * getCount calls size on it.
     */
    public PrivateMovieAdapter(Context context, ArrayList<PrivateMovieInfo> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // A displayer radius of 0 leaves the corners square; the head drawable stands in while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head)
                .showImageForEmptyUri(R.drawable.head)
                .showImageOnFail(R.drawable.head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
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
        // Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_private_movie, null);
            holder = new ViewHolder();
            holder.textViewFirst = (TextView) convertView.findViewById(R.id.textView_first);
            holder.textViewFirst.setTag(position);

            holder.textViewNum = (TextView) convertView.findViewById(R.id.textView_num);
            holder.textViewNum.setTag(position);

            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textViewName.setTag(position);

            holder.textViewPost = (TextView) convertView.findViewById(R.id.textView_post);
            holder.textViewPost.setTag(position);

            holder.textViewClickCount = (TextView) convertView.findViewById(R.id.textView_open_account);
            holder.textViewClickCount.setTag(position);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_head);
            holder.imageView.setTag(position);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textViewFirst.setTag(position);
            holder.textViewNum.setTag(position);
            holder.textViewName.setTag(position);
            holder.textViewPost.setTag(position);
            holder.textViewClickCount.setTag(position);
            holder.imageView.setTag(position);
        }

        // Visibility is set in both branches because rows are recycled: a header shown for
        // position 0 would otherwise stay visible when that row is reused further down.
        if (position == 0) {
            holder.textViewFirst.setVisibility(View.VISIBLE);
        } else {
            holder.textViewFirst.setVisibility(View.GONE);
        }

        // Only a times value of exactly 2 gets the first label; any other value, including 0 or 1,
        // gets the second.
        if (data.get(position).getTimes() == 2) {
            holder.textViewNum.setText("下期");
        } else {
            holder.textViewNum.setText("上期");
        }

        // A hyphen is appended to the name, so a name of A is shown as A-, and the title goes into
        // its own view.
        holder.textViewName.setText(data.get(position).getName() + "-");
        holder.textViewPost.setText(data.get(position).getTitle());
        holder.textViewClickCount.setText(data.get(position).getClickCount());
        // Each row requests the image at getTitleImgUrl, and the stub drawable shows until it
        // arrives.
        imageLoader.displayImage(data.get(position).getTitleImgUrl(), holder.imageView,
                options, animateFirstListener);
        return convertView;
    }

    private class ViewHolder {
        TextView textViewFirst;
        // 上期/下期
        TextView textViewNum;
        // 名称
        TextView textViewName;
        // 标题
        TextView textViewPost;
        // 点击数
        TextView textViewClickCount;
        // 显示图片的ImageView
        ImageView imageView;
    }
}
