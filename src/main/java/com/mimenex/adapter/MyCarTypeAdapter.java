/*
 * Shows car kinds using the same item_mycalength layout as the car length list, reusing rows
 * through a tag holder.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.MyCarTypeEntity;

import java.util.List;

public class MyCarTypeAdapter extends BaseAdapter {
	private Context context;
	private List<MyCarTypeEntity> list;

	public MyCarTypeAdapter(Context context, List<MyCarTypeEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}



	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final viewHolder holder;
		MyCarTypeEntity carTypeEntity = list.get(i);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_mycalength, null);
			// The holder's carType field points at the layout's carlength view, and that is where
			// each kind's text appears.
			holder.carType = (TextView) convertView.findViewById(R.id.carlength);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.carType.setText(carTypeEntity.getCarKind());
		return convertView;
	}

	class viewHolder {
		TextView carType, carTypeCode;

	}
}
