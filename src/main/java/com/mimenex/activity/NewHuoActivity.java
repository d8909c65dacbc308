/*
 * Builds and submits a form for a new goods-source record. onCreate binds the views and reads
 * userCode, then selectNewHuo fetches goods types into one spinner; choosing a type calls
 * selectMcForHuoWu, which fills the goods-name spinner. Each of three address rows (loading place,
 * destination, passing place) opens MscActivity with areaKey "1", "2" or "3". onActivityResult
 * stores the returned names and codes for that key, and setData displays them. save gathers every
 * field and sends it through saveWaitGoods. After a successful save, the id the server returns is
 * stored and passed on later saves.
 */
package com.mimenex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增货源
 * 
 * */
public class NewHuoActivity extends BaseActivity implements View.OnTouchListener{

	private Context context;
	private TextView tv;
	private String proviceName;
	private String citiesName;
	private String areaName1;
	private EditText buyName;
	private EditText hwWeight;
	private EditText hwCount;
	private EditText hwMs;
	private TextView mTxtProvName;
	private TextView mTxtCityName;
	private TextView mTxtAreaName;
	private EditText etAddress;
	private TextView mProvName2;
	private TextView mCityName2;
	private TextView mAreaName2;
	private EditText etAddress2;
	private TextView mProvName3;
	private TextView mCityName3;
	private TextView mAreaName3;
	private EditText etAddress3;
	/**
	 * Echoes the key sent to MscActivity: "1", "2" or "3" selects which address group a result
	 * fills.
	 */
	private String areaKey;
	private TextView mTxtUserName;
	private EditText mTxtLoginName;
	private EditText etIDCode;
	private Button saveButton;
	/**
	 * The three code groups stay null until MscActivity returns a choice for that group, and save
	 * sends them exactly as held.
	 */
	private String provCode;
	private String cityCode;
	private String areaCode;
	private String provCode2;
	private String cityCode2;
	private String areaCode2;
	private String provCode3;
	private String cityCode3;
	private String areaCode3;
	private Spinner hwlx;
	private Spinner hwmc;
	private EditText lianxi_tel_1;
	private EditText lianxi_tel_2;
	private EditText lianxi_tel_3;
	private EditText lianxi_1;
	private EditText lianxi_2;
	private EditText lianxi_3;
	private String proviceName2;
	private String citiesName2;
	private String areaName2;
	private String proviceName3;
	private String citiesName3;
	private String areaName3;
	/**
	 * Blocks repeated saves. It is set false when a request starts and set back to true when it
	 * finishes.
	 */
	private boolean isSubmit=true;
	
	private String userCode;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set only by the spinners' selection listeners, and read by save together with the matching
	 * codes.
	 */
	private String hwlxName;
	private String hwmcName;
	/**
	 * Tappable rows that open MscActivity for the loading, destination and passing addresses.
	 */
	RelativeLayout wheel_1;
	RelativeLayout wheel_2;
	RelativeLayout wheel_3;
	/**
	 * save compares this with "0"; while it holds "0", a blocked second save shows a toast.
	 */
	private String nowSt="0";
	
	/**
	 * Empty for a new record. After a successful save it holds the server's id, which every later
	 * save passes as the first argument.
	 */
	private String id = "";
	
	/**
	 * hwlxList keeps the names in spinner order, and hwlxAllMap maps each name to its code. A
	 * selected position becomes a name, then a code. If two types share a name, the map keeps the
	 * last code.
	 */
	private List<String> hwlxList=new ArrayList<String>();
	private Map<String,String> hwlxAllMap=new HashMap<String, String>();
	private String hwlxCode;
	private List<String> hwmcList=new ArrayList<String>();
	private Map<String,String> hwmcAllMap=new HashMap<String, String>();
	private String hwmcCode; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_newhuo);
		// init must run first because the request callbacks use the spinners it binds.
		init();
		// 事件
		try {
			selectNewHuo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
	}

	// 组件
	public void init() {
		tv = (TextView) this.findViewById(R.id.newHuo).findViewById(
				R.id.actionbar_text);
		tv.setText("新增货源信息");

		buyName = (EditText) findViewById(R.id.id_buyname);
		hwWeight = (EditText) findViewById(R.id.id_hwweight);
		hwCount = (EditText) findViewById(R.id.id_hwcount);
		hwMs = (EditText) findViewById(R.id.id_hwms);
		hwlx=(Spinner) findViewById(R.id.id_hwlx);
		hwmc=(Spinner) findViewById(R.id.id_hwmc);
		// 装货地
		mTxtProvName = (TextView) findViewById(R.id.provName);
		mTxtCityName = (TextView) findViewById(R.id.cityName);
		mTxtAreaName = (TextView) findViewById(R.id.areaName);
		etAddress = (EditText) findViewById(R.id.et_address);
		wheel_1 = (RelativeLayout) this.findViewById(R.id.rela5);
		// onTouch returns false, so the address fields still receive the normal touch handling.
		etAddress.setOnTouchListener(this);
		// 目的地
		mProvName2 = (TextView) findViewById(R.id.provName2);
		mCityName2 = (TextView) findViewById(R.id.cityName2);
		mAreaName2 = (TextView) findViewById(R.id.areaName2);
		etAddress2 = (EditText) findViewById(R.id.et_address2);
		wheel_2 = (RelativeLayout) this.findViewById(R.id.rela52);
		etAddress2.setOnTouchListener(this);
		// 经过地
		mProvName3 = (TextView) findViewById(R.id.provName3);
		mCityName3 = (TextView) findViewById(R.id.cityName3);
		mAreaName3 = (TextView) findViewById(R.id.areaName3);
		etAddress3 = (EditText) findViewById(R.id.et_address3);
		wheel_3 = (RelativeLayout) this.findViewById(R.id.rela53);
		etAddress3.setOnTouchListener(this);
		
		lianxi_tel_1=(EditText) this.findViewById(R.id.lianxi_tel_1);
		lianxi_tel_2=(EditText) this.findViewById(R.id.lianxi_tel_2);
		lianxi_tel_3=(EditText) this.findViewById(R.id.lianxi_tel_3);
		lianxi_1=(EditText) this.findViewById(R.id.lianxi_1);
		lianxi_2=(EditText) this.findViewById(R.id.lianxi_2);
		lianxi_3=(EditText) this.findViewById(R.id.lianxi_3);
		// 保存,提交修改
		saveButton = (Button) this.findViewById(R.id.bt_reset);
		// 获取userCode
		SharedPreferences sp = getSharedPreferences("userCode", MODE_PRIVATE);
		userCode = sp.getString("userCode", null);
	}
/**
 * 获取地址数据
 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three address rows launch with request code 0, and MscActivity is expected to answer
		// with result code 1. The areaKey extra it returns tells the rows apart.
		if (resultCode == 1 && requestCode == 0) {
			areaKey = data.getStringExtra("areaKey");
			if (areaKey.equals("1")) {
				// 装货地
				proviceName = data.getStringExtra("proviceName");
				citiesName = data.getStringExtra("citiesName");
				areaName1 = data.getStringExtra("areaName");
				provCode = data.getStringExtra("provCode");
				cityCode = data.getStringExtra("cityCode");
				areaCode = data.getStringExtra("areaCode");
				setData(proviceName, citiesName, areaName1, areaKey);
			} else if (areaKey.equals("2")) {
				// 目的地
				proviceName2 = data.getStringExtra("proviceName");
				citiesName2 = data.getStringExtra("citiesName");
				areaName2 = data.getStringExtra("areaName");
				provCode2 = data.getStringExtra("provCode");
				cityCode2 = data.getStringExtra("cityCode");
				areaCode2 = data.getStringExtra("areaCode");
				setData(proviceName2, citiesName2, areaName2, areaKey);
			} else if (areaKey.equals("3")) {
				// 经过地
				proviceName3 = data.getStringExtra("proviceName");
				citiesName3 = data.getStringExtra("citiesName");
				areaName3 = data.getStringExtra("areaName");
				provCode3 = data.getStringExtra("provCode");
				cityCode3 = data.getStringExtra("cityCode");
				areaCode3 = data.getStringExtra("areaCode");
				setData(proviceName3, citiesName3, areaName3, areaKey);
			}
		}

	}

	/**
	 * 添加地址数据显示
	 * 
	 * */
	private void setData(String proviceName, String citiesName,
			String areaName, String areaKey) {
		if (areaKey.equals("1")) {
			mTxtProvName.setText(proviceName);
			mTxtCityName.setText(citiesName);
			mTxtAreaName.setText(areaName);
		} else if (areaKey.equals("2")) {
			mProvName2.setText(proviceName);
			mCityName2.setText(citiesName);
			mAreaName2.setText(areaName);
		} else if (areaKey.equals("3")) {
			mProvName3.setText(proviceName);
			mCityName3.setText(citiesName);
			mAreaName3.setText(areaName);

		}
	}
	/**
	 * 货物类型信息
	 * 货物名称
	 * */
	public void selectNewHuo() {
		LoginManager mLoginManager = new LoginManager(this, true, "正在获取...");
		// This dialog is dismissed in selectMcForHuoWu's onFinish, so it stays open until the first
		// goods-name request ends; when no types are set, no such request follows and the type
		// request's onFinish dismisses it.
		mLoadingDialog = LoginUtils.setDialog_wait(NewHuoActivity.this, "10");
		mLoginManager.getHwlx(new AsyncHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseRegister = new String(responseBody);
				// Reads result.hwlxs; each element supplies a display name (ITEM_TYPE_NAME) and a
				// code (ITEM_TYPE_CODE). For example, [{A, 01}] gives the list ["A"] and the map
				// A→01.
				if (CommonMainParser.IsForNet(responseRegister)) {
					try {
						JSONObject mJSONObject = new JSONObject(responseRegister);
						JSONObject mResultsData = mJSONObject.getJSONObject("result");
						JSONArray hwlxs=mResultsData.getJSONArray("hwlxs");
						// With an empty array no adapter is set, so onFinish below dismisses the
						// dialog itself.
						if (hwlxs.length() == 0) {
						}
						else{
							hwlxAllMap=new HashMap<String,String>();
							for (int index = 0; index < hwlxs.length(); index++) {
								JSONObject hwlx = hwlxs.getJSONObject(index);
								String hwlxNameStr=hwlx.getString("ITEM_TYPE_NAME");
								String hwlxCode=hwlx.getString("ITEM_TYPE_CODE");
								hwlxList.add(hwlxNameStr);
								hwlxAllMap.put(hwlxNameStr, hwlxCode);
							}
							// Setting an adapter makes the Spinner select position 0 and call
							// onItemSelected after layout, so the first goods-name request starts
							// without any user action.
							ArrayAdapter<String> hwlxAdapter=new ArrayAdapter<String>(NewHuoActivity.this.getApplicationContext(),R.layout.custom_spiner_text_item,hwlxList);
							hwlx.setAdapter(hwlxAdapter);
							hwlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long rowId) {
									// Position 0 with the list ["A"] gives hwlxName "A" and
									// hwlxCode "01", which then requests the names for type 01.
									hwlxName = hwlxList.get(position);
									hwlxCode=hwlxAllMap.get(hwlxName);
									selectMcForHuoWu(hwlxCode);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									
								}
								
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// A null adapter means no types were shown: the list was empty, the server
				// returned an error, parsing failed or the request failed. In any of these cases
				// no goods-name request will dismiss the dialog.
				if (hwlx.getAdapter() == null) {
					mLoadingDialog.dismiss();
				}
			}
			
		});
	}
	/**
	 * 根据货物类型获取货物名称
	 * */
	public void selectMcForHuoWu(String hwlxCode){
		LoginManager mLoginManager = new LoginManager(this, true, "正在获取...");
		mLoginManager.getHwmc(hwlxCode, new AsyncHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseRegister = new String(responseBody);
				// The list is replaced before parsing, so the listener below, which reads the
				// field, always indexes the list that matches the adapter built in this call.
				hwmcList=new ArrayList<String>();
				if (CommonMainParser.IsForNet(responseRegister)) {
					try {
						JSONObject mJSONObject = new JSONObject(responseRegister);
						JSONObject mResultsData = mJSONObject.getJSONObject("result");
						JSONArray hwmcs=mResultsData.getJSONArray("hwmcs");
						// An empty array still builds an adapter over the new empty list, which
						// clears the names shown for the previous type.
						if (hwmcs.length() == 0) {
						}
						else{
							hwmcAllMap=new HashMap<String,String>();
							for (int index = 0; index < hwmcs.length(); index++) {
								JSONObject hwmcJson = hwmcs.getJSONObject(index);
								String hwmcNameStr=hwmcJson.getString("ITEM_NAME");
								String hwmcCodeStr=hwmcJson.getString("ITEM_CODE");
								hwmcList.add(hwmcNameStr);
								hwmcAllMap.put(hwmcNameStr, hwmcCodeStr);
							}
						}
						ArrayAdapter<String> hwmcAdapter=new ArrayAdapter<String>(NewHuoActivity.this.getApplicationContext(),R.layout.custom_spiner_text_item,hwmcList);
						hwmc.setAdapter(hwmcAdapter);
						hwmc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long rowId) {
								// The name and code chosen here are what save sends for the goods
								// name.
								hwmcName = hwmcList.get(position);
								hwmcCode=hwmcAllMap.get(hwmcName);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
							
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened in selectNewHuo; later type selections call dismiss on
				// that same dialog again.
				mLoadingDialog.dismiss();
			}
			
		});
		
	}
	/**
	 * 设置监听事件
	 * */
	private void setListener() {

		// All three rows use request code 0, so only the areaKey extra tells onActivityResult
		// which group to fill.
		wheel_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewHuoActivity.this, MscActivity.class);
				i.putExtra("areaKey", "1");
				startActivityForResult(i, 0);

			}
		});
		wheel_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewHuoActivity.this, MscActivity.class);
				i.putExtra("areaKey", "2");
				startActivityForResult(i, 0);

			}
		});
		wheel_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewHuoActivity.this, MscActivity.class);
				i.putExtra("areaKey", "3");
				startActivityForResult(i, 0);

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	/**
	 * 添加保存信息
	 * */
public void save(){
	String buyNameStr=buyName.getText().toString().trim();
	String hwlxCodeStr=hwlxCode;
	String hwmcCodeStr=hwmcCode;
	String hwWeightStr=hwWeight.getText().toString().trim();
	String hwCountStr=hwCount.getText().toString().trim();
	String hwMsStr=hwMs.getText().toString().trim();
	
	String etAddress1=etAddress.getText().toString().trim();
	String etAddress2Str=etAddress2.getText().toString().trim();
	String etAddress3Str=etAddress3.getText().toString().trim();
	
	String lianxi_tel_1Str=lianxi_tel_1.getText().toString().trim();
	String lianxi_1Str=lianxi_1.getText().toString().trim();
	String lianxi_tel_2Str=lianxi_tel_2.getText().toString().trim();
	String lianxi_2Str=lianxi_2.getText().toString().trim();
	String lianxi_tel_3Str=lianxi_tel_3.getText().toString().trim();
	String lianxi_3Str=lianxi_3.getText().toString().trim();
	String hwmcNameStr=hwmcName;
	String hwlxNameStr=hwlxName;
	String userCodeStr=userCode;
	String fromProvCodeStr=proviceName+citiesName+areaName1+etAddress1;
	String toProvCodeStr=proviceName2+citiesName2+areaName2+etAddress2Str;
	String midProvCodeStr=proviceName3+citiesName3+areaName3+etAddress3Str;
				
	// While a save is in flight, further taps return here without sending anything.
	if (!isSubmit) {
		if (nowSt.equals("0") ) {
			MyToastView.showToast("已点击提交，请稍后", this);
		} 
		return;
	}
	// With no network nothing is sent and isSubmit stays true, so the user can tap again.
	if (CommonUtils.getNetworkRequest(this)) {
		isSubmit = false;
		LoginManager mLoginManager = new LoginManager(this, true, "正在修改...");
		// Each address group is sent as province, city and area codes, then street text, contact
		// name and contact phone, in the order loading, destination, passing.
		mLoginManager.saveWaitGoods(id,
				userCode,
				"1",
				buyNameStr,
				hwlxCodeStr,
				hwmcCodeStr,
				hwWeightStr,
				hwCountStr,
				hwMsStr,
				provCode,
				cityCode,
				areaCode,
				etAddress1,
				lianxi_1Str,lianxi_tel_1Str,
				
				provCode2,
				cityCode2,
				areaCode2,
				etAddress2Str,
				lianxi_2Str,lianxi_tel_2Str,
				
				provCode3,
				cityCode3,
				areaCode3,
				etAddress3Str,
				lianxi_3Str,lianxi_tel_3Str,
				
				hwmcNameStr,
				hwlxNameStr,
				fromProvCodeStr,
				toProvCodeStr,
				midProvCodeStr,
				new AsyncHttpResponseHandler(this){

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseRegister = new String(responseBody);
						if (CommonMainParser.IsForNet(responseRegister)) {
							MyToastView.showToast("保存成功", NewHuoActivity.this);
							try {
								JSONObject mJSONObject = new JSONObject(responseRegister);
								JSONObject mResultsData = mJSONObject.getJSONObject("result");
								JSONObject mData = mResultsData.getJSONObject("data");
								// Stored so that the next save from this screen sends the server's
								// id. If parsing fails here, the earlier id is kept even though
								// the success toast has already appeared.
								id = mData.getString("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							isSubmit=true;
						} else {
							isSubmit=true;
							String message = CommonMainParser.getServierInfosParser(responseRegister);
							MyToastView.showToast(message,NewHuoActivity.this);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs whatever the outcome, so a failed or errored request also releases
						// the save guard.
						isSubmit=true;
					}
			
		});
	}
}
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning false leaves the event unconsumed, so the touched address field behaves as
		// usual.
		return false;
	}
}
