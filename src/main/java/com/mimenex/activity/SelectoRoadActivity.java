/*
 * Lets the user pick a start and a destination region, each through MscActivity, and shows the
 * chosen province, city and area names before uploading the six region codes for the stored user.
 * The two route buttons start MscActivity with request codes 1 and 2. onActivityResult uses that
 * code to store the returned names and codes either in the plain fields or in the fields ending in
 * "1", then redraws all six text views through setData. The submit button first checks that both
 * province text views hold text, then calls LoginManager.getRoadMessageInfo. A reply whose msgcode
 * is "1" closes the screen.
 */
package com.mimenex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.util.CommonUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 选择路线
 */
public class SelectoRoadActivity extends BaseActivity implements View.OnClickListener {
    private Button btFrom;
    private Button btTo;
    private RelativeLayout rg_left;
    private TextView tv;
    private ImageView iv;
    private TextView provinceTv;
    private TextView provinceTv1;
    private TextView cityTv;
    private TextView cityTv1;
    private TextView areaTv;
    private TextView areaTv1;
    private String province;
    private String province1;
    private String proviceName,proviceName1;
    private String citiesName,citiesName1;
    private String areaName,areaName1;
    private String proviceCode,proviceCode1;
    private String cityCode,cityCode1;
    private String areaCode,areaCode1;
    private Button submitRoad;
    private String userCode;
    private String proviceCode2,proviceName2,citiesName2,areaName2,cityCode2,areaCode2;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_selecto_road);
        // userCode is read from the private preferences file "userCode" and is null when it was
        // never saved; it is passed unchanged into the upload request.
        SharedPreferences mSp = getSharedPreferences("userCode", Context.MODE_PRIVATE);
        userCode = mSp.getString("userCode",null);
        // setView must run before setListener, because setListener attaches handlers to the views
        // that setView looks up.
        setView();
        setListener();
    }

    private void setListener() {
        btFrom.setOnClickListener(this);
        btTo.setOnClickListener(this);
        submitRoad.setOnClickListener(this);
        rg_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        View actionView = findViewById(R.id.selector_road);
        rg_left = (RelativeLayout) actionView.findViewById(R.id.onclick_layout_left);
        tv = (TextView) actionView.findViewById(R.id.actionbar_text);
        iv = (ImageView) actionView.findViewById(R.id.forword_img);
        tv.setText("路线选择");
        iv.setVisibility(View.GONE);
        btFrom = (Button) findViewById(R.id.road01);
        btTo = (Button) findViewById(R.id.road02);
        provinceTv = (TextView) findViewById(R.id.province_tv);
        provinceTv1 = (TextView) findViewById(R.id.province_tv1);
        cityTv = (TextView) findViewById(R.id.city_tv);
        cityTv1 = (TextView) findViewById(R.id.city_tv1);
        areaTv = (TextView) findViewById(R.id.area_tv);
        areaTv1 = (TextView) findViewById(R.id.area_tv1);
        submitRoad = (Button) findViewById(R.id.submit_road);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.road01:
                //选择地区
                Intent i=new Intent(SelectoRoadActivity.this,MscActivity.class);
                // Request code 1 tells onActivityResult to store the result in the start-side
                // fields.
                startActivityForResult(i, 1);
                break;
            case R.id.road02:
                //选择地区
                Intent intent=new Intent(SelectoRoadActivity.this,MscActivity.class);
                // Request code 2 sends the result into the destination fields, the ones ending in
                // "1".
                startActivityForResult(intent, 2);
                break;
            case R.id.submit_road:
                //提交数据
                sendHttpRoad(proviceCode,cityCode,areaCode,proviceCode1,cityCode1,areaCode1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a resultCode of 1 is read, so any other result leaves the stored values of both
        // sides as they were.
        if(resultCode==1&&requestCode==1){
            proviceName = data.getStringExtra("proviceName");
            citiesName = data.getStringExtra("citiesName");
            areaName = data.getStringExtra("areaName");
            proviceCode = data.getStringExtra("provCode");
            cityCode = data.getStringExtra("cityCode");
            areaCode = data.getStringExtra("areaCode");
        }else if(resultCode==1&&requestCode==2){
            proviceName1 = data.getStringExtra("proviceName");
            citiesName1 = data.getStringExtra("citiesName");
            areaName1 = data.getStringExtra("areaName");
            proviceCode1 = data.getStringExtra("provCode");
            cityCode1 = data.getStringExtra("cityCode");
            areaCode1 = data.getStringExtra("areaCode");
        }
        // Runs for every result, including ignored ones, and redraws both sides from the fields,
        // so a pick made earlier stays on screen after a later pick of the other side.
        setData(proviceName,citiesName,areaName,proviceName1,citiesName1,areaName1);
    }
    /**
     * @Description 发送路线请求
     */
    private void sendHttpRoad(String proviceCode,String cityCode,String areaCode,String proviceCode1,String cityCode1,String areaCode1){
            // The check reads the province text views that setData filled, not the code fields; an
            // untouched view has empty text and triggers the matching toast.
            province = provinceTv.getText().toString().trim();
            province1 = provinceTv1.getText().toString().trim();
        if (province.equals("") || province == null) {
            MyToastView.showToast("请选择起始地", this);
            return;
        }
        if (province1.equals("") || province1 == null) {
            MyToastView.showToast("请选择目的地", this);
            return;
        }
        //发送请求
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager loginManager = new LoginManager(this, true, "正在获取...");
            // The parameters here shadow the fields of the same names, and they carry the same
            // values passed in from onClick.
            loginManager.getRoadMessageInfo(userCode, proviceCode, cityCode, areaCode, proviceCode1, cityCode1, areaCode1,new AsyncHttpResponseHandler(this) {
                @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The response bytes are decoded with the platform default charset before JSON
                    // parsing.
                    String resultString = new String(bytes);
                    try {
                        JSONObject resultObject = new JSONObject(resultString);
                        String code = resultObject.getString("msgcode");
                        // Only msgcode "1" shows the toast and finishes; any other code, or a body
                        // that fails to parse (the exception is only printed), leaves the screen
                        // open with no message.
                        if(code.equals("1")){
                            MyToastView.showToast("上传成功", SelectoRoadActivity.this);
                            SelectoRoadActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each name argument goes to its own text view: the plain names fill the start views and the
     * "1" names fill the destination views.
     */
    private void setData(String proviceName,String citiesName,String areaName,String proviceName1,String citiesName1,String areaName1) {
        provinceTv.setText(proviceName);
        provinceTv1.setText(proviceName1);
        cityTv.setText(citiesName);
        cityTv1.setText(citiesName1);
        areaTv.setText(areaName);
        areaTv1.setText(areaName1);
    }
}
