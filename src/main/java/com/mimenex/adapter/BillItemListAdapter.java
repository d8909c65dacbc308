/*
 * Adapts a list of DetailBean bill lines to ListView rows, one row per entry. A row inflates
 * item_item_list only when no recycled view is passed, and its five TextViews are cached in a
 * ViewHolder stored as the view's tag. getView then fills name, description, warehouse, quantity
 * and total weight from the entry at the requested position, so the list must not change size
 * without the ListView being told.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.DetailBean;

import java.util.List;

public class BillItemListAdapter extends BaseAdapter {

	public List<DetailBean> itemList;
	public Context context;

	public BillItemListAdapter(Context context,List<DetailBean> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift whenever entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_item_list, null);
			holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
			holder.tvWareHouse = (TextView) convertView.findViewById(R.id.tvWareHouse);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All five fields are rebound on every call, which overwrites whatever a recycled row
		// showed for an earlier entry.
		holder.tvItemName.setText(itemList.get(position).getItem_name());
		holder.tvSpec.setText(itemList.get(position).getItem_desc());
		holder.tvWareHouse.setText(itemList.get(position).getSteel_warehouse());
		holder.tvNum.setText(itemList.get(position).getItem_quantity());
		holder.tvWeight.setText(itemList.get(position).getItem_total_weight());
		return convertView;
	}

	class ViewHolder {
		TextView tvItemName,tvSpec,tvWareHouse,tvNum,tvWeight;
	}

}
