/*
 * Binds a list of ReceiveEntity cars to receive_item rows that show the car, its owner and its
 * driver, plus an action button whose state comes from the crop status. With status "1" the button
 * reads "已冻结" and is not clickable. With status "0" the button reads "收纳" and opens a confirmation
 * dialog built from dialog_01. Confirming passes the row's car number, car code, driver name and
 * user code to submit, which reads the stored user code and, when CommonUtils.getNetworkRequest
 * allows it, creates a LoginManager with a progress message.
 */
package com.mimenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.ReceiveEntity;
import com.mimenex.manager.LoginManager;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;

/*
 * 收货列表适配器
 */
public class ReceiveAdapter extends BaseAdapter
{
	private Context	context;
	/**
	 * Set by submit from the "userCode" preference, and null when none is stored.
	 */
	private String userCode;
	private ArrayList<ReceiveEntity>list;

	/**
	 * The context must be an Activity, because submit casts it back to one.
	 */
	public ReceiveAdapter(Activity context,ArrayList<ReceiveEntity> list)
	{
		this.context = context;
		this.list=list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ReceiveEntity receiveEntity = list.get(position);
		// Only a fresh row is inflated and given a holder, and later binds reuse the holder from
		// the tag.
		if(convertView == null)
		{
			viewHolder vHolder = new viewHolder();
			convertView = View.inflate(context, R.layout.receive_item, null);
			vHolder.carNo = (TextView) convertView.findViewById(R.id.car_no);
			vHolder.carWeight = (TextView) convertView.findViewById(R.id.car_weight);
			vHolder.carKind = (TextView) convertView.findViewById(R.id.car_kind);
			vHolder.carOwnerName = (TextView) convertView.findViewById(R.id.car_owner_name);
			vHolder.carOwnerMobile = (TextView) convertView.findViewById(R.id.car_owner_mobile);
			vHolder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
			vHolder.driverMobile = (TextView) convertView.findViewById(R.id.driver_mobile);
			vHolder.btReceive = (Button) convertView.findViewById(R.id.bt_receive);
			vHolder.carLength = (TextView) convertView.findViewById(R.id.car_lenght);
			convertView.setTag(vHolder);
		}
		final viewHolder vHolder = (viewHolder) convertView.getTag();
		vHolder.carNo.setText(receiveEntity.getCarNo());
		vHolder.carWeight.setText(receiveEntity.getCarWeight());
		vHolder.carKind.setText(receiveEntity.getCarKind());
		vHolder.carOwnerName.setText(receiveEntity.getCarOwnerName());
		vHolder.carOwnerMobile.setText(receiveEntity.getCarOwnerMobile());
		vHolder.driverName.setText(receiveEntity.getDriverName());
		vHolder.driverMobile.setText(receiveEntity.getDriverMobile());
		vHolder.carLength.setText(receiveEntity.getCarLength());
		// The equals calls are written so a null status matches neither branch. Such a row, or any
		// status other than "0" or "1", keeps the button text, clickability and listener of the
		// row the view showed before.
		if ("1".equals(receiveEntity.getCropStatus()))
		{
			vHolder.btReceive.setText("已冻结");
			vHolder.btReceive.setClickable(false);
		}else if ("0".equals(receiveEntity.getCropStatus())) {
			vHolder.btReceive.setText("收纳");
			vHolder.btReceive.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// show() runs before setContentView so the alert's own layout is installed
					// first and is then replaced by dialog_01.
					final AlertDialog dlg= new AlertDialog.Builder(context).create();
					 dlg.show();
					 Window window = dlg.getWindow(); 
					 window.setContentView(R.layout.dialog_01);
					 TextView contentUpdate = (TextView) window.findViewById(R.id.content_update);
					 contentUpdate.setText("确认收纳?");
					 
					 Button button1 = (Button) window.findViewById(R.id.bt1_quxiao);
					 button1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					 Button button2 = (Button) window.findViewById(R.id.bt2_queding);
					 button2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The row's entity is final and captured at bind time, so the dialog
							// acts on the row that was tapped even after the view is recycled.
							submit(receiveEntity.getCarNo(),receiveEntity.getCarCode(),receiveEntity.getDriverName(),receiveEntity.getUserCode());
							dlg.cancel();
						}
					});
					 
				}
			});
		}
		return convertView;
	}	
	
	/**
	 * The row's user code arrives as entityUserCode, while the userCode field holds the logged-in
	 * value from preferences.
	 */
	private void submit(String carNo,String carCode,String driverName,String entityUserCode){
		 userCode=context.getSharedPreferences("userCode", Context.MODE_PRIVATE).getString("userCode",
					null);
		 // This cast is why the constructor takes an Activity.
		 if (CommonUtils.getNetworkRequest((Activity) context))
		{
			 LoginManager loginManager= new LoginManager(context, true, "正在获取...");
			 
			
		}
	}
	/**
	 * Caches one row's views so binding skips the findViewById lookups.
	 */
	class viewHolder
	{
		private TextView carNo, carWeight, carKind, carOwnerName,
		carOwnerMobile, driverName, driverMobile, carLength;
		private Button btReceive;
	} 
}
