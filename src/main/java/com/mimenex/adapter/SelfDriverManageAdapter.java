/*
 * Binds SelfDriverEntity records to item_drivermanage rows, showing each driver's identity card,
 * address, qualification certificate, name, phone and car number. A driver status and a check
 * status decide which buttons appear. The delete button opens dialog_01; confirming it reads the
 * "userCode" preference and calls deleteDriver with the driver's user code. deleteDriver shows a
 * wait dialog, sends the request through LoginManager, toasts the reply's msg field and broadcasts
 * "refreshSelfDriver" when the reply is accepted. The edit button opens AddSelfDriverActivity with
 * the driver's phone number.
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

import com.mimenex.activity.AddSelfDriverActivity;
import com.mimenex.activity.R;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.SelfDriverEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfDriverManageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Indexed directly by the row position in getItem and getView, so its size must match what
	 * getCount last reported to the list view.
	 */
	private List<SelfDriverEntity> selfDriverEntities;
	/**
	 * Replaced by each deleteDriver call and dismissed in that request's onFinish.
	 */
	private LoadingDialog mLoadingDialog;

	public SelfDriverManageAdapter(Context context,
			List<SelfDriverEntity> selfDriverEntities) {
		this.context = context;
		this.selfDriverEntities = selfDriverEntities;
	}

	@Override
	public int getCount() {
		return selfDriverEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return selfDriverEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that the delete and edit listeners capture this position's driver.
		final SelfDriverEntity selfDriverEntity = selfDriverEntities
				.get(position);
		// Views are looked up only when a new row is inflated; a recycled row reuses the holder
		// already stored in its tag.
		if (convertView == null) {
			viewHolder holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_drivermanage,
					null);
			holder.driverIdCard = (TextView) convertView
					.findViewById(R.id.driverIdCard);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvPractitionersCard = (TextView) convertView
					.findViewById(R.id.tvPractitionersCard);
			holder.driverName = (TextView) convertView
					.findViewById(R.id.driver_name);
			holder.driverMobile = (TextView) convertView
					.findViewById(R.id.driver_mobile);
			holder.tvDriverStatus = (TextView) convertView
					.findViewById(R.id.tvDriverStatus);
			holder.tvCheckStatus = (TextView) convertView
					.findViewById(R.id.tvCheckStatus);
			holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
			holder.llButton = (LinearLayout) convertView
					.findViewById(R.id.llButton);
			holder.llCarCode = (LinearLayout) convertView
					.findViewById(R.id.llCarCode);
			holder.bt_updata = (Button) convertView
					.findViewById(R.id.bt_updata);

			holder.btReceive = (Button) convertView
					.findViewById(R.id.bt_receive);

			holder.llButton = (LinearLayout) convertView
					.findViewById(R.id.llButton);
			holder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.llDelete);
			holder.llUpdata = (LinearLayout) convertView
					.findViewById(R.id.llUpdata);
			convertView.setTag(holder);
		}

		// Read back from the tag for fresh and recycled rows alike.
		final viewHolder holder = (viewHolder) convertView.getTag();

		holder.driverIdCard.setText(selfDriverEntity.getIdCard());
		holder.tvAddress.setText(selfDriverEntity.getAddress());
		holder.tvPractitionersCard.setText(selfDriverEntity.getQualifCertif());
		holder.driverName.setText(selfDriverEntity.getUserName());
		holder.driverMobile.setText(selfDriverEntity.getPhone());

		// Set even when empty. An empty car number also feeds the edit rule for checked drivers
		// below.
		holder.tvCarNo.setText(selfDriverEntity.getCarNo());

		// Driver status "0" and "9" show the delete block, while "1" hides it; all three show the
		// button bar, and any other value sets nothing here.
		if ("0".equals(selfDriverEntity.getUserStatus())) {
			holder.tvDriverStatus.setText("空闲");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.VISIBLE);
		} else if ("1".equals(selfDriverEntity.getUserStatus())) {
			holder.tvDriverStatus.setText("忙碌");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.GONE);
		} else if ("9".equals(selfDriverEntity.getUserStatus())) {
			holder.tvDriverStatus.setText("已冻结");
			holder.llButton.setVisibility(View.VISIBLE);
			holder.llDelete.setVisibility(View.VISIBLE);
		}

		if ("0".equals(selfDriverEntity.getCheckStatus())) {

			holder.tvCheckStatus.setText("未审核");
			holder.llUpdata.setVisibility(View.GONE);
		} else if ("1".equals(selfDriverEntity.getCheckStatus())) {
			holder.tvCheckStatus.setText("已审核");
			// A checked driver can be edited only while idle and without a car. A checked driver
			// with status "0" and car number "" gets the edit block; the same driver with any
			// non-empty or null car number does not.
			if ("0".equals(selfDriverEntity.getUserStatus())
					&& "".equals(selfDriverEntity.getCarNo())) {
				holder.llUpdata.setVisibility(View.VISIBLE);
			} else {
				holder.llUpdata.setVisibility(View.GONE);
			}

		} else if ("2".equals(selfDriverEntity.getCheckStatus())) {
			// A rejected driver always shows the edit block, whatever the driver status.
			holder.tvCheckStatus.setText("未通过");
			holder.llUpdata.setVisibility(View.VISIBLE);
		}

		// Applied last, so it overrides the VISIBLE settings above: a busy, checked driver shows
		// no buttons at all, and a busy rejected driver keeps the bar with only the edit block.
		if ("1".equals(selfDriverEntity.getUserStatus())
				&& "1".equals(selfDriverEntity.getCheckStatus())) {
			holder.llButton.setVisibility(View.GONE);
		}

		// In this adapter btReceive is the delete button; its confirm text asks about deleting the
		// driver.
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
				tv.setText("确认删除该司机吗？");

				Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
				bt1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
				bt2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// 删除
						SharedPreferences sp = context.getSharedPreferences(
								"userCode", Context.MODE_PRIVATE);
						// The owner code is read when the user confirms; it is null if the
						// preference was never stored.
						String userCode = sp.getString("userCode", null);
						// The owner is identified by the stored preference and the driver by its
						// user code. The dialog closes right after, without waiting for the reply.
						deleteDriver(userCode, selfDriverEntity.getUserCode());
						dlg.cancel();
					}
				});

			}
		});

		// Nothing is checked at click time; which rows can reach this button is decided only by
		// llUpdata's visibility above.
		holder.bt_updata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddSelfDriverActivity.class);
				// The driver is passed by phone number under the key "phone"; the entity itself is
				// not passed.
				intent.putExtra("phone", selfDriverEntity.getPhone());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/***
	 * 删除司机接口
	 * 
	 * @param userCode
	 *            车主用户编号
	 * @param driverCode
	 *            司机用户编号
	 */
	private void deleteDriver(String userCode, String driverCode) {
		// 展示加载动画
		mLoadingDialog = LoginUtils.setDialog_wait(context, "10");
		// When this check returns false, no request is sent.
		if (CommonUtils.getNetworkRequest(context)) {
			new LoginManager(context, true, "正在获取...").deleteDriver(userCode,
					driverCode, new AsyncHttpResponseHandler(context) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The reply must be JSON with a "msg" string. Otherwise a
							// JSONException is caught, its trace is printed and no toast appears.
							try {
								String result = new String(responseBody);
								JSONObject json = new JSONObject(result);
								String msg = json.getString("msg");

								// msg is toasted for both accepted and refused replies. Only an
								// accepted reply broadcasts "refreshSelfDriver" for a registered
								// receiver to reload.
								if (CommonMainParser.IsForNet(result)) {
									Intent intent = new Intent();
									intent.setAction("refreshSelfDriver");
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
							// Dismisses the wait dialog created at the start of deleteDriver,
							// whatever the outcome of the request.
							mLoadingDialog.dismiss();
						}
					});
		}

	}

	/**
	 * Child views found once per inflated row and reused on every bind.
	 */
	class viewHolder {
		private TextView driverIdCard;
		private TextView tvAddress;
		private TextView tvPractitionersCard;
		private TextView driverName;
		private TextView driverMobile;
		private TextView tvDriverStatus;
		private TextView tvCheckStatus;
		private TextView tvCarNo;
		private LinearLayout llButton;
		private LinearLayout llCarCode;
		private Button btReceive;
		private Button bt_updata;
		private LinearLayout llDelete;
		private LinearLayout llUpdata;
	}

}
