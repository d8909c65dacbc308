/*
 * List adapter whose filter keeps every item whose toString contains the typed text, ignoring
 * case, and shows each item in a one-line dropdown row. The list passed in stays the source for
 * every filtering pass, while each published result replaces the shown list. Counts, items and
 * positions therefore always refer to the latest filtered list.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests every item whose text contains what was typed, not only those starting with it.
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {

	private Context context;
	private List<T> mOriginalValues;
	private List<T> mObjects;
	private Filter mFilter;

	public FilterAdapter(Context context, List<T> objects) {
		this.context = context;
		// Both fields start as the same list object, and the first published filter result
		// replaces only mObjects.
		this.mOriginalValues = objects;
		this.mObjects = objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_dropdown_item_1line, null);
		}
		((TextView) convertView).setText(getItem(position).toString());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<T> values = new ArrayList<T>();
					// Null or empty input matches every item, because every string contains the
					// empty string. Both sides are lowercased, so "ab" matches "xAbY".
					String text = prefix == null ? "" : prefix.toString().toLowerCase();
					for (T value : mOriginalValues) {
						if (value.toString().toLowerCase().contains(text)) {
							values.add(value);
						}
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mObjects = (List<T>) results.values;
					// An empty result invalidates the data set instead of just signalling a
					// change.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
