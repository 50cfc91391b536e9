/*
 * Binds a list of finance products to rows of list_fproduct_item. getView inflates a row only when
 * no recycled view is given, caching its container and six text views in a ViewHolder kept as the
 * row's tag. On reuse, getView only refreshes each cached view's position tag. Of the cached
 * views, only the name is taken from the product, and the amount view is given the fixed text "万".
 */
package com.normero.adapter.financeproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.entity.financeproduct.FinanceProduct;

import java.util.ArrayList;

/**
 * 产品列表适配器
 */
public class FProductAdapter extends BaseAdapter {

	private ArrayList<FinanceProduct> data;
	private LayoutInflater inflater;

	public FProductAdapter(Context context, ArrayList<FinanceProduct> data) {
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
		// The position serves as the item id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation and the findViewById lookups happen only here, the first time a row view is
		// built.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fproduct_item, null);
			holder = new ViewHolder();

			holder.linearLayoutMgMoney = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_mg_money);
			holder.linearLayoutMgMoney.setTag(position);

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textViewName.setTag(position);

			holder.textViewMoney = (TextView) convertView
					.findViewById(R.id.textView_money);
			holder.textViewMoney.setTag(position);

			holder.textViewCounselor = (TextView) convertView
					.findViewById(R.id.textView_counselor);
			holder.textViewCounselor.setTag(position);

			holder.textViewType = (TextView) convertView
					.findViewById(R.id.textView_type);
			holder.textViewType.setTag(position);

			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textViewTime.setTag(position);

			holder.textViewBuy = (TextView) convertView
					.findViewById(R.id.textView_buy);
			holder.textViewBuy.setTag(position);

			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder in the tag. Only the position tags need updating,
			// since each view may have shown another item before.
			holder = (ViewHolder) convertView.getTag();

			holder.linearLayoutMgMoney.setTag(position);
			holder.textViewName.setTag(position);
			holder.textViewMoney.setTag(position);
			holder.textViewCounselor.setTag(position);
			holder.textViewType.setTag(position);
			holder.textViewTime.setTag(position);
			holder.textViewBuy.setTag(position);
		}

		// The name comes from getProductName for the current position. The amount view always gets
		// the same literal, whatever the product.
		holder.textViewName.setText(data.get(position).getProductName());
		holder.textViewMoney.setText("万");
		return convertView;
	}

	/**
	 * Holds the seven views of one product row so that repeated getView calls skip the lookups.
	 */
	private class ViewHolder {

		/**
		 * 贴配置的线性组件
		 */
		LinearLayout linearLayoutMgMoney;

		/**
		 * 产品介绍
		 */
		TextView textViewName;

		/**
		 * 账面值
		 */
		TextView textViewMoney;

		/**
		 * 投资顾问
		 */
		TextView textViewCounselor;

		/**
		 * 类型
		 */
		TextView textViewType;

		/**
		 * 期限
		 */
		TextView textViewTime;

		/**
		 * 起购金额
		 */
		TextView textViewBuy;
	}

}
