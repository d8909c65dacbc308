/*
 * Lists entries fetched from the server by LoginManager.selectReceiveCars, filtered by the car
 * number field and by a type string kept in the fragment arguments. With type "1" the list only
 * answers searches: pulls are off, a search needs a non-blank car number, and each reply replaces
 * the rows. Otherwise the first page loads at once, pull-to-refresh sets page back to "1",
 * load-more steps it up, and replies either replace or extend the shared receives list. A
 * "refreshCars" broadcast, registered in onCreateView and unregistered in onDestroy, reloads from
 * page one; the reply handler reads page only when the reply arrives.
 */
package com.mimenex.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimenex.activity.R;
import com.mimenex.adapter.ReceiveCarAdapter;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.ReceiveEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveCarFragment extends Fragment implements XListView.IXListViewListener{
	
	private EditText car_no;
	private Button search;
	private XListView lvReceive;
	/**
	 * One list object for the whole fragment; it is cleared in place and handed to each new
	 * adapter, so rows appended for a later page show up after notifyDataSetChanged.
	 */
	private List<ReceiveEntity> receives;
	private String type;
	private MyReceiver myReceiver;
	/**
	 * Page number as a decimal string, sent as is to the server and parsed back by onLoadMore.
	 */
	private String page="1";
	/**
	 * Scratch integer used only for the page arithmetic; nothing reads it later.
	 */
	private int page1;
	private ReceiveCarAdapter receiveCarAdapter;
	private String userCode;
	private LoadingDialog mLoadingDialog;

	/**
	 * The system recreates the fragment through this constructor; the type comes back from the
	 * arguments that the other constructor stores.
	 */
	public ReceiveCarFragment() {
	}

	/**
	 * The type goes into the arguments too, because onCreateView reads it from there.
	 */
	public ReceiveCarFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_receivecar, null);
		type = getArguments().getString("type");
		
		myReceiver = new MyReceiver();
		//使用自定义广播的过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refreshCars");
		//注册广播接收者
		this.getActivity().registerReceiver(myReceiver,intentFilter);
		
		//获得当前用户的code
		SharedPreferences share = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE);
		// Null when no user code is stored; it is passed to the request unchanged.
		userCode = share.getString("userCode", null);
		
		//实例化控件
		car_no = (EditText) view.findViewById(R.id.car_no);
		search = (Button) view.findViewById(R.id.search);
		lvReceive = (XListView) view.findViewById(R.id.ll_receive);
		
		//搜索控件的点击事件
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only type "1" checks the field, after trimming, so text of only spaces counts as
				// empty; other types search with whatever is typed.
				if("1".equals(type)){
					if("".equals(car_no.getText().toString().trim())){
						MyToastView.showToast("请输入车号", getActivity());
						return;
					}
				}
				// The search keeps the current page value.
				selectReceiveCars();
			}
		});
		
		receives = new ArrayList<ReceiveEntity>();
		// For type "1" nothing loads until a search, so the list starts empty.
		if("1".equals(type)){
			lvReceive.setPullLoadEnable(false);
			lvReceive.setPullRefreshEnable(false);
		}else{
			lvReceive.setPullLoadEnable(true);
			lvReceive.setPullRefreshEnable(true);
			lvReceive.setXListViewListener(this);
			selectReceiveCars();
		}
		
		return view;
	}
	
	/**
	 * 收纳车辆
	 */
	private void selectReceiveCars(){
		if(CommonUtils.getNetworkRequest(getActivity())){
			LoginManager mLoginManager = new LoginManager(getActivity(), true, "正在获取...");
			mLoadingDialog = LoginUtils.setDialog_wait(getActivity(), "10");
			// Sends the untrimmed car number, the type, the current page and a page size of "10".
			mLoginManager.selectReceiveCars(userCode,car_no.getText().toString(),type,page,"10",new AsyncHttpResponseHandler(getActivity()){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Decodes the reply bytes with the platform default charset.
					String resultStr=new String(arg2);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultStr);
					// If "msg" is missing, a JSONException skips the rest of the reply, including
					// the clearing below.
					String msg = jsonObject.getString("msg");
					
					// Clearing comes before the success check, so an error reply for page one also
					// empties receives.
					if("1".equals(type)){
						receives.clear();
					}else if("2".equals(type)){
						if("1".equals(page)){
							receives.clear();
						}
					}
					
					boolean isForNet = CommonMainParser.IsForNet(resultStr);
					if(isForNet){
						
						JSONObject result = jsonObject.getJSONObject("result");
						
						JSONArray jsonArray = result.getJSONArray("acceptCar");
						if("1".equals(type)){
							// An empty array still reaches setAdapter below, which removes any
							// earlier search result from view.
							if(jsonArray.length()==0){
								MyToastView.showToast("该车辆不存在或已被收纳", getActivity());
							}
						}
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							ReceiveEntity receiveEntity = new ReceiveEntity();
							receiveEntity.setCarCode(CommonUtils.getStringNodeValue(jsonobject, "carCode"));
							receiveEntity.setCarNo(CommonUtils.getStringNodeValue(jsonobject, "carNo"));
							receiveEntity.setCarOwnerName(CommonUtils.getStringNodeValue(jsonobject, "carOwnerName"));
							receiveEntity.setCarOwnerMobile(CommonUtils.getStringNodeValue(jsonobject, "carOwnerMobile"));
							receiveEntity.setCarWeight(CommonUtils.getStringNodeValue(jsonobject, "carWeight"));
							receiveEntity.setCarStatus(CommonUtils.getStringNodeValue(jsonobject, "carStatus"));
							receiveEntity.setAxleNum(CommonUtils.getStringNodeValue(jsonobject, "axleNum"));
							receiveEntity.setTransportNum(CommonUtils.getStringNodeValue(jsonobject, "transportNum"));
							receiveEntity.setCarKind(CommonUtils.getStringNodeValue(jsonobject, "carKind"));
							receiveEntity.setCarLength(CommonUtils.getStringNodeValue(jsonobject, "carLength"));
							receiveEntity.setCorpName(CommonUtils.getStringNodeValue(jsonobject, "corpName"));
							// The server's "userName" and "phone" fields fill the driver name and
							// driver mobile.
							receiveEntity.setDriverName(CommonUtils.getStringNodeValue(jsonobject, "userName"));
							receiveEntity.setUserCode(CommonUtils.getStringNodeValue(jsonobject, "userCode"));
							receiveEntity.setDriverMobile(CommonUtils.getStringNodeValue(jsonobject, "phone"));
							receiveEntity.setCropStatus(CommonUtils.getStringNodeValue(jsonobject, "cropStatus"));
							receives.add(receiveEntity);
						}
						// Page 1 and every type "1" search build a new adapter. Later pages only
						// notify the existing one, or build it when no page 1 has loaded yet.
						if("1".equals(type)){
							setAdapter(receives);
						}else if("2".equals(type)){
							// Example: a refresh with page "1" builds a new adapter; load-more
							// with page "3" and an existing adapter only notifies it.
							if("1".equals(page) || receiveCarAdapter == null){
								setAdapter(receives);
							}else{
								receiveCarAdapter.notifyDataSetChanged();
							}
							lvReceive.stopRefresh();
							lvReceive.stopLoadMore();
						}
					}else{
						// Shows the server's own message text when the reply is not a success.
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
					// Also after an error reply or a failed request, so a later pull starts again.
					lvReceive.stopRefresh();
					lvReceive.stopLoadMore();
				}
				
			});
		}else{
			// Nothing is sent offline, so the pull that asked for this load ends here.
			lvReceive.stopRefresh();
			lvReceive.stopLoadMore();
		}
	}

	protected void setAdapter(List<ReceiveEntity> receives) {
		// A new adapter over the same receives list each time; the old one is dropped.
		receiveCarAdapter = new ReceiveCarAdapter(getActivity(), receives, type);
		lvReceive.setAdapter(receiveCarAdapter);
	}
	
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Like onRefresh, the broadcast goes back to page one and reuses the car number
			// currently typed.
			page1=1;
			page="1";
			selectReceiveCars();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().unregisterReceiver(myReceiver);
	}
	
	@Override
	public void onRefresh() {
		page1=1;
		page="1";
		selectReceiveCars();
	}

	@Override
	public void onLoadMore() {
		// Example: page "2" parses to 2, becomes 3 and is stored back as "3" before the request.
		page1 = Integer.parseInt(page);
		page1 += 1;
		page = page1+"";
		selectReceiveCars();
	}
}
