/*
 * Fills a grid with face images; each cell shows the drawable resource id held at its position in
 * the caller's list.
 */
package com.normero.adapter.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.normero.activity.user.R;

import java.util.ArrayList;

/**
 * 表情网格适配器，每格显示一个表情图片资源
 */
public class QQFaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each entry is a drawable resource id passed to setImageResource.
	 */
	private ArrayList<Integer> data;

	public QQFaceAdapter(Context context, ArrayList<Integer> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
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
		// Cells are inflated once and recycled; a reused cell keeps its ImageView in the holder
		// and just gets a new image and position tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.face_grid_item, null);
			holder = new ViewHolder();
			holder.imageViewFace = (ImageView) convertView.findViewById(R.id.imageView_item);
			holder.imageViewFace.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageViewFace.setTag(position);
		}
		// The Integer unboxes to the int resource id, so a null entry would throw here.
		holder.imageViewFace.setImageResource(data.get(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewFace;// 表情
	}
}
