/*
 * An adapter that shows each item's toString in a padded TextView and reuses recycled rows.
 * refreshData replaces the whole list and redraws it. IOnItemSelectListener carries a picked
 * position to whoever shows the list.
 */
package com.mimenex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The given list becomes the backing list itself, so any later change to it shows after the
	 * next notify.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// Padding is 10dp in pixels, for example 20 at density 2.0, and is set only when a row
			// is first created.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			textView = new TextView(mContext);
			textView.setPadding(pad, pad, pad, pad);
		}
		textView.setText(mObjects.get(pos).toString());
		return textView;
	}
}
