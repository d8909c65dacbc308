/*
 * Fetches the list of car types from the server, shows them in a list and returns the tapped
 * entry's name and code to the caller with result code 1. An optional action extra decides whether
 * the title bar's right button is shown. That button returns the same keys with empty strings,
 * clearing the caller's choice. As in the other list screens, the response replaces the empty
 * carTypes list and builds the adapter from it, so a list position indexes carTypes directly.
 */
package com.mimenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.adapter.MyCarTypeAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.entity.MyCarTypeEntity;
import com.mimenex.http.AsyncHttpClient;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarTypeActivity extends BaseActivity {
	private RelativeLayout rela_return;// 返回
	private RelativeLayout onclick_layout_right;//右
	private TextView tv;// 标题
	private TextView track_right;//清空
	private LoadingDialog mLoadingDialog;
	private View views;
	private ListView lv;
	private ArrayList<MyCarTypeEntity> carTypes;
	/**
	 * Stays "" only if getIntent() returns null; otherwise it is the extra's value, or null when
	 * the extra is absent.
	 */
	String action="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_road);
		Intent intent=getIntent();
		if(intent!=null)
		{
			action=intent.getStringExtra("action");
		}
		// The request is asynchronous; setView assigns lv and decides the right button before the
		// response calls setAdapter.
		getDatas();
		setView();
		setList();
		addListener();
		

	}

	private void addListener() {
		rela_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	
	private void getDatas() {

		if (CommonUtils.getNetworkRequest(MyCarTypeActivity.this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			// The wait dialog is dismissed in onSuccess, or in onFailure when the request fails.
			mLoadingDialog = LoginUtils.setDialog_wait(MyCarTypeActivity.this, "7");
			// Runs only with a network; otherwise the list stays empty and only back or clear can
			// close the screen.
			client.get("http://203.0.113.10:9082/api/common/getCarKindList",
					new AsyncHttpResponseHandler(MyCarTypeActivity.this) {
						@Override
						public void onSuccess(int arg0, Header[] headers,byte[] arg2) {
							mLoadingDialog.dismiss();
							String s=new String(arg2);
							// A body rejected by CommonMainParser.IsForNet leaves the list empty,
							// with the dialog already dismissed.
							if (CommonMainParser.IsForNet(s)) {
								try {
									JSONObject datas=new JSONObject(s);
									// Expects result.carKindList; CommonMainParser.getCarType
									// builds the entities, and a missing key is caught and leaves
									// the list empty.
									JSONArray kinds = datas.getJSONObject("result").getJSONArray("carKindList");
									carTypes=CommonMainParser.getCarType(kinds);
									setAdapter();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
							mLoadingDialog.dismiss();
						}
					});
		}

	}
	private void setView() {
		
		views = findViewById(R.id.myroad);
		tv = (TextView) views.findViewById(R.id.actionbar_text);
		track_right=(TextView) views.findViewById(R.id.track_right);
		tv.setText("请选择车型");
		rela_return = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		onclick_layout_right = (RelativeLayout) views.findViewById(R.id.onclick_layout_right);
		// Hidden only when the launching intent has no action extra; any value, even an empty one,
		// shows the clear button.
		if(action==null)
		{
			onclick_layout_right.setVisibility(View.GONE);
		}else
		{
			track_right.setText("清空");
		}
		lv=(ListView) findViewById(R.id.my_road_list);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position maps into carTypes because the adapter is built from that list.
				MyCarTypeEntity entity =  carTypes.get(arg2);
				showSelectedResult(entity);
			}

		});
		// Clearing uses the same result code and keys as a normal pick, with empty strings for
		// both the name and the code.
		onclick_layout_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("carKind", "");
				intent.putExtra("carKindCode", "");
				
				
				setResult(1, intent);
				finish();
				
			}
		});
	}

	protected void showSelectedResult(MyCarTypeEntity entity) {
		// The display name goes back as carKind and the code as carKindCode.
		String kindName = entity.getCarKind();
		String kindCode = entity.getCarKindCode();
		
		Intent intent = new Intent();
		intent.putExtra("carKind", kindName);
		intent.putExtra("carKindCode", kindCode);
		
		
		setResult(1, intent);
		finish();
	}

	private void setList() {
		carTypes=new ArrayList<MyCarTypeEntity>();
		
	}
	private void setAdapter() {
		MyCarTypeAdapter adapter=new MyCarTypeAdapter(MyCarTypeActivity.this, carTypes);
		lv.setAdapter(adapter);
	}
}
