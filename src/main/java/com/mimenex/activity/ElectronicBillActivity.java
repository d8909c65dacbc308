/*
 * Shows the electronic pickup bill for the vehicle in use. onCreate binds the views, then initData
 * asks the server for the bill by plate number, taken from application.carNo or else from the
 * saved login data. On msgcode "1" the "data" JSON is parsed by Gson into electornicBean, and
 * setData fills the text fields and the bill-line list. When an SO code is present, setData also
 * draws a barcode for it. Tapping that barcode opens PhotoActivity with an image URL and the SO
 * code. Any other msgcode clears the text fields, and a failed request shows a toast.
 */
package com.mimenex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimenex.adapter.ElectronicBillAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.ElectornicBean;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.ListViewUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.PhotoUtil;
import com.mimenex.util.PreforenceUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicBillActivity extends BaseActivity {

    public TextView tvPrintTime;
    public TextView tvSo;
    public TextView tvTakeUnit;
    public TextView tvLoadLimit;
    public TextView tvCarNo;
    public TextView tvAgent;
    public TextView tvTakePerson;
    public TextView tvTargetPlace;
    public TextView tvNote;
    public ImageView ivSoNo;
    public ListView lvBill;
    public TextView actionbar_text;
    public ImageView return_img;


    /**
     * Holds the last parsed bill; it is set only when msgcode is "1" and read by setData and the
     * barcode click listener.
     */
    private ElectornicBean electornicBean;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_bill);

        // initView must run before initData, because both branches of the response handler write
        // to these text views.
        initView();

        // The bill is looked up by the plate in use, passed on as car_code.
        initData(application.carNo != null ? application.carNo : PreforenceUtils.getStringData("loginInfo", "carNo"));

    }

    private void setData() {
        tvPrintTime.setText(electornicBean.getPrint_date());
        tvSo.setText(electornicBean.getSo_code());
        tvTakeUnit.setText(electornicBean.getGrouping_name());
        tvLoadLimit.setText(electornicBean.getCar_weight());
        tvCarNo.setText(electornicBean.getVehicle_plate_no());
        tvAgent.setText(electornicBean.getAgent_user());
        tvTakePerson.setText(electornicBean.getDriver_name());
        tvTargetPlace.setText(electornicBean.getArea_info());
        tvNote.setText(electornicBean.getNotes());

        // Bill lines come from getBl_info and are shown in lvBill.
        ElectronicBillAdapter electronicBillAdapter = new ElectronicBillAdapter(this, electornicBean.getBl_info());

        lvBill.setAdapter(electronicBillAdapter);
        // Called after setAdapter so the height is worked out from the rows just bound.
        ListViewUtils.setListViewHeightBasedOnChildren(lvBill);

        // The image address is built from getBl_url plus ".png". It is not loaded here; it is
        // passed to PhotoActivity when the barcode is tapped.
        so_code_url = "http://203.0.113.10:9081/upload/socode/" + electornicBean.getBl_url() + ".png";

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The barcode area is one eighth of the screen width in height; a 1080 px wide screen
        // gives 1080 by 135 px.
        int screenHeight = metrics.widthPixels / 8;
        int marginLeft = metrics.widthPixels / 7;

        float screenDensity = metrics.density;
        int dpi = metrics.densityDpi;
        // Pixels are divided by density, so at density 3.0 the 1080 by 135 px area becomes 360 by
        // 45, the size passed to createBarcode.
        int iScreenWidthDP = (int) (screenWidth / screenDensity);//px转dp
        int iScreenHeightDP = (int) (screenHeight / screenDensity);

        // With a null or empty SO code, no barcode is drawn and ivSoNo gets no click listener.
        if (electornicBean.getSo_code() != null && !"".equals(electornicBean.getSo_code())) {

            Bitmap barcodeBitmap = PhotoUtil.createBarcode(electornicBean.getSo_code(), iScreenWidthDP, iScreenHeightDP, false);
            //Bitmap 转换为 byte[]
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the bytes exist only to
            // feed Glide.
            barcodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapBuff = baos.toByteArray();

            // Glide loads the barcode bytes and shows normal_car if decoding fails.
            Glide.with(this).load(bitmapBuff).error(R.drawable.normal_car).skipMemoryCache(false).into(ivSoNo);


            ivSoNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(ElectronicBillActivity.this, PhotoActivity.class);
                    // The listener reads so_code_url and electornicBean when tapped, so it uses
                    // the values current at that moment.
                    intent.putExtra("path", so_code_url);
                    intent.putExtra("so_code", electornicBean.getSo_code());
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Empty until setData builds the address from the bill.
     */
    String so_code_url = "";

    private void initData(String car_code) {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager mManager = new LoginManager(this, true, "正在获取...");
            // The dialog is closed in onFinish below.
            mLoadingDialog = LoginUtils.setDialog_wait(this, "1");
            mManager.selectElectronicBill(car_code, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String responseLine = new String(responseBody);// 返回的数据


                    try {
                        JSONObject jsonObject = new JSONObject(responseLine);
                        String msgcode = jsonObject.getString("msgcode");

                        // Only msgcode "1" is treated as success; any other value blanks the nine
                        // text fields but leaves the bill list and barcode as they were.
                        if ("1".equals(msgcode)) {
                            String data = jsonObject.getString("data");

                            Gson gson = new Gson();
                            Type type = new TypeToken<ElectornicBean>() {
                            }.getType();
                            // The "data" value is read as a string and mapped onto ElectornicBean
                            // by field name.
                            electornicBean = gson.fromJson(data, type);
                            setData();
                        } else {
                            tvPrintTime.setText("");
                            tvSo.setText("");
                            tvTakeUnit.setText("");
                            tvLoadLimit.setText("");
                            tvCarNo.setText("");
                            tvAgent.setText("");
                            tvTakePerson.setText("");
                            tvTargetPlace.setText("");
                            tvNote.setText("");
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed; the screen keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Shown after the base handler's own failure handling has run.
                    MyToastView.showToast("查询电子提单失败", ElectronicBillActivity.this);
                }
            });
        }

    }

    private void initView() {
        actionbar_text = (TextView) findViewById(R.id.actionbar_text);
        actionbar_text.setText("电子提货单");

        tvPrintTime = (TextView) findViewById(R.id.tvPrintTime);
        tvSo = (TextView) findViewById(R.id.tvSo);
        tvTakeUnit = (TextView) findViewById(R.id.tvTakeUnit);
        tvLoadLimit = (TextView) findViewById(R.id.tvLoadLimit);
        tvCarNo = (TextView) findViewById(R.id.tvCarNo);
        tvAgent = (TextView) findViewById(R.id.tvAgent);
        tvTakePerson = (TextView) findViewById(R.id.tvTakePerson);
        tvTargetPlace = (TextView) findViewById(R.id.tvTargetPlace);
        tvNote = (TextView) findViewById(R.id.tvNote);
        ivSoNo = (ImageView) findViewById(R.id.ivSoNo);
        lvBill = (ListView) findViewById(R.id.lvBill);
        return_img = (ImageView) findViewById(R.id.return_img);
        // The return icon in the title bar closes this screen.
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
