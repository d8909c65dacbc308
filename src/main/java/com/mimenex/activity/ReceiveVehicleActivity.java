/*
 * Searches for drivers and their vehicles by plate number, driver name or owner, and shows the
 * matches in a list. The search button checks that at least one field is filled, then calls
 * submit, which shows a wait dialog and sends the three texts with the stored user code through
 * LoginManager. A successful reply is parsed into ReceiveEntity objects and handed to setAdapter.
 * A broadcast with action "action_delete_top" reruns the same query while the activity is alive.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenex.adapter.ReceiveAdapter;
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

public class ReceiveVehicleActivity extends BaseActivity {
	private TextView tv_text;
	private RelativeLayout rg_left;
	private ListView ll_receive;
	private EditText car_no;
	private EditText driver_name;
	private EditText owner;
	private Button search;
	private ReceiveAdapter receiveAdapter;
	private ArrayList<ReceiveEntity> receives;
	private String userCode;
	private MyReceiver receiver;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_vehicle);
		// Read once at creation from private preferences; when no value is stored it stays null,
		// and that null is passed to every query.
		SharedPreferences sp = getSharedPreferences("userCode", MODE_PRIVATE);
		userCode = sp.getString("userCode", null);
		initView();
		addListener();
		/** 注册更新数据广播 */
		receiver = new MyReceiver();
		// Registration follows initView, so a broadcast can't reach submit before the text fields
		// and list exist; onDestroy unregisters this same receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_top");
		registerReceiver(receiver, filter);
	}

	private void initView() {
		View view = findViewById(R.id.receive);
		tv_text = (TextView) view.findViewById(R.id.actionbar_text);
		tv_text.setText("收纳车辆");
		rg_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);
		car_no = (EditText) findViewById(R.id.car_no);
		driver_name = (EditText) findViewById(R.id.driver_name);
		owner = (EditText) findViewById(R.id.owner);
		search = (Button) findViewById(R.id.search);
		ll_receive = (ListView) findViewById(R.id.ll_receive);
	}

	private void addListener() {
		rg_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one field must be non-empty: all three blank shows a toast and sends
				// nothing, while a plate number alone is enough to search.
				if ("".equals(car_no.getText().toString())
						&& "".equals(driver_name.getText().toString())
						&& "".equals(owner.getText().toString())) {
					Toast.makeText(ReceiveVehicleActivity.this, "请填写至少一条搜索信息",
							Toast.LENGTH_SHORT).show();
				} else {
					if (car_no.getText().toString() == null
							&& driver_name.getText().toString() == null
							&& owner.getText().toString() == null) {
						Toast.makeText(ReceiveVehicleActivity.this,
								"请填写至少一条搜索信息", Toast.LENGTH_SHORT).show();
					} else {
						submit();
					}
				}
			}
		});
	}

	// 按车牌号、司机姓名、车主查询车辆信息
	private void submit() {
		// When the check returns false, the method ends before a dialog is created, so there is
		// nothing left to dismiss.
		if (!CommonUtils.getNetworkRequest(this)) {
			return;
		}
		LoginManager mLoginManager = new LoginManager(this, true, "正在获取...");
		
		// Kept in a field so onFinish can dismiss the dialog created here.
		mLoadingDialog=LoginUtils.setDialog_wait(this,"10");
		// All three texts are sent as typed, with blank fields sent as empty strings.
		mLoginManager.getDriver(userCode, car_no.getText().toString(),
				driver_name.getText().toString(), owner.getText().toString(),
				new AsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						// Only a reply that passes this check is parsed; any other reply has its
						// server message shown as a toast.
						if (CommonMainParser.IsForNet(content)) {
							try {
								JSONObject json = new JSONObject(content);
								JSONObject json1 = json.getJSONObject("result");
								JSONArray json3 = json1.getJSONArray("drivers");

								// A new list is built for each reply, so results replace earlier
								// ones. An empty "drivers" array gives an empty list and a blank
								// ListView.
								receives = new ArrayList<ReceiveEntity>();
								for (int i = 0; i < json3.length(); i++) {
									JSONObject json2 = json3.getJSONObject(i);
									ReceiveEntity receiveDriver = new ReceiveEntity();
									receiveDriver.setCarNo(CommonUtils
											.getStringNodeValue(json2, "carNo"));// 车牌号
									receiveDriver.setCarCode(CommonUtils
											.getStringNodeValue(json2, "carCode"));
									receiveDriver.setCarWeight(CommonUtils
											.getStringNodeValue(json2,
													"carWeight"));
									receiveDriver.setCarKind(CommonUtils
											.getStringNodeValue(json2, "carKind"));// 车型
									receiveDriver.setCarLength(CommonUtils
											.getStringNodeValue(json2,
													"carLength"));// 车长

									receiveDriver.setCarOwnerName(CommonUtils
											.getStringNodeValue(json2,
													"carOwnerName"));// 车主名称
									receiveDriver.setCarOwnerMobile(CommonUtils
											.getStringNodeValue(json2,
													"carOwnerMobile"));// 车主电话
									// The driver name comes from the key "userName" and the mobile
									// number from "phone", not from keys named like the setters.
									receiveDriver.setDriverName(CommonUtils
											.getStringNodeValue(json2,
													"userName"));// 司机姓名
									receiveDriver.setUserCode(CommonUtils
											.getStringNodeValue(json2,
													"userCode"));

									receiveDriver
											.setDriverMobile(CommonUtils
													.getStringNodeValue(json2,
															"phone"));
									receiveDriver.setCropStatus(CommonUtils
											.getStringNodeValue(json2,
													"cropStatus"));
									receives.add(receiveDriver);
								}

								setAdapter(receives);

							} catch (JSONException e) {
								// If "result" or "drivers" is missing, setAdapter is not reached
								// and the list keeps showing the previous results.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ReceiveVehicleActivity.this,
									CommonMainParser.getServierInfosParser(content),
									Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the dialog created in the submit call that made this request.
						mLoadingDialog.dismiss();
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** 动态广播监听更新消息，收到后重新查询 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reruns the search with whatever the three fields hold now, without the empty-field
			// check done by the button.
			submit();
		}

	}

	private void setAdapter(ArrayList<ReceiveEntity> list) {
		// A new adapter is built on each call and replaces the old one instead of updating it.
		receiveAdapter = new ReceiveAdapter(this, list);
		ll_receive.setAdapter(receiveAdapter);
	}
}
