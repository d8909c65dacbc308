/*
 * Fetches the list of car lengths from the server, shows them in a list and returns the tapped
 * entry's name and code to the caller. onCreate starts the request before the views and the empty
 * carLengths list are set up. The response later replaces carLengths with the parsed list and
 * builds the adapter from it, so list positions map straight into carLengths. The back button
 * closes the screen without a result.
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

import com.mimenex.adapter.MyCarLengthAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.entity.MyCarLengthEntity;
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

public class MyCarLengthsActivity extends BaseActivity {
	private RelativeLayout rela_return;// 返回
	private TextView tv;// 标题
	private LoadingDialog mLoadingDialog;
	private View views;
	private ListView lv;
	private ArrayList<MyCarLengthEntity> carLengths;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_road);
		// The request is asynchronous; setView assigns lv here, before the response can call
		// setAdapter.
		getDatas();
		setView();
		// Until the response arrives the list has no adapter, so no row can be tapped.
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

		if (CommonUtils.getNetworkRequest(MyCarLengthsActivity.this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			// The wait dialog is dismissed in onSuccess, or in onFailure when the request fails.
			mLoadingDialog = LoginUtils.setDialog_wait(MyCarLengthsActivity.this, "6");
			// Runs only with a network; otherwise no request is made and the list stays empty.
			client.get("http://203.0.113.10:9082/api/common/getCarLengthList",
					new AsyncHttpResponseHandler(MyCarLengthsActivity.this) {
						@Override
						public void onSuccess(int arg0, Header[] headers,byte[] arg2) {
							mLoadingDialog.dismiss();
							String s =new String(arg2);
							// A body rejected by CommonMainParser.IsForNet leaves the list empty.
							if (CommonMainParser.IsForNet(s)) {
								try {
									JSONObject datas=new JSONObject(s);
									// Expects result.carLengthList; CommonMainParser.getCarLength
									// turns it into the entity list, and a missing key is caught
									// and leaves the list empty.
									JSONArray lengths = datas.getJSONObject("result").getJSONArray("carLengthList");
									carLengths=CommonMainParser.getCarLength(lengths);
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
		tv.setText("请选择车长");
		rela_return = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		lv=(ListView) findViewById(R.id.my_road_list);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which matches carLengths because the adapter is built
				// from that list.
				MyCarLengthEntity entity =  carLengths.get(arg2);
				showSelectedResult(entity);
			}

		});
	}

	protected void showSelectedResult(MyCarLengthEntity entity) {
		// The display name goes back as carLength and the code as carLengthCode.
		String lengthName = entity.getCarLength();
		String lengthCode = entity.getCarLengthCode();
		
		Intent intent = new Intent();
		intent.putExtra("carLength", lengthName);
		intent.putExtra("carLengthCode", lengthCode);
		
		
		// The caller must check for result code 1, not RESULT_OK.
		setResult(1, intent);
		finish();
	}

	private void setList() {
		carLengths=new ArrayList<MyCarLengthEntity>();
		
	}
	private void setAdapter() {
		MyCarLengthAdapter adapter=new MyCarLengthAdapter(MyCarLengthsActivity.this, carLengths);
		lv.setAdapter(adapter);
	}
}
