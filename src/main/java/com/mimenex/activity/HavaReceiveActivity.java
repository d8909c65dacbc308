/*
 * Receiving screen with two radio buttons, car and driver, styled as a two-part toggle. The four
 * backgrounds are loaded once, and the screen starts with car selected. Each click restyles both
 * buttons so that one looks selected and the other unselected. The handlers here change only
 * appearance.
 */
package com.mimenex.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.util.CommonUtils;

/**
 * 已收纳界面
 */
public class HavaReceiveActivity extends BaseActivity {
	private RelativeLayout rg_left;
	private TextView tv_text;
	private String userCode;
	private RadioButton rbReceiveCar;
	private RadioButton rbReceiveDriver;
	private Drawable driverSelectedBg;
	private Drawable driverUnselectedBg;
	private Drawable carUnselectedBg;
	private Drawable carSelectedBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_havereceive);
		initView();
		initDrawables();
		setOnclickMethod();
	}
	/**
	 * 添加点击事件
	 */
	private void setOnclickMethod() {
		// Each handler gives one button its selected look and the other its unselected look.
		rbReceiveCar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInvestState();
				setCompletedNor();
			}
		});
		rbReceiveDriver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInvestStateNor();
				setCompleted();
			}
		});
		rg_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 初始化布局文件
	 */
	private void initView() {
		tv_text=(TextView) findViewById(R.id.actionbar_text);
		tv_text.setText("收纳");
		rg_left=(RelativeLayout) findViewById(R.id.onclick_layout_left);
		rbReceiveCar=(RadioButton) findViewById(R.id.rbReceiveCar);
		rbReceiveDriver=(RadioButton) findViewById(R.id.rbReceiveDriver);
		
		
	}
	/**
	 * 初始化Drawable
	 */
	private void initDrawables(){
		// The drawables must be loaded before the style methods run, because those methods apply
		// them; hence initDrawables runs after initView.
		driverSelectedBg = getResources().getDrawable(R.drawable.border_right_btn_selector);
		driverUnselectedBg = getResources().getDrawable(R.drawable.border_right_btn);
		
		carUnselectedBg = getResources().getDrawable(R.drawable.border_set);
		carSelectedBg = getResources().getDrawable(R.drawable.border_center_set);
		
		// Car is the initial selection.
		setInvestState();
		setCompletedNor();
	}
	/**
	 * 司机按钮选中样式
	 */
	protected void setCompleted() {
		// Selected buttons use light text on the filled background; unselected ones use blue text.
		rbReceiveDriver.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtils.setBackgroundOfVersion(rbReceiveDriver, driverSelectedBg);
	}
	/**
	 * 司机按钮未选中样式
	 */
	protected void setCompletedNor() {
		CommonUtils.setBackgroundOfVersion(rbReceiveDriver, driverUnselectedBg);
		rbReceiveDriver.setTextColor(Color.parseColor("#1E9CD7"));
	}
	/**
	 * 车辆按钮选中样式
	 */
	public void setInvestState() {
		rbReceiveCar.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtils.setBackgroundOfVersion(rbReceiveCar, carSelectedBg);
	}
	/**
	 * 车辆按钮未选中样式
	 */
	public void setInvestStateNor() {
		rbReceiveCar.setTextColor(Color.parseColor("#1E9CD7"));
		CommonUtils.setBackgroundOfVersion(rbReceiveCar, carUnselectedBg);
	}
}
