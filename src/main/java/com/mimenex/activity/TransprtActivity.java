/*
 * Reuses the carrier order detail screen and adds a photo button from the parent layout, which
 * opens TakePhotosActivity01 for the order given in the tran extra. The order number and the
 * detail number are each sent under two keys, together with the order type.
 */
package com.mimenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimenex.entity.TransEntity;

/**
 * 司机运输单详情页面
 */
public class TransprtActivity extends CarrierDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and used only inside the click handler, so a missing extra shows up only
		// when the button is pressed.
		final TransEntity trans = (TransEntity) getIntent().getSerializableExtra("tran");
		View btPhotos = findViewById(R.id.bt_track_photos);
		btPhotos.setVisibility(View.VISIBLE);
		btPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransprtActivity.this, TakePhotosActivity01.class);
				intent.putExtra("transOrderNo", trans.getTransOrderNo());
				intent.putExtra("transOrderDetailNo", trans.getTransOrderDetailNo());
				intent.putExtra("goodsOrderCode", trans.getTransOrderNo());
				intent.putExtra("id", trans.getTransOrderDetailNo());
				intent.putExtra("orderType", trans.getTransOrderType());
				startActivity(intent);
			}
		});
	}
}
