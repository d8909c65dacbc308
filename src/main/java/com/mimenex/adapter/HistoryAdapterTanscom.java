/*
 * Binds a list of transport orders (TransEntity) to rows of the transport_carrier layout. getView
 * reuses each row's views through a tag holder and fills in the route, order, car, driver and
 * shipper text. It also wires four actions: a call dialog on the phone icon, a details page on the
 * row, an arrival page on the status button when status is "5", and a dispatch details page when
 * some weight has already been dispatched. Each page it opens gets the row's entity in a Bundle
 * under the key "tran".
 */
package com.mimenex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.activity.CarrierDetailsActivity;
import com.mimenex.activity.DaoHuoActivity;
import com.mimenex.activity.DispatchDetailsActivity;
import com.mimenex.activity.R;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.entity.Car;
import com.mimenex.entity.Driver;
import com.mimenex.entity.TransEntity;
import com.mimenex.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapterTanscom extends BaseAdapter {
	private Context context;
	private List<TransEntity> list;
	private TextView driver_phone;
	private TextView order_number;
	private String itemTotalWeight;
	private String itemRemainWeight;
	private String itemRemainQuantity;
	private String quantity;
	private String weight;
	private EditText trans_weight;
	private EditText  trans_carnum;
	private Spinner carSpiner;
	private Spinner driverSpiner;
	private ArrayList<Driver> drivers;
	private ArrayList<Car> cars;
	private String[] carDatas;
	private String[] driversDatas;
	private String carNo;
	private String driverName;
	private String phone;
	private String carCode;
	private String driverCode;
	private String transOrderCode;
	private String residual_weight;
	private LoadingDialog mLoadingDialog;
	private String userCode;

	/**
	 * Keeps the caller's list object itself, so changes made to it show up after
	 * notifyDataSetChanged.
	 */
	public HistoryAdapterTanscom(Context context, ArrayList<TransEntity> list) {
		this.context = context;
		this.list = list;

	}

	/**
	 * Leaves context and list null; getCount, getItem and getView all read list, so calling them
	 * on an instance built this way throws NullPointerException.
	 */
	public HistoryAdapterTanscom() {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return i;
	}





	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final viewHolder holder;
		final TransEntity tran = list.get(i);
		// A null convertView means no recycled row is available, so a new one is inflated, its
		// views are looked up once and the holder is kept in the tag; otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.transport_carrier,
					null);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.to = (TextView) convertView.findViewById(R.id.to);
			holder.home = (TextView) convertView.findViewById(R.id.home);
			holder.tvTransOrder = (TextView) convertView
					.findViewById(R.id.tvTransOrder);
			holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
			holder.tvDriverName = (TextView) convertView
					.findViewById(R.id.tvDriverName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvOutTime = (TextView) convertView
					.findViewById(R.id.tvOutTime);
			holder.Shipper = (TextView) convertView.findViewById(R.id.Shipper);
			holder.item_transcom = (LinearLayout) convertView
					.findViewById(R.id.item_transportcarrier);

			holder.phone = (ImageView) convertView.findViewById(R.id.phone);
			holder.Dispatch = (Button) convertView.findViewById(R.id.Dispatch);
			holder.Dispatch_detail = (Button) convertView
					.findViewById(R.id.Dispatch_detail);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.from.setText(tran.getPutGoodsPlace());
		holder.to.setText(tran.getTargetPlace());
		holder.home.setText(tran.getWarehouseName());

		holder.tvTransOrder.setText(tran.getTransOrderDetailNo());
		holder.tvCarNo.setText(tran.getCarNo());

		holder.tvDriverName.setText(tran.getDriverName());
		holder.tvPhone.setText(tran.getPhone());
		holder.tvOutTime.setText(tran.getOutTime());
		holder.tvTime.setText("出厂时间：");
		// Both weight strings are kept in fields only for the comparison further down in this same
		// call, and each call overwrites them before they are used.
		residual_weight = tran.getItemRemaindWeight();
		itemTotalWeight = tran.getItemTotalWeight();
		holder.Shipper.setText(tran.getPubUser());
		//打电话操作
		holder.phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is shown first and its window content is then replaced with
				// dialog_05, so its buttons are looked up in that window and not in the row.
				final AlertDialog dlg = new AlertDialog.Builder(context).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_05);
				TextView tvContent = (TextView) window.findViewById(R.id.content_phone);
				tvContent.setText(tran.getRecordUserMoblie());


				Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
				bt1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
				bt2.setOnClickListener(new OnClickListener() {
					private String phones;

					@Override
					public void onClick(View v) {
						// The number is read again from the same entity at click time and dialed
						// with ACTION_CALL, which starts the call without a further prompt and
						// needs the CALL_PHONE permission.
						phones = tran.getRecordUserMoblie();
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ phones));
						context.startActivity(intent);
					}
				});

			}
		});
		// 点击一个区域跳转到另一个界面
		holder.item_transcom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The entity goes into the Bundle through putSerializable, so TransEntity must
				// stay Serializable.
				Intent intent = new Intent(context,
						CarrierDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tran", tran);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});



		// 判断所处的状态显示按钮
		if(tran.getStatus().equals("4")){
			holder.Dispatch.setText("实提未确认");
			holder.Dispatch.setClickable(false);
		}
		// This chain is separate from the "4" check above, and no value matches both, so each row
		// gets at most one label; a null status throws NullPointerException at these equals calls.
		if(tran.getStatus().equals("5")){
			holder.Dispatch.setText("实提已确认");
			holder.Dispatch.setClickable(false);
		}else if(tran.getStatus().equals("2")){
			holder.Dispatch.setText("已完成");
			holder.Dispatch.setClickable(false);
		}else if(tran.getStatus().equals("9")){
			holder.Dispatch.setText("调度已撤销");
			holder.Dispatch.setClickable(false);
		}else if(tran.getStatus().equals("1")){
			holder.Dispatch.setText("已实提");
			holder.Dispatch.setClickable(false);
		}


		// 实提已确认状态点击跳转到到货页面
		if

		(tran.getStatus().equals("5")) {
			// setOnClickListener makes the button clickable again, so for status "5" the
			// setClickable(false) above is undone and a tap opens the arrival page.
			holder.Dispatch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//记录撤销按钮不可见
					SharedPreferencesUtil.getInstanceSharedUtils().save_destoryVisible(false, context);

					Intent intent = new Intent(context, DaoHuoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tran", tran);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		// 已有调度时显示调度单明细
		if (Double.parseDouble(itemTotalWeight)!=Double.parseDouble(residual_weight)) {
			holder.Dispatch_detail.setText("调度单明细");
			holder.Dispatch_detail.setOnClickListener(new OnClickListener() {

				// 跳转到界面明细
				@Override
				public void onClick(View v) {
					//记录撤销按钮不可见
					SharedPreferencesUtil.getInstanceSharedUtils().save_destoryVisible(false, context);
					Intent intent = new Intent(context, DispatchDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tran", tran);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			});
		} else {
			holder.Dispatch_detail.setText("没有调度单");
			holder.Dispatch_detail.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Caches the views of one inflated row so findViewById runs only when the row is first
	 * created; getView fills only the fields it looks up, and the rest stay null.
	 */
	class viewHolder {
		TextView from, to, home, status, type, measurement, time,
				Total_weight, Residual_weight, Total_quantity,
				Residual_quantity, Total_Price, Unit_Price, text_pricetype,
				tvTransOrder, tvCarNo, tvDriverName, tvPhone, tvTime,
				tvOutTime, Shipper;
		ImageView phone;
		Button Dispatch, Dispatch_detail;
		LinearLayout item_transcom;
	}
}
