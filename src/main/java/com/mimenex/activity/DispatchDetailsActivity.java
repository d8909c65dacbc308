/*
 * Shows the detail rows of one dispatch order. onCreate reads a TransEntity from the "tran" extra
 * and takes its detail order number as the query key. setList sends that key through LoginManager
 * and parses the JSON reply into DispatchEntity rows, which setAdapter binds to the ListView
 * through MyDispatchAdapter. A receiver listening for "action_delete_myDispatchDetails" runs
 * setList again so the list is reloaded from the server. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.adapter.MyDispatchAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.DispatchEntity;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度单详细界面
 */
public class DispatchDetailsActivity extends BaseActivity{
	/**
	 * 取消按钮
	 */
	private Button btRevoke;
	private RelativeLayout rg_left;
	private TextView name,carNo;
	private TextView danhao,newWeight,weight,zhuangtai,shijian;
	/**调度单编号*/
	private String transOrderCode;
	/**司机编码*/
	private String userCode;
	private View views;
	private TextView tv;
	private ImageView iv;
	private ListView lv;
	private TransEntity trans;
	/**
	 * 接收广播
	 */
	private MyDispatchDetailsReceiver myDispatchDetailsReceiver;
	private LoadingDialog mLoadingDialog;
	private String destory_visibile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatch_detailed);
		// getSerializableExtra returns null when "tran" is absent, and the next use of trans would
		// then throw, so callers must always supply this extra.
		trans=(TransEntity) DispatchDetailsActivity.this.getIntent().getSerializableExtra("tran");
		destory_visibile=DispatchDetailsActivity.this.getIntent().getStringExtra("destory_visibile");
		
		// The detail order number, not the order code, is the key that setList sends to
		// getScheduleListDetails.
		transOrderCode=trans.getTransOrderDetailNo();
		setView();
		setList();
		addListener();
		
		// Every broadcast with this action makes setList run again and replace the list.
		myDispatchDetailsReceiver=new MyDispatchDetailsReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("action_delete_myDispatchDetails");
		registerReceiver(myDispatchDetailsReceiver, intentFilter);
	}
	
	/**
	 * 获取控件
	 */
	private void setView() {
		
		lv=(ListView) findViewById(R.id.Dispatch_detail_list);
		
		views=findViewById(R.id.Dispatch_detail_title);
		rg_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		tv=(TextView) views.findViewById(R.id.actionbar_text);
		iv=(ImageView) views.findViewById(R.id.forword_img);
		
		tv.setText("调度单明细");
	}
	
	/**
	 * 添加各种响应事件
	 */
	private void addListener() {
		rg_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				finish();
			}
		});
	}
	
	/**
	 * 获取调度单列表
	 */
	private void setList() {
		
		// If getNetworkRequest returns false, nothing is requested and the list keeps its current
		// adapter.
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager mManager = new LoginManager(this, true, "正在获取...");
			mLoadingDialog = LoginUtils.setDialog_wait(this, "15");
			mManager.getScheduleListDetails(transOrderCode,new AsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String responseLine = new String(responseBody);// 返回的数据
							List<DispatchEntity> dispatchList=new ArrayList<DispatchEntity>();
							// IsForNet decides whether the body is a success reply; otherwise the
							// server's message is extracted and toasted.
							if (CommonMainParser.IsForNet(responseLine)) {
								try {
									// Rows sit under result.transDetailOrderList; a missing key
									// throws and skips setAdapter.
									JSONObject object = new JSONObject(responseLine).getJSONObject("result");
									JSONArray mList=object.getJSONArray("transDetailOrderList");
									for (int i = 0; i < mList.length(); i++) {
										JSONObject jsonObject=mList.getJSONObject(i);//转化成jsonobject
										
										DispatchEntity dispatch=new DispatchEntity();
										// transDetailOrderCode is read with getString, so a row
										// without it throws and no rows are shown; the other
										// fields go through getStringNodeValue.
										dispatch.setTransDetailOrderCode(jsonObject.getString("transDetailOrderCode"));
										dispatch.setTransOrderCode(CommonUtils.getStringNodeValue(jsonObject, "transOrderCode"));
										dispatch.setSetTime(CommonUtils.getStringNodeValue(jsonObject, "setTime"));
										dispatch.setStatus(CommonUtils.getStringNodeValue(jsonObject, "status"));
										dispatch.setDriverName(CommonUtils.getStringNodeValue(jsonObject, "driverName"));
										dispatch.setDriveruserCode(CommonUtils.getStringNodeValue(jsonObject, "driverUserCode"));
										
										dispatch.setCarCode(CommonUtils.getStringNodeValue(jsonObject, "carCode"));
										dispatch.setCarNo(CommonUtils.getStringNodeValue(jsonObject, "carNo"));
										dispatch.setItemWeight(CommonUtils.getStringNodeValue(jsonObject, "itemWeight"));
										dispatch.setActual(CommonUtils.getStringNodeValue(jsonObject, "actual"));
										dispatch.setWeighWeight(CommonUtils.getStringNodeValue(jsonObject, "weighWeight"));
										
										
										
										dispatchList.add(dispatch);
									}
									// An empty transDetailOrderList still installs an adapter,
									// which leaves the list empty.
									setAdapter(dispatchList);
									
								} catch (JSONException e) {
									
									// A parse error is only printed; the user sees no message and
									// the previous list stays.
									e.printStackTrace();
								}
							}else {
								String error= CommonMainParser.getServierInfosParser(responseLine);
								MyToastView.showToast(error, DispatchDetailsActivity.this);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The wait dialog created in setList is closed here when the request
							// finishes.
							mLoadingDialog.dismiss();
						}


			});

		}
	}
	
	protected void setAdapter(List<DispatchEntity> dispatchList) {

		// A new adapter is built on each successful load rather than refreshing the old one.
		MyDispatchAdapter myDispatchAdapter=new MyDispatchAdapter(this,dispatchList);
		lv.setAdapter(myDispatchAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myDispatchDetailsReceiver);
	}
	
	
	/**
	 * 删除调度单详细广播
	 */
	public class MyDispatchDetailsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The intent's contents are ignored; any matching broadcast triggers a full reload.
			setList();
		}
	}
}
