/*
 * Lets the user pick a province, city and district from three cascading spinners filled from
 * server lists, and returns the choice to the caller. onCreate loads the province list. Selecting
 * a province fetches its cities, and selecting a city fetches its districts; each response
 * rebuilds the next spinner's adapter. The selected names and codes live in fields that the
 * listeners overwrite, and the parallel lists provinces, cities and areas map a spinner position
 * back to its entry. Pressing confirm packs those fields plus the incoming areaKey into a result
 * intent and closes the screen.
 */
package com.mimenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MscActivity extends BaseActivity implements OnClickListener{
    /**
     * 省市区
     */
    private Spinner mViewProvince;
    private Spinner mViewCity;
    private Spinner mViewDistrict;
    /**
     * Read from the launching intent and copied unchanged into the result intent; it stays null if
     * the caller sent no such extra.
     */
    private String areaKey;

    /**
     * 确定
     */
    private Button mBtnConfirm;
    private RelativeLayout rg_left;
    private TextView tv_text;

    /**
     * 所有省
     */
    private String[] mProvinceDatas;
    /**
     * 省名称列表
     */
    private String[] provinceDatas;
    /**
     * City names shown by the city spinner, index-aligned with cities; setCityAdapter swaps an
     * empty array for a single blank entry.
     */
    private String[] cityDatas;
    /**
     * 区名称列表
     */
    private String[] areaDatas;

    /**
     * 当前省的名称
     */
    private String proviceName;
    /**
     * 当前市的名称
     */
    private String citiesName;
    /**
     * 当前区的名称
     */
    private String areaName;

    /**
     * 当前省的code
     */
    private String proviceCode;
    /**
     * 当前市的code
     */
    private String cityCode;
    /**
     * 当前区的code
     */
    private String areaCode;
    /**
     * Parsed entries behind each spinner. A spinner position is used directly as an index into
     * these, so each list must keep the same order as the name array its adapter was built from.
     */
    private ArrayList<Province> provinces;
    private ArrayList<Cities> cities;
    private ArrayList<Areas> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        areaKey = getIntent().getStringExtra("areaKey");
        setUpViews();
        setUpListener();
        // Order matters: the views and the three lists must exist before the listeners use them
        // and before the asynchronous province response arrives.
        initJsonData();
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mViewProvince = (Spinner) findViewById(R.id.id_province);
        mViewCity = (Spinner) findViewById(R.id.id_city);
        mViewDistrict = (Spinner) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        View title = findViewById(R.id.city);
        tv_text = (TextView) title.findViewById(R.id.actionbar_text);
        tv_text.setText("请选择省市县");
        rg_left = (RelativeLayout) title.findViewById(R.id.onclick_layout_left);
        provinces = new ArrayList<Province>();
        cities = new ArrayList<Cities>();
        areas = new ArrayList<Areas>();
    }

    /**
     * 添加监听
     */
    private void setUpListener() {
        mViewProvince.setOnItemSelectedListener(new OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the chosen province, then requests its cities. The position indexes
                // provinces because provinceDatas was filled from that list in the same order.
                proviceCode = provinces.get(position).getProvCode();
                proviceName = provinces.get(position).getProvName();
                getCities(proviceCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mViewCity.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Runs when the user picks a city or when a new city adapter selects its first
                // row; the fetched districts then replace the district spinner.
                cityCode = cities.get(position).getCityCode();
                citiesName = cities.get(position).getCityName();
                getAreas(cityCode);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mViewDistrict.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Skips the lookup when areas is empty, so a row cannot index into an empty list;
                // the previous areaCode and areaName are then kept.
                if(areas.size()!=0){
                    areaCode = areas.get(position).getAreaCode();
                    areaName = areas.get(position).getAreaName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Back closes the screen without calling setResult.
        rg_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm is routed through this activity's onClick.
        mBtnConfirm.setOnClickListener(this);
    }

    private void setUpData() {
        ArrayAdapter provinceAdapter =
                new ArrayAdapter(getApplicationContext(), R.layout.item_cities, provinceDatas);
        mViewProvince.setAdapter(provinceAdapter);
    }

    private void setCityAdapter() {
        // An empty array is replaced by one blank entry so the spinner still has a single row to
        // show.
        if (cityDatas.length == 0) {
            cityDatas = new String[1];
            cityDatas[0] = "";
        }
        ArrayAdapter cityAdapter = new ArrayAdapter(getApplicationContext(), R.layout.item_cities, cityDatas);
        mViewCity.setAdapter(cityAdapter);
    }
    private void setAreaAdapter() {
        if (areaDatas.length == 0) {
            areaDatas = new String[1];
            areaDatas[0] = "";
        }
        ArrayAdapter areaAdapter = new ArrayAdapter(getApplicationContext(), R.layout.item_cities, areaDatas);
        mViewDistrict.setAdapter(areaAdapter);
    }


    private void initJsonData() {
        // Without a network the spinner stays empty and confirm later returns null names and
        // codes.
        if (!CommonUtils.getNetworkRequest(MscActivity.this)) {
            return;
        }
        LoginManager loginManager = new LoginManager(MscActivity.this,true,"正在获取...");
        loginManager.getProvinceMessageInfo(new AsyncHttpResponseHandler(MscActivity.this){

            @Override
            public void onSuccess(int arg0, Header[] headers,byte[] arg2) {
                // Cleared before refilling so provinces matches provinceDatas exactly.
                provinces.clear();
                String str = new String(arg2);
                // A body rejected by CommonMainParser.IsForNet leaves the province spinner
                // untouched.
                if (CommonMainParser.IsForNet(str)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        // Expects result.provList as an array of objects with provName and
                        // provCode; a missing key throws, is caught below and leaves the spinner
                        // without data.
                        JSONArray array = jsonObject.getJSONObject("result").getJSONArray("provList");
                        for(int i=0;i<array.length();i++){
                            JSONObject json = array.getJSONObject(i);
                            Province p = new Province();
                            p.setProvName(CommonUtils.getStringNodeValue(json, "provName"));
                            p.setProvCode(CommonUtils.getStringNodeValue(json, "provCode"));
                            provinces.add(p);
                        }
                        // Names are copied in list order, e.g. a provList of 3 entries gives a
                        // 3-element provinceDatas where provinceDatas[i] is the name of
                        // provinces.get(i).
                        provinceDatas = new String[provinces.size()];
                        for (int i=0; i<provinces.size(); i++) {// 遍历所有省的数据
                            Province p = provinces.get(i);
                            provinceDatas[i] = p.getProvName();
                        }
                        // Setting the adapter lets the spinner select its first row, which fires
                        // the province listener and starts the chain to cities and districts.
                        setUpData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void getCities(String proviceCode) {
        if (!CommonUtils.getNetworkRequest(MscActivity.this)) {
            return;
        }
        LoginManager loginManager = new LoginManager(MscActivity.this,true,"正在获取...");
        loginManager.getCitiesMessageInfo(proviceCode,new AsyncHttpResponseHandler(MscActivity.this){
            @Override
            public void onSuccess(int arg0, Header[] headers,byte[] arg2) {
                JSONObject jsonObject;
                JSONArray array;
                String str = new String(arg2);
                if (CommonMainParser.IsForNet(str)) {
                    try {
                        jsonObject = new JSONObject(str);
                        // cityList is read before cities is cleared, so a response without that
                        // key throws and leaves the previous city list in place.
                        array = jsonObject.getJSONObject("result").getJSONArray("cityList");
                        cities.clear();
                        // A province with no cities resets the city and district selection to
                        // empty strings, detaches both adapters and disables both spinners, so
                        // confirm returns only the province.
                        if(array.length() == 0){
                            cityCode=""; citiesName="";areaCode="";areaName="";
                            mViewCity.setAdapter(null);
                            mViewCity.setClickable(false);
                            mViewDistrict.setAdapter(null);
                            mViewDistrict.setClickable(false);
                        }else{
                            for(int i=0;i<array.length();i++){
                                JSONObject json = array.getJSONObject(i);
                                Cities p = new Cities();
                                p.setCityName(CommonUtils.getStringNodeValue(json, "cityName"));
                                p.setCityCode(CommonUtils.getStringNodeValue(json, "cityCode"));
                                cities.add(p);
                            }
                            cityDatas = new String[cities.size()];
                            for (int i=0; i<cities.size(); i++) {// 遍历所有市的数据
                                Cities c = cities.get(i);
                                cityDatas[i] = c.getCityName();
                            }
                            // Re-enables clicking after an earlier empty response. Setting the
                            // adapter then selects the first city, which calls getAreas for it.
                            mViewCity.setClickable(true);
                            setCityAdapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mirrors getCities one level down. An empty areaList only resets the district, keeping the
     * chosen province and city.
     */
    private void getAreas(String cityCode) {
        if (!CommonUtils.getNetworkRequest(MscActivity.this)) {
            return;
        }
        LoginManager loginManager = new LoginManager(MscActivity.this,true,"正在获取...");
        loginManager.getAreasMessageInfo(cityCode,new AsyncHttpResponseHandler(MscActivity.this){

            @Override
            public void onSuccess(int arg0, Header[] headers,byte[] arg2) {
                JSONObject jsonObject;
                JSONArray array;
                String str = new String(arg2);
                if (CommonMainParser.IsForNet(str)) {
                    try {
                        jsonObject = new JSONObject(str);
                        array = jsonObject.getJSONObject("result").getJSONArray("areaList");
                        // Cleared after areaList is read, so a response without that key keeps the
                        // previous districts.
                        areas.clear();
                        if(array.length() == 0){
                            // The district listener will not overwrite these while areas is empty,
                            // so confirm returns empty strings for the district.
                            areaCode="";areaName="";
                            mViewDistrict.setAdapter(null);
                            mViewDistrict.setClickable(false);
                        }else{
                            for(int i=0;i<array.length();i++){
                                JSONObject json = array.getJSONObject(i);
                                Areas p = new Areas();
                                p.setAreaName(CommonUtils.getStringNodeValue(json, "areaName"));
                                p.setAreaCode(CommonUtils.getStringNodeValue(json, "areaCode"));
                                areas.add(p);
                            }
                            areaDatas = new String[areas.size()];
                            for (int i=0; i<areas.size(); i++) {// 遍历所有区的数据
                                Areas c = areas.get(i);
                                areaDatas[i] = c.getAreaName();
                            }
                            setAreaAdapter();
                            // Undoes the disabling done by an earlier empty response.
                            mViewDistrict.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        switch(view.getId()){
            case R.id.btn_confirm:
                showSelectedResult();
                break;
        }
    }

    /**
     * 显示选择结果，并退出该页面
     */
    private void showSelectedResult() {
        // Any field still null because nothing was selected or a request did not succeed is passed
        // as is.
        Intent intent = new Intent();
        intent.putExtra("proviceName", proviceName);
        intent.putExtra("citiesName", citiesName);
        intent.putExtra("areaName", areaName);
        intent.putExtra("provCode", proviceCode);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("areaKey", areaKey);
        // The caller must check for result code 1; this is not RESULT_OK, which is -1.
        setResult(1, intent);
        finish();
    }
}
