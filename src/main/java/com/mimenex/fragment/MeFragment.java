/*
 * Builds the profile screen: it shows the stored user name, a driver or company block chosen by
 * the stored order type, and routes each menu tap to an activity, a receive list, a password
 * dialog or a logout prompt. A "refresh" broadcast receiver lives on the host activity from view
 * creation to view destruction; each broadcast copies the latest user name into the preferences
 * refresh reads, then redraws. The password dialog posts through LoginManager and stores the new
 * password only after the server reports success.
 */
package com.mimenex.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenex.activity.CarrierInformationActivity;
import com.mimenex.activity.HavReceiveActivity;
import com.mimenex.activity.MyCarInformationActivity;
import com.mimenex.activity.MyPersonalInformationActivity;
import com.mimenex.activity.MyRoadActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.ReceiveActivity;
import com.mimenex.activity.SelfCarManagerActivity;
import com.mimenex.activity.SelfDriverManagerActivity;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.PreforenceUtils;

import org.apache.http.Header;

/**
 * 我的
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private View view;
	private TextView tvUserName;
	/**
	 * Containers toggled by refresh: llDriver for order type "tansper", llCompany for "tanscom".
	 */
	private View llDriver, llCompany;
	private MyReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me, container, false);
		TextView title = (TextView) view.findViewById(R.id.actionbar_text);
		title.setText("我的");
		view.findViewById(R.id.onclick_layout_left).setVisibility(View.GONE);
		tvUserName = (TextView) view.findViewById(R.id.tv_userName);
		llDriver = view.findViewById(R.id.ll_driver);
		llCompany = view.findViewById(R.id.ll_company);
		// Every id here must exist in fragment_me, or findViewById returns null and setting the
		// listener throws.
		int[] ids = { R.id.me_information, R.id.me_car, R.id.me_road, R.id.me_carrier, R.id.me_selfCar,
				R.id.me_selfDriver, R.id.me_receive, R.id.me_haveReceive, R.id.me_frozen, R.id.me_password, R.id.me_quit };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		receiver = new MyReceiver();
		// Registered on the activity rather than the fragment, so it must be unregistered in
		// onDestroyView or each recreated view would leave another receiver behind.
		getActivity().registerReceiver(receiver, new IntentFilter("refresh"));
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView; unregistering a receiver twice, or one
		// never registered, throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Reads the "userCode" preferences; if orderType is missing or matches neither value, both
	 * blocks are hidden.
	 */
	public void refresh() {
		SharedPreferences sp = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE);
		tvUserName.setText(sp.getString("userName", ""));
		String orderType = sp.getString("orderType", null);
		llDriver.setVisibility("tansper".equals(orderType) ? View.VISIBLE : View.GONE);
		llCompany.setVisibility("tanscom".equals(orderType) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_information:
			CommonUtils.launchActivity(getActivity(), MyPersonalInformationActivity.class);
			break;
		case R.id.me_car:
			CommonUtils.launchActivity(getActivity(), MyCarInformationActivity.class);
			break;
		case R.id.me_road:
			CommonUtils.launchActivity(getActivity(), MyRoadActivity.class);
			break;
		case R.id.me_carrier:
			CommonUtils.launchActivity(getActivity(), CarrierInformationActivity.class);
			break;
		case R.id.me_selfCar:
			CommonUtils.launchActivity(getActivity(), SelfCarManagerActivity.class);
			break;
		case R.id.me_selfDriver:
			CommonUtils.launchActivity(getActivity(), SelfDriverManagerActivity.class);
			break;
		case R.id.me_receive:
			// Both receive entries open ReceiveActivity; the "type" extra, "1" here and "2" below,
			// is the only difference between them.
			startReceive("1");
			break;
		case R.id.me_haveReceive:
			startReceive("2");
			break;
		case R.id.me_frozen:
			CommonUtils.launchActivity(getActivity(), HavReceiveActivity.class);
			break;
		case R.id.me_password:
			showPasswordDialog();
			break;
		case R.id.me_quit:
			// Logout runs only after the user confirms; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(getActivity())
					.setTitle("确认退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.quit(getActivity(), getActivity());
						}
					})
					.setNegativeButton("返回", null).show();
			break;
		}
	}

	private void startReceive(String type) {
		Intent intent = new Intent(getActivity(), ReceiveActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 修改密码
	 */
	private void showPasswordDialog() {
		// The dialog is shown before its window content is replaced, because an AlertDialog built
		// with create() installs its own layout when first shown and would overwrite an earlier
		// one.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_password);
		// AlertDialog sets this flag when its own content has no text fields, which keeps the soft
		// keyboard away; clearing it lets the password fields take input.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText etOld = (EditText) window.findViewById(R.id.etPw);
		final EditText etNew = (EditText) window.findViewById(R.id.et_password);
		final EditText etConfig = (EditText) window.findViewById(R.id.etConfigPw);
		window.findViewById(R.id.bt1_quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		window.findViewById(R.id.bt2_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = etOld.getText().toString().trim();
				final String newPassword = etNew.getText().toString().trim();
				// Checks run in order: empty fields, then a mismatch between new and confirmation,
				// then network availability; a request goes out only when all pass, and the dialog
				// stays open otherwise.
				if (oldPassword.equals("") || newPassword.equals("")) {
					MyToastView.showToast("密码不能为空", getActivity());
				} else if (!newPassword.equals(etConfig.getText().toString().trim())) {
					MyToastView.showToast("密码不一致，请重新输入", getActivity());
				} else if (CommonUtils.getNetworkRequest(getActivity())) {
					String userCode = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE).getString("userCode", null);
					LoginManager manager = new LoginManager(getActivity(), true, "正在提交...");
					manager.rest(userCode, oldPassword, newPassword, new AsyncHttpResponseHandler(getActivity()) {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
							String str = new String(bytes);
							// A msgcode of "1" means the change succeeded; anything else,
							// including unparsable text, shows the server's msg or the raw reply.
							if (CommonMainParser.IsForNet(str)) {
								PreforenceUtils.getSharedPreferences("loginInfo");
								// Saves the new password into the "loginInfo" store so the kept
								// credentials match what the server now expects.
								PreforenceUtils.setData("password", newPassword);
								MyToastView.showToast("修改成功", getActivity());
								dlg.dismiss();
							} else {
								MyToastView.showToast(CommonMainParser.getServierInfosParser(str), getActivity());
							}
						}
					});
				}
			}
		});
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the name from the "userInfo" store and writes it into the "userCode" store
			// that refresh reads, so the label shows the updated name.
			String userName = PreforenceUtils.getStringData("userInfo", "userName");
			PreforenceUtils.getSharedPreferences("userCode");
			PreforenceUtils.setData("userName", userName);
			refresh();
		}
	}
}
