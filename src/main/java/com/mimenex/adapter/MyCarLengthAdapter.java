/*
 * Shows car length entries, one TextView per row of the item_mycalength layout, reusing rows
 * through a tag holder and writing each entity's car length into the view with id carCode.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.MyCarLengthEntity;

import java.util.List;

public class MyCarLengthAdapter extends BaseAdapter {
	private Context context;
	private List<MyCarLengthEntity> list;

	public MyCarLengthAdapter(Context context, List<MyCarLengthEntity> list) {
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
		MyCarLengthEntity carLengthEntity = list.get(i);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_mycalength, null);
			holder.carCode = (TextView) convertView.findViewById(R.id.carCode);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// The car type list uses the same layout but writes its text into the carlength view
		// instead.
		holder.carCode.setText(carLengthEntity.getCarLength());
		return convertView;
	}

	class viewHolder {
		TextView carlength, carCode;

	}
}
