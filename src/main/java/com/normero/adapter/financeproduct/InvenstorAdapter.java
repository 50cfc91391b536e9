/*
 * Shows a single-choice question: row 0 is the question text and each later row is an option with
 * a selection mark. The caller stores a clicked index with setSelectPosition and refreshes the
 * list. getView then marks that row and, when it is the last one, shows an input box whose text is
 * kept in inputStr for getInputStr.
 */
package com.normero.adapter.financeproduct;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.normero.activity.user.R;

import java.util.ArrayList;

/**
 * 投资者认定单选题适配器：第0行是题目，其余行是选项，最后一个选项带"其他"输入框
 */
public class InvenstorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> data;
	/**
	 * -1 means nothing is chosen yet.
	 */
	private int selectPosition = -1;
	/**
	 * Every row's TextWatcher writes to this one string, and it is not cleared when another option
	 * is picked, so getInputStr returns the last typed text whatever is selected.
	 */
	private String inputStr = "";

	public InvenstorAdapter(Context context, ArrayList<String> data) {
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
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Separate view types keep the question row and the option rows in separate recycle pools, so
	 * a convertView handed to an option row carries a ViewHolder tag and the cast in getView
	 * holds.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 题目
		if (position == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_invenstor_head_item, null);
			}
			((TextView) convertView.findViewById(R.id.textView_title)).setText(data.get(position));
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_investor_item, null);
			holder = new ViewHolder();
			holder.textViewItem = (TextView) convertView.findViewById(R.id.textView_item);
			holder.textViewItem.setTag(position);
			holder.textViewSelect = (TextView) convertView.findViewById(R.id.textView_select);
			holder.textViewSelect.setTag(position);
			holder.editTextOther = (EditText) convertView.findViewById(R.id.editText_other);
			holder.editTextOther.setTag(position);
			// The watcher is added only when a row is inflated, so a recycled row keeps one
			// watcher instead of gaining another on each bind.
			holder.editTextOther.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					inputStr = s.toString();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewItem.setTag(position);
			holder.textViewSelect.setTag(position);
			holder.editTextOther.setTag(position);
		}
		holder.textViewItem.setText(data.get(position));
		if (selectPosition == position) {
			holder.textViewSelect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so option text does not shift
			// when the selection moves.
			holder.textViewSelect.setVisibility(View.INVISIBLE);
		}
		// 选中最后一个选项后可以填写其他内容
		if (position == data.size() - 1 && selectPosition == position) {
			holder.editTextOther.setVisibility(View.VISIBLE);
			// A newly inflated row gets back what was typed before.
			if (!holder.editTextOther.getText().toString().equals(inputStr)) {
				// setText fires the watcher, which writes the same value back to inputStr; the
				// check skips this when the box already matches, so typing is not reset on each
				// rebind.
				holder.editTextOther.setText(inputStr);
			}
		} else {
			holder.editTextOther.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	/**
	 * This stores the index only, and notifyDataSetChanged is needed to redraw; passing -1 leaves
	 * no row marked.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	/**
	 * 其他选项中输入的内容
	 */
	public String getInputStr() {
		return inputStr;
	}

	private class ViewHolder {
		TextView textViewItem;
		TextView textViewSelect;
		EditText editTextOther;
	}
}
