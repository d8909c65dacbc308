/*
 * Builds the home screen: it titles the shared action bar, hides its left button, shows the stored
 * user name and reveals one of two entry points based on the stored order type. Taps either switch
 * the host MainActivity's view through nav or open a separate activity.
 */
package com.mimenex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenex.activity.ElectronicBillActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.NewHuoActivity;
import com.mimenex.activity.R;
import com.mimenex.util.CommonUtils;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		TextView title = (TextView) view.findViewById(R.id.actionbar_text);
		title.setText("首页");
		view.findViewById(R.id.onclick_layout_left).setVisibility(View.GONE);
		SharedPreferences sp = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE);
		TextView tvUserName = (TextView) view.findViewById(R.id.tv_userName);
		tvUserName.setText(sp.getString("userName", ""));
		// Read from the same "userCode" preferences file; when it is null or matches neither
		// value, both entry views stay hidden.
		String orderType = sp.getString("orderType", null);
		View bill = view.findViewById(R.id.home_bill);
		View newHuo = view.findViewById(R.id.home_newHuo);
		// At most one of the two becomes visible, because the order type can equal only one of the
		// strings.
		bill.setVisibility("tansper".equals(orderType) ? View.VISIBLE : View.GONE);
		newHuo.setVisibility("tanscom".equals(orderType) ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.home_supply).setOnClickListener(this);
		view.findViewById(R.id.home_track).setOnClickListener(this);
		bill.setOnClickListener(this);
		newHuo.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Supply and track cast the host to MainActivity and call nav with 1 or 2, so this
		// fragment must be hosted by MainActivity or those taps throw ClassCastException.
		switch (v.getId()) {
		case R.id.home_supply:
			((MainActivity) getActivity()).nav(1);
			break;
		case R.id.home_track:
			((MainActivity) getActivity()).nav(2);
			break;
		case R.id.home_bill:
			CommonUtils.launchActivity(getActivity(), ElectronicBillActivity.class);
			break;
		case R.id.home_newHuo:
			CommonUtils.launchActivity(getActivity(), NewHuoActivity.class);
			break;
		}
	}
}
