/*
 * Lists the drivers received by the current user, with a search over car number, driver name and
 * owner name. onCreate runs a first query while all three filters are still null. The search
 * button reruns the query with the typed values and keeps them in fields. A receiver registered
 * for the "Operation" broadcast repeats the last query with those stored filters, and onDestroy
 * unregisters it. Each successful reply rebuilds the list and sets a new adapter.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenex.adapter.HavReceiveAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.entity.ReceiveEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HavReceiveActivity extends BaseActivity {
	private RelativeLayout rg_left;
	private TextView tv_text;
	private String userCode;
	private TextView carNo;
	private TextView driverName;
	private TextView owner;
	private Button search;
	private ListView llReceive;
	private HavReceiveAdapter receiveAdapter;
	/**
	 * Rebuilt from scratch on each successful response.
	 */
	private ArrayList<ReceiveEntity> receives;
	/**
	 * Last search filters; null until the first search, and reused by the broadcast-triggered
	 * refresh.
	 */
	private String ownerName;
	private String carNumber;
	private String driver;
	private MyReceiver receiver;
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.havreceive);
		SharedPreferences sp = getSharedPreferences("userCode",MODE_PRIVATE);
		userCode = sp.getString("userCode",null);
		initView();
		// Runs before any search, so all three filters passed here are null.
		queryDrivers(carNumber,driver,ownerName);
		addListener();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("Operation");
		registerReceiver(receiver, intentFilter);
	}
	
	private void initView() {
		View title=findViewById(R.id.receive);
		tv_text=(TextView) title.findViewById(R.id.actionbar_text);
		tv_text.setText("已收纳车辆");
		rg_left=(RelativeLayout) title.findViewById(R.id.onclick_layout_left);
		carNo = (TextView) findViewById(R.id.car_no);
		driverName = (TextView) findViewById(R.id.driver_name);
		owner = (TextView) findViewById(R.id.owner);
		search = (Button) findViewById(R.id.search);
		llReceive = (ListView) findViewById(R.id.ll_receive);
		
	}
	
	private void addListener() {
		rg_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search needs at least one non-empty field; only when all three are empty does
				// a toast appear instead of a query.
				if("".equals(carNo.getText().toString()) && "".equals(driverName.getText().toString()) && "".equals(owner.getText().toString())){
					Toast.makeText(HavReceiveActivity.this, "请填写至少一条搜索信息", Toast.LENGTH_SHORT).show();
				}else if(carNo.getText().toString() == null && driverName.getText().toString() == null && owner.getText().toString() == null){
					Toast.makeText(HavReceiveActivity.this, "请填写至少一条搜索信息", Toast.LENGTH_SHORT).show();
				}else{
					carNumber = carNo.getText().toString();
					driver = driverName.getText().toString();
					ownerName = owner.getText().toString();
					queryDrivers(carNumber,driver,ownerName);
				}
			}
		});
	}
	
	/**
	 * The parameters shadow the fields of the same names, so inside this method carNo and driver
	 * are the passed strings.
	 */
	private void queryDrivers(String carNo,String driver,String ownerName) {
		if(CommonUtils.getNetworkRequest(HavReceiveActivity.this)){
			// The loading dialog from setDialog_wait is dismissed in onFinish.
			LoginManager mLoginManager=new LoginManager(HavReceiveActivity.this, true, "正在获取...");
			mLoadingDialog= LoginUtils.setDialog_wait(HavReceiveActivity.this, "10");//获取中
			mLoginManager.getIndividualDriver(userCode,carNo,driver, ownerName,new AsyncHttpResponseHandler(HavReceiveActivity.this){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					String result=new String(response);
					// Expects a result.drivers array. Each element becomes a ReceiveEntity, with
					// "userName" stored as driver name, "phone" as driver mobile and "status" as
					// crop status.
					if(CommonMainParser.IsForNet(result)){
						try {
							JSONObject object1 = new JSONObject(result);
							JSONObject object = object1.getJSONObject("result");
							JSONArray array = object.getJSONArray("drivers");
							receives = new ArrayList<ReceiveEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								ReceiveEntity receive = new ReceiveEntity();
								receive.setCarNo(CommonUtils.getStringNodeValue(jsonObject, "carNo"));
								receive.setCarCode(CommonUtils.getStringNodeValue(jsonObject, "carCode"));
								receive.setCarWeight(CommonUtils.getStringNodeValue(jsonObject, "carWeight"));
								receive.setCarKind(CommonUtils.getStringNodeValue(jsonObject, "carKind"));
								receive.setCarLength(CommonUtils.getStringNodeValue(jsonObject, "carLength"));
								receive.setCarOwnerName(CommonUtils.getStringNodeValue(jsonObject, "carOwnerName"));
								receive.setCarOwnerMobile(CommonUtils.getStringNodeValue(jsonObject, "carOwnerMobile"));
								receive.setDriverName(CommonUtils.getStringNodeValue(jsonObject, "userName"));
								receive.setUserCode(CommonUtils.getStringNodeValue(jsonObject, "userCode"));
								receive.setDriverMobile(CommonUtils.getStringNodeValue(jsonObject, "phone"));
								receive.setCropStatus(CommonUtils.getStringNodeValue(jsonObject, "status"));
								receives.add(receive);
							}
							setAdapter(receives);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// On failure the server message is shown as a toast.
						String errMsg=CommonMainParser.getServierInfosParser(result);
						Toast.makeText(HavReceiveActivity.this, errMsg, Toast.LENGTH_SHORT).show();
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

	/**
	 * Inner class so it can read the activity's stored filters; each "Operation" broadcast reruns
	 * the last query.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			queryDrivers(carNumber, driver, ownerName);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);// 取消注册的广播
	}
	/**
	 * A new adapter is created for each result set, replacing the old one.
	 */
	private void setAdapter(ArrayList<ReceiveEntity> receives2) {
		receiveAdapter = new HavReceiveAdapter(HavReceiveActivity.this, receives2);
		llReceive.setAdapter(receiveAdapter);
	}
}
