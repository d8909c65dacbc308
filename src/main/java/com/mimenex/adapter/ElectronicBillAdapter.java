/*
 * Shows each BlInfoBean bill as a row holding its bill number and a nested ListView of its detail
 * lines. On every bind, getView builds a BillItemListAdapter over that bill's getDetail() list and
 * gives it to the inner list. It then passes the inner list to
 * ListViewUtils.setListViewHeightBasedOnChildren, after the adapter is set, so that call works on
 * this bill's items.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.BlInfoBean;
import com.mimenex.util.ListViewUtils;

import java.util.List;

public class ElectronicBillAdapter extends BaseAdapter {

	public List<BlInfoBean> billList;
	public Context context;

	public ElectronicBillAdapter(Context context,List<BlInfoBean> billList) {
		this.context = context;
		this.billList = billList;
	}

	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_electornic_bill, null);
			holder.tvBillNo = (TextView) convertView.findViewById(R.id.tvBillNo);
			holder.lvItemList = (ListView) convertView.findViewById(R.id.lvItemList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBillNo.setText(billList.get(position).getBl_no());
		// A new inner adapter is made on each bind, because a recycled row may still hold the
		// adapter of another bill.
		holder.lvItemList.setAdapter(new BillItemListAdapter(context,billList.get(position).getDetail()));
		ListViewUtils.setListViewHeightBasedOnChildren(holder.lvItemList);
		return convertView;
	}

	class ViewHolder {
		TextView tvBillNo;
		ListView lvItemList;
	}

}
