/*
 * Lists drivers fetched by LoginManager.selectReceiveDriver, filtered by name, phone and a status
 * that is picked from a popup at the bottom of the screen. With type "1" the status row is hidden,
 * pulls are off and a search needs a name or a phone; each reply replaces the rows. Other types
 * load page one at once and page through with pull-to-refresh and load-more, replacing the rows on
 * page one and appending them on later pages. A "refreshDriver" broadcast, registered in
 * onCreateView and unregistered in onDestroy, repeats the current query. While the popup is up,
 * the activity window is dimmed to half opacity, and the popup's dismiss callback restores it.
 */
package com.mimenex.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenex.activity.R;
import com.mimenex.adapter.ReceiveDriverAdapter;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the list's pull listener and as the popup's dismiss listener.
 */
public class ReceiveDriverFragment extends Fragment implements XListView.IXListViewListener,PopupWindow.OnDismissListener{
	
	private EditText driver_name;
	private EditText phone;
	private Button search;
	private XListView lvReceiveDriver;
	private String type;
	private ArrayList<ReceiveEntity> receives;
	private MyReceiver receiver;
	private TextView etStatus;
	private PopupWindow popupWindow;
	private LinearLayout llStatus;
	/**
	 * Kept as a field because openPopupWindow anchors the popup to this root view.
	 */
	View view;
	/**
	 * Status filter: "" means none, "0" and "1" come from the popup choices; it is sent as is.
	 */
	private String status="";
	private ReceiveDriverAdapter receiveAdapter;
	private String userCode;
	/**
	 * Page number as a decimal string, sent to the server and parsed back by onLoadMore.
	 */
	private String page="1";
	private LoadingDialog mLoadingDialog;
	/**
	 * Scratch integer for the page arithmetic; nothing reads it afterwards.
	 */
	private int page1;

	/**
	 * The system recreates the fragment through this constructor; the type comes back from the
	 * arguments that the other constructor stores.
	 */
	public ReceiveDriverFragment() {
	}

	/**
	 * The type goes into the arguments too, because onCreateView reads it from there.
	 */
	public ReceiveDriverFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_reveivedriver, null);
		type = getArguments().getString("type");
		
		receiver = new MyReceiver();
		//使用自定义广播的过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refreshDriver");
		//注册广播接收者
		this.getActivity().registerReceiver(receiver,intentFilter);
		
		//实例化控件
		driver_name = (EditText) view.findViewById(R.id.driver_name);
		phone = (EditText) view.findViewById(R.id.phone);
		etStatus = (TextView) view.findViewById(R.id.etStatus);
		llStatus = (LinearLayout) view.findViewById(R.id.llStatus);
		search = (Button) view.findViewById(R.id.search);
		lvReceiveDriver = (XListView) view.findViewById(R.id.lvReceiveDriver);
		
		//获得当前用户的code
		SharedPreferences share = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE);
		// Null when no user code is stored; it is passed to the request unchanged.
		userCode = share.getString("userCode", null);
		
		//状态控件的点击事件
		llStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh popup layout is inflated on every tap; if a popup is already showing,
				// openPopupWindow returns and this layout is not used.
				View parent = View.inflate(getActivity(), R.layout.view_popupwindow, null);
				openPopupWindow(parent);
			}
		});
		
		//搜索控件的点击事件
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(type)){
					// Refuses only when all three filters are empty. In type "1" the status row is
					// hidden, so status stays "" and a name or a phone is needed.
					if("".equals(driver_name.getText().toString().trim()) && "".equals(phone.getText().toString().trim())  && "".equals(status)){
						MyToastView.showToast("请输入车号", getActivity());
						return;
					}
				}
				selectReceiveDrivers();
			}
		});
		
		receives = new ArrayList<ReceiveEntity>();
		if("1".equals(type)){
			lvReceiveDriver.setPullLoadEnable(false);
			lvReceiveDriver.setPullRefreshEnable(false);
			// Hiding the row means type "1" searches can never set a status.
			llStatus.setVisibility(View.GONE);
		}else{
			lvReceiveDriver.setPullLoadEnable(true);
			lvReceiveDriver.setPullRefreshEnable(true);
			lvReceiveDriver.setXListViewListener(this);
			// Loads the first page with empty filters.
			selectReceiveDrivers();
		}
		
		return view;
	}
	
	/**
	 * 收纳司机
	 */
	private void selectReceiveDrivers(){
		if(CommonUtils.getNetworkRequest(getActivity())){
			LoginManager mLoginManager = new LoginManager(getActivity(), true, "正在获取...");
			mLoadingDialog = LoginUtils.setDialog_wait(getActivity(), "10");
			// Sends the untrimmed name and phone, the status, the type, the current page and a
			// page size of "10".
			mLoginManager.selectReceiveDriver(userCode, driver_name.getText().toString(), phone.getText().toString(),status, type,page,"10", new AsyncHttpResponseHandler(getActivity()){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Decodes the reply bytes with the platform default charset.
					String resultStr=new String(arg2);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultStr);
						// If "msg" is missing, a JSONException skips the rest, including the
						// clearing below.
						String msg = jsonObject.getString("msg");
						
						// Clearing comes before the success check, so an error reply for page one
						// also empties receives.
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
							
							JSONArray jsonArray = result.getJSONArray("drivers");
							if("1".equals(type)){
								// An empty array still reaches setAdapter below, so the earlier
								// result disappears along with the toast.
								if(jsonArray.length()==0){
									MyToastView.showToast("该司机不存在或已被收纳", getActivity());
								}
							}
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonobject = jsonArray.getJSONObject(i);
								ReceiveEntity receiveEntity = new ReceiveEntity();
								receiveEntity.setCarNo(CommonUtils.getStringNodeValue(jsonobject, "carNo"));
								receiveEntity.setCarCode(CommonUtils.getStringNodeValue(jsonobject, "carCode"));
								receiveEntity.setCarWeight(CommonUtils.getStringNodeValue(jsonobject, "carWeight"));
								receiveEntity.setCarKind(CommonUtils.getStringNodeValue(jsonobject, "carKind"));
								receiveEntity.setCarLength(CommonUtils.getStringNodeValue(jsonobject, "carLength"));
								receiveEntity.setCarOwnerName(CommonUtils.getStringNodeValue(jsonobject, "carOwnerName"));
								receiveEntity.setCarOwnerMobile(CommonUtils.getStringNodeValue(jsonobject, "carOwnerMobile"));
								// The server's "userName", "phone", "status" and "qualifCertif"
								// fields fill the driver name, the driver mobile, the driver
								// status and the practitioners card.
								receiveEntity.setDriverName(CommonUtils.getStringNodeValue(jsonobject, "userName"));
								receiveEntity.setUserCode(CommonUtils.getStringNodeValue(jsonobject, "userCode"));
								receiveEntity.setDriverMobile(CommonUtils.getStringNodeValue(jsonobject, "phone"));
								receiveEntity.setCropStatus(CommonUtils.getStringNodeValue(jsonobject, "cropStatus"));
								receiveEntity.setDriverStatus(CommonUtils.getStringNodeValue(jsonobject, "status"));
								receiveEntity.setDriverIdCard(CommonUtils.getStringNodeValue(jsonobject, "idCard"));
								receiveEntity.setDriverAddress(CommonUtils.getStringNodeValue(jsonobject, "address"));
								receiveEntity.setPractitionersCard(CommonUtils.getStringNodeValue(jsonobject, "qualifCertif"));
								receiveEntity.setUserType(CommonUtils.getStringNodeValue(jsonobject, "userType"));
								receives.add(receiveEntity);
							}
							// Page 1 and every type "1" search build a new adapter. Later pages
							// only notify the existing one, or build it when no page 1 has loaded
							// yet.
							if("1".equals(type)){
								setAdapter(receives);
							}else if("2".equals(type)){
								// Example: a refresh with page "1" builds a new adapter; load-more
								// with page "3" and an existing adapter only notifies it.
								if("1".equals(page) || receiveAdapter == null){
									setAdapter(receives);
								}else{
									receiveAdapter.notifyDataSetChanged();
								}
								lvReceiveDriver.stopRefresh();
								lvReceiveDriver.stopLoadMore();
							}
							
						}else {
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
					lvReceiveDriver.stopRefresh();
					lvReceiveDriver.stopLoadMore();
				}
			});
		}else{
			// Nothing is sent offline, so the pull that asked for this load ends here.
			lvReceiveDriver.stopRefresh();
			lvReceiveDriver.stopLoadMore();
		}
	}
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike onRefresh, this leaves page as it is; with page "3" in type "2", the reply is
			// appended to the rows already listed.
			selectReceiveDrivers();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().unregisterReceiver(receiver);
	}

	private void setAdapter(ArrayList<ReceiveEntity> receives) {
		// A new adapter over the same receives list each time; the old one is dropped.
		receiveAdapter = new ReceiveDriverAdapter(getActivity(), receives, type);
		lvReceiveDriver.setAdapter(receiveAdapter);
	}

	@Override
	public void onRefresh() {
		// Going back to page one makes the reply handler clear the list and build a new adapter.
		page1=1;
		page = "1";
		selectReceiveDrivers();
	}

	@Override
	public void onLoadMore() {
		// Example: page "2" parses to 2, becomes 3 and is stored back as "3" before the request.
		page1 = Integer.parseInt(page);
		page1 += 1;
		page = page1+"";
		selectReceiveDrivers();
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1
		// restores it.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * 弹出popupWindow窗口
	 * @param parent
	 */
	private void openPopupWindow(View parent) {
		// Prevents a second popup from stacking on one that is still showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		//初始化popupWindow窗口 width==>MATCH_PARENT or height=WRAP_CONTENT
		popupWindow = new PopupWindow(parent,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupWindow);
		//在底部显示
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The listener runs on every kind of dismiss, whether a choice, cancel or an outside
		// touch, so the dimming is always undone.
		popupWindow.setOnDismissListener(this);
		setOnPopupViewClick(parent);
		// The dimming starts only once the popup is on screen.
		setBackgroundAlpha(0.5f);
	}
	
	/**
	 * 调用点击事件
	 * @param parent
	 */
	private void setOnPopupViewClick(View parent) {
		TextView tvFree = (TextView) parent.findViewById(R.id.tvFree);
		TextView tvBusy = (TextView) parent.findViewById(R.id.tvBusy);
		TextView tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);

		//空闲
		tvFree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A choice only stores the filter and its label; the query runs on the next search
				// tap.
				status = "0";
				etStatus.setText("空闲");
				popupWindow.dismiss();

			}
		});
		//忙碌
		tvBusy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				status = "1";
				etStatus.setText("忙碌");
				
				popupWindow.dismiss();
			}
		});
		//取消
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// Cancel clears the filter back to "" and shows the hint text again in place
					// of a label.
					etStatus.setText("");
					etStatus.setHint("请选择");
					status = "";
					popupWindow.dismiss();
					

			}
		});

	}

	/**
	 * 在dismiss中恢复透明度
	 */
	public void onDismiss() {
		// Brings the window back to full opacity after any dismiss.
		setBackgroundAlpha(1f); // 0.0-1.0
	}
	
}
