/*
 * Lists ReceiveEntity vehicles with their car and driver details, plus a freeze or unfreeze button
 * whose label and action follow getCropStatus(). A click shows a confirm dialog, and confirming
 * calls submitFrozen with the status code and the row's car, driver and user codes. submitFrozen
 * reads the logged-in userCode from SharedPreferences, checks the network and sends the operation
 * through LoginManager. A success reply shows a toast and broadcasts the Operation action;
 * otherwise the server's message or a network-failure toast is shown.
 */
package com.mimenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.ReceiveEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class HavReceiveAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ReceiveEntity> list;
	/**
	 * Logged-in user code, overwritten from SharedPreferences at the start of each submitFrozen
	 * call, before the request is built.
	 */
	private String userCode;
	private String type;

	/**
	 * Takes an Activity, so the later (Activity) cast in submitFrozen holds.
	 */
	public HavReceiveAdapter(Activity context, ArrayList<ReceiveEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ReceiveEntity receiveEntity = list.get(position);
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.havreceive_item, null);
			holder.carNo = (TextView) convertView.findViewById(R.id.car_no);
			holder.carWeight = (TextView) convertView
					.findViewById(R.id.car_weight);
			holder.carKind = (TextView) convertView
					.findViewById(R.id.car_kind);
			holder.carOwnerName = (TextView) convertView
					.findViewById(R.id.car_owner_name);
			holder.carOwnerMobile = (TextView) convertView
					.findViewById(R.id.car_owner_mobile);
			holder.driverName = (TextView) convertView
					.findViewById(R.id.driver_name);
			holder.driverMobile = (TextView) convertView
					.findViewById(R.id.driver_mobile);
			holder.carLength = (TextView) convertView
					.findViewById(R.id.car_lenght);
			holder.btReceive = (Button) convertView
					.findViewById(R.id.bt_receive);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.carNo.setText(receiveEntity.getCarNo());
		holder.carWeight.setText(receiveEntity.getCarWeight());
		holder.carKind.setText(receiveEntity.getCarKind());
		holder.carOwnerName.setText(receiveEntity.getCarOwnerName());
		holder.carOwnerMobile.setText(receiveEntity.getCarOwnerMobile());
		holder.driverName.setText(receiveEntity.getDriverName());
		holder.driverMobile.setText(receiveEntity.getDriverMobile());
		holder.carLength.setText(receiveEntity.getCarLength());
		// Status "0" labels the button freeze and "1" labels it unfreeze; any other value leaves
		// the button text unchanged.
		if ("0".equals(receiveEntity.getCropStatus())) {
			holder.btReceive.setText("冻   结");
		} else if ("1".equals(receiveEntity.getCropStatus())) {
			holder.btReceive.setText("解   冻");
		}
		// The listener is replaced on each bind, so it captures the entity at this position, not
		// the one a recycled row showed before.
		holder.btReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The operation code sent equals the current status: "0" confirms a freeze and
				// passes "0", "1" confirms an unfreeze and passes "1". With any other status the
				// click does nothing.
				if ("0".equals(receiveEntity.getCropStatus())) {
					final AlertDialog dlg = new AlertDialog.Builder(context)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_01);
					TextView content_update = (TextView) window
							.findViewById(R.id.content_update);
					content_update.setText("确认冻结?");
					Button bt1 = (Button) window
							.findViewById(R.id.bt1_quxiao);
					bt1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dlg.cancel();
						}
					});
					Button bt2 = (Button) window
							.findViewById(R.id.bt2_queding);
					bt2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row's own user code goes as userCodeParam, separate from the
							// logged-in userCode that submitFrozen reads.
							submitFrozen("0", receiveEntity.getCarNo(),
									receiveEntity.getCarCode(),
									receiveEntity.getDriverName(),
									receiveEntity.getUserCode());

							// The dialog closes right after the request is started; the result
							// arrives later through the response handler.
							dlg.cancel();
						}
					});
				} else if ("1".equals(receiveEntity.getCropStatus())) {
					final AlertDialog dlg = new AlertDialog.Builder(context)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_01);
					TextView content_update = (TextView) window
							.findViewById(R.id.content_update);
					content_update.setText("确认解冻?");
					Button bt1 = (Button) window
							.findViewById(R.id.bt1_quxiao);
					bt1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dlg.cancel();
						}
					});
					Button bt2 = (Button) window
							.findViewById(R.id.bt2_queding);
					bt2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							submitFrozen("1", receiveEntity.getCarNo(),
									receiveEntity.getCarCode(),
									receiveEntity.getDriverName(),
									receiveEntity.getUserCode());
							dlg.cancel();
						}
					});
				}
			}
		});

		return convertView;
	}

	class viewHolder {
		private TextView carNo;// 编号
		private TextView carWeight;// 重量
		private TextView carKind;
		private TextView carOwnerName;// 车主
		private TextView carOwnerMobile;// 号码
		private TextView driverName;
		private TextView driverMobile;
		private TextView carLength;// 车长
		private Button btReceive;// 冻结/解冻
	}

	/**
	 * type is final because the response handler reads it later to pick the toast text.
	 */
	private void submitFrozen(final String type, String carNo, String carCode,
			String driverName, String userCodeParam) {
		SharedPreferences sp = context.getSharedPreferences("userCode",
				Context.MODE_PRIVATE);
		userCode = sp.getString("userCode", null);
		// The cast relies on the constructor having received an Activity. When getNetworkRequest
		// returns false, nothing is sent and no message is shown here.
		if (CommonUtils.getNetworkRequest((Activity) context)) {
			new LoginManager(context, true, "正在获取...").submitOperation(userCode,
					type, carNo, carCode, driverName, userCodeParam,
					new AsyncHttpResponseHandler(context) {

						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset.
							String response = new String(responseBody);
							if (CommonUtils
									.getNetworkRequest(context)) {
								// IsForNet decides whether the reply reports success. Only then is
								// the toast chosen from type and the Operation broadcast sent,
								// with no permission required of receivers.
								if (CommonMainParser.IsForNet(response)) {
									if ("0".equals(type)) {
										MyToastView.showToast("冻结成功", context);
									} else if ("1".equals(type)) {
										MyToastView.showToast("解冻成功", context);
									}
									Intent intent = new Intent();
									intent.setAction("Operation");
									context.sendBroadcast(intent, null);
								} else {// 服务器返回的错误信息
									String returnMsg = CommonMainParser
											.getServierInfosParser(response);
									MyToastView.showToast(returnMsg, context);
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// super.onFailure runs first, then a generic network-failure toast is
							// shown whatever the status code.
							super.onFailure(statusCode, headers, responseBody,
									error);
							MyToastView.showToast("访问网络失败，请稍后再试 ", context);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		}
	}

}
