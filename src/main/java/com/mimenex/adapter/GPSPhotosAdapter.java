/*
 * Lists PhotosEntity records as photo tiles, each with an upload-status label, and loads every
 * image from getPhotoNameLs() with Glide. getView inflates a new item_gps_photo view on every call
 * and ignores convertView, so text colour or visibility set for one item never carries over to
 * another.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mimenex.activity.R;
import com.mimenex.entity.PhotosEntity;

import java.util.List;

public class GPSPhotosAdapter extends BaseAdapter {

	public Context context;

	public List<PhotosEntity> photosEntities;

	public GPSPhotosAdapter(Context context, List<PhotosEntity> photosEntities) {
		this.context = context;
		this.photosEntities = photosEntities;
	}

	@Override
	public int getCount() {

		return photosEntities.size();
	}

	@Override
	public Object getItem(int position) {

		return photosEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.item_gps_photo, null);

		ImageView gpsImage = (ImageView) v.findViewById(R.id.ivGps);
		TextView tvType = (TextView) v.findViewById(R.id.tvType);

		// Type "1" is labelled uploaded and keeps the layout's text colour. Type "2" is labelled
		// new and turns red. Every other value is labelled waiting to upload, also in red.
		if (photosEntities.get(position).getType().equals("1")) {
			tvType.setText("已上传");
		} else {
			if (photosEntities.get(position).getType().equals("2")) {
				tvType.setTextColor(Color.parseColor("#ff0000"));
				tvType.setText("新   增");
			} else {
				tvType.setTextColor(Color.parseColor("#ff0000"));
				tvType.setText("待   传");
			}
		}

		// 运输中的照片不显示状态
		if (photosEntities.get(position).getIsRunning().equals("1")) {
			tvType.setVisibility(View.GONE);
		}

		// The memory cache stays on while the disk cache is off, and the normal_car drawable is
		// shown if loading fails.
		Glide.with(context).load(photosEntities.get(position).getPhotoNameLs())
				.error(R.drawable.normal_car).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).
				into(gpsImage);

		return v;
	}

}
