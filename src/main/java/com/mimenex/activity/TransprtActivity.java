package com.mimenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mimenex.entity.TransEntity;

/**
 * 司机运输单详情页面
 */
public class TransprtActivity extends CarrierDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TransEntity trans = (TransEntity) getIntent().getSerializableExtra("tran");
		View roadLine = findViewById(R.id.bt_track_roadLine);
		ViewGroup parent = (ViewGroup) roadLine.getParent();
		Button btPhotos = new Button(this);
		btPhotos.setText("上传照片");
		parent.addView(btPhotos, parent.indexOfChild(roadLine) + 1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
