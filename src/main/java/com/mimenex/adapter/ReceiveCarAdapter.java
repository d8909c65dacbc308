/*
 * Lists cars as item_receivecar rows in one of two modes set by type: "1" to accept a car (收纳) or
 * "2" to cancel an acceptance. The status label comes from the car status, and the mode decides
 * the button's text, whether it is enabled and whether it is visible. Tapping the button opens a
 * confirmation dialog, and confirming calls acceptCar with the row's car code. acceptCar sends the
 * stored user code, the car code and the type through LoginManager.acceptCar. On success it shows
 * a toast and broadcasts "refreshCars"; otherwise it shows the server's message or a network
 * failure toast.
 */
package com.mimenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.ReceiveEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.List;

import org.apache.http.Header;

/*
 * 收车列表适配器
 * （新增收车、取消收车）
 */
public class ReceiveCarAdapter extends BaseAdapter
{
	private Context	context;
	private List<ReceiveEntity>receiveEntities;
	/**
	 * type is both the display mode and the value sent to the server. userCode is read in
	 * acceptCar.
	 */
	private String type,userCode;

	/**
	 * acceptCar casts the context to Activity, so an Activity has to be passed here.
	 */
	public ReceiveCarAdapter(Context context,List<ReceiveEntity> receiveEntities,String type)
	{
		this.context = context;
		this.receiveEntities=receiveEntities;
		this.type = type;
	}

	@Override
	public int getCount()
	{
		return receiveEntities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return receiveEntities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ReceiveEntity receiveEntity = receiveEntities.get(position);
		if(convertView == null)
		{
			viewHolder vHolder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_receivecar, null);
			vHolder.carNo = (TextView) convertView.findViewById(R.id.car_no);
			vHolder.carWeight = (TextView) convertView.findViewById(R.id.car_weight);
			vHolder.carKind = (TextView) convertView.findViewById(R.id.car_kind);
			vHolder.transportNum = (TextView) convertView.findViewById(R.id.transportNum);
			vHolder.corpName = (TextView) convertView.findViewById(R.id.corpName);
			vHolder.axleNum= (TextView) convertView.findViewById(R.id.axleNum);
			vHolder.tvStatus= (TextView) convertView.findViewById(R.id.tvStatus);
			vHolder.btReceive = (Button) convertView.findViewById(R.id.bt_receive);
			vHolder.carLength = (TextView) convertView.findViewById(R.id.car_lenght);
			vHolder.llButton = (LinearLayout) convertView.findViewById(R.id.llButton);
			convertView.setTag(vHolder);
		}
		final viewHolder vHolder = (viewHolder) convertView.getTag();
		vHolder.carNo.setText(receiveEntity.getCarNo());
		vHolder.carWeight.setText(receiveEntity.getCarWeight());
		vHolder.carKind.setText(receiveEntity.getCarKind());
		vHolder.transportNum.setText(receiveEntity.getTransportNum());
		vHolder.corpName.setText(receiveEntity.getCorpName());
		vHolder.axleNum.setText(receiveEntity.getAxleNum());
		vHolder.carLength.setText(receiveEntity.getCarLength());
		// A status of null, or any value other than "0" or "1", is shown as "已冻结".
		if ("0".equals(receiveEntity.getCarStatus())) {
			vHolder.tvStatus.setText("空闲"); 
		}else if ("1".equals(receiveEntity.getCarStatus())) {
			vHolder.tvStatus.setText("满载");
		}else {
			vHolder.tvStatus.setText("已冻结"); 
		}
		// In accept mode a frozen car's button reads "已冻结" and is disabled (the listener set below
		// makes any button clickable again). Other rows get the layout's "收纳" back.
		if ("1".equals(type)) {
			vHolder.btReceive.setText("收纳");
			vHolder.btReceive.setEnabled(true);
			if ("0".equals(receiveEntity.getCarStatus())) {
				vHolder.tvStatus.setText("空闲"); 
			}else if ("1".equals(receiveEntity.getCarStatus())) {
				vHolder.tvStatus.setText("满载");
			}else {
				vHolder.btReceive.setText("已冻结");
				vHolder.btReceive.setEnabled(false);
			}
		}else if ("2".equals(type)) {
			vHolder.btReceive.setText("取消收纳");
			if ("0".equals(receiveEntity.getCarStatus())) {
				vHolder.btReceive.setVisibility(View.VISIBLE);
				vHolder.llButton.setVisibility(View.VISIBLE);
			}else {
				vHolder.llButton.setVisibility(View.GONE);
				vHolder.btReceive.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on every bind so it captures this row's entity and never a
		// previous row's.
		vHolder.btReceive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final AlertDialog dlg= new AlertDialog.Builder(context).create();
				 dlg.show();
				 Window window = dlg.getWindow(); 
				 window.setContentView(R.layout.dialog_01);
				 TextView contentUpdate = (TextView) window.findViewById(R.id.content_update);
				 // Any type other than "1" gets the cancel wording.
				 if ("1".equals(type)) {
					 contentUpdate.setText("确认收纳?");
				}else {
					 contentUpdate.setText("确认取消收纳?");
				}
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
						// Only the car code is passed; the mode comes from the type field.
						acceptCar(receiveEntity.getCarCode());
						dlg.cancel();
					}
				});
				 
			}
		});
		
		return convertView;
	}	
	
	private void acceptCar(String carCode){
		 // Read again on each call, so a later login is picked up. If nothing is stored it is
		 // null.
		 userCode=context.getSharedPreferences("userCode", Context.MODE_PRIVATE).getString("userCode",null);
		 if (CommonUtils.getNetworkRequest((Activity) context))
		{
			 LoginManager loginManager= new LoginManager(context, true, "正在获取...");
			 loginManager.acceptCar(userCode, carCode,type, new AsyncHttpResponseHandler(context) {
 					
 					@Override
 					public void onSuccess(int statusCode, Header[] headers,byte[] arg2) {
 						// The response bytes are decoded with the platform's default charset.
 						String result = new String(arg2);
 						// The network is checked again when the response arrives. If that check
 						// fails, the result is dropped without a toast.
 						if (CommonUtils.getNetworkRequest(context)) {
 							
							// IsForNet decides whether the server accepted the request. If not,
							// getServierInfosParser supplies the message shown to the user.
							if (CommonMainParser.IsForNet(result)) {
								if ("1".equals(type)) {
									MyToastView.showToast("收纳成功", context);
								}else {
									MyToastView.showToast("已取消收纳", context);
								}
								
								// A broadcast with the "refreshCars" action and no permission lets
								// a screen that listens for it reload its car list.
								Intent intent=new Intent();
								intent.setAction("refreshCars");
								context.sendBroadcast(intent,null);
							}else {
								MyToastView.showToast(CommonMainParser.getServierInfosParser(result), context);
							}	
						}
 						
 					}

 					@Override
 					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
 						// The base handler runs first, then the user gets a generic
 						// network-failure toast.
 						super.onFailure(arg0, arg1, arg2, arg3);
 						MyToastView.showToast("访问网络失败，请稍后再试 ", context);
 					}

 					@Override
 					public void onFinish() {
 						super.onFinish();
 					}
 				});
			
		}
	}
	/**
	 * Holds one row's views, including llButton, whose visibility follows the button's in cancel
	 * mode.
	 */
	class viewHolder
	{
		private TextView carNo, carWeight, carKind, transportNum,
		corpName, axleNum, carLength,tvStatus;
		private Button btReceive;
		private LinearLayout llButton;
	} 
}
