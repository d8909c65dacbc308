/*
 * Loads the signed-in user's saved routes from the server and shows them in a list, refetching
 * whenever the screen is restarted or an "action_delete_myroad" broadcast arrives. setList reads
 * userCode from preferences, checks the network, shows a wait dialog and sends the request. On
 * success it turns result.routeList into MyRoadEntity objects and passes them to setAdapter; on a
 * server error it shows the server's message as a toast. The receiver is registered in onCreate
 * and unregistered in onDestroy. The forward icon opens SelectoRoadActivity, and the left bar area
 * closes the screen.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.adapter.MyRoadAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.MyRoadEntity;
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

public class MyRoadActivity extends BaseActivity {

	private ArrayList<MyRoadEntity> list;
	private ListView lv;
	private View views;
	private RelativeLayout rg_left;
	private TextView tv;
	private ImageView iv;
	private LoadingDialog mLoadingDialog;
	/**
	 * Reread from preferences on each setList call; it is null when no "userCode" entry is stored.
	 */
	private String userCode;
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_road);
		setView(); // 初始化控件
		// Runs after setView because the response path calls setAdapter on lv, and addListener
		// needs iv and rg_left bound first.
		this.setList(); // 添加数据
		addListener(); // 添加事件
		
		// Any broadcast with this action only triggers setList, so the list is fetched again from
		// the server.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_myroad");
		this.registerReceiver(receiver, filter);
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches when the user comes back from another screen, such as SelectoRoadActivity, so
		// the list shows routes added or removed there.
		setList();
	}

	private void setList() {
		SharedPreferences sp = getSharedPreferences("userCode", MODE_PRIVATE);
		userCode = sp.getString("userCode", null);
		// With no network, no request is sent and no dialog is shown, and the list keeps its
		// current adapter.
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager mLoginManager = new LoginManager(this, true, "正在获取...");
			// Each call replaces this field. onFinish dismisses the dialog this call showed, so an
			// earlier load still running closes its own.
			final LoadingDialog loadingDialog = LoginUtils.setDialog_wait(this, "11");
			this.mLoadingDialog = loadingDialog;
			mLoginManager.getMyRoadMessageInfo(userCode,
					new AsyncHttpResponseHandler(this) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String response = new String(responseBody);
							List<MyRoadEntity> routes = new ArrayList<MyRoadEntity>();
							// IsForNet chooses the branch: a success response is parsed into
							// routes, and any other response is shown as a server message.
							if (CommonMainParser.IsForNet(response)) {
								try {
									JSONObject mJSONObject = new JSONObject(
											response);
									JSONObject mResultsData = mJSONObject
											.getJSONObject("result");
									JSONArray jsonArray = mResultsData
											.getJSONArray("routeList");
									// Each element of routeList becomes one entity, with every
									// field read by key through getStringNodeValue. If "result" or
									// "routeList" is missing, getJSONArray throws, the catch below
									// handles it, and the adapter is left unchanged.
									for (int index = 0; index < jsonArray.length(); index++) {
										JSONObject mData = jsonArray
												.getJSONObject(index);
										MyRoadEntity mMyRoadEntity = new MyRoadEntity();
										String fromAreaCode = CommonUtils
												.getStringNodeValue(mData,
														"fromAreaCode");
										String fromAreaName = CommonUtils
												.getStringNodeValue(mData,
														"fromAreaName");
										String fromCityCode = CommonUtils
												.getStringNodeValue(mData,
														"fromCityCode");
										String fromCityName = CommonUtils
												.getStringNodeValue(mData,
														"fromCityName");
										String fromProvCode = CommonUtils
												.getStringNodeValue(mData,
														"fromProvCode");
										String fromProvName = CommonUtils
												.getStringNodeValue(mData,
														"fromProvName");
										String toAreaCode = CommonUtils
												.getStringNodeValue(mData,
														"toAreaCode");
										String toAreaName = CommonUtils
												.getStringNodeValue(mData,
														"toAreaName");
										String toProvCode = CommonUtils
												.getStringNodeValue(mData,
														"toProvCode");
										String toProvName = CommonUtils
												.getStringNodeValue(mData,
														"toProvName");
										String toCityCode = CommonUtils
												.getStringNodeValue(mData,
														"toCityCode");
										String toCityName = CommonUtils
												.getStringNodeValue(mData,
														"toCityName");
										String routeCode = CommonUtils
												.getStringNodeValue(mData,
														"routeCode");
										String id = CommonUtils
												.getStringNodeValue(mData, "id");
										String usercode = CommonUtils
												.getStringNodeValue(mData,
														"userCode");
										mMyRoadEntity
												.setFromAreaCode(fromAreaCode);
										mMyRoadEntity
												.setFromAreaName(fromAreaName);
										mMyRoadEntity
												.setFromCityCode(fromCityCode);
										mMyRoadEntity
												.setFromCityName(fromCityName);
										mMyRoadEntity
												.setFromProvCode(fromProvCode);
										mMyRoadEntity
												.setFromProvName(fromProvName);
										mMyRoadEntity.setToAreaCode(toAreaCode);
										mMyRoadEntity.setToAreaName(toAreaName);
										mMyRoadEntity.setToProvCode(toProvCode);
										mMyRoadEntity.setToProvName(toProvName);
										mMyRoadEntity.setToCityCode(toCityCode);
										mMyRoadEntity.setToCityName(toCityName);
										mMyRoadEntity.setRouteCode(routeCode);
										mMyRoadEntity.setId(id);
										mMyRoadEntity.setUserCode(usercode);
										routes.add(mMyRoadEntity);
									}
									// Called only after every element is parsed, so a failure
									// partway through shows nothing new. An empty routeList
									// installs an empty adapter, which clears the rows shown
									// before.
									setAdapter(routes);// 填充数据
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								String message = CommonMainParser
										.getServierInfosParser(response);
								MyToastView.showToast(message,
										MyRoadActivity.this);
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							loadingDialog.dismiss();
						}

					});
		}

	}

	/**
	 * Builds a new adapter on each call instead of updating the current one, so each load fully
	 * replaces the displayed rows.
	 */
	protected void setAdapter(List<MyRoadEntity> list) {
		MyRoadAdapter adp = new MyRoadAdapter(this, list);
		lv.setAdapter(adp);
	}

	// 初始化控件
	private void setView() {

		lv = (ListView) this.findViewById(R.id.my_road_list);
		// views is the action bar container; the next three lookups search only inside it.
		views = findViewById(R.id.myroad);
		rg_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		tv = (TextView) views.findViewById(R.id.actionbar_text);
		iv = (ImageView) views.findViewById(R.id.forword_img);
		tv.setText("我的常用路线");
		// The forward icon is made visible because this screen uses it to open route selection.
		iv.setVisibility(View.VISIBLE);
	}

	// 添加点击事件
	private void addListener() {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyRoadActivity.this,
						SelectoRoadActivity.class);
				startActivity(i);
			}
		});
		rg_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	/**
	 * A non-static inner class so it can call the activity's setList. It ignores the intent's
	 * extras, and every broadcast it receives causes a full reload.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			setList();
			
		}
		
		
	}

}
