/*
 * Presents a two-tab screen that switches one container between a vehicle fragment and a driver
 * fragment. The "type" intent extra sets the captions: "1" and "2" pick different texts, and any
 * other value keeps the layout's text. The same extra is passed to every fragment created here.
 * Each tab click restyles both buttons and replaces the container with a newly built fragment, so
 * returning to a tab starts a fresh fragment instead of reusing the old one.
 */
package com.mimenex.activity;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.fragment.ReceiveCarFragment;
import com.mimenex.fragment.ReceiveDriverFragment;
import com.mimenex.util.CommonUtils;

public class ReceiveActivity extends BaseActivity {
	private TextView tv_text;
	private RadioButton rbReceiveCar;
	private RadioButton rbReceiveDriver;
	private RelativeLayout rg_left;
	private ReceiveDriverFragment receiveDriverFragment;
	private ReceiveCarFragment receiveCarFragment;
	private Drawable driverSelectedBg;
	private Drawable driverUnselectedBg;
	private Drawable carUnselectedBg;
	private Drawable carSelectedBg;
	private String userCode;
	/**
	 * Holds the raw "type" extra, which may be null; it is handed unchanged to each fragment
	 * constructor.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive);
		type = getIntent().getStringExtra("type");
		// Order matters: initView() assigns the radio buttons that initDrawables() styles, and the
		// listeners are attached after that.
		initView();
		initDrawables();
		setOnclickMethod();
		// The vehicle tab is shown first, matching the selected styling applied in initDrawables().
		FragmentTransaction fm = getFragmentManager().beginTransaction();
		receiveCarFragment = new ReceiveCarFragment(type);
		fm.replace(R.id.fragmentTrack, receiveCarFragment);
		fm.commit();
	}

	private void setOnclickMethod() {

		rbReceiveCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected tab gets light text on its selected background, and the other tab
				// gets blue text on its plain background, so the two buttons always show opposite
				// states.
				setInvestState();
				setCompletedNor();
				FragmentTransaction fm = getFragmentManager().beginTransaction();
				receiveCarFragment = new ReceiveCarFragment(type);
				fm.replace(R.id.fragmentTrack, receiveCarFragment);

				fm.commit();
			}
		});
		rbReceiveDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInvestStateNor();
				setCompleted();
				FragmentTransaction fm = getFragmentManager().beginTransaction();
				// The field is overwritten on every click, and replace removes whatever fragment
				// the container held before.
				receiveDriverFragment = new ReceiveDriverFragment(type);
				fm.replace(R.id.fragmentTrack, receiveDriverFragment);
				fm.commit();
			}
		});
		rg_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tv_text = (TextView) findViewById(R.id.actionbar_text);
		rbReceiveCar = (RadioButton) findViewById(R.id.rbReceiveCar);
		rbReceiveDriver = (RadioButton) findViewById(R.id.rbReceiveDriver);
		if ("1".equals(type)) {
			tv_text.setText("收纳");
			rbReceiveCar.setText("收纳车辆");
			rbReceiveDriver.setText("收纳司机");
		} else if ("2".equals(type)) {
			tv_text.setText("已收纳");
			rbReceiveCar.setText("已收纳车辆");
			rbReceiveDriver.setText("已收纳司机");
		}
		// rg_left is assigned here but gets its click listener only in setOnclickMethod, which
		// runs after initDrawables.
		rg_left = (RelativeLayout) findViewById(R.id.onclick_layout_left);
	}

	/**
	 * The four drawables are loaded once and shared by the four styling methods below, so none of
	 * those methods may run before this one.
	 */
	private void initDrawables() {
		driverSelectedBg = getResources().getDrawable(R.drawable.border_right_btn_selector);
		driverUnselectedBg = getResources().getDrawable(R.drawable.border_right_btn);
		carUnselectedBg = getResources().getDrawable(R.drawable.border_set);
		carSelectedBg = getResources().getDrawable(R.drawable.border_center_set);
		setInvestState();
		setCompletedNor();
	}

	/**
	 * Marks the driver tab as selected; setCompletedNor reverses it.
	 */
	protected void setCompleted() {
		rbReceiveDriver.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtils.setBackgroundOfVersion(rbReceiveDriver, driverSelectedBg);
	}

	protected void setCompletedNor() {
		CommonUtils.setBackgroundOfVersion(rbReceiveDriver, driverUnselectedBg);
		rbReceiveDriver.setTextColor(Color.parseColor("#1E9CD7"));
	}

	/**
	 * Marks the vehicle tab as selected; setInvestStateNor reverses it with blue text and the
	 * plain background.
	 */
	public void setInvestState() {
		rbReceiveCar.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtils.setBackgroundOfVersion(rbReceiveCar, carSelectedBg);
	}
	public void setInvestStateNor() {
		rbReceiveCar.setTextColor(Color.parseColor("#1E9CD7"));
		CommonUtils.setBackgroundOfVersion(rbReceiveCar, carUnselectedBg);
	}
}
