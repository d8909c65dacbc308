/*
 * Generates a barcode for the "so_code" intent extra and shows it across the screen, with a back
 * control that closes the screen. PhotoUtil draws the barcode at the screen's size in dp. The
 * result is encoded to PNG bytes and handed to Glide, which scales it to the screen's pixel width
 * and one eighth of that height.
 */
package com.mimenex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mimenex.base.BaseActivity;
import com.mimenex.util.PhotoUtil;

import java.io.ByteArrayOutputStream;

public class PhotoActivity extends BaseActivity{
	
	ImageView tiv;
	String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image);
		Intent intent=getIntent();
		path = intent.getStringExtra("path");
		String so_code = intent.getStringExtra("so_code");
		tiv = (ImageView) findViewById(R.id.ttv);
		
		/********* 条形码生成 ********/
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics(); 
        wm.getDefaultDisplay().getMetrics(outMetrics); 
        Integer w = outMetrics.widthPixels;
        // The height is one eighth of the pixel width. For example, 1080 px at density 3 gives h =
        // 135, so the barcode is requested at 360 × 45 and Glide shows it at 1080 × 135.
        Integer h = w/8;
        //屏幕密度
        float density = outMetrics.density;
        //密度DPI
        int densityDpi = outMetrics.densityDpi;
        //生成条形码 
        Bitmap bitmap = PhotoUtil.createBarcode(so_code, (int) (w/density), (int) (h/density), false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// PNG is lossless, so the quality value 100 is ignored; the bytes exist only as the source
    	// Glide loads from.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		/********* 条形码生成 ********/
		
		Glide.with(getApplicationContext())
		.load(bitmapByte).error(R.drawable.normal_car)
		.skipMemoryCache(false).override(outMetrics.widthPixels, outMetrics.widthPixels/8)
		.into(tiv);//加载到ImageView
		
		findViewById(R.id.photo_goback).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
