/*
 * Binds a list of ReceiveEntity driver records to item_receivedrivers rows and lets the user
 * confirm, row by row, a receive or cancel-receive request to the server. The type string passed
 * at construction sets the mode: "2" gives cancel labels and hides the button bar for busy
 * drivers, and "1" picks the receive prompt and the success toast. getView reuses a viewHolder
 * kept in each row's tag and attaches a click listener that opens dialog_01. Confirming that
 * dialog calls submit, which reads the stored "userCode" preference, sends the request through
 * LoginManager and, when the reply is accepted, broadcasts "refreshDriver".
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
import android.widget.LinearLayout;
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

public class ReceiveDriverAdapter extends BaseAdapter {
	/**
	 * Declared as Context, but the only constructor takes an Activity, so this always holds one;
	 * submit relies on that when it casts it back to Activity for the network check.
	 */
	private Context context;
	private ArrayList<ReceiveEntity> list;
	/**
	 * Mode string from the caller. It is compared with "1" and "2" in getView, in the dialog and
	 * in submit, and it is also sent to the server as an argument of submitIndividualDriver.
	 */
	private String type;
	/**
	 * Overwritten from the "userCode" preference on every submit; it is null if that preference
	 * was never stored.
	 */
	private String userCode;
	
	  public ReceiveDriverAdapter(Activity context, ArrayList<ReceiveEntity> list,String type)
	    {
	        this.context = context;
	        this.list = list;
	        this.type = type;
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
	        // The position serves as the id; no field of the entity is used.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// Final so that the click listeners built below capture this position's driver.
	    	final ReceiveEntity receiveEntity = list.get(position);
	    	 // Child views are looked up only when a new row is inflated; a recycled row reuses
	    	 // the holder already stored in its tag.
	    	 if (convertView == null)
	         {
	             viewHolder  holder = new viewHolder();
	             convertView = View.inflate(context, R.layout.item_receivedrivers, null);
	             holder.driverIdCard = (TextView) convertView.findViewById(R.id.driverIdCard);
	             holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
	             holder.tvPractitionersCard = (TextView) convertView.findViewById(R.id.tvPractitionersCard);
	             holder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
	             holder.driverMobile = (TextView) convertView.findViewById(R.id.driver_mobile);
	             holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
	             holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
	             holder.llButton = (LinearLayout) convertView.findViewById(R.id.llButton);
	             holder.llCarCode = (LinearLayout) convertView.findViewById(R.id.llCarCode);
	             holder.btReceive = (Button) convertView.findViewById(R.id.bt_receive);
	              convertView.setTag(holder);
	         }
	    	 
	    	 // Read back from the tag in both cases, so fresh and recycled rows are filled the
	    	 // same way.
	    	 final viewHolder  holder = (viewHolder) convertView.getTag();
	         
	    	 holder.driverIdCard.setText(receiveEntity.getDriverIdCard());
	    	 holder.tvAddress.setText(receiveEntity.getDriverAddress());
	    	 holder.tvPractitionersCard.setText(receiveEntity.getPractitionersCard());
	    	 holder.driverName.setText(receiveEntity.getDriverName());
	    	 holder.driverMobile.setText(receiveEntity.getDriverMobile());
	    	 // Only an exact empty string hides the car row. A null car number takes the visible
	    	 // branch, because "".equals(null) is false.
	    	 if(!"".equals(receiveEntity.getCarNo())){
	    		 holder.llCarCode.setVisibility(View.VISIBLE);
	    		 holder.tvCarNo.setText(receiveEntity.getCarNo());
	    	 }else{
	    		 holder.llCarCode.setVisibility(View.GONE);
	    	 }
	    	 
	    	 // Driver status "2" marks the row frozen: its button is disabled (the listener set below
	    	 // makes any button clickable again). "1" and "0" set the status text and the button
	    	 // bar's visibility. A recycled row first gets the layout's "收纳" back, enabled.
	    	 holder.btReceive.setText("收纳");
	    	 holder.btReceive.setEnabled(true);
	    	 if("2".equals(receiveEntity.getDriverStatus())){
	    		 holder.btReceive.setText("已冻结");
	    		 holder.btReceive.setEnabled(false);
	    		 holder.status.setText("被冻结");
	    		 holder.llButton.setVisibility(View.VISIBLE);
	    	 }else if("1".equals(receiveEntity.getDriverStatus())){
	    		 holder.status.setText("忙碌");
	    		 if("2".equals(type)){
	    			 holder.llButton.setVisibility(View.GONE);
	    		 }else{
	    			 holder.llButton.setVisibility(View.VISIBLE);
	    		 }
	    	 }else if("0".equals(receiveEntity.getDriverStatus())){
	    		 holder.status.setText("空闲");
	    		 holder.llButton.setVisibility(View.VISIBLE);
	    	 }
	    	 
	    	 // This runs after the status branch, so in type "2" the cancel label replaces the
	    	 // frozen label too; a frozen row's button stays disabled.
	    	 if("2".equals(type)){
	    		 holder.btReceive.setText("取消收纳");  
	    	 }
	    	 
	    	 // Each bind replaces the listener from the row's previous use, so a click always acts
	    	 // on the entity for the current position.
	    	 holder.btReceive.setOnClickListener(new OnClickListener() {
	    		 
					@Override
					public void onClick(View v) {
						 // The dialog is shown first so the AlertDialog has built its window;
						 // setting dialog_01 afterwards replaces the default content.
						 final AlertDialog dlg = new AlertDialog.Builder(context).create();  
						 dlg.show();  
						 Window window = dlg.getWindow(); 
						 window.setContentView(R.layout.dialog_01);
						 TextView tv = (TextView) window.findViewById(R.id.content_update); 
						 // Type "1" gets the receive prompt; every other value, "2" included, gets
						 // the cancel prompt.
						 if("1".equals(type)){
							 tv.setText("确认收纳?"); 
						 }else{
							 tv.setText("确认取消收纳?"); 
						 }
						 
						 
		                   Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao); 
		                   bt1.setOnClickListener(new OnClickListener() { 
		                   public void onClick(View v) { 
		                   dlg.cancel(); 
		                   }
		                    }); 
		                   Button bt2 = (Button) window.findViewById(R.id.bt2_queding); 
		                   bt2.setOnClickListener(new OnClickListener() { 
		                   public void onClick(View v) { 
		                	  // The driver's code and user type come from the row's entity, and
		                	  // the mode comes from the adapter. The dialog closes right away and
		                	  // does not wait for the reply.
		                	  submit(receiveEntity.getUserCode(),receiveEntity.getUserType(),type);
		                	  
		                      dlg.cancel(); 
		                   }
		                    }); 
					}
				});
	    	 
	    	 
	         return convertView;
	    }
	    
	    /**
	     * The type parameter shadows the field of the same name; it is final so the response
	     * handler can read it.
	     */
	    private void submit(String driverCode,String driverType,final String type) {
	    	SharedPreferences sp = context.getSharedPreferences("userCode",
					Context.MODE_PRIVATE);
			userCode = sp.getString("userCode", null);

			// When this check returns false, no request is sent.
			if (CommonUtils.getNetworkRequest((Activity) context)) {
				new LoginManager(context, true, "正在获取...")
						.submitIndividualDriver(userCode, driverCode,driverType,type,new AsyncHttpResponseHandler(context) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Decoded with the platform's default charset.
								String result = new String(responseBody);
								// The network check is repeated inside the callback. If it fails
								// at that point, the reply is dropped without a toast.
								if (CommonUtils
										.getNetworkRequest(context)) {
									// An accepted reply toasts a message chosen by mode and
									// broadcasts "refreshDriver" so that a registered receiver can
									// reload. Any other reply toasts the text that
									// getServierInfosParser extracts from it.
									if (CommonMainParser.IsForNet(result)) {
										if("1".equals(type)){
											MyToastView.showToast("收纳成功",context);
										}else{
											MyToastView.showToast("已取消收纳",context);
										}
										 
										Intent intent = new Intent();//创建Intent对象
										intent.setAction("refreshDriver");
										// With a null permission, any receiver registered for this
										// action gets the broadcast.
										context.sendBroadcast(intent, null); //发送广播
										
									} else {
										MyToastView.showToast(CommonMainParser.getServierInfosParser(result),context); 
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// Only a generic failure toast is shown; the status code and the
								// body are not inspected.
								super.onFailure(statusCode, headers,
										responseBody, error);
								MyToastView.showToast("访问网络失败，请稍后再试 ",context); 
							}

							@Override
							public void onFinish() {
								super.onFinish();

							}
						});
			}
		}
	    
	    /**
	     * Holds the row's child views so findViewById runs once per inflated row instead of on
	     * every bind.
	     */
	    class viewHolder {
	    	private TextView driverIdCard;
	    	private TextView tvAddress;
	    	private TextView tvPractitionersCard;
	    	private TextView driverName;
	    	private TextView driverMobile;
	    	private TextView status;
	    	private TextView tvCarNo;
	    	private LinearLayout llButton;
	    	private LinearLayout llCarCode;
	    	private Button btReceive;
	    }
}
