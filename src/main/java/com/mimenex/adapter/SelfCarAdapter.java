/*
 * Binds SelfCarEntity records to item_carmanage rows, showing each car's fields along with a car
 * status and a check status. getView works out from both statuses whether the button bar, the
 * delete block and the edit block are visible. The delete button opens dialog_01; confirming it
 * reads the "userCode" preference and calls deleteVehicle. deleteVehicle shows a wait dialog,
 * sends the request through LoginManager, toasts the reply's msg field and broadcasts
 * "refreshSelfCar" when the reply is accepted. The edit button opens AddSelfCarActivity with the
 * car number, but only for cars whose check status is "2".
 */
package com.mimenex.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenex.activity.AddSelfCarActivity;
import com.mimenex.activity.R;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.SelfCarEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfCarAdapter extends BaseAdapter {
	private Context context;
	private List<SelfCarEntity> carEntities;
	/**
	 * Replaced by each deleteVehicle call and dismissed in that request's onFinish.
	 */
	private LoadingDialog mLoadingDialog;


	public SelfCarAdapter(Context context, List<SelfCarEntity> carEntities) {
		this.context = context;
		this.carEntities = carEntities;
	}

	@Override
	public int getCount() {
		return carEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return carEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that the delete and edit listeners capture this position's car.
		final SelfCarEntity selfCarEntity = carEntities.get(position);
		// Assigned in both branches below: a new row inflates its views and tags a fresh holder,
		// while a recycled row reads its holder back.
		viewHolder holder = null;

		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_carmanage, null);
			holder.carNo = (TextView) convertView
					.findViewById(R.id.car_no);
			holder.carWeight = (TextView) convertView
					.findViewById(R.id.car_weight);
			holder.carKind = (TextView) convertView.findViewById(R.id.car_kind);
			holder.transportNum = (TextView) convertView
					.findViewById(R.id.transportNum);
			holder.axleNum = (TextView) convertView.findViewById(R.id.axleNum);
			holder.tvCarStatus = (TextView) convertView
					.findViewById(R.id.tvCarStatus);
			holder.tvCheckStatus = (TextView) convertView
					.findViewById(R.id.tvCheckStatus);
			holder.btReceive = (Button) convertView
					.findViewById(R.id.bt_receive);
			holder.bt_updata = (Button) convertView
					.findViewById(R.id.bt_updata);
			holder.carLength = (TextView) convertView
					.findViewById(R.id.car_lenght);
			holder.llButton = (LinearLayout) convertView
					.findViewById(R.id.llButton);
			holder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.llDelete);
			holder.llUpdata = (LinearLayout) convertView
					.findViewById(R.id.llUpdata);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();

		}

		holder.carNo.setText(selfCarEntity.getCarNo());
		holder.carWeight.setText(selfCarEntity.getCarWeight());
		holder.carKind.setText(selfCarEntity.getCarKind());
		holder.transportNum.setText(selfCarEntity.getTransportNum());
		holder.axleNum.setText(selfCarEntity.getAxleNum());
		holder.carLength.setText(selfCarEntity.getCarLength());

		// Car status sets the label and shows the button bar. The delete block is shown for "0"
		// and "9" and hidden for "1"; any other value sets nothing here.
		if ("0".equals(selfCarEntity.getCarStatus())) {
			holder.tvCarStatus.setText("空车");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.VISIBLE);
		} else if ("1".equals(selfCarEntity.getCarStatus())) {
			holder.tvCarStatus.setText("满载");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.GONE);
		} else if ("9".equals(selfCarEntity.getCarStatus())) {
			holder.tvCarStatus.setText("已冻结");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.VISIBLE);
		}

		// Only check status "2" shows the edit block; "0" and "1" hide it.
		if ("0".equals(selfCarEntity.getCheckStatus())) {
			holder.tvCheckStatus.setText("未审核");
			holder.llUpdata.setVisibility(View.GONE);
		} else if ("1".equals(selfCarEntity.getCheckStatus())) {
			holder.tvCheckStatus.setText("已审核");
			holder.llUpdata.setVisibility(View.GONE);
		} else if ("2".equals(selfCarEntity.getCheckStatus())) {
			holder.tvCheckStatus.setText("未通过");
			holder.llUpdata.setVisibility(View.VISIBLE);
		}
		
		// This runs after both branches, so it overrides their VISIBLE setting. For example, car
		// status "1" with check "1" shows "满载" and "已审核" but no buttons, while status "1" with
		// check "2" keeps the bar showing only the edit block.
		if ("1".equals(selfCarEntity.getCarStatus())&&"1".equals(selfCarEntity.getCheckStatus())) {
			holder.llButton.setVisibility(View.GONE);
		}

		// In this adapter btReceive is the delete button; its confirm text asks about deleting the
		// car.
		holder.btReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog dlg = new AlertDialog.Builder(context)
						.create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_01);
				TextView tv = (TextView) window
						.findViewById(R.id.content_update);
				tv.setText("确认删除该该车辆吗？");

				Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
				bt1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
				bt2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// 删除车辆
						SharedPreferences sp = context.getSharedPreferences(
								"userCode", Context.MODE_PRIVATE);
						String userCode = sp.getString("userCode", null);
						deleteVehicle(userCode, selfCarEntity.getCarCode());
						// Closed immediately; the result arrives later through the handler in
						// deleteVehicle.
						dlg.cancel();
					}
				});
			}
		});

		holder.bt_updata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check status is tested again at click time, so for any status other than "2"
				// the click does nothing.
				if ("2".equals(selfCarEntity.getCheckStatus())) {
					Intent intent = new Intent();
					intent.setClass(context, AddSelfCarActivity.class);
					// Only the car number, under the key "carNo", is put in the intent; the entity
					// itself is not passed.
					intent.putExtra("carNo", selfCarEntity.getCarNo());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Child views found once per inflated row and reused on every bind.
	 */
	class viewHolder {
		private TextView carNo;
		private TextView carWeight;
		private TextView carKind;
		private TextView transportNum;
		private TextView axleNum;
		private TextView carLength;
		private TextView tvCarStatus;
		private TextView tvCheckStatus;
		private LinearLayout llButton;
		private LinearLayout llDelete;
		private LinearLayout llUpdata;
		private Button btReceive;
		private Button bt_updata;
	}

	/***
	 * 删除车辆接口
	 * 
	 * @param userCode
	 *            车主用户编号
	 * @param carCode
	 *            车辆编号
	 */
	private void deleteVehicle(String userCode, String carCode) {
		//展示加载动画
		mLoadingDialog = LoginUtils.setDialog_wait(context, "10");

		// When this check returns false, no request is sent.
		if (CommonUtils.getNetworkRequest(context)) {
			new LoginManager(context, true, "正在获取...").deleteVehicle(userCode,
					carCode, new AsyncHttpResponseHandler(context) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The reply must be JSON with a "msg" string. Otherwise JSONObject or
							// getString throws JSONException, the trace is printed and no toast
							// appears.
							try {
								String result = new String(responseBody);
								JSONObject json = new JSONObject(result);
								String msg = json.getString("msg");

								// msg is toasted for both accepted and refused replies. Only an
								// accepted reply broadcasts "refreshSelfCar", so a registered
								// receiver can reload the list.
								if (CommonMainParser.IsForNet(result)) {
									Intent intent = new Intent();
									intent.setAction("refreshSelfCar");
									context.sendBroadcast(intent);
								}
								MyToastView.showToast(msg,context);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}
					});
		}

	}

}
